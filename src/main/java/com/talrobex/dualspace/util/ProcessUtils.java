package com.talrobex.dualspace.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.elrozo.virtual.client.core.VirtualCore;

/**
 * The kind of the current process, read once in init() after the virtual core has started: the
 * engine's cloned-app processes (vapp), its server process (remote), and the app's own main process.
 */
public final class ProcessUtils {
    private static boolean mainProcess;
    private static boolean vappProcess;
    private static boolean remoteProcess;

    private ProcessUtils() {
    }

    /**
     * Call this after the virtual core has started; until then all three flags read false.
     */
    public static void init() {
        VirtualCore core = VirtualCore.get();
        vappProcess = core.isVAppProcess();
        remoteProcess = core.isServerProcess();
        String name = null;
        ActivityManager am = (ActivityManager) core.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                name = info.processName;
            }
        }
        // A ':' in the name marks a secondary process such as "pkg:x". When no entry matched this
        // pid, the process counts as main unless the core named it vapp or remote.
        mainProcess = !vappProcess && !remoteProcess && (name == null || name.indexOf(':') < 0);
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isVappProcess() {
        return vappProcess;
    }

    public static boolean isRemoteProcess() {
        return remoteProcess;
    }
}
