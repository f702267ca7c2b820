/*
 * Shows an ironSource interstitial through the static IronSource API in one of two modes fixed at
 * construction. Demand-only mode checks and shows by instance id. The mediated mode checks a
 * single global readiness and passes instanceId to showInterstitial. The ad counts as used once
 * shown or once the SDK no longer reports it ready.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.garvera.winner.adlibrary.AdInstance;

public class IronSourceInterstitialAd implements AdInstance {
    private boolean demandOnly = false;
    private String instanceId;
    private boolean shown = false;

    public IronSourceInterstitialAd(String instanceId, boolean demandOnly) {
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
        // shown is set only after the ready check passes; a call while not ready does nothing,
        // though isUsed() then still reports true.
        if (demandOnly) {
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
                shown = true;
            }
        } else {
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial(instanceId);
                shown = true;
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getPlatform() {
        // Demand-only instances report "isdl", so both modes are told apart by platform name.
        return demandOnly? "isdl" : "ironsource";
    }

    @Override
    public boolean isUsed() {
        // In mediated mode readiness is global, so any loaded interstitial keeps this one unused
        // until it is shown.
        return shown || (demandOnly? !IronSource.isISDemandOnlyInterstitialReady(instanceId) : !IronSource.isInterstitialReady());
    }

    @Override
    public String getAdId() {
        return instanceId;
    }


}
