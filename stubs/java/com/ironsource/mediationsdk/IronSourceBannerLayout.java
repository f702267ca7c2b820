// Stand-in for ironSource's IronSourceBannerLayout: a plain placeholder banner view.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * The view stays empty in this stub, unlike ironSource's, which shows the ad.
     */
    void loaded() {
        if (listener != null) listener.onBannerAdLoaded();
    }
}
