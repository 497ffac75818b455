/*
 * A grid adapter for one page of share channels. The constructor copies at most 8 entries from the
 * full list, starting at page × 8. getView shows each ShareChannel's label and icon. The drag-sort
 * callbacks are empty, so reorder and remove requests from a drag grid change nothing.
 */
package com.talrobex.dualspace.dualspace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.share.ShareChannel;
import com.talrobex.dualspace.ui.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享渠道适配器
 */
public final class ShareChannelAdapter extends BaseAdapter implements DragGridView.DragSortAdapter {
    private List items = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * For example, page 1 of a 10-entry list copies indices 8 and 9, and page 0 copies indices 0
     * to 7.
     */
    public ShareChannelAdapter(List items, int page) {
        int startIndex = page * 8;
        int endIndex = startIndex + 8;
        // The loop stops at whichever comes first, the end of the list or 8 entries, so a
        // past-the-end page comes out empty.
        for (; startIndex < items.size() && startIndex < endIndex; startIndex++) {
            this.items.add(items.get(startIndex));
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Left empty: drag moves do not reorder channels.
     */
    @Override
    public final void onItemMove(int startPosition, int endPosition) {

    }

    @Override
    public final void setDragPosition(int position) {

    }

    /**
     * Left empty: removal requests leave the channel list unchanged.
     */
    @Override
    public final void removeItem(int index) {

    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ShareChannel item = (ShareChannel) this.items.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            // No Context is passed to the constructor, so the inflater is created lazily from the
            // parent's context on the first new row.
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(parent.getContext());
            }

            view = this.inflater.inflate(R.layout.item_share_channel, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.tv_app_name);
            viewHolder.icon = (ImageView) view.findViewById(R.id.img_app_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Each row is bound on every call, since recycled views still hold the previous channel.
        viewHolder.name.setText(item.label);
        viewHolder.icon.setImageDrawable(item.icon);
        return view;
    }

    final class ViewHolder {
        TextView name;
        ImageView icon;
    }

}
