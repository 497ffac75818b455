/*
 * Holds one download job's id, source URL and target path together with its running state. It
 * rejects empty or unparseable values at construction. DownloadManager reuses one instance per
 * URL, replacing its listener and flipping downloading, while Downloader reads id, url and
 * filePath on a worker thread.
 */
package com.talrobex.dualspace.download;

import okhttp3.HttpUrl;

import android.text.TextUtils;

import com.talrobex.dualspace.download.manager.DownloadManager;

public final class DownloadItem {
    /** 下载任务 ID */
    public String id = "";
    /** 下载地址 */
    public String url = "";
    /** 存放路径 */
    public String filePath = "";

    /** 下载状态 */
    private int status = 0;
    public float progress = 0f;
    public boolean downloading = false;
    public DownloadManager.DownloadCallback listener;

    /**
     * Throws IllegalArgumentException when any of id, url or filePath is null or empty, or when
     * OkHttp's HttpUrl cannot parse url, as with a string lacking an http or https scheme;
     * listener may be null.
     */
    public DownloadItem(String id, String url, String filePath,DownloadManager.DownloadCallback listener) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("DownloadItem id/url/filePath is empty.");
        }
        if (HttpUrl.parse(url) == null) {
            throw new IllegalArgumentException("DownloadItem unexpected url: " + url);
        }
        this.id = id;
        this.filePath = filePath;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                '}';
    }
}
