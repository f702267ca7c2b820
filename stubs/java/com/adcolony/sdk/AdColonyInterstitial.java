// Stand-in for AdColony's AdColonyInterstitial: a show reports opened, rewarded (for a rewarded request), closed.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyRewardListener rewardListener;
    private AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyRewardListener rewardListener) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewardListener = rewardListener;
    }

    public boolean show() {
        if (used) return false;
        used = true;
        AdColony.post(() -> {
            AdColonyInterstitialListener l = listener;
            if (l != null) l.onOpened(this);
            if (rewardListener != null) rewardListener.onReward(new AdColonyReward());
            if (l != null) l.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        used = true;
        return true;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * True after a show or a destroy; this stub has no time-based expiry, unlike AdColony ads,
     * which expire after a while.
     */
    public boolean isExpired() {
        return used;
    }

    public String getZoneID() {
        return zoneId;
    }
}
