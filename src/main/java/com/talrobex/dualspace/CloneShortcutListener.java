/*
 * Shortcut callback that DragGridCallback.onDelete hands to VirtualCore.removeShortcut. It returns
 * the icon unchanged and appends a plus sign to the name, so "Chat" becomes "Chat+".
 */
package com.talrobex.dualspace;

import android.graphics.Bitmap;

import com.elrozo.virtual.client.core.VirtualCore;

final class CloneShortcutListener implements VirtualCore.OnEmitShortcutListener {
    final DragGridCallback parent;

    CloneShortcutListener(DragGridCallback parent) {
        this.parent = parent;
    }

    @Override
    public final Bitmap getIcon(Bitmap originIcon) {
        return originIcon;
    }

    @Override
    public final String getName(String originName) {
        return originName + "+";
    }
}
