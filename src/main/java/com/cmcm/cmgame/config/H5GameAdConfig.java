/*
 * Gson model of two ad delay settings; each keeps its initializer default, 2 and 1, when the JSON
 * omits its key.
 */
package com.cmcm.cmgame.config;

import com.google.gson.annotations.SerializedName;

public class H5GameAdConfig {
    @SerializedName("firstinteractiondelay")
    private int firstInteractionDelay = 2;

    @SerializedName("dailydelay")
    private int dailyDelay = 1;

    public final int getFirstInteractionDelay() {
        return firstInteractionDelay;
    }

    public final int getDailyDelay() {
        return dailyDelay;
    }
}
