// Stand-in for Vungle's VungleNativeAd: renders a plain placeholder view and reports the ad started.
package com.vungle.warren;

import android.view.View;

public class VungleNativeAd {
    private final String placementId;
    private final PlayAdCallback callback;

    VungleNativeAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        Vungle.post(() -> {
            if (callback != null) callback.onAdStart(placementId);
        });
        return new View(Vungle.appContext);
    }
}
