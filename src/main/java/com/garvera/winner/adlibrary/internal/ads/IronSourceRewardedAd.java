/*
 * Shows an ironSource rewarded video through the static IronSource API. Demand-only mode works per
 * instance id, while mediated mode uses the global availability check and passes instanceId to
 * showRewardedVideo. The ad counts as used once shown or once the matching availability check
 * fails.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.garvera.winner.adlibrary.AdInstance;

public class IronSourceRewardedAd implements AdInstance {
    private boolean demandOnly = false;
    private String instanceId;
    private boolean shown = false;

    public IronSourceRewardedAd(String instanceId, boolean demandOnly) {
        this.instanceId = instanceId;
        this.demandOnly = demandOnly;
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
        // Marks shown only when the availability check passes, so an unavailable call leaves the
        // flag false and shows nothing.
        if (demandOnly) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
                shown = true;
            }
        } else {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(instanceId);
                shown = true;
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getPlatform() {
        // "isdl" marks demand-only instances; mediated ones report "ironsource".
        return demandOnly? "isdl" : "ironsource";
    }

    @Override
    public boolean isUsed() {
        // In mediated mode the check is global, so this instance stays unused while any rewarded
        // video is available.
        return shown? true: (demandOnly? !IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId) : !IronSource.isRewardedVideoAvailable());
    }

    @Override
    public String getAdId() {
        return instanceId;
    }


}
