/*
 * Mutable holder of the app id, channel id and region that CmGameSdk.init copies into AppConfig.
 * Each starts empty, and init throws IllegalArgumentException when the app id is empty.
 */
package com.cmcm.cmgame.config;

import com.cmcm.cmgame.provider.account.AccountInfo;

public class SdkConfig {
    private String appId = "";
    private String channelId = "";
    private String region = "";
    private AccountInfo accountInfo = new AccountInfo();

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String s) {
        appId = s;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
