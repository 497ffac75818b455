/*
 * A grid adapter for choosing which apps to select. Each row shows an app's icon, label and a
 * checkbox that mirrors the AppItem's checked flag. On every bind a new SelectClickListener is
 * attached to the row. That listener toggles the checkbox, writes the state back into the AppItem
 * and tells the SelectListener, unless the adapter is locked.
 */
package com.talrobex.dualspace.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.dualspace.model.AppItem;

import java.util.List;

/**
 * 双开-选择分身APP
 */
public final class SelectAppAdapter extends BaseAdapter {
    /**
     * When true, taps on rows are ignored by SelectClickListener, so the checked states cannot
     * change.
     */
    public boolean locked;
    /**
     * The caller's list is stored by reference, not copied, so checked flags changed through taps
     * are visible in the caller's AppItem objects.
     */
    List apps;
    SelectListener listener;
    private final Context context;

    public SelectAppAdapter(Context context, List apps) {
        this.apps = apps;
        this.context = context;
    }

    public final void setApps(List apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public final void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty. getItem, however, expects a non-null list.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_select_app, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppItem app = (AppItem) apps.get(position);
        holder.name.setText(app.getLabel());
        // The checkbox is set from app.checked on every bind because recycled rows still carry the
        // previous item's state.
        holder.checkBox.setChecked(app.checked);
        holder.icon.setImageDrawable(app.getIcon());

        // A fresh listener on each bind ties the recycled row to the AppItem it now shows, so a
        // tap toggles the right app.
        SelectClickListener click = new SelectClickListener(holder, app);
        holder.rootView.setOnClickListener(click);

        return convertView;
    }

    final class ViewHolder
    {
        public View rootView;
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;
        /**
         * The back-reference lets SelectClickListener read locked, listener and apps from the
         * owning adapter.
         */
        final SelectAppAdapter adapter;

        private ViewHolder(View convertView)
        {
            adapter = SelectAppAdapter.this;
            rootView = convertView;
            name = (TextView)convertView.findViewById(R.id.tv_app_name);
            icon = (ImageView)convertView.findViewById(R.id.img_app_icon);
            checkBox = (CheckBox)convertView.findViewById(R.id.ck_select_app);
        }

    }

    public interface SelectListener {
        /**
         * count is the total size of the app list, not the number of checked apps.
         */
        void onSelectChanged(boolean selected, int count);
    }
}
