/*
 * Keeps an ongoing notification whose custom collapsed and expanded layouts show one entry of the
 * configured resident notifications and the current coin count. onCreate filters the list, builds
 * the notification and posts it. Later intents to onStartCommand move to the next entry, refresh
 * the coins, or cancel or repost it. The two RemoteViews, the builder and currentType are shared,
 * so each refresh rewrites the same views and reposts under the same id. Posting happens only
 * while the config's ongoing flag and the "notificationOpen" preference (default true) are both
 * set.
 */
package com.garvera.winner.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.garvera.winner.R
import com.garvera.winner.common.AppGlobals
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.NotificationConfig
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.SplashActivity

class ForegroundService : Service() {

    private lateinit var notificationManager: NotificationManager
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Both views are created at construction, before onCreate runs, so AppGlobals must already
     * hold the application.
     */
    private val expandedViews =
        RemoteViews(
            AppGlobals.getApplication().packageName,
            R.layout.notification_foreground,
        )
    private val collapsedViews =
        RemoteViews(
            AppGlobals.getApplication().packageName,
            R.layout.notification_foreground_small,
        )
    /**
     * Index into resident_notifications of the entry shown. It wraps to 0 in the "refresh"
     * command.
     */
    private var currentType = 0
    private val TAG = "ForegroundService"

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val notificationList = ConfigManager.getInstance().notificationConfig.resident_notifications
        // Unless saving_pot_status is 1, entries with game_id "piggybank" are removed in place
        // from the list the config returns. This happens before any indexing, so the list must
        // still hold an entry at currentType.
        if (HomeDataManager.getInstance().status.saving_pot_status != 1) {
            notificationList.removeAll { it.game_id == "piggybank" }
        }

