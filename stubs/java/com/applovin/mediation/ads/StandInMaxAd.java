// Stand-in for AppLovin MAX's loaded-ad object: an ad unit id served by the stand-in network.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;

class StandInMaxAd implements MaxAd {
    private final String adUnitId;

    StandInMaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }
}
