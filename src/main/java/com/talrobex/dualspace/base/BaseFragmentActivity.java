/*
 * Base activity that caches the framework FragmentManager in onCreate, so subclasses can use the
 * field once super.onCreate has returned.
 */
package com.talrobex.dualspace.base;

import android.app.FragmentManager;
import android.os.Bundle;

public abstract class BaseFragmentActivity extends BaseActivity {

    protected FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }
}
