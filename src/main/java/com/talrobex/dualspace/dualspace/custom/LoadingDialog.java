package com.talrobex.dualspace.dualspace.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.dualspace.adapter.SelectAppAdapter;
import com.talrobex.dualspace.dualspace.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-app dialog: the device's apps in a grid to tick, and a button that hands the ticked ones
 * to the ListCallback. While the list loads or the picked apps install, a spinner and a status line
 * show instead.
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the AppItems ticked at the moment of the click, in grid order. The list may be
     * empty.
     */
    public interface ListCallback {
        void onAppsSelected(List list);
    }

    private ListCallback listener;
    private final SelectAppAdapter adapter;
    private final GridView appGrid;
    private final View loadingLayout;
    private final ImageView loadingIcon;
    private final TextView statusText;
    private final Button addButton;
    /**
     * True between setLoading(true) and setLoading(false) or reset().
     */
    private boolean loading;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_select_app);
        appGrid = (GridView) findViewById(R.id.gv_select_app);
        loadingLayout = findViewById(R.id.ll_select_loading);
        loadingIcon = (ImageView) findViewById(R.id.iv_select_loading);
        statusText = (TextView) findViewById(R.id.tv_select_status);
        addButton = (Button) findViewById(R.id.btn_select_add);
        adapter = new SelectAppAdapter(context, new ArrayList());
        appGrid.setAdapter(adapter);
        addButton.setOnClickListener(this);
    }

    public final void setListener(ListCallback listener) {
        this.listener = listener;
    }

    /**
     * While loading, the ticks are locked, the button is off and the status line shows the
     * install progress.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        // While the adapter is locked, the ticks cannot change during an install.
        adapter.locked = loading;
        addButton.setEnabled(!loading);
        if (loading) {
            showSpinner(getContext().getString(R.string.select_app_installing));
        } else {
            hideSpinner();
        }
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setApps(List apps) {
        adapter.setApps(apps);
        // Undoes the INVISIBLE set by showLoading.
        appGrid.setVisibility(View.VISIBLE);
    }

    /**
     * The list that was loaded in the background after showLoading.
     */
    public final void setAppList(List apps) {
        setApps(apps);
    }

    /**
     * Back to an idle dialog: no spinner, nothing locked, the button on.
     */
    public final void reset() {
        loading = false;
        adapter.locked = false;
        addButton.setEnabled(true);
        hideSpinner();
    }

    /**
     * Shown while the device's apps are still being read: the grid is hidden until setAppList.
     */
    public final void showLoading() {
        // INVISIBLE rather than GONE keeps the grid's space, so the dialog does not change size
        // when the list arrives.
        appGrid.setVisibility(View.INVISIBLE);
        // Nothing here turns the button back on after the list arrives; setLoading(false) or
        // reset() does.
        addButton.setEnabled(false);
        showSpinner(getContext().getString(R.string.select_app_loading));
    }

    public final void updateStatus(String status) {
        statusText.setText(status);
    }

    @Override
    public void onClick(View v) {
        // Built fresh on each click, so a second click sends the same ticks again.
        List selected = new ArrayList();
        for (int i = 0; i < adapter.getCount(); i++) {
            AppItem item = (AppItem) adapter.getItem(i);
            if (item.checked) {
                selected.add(item);
            }
        }
        // With no listener set, the click does nothing.
        if (listener != null) {
            listener.onAppsSelected(selected);
        }
    }

    private void showSpinner(String status) {
        loadingLayout.setVisibility(View.VISIBLE);
        statusText.setText(status);
        // Only starts a rotation when none is running, so repeated showSpinner calls do not
        // restart the turn from 0.
        if (loadingIcon.getAnimation() == null) {
            // Pivot at half the width and height turns the icon around its own centre.
            Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn per second, repeating until hideSpinner clears it.
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            loadingIcon.startAnimation(rotate);
        }
    }

    private void hideSpinner() {
        loadingIcon.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }
}
