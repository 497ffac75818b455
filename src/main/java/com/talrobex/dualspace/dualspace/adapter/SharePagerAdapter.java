/*
 * A ViewPager adapter for share channels, shown 8 per page in 4-column grids. setItems builds
 * every page's GridView up front, each with a ShareChannelAdapter over its slice of 8, the click
 * listener and a selector. instantiateItem and destroyItem then only add and remove those prebuilt
 * views.
 */
package com.talrobex.dualspace.dualspace.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrobex.dualspace.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享viewpager 适配器
 */
public class SharePagerAdapter extends PagerAdapter {

    private Context context;
    private List pages;//分享渠道分页显示
    private ArrayList items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public SharePagerAdapter(Context context) {
        this.context = context;
        this.pages = new ArrayList<>();
    }

    /**
     * 分页显示分享渠道，每页8个
     */
    public final void setItems(List items) {
        // Old grids are dropped, and every page is rebuilt from the new list.
        pages.clear();
        this.items.clear();
        this.items.addAll(items);
        // Rounds up. For example, 10 items gives 10 % 8 = 2, so 10/8 + 1 = 2 pages, while 16 gives
        // 2 and 0 gives 0.
        int pageCount = this.items.size() % 8 == 0 ? this.items.size() / 8 : this.items.size() / 8 + 1;
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.grid_view_share, null);
            // The whole list is passed with the page index. ShareChannelAdapter copies its own
            // 8-entry slice.
            ShareChannelAdapter adapter = new ShareChannelAdapter(this.items, i);
            gridView.setNumColumns(4);
            // The listener is read here, so setItemClickListener must be called before setItems to
            // reach these grids.
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setSelector(context.getResources().getDrawable(R.drawable.color_selector));
            gridView.setAdapter(adapter);
            pages.add(gridView);
        }
        notifyDataSetChanged();
    }


    public final void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop old pages and instantiate the new grids after
        // setItems.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        if (view == o) return true;
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages live until the next setItems; the same GridView is re-added each time its position
        // is instantiated.
        container.addView((View) pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
