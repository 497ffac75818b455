package com.talrobex.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared pool of worker threads, or on the main thread.
 */
public final class AsyncUtils {
    /**
     * A cached pool starts new threads as needed, reuses idle ones, and sets no limit on their
     * count.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncUtils() {
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Running inline on the main thread keeps order with the caller's own work; a posted
        // runnable would run only after the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // This always posts, even from the main thread, after delayMillis milliseconds.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
