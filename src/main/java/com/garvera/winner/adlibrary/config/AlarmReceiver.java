/*
 * Filters broadcasts down to the update action and hands the refresh to the AdConfigUpdater
 * singleton.
 */
package com.garvera.winner.adlibrary.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvera.winner.adlibrary.internal.AdLog;

/**
 * Receives the repeating alarm set by AdConfigUpdater.scheduleAlarm and fetches the ad config
 * again.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_UPDATE_CONFIG = "ACTION_UPDATE_CONFIG";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or with another action are ignored, so only the update alarm
        // triggers a fetch.
        if (intent == null || !ACTION_UPDATE_CONFIG.equals(intent.getAction())) {
            return;
        }
        AdLog.info("alarm: update ad config");
        // Passes the application context, which outlives this broadcast call, to the refresh.
        AdConfigUpdater.getInstance().refresh(context.getApplicationContext());
    }
}
