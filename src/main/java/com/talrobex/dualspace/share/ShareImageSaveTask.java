/*
 * Background step of a share: it writes the share image under its fixed name and, only on success,
 * posts ShareImageUiTask to the UI thread to share the given file with the given channel. If the
 * write fails, the share is dropped without notice.
 */
package com.talrobex.dualspace.share;

import android.graphics.Bitmap;

import com.talrobex.framework.utils.AsyncUtils;

import java.io.File;

final class ShareImageSaveTask implements Runnable {
    final ShareManager manager;
    final ShareChannel channel;
    final File imageFile;

    ShareImageSaveTask(ShareManager manager, ShareChannel channel, File imageFile) {
        this.manager = manager;
        this.channel = channel;
        this.imageFile = imageFile;
    }

    @Override
    public final void run() {
        boolean writBitmapSuccess = ShareManager.saveShareImage("dualspace.jpg", Bitmap.CompressFormat.JPEG);
        if (writBitmapSuccess) {
            //图片已写入,在ui线程分享
            AsyncUtils.runOnUiThread(new ShareImageUiTask(this));
        }
    }
}
