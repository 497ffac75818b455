/*
 * Answers the virtual engine's per-package questions from hard-coded package names.
 * VirtualManager.setupVirtualCore registers it with the engine.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.client.core.SettingHandler;

/**
 * Per-package settings for the virtual engine.
 */
final class SettingHandlerImpl implements SettingHandler {

    final VirtualManager manager;
    
    SettingHandlerImpl(VirtualManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final boolean isDisableDlOpen(String packageName) {
        // True for three exact names, and for any name made of the second listed name followed by
        // a dot and more text.
        return "com.facebook.katana".equals(packageName) || 
            "jianghu2.lanjing.com".equals(packageName) ||
            "com.facebook.orca".equals(packageName) ||
            packageName.startsWith("jianghu2.lanjing.com.");
    }
    
    @Override
    public final boolean isUseRealDataDir(String packageName) {
        // Always false, so no package is given its real data directory.
        return false;
    }

    @Override
    public final boolean isDisableNotCopyApk(String packageName) {
        // True for a single exact package name only.
        return "com.imangi.templerun2".equals(packageName);
    }
}
