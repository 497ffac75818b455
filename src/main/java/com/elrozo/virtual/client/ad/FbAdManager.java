package com.elrozo.virtual.client.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide binder service that keeps one FbAdItem per placement id.
 */
public final class FbAdManager extends IFbAdManager.Stub{

    public static final String AD_PKG_NAME = "com.talrobex.superclean";
    public static final String AD_PROCESS_NAME = AD_PKG_NAME;

    private static final FbAdManager gManager = new FbAdManager();
    private IFbAdListener mListener;

    public static FbAdManager get() {
        return gManager;
    }

    private Map<String, FbAdItem> mMapAdItem = new ConcurrentHashMap<>();

    @Override
    public final void preLoad(final String id, final String scene) {
        // Ad work runs on the main thread, which also makes the FbAdItem state single-threaded.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        getItem(id, scene).preLoad();
                    }
                });
    }

    @Override
    public final void show(final String id, final String scene) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        getItem(id, scene).show();
                    }
                });
    }

    @Override
    public final void init(IFbAdListener listener)  {
        // Only items created after this call get the listener; existing items keep the one they
        // were built with.
        mListener = listener;
    }

    final synchronized FbAdItem getItem(String id, String scene) {
        // Keyed only by id: the scene given at first use sticks, and later scenes are ignored for
        // that id.
        FbAdItem adItem = mMapAdItem.get(id);
        if (adItem == null) {
            adItem = new FbAdItem(id, scene, mListener);
            mMapAdItem.put(id, adItem);
        }
        return adItem;
    }
}
