package com.elrozo.virtual.client.ad;

import android.content.Context;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.elrozo.virtual.client.VClient;
import com.elrozo.virtual.helper.utils.Reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one Facebook interstitial ad for a placement id, reached by reflection through the hosted
 * app's class loader, and caches at most one loaded ad.
 */
public class FbAdItem {

    private Class classInterstitialAdListener;
    private IFbAdListener mClientListener;
    boolean mIsLoading = false;
    Handler mHandler = new Handler(Looper.getMainLooper());
    private Object interstitialAd;
    private InsertAdWrapper mCacheInsertAdWrapper;
    private String posId;
    private String scene;
    private Context mContext;

    public FbAdItem(String posId, String scene, IFbAdListener clientListener) {
        this.posId = posId;
        this.scene = scene;
        this.mClientListener = clientListener;
        mContext = VClient.get().getCurrentApplication().getApplicationContext();
        initAd();
    }

    private void initAd() {
        try {
            classInterstitialAdListener = Class.forName("com.facebook.ads.InterstitialAdListener", true, mContext.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // If the listener interface class failed to load above, the proxy below cannot be built,
        // so construction fails here.
        interstitialAd = InterstitialAd.ctor.newInstance(mContext, posId);
        // Forward every InterstitialAdListener callback to the AdListener method of the same name
        Object value = Proxy.newProxyInstance(mContext.getClassLoader(),
                new Class[]{classInterstitialAdListener},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Callback methods of the ad SDK map onto AdListener methods by name and
                        // argument count; a callback AdListener lacks makes this call fail inside
                        // the SDK's dispatch.
                        Reflect.on(listener).call(method.getName(), args);
                        return null;
                    }
                });
        Reflect.on(interstitialAd).call("setAdListener", value);
    }

    public void preLoad() {
        // Only one load is in flight at a time; the flag is cleared by onAdLoaded, onError or the
        // timeout.
        if (mIsLoading) {
            return;
        }
        if (interstitialAd == null) {
            return;
        }
        // A cached ad younger than 55 minutes makes a new load unnecessary; the client hears that
        // it is loaded, as after a fresh load, so a show that waits for it goes ahead.
        if (mCacheInsertAdWrapper != null && mCacheInsertAdWrapper.isEnable()) {
            callListener("onAdLoaded", posId, scene);
            return;
        }
        mIsLoading = true;

        if (mClientListener != null) {
            try {
                mClientListener.onStartLoad(posId, scene);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                VClient.get().getCrashHandler().handleSpecException(throwable);
            }
        }

        // After 20 seconds without a result the loading flag is cleared so a later preLoad can
        // retry; a late callback still updates the cache.
        mHandler.postDelayed(mTimeoutRunnable, 20000);

        InterstitialAd.loadAd.call(interstitialAd);

    }

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = false;
            mHandler.removeCallbacks(this);
        }
    };


    public boolean show() {
        boolean success = false;
        // A cached ad is shown once and dropped; any other case starts a load and reports
        // onShowFailed, so the caller must call show again later.
        if (mCacheInsertAdWrapper != null && mCacheInsertAdWrapper.isEnable()) {
            InterstitialAd.show.call(mCacheInsertAdWrapper.getAd());
            mCacheInsertAdWrapper = null;
            success = true;
        } else {
            preLoad();

            try {
                // Unlike callListener this has no null or binder check; a null listener throws
                // here and goes to the crash handler.
                mClientListener.onShowFailed(posId, scene);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                VClient.get().getCrashHandler().handleSpecException(throwable);
            }

        }
        return success;
    }


    public boolean isBinderAlive(IInterface serviceInterface) {
        // Both checks must pass: isBinderAlive reports the remote process state, pingBinder makes
        // a round trip to it.
        return serviceInterface != null && serviceInterface.asBinder().isBinderAlive() && serviceInterface.asBinder().pingBinder();
    }

    /**
     * Calls are dropped silently when the client process is gone, so events from ads are lost
     * rather than queued.
     */
    public void callListener(String methodName, Object... args) {
        if (isBinderAlive(mClientListener)) {
            try {
                Reflect.on(mClientListener).call(methodName, args);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                VClient.get().getCrashHandler().handleSpecException(throwable);
            }
        }
    }

    AdListener listener = new AdListener();

    private static class InsertAdWrapper {
        Object ad;
        long time;

        public InsertAdWrapper(Object ad) {
            this.ad = ad;
            this.time = System.currentTimeMillis();
        }

        // A loaded ad is treated as usable for 55 minutes
        public boolean isEnable() {
            return System.currentTimeMillis() - time < TimeUnit.MINUTES.toMillis(55);
        }

        public Object getAd() {
            return ad;
        }
    }


    class AdListener {
        private AdListener() {
        }

        public void onInterstitialDisplayed(Object ad) {
            callListener("onInterstitialDisplayed", posId, scene);
        }

        public void onInterstitialDismissed(Object ad) {
            callListener("onInterstitialDismissed", posId, scene);
            // Dismissal starts loading the next ad so that a later show can succeed.
            preLoad();

        }

        public void onError(Object ad, Object error) {
            mIsLoading = false;
            mHandler.removeCallbacks(mTimeoutRunnable);
            callListener("onError", posId, scene, Reflect.on(error).call("getErrorCode").get(), Reflect.on(error).call("getErrorMessage").get());
        }

        public void onAdLoaded(Object ad) {
            mIsLoading = false;
            mHandler.removeCallbacks(mTimeoutRunnable);
            mCacheInsertAdWrapper = new InsertAdWrapper(ad);
            callListener("onAdLoaded", posId, scene);
        }

        public void onAdClicked(Object ad) {
            callListener("onAdClicked", posId, scene);
        }

        public void onLoggingImpression(Object ad) {
            callListener("onLoggingImpression", posId, scene);
        }
    }
}
