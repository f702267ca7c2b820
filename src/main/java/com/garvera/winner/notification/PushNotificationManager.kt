/*
 * Schedules and shows the app's local reminder notifications. The schedule* methods set a daily or
 * one-off AlarmManager broadcast to LocalPushReceiver for each enabled push kind and, on API 23
 * and up, a matching WorkManager job that carries the same action string. onPushReceived takes
 * that action string, lets each action show at most once per calendar day, and hands off to a
 * show* method. Each show* method checks the shared gate canShowPush and the config, picks a
 * rotating text, and calls showNotification. showNotification posts the notification and records
 * the show time, per action and per day, in AppPreferences; later calls to onPushReceived and
 * canShowPush read these records.
 */
package com.garvera.winner.notification

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.garvera.winner.R
import com.garvera.winner.common.AppGlobals
import com.garvera.winner.common.AnalyticsTracker as Analytics
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.ForegroundMonitor
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.SplashActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object PushNotificationManager {

    /**
     * Enum ordinals serve as notification IDs, as the FromNotification extra, and for choosing the
     * image in showNotification. Time, tree and cover pushes all use mainTabType, so they share
     * one notification ID and replace each other.
     */
    private val scratchType = NotificationTrigger.NotificationType.SCRATCH.ordinal
    private val lottoType = NotificationTrigger.NotificationType.LottoList.ordinal
    private val wheelType = NotificationTrigger.NotificationType.WHEEL.ordinal
    private val mainTabType = NotificationTrigger.NotificationType.MainTab.ordinal

    /**
     * Java callers' entry for refreshing the local pushes after a state change. Guide2Dialog calls
     * it right after storing a new no_scratch_time, so the scratch push is set again from then.
     */
    object NotificationCenter {
        @JvmStatic
        fun updateNotification() {
            // Only the scratch push is rescheduled here, and scheduleScratchPush does nothing
            // unless scratch_enable is set and no_scratch_time plus three hours is still in the
            // future.
            scheduleScratchPush()
        }
    }

    /**
     * Each scheduler checks its own enable flag, so the master open flag is the only check made
     * here. Calling this again replaces the repeating alarms, because each PendingIntent matches
     * the earlier one by action. Periodic work that is already queued under the same name is kept,
     * because the KEEP policy is used.
     */
    fun scheduleAll() {
        if (!ConfigManager.getInstance().getNotificationConfig().open) {
            return
        }

        scheduleTimePush()
        scheduleLottoPush()
        scheduleScratchPush()
        scheduleTreePush()
        scheduleCoverPush()
    }

    fun scheduleAllDelayed() {
        if (!ConfigManager.getInstance().getNotificationConfig().open) {
            return
        }

        // AppStartTask runs ten seconds after this call on the main thread. The other pushes are
        // scheduled at once.
        AppGlobals.getMainHandler().postDelayed(AppStartTask, DateUtils.SECOND_IN_MILLIS * 10)
        scheduleAll()
    }

    /**
     * Shows the app-start push only if no activity has resumed within the ten-second delay. That
     * is, the process started without the user opening the UI.
     */
    private object AppStartTask : Runnable {
        override fun run() {
            val monitor = ForegroundMonitor.get()

            if (monitor.hasResumed()) {
                return
            }

            // The start is counted before the show gates, so the event is tracked even when no
            // notification follows.
            Analytics.trackEvent("ga_appstart_times")
            if (!canShowPush()) {
                return
            }

            val notificationConfig = ConfigManager.getInstance().getNotificationConfig()
            if (!notificationConfig.app_start) {
                return
            }

            val appStartHours = ConfigManager.getInstance().getNotificationConfig().app_start_hours
            val lastShowTime = AppPreferences.getInstance().getLong(
                "notificationShowTime_appstart",
                0L
            )
            // notificationShowTime_appstart is written by showNotification because the action is
            // "appstart". With app_start_hours = 12, a push shown at 08:00 blocks any further one
            // until 20:00.
            if (System.currentTimeMillis() - lastShowTime < TimeUtils.hoursToMillis(appStartHours)) {
                return
            }

            val nc = ConfigManager.getInstance().getNotificationConfig()
            val app_start_texts = nc.i18n.app_start_texts
            if (app_start_texts.isEmpty()) {
                return
            }

            // The random text and type 0 differ from the other pushes, which rotate texts through
            // nextPushText and pass an enum ordinal.
            showNotification(
                AppGlobals.getApplication(),
                app_start_texts.random(),
                0,
                "appstart"
            )
        }
    }

    /**
     * Each config value is one daily time: values of 100 or more are read as HHMM, smaller values
     * as a whole hour. 2030 becomes 20:30, 9 becomes 09:00 and 100 becomes 01:00.
     */
    fun scheduleTimePush() {
        if (!ConfigManager.getInstance().getNotificationConfig().time_enable) {
            return
        }

        val times = ConfigManager.getInstance().getNotificationConfig().time
        if (times.isEmpty()) {
            return
        }

        val alarmManager =
            AppGlobals.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        for (time in times) {
            val hour: Int
            val minute: Int
            if (time >= 100) {
                hour = time / 100
                minute = time % 100
            } else {
                hour = time
                minute = 0
            }

            // This Calendar uses the device's default time zone, so these times are local
            // wall-clock times. The lotto, tree and cover pushes below use UTC.
            val reminderTime = Calendar.getInstance()
            reminderTime[Calendar.HOUR_OF_DAY] = hour
            reminderTime[Calendar.MINUTE] = minute
            reminderTime[Calendar.SECOND] = 0

            // A time that has already passed today is moved to tomorrow. The Calendar is lenient
            // by default, so day 31 plus one rolls over into the next month.
            if (reminderTime.timeInMillis <= System.currentTimeMillis()) {
                reminderTime[Calendar.DAY_OF_MONTH] =
                    reminderTime[Calendar.DAY_OF_MONTH] + 1
            }

            LogUtils.debugFormatted("LocalPush", "timeCheck", hour, minute)

            val alarmIntent = Intent(
                AppGlobals.getApplication(),
                LocalPushReceiver::class.java
            )
            // The action holds the time value. Each configured time therefore gets its own
            // PendingIntent even though all use request code 0, since intents with different
            // actions do not match.
            alarmIntent.action = "timingpush$time"
            val pendingIntent = PendingIntent.getBroadcast(
                AppGlobals.getApplication(), 0,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, reminderTime.timeInMillis,
                AlarmManager.INTERVAL_DAY, pendingIntent
            )
            // On API 23 and up, a daily WorkManager job is also queued with the same action.
            // Either source can fire, and the once-per-day check in onPushReceived means only the
            // first one each day shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val compatRequest: PeriodicWorkRequest = PeriodicWorkRequest
                    .Builder(LocalPushWorker::class.java, 1, TimeUnit.DAYS)
                    .setInitialDelay(
                        reminderTime.timeInMillis - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS
                    )
                    .setInputData(Data.Builder().putString("action", "timingpush$time").build())
                    .build()
                // WorkManager.getInstance throws IllegalStateException when WorkManager has not
                // been set up. The alarm above is already set, so only the work request is lost.
                try {
                    WorkManager.getInstance(AppGlobals.getApplication())
                        .enqueueUniquePeriodicWork(
                            "timingpush$time", ExistingPeriodicWorkPolicy.KEEP,
                            compatRequest
                        )
                } catch (e: IllegalStateException) {
                    LogUtils.error("WorkManager not initialized.")
                }
            }
        }
    }

    fun scheduleLottoPush() {
        if (!ConfigManager.getInstance().getNotificationConfig()
                .lotto_enable
        ) {
            return
        }

        val alarmManager =
            AppGlobals.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The trigger is 02:30 UTC every day, whatever the device's time zone.
        val reminderTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        reminderTime[Calendar.HOUR_OF_DAY] = 2
        reminderTime[Calendar.MINUTE] = 30
        reminderTime[Calendar.SECOND] = 0

        if (reminderTime.timeInMillis <= System.currentTimeMillis()) {
            reminderTime[Calendar.DAY_OF_MONTH] = reminderTime[Calendar.DAY_OF_MONTH] + 1
        }

        val alarmIntent = Intent(AppGlobals.getApplication(), LocalPushReceiver::class.java)
        alarmIntent.action = "lottopush"
        val pendingIntent = PendingIntent.getBroadcast(
            AppGlobals.getApplication(), 0, alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, reminderTime.timeInMillis,
            AlarmManager.INTERVAL_DAY, pendingIntent
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val compatRequest: PeriodicWorkRequest = PeriodicWorkRequest
                .Builder(LocalPushWorker::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(
                    reminderTime.timeInMillis - System.currentTimeMillis(),
                    TimeUnit.MILLISECONDS
                )
                .setInputData(Data.Builder().putString("action", "lottopush").build())
                .build()
            try {
                // With KEEP, a lotto job that is already queued keeps its first initial delay and
                // period. The delay computed here only applies the first time.
                WorkManager.getInstance(AppGlobals.getApplication())
                    .enqueueUniquePeriodicWork(
                        "lottopush",
                        ExistingPeriodicWorkPolicy.KEEP,
                        compatRequest
                    )
            } catch (e: IllegalStateException) {
                LogUtils.error("WorkManager not initialized.")
            }
        }
    }

    fun scheduleScratchPush() {
        if (!ConfigManager.getInstance().getNotificationConfig().scratch_enable) {
            return
        }

        // no_scratch_time is a timestamp in milliseconds, and the push is due three hours after
        // it. If it was stored at 10:00 and it is now 11:30, remainingTime is 1.5 hours and the
        // alarm fires at 13:00.
        val lastScratchTime = AppPreferences.getInstance().getLong("no_scratch_time", 0)
        val threeHours = TimeUtils.hoursToMillis(3f)
        val remainingTime = lastScratchTime + threeHours - System.currentTimeMillis()
        // If the three hours have already passed, or the key is missing and reads as 0, nothing is
        // scheduled, and an alarm set earlier stays in place.
        if (remainingTime > 0) {
            val alarmManager =
                AppGlobals.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(AppGlobals.getApplication(), LocalPushReceiver::class.java)
            alarmIntent.action = "scratchpush"
            val pendingIntent = PendingIntent.getBroadcast(
                AppGlobals.getApplication(), 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // An alarm set for the same PendingIntent replaces the earlier one, and the work
            // below likewise replaces any earlier queued scratch work.
            alarmManager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remainingTime] =
                pendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This is a one-time job, unlike the other pushes, so it must be queued again each
                // time no_scratch_time changes. REPLACE drops the old delay in favour of the new
                // one.
                val compatRequest: OneTimeWorkRequest = OneTimeWorkRequest
                    .Builder(LocalPushWorker::class.java)
                    .setInitialDelay(remainingTime, TimeUnit.MILLISECONDS)
                    .setInputData(Data.Builder().putString("action", "scratchpush").build())
                    .build()
                try {
                    WorkManager.getInstance(AppGlobals.getApplication())
                        .enqueueUniqueWork(
                            "scratchpush",
                            ExistingWorkPolicy.REPLACE,
                            compatRequest
                        )
                } catch (e: IllegalStateException) {
                    LogUtils.error("WorkManager not initialized.")
                }
            }
        }
    }

    /**
     * The tree push is only scheduled once luckytree_played is true. If it is false, nothing is
     * cancelled, so an earlier alarm keeps running.
     */
    fun scheduleTreePush() {
        if (!ConfigManager.getInstance().getNotificationConfig().tree_enable) {
            return
        }
        val luckytree_played = AppPreferences.getInstance().getBoolean("luckytree_played", false)
        if (!luckytree_played) {
            return
        }
        val alarmManager =
            AppGlobals.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The trigger is midnight UTC every day.
        val reminderTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        reminderTime[Calendar.HOUR_OF_DAY] = 0
        reminderTime[Calendar.MINUTE] = 0
        reminderTime[Calendar.SECOND] = 0

        if (reminderTime.timeInMillis <= System.currentTimeMillis()) {
            reminderTime[Calendar.DAY_OF_MONTH] = reminderTime[Calendar.DAY_OF_MONTH] + 1
        }
        val alarmIntent = Intent(AppGlobals.getApplication(), LocalPushReceiver::class.java)
        alarmIntent.action = "treepush"
        val pendingIntent = PendingIntent.getBroadcast(
            AppGlobals.getApplication(), 0, alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, reminderTime.timeInMillis,
            AlarmManager.INTERVAL_DAY, pendingIntent
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val compatRequest: PeriodicWorkRequest = PeriodicWorkRequest
                .Builder(LocalPushWorker::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(
                    reminderTime.timeInMillis - System.currentTimeMillis(),
                    TimeUnit.MILLISECONDS
                )
                .setInputData(Data.Builder().putString("action", "treepush").build())
                .build()
            try {
                WorkManager.getInstance(AppGlobals.getApplication())
                    .enqueueUniquePeriodicWork(
                        "treepush",
                        ExistingPeriodicWorkPolicy.KEEP,
                        compatRequest
                    )
            } catch (e: IllegalStateException) {
                LogUtils.error("WorkManager not initialized.")
            }
        }
    }

    fun scheduleCoverPush() {
        if (!ConfigManager.getInstance().getNotificationConfig().not_cover_enable) {
            return
        }
        // The cover push is skipped on any local calendar day that matches the timestamp stored
        // under FCM_RECEIVE_TIME. Skipping does not cancel an alarm set on an earlier day.
        if (TimeUtils.isSameDay(AppPreferences.getInstance().getLong("FCM_RECEIVE_TIME", 0), System.currentTimeMillis())) {
            return
        }

        val alarmManager =
            AppGlobals.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // The trigger is 16:30 UTC every day.
        val reminderTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        reminderTime[Calendar.HOUR_OF_DAY] = 16
        reminderTime[Calendar.MINUTE] = 30
        reminderTime[Calendar.SECOND] = 0

        if (reminderTime.timeInMillis <= System.currentTimeMillis()) {
            reminderTime[Calendar.DAY_OF_MONTH] = reminderTime[Calendar.DAY_OF_MONTH] + 1
        }

        val alarmIntent = Intent(AppGlobals.getApplication(), LocalPushReceiver::class.java)
        alarmIntent.action = "coverpush"
        val pendingIntent = PendingIntent.getBroadcast(
            AppGlobals.getApplication(), 0, alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // 每天触发一次
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP, reminderTime.timeInMillis,
            AlarmManager.INTERVAL_DAY, pendingIntent
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This job uses the same delay and KEEP rules as the other periodic pushes.
            val compatRequest = PeriodicWorkRequest
                .Builder(LocalPushWorker::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(
                    reminderTime.timeInMillis - System.currentTimeMillis(),
                    TimeUnit.MILLISECONDS
                )
                .setInputData(Data.Builder().putString("action", "coverpush").build())
                .build()

            try {
                WorkManager.getInstance(AppGlobals.getApplication())
                    .enqueueUniquePeriodicWork(
                        "coverpush",
                        ExistingPeriodicWorkPolicy.KEEP,
                        compatRequest
                    )
            } catch (e: IllegalStateException) {
                LogUtils.error("WorkManager not initialized.")
            }
        }
    }

    /**
     * Expects one of the action strings set by the schedulers above. Any other string reaches no
     * branch and shows nothing.
     */
    fun onPushReceived(action: String) {
        // notificationShowTime_<action> is only written when showNotification posts successfully.
        // An action that failed or was gated can therefore try again on its next trigger the same
        // day.
        val hasShow = AppPreferences.getInstance().getLong("notificationShowTime_$action", 0L)
        if (TimeUtils.isSameDay(System.currentTimeMillis(), hasShow)) {
            return
        }
        LogUtils.debugTagged("LocalPush", "pushReceiveCheck")
        // A prefix match is used because the timing actions carry their configured time, for
        // example timingpush2030. Each time value has its own once-per-day record.
        if (action.startsWith("timingpush")) {
            showTimePush(action)
        } else if (action == "lottopush") {
            showLottoPush()
        } else if (action == "scratchpush") {
            showScratchPush()
        } else if (action == "treepush") {
            showTreePush()
        } else if (action == "coverpush") {
            showCoverPush()
        }
    }

    fun showTimePush(action: String) {
        LogUtils.debugFormatted("LocalPush", "showTimePush", action)
        if (!canShowPush()) {
            return
        }

        val opened = ConfigManager.getInstance().getNotificationConfig().time_enable
        LogUtils.debugFormatted("LocalPush", "showTimePush", opened)
        if (!opened) {
            return
        }

        val notif_config = ConfigManager.getInstance().getNotificationConfig()
        // The timed push draws its text from the app-start text list. Its rotation index is stored
        // under its own action key, so the two pushes do not share a position.
        val pushTexts = notif_config.i18n.app_start_texts
        LogUtils.debugFormatted("LocalPush", "showTimePush", pushTexts)
        if (pushTexts.isEmpty()) {
            return
        }

        showNotification(
            AppGlobals.getApplication(),
            nextPushText(action, pushTexts),
            mainTabType,
            action
        )
    }

    fun showLottoPush() {
        LogUtils.debugTagged("LocalPush", "showLottoPush")
        if (!canShowPush()) {
            return
        }

        val opened = ConfigManager.getInstance().getNotificationConfig().lotto_enable
        LogUtils.debugFormatted("LocalPush", "showLottoPush", opened)
        if (!opened) {
            return
        }
        val notif_config = ConfigManager.getInstance().getNotificationConfig()
        val pushTexts = notif_config.i18n.lotto_texts
        LogUtils.debugFormatted("LocalPush", "showLottoPush", pushTexts)
        if (pushTexts.isEmpty()) {
            return
        }
        val nc = ConfigManager.getInstance().getNotificationConfig()
        // Only the lotto push passes a title taken from config. All other pushes fall back to the
        // app name.
        val title = nc.i18n.lotto_title
        showNotification(
            AppGlobals.getApplication(),
            nextPushText("lottopush", pushTexts),
            lottoType,
            "lottopush",
            title
        )
    }

    fun showScratchPush() {
        LogUtils.debugTagged("LocalPush", "showScratchPush")
        if (!canShowPush()) {
            return
        }

        if (!ConfigManager.getInstance().getNotificationConfig().scratch_enable) {
            return
        }

        val notif_config = ConfigManager.getInstance().getNotificationConfig()
        val pushTexts = notif_config.i18n.scratch_texts
        if (pushTexts.isEmpty()) {
            return
        }

        // The scratch push is the only one that uses scratchType, which selects the scratch images
        // in showNotification.
        showNotification(
            AppGlobals.getApplication(),
            nextPushText("scratchpush", pushTexts),
            scratchType,
            "scratchpush"
        )
    }

    fun showTreePush() {
        LogUtils.debugTagged("LocalPush", "showTreePush")
        if (!canShowPush()) {
            return
        }
        val opened = ConfigManager.getInstance().getNotificationConfig().tree_enable
        LogUtils.debugFormatted("LocalPush", "showTreePush", opened)
        if (!opened) {
            return
        }

        val notif_config = ConfigManager.getInstance().getNotificationConfig()
        val pushTexts = notif_config.i18n.tree_texts
        LogUtils.debugFormatted("LocalPush", "showTreePush", pushTexts)
        if (pushTexts.isEmpty()) {
            return
        }

        showNotification(
            AppGlobals.getApplication(),
            nextPushText("treepush", pushTexts),
            mainTabType,
            "treepush"
        )
    }

    fun showCoverPush() {
        LogUtils.debugTagged("LocalPush", "showCoverPush")
        if (!canShowPush()) {
            return
        }

        val opened = ConfigManager.getInstance().getNotificationConfig().not_cover_enable
        LogUtils.debugFormatted("LocalPush", "showCoverPush", opened)
        if (!opened) {
            return
        }

        val notif_config = ConfigManager.getInstance().getNotificationConfig()
        val pushTexts = notif_config.i18n.not_cover_texts
        LogUtils.debugFormatted("LocalPush", "showCoverPush", pushTexts)
        if (pushTexts.isEmpty()) {
            return
        }

        showNotification(
            AppGlobals.getApplication(),
            nextPushText("coverpush", pushTexts),
            mainTabType,
            "coverpush"
        )
    }

    /**
     * Rotates through texts one by one, with a stored index per key. Precondition: texts is not
     * empty, because index 0 is read without a check. With 3 texts and a stored 2, it returns
     * texts[2] and stores 3. The next call finds 3 out of range, resets to 0 and returns texts[0].
     */
    private fun nextPushText(key: String, texts: Array<String>): String {
        var index = AppPreferences.getInstance().getInt("push_text_index_$key", 0)
        if (index < 0 || index >= texts.size) {
            index = 0
        }
        val text = texts[index]
        AppPreferences.getInstance().putInt("push_text_index_$key", index + 1)
        return text
    }

    /**
     * This is the shared gate for every shown push. The daily cap depends on how long ago the app
     * first ran. The master open flag must be set, the app must be in the background, and the
     * current hour must be outside the rest windows.
     */
    private fun canShowPush(): Boolean {
        // Reading the count also resets the stored counter to zero when the last show fell on a
        // different calendar day.
        val todayShowTimes = getTodayShowCount()
        val showDayMax = ConfigManager.getInstance().getNotificationConfig().day_max

        // The cap only applies when day_max has at least four entries. Otherwise the number shown
        // per day is not limited here. Entries are used for the first day, up to 3 days, up to 7
        // days, and after that.
        if (showDayMax.size >= 4) {
            val timeSinceFirstRun = System.currentTimeMillis() - getFirstRunTime()
            var max = 0
            // If the app first ran 2 days ago and day_max is [3,2,2,1], then max is 2 and a third
            // push today is refused. A max of 0 blocks all pushes in that period.
            if (timeSinceFirstRun <= DateUtils.DAY_IN_MILLIS * 1) {
                max = showDayMax[0]
            } else if (timeSinceFirstRun <= TimeUtils.daysToMillis(3f)) {
                max = showDayMax[1]
            } else if (timeSinceFirstRun <= TimeUtils.daysToMillis(7f)) {
                max = showDayMax[2]
            } else {
                max = showDayMax[3]
            }
            if (todayShowTimes >= max) {
                LogUtils.debugTagged("LocalPush", "limit: $max config: ${showDayMax.contentToString()}")
                return false
            }
        }

        val notificationConfig = ConfigManager.getInstance().getNotificationConfig()
        val open = notificationConfig.open
        val monitor = ForegroundMonitor.get()
        val inBackground = monitor.isInBackground()
        val isInPushRestTime = isInPushRestTime()

        LogUtils.debugFormatted(
            "LocalPush",
            "canShowPush",
            open,
            inBackground,
            isInPushRestTime
        )

        return open && inBackground && !isInPushRestTime
    }

    /**
     * The first call saves the current time, so the app's age starts counting from the first push
     * check, not from install.
     */
    private fun getFirstRunTime(): Long {
        var firstRunTime = AppPreferences.getInstance().getLong("firstRunTime", 0L)
        if (firstRunTime == 0L) {
            firstRunTime = System.currentTimeMillis()
            AppPreferences.getInstance().putLong("firstRunTime", firstRunTime)
        }
        return firstRunTime
    }

    /**
     * Every post cancels the notification with the same type ID first, so each type shows at most
     * one notification at a time. The title defaults to the app name string.
     */
    fun showNotification(
        context: Context,
        text: String,
        type: Int,
        action: String,
        title: String = context.getString(R.string.app_name)
    ) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(type)

        val cintent = Intent(context, SplashActivity::class.java)
        cintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The current time is used as the action, so each content intent differs from the one
        // before. The request code 0 and FLAG_ONE_SHOT PendingIntent therefore do not hand back an
        // earlier intent with old extras.
        cintent.setAction(System.currentTimeMillis().toString())
        cintent.putExtra("FromNotification", type)
        // SplashActivity receives the tracking event name for a tap, built from the action, along
        // with the type and the text.
        cintent.putExtra("clickAction", "ga_push_${action}_open")
        cintent.putExtra("notificationText", text)
        cintent.putExtra("resident", 2)
        var drawable: Int
        var drawable2: Int
        // Scratch and lotto get their own large icon and big picture. Every other type, including
        // the app-start type 0, uses the wheel images.
        if (type == scratchType ) {
            drawable = R.mipmap.noti_scratch
            drawable2 = R.mipmap.noti_scratch_big
        } else if (type == lottoType) {
            drawable = R.mipmap.noti_lotto
            drawable2 = R.mipmap.noti_lotto_big
        } else {
            drawable = R.mipmap.noti_wheel
            drawable2 = R.mipmap.noti_wheel_big
        }

        val contentIntent = PendingIntent.getActivity(
            AppGlobals.getApplication(), 0, cintent,
            PendingIntent.FLAG_ONE_SHOT
        )

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notification = NotificationCompat.Builder(context, "LuckyTimeDefault")
            .setSmallIcon(R.drawable.push_new)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, drawable))
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(
                        BitmapFactory.decodeResource(
                            context.resources,
                            drawable2
                        )
                    )
            )
            .setColor(-0x100ff0)
            .setAutoCancel(true)
            .setOngoing(false)
            .setTicker(text)
            .setContentIntent(contentIntent)
            .setContentTitle(title)
            .setContentText(text)
            .setSound(soundUri)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setNumber(1)
            .build()

        val manufacturer = android.os.Build.MANUFACTURER.lowercase(Locale.getDefault())
        // On devices whose manufacturer string matches, a vendor-specific field on the
        // notification is found by reflection and its message count is set to 1. Any failure is
        // ignored, and the notification is posted anyway.
        if (manufacturer.contains("xiaomi")) {
            try {
                val extraNotificationField =
                    notification.javaClass.getDeclaredField("extraNotification")
                val extraNotification = extraNotificationField[notification]
                val setMessageCountMethod =
                    extraNotification.javaClass.getDeclaredMethod(
                        "setMessageCount",
                        Int::class.javaPrimitiveType
                    )
                setMessageCountMethod.invoke(extraNotification, 1)
            } catch (e: Exception) {
            }
        }

        // Everything after notify is skipped if notify throws. In that case the per-action time
        // and the daily count are not updated, and neither the once-per-day check nor the daily
        // cap counts the attempt.
        try {
            manager.notify(type, notification)
            AppPreferences.getInstance().putLong(
                "notificationShowTime_$action",
                System.currentTimeMillis()
            )
            LogUtils.debugFormatted(
                "LuckyNotification",
                action,
                "received"
            )
            Analytics
                .trackEvent(
                    "ga_push_" + action + "_received",
                    text
                )
            // last_show_notifi_time is written before the count is read. getTodayShowCount then
            // sees today's date and returns the stored count instead of resetting it. A count from
            // an earlier day was already cleared by canShowPush.
            AppPreferences.getInstance().putLong(
                "last_show_notifi_time",
                System.currentTimeMillis()
            )
            AppPreferences.getInstance().putInt(
                "today_show_notifi_times",
                getTodayShowCount() + 1
            )

            // The badge is set to 1, not increased, just as setNumber(1) sets it on the
            // notification itself.
            BadgeCounter.update(context, 1)
        } catch (e: Exception) {
        }
    }

    /**
     * Compares the year and day of the year in the default time zone. A missing timestamp reads as
     * 0, which is 1970, so it always counts as another day. On a new day this method also writes 0
     * back, so the next increment starts from zero.
     */
    private fun getTodayShowCount(): Int {
        val lastShowTime = AppPreferences.getInstance().getLong("last_show_notifi_time", 0)
        val c = Calendar.getInstance()
        c.setTime(Date(lastShowTime))
        val currentDay = Calendar.getInstance()
        if (c[Calendar.YEAR] != currentDay[Calendar.YEAR] ||
            c[Calendar.DAY_OF_YEAR] != currentDay[Calendar.DAY_OF_YEAR]
        ) {
            AppPreferences.getInstance().putInt("today_show_notifi_times", 0)
            return 0
        }

        return AppPreferences.getInstance().getInt("today_show_notifi_times", 0)
    }

    private fun isInPushRestTime(): Boolean {
        // "HH" gives the local hour from 0 to 23. If it cannot be parsed, the hour becomes -1 and
        // rest time is ignored.
        val sdf = SimpleDateFormat("HH", Locale.US)
        var hour = 0
        try {
            hour = sdf.format(Date(System.currentTimeMillis())).toInt()
        } catch (e: NumberFormatException) {
            hour = -1
        }

        if (hour != -1) {
            val notificationConfig = ConfigManager.getInstance().getNotificationConfig()
            val push_rest_time = notificationConfig.push_rest_time
            // push_rest_time must hold at least two [start, end) hour pairs. With [[0,8],[22,24]],
            // 23:10 falls in rest time and 08:00 does not. A pair whose start is later than its
            // end never matches, so a window cannot wrap past midnight.
            if (hour >= push_rest_time[0][0] && hour < push_rest_time[0][1]
                || hour >= push_rest_time[1][0] && hour < push_rest_time[1][1]
            ) {
                LogUtils.debugFormatted(
                    "LuckyNotification",
                    "push rest time",
                    push_rest_time[0].contentToString(),
                    push_rest_time[1].contentToString()
                )
                return true
            }
        }
        return false
    }
}
