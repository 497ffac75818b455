// Stand-in for the Appnext SDK's com.appnext.banners.BannerView: a layout view that, on loadAd,
// fills itself with a blank banner on the main thread (nothing is fetched) and reports load and
// impression; a click on the banner reports a click.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private BannerListener bannerListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View blank = new View(getContext());
                blank.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerListener != null) {
                            bannerListener.onAdClicked();
                        }
                    }
                });
                removeAllViews();
                addView(blank, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(String.valueOf(getId()));
                    bannerListener.adImpression();
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
        bannerListener = null;
    }
}
