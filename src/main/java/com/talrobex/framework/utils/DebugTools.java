package com.talrobex.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

public final class DebugTools {

    private DebugTools() {
    }

    /**
     * In a debuggable build, logs disk and network access on the main thread (StrictMode).
     */
    public static void install(Context context) {
        // Checks the running app's flag, so a non-debuggable build never sets StrictMode. Only the
        // calling thread's policy changes.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        }
    }
}
