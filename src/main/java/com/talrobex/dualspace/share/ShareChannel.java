/*
 * Mutable holder for one share target: its label, icon, package and activity. The default order of
 * 100 puts installed targets that match no preset (orders 1 to 14 in ShareManager) after those
 * that do.
 */
package com.talrobex.dualspace.share;

import android.graphics.drawable.Drawable;

public final class ShareChannel {

    public String label;
    public Drawable icon;
    public String packageName;
    public String activityName;
    /**
     * 排序，越小越靠前
     */
    public int order = 100;
    
    public ShareChannel()
    {
    }
    
    public ShareChannel(String pkg, int order)
    {
        this.packageName = pkg;
        this.order = order;
    }
    
    public ShareChannel(String pkg, int order, String clazz)
    {
        this.packageName = pkg;
        this.activityName = clazz;
        this.order = order;
    }
}
