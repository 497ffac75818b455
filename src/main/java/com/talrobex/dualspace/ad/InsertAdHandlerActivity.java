/*
 * Trampoline activity. start launches it with an insert type. onCreate maps that type to one
 * AdManager show method, passing itself as the context, and finishes straight away. Type 0, the
 * default when the extra is missing, and any unlisted value show nothing.
 */
package com.talrobex.dualspace.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class InsertAdHandlerActivity extends Activity {
    /**
     * NEW_TASK is needed because the context may be the application.
     */
    public static void start(Context context, int insertType) {
        Intent intent = new Intent(context, InsertAdHandlerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_insert_type", insertType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int insertType = getIntent().getIntExtra("key_insert_type", 0);
        switch (insertType) {
            case 1:
                AdManager.getInstance().showMainInsert(this);
                break;
            case 2:
                AdManager.getInstance().showBackgroundInsert(this);
                break;
            case 3:
                AdManager.getInstance().showResumeInsert(this);
                break;
            case 4:
                // Types 4 and 5 both show the shortcut insert and differ only in the boolean
                // passed.
                AdManager.getInstance().showShortcutInsert(this, true);
                break;
            case 5:
                AdManager.getInstance().showShortcutInsert(this, false);
                break;
            case 6:
                AdManager.getInstance().showVappSplashInsert(this);
                break;
        }
        // finish runs as soon as the show call returns, for every type.
        finish();
    }
}
