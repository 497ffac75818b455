/*
 * A grid adapter for one page of app icons that also supports drag-to-reorder. It keeps its own
 * copy of the app list and renders each AppItem either as an app cell or as the add-folder tile. A
 * long press on a normal app starts a drag in DragGridView. During the drag the grid calls
 * setDragPosition to hide the dragged cell and onItemMove to reorder the copy. removeItem drops an
 * entry and refreshes the grid.
 */
package com.talrobex.dualspace.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.ui.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DragAppAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener, DragGridView.DragSortAdapter {

    //用来记录在GridView中拖拽到的Item位置
    public int dragPosition = -1;
    /**
     * A private copy of the list, filled with addAll, so reordering during a drag never touches
     * the caller's list.
     */
    private ArrayList<AppItem> apps = new ArrayList<>();
    private Context context;


    public DragAppAdapter(Context context, List apps) {
        this.context = context;
        this.apps.addAll(apps);
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged, so the caller decides when the
     * grid redraws.
     */
    public final void setApps(List apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }


    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_device_rcmd_gird_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        AppItem item = apps.get(position);
        // The badge is reset on every bind because recycled views may still show a badge from an
        // earlier item.
        viewHolder.badge.setVisibility(View.GONE);
        if (item.addFolder) {//文件夹添加图标
            viewHolder.icon.setImageResource(R.drawable.ic_add_folder);
            viewHolder.name.setVisibility(View.GONE);
            // The plus_sign_tag tag marks whether this cell is the add-folder tile, so code
            // outside the adapter can tell it apart from a real app.
            viewHolder.rootView.setTag(R.id.plus_sign_tag, true);
        } else {
            viewHolder.rootView.setTag(R.id.plus_sign_tag, false);
            viewHolder.icon.setImageDrawable(item.getIcon());
            viewHolder.name.setText(item.getLabel());
            viewHolder.name.setVisibility(View.VISIBLE);
            // The recommendation badge shows only for apps that are recommended and not
            // preinstalled.
            if (!item.preinstalled && item.recommended) {
                viewHolder.badge.setVisibility(View.VISIBLE);
            }
        }

        //拖动变化效果,如果当前位置等于拖动的位置，则不显示当前View，造成错觉以为该View
        //被拖动走了，而后面的View补位过来
        if (position == dragPosition) {
            // The cell at dragPosition is left invisible but keeps its layout space, so the gap
            // appears to follow the dragged item. The default of -1 matches no cell.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public final void onItemMove(int oldPosition, int newPosition) {
        // Targets outside the list are ignored. oldPosition is not range-checked here.
        if (newPosition >= apps.size() || newPosition < 0)
            return;
        //在当前数据中插入DragItem
        AppItem dragItem = apps.get(oldPosition);
        // Adjacent swaps shift the items in between by one place. For example, with [A,B,C,D],
        // moving 0 to 2 gives swap(0,1) → [B,A,C,D] and then swap(1,2) → [B,C,A,D].
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(apps, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(apps, i, i - 1);
            }
        }
        // After the swaps dragItem already sits at newPosition, so this writes the same element
        // again. The method does not notify, so the grid redraws only on the next
        // notifyDataSetChanged.
        apps.set(newPosition, dragItem);
    }

    //设置拖动某个Item时，对应位置的Item隐藏
    @Override
    public final void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
        // The redraw is needed so getView hides the cell at the new drag position and shows the
        // one hidden before.
        notifyDataSetChanged();
    }

    @Override
    public final void removeItem(int position) {
        if (apps != null && position < apps.size()) {
            apps.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Returning false for out-of-range positions leaves the long press unhandled.
        if (position < 0 || position >= apps.size()) {
            return false;
        }

        // The add-folder tile cannot be dragged. Returning false lets the long press fall through
        // to other handlers.
        if (apps.get(position).addFolder) {
            return false;
        }
        if (adapterView instanceof DragGridView) {
            ((DragGridView) adapterView).startDrag();
        }
        // The long press is consumed even when the host is not a DragGridView and no drag starts.
        return true;
    }

    private final class ViewHolder {
        public View rootView;
        public ImageView icon;
        public ImageView badge;
        public TextView name;

        public ViewHolder(View convertView) {
            rootView = convertView;
            icon = (ImageView) convertView.findViewById(R.id.iv_appicon);
            badge = (ImageView) convertView.findViewById(R.id.iv_recommend);
            name = (TextView) convertView.findViewById(R.id.tv_appname);
        }
    }

}
