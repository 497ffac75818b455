package com.talrobex.framework.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * Copies an asset to a file; false when the asset is missing or the file cannot be written.
     */
    public static boolean copyAsset(Context context, String assetName, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(destPath);
            // The copy flushes out before the finally block closes it.
            FileUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed on every path, including when one of them is still null
            // because opening failed.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }
}
