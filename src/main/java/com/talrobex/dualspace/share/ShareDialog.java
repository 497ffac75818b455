/*
 * Dialog that shows the share channels in pages with a page indicator. initView loads the layout,
 * injects the annotated views, builds the adapter once with a click listener, binds the pager and
 * indicator, and then fills the adapter from ShareManager. ChannelClickListener sets
 * channelClicked when a channel is tapped.
 */
package com.talrobex.dualspace.share;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.base.BaseDialog;
import com.talrobex.dualspace.dualspace.adapter.SharePagerAdapter;
import com.talrobex.dualspace.dualspace.custom.PageIndicaor;
import com.talrobex.dualspace.dualspace.custom.PagerIndicatorConfig;
import com.talrobex.dualspace.util.inject.ViewId;
import com.talrobex.dualspace.util.inject.ViewInjector;

/**
 * 分享弹出框
 */
public final class ShareDialog extends BaseDialog {

    @ViewId(R.id.view_pager)
    ViewPager viewPager;
    @ViewId(R.id.share_indicator)
    PageIndicaor indicator;

    private SharePagerAdapter adapter;    
    public boolean channelClicked = false;
    
    public ShareDialog(Context context) {
        super(context);
    }


    @Override
    protected final void initView() {
        setContentView(R.layout.dialog_share_channel);//加载dialog 的layout xml    
        ViewInjector.inject(this);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        //初始化adapter
        if (adapter == null) {
            // The null check keeps a single adapter and listener if initView runs again.
            adapter = new SharePagerAdapter(getContext());
            adapter.setItemClickListener(new ChannelClickListener(this));
        }

        //与对应的ViewPager相关联
        viewPager.setAdapter(adapter);
        indicator.builder().setIndicatorClass(PagerIndicatorConfig.class).bindViewPager(viewPager);
        //设置分享channal的数据
        adapter.setItems(ShareManager.getInstance().getShareChannels());
        // The refresh comes after setItems so the indicator sees the items just set.
        indicator.refresh();
    }
    
}
