// Stand-in for Fyber Marketplace's rewarded listener of full-screen ads.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
