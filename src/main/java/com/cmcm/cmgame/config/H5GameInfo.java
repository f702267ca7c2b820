/*
 * Gson model of one HTML5 game's URLs, versions, channel and reward video id. buildGameUrl turns
 * the stored game URL into the address to load. It swaps the fixed host prefix for the
 * winner.api.url system property when that is set, rewrites an existing region parameter to
 * AppConfig's region, and appends the platform, appid and luckytime parameters.
 */
package com.cmcm.cmgame.config;

import android.util.Log;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.utils.AppConfig;
import com.google.gson.annotations.SerializedName;

public class H5GameInfo {
    @SerializedName("h5_game_url")
    private String h5GameUrl;

    @SerializedName("pkg_root_url")
    private String pkgRootUrl;

    @SerializedName("h5_game_ver")
    private String h5GameVer;

    @SerializedName("pkg_ver")
    private String pkgVer;

    @SerializedName("game_channel_id")
    private String gameChannelId;

    @SerializedName("rewardvideoid")
    private String rewardVideoId;

    @SerializedName("back_position")
    private int backPosition;

    public final String buildGameUrl() {
        String parameters = "&platform=" + CmGameSdk.getChannel()
                + "&appid=" + AppConfig.getAppId()
                + "&luckytime=true";
        // add region.
        String region = "region=" + AppConfig.getRegion();
        // The game host of the bundled list is pointed by the setting winner.api.url.
        String url = h5GameUrl.replace("https://YOUR_GAME_HOST/", System.getProperty("winner.api.url", "https://YOUR_GAME_HOST/"))
                .replaceFirst("region=oversea", region);
        // Only the first region=cn or region=oversea is replaced, so both end up as AppConfig's
        // region.
        url = url.replaceFirst("region=cn", region);
        // With a region present, the parameters attach directly; otherwise the region is added
        // after & or ?. Example: a URL ending game?id=1 with region cn becomes
        // game?id=1&region=cn&platform=cm_api&appid=...&luckytime=true.
        if (url.contains("region=")) {
            Log.d("CmGameSdk", "game url : " + url);
            return url + parameters;
        }
        if (url.contains("?")) {
            return url + "&" + region + parameters;
        }
        return url + "?" + region + parameters;
    }

    public final String getH5GameVer() {
        return h5GameVer;
    }

    public final String getPkgVer() {
        return pkgVer;
    }

    public final String getRewardVideoId() {
        return rewardVideoId;
    }
}
