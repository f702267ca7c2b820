// Stand-in for innosdk's InnoMain: collects a device-info token ("tk") as a JSON string of plain device facts.
package com.sylelix.innosdk.pb;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public final class InnoMain {
    private InnoMain() {
    }

    public static String loadInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            info.put("pkg", context.getPackageName());
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("ts", System.currentTimeMillis());
        } catch (JSONException ignored) {
            // put() only fails for non-finite numbers
        }
        return info.toString();
    }
}
