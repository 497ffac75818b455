package com.talrobex.dualspace.stubserver;

import static org.junit.Assert.assertTrue;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server of stubs/ on a free port with the sample config and points the app's
 * URL settings at it; waits for the app's background work.
 */
public final class Servers {

    public static StubServer start(File apkDir) throws Exception {
        // Port 0 lets the system pick a free port. The config path is relative to the working
        // directory.
        StubServer server = new StubServer(0, new File("stubs/stubserver.json"), apkDir);
        // Code that reads the URL settings after this call reaches this server.
        server.setUrlProperties();
        return server;
    }

    /** Class rule: the server of start(null) for the tests of one class. */
    public static final class Running extends ExternalResource {
        public StubServer server;

        @Override
        protected void before() throws Exception {
            server = start(null);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs the main looper, its clock included, until the condition holds; fails after 5 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 seconds. The real sleep lets background threads run
        // between idles of the looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets requests already started finish and their results reach the main thread. */
    public static void settle() throws InterruptedException {
        // Ten rounds of 30 ms give about 300 ms of real time, with the main looper drained after
        // each one.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }
}
