/*
 * Logs an analytics event when it receives a broadcast whose action equals the fixed
 * shortcut-created success string, and ignores null intents and any other action.
 */
package com.garvera.winner.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvera.winner.common.AnalyticsTracker;

public class ShortCallBackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("com.lucky.app.winner.CREATE_CUT.SUCCESS".equals(intent.getAction())) {
                // Records "Icon_created" with the value "1" each time the matching broadcast
                // arrives, so repeated broadcasts are counted again.
                AnalyticsTracker.logEvent("Icon_created","1");
            }
        }
    }
}
