package com.sylelix.innocommon.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sylelix.innocommon.config.GlobalState;
import com.sylelix.innocommon.config.SdkConfig;
import com.sylelix.innocommon.utils.ActivityTracker;
import com.sylelix.innocommon.utils.BatteryReceiver;
import com.sylelix.innocommon.utils.CommonUtils;

/**
 * Holds the application context of the SDK.
 */
public class ContextHolder {
    private static Context context;

    /**
     * First call keeps the application context, starts a session and restores the event sequence
     * (saved every 10 events, so it continues 10 past the saved value), and registers the page
     * tracker and the battery receiver.
     */
    public static synchronized void init(Context c) {
        if (context != null || c == null) return;
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        try {
            long saved = Long.parseLong(CommonUtils.getPreferenceWithDefault(context, "@_seq", "0"));
            SdkConfig.eventSeq = saved + 10;
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
        GlobalState.sessionStartTime = SystemClock.elapsedRealtime();
        GlobalState.sessionId = CommonUtils.randomString(32);
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        context.registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static Context getContext() {
        return context;
    }
}
