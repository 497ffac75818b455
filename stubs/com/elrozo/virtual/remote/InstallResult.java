// Stand-in for the virtual engine's install result: whether the install worked, the package, the
// reason when it failed.
package com.elrozo.virtual.remote;

public final class InstallResult {

    public boolean isSuccess;
    public String packageName;
    public String error;
}
