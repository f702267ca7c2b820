/*
 * Fetches a new ad configuration from the server and keeps it current with a repeating alarm.
 * scheduleAlarm arms a wake-up broadcast to AlarmReceiver at the interval taken from the current
 * config, then requests at once. requestConfig sends the module id, the app version code, the
 * current file_version and the numeric user id. On success the config is set in AdConfigManager,
 * AdManager is told to refresh, and the JSON is written to the ad_config.json that loadConfig
 * reads on the next launch. Every outcome except error code 9029 records a ga_newconfig_get
 * analytics event.
 */
package com.garvera.winner.adlibrary.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

public class AdConfigUpdater {
    private AdConfigUpdater() {
    }

    private static class InstanceHolder {
        public static AdConfigUpdater INSTANCE = new AdConfigUpdater();
    }

    public static AdConfigUpdater getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Falls back to 0 if the package lookup throws NameNotFoundException.
     */
    public int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void requestConfig(Context context) {//请求新广告配置表
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("module_id", 1);
        map.put("pkg_ver", getVersionCode(context));
        map.put("file_version", AdConfigManager.getInstance().getConfig().file_version);
        long userIdInt = 0;
        try {
            // A user id that cannot be parsed as a long, or a throw while getting it, is sent as
            // 0.
            userIdInt = Long.parseLong(AdManager.getInstance().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("user_id", userIdInt);

        ApiClient.getApiService().getAdConfig(map)
                .onSuccess((bean) -> saveConfig(context, bean))
                .onError((error) -> onConfigError(error))
                .execute();
    }

    /**
     * The new config is set in memory and AdManager is refreshed before the disk write, so a
     * failed write only loses the cached copy for the next launch. The JSON is pretty-printed and
     * keeps null fields, and it must stay parseable as AdConfigBean.AdConfig because loadConfig
     * reads it back.
     */
    private static void saveConfig(Context context, AdConfigBean bean) throws Exception {
        String json = new GsonBuilder().setPrettyPrinting().serializeNulls().create()
                .toJson(bean.advertising_config, bean.advertising_config.getClass());
        AdConfigManager.getInstance().setConfig(bean.advertising_config);
        AdManager.getInstance().refreshConfig();

        FileOutputStream os = null;
        try {
            // openFileOutput with MODE_PRIVATE replaces the whole file in the app's files
            // directory, the same path that loadConfig builds from getFilesDir().
            os = context.openFileOutput("ad_config.json", Context.MODE_PRIVATE);
            os.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        WeakHashMap<String, String> event = new WeakHashMap<>();
        // way "1" marks a successful fetch here; onConfigError sends way "2" for a failure.
        event.put("way", "1");
        event.put("value", "2");
        AnalyticsTracker.track("ga_newconfig_get", event);
        AdLog.error("update ad config: success");

    }

    private static void onConfigError(ApiException e) throws Exception {
        // Code 9029 is treated as an unchanged config: it is logged only, with no analytics event.
        if (e.getCode() == 9029) {
            AdLog.error("update ad config: no change");
        } else {
            WeakHashMap<String, String> event = new WeakHashMap<>();
            event.put("way", "2");
            event.put("value", "2");
            AnalyticsTracker.track("ga_newconfig_get", event);
            AdLog.error(String.format("update ad config failed: %d, %s", e.getCode(), e.getMsg()), e);
        }
    }

    public void refresh(Context context) {

        requestConfig(context);
    }

    public void scheduleAlarm(Context context) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_UPDATE_CONFIG");
        // Request code 0 with the same component and action yields the same PendingIntent on each
        // call, and FLAG_UPDATE_CURRENT updates it, so a later setRepeating replaces the earlier
        // alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // update_interval is taken as seconds. Example: 3600 gives 3,600,000 ms, so the first
        // broadcast comes one hour from now and then every hour.
        long interval = AdConfigManager.getInstance().getConfig().getUpdate_interval() * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval, interval, pendingIntent);

        // The alarm fires only after one interval, so a request is made now as well.
        refresh(context);
    }
}
