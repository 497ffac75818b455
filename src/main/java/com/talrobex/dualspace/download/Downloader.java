/*
 * Fetches one DownloadItem's URL over HTTP into a ".tmp" file beside the target, resuming from
 * that file's current length with a Range header. Once the stream ends, it copies the temp file to
 * the target path and deletes the temp. Events go, in list order, to every registered
 * DownloadListener: onStart, then repeated onProgress percentages, then onError or onDone. start
 * blocks the calling thread, checks the volatile aborted and removed flags between chunks, and
 * clears all flags on every exit. The listener list begins with a LoggingDownloadListener.
 */
package com.talrobex.dualspace.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import okio.BufferedSink;
import okio.Okio;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载指定url
 */

public final class Downloader {
    /**
     * One static client serves every Downloader, so all downloads share its connection pool.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    final DownloadItem item;
    /**
     * Left on disk between runs so a later start can resume from its length.
     */
    private final String tempPath;//下载临时文件路径

    /**
     * Must stay declared above listeners: field initializers run in textual order, so moving it
     * below would put null into the list.
     */
    DownloadListener defaultListener = new LoggingDownloadListener(this);

    /** 下载回调监听 */
    private CopyOnWriteArrayList<DownloadListener> listeners =
            new CopyOnWriteArrayList<DownloadListener>(Arrays.asList(defaultListener));

    /**
     * When aborted is set, the read loop ends after the current chunk; removed then selects
     * FileRemovedException over DownloadAbortedException and deletes the temp file.
     */
    private volatile boolean aborted = false;
    private volatile boolean removed = false;
    private volatile boolean running = false;

    public Downloader(DownloadItem item) {
        this.item = item;
        tempPath = item.filePath + ".tmp"; //临时文件
    }

    public final boolean addListener(DownloadListener listener) {
        return listeners.add(listener);
    }

    /** 开始下载 */
    public final void start() {
        String range;
        long len;
        running = true;
        File dest = new File(item.filePath);
        // An existing target counts as finished: listeners get onDone with no onStart and no
        // request.
        if (dest.exists()) {
            for (DownloadListener listener : listeners) {
                listener.onDone();
            }
            reset();
            return;
        }
        //如果临时文件已存在，则从已下载的长度继续下载。
        File tempFile = new File(tempPath);
        // Resume offset is the temp file's length, e.g. 3000 bytes already on disk gives Range
        // "bytes=3000-".
        if (tempFile.exists()) {
            len = tempFile.length();
        } else {
            // Parent directories are made first so createNewFile does not fail on a missing
            // folder.
            FileUtils.mkdirs(tempFile.getParent());
            try {
                boolean created = tempFile.createNewFile();
                AppLogger.debug("FlashGet", "created: " + " dest " + " :: " + created + "  " + tempFile);
                len = 0;
            } catch (IOException e) {
                for (DownloadListener listener : listeners) {
                    listener.onError(e);
                }
                reset();
                return;
            }
        }
        for (DownloadListener listener : listeners) {
            listener.onStart();
        }
        for (DownloadListener listener : listeners) {
            listener.onProgress(0f);
        }
        range = String.format("bytes=%s-", len);

        Response response = null;
        BufferedSink bufferedSink = null;
        try {
            Request request = (new Request.Builder())
                    .url(item.url)
                    .method("GET", null)
                    .header("Range", range)
                    .build();
            response = httpClient.newCall(request).execute();
            int code = response.code();
            String totalLength = response.header("Content-Length", "");
            AppLogger.debug("FlashGet", "status code : " + code + " totalLength:" + totalLength + " len:" + len);
            // isSuccessful accepts any 2xx code, so both 206 partial content and 200 pass.
            if (!response.isSuccessful()) {
                throw new IOException("status code " + code);
            }
            // Total = remaining Content-Length plus bytes already on disk, e.g. 3000 + 7000 =
            // 10000. If the header is missing or 0, progress is measured against len + 5 KiB, so
            // it rises but stays below 100: len 5120 gives 5120*100/10240 = 50.
            int length = 0;
            if (!TextUtils.isEmpty(totalLength)) {
                length = Integer.parseInt(totalLength);
                if (length != 0) {
                    length += len;
                }
            }
            for (DownloadListener listener : listeners) {
                listener.onProgress((len * 100f / (length == 0 ? (len + 5l*1024) : length)));
            }
            InputStream is = response.body().byteStream();
            // appendingSink writes after the existing bytes, so resumed data follows what earlier
            // runs saved.
            bufferedSink = Okio.buffer(Okio.appendingSink(tempFile));
            byte[] buffer = new byte[16*1024];
            do {
                int read = is.read(buffer);
                // End of stream: the sink is flushed and closed before copying so the copy sees
                // every byte, and the temp file is deleted only after the copy succeeds.
                if (read == -1) {
                    is.close();
                    bufferedSink.flush();
                    bufferedSink.close();
                    FileInputStream fileInputStream = new FileInputStream(tempFile);
                    FileOutputStream fileOutputStream = new FileOutputStream(dest);
                    try {
                        FileUtils.copy(fileInputStream, fileOutputStream);
                    } finally {
                        FileUtils.closeQuietly(fileInputStream);
                        FileUtils.closeQuietly(fileOutputStream);
                    }
                    tempFile.delete();
                    for (DownloadListener listener : listeners) {
                        listener.onDone();
                    }
                    return;
                }
                bufferedSink.write(buffer, 0, read);
                // len counts all bytes on disk, earlier runs included, so progress keeps climbing
                // across resumes.
                len += read;

                for (DownloadListener listener : listeners) {
                    listener.onProgress((len * 100f / (length == 0 ? (len + 5l*1024) : length)));
                }
            } while (!aborted);
            // Abort path: listeners get onError first, then streams are closed; a closing failure
            // is only logged.
            RuntimeException e;
            if (removed) {
                e = new FileRemovedException("download file was removed");
            } else {
                e = new DownloadAbortedException("download was aborted by user");
            }
            for (DownloadListener listener : listeners) {
                listener.onError(e);
            }
            try {
                is.close();
                bufferedSink.flush();
                bufferedSink.close();
                // A plain abort keeps the temp file so the next start resumes; only a removal
                // deletes it.
                if (removed) {
                    FileUtils.delete(tempFile);
                }
            } catch (Throwable t) {
                AppLogger.error("FlashGet", t);
            }

        } catch (IOException e) {
            FileUtils.closeQuietly(bufferedSink);
            FileUtils.closeQuietly(response);
            for (DownloadListener listener : listeners) {
                listener.onError(e);
            }
        } finally {
            // Runs on every exit, including the return after onDone and the abort path.
            reset();
        }
    }

    private void reset() {
        aborted = false;
        removed = false;
        running = false;
    }

    public interface DownloadListener {
        void onStart();
        /**
         * progress is a percentage, from 0 up to 100.
         */
        void onProgress(float progress);
        void onError(Throwable e);
        void onDone();
    }

    /**
     * 主动取消
     */
    public static final class DownloadAbortedException extends RuntimeException {
        public DownloadAbortedException(String message) {
            super(message);
        }
    }

    public static final class FileRemovedException  extends RuntimeException {
        public FileRemovedException(String message) {
            super(message);
        }
    }
}
