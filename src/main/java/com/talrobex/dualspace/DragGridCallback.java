/*
 * Handles drag events from the launcher grid for MainActivity, reading and changing the activity's
 * package-private views directly. Start, end and cancel switch fullscreen on or off and slide the
 * delete area in or out. Enter and exit events tint the two drop icons. Delete, create-shortcut,
 * swap and can-drag each turn a cell position on the visible page into a global index and act on
 * AppDataManager's launch list. onDragEnd then pushes the updated list back to the activity.
 */
package com.talrobex.dualspace;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.elrozo.virtual.client.core.VirtualCore;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.virtual.VirtualManager;
import com.talrobex.dualspace.preload.AppDataManager;
import com.talrobex.dualspace.ui.DragGridView;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.DisplayUtils;

/**
 * Maps drag gestures on the current page to list positions. The global index is page ×
 * getPageSize() + position; for example, page 2 with 9 cells a page and position 3 gives index 21.
 */
final class DragGridCallback implements DragGridView.DragCallback {
    /**
     * Every callback below reads or updates fields of this activity.
     */
    final MainActivity activity;

    DragGridCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDragStart() {
        // Fullscreen hides the status bar while dragging; onDragEnd and onDragCancel restore it.
        activity.dragLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (activity.deleteArea.getVisibility() != View.VISIBLE) {
            // Slides the area from 55 dp above its place down into it, decelerating over 400 ms.
            // At density 2.0 that is -110 px to 0. The start is posted 200 ms later on a Handler
            // bound to the calling thread's looper.
            TranslateAnimation ani = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0 - DisplayUtils.dpToPx(activity, 55),
                    Animation.ABSOLUTE, 0);
            ani.setDuration(400);
            ani.setInterpolator(new DecelerateInterpolator());
            new Handler().postDelayed(new AnimationStarter(activity, ani), 200);
        }
    }

    @Override
    public final void onDragEnd() {
        activity.dragLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (activity.deleteArea.getVisibility() != View.GONE) {
            // The reverse slide, from 0 to -55 dp. Fill-after holds the final offset instead of
            // snapping back, and AnimationEndHider receives the end.
            TranslateAnimation ani = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    - DisplayUtils.dpToPx(activity, 55));
            ani.setDuration(400);
            ani.setFillAfter(true);
            ani.setAnimationListener(new AnimationEndHider(activity));
            activity.deleteArea.startAnimation(ani);
        }
        // Re-reads the launch list so the grid shows any move or delete made during the drag.
        activity.onListUpdated(AppDataManager.getInstance().getLaunchApps());
    }

    @Override
    public final void onEnterDeleteArea() {
        // Both drop icons take the focus colour while the dragged cell is over them and go back to
        // white on exit.
        activity.deleteIcon.setColorFilter(activity.getResources().getColor(R.color.Drag_del_focus));
    }

    @Override
    public final void onEnterShortcutArea() {
        activity.shortcutIcon.setColorFilter(activity.getResources().getColor(R.color.Drag_del_focus));
    }

    @Override
    public final void onExitDeleteArea() {
        activity.deleteIcon.setColorFilter(Color.WHITE);
    }

    @Override
    public final void onExitShortcutArea() {
        activity.shortcutIcon.setColorFilter(Color.WHITE);
    }

    @Override
    public final void onDelete(int position) {

        // The index is worked out before uninstallAt, while it still points at the dragged item.
        int index = activity.viewPager.getCurrentItem() * activity.launcherAdapter.getPageSize() + position;
        // A null item skips the toast and the shortcut removal, but uninstallAt still runs with
        // the index.
        AppItem item = AppDataManager.getInstance().getLaunchAppAt(index);
        if (item != null) {
            Toast.makeText(activity, String.format(activity.getString(R.string.app_deleted), item.getLabel()), Toast.LENGTH_SHORT).show();
        }

        // An index that holds no item (the list changed under the drag) has no shortcut to remove.
        if (item != null) {
            // Passes user id 0 and a null intent. The name transformation is the same one
            // CreateShortcutListener applies when the shortcut is made.
            VirtualCore.get().removeShortcut(0, item.packageName, null, new CloneShortcutListener(this));
        }

        AppDataManager.getInstance().uninstallAt(index);
    }

    @Override
    public final void onCreateShortcut(int position) {
        int index = activity.viewPager.getCurrentItem() * activity.launcherAdapter.getPageSize() + position;
        AppItem item = AppDataManager.getInstance().getLaunchAppAt(index);

        if (item != null) {

            // An app already in the virtual space gets its shortcut at once. Otherwise it is first
            // installed from its source APK, and ShortcutInstallCallback gets the item for when
            // the install ends.
            if (VirtualCore.get().isAppInstalled(item.packageName)) {
                VirtualCore.get().createShortcut(0, item.packageName, null, new CreateShortcutListener(this));
                Toast.makeText(activity, activity.getString(R.string.create_short_cut_success), Toast.LENGTH_SHORT).show();

            } else {
                // Ads are hidden and the install tip is shown as in
                // MainActivity.showInstallingTips. The spinner starts only if it is not already
                // rotating.
                activity.hideAdViews();
                String label = item.getLabel();
                activity.openTipsLayout.setVisibility(View.VISIBLE);
                String name = String.format(activity.getString(R.string.app_installing), label);
                activity.openTipsText.setText(name);
                if (activity.circleIcon.getAnimation() == null) {
                    activity.circleIcon.startAnimation(MainActivity.createRotateAnimation());
                }
                VirtualManager.getInstance().installPackage(item.getSourceDir(), new ShortcutInstallCallback(this, item));
            }

            // Sent for every non-null item, in either branch.
            StatisticsManager.getInstance().send("create_shortcut", item.packageName, false);
        }
    }

    @Override
    public final void onSwap(int fromPosition, int toPosition) {

        int currentItem = activity.viewPager.getCurrentItem();
        // Both positions are on the visible page. For example, on page 1 with 9 cells, moving
        // position 0 to 4 moves index 9 to 13.
        int from = activity.launcherAdapter.getPageSize() * currentItem + fromPosition;
        int to = currentItem * activity.launcherAdapter.getPageSize() + toPosition;
        AppDataManager.getInstance().moveApp(from, to);
    }

    @Override
    public final boolean canDrag(int position) {
        int index = activity.viewPager.getCurrentItem() * activity.launcherAdapter.getPageSize() + position;
        // Placeholder cells cannot be picked up.
        return !AppDataManager.getInstance().isPlaceholderAt(index);
    }

    @Override
    public final void onDragCancel() {
        // Same hide as onDragEnd, except the launch list is not re-read.
        activity.dragLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (activity.deleteArea.getVisibility() != View.GONE) {
            TranslateAnimation ani = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    - DisplayUtils.dpToPx(activity, 55));
            ani.setDuration(400);
            ani.setFillAfter(true);
            ani.setAnimationListener(new AnimationEndHider(activity));
            activity.deleteArea.startAnimation(ani);
        }
    }
}
