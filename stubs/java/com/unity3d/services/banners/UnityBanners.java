// Stand-in for Unity Ads 3.x's UnityBanners: a banner load delivers a plain placeholder view and reports it shown.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void destroy() {
    }

    public static void loadBanner(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IUnityBannerListener l = listener;
            if (l == null) return;
            l.onUnityBannerLoaded(placementId, new View(activity));
            l.onUnityBannerShow(placementId);
        });
    }
}
