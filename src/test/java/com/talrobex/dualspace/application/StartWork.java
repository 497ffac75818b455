package com.talrobex.dualspace.application;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.preload.ScreenshotHolder;

import java.lang.reflect.Field;

/** The app's start and its singletons, for tests. */
public final class StartWork {

    /**
     * Waits for the start's work on worker threads (app lists, wallpaper, ad proxy install): left
     * running past the test, it may crash, and CrashHandler2 would end the whole run.
     */
    public static void await() throws InterruptedException {
        AppDataManager.getInstance().getAllAppsBlocking();
        ScreenshotHolder.getInstance().awaitWallpaper();
        // Polls at most 250 times, 20 ms apart (about 5 s), then returns without failing.
        for (int i = 0; i < 250 && !VirtualCore.get().isAppInstalled("com.talrobex.superclean"); i++) {
            Thread.sleep(20);
        }
    }

    /** Statics outlive a test: drops these singletons, as a new process would start without them. */
    public static void drop(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                // Each class given must have a static field named "instance". Without one, the
                // test fails with an AssertionError.
                Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
