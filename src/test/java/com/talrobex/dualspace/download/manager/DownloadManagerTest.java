package com.talrobex.dualspace.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.stubserver.Servers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @ClassRule
    public static final Servers.Running running = new Servers.Running();

    /**
     * Records what the manager reports: how many failures, and the path of a finished file.
     */
    static final class Recorder implements DownloadManager.DownloadCallback {
        int failures;
        String path;

        public void onError() { failures++; }
        public void onProgress(String p) { }
        public void onDone(String filepath) { path = filepath; }
    }

    @Test
    public void reportsFailureWithoutNetwork() throws Exception {
        ConnectivityManager cm = SuperBoostApplication.getInstance().getSystemService(ConnectivityManager.class);
        // No active network, as the manager sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there. A connection attempt
        // would be refused too.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/hw/download/gone.apk";
        // Points the APK download at the closed port. The finally block restores the stub server's
        // URLs for later tests.
        System.setProperty("dualspace.apk.url", url);
        try {
            Recorder recorder = new Recorder();
            DownloadManager.getInstance().download(recorder);
            // Waits for exactly one failure report, since it arrives asynchronously.
            Servers.waitFor(() -> recorder.failures == 1);
            assertEquals(SuperBoostApplication.getInstance().getString(R.string.network_send_error),
                    ShadowToast.getTextOfLatestToast());
            assertNull(recorder.path);
            assertFalse(new File(ApkFileNames.getApkPath(url)).exists());
        } finally {
            running.server.setUrlProperties();
        }
    }
}
