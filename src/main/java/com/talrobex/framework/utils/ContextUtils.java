package com.talrobex.framework.utils;

import android.content.Context;

import com.talrobex.dualspace.application.SuperBoostApplication;

public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * The application object; null before SuperBoostApplication.onCreate has run.
     */
    public static Context getContext() {
        // Every utility here that calls getContext() depends on this being set.
        return SuperBoostApplication.getInstance();
    }
}
