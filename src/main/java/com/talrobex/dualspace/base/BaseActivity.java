package com.talrobex.dualspace.base;

import android.app.Activity;

/**
 * activity基类
 */
public class BaseActivity extends Activity {

    /**
     * True once onDestroy has run, so callbacks that arrive late can skip the dead activity.
     */
    public boolean isActivityDestroyed() {
        // Activity.isDestroyed is available from API level 17.
        return isDestroyed();
    }
}
