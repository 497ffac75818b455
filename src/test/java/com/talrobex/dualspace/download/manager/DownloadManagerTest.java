package com.talrobex.dualspace.download.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    static TemporaryFolder apkDir = new TemporaryFolder();
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        apkDir.create();
        server = Servers.start(apkDir.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        apkDir.delete();
    }

    static final class Recorder implements DownloadManager.DownloadCallback {
        final List<String> progress = new ArrayList<>();
        int failures;
        String path;

        public void onStart() { failures++; }
        public void onProgress(String p) { progress.add(p); }
        public void onDone(String filepath) { path = filepath; }
    }

    @Test
    public void downloadsWithProgressToApkFolder() throws Exception {
        byte[] apk = new byte[200 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i % 251);
        }
        Files.write(new File(apkDir.getRoot(), "whats.apk").toPath(), apk);
        String url = System.getProperty("dualspace.apk.url");
        new File(ApkFileNames.getApkPath(url)).delete();

        Recorder recorder = new Recorder();
        DownloadManager.getInstance().download(recorder);
        Servers.waitFor(() -> recorder.path != null);
        assertEquals(ApkFileNames.getApkPath(url), recorder.path);
        assertArrayEquals(apk, Files.readAllBytes(new File(recorder.path).toPath()));
        assertEquals("100", recorder.progress.get(recorder.progress.size() - 1));
        assertEquals(0, recorder.failures);
        new File(recorder.path).delete();
    }

    @Test
    public void reportsFailureWithoutNetwork() throws Exception {
        ConnectivityManager cm = SuperBoostApplication.getInstance().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/hw/download/gone.apk";
        System.setProperty("dualspace.apk.url", url);
        try {
            Recorder recorder = new Recorder();
            DownloadManager.getInstance().download(recorder);
            Servers.waitFor(() -> recorder.failures == 2);
            assertEquals(SuperBoostApplication.getInstance().getString(R.string.network_send_error),
                    ShadowToast.getTextOfLatestToast());
            assertNull(recorder.path);
            assertFalse(new File(ApkFileNames.getApkPath(url)).exists());
        } finally {
            server.setUrlProperties();
        }
    }
}
