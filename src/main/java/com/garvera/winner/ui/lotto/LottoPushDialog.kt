/*
 * Shows a full-screen prompt asking the user to turn on notifications, and opens the system
 * notification settings when they agree. The integer preference "showLottoPushDialog" holds the
 * dialog's state: 0 before the first creation, then 1, or -1 once the user ticks the do-not-remind
 * row. Callers go through showIfNotificationsDisabled, which checks the opt-out and the
 * notification state before showing; onCreate then reads and rewrites the preference and wires the
 * buttons.
 */
package com.garvera.winner.ui.lotto

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.garvera.winner.R
import com.garvera.winner.ext.setVisible
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.utils.AppPreferences
import com.safedk.android.utils.Logger

/**
 * 通知权限使能添加弹窗
 */
class LottoPushDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lotto_push)
        //设置宽度全屏
        window?.also {
            it.setDimAmount(0.75f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The read must come before the write below: on the first creation the value is still 0,
        // so the do-not-remind row stays hidden, and on later creations it reads 1 and the row
        // appears.
        if (AppPreferences.getInstance().getInt("showLottoPushDialog", 0) == 0) {
            findViewById<LinearLayout>(R.id.checkboxLayout).setVisible(false)
        }
        AppPreferences.getInstance().putInt("showLottoPushDialog", 1)
        findViewById<TextView>(R.id.notifyButton).setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_guide_lotto_notificationpopup_notifyme")
            openNotificationSettings(context)
        }
        findViewById<TextView>(R.id.laterButton).setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_guide_lotto_notificationpopup_maybelater")
            dismiss()
        }
        findViewById<LinearLayout>(R.id.checkboxLayout).setOnClickListener {
            // Toggles the tick and stores -1 when ticked or 1 when cleared; e.g. one tap on an
            // unticked row stores -1 and a second tap restores 1. Only the ticking tap is logged.
            findViewById<TextView>(R.id.checkbox).isSelected = !findViewById<TextView>(R.id.checkbox).isSelected
            AppPreferences.getInstance().putInt("showLottoPushDialog",
                if (findViewById<TextView>(R.id.checkbox).isSelected) -1 else 1)
            if (findViewById<TextView>(R.id.checkbox).isSelected) {
                AnalyticsTracker.logEvent("ga_bu_guide_lotto_notificationpopup_donotremindme")
            }
        }
    }

    /**
     * 判断是否展示
     */
    fun showIfNotificationsDisabled(): Boolean {
        // user opted out of further reminders
        if (AppPreferences.getInstance().getInt("showLottoPushDialog", 0) == -1) return false
        // Returns true only when notifications are off and show() completed; any exception from
        // the check or from show() is swallowed and gives false.
        try {
            val manager = NotificationManagerCompat.from(context)
            if (!manager.areNotificationsEnabled()) {
                AnalyticsTracker.logEvent("ga_guide_lotto_notificationpopup")
                show()
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun openNotificationSettings(context: Context) {
        val intent = Intent()
        // Picks the screen by API level: from O, the notification settings with the standard
        // package extra; from Lollipop, the same action with "app_package" and "app_uid" extras;
        // below that, the app's details page addressed by a package Uri.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            else -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
        }
        // A failed launch, such as no activity handling the intent, is swallowed and the dialog
        // stays open.
        try {
            startActivityWithLog(context, intent)
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmStatic
        fun startActivityWithLog(context: Context, intent: Intent?) {
            // Writes a debug log line before launching; a null intent is dropped after that line.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
