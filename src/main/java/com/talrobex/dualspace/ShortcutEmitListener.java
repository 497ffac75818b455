/*
 * Supplies the icon and name for a home shortcut created through VirtualCore. Large icons are
 * downsampled, and the name gets a plus sign appended, so a label Chat becomes Chat+.
 */
package com.talrobex.dualspace;

import android.graphics.Bitmap;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.util.BitmapCompressor;

final class ShortcutEmitListener implements VirtualCore.OnEmitShortcutListener {
    final ShortcutInstallCallback installCallback;

    ShortcutEmitListener(ShortcutInstallCallback shortcutInstallCallback) {
        this.installCallback = shortcutInstallCallback;
    }

    // Icons of 1 MB or more are shrunk before being put on the shortcut.
    @Override
    public final Bitmap getIcon(Bitmap bitmap) {
        return bitmap.getByteCount() >= 1048576 ? BitmapCompressor.downsampleBitmap(bitmap) : bitmap;
    }

    @Override
    public final String getName(String originName) {
        return originName + "+";
    }
}
