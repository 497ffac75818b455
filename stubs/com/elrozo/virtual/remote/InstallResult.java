// Stand-in for the virtual engine's install result: whether the install worked.
package com.elrozo.virtual.remote;

public final class InstallResult {

    public boolean isSuccess;
}
