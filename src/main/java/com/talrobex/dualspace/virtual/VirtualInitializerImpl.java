/*
 * Process-specific setup for the virtual engine, passed to VirtualCore.initialize. In virtual-app
 * processes it runs the default setup first, then injects the HCallbackStub hook again when that
 * stub reports a bad environment. Any failure during that injection is logged, not rethrown.
 * Server processes get no extra setup.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.hook.proxies.am.HCallbackStub;
import com.talrobex.framework.utils.log.AppLogger;

final class VirtualInitializerImpl extends VirtualCore.VirtualInitializer {

    final VirtualManager manager;

    VirtualInitializerImpl(VirtualManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onVirtualProcess() {
        super.onVirtualProcess();
        if (HCallbackStub.getDefault().isEnvBad()) {
            try {
                HCallbackStub.getDefault().inject();
            } catch (Throwable e) {
                AppLogger.error("onVirtualProcess", e);
            }
        }
    }

    @Override
    public final void onServerProcess() {
    }
}
