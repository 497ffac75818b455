/*
 * Shortcut callback that DragGridCallback.onCreateShortcut hands to VirtualCore.createShortcut. It
 * appends a plus sign to the name, as the removal callback does, and shrinks large icons.
 */
package com.talrobex.dualspace;

import android.graphics.Bitmap;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.util.BitmapCompressor;

final class CreateShortcutListener implements VirtualCore.OnEmitShortcutListener {
    final DragGridCallback parent;

    CreateShortcutListener(DragGridCallback parent) {
        this.parent = parent;
    }

    @Override
    public final Bitmap getIcon(Bitmap originIcon) {
        // The limit is 1,048,576 bytes. A 512×512 ARGB_8888 icon uses 4 bytes a pixel, which is
        // exactly that, so it is downsampled.
        if (originIcon.getByteCount() >= 1024 * 1024) {
            return BitmapCompressor.downsampleBitmap(originIcon);
        }
        return originIcon;
    }


    @Override
    public final String getName(String originName) {
        return originName + "+";
    }
}
