/*
 * Wraps a Mintegral rewarded video handler as an AdInstance without a base class, so it keeps its
 * own shown flag. show() delegates to showAd(), and the ad counts as used once shown or once the
 * handler is missing or not ready.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.common.utils.LogUtils;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

public class MintegralRewardedAd implements AdInstance {

    /**
     * Package-private and set only by showAd() after a successful ready check.
     */
    boolean shown = false;
    private MTGRewardVideoHandler handler;
    private String placementId;

    public MintegralRewardedAd(MTGRewardVideoHandler ad, String placementId) {
        LogUtils.errorTagged("MintegralRewardAd","adId"+placementId);
        this.handler = ad;
        this.placementId = placementId;
    }

    /**
     * Guards against a null handler and shows only when ready, so callers may call it repeatedly
     * without effect until a load completes.
     */
    public void showAd() {
        if (null != handler && handler.isReady()) {
            handler.show("1");
            shown = true;
        }
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void show(Activity activity) {
        // The activity is not passed on; the Mintegral handler shows without it.
        showAd();
    }

    @Override
    public void destroy() {
        // Detaches the listener but keeps the handler, so readiness checks in isUsed() still run
        // afterwards.
        if (handler != null) {
            handler.setRewardVideoListener(null);
        }
    }

    @Override
    public String getPlatform() {
        return "mintegral";
    }

    @Override
    public boolean isUsed() {
        // Logs the flag on every call, so frequent polling adds a debug line each time.
        AdLog.debug("shown:" + shown);
        return shown || null == handler || !handler.isReady();
    }

    @Override
    public String getAdId() {
        return placementId;
    }


}
