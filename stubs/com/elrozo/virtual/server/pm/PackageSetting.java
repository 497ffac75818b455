// Stand-in for the virtual engine's per-package record: notCopyApk is true when the clone runs from
// the outside app's APK instead of a copy.
package com.elrozo.virtual.server.pm;

public final class PackageSetting {

    public boolean notCopyApk;
}
