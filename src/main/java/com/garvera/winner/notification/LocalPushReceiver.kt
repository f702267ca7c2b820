package com.garvera.winner.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Target of the AlarmManager alarms set by PushNotificationManager. The alarm's action names the
 * push ("timingpush930", "lottopush", ...); LocalPushWorker delivers the same actions, and
 * onPushReceived drops a second delivery on the same day.
 */
class LocalPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        PushNotificationManager.onPushReceived(intent?.action ?: "")
    }
}
