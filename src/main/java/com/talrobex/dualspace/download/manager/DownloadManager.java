/*
 * Process-wide singleton that fetches one APK, whose URL comes from a system property with a
 * default. It keeps one DownloadItem per URL and runs downloads one at a time on a single worker
 * thread. Worker events reach the caller on the main thread through DownloadTaskListener and the
 * posted runnables. When the file already exists or the network is down, the callback is instead
 * called at once on the caller's thread.
 */
package com.talrobex.dualspace.download.manager;

import android.os.Handler;
import android.os.Looper;

import com.talrobex.dualspace.download.DownloadItem;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.NetworkUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理
 */
public class DownloadManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance = null;
    private final Map<String, DownloadItem> tasks = new ConcurrentHashMap<>();
    /**
     * A single thread runs queued tasks one after another in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {}

    /**
     * While a download runs, repeat calls only swap in the new callback, so the latest caller gets
     * the remaining progress and the result.
     */
    public final void download(DownloadCallback callback) {
        String url = System.getProperty("dualspace.apk.url", "https://files.example/hw/download/whats.apk");
        DownloadItem di = tasks.get(url);
        if (di == null) {
            di = new DownloadItem("1001", url,
                    ApkFileNames.getApkPath(url),callback);
            tasks.put(url, di);
        } else {
            di.listener = callback;
        }
        AppLogger.debug("HUDEBUG", "filePath:" + di.filePath);
        if ((new File(di.filePath)).exists()) {
            if (di.listener != null) {
                di.listener.onDone(di.filePath);
            }
        } else if (!di.downloading) {
            // Offline: a toast is posted to the UI thread and onError fires at once; downloading
            // stays false, so a later call tries again.
            if (!NetworkUtils.isNetworkAvailable()) {
                AsyncUtils.runOnUiThread(new NetworkErrorToast(this));
                if (di.listener != null) {
                    di.listener.onError();
                }
                return;
            }
            executor.execute(new DownloadTask(this, di));
            // Cleared again on the main thread by DoneRunnable or ErrorRunnable.
            di.downloading = true;
        }
    }

    public interface DownloadCallback {
        void onError();
        void onProgress(String progress);
        void onDone(String filepath);
    }
}
