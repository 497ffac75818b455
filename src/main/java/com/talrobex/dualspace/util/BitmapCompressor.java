/*
 * Shrinks bitmaps by re-encoding them as JPEG. downsampleBitmap reduces pixel size by decoding
 * with a sample size derived from a 126 px target height, then hands the result to
 * compressToSizeLimit. compressToSizeLimit lowers JPEG quality in steps toward a 100 KB cap and
 * decodes the bytes back. saveBitmap writes a bitmap to a file at quality 100.
 */
package com.talrobex.dualspace.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片大小工具类
 */
public final class BitmapCompressor {

    /**
     * 通过压缩质量，压缩图片到特定大小
     */
    public static Bitmap compressToSizeLimit(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里的options为100表示不压缩，在把压缩后的数据存放到baos中
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 首先进行一次大范围的压缩，范围是90-50
        int options = 90;
        // The size test uses whole kilobytes, so the loop runs while the data is at least 101 ×
        // 1024 = 103424 bytes. It tries qualities 90, 80, 70, 60 and 50, and stops after 50 when
        // options drops to 40, even if the data is still over the cap.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();// 重置baos，即清空baos
            // 这里压缩options，把压缩后的数据存放到baos中
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次都减少10
            options -= 10;
            if (options < 50)
                break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        // Decoding the JPEG bytes gives a new bitmap with no alpha channel, since JPEG stores
        // none.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 通过尺寸压缩
     */
    public static Bitmap downsampleBitmap(Bitmap old) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 首先观察原图是否大于1M
        old.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // When the quality-100 encoding exceeds 1024 KB, the source is re-encoded at quality 80
        // before the bounds pass.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();// 重置baos即清空baos
            old.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true，即只读边界而不加载图片
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        // 再次将options.inJustDecodeBounds 设回false
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 126f;// 设置高度
        // For example, an outHeight of 1000 gives 1000 / 126 = 7. Heights under 126 give 0, which
        // is raised to 1 so no subsampling happens, and BitmapFactory rounds the sample size down
        // to a power of two.
        int be = (int) (newOpts.outHeight / hh);// 自动计算缩放比例
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;

        // A fresh stream is needed because the bounds-only decode consumed the first one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        old = BitmapFactory.decodeStream(isBm, null, newOpts);
        // 压缩好比例大小后再进行质量压缩
        return compressToSizeLimit(old);
    }

    /**
     * Returns false only when the file cannot be opened; a failure while closing is logged and
     * true is still returned.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        File file = new File(dir, fileName);
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
