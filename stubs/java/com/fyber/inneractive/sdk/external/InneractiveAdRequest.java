// Stand-in for Fyber Marketplace's InneractiveAdRequest: a request for a spot id; the options are ignored.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public void setUserParams(InneractiveUserConfig userConfig) {
    }

    public void setMuteVideo(boolean mute) {
    }
}
