/*
 * Base fragment that keeps its host Activity as a Context from attach until detach. The destroy
 * and activity-created overrides only call through to the framework.
 */
package com.talrobex.dualspace.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment {


    /**
     * Host Activity captured on the first attach. It is null before attach and again after detach.
     */
    private Context hostContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 只捕获一次Context
        if (hostContext == null && activity != null) {
            hostContext = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field here lets a later onAttach capture the new host, because onAttach
        // stores only when the field is null.
        hostContext = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
