/*
 * A ViewPager adapter that splits a flat item list into pages of columns × rows items, each shown
 * in a DragGridView. instantiateItem works out which slice of items a page holds, then either
 * refreshes a cached grid for that page or inflates a new one. A new grid gets its own
 * DragAppAdapter, which is also its long-press listener, plus the shared click listener and drag
 * callback. setItems clears the grid cache and swaps in new data.
 */
package com.talrobex.dualspace.dualspace.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.ui.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件夹ViewPager的适配器
 */
public class LauncherPagerAdapter extends PagerAdapter {

    /**
     * A page holds columns × rows items. With 3 and 3 that is 9 apps per page.
     */
    private int columns = 3;// GridView列数
    private int rows = 3;// GridView行数
    private ArrayList items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Grids are cached by page position and reused when that page is instantiated again, until
     * setItems clears the cache.
     */
    public HashMap<Integer, DragGridView> views;
    private AdapterView.OnItemClickListener itemClickListener;// GridView每个item的监听事件
    private DragGridView.DragCallback dragListener;//GridView 拖动状态监听

    public LauncherPagerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.views = new HashMap<>();
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setDragListener(DragGridView.DragCallback dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 设置文件夹界面的item
     */
    public final void setItems(List items) {
        // Clearing the cache means the next instantiateItem inflates fresh grids, which pick up
        // the listeners set at that time.
        views.clear();
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 获得一页文件夹的app size
     */
    public final int getPageSize() {
        return columns * rows;
    }


    public boolean isViewFromObject(View view, Object o) {
        if (view == o) return true;
        return false;
    }

    public int getCount() {
        if (items == null || items.size() == 0) return 0;
        // For example, 10 items with 9 per page gives ceil(10/9.0) = 2 pages. An empty list gives
        // 0.
        return (int) Math.ceil(items.size() * 1.0 / (columns * rows));// 页数
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page after
        // notifyDataSetChanged, so each grid receives its new slice.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public Object instantiateItem(ViewGroup container, int position) {

        int allsize = items.size();
        int leftIndex = getPageSize() * position;// 该页的第一个item位置
        // For example, with 10 items on page 1, leftIndex is 9 and 10 − 9 = 1 is not greater than
        // 9, so endIndex is 10 and the page holds only index 9.
        int endIndex = allsize - leftIndex > getPageSize() ? (leftIndex + getPageSize()) : allsize;// 该页的最后一个item位置
        // subList is a view into items. DragAppAdapter copies it with addAll, so drag reordering
        // stays inside each page's adapter.
        List pageItems = items.subList(leftIndex, endIndex);

        DragGridView view;
        if (this.views.containsKey(position)) {// 缓存有该Key
            view = this.views.get(position);
            // For a cached grid, only the data changes. The listeners stay the ones attached when
            // the grid was first created.
            DragAppAdapter adapter = (DragAppAdapter) view.getAdapter();
            adapter.setApps(pageItems);
        } else {  // 缓存没有，是第一次加载该数据
            view = (DragGridView) this.inflater.inflate(R.layout.grid_view_folder, null);
            this.views.put(position, view);
            // The view id is set to the page index.
            view.setId(position);
            DragAppAdapter adapter = new DragAppAdapter(context, pageItems);
            view.setAdapter(adapter);
            view.setOnItemLongClickListener(adapter);//长按事件
            // The listener fields are read only when a grid is first created, so setters called
            // later reach only grids built after the next cache clear.
            view.setOnItemClickListener(this.itemClickListener);
            view.setDragCallback(this.dragListener);
        }
        container.addView(view);
        return view;
    }
}
