package com.garvera.winner.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * Notification state the home screen refreshes on every resume.
 */
object NotificationHelper {

    /** The channel PushNotificationManager posts its local pushes to. */
    const val DEFAULT_CHANNEL_ID = "LuckyTimeDefault"

    /**
     * Makes sure the local-push channel exists (from API 26 a notification on a missing channel is
     * dropped) and sets the launcher badge to count. With 0 the user is in the app, so the local
     * pushes still on screen are removed too (their ids are the NotificationType ordinals); the
     * ongoing notification of ForegroundService (id 257) stays.
     */
    @JvmStatic
    fun refresh(context: Context, count: Int) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null
        ) {
            manager.createNotificationChannel(
                NotificationChannel(
                    DEFAULT_CHANNEL_ID,
                    "Lucky Time",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        if (count <= 0) {
            for (type in NotificationTrigger.NotificationType.values()) {
                manager.cancel(type.ordinal)
            }
        }
        BadgeCounter.update(context, count)
    }
}
