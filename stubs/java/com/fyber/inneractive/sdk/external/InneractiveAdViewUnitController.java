// Stand-in for Fyber Marketplace's InneractiveAdViewUnitController: binds a plain placeholder view and reports the impression.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener listener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a blank view rather than rendering an ad, then reports the impression.
     */
    public void bindView(ViewGroup container) {
        container.addView(new View(container.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdImpression(spot);
        });
    }
}
