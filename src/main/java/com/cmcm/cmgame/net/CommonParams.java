/*
 * Builds the JSON body that HttpClient.newRequest gives each request. It holds a channel_id array
 * and a common object with the uid, token, app id and a fresh request id. A JSON error is logged,
 * and whatever was added before it is still returned.
 */
package com.cmcm.cmgame.net;

import android.util.Log;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.utils.AppConfig;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonParams {

    public static String buildCommonParams() {
        JSONObject params = new JSONObject();
        try {
            JSONArray channelArray = new JSONArray();
            channelArray.put("cmcp");
            params.put("channel_id", channelArray);

            JSONObject commonParams = new JSONObject();
            commonParams.put("uid", String.valueOf(AppConfig.getUid()));
            commonParams.put("token", AccountManager.getToken());
            commonParams.put("app_id", AppConfig.getAppId());
            commonParams.put("request_id", generateRequestId());

            params.put("common", commonParams);
        } catch (Exception e) {
            Log.e("GameData", "build params error", e);
        }

        return params.toString();
    }

    /**
     * Hex milliseconds, a dash, then a hex non-negative random int; for example, time 255 and
     * random 16 give ff-10.
     */
    private static String generateRequestId() {
        return Long.toHexString(System.currentTimeMillis()) +
                "-" +
                Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }
}
