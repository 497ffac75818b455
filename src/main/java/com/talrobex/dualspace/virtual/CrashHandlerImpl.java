/*
 * Connects the virtual engine's crash hooks to the app's own crash handler. Uncaught exceptions go
 * to CrashHandler2's uncaughtException, and exceptions the engine reports separately are recorded
 * through its static recordException.
 */
package com.talrobex.dualspace.virtual;

import com.elrozo.virtual.client.core.CrashHandler;
import com.talrobex.dualspace.util.crash.CrashHandler2;

/**
 * wrapper {@link CrashHandler} with our crash handler.
 */
final class CrashHandlerImpl implements CrashHandler {
    final VirtualManager manager;

    CrashHandlerImpl(VirtualManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void handleUncaughtException(Thread t, Throwable e) {
        CrashHandler2.getInstance().uncaughtException(t, e);
    }
    
    @Override
    public final void handleSpecException(Throwable e) {
        CrashHandler2.getInstance();
        CrashHandler2.recordException(e);
    }
}
