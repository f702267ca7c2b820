// Stand-in for Vungle's VungleBanner: a plain placeholder view; rendering reports the ad started.
package com.vungle.warren;

import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final PlayAdCallback callback;

    VungleBanner(String placementId, PlayAdCallback callback) {
        super(Vungle.appContext);
        this.placementId = placementId;
        this.callback = callback;
    }

    public void disableLifeCycleManagement(boolean disable) {
    }

    public void renderAd() {
        Vungle.post(() -> {
            if (callback != null) callback.onAdStart(placementId);
        });
    }
}