        val channelId = "LuckyTimeOngoing"
        // Channels exist only from API 26. A null sound makes the channel silent, and no badge is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Lucky Time Ongoing", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setShowBadge(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
        // Content text and ticker are set only here. Later refreshes change the RemoteViews the
        // builder holds, not these strings.
        notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.push)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(notificationList[currentType].name)
            .setTicker(notificationList[currentType].name)
            .setCustomContentView(collapsedViews)
            .setCustomBigContentView(expandedViews)
            .setOngoing(true)

        // The views must carry their text and click intents before build() is called.
        updateViews(notificationList)
        val open = ConfigManager.getInstance().notificationConfig.ongoing_notification
        val preNotificationFlag = AppPreferences.getInstance().getBoolean("notificationOpen", true)
        if (open && preNotificationFlag) {
            try {
                // Id 257 is reused by updateNotification and cancel, so each later post replaces
                // this one. A failure to post is swallowed and skips the analytics event.
                notificationManager.notify(257, notificationBuilder.build())
                AnalyticsTracker.logEvent(
                    "ga_pv_show_notificationbar",
                    notificationList[currentType].name)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 准备好要显示的view
     */
    private fun updateViews(notificationList: MutableList<NotificationConfig.ResidentNotification>) {
        // set the intent
        var activityIntent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK starts SplashActivity in a fresh task, clearing that
        // task's activities.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both PendingIntents use request code 0. If their Intents were equal, FLAG_UPDATE_CURRENT
        // would let the second overwrite the first's extras. The appended "1000" makes this action
        // longer than the coins intent's action, so the two never match, even within the same
        // millisecond.
        activityIntent.action = System.currentTimeMillis().toString() + "1000"
        activityIntent.putExtra("FromNotification", -1)
        activityIntent.putExtra("isOngoing", true)
        activityIntent.putExtra("clickAction", "ga_bu_click_notificationbar")
        activityIntent.putExtra("notificationText", notificationList[currentType].name)
        activityIntent.putExtra("resident", 1)
        activityIntent.putExtra("notificationGameId", notificationList[currentType].game_id)
        activityIntent.putExtra("notificationType", notificationList[currentType].type)
        var pendingIntent = PendingIntent.getActivity(this,
            0,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)
        // A tap anywhere on the root opens the current entry's game id and type.
        collapsedViews.setOnClickPendingIntent(R.id.rootView,
            pendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.rootView,
            pendingIntent)
        LogUtils.debugTagged(TAG, "data = " + notificationList[currentType].name)

        // set the intent
        activityIntent = Intent(this, SplashActivity::class.java)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activityIntent.action = System.currentTimeMillis().toString()
        activityIntent.putExtra("FromNotification", -1)
        activityIntent.putExtra("isOngoing", true)
        activityIntent.putExtra("clickAction", "ga_bu_click_notificationbar")
        activityIntent.putExtra("notificationText", "scratch")
        activityIntent.putExtra("resident", 1)
        activityIntent.putExtra("notificationGameId", "scratch")
        activityIntent.putExtra("notificationType", "game")

        pendingIntent = PendingIntent.getActivity(this,
            0,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)
        // The get-coins area always opens the fixed "scratch" game, whatever currentType is.
        collapsedViews.setOnClickPendingIntent(R.id.linearLayoutGetCoins,
            pendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.linearLayoutGetCoins,
            pendingIntent)

        // The icon is chosen from the entry's name, not its game id.
        collapsedViews.setImageViewResource(R.id.imageView, getIconForName(notificationList[currentType].name))
        expandedViews.setImageViewResource(R.id.imageView, getIconForName(notificationList[currentType].name))
        collapsedViews.setTextViewText(R.id.textView, notificationList[currentType].name)
        expandedViews.setTextViewText(R.id.textView, notificationList[currentType].name)
        val bean = HomeDataManager.getInstance().status
        // If the status is null, the coin text keeps its previous value.
        bean?.apply {
            LogUtils.debugTagged(TAG, "data = $coin")
            collapsedViews.setTextViewText(R.id.textViewCoin, "$coin")
            expandedViews.setTextViewText(R.id.textViewCoin, "$coin")
        }
    }

    /**
     * When the ongoing flag is off, every command is ignored. START_STICKY lets the system
     * recreate the service with a null intent, which the null check skips.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!ConfigManager.getInstance().notificationConfig.ongoing_notification) {
            return START_STICKY
        }

        if (intent != null) {
            when(intent.action) {
                "refresh" -> {
                    val count = ConfigManager.getInstance().notificationConfig.resident_notifications.size
                    // Cycles the shown entry; with 3 entries, currentType goes 0→1→2→0. The count
                    // is read from the config each time, so if currentType is 5 and the list now
                    // holds 3, it resets to 0.
                    currentType = if (currentType < count - 1) currentType + 1 else 0
                    updateNotification()
                }
                "refreshCoin" -> {
                    updateNotification()
                }
                "updateNotificationStatus" -> {
                    // When the preference is off, the posted notification is removed. Otherwise
                    // updateNotification rebuilds and reposts it.
                    val resident = AppPreferences.getInstance().getBoolean("notificationOpen", true)
                    if (!resident) {
                        try {
                            notificationManager.cancel(257)
                        } catch (e: Exception) {
                        }
                    } else {
                        updateNotification()
                    }
                }
                else -> {

                }
            }
        }

        return START_STICKY
    }


    /**
     * The "refresh" and "refreshCoin" commands reach this without checking the preference, so both
     * flags are checked again here. The shared views are rewritten for currentType and reposted
     * under id 257, replacing the visible notification.
     */
    private fun updateNotification() {
        val open = ConfigManager.getInstance().notificationConfig.ongoing_notification
        val preNotificationFlag = AppPreferences.getInstance().getBoolean("notificationOpen", true)
        if (open && preNotificationFlag) {
            val notificationList = ConfigManager.getInstance().notificationConfig.resident_notifications
            updateViews(notificationList)
            try {
                notificationManager.notify(257, notificationBuilder.build())
                AnalyticsTracker.logEvent(
                    "ga_pv_pushrecommend_show",
                    ConfigManager.getInstance().notificationConfig.resident_notifications[currentType].name)
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Binding is refused; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Matches the entry's display name exactly and case-sensitively. A null or unlisted name gets
     * the default icon.
     */
    private fun getIconForName(name: String?): Int {
        return when (name) {
            "Bank" -> R.mipmap.piggy_notification
            "egg" -> R.mipmap.egg_notification
            "lotto" -> R.mipmap.lotto_notification
            "wheel" -> R.mipmap.wheel_notification
            "knife" -> R.mipmap.knife_notification
            "invite" -> R.mipmap.invite_notification
            "prize" -> R.mipmap.slot_notification
            else -> R.mipmap.default_notification
        }
    }

    companion object
}
