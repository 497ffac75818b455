// Stand-in for the virtual engine's per-package settings hook: VirtualCore asks it whether a clone
// may run from the outside APK.
package com.elrozo.virtual.client.core;

public interface SettingHandler {

    boolean isDisableDlOpen(String packageName);

    boolean isUseRealDataDir(String packageName);

    boolean isDisableNotCopyApk(String packageName);
}
