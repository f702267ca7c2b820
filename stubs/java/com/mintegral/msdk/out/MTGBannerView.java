// Stand-in for Mintegral's MTGBannerView: a plain placeholder banner view that reports loaded and shown.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private BannerAdListener listener;
    private boolean released;

    public MTGBannerView(Context context) {
        super(context);
    }

    /**
     * This stub ignores the size and ids, unlike Mintegral, which sets up the banner from them.
     */
    public void init(BannerSize size, String placementId, String unitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || released) return;
            listener.onLoadSuccessed();
            listener.onLogImpression();
        });
    }

    public void release() {
        released = true;
        listener = null;
    }
}
