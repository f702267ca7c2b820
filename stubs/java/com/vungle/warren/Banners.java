// Stand-in for Vungle's Banners: banner loads succeed; the banner is a placeholder view.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public class Banners {
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.post(() -> {
            if (callback == null) return;
            if (!Vungle.isInitialized()) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
            } else {
                callback.onAdLoad(placementId);
            }
        });
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return new VungleBanner(placementId, callback);
    }
}
