/*
 * Produces a blurred copy of a bitmap with the RenderScript blur intrinsic, and returns null on
 * API levels below 17 or when any step throws.
 */
package com.talrobex.dualspace.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.talrobex.framework.utils.log.AppLogger;

public final class BitmapBlur {
    public static Bitmap blur(Context context, Bitmap srcImg) {
        Bitmap bmp = null;
        RenderScript rs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // A scale factor of 1 keeps the original size, so createScaledBitmap yields a
                // same-sized copy; 25 is the largest radius ScriptIntrinsicBlur accepts.
                float scaleFactor = 1f;
                float radius = 25f;
                int width = Math.round(srcImg.getWidth() * scaleFactor);
                int height = Math.round(srcImg.getHeight() * scaleFactor);
                Bitmap inputBitmap = Bitmap.createScaledBitmap(srcImg, width, height, false);
                bmp = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
                rs = RenderScript.create(context);
                // The U8_4 element expects four 8-bit channels per pixel, as in ARGB_8888 bitmaps.
                ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
                Allocation tmpOut = Allocation.createFromBitmap(rs, bmp);
                theIntrinsic.setRadius(radius);
                theIntrinsic.setInput(tmpIn);
                // forEach writes the blurred pixels into tmpOut, and copyTo then moves them from
                // the allocation into bmp.
                theIntrinsic.forEach(tmpOut);
                tmpOut.copyTo(bmp);
            } catch (Throwable e) {
                // Any failure discards a possibly half-written output, so callers only get null.
                bmp = null;
                AppLogger.error(e);
            } finally {
                // Destroying the context frees the script and allocations made in it too.
                if (rs != null) {
                    rs.destroy();
                }
            }
        }
        return bmp;
    }

}
