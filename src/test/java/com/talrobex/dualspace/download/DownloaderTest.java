package com.talrobex.dualspace.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrobex.dualspace.stubserver.Servers;
import com.talrobex.dualspace.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resumesPartialTmpFileWithRange() throws Exception {
        // Over 64 KiB, the pattern (i * 31 + i / 7) varies from byte to byte. Bytes written at the
        // wrong offset would then change the file.
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + i / 7);
        }
        File apkDir = tmp.newFolder("apks");
        Files.write(new File(apkDir, "app.apk").toPath(), apk);
        StubServer server = Servers.start(apkDir);
        try {
            File dest = new File(tmp.getRoot(), "out/app.apk");
            dest.getParentFile().mkdirs();
            // Leaves the first 16384 bytes, a quarter of the file, in the .tmp file, as an
            // interrupted download would.
            Files.write(new File(dest.getPath() + ".tmp").toPath(), Arrays.copyOf(apk, 16384));
            Downloader downloader = new Downloader(new DownloadItem("1",
                    "http://127.0.0.1:" + server.getPort() + "/hw/download/app.apk", dest.getPath(), null));
            List<Float> progress = new ArrayList<>();
            boolean[] done = {false};
            downloader.addListener(new Downloader.DownloadListener() {
                public void onStart() { }
                public void onProgress(float p) { progress.add(p); }
                public void onError(Throwable e) { throw new AssertionError(e); }
                public void onDone() { done[0] = true; }
            });
            // The checks follow with no wait, so start() runs the whole download before it
            // returns.
            downloader.start();

            assertTrue(done[0]);
            // Exactly one request was made, and it asked only for the rest: from offset 16384 to
            // the end.
            assertEquals(Arrays.asList("bytes=16384-"), server.ranges);
            assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
            // Once the file is complete, no .tmp file is left behind.
            assertFalse(new File(dest.getPath() + ".tmp").exists());
            // After the first 0 the progress starts from the part already there: 16 of 64 KiB.
            assertEquals(25f, progress.get(1), 0.01f);
            assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
        } finally {
            server.stop();
        }
    }

    @Test
    public void errorStatusFailsAndWritesNoFile() throws Exception {
        // The served folder is empty, so every download path gets a 404.
        StubServer server = Servers.start(tmp.newFolder("apks"));
        try {
            File dest = new File(tmp.getRoot(), "out/missing.apk");
            // The "out" folder is not created here. Nothing may be written for a failed download.
            Downloader downloader = new Downloader(new DownloadItem("1",
                    "http://127.0.0.1:" + server.getPort() + "/hw/download/missing.apk", dest.getPath(), null));
            List<Throwable> errors = new ArrayList<>();
            downloader.addListener(new Downloader.DownloadListener() {
                public void onStart() { }
                public void onProgress(float p) { }
                public void onError(Throwable e) { errors.add(e); }
                public void onDone() { throw new AssertionError("done on a 404"); }
            });
            downloader.start();

            // A 404 is reported once, as an error, and never as done.
            assertEquals(1, errors.size());
            assertFalse(dest.exists());
        } finally {
            server.stop();
        }
    }
}
