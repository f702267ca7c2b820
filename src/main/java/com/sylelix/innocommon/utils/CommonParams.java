/*
 * Registers an upload task with the shared UploadScheduler from the app's main process only, and
 * builds the parameter map of app and device details. init compares the package name with the name
 * of the current process, so a differently named process skips registration. getCommonParams
 * copies GlobalState.extraParams first and then writes the fixed keys, so a fixed key overrides an
 * extra parameter of the same name.
 */
package com.sylelix.innocommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.sylelix.innocommon.config.GlobalState;
import com.sylelix.innocommon.task.UploadTask;
import com.sylelix.innocommon.utils.upload.UploadScheduler;

import java.util.Map;
import java.util.WeakHashMap;

public class CommonParams {
    public static void init(Context c, UploadTask callback) {
        // The main process carries the package name; a null process name never equals it, so that
        // case also skips registration.
        if (c.getApplicationInfo().packageName.equals(getCurrentProcessName(c.getApplicationContext()))) {
            register(c, callback, 0);
        }
    }

    public static void register(Context context, UploadTask enqueueCallback, int dumb) {
        UploadScheduler.getInstance().enqueue(enqueueCallback);
    }

    public static Map getCommonParams(Context c) {
        WeakHashMap params = new WeakHashMap();
        try {
            // Extra parameters go in first so the fixed keys written below win on a name clash.
            if (GlobalState.extraParams != null && GlobalState.extraParams.size() > 0) {
                params.putAll(GlobalState.extraParams);
            }
            params.put("@_app_version", DeviceInfo.getAppVersion(c));
            params.put("@_sdk_version", GlobalState.sdkVersion);
            params.put("@_imei", DeviceInfo.getImei(c));
            params.put("@_android_id", DeviceInfo.getAndroidId(c));
            params.put("@_user_id", DeviceInfo.settings.userId);
            params.put("@_channel", DeviceInfo.settings.channel);
            params.put("@_brand", Build.BRAND);
            params.put("@_model", Build.MODEL);
            params.put("@_os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("networkType", DeviceInfo.getNetworkType(c));
            params.put("ip", DeviceInfo.getIpAddress(c));
            // Latitude and longitude are always sent as empty strings.
            params.put("lat", "");
            params.put("lng", "");
            params.put("carrier", DeviceInfo.getCarrier(c));
            params.put("vpnStatus", String.valueOf(DeviceInfo.getVpnStatus()));
            params.put("language", DeviceInfo.getLanguage(c));
            params.put("capacity", DeviceInfo.getRomCapacity());
            params.put("available", DeviceInfo.getRomAvailable());
            params.put("ram", String.valueOf(DeviceInfo.getTotalRam(c)));
            params.put("@_ac_openid", DeviceInfo.settings.acOpenId);
            params.put("resolution", DeviceInfo.getResolution());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return params;
    }

    /**
     * Finds the entry in the running-process list whose pid matches this process; returns null
     * when there is no ActivityManager or no match.
     */
    public static String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == myPid) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }
}
