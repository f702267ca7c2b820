// Stand-in for Fyber Marketplace's ad spot: every request succeeds on the main thread; the spot stays ready until its ad is shown or it is destroyed.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

class StandInAdSpot implements InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener listener;
    private boolean ready;
    private boolean destroyed;

    @Override
    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    @Override
    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            ready = true;
            if (listener != null) listener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    @Override
    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return ready && !destroyed;
    }

    void markShown() {
        ready = false;
    }

    @Override
    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    @Override
    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
