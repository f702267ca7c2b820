package com.garvera.winner.strategy

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.common.datetime.ReferViewHelper
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.manager.AppUpdateManager
import com.garvera.winner.ui.common.dialog.BaseDialog
import com.garvera.winner.ui.common.dialog.GooglePlayRateDialog
import com.garvera.winner.ui.main.MainTabActivity
import com.garvera.winner.widget.WithdrawSuccessDialog
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Decides which of the app's one-off popups may show now and shows them with the dialogs of the
 * tree. Java reaches it through [instance]; Kotlin calls it directly.
 */
object PopupChecker {
    private const val TAG = "PopupChecker"

    @JvmField
    val instance: PopupChecker = this

    /**
     * Day index (days since the epoch, local time) of the last rating prompt.
     */
    private const val RATE_SHOWN_DAY_KEY = "rate_popup_day"

    /**
     * Lucky-draw popup flag: LuckyDrawDialog writes false when the user closes it.
     */
    private const val LUCKY_DRAW_SHOW_KEY = "lucky_draw_nine_show"

    /**
     * Server error 9060 on the home cards: the server's message in a plain dialog with one OK
     * button.
     */
    fun showErrorDialog(context: Context, msg: String?) {
        if (context is Activity && context.isFinishing) return
        BaseDialog.BaseDialogBuilder(context)
            .setMessage(msg ?: "")
            .setConfirmText(R.string.ok)
            .setCloseVisible(false)
            .show()
    }

    /**
     * After an open from a push: the first uninstalled app of the refer list as a picture popup.
     * Needs push_reftoast.enable and shows at most once every push_reftoast_day days.
     */
    fun showPushRefToastPopup(context: Context) {
        val config = ConfigManager.getInstance().appConfig.push_reftoast ?: return
        if (!config.isEnable) return
        if (context is Activity && context.isFinishing) return
        val today = today()
        val lastDay = AppPreferences.getInstance().pushRefToastDay
        if (lastDay != 0 && today - lastDay < Math.max(1, config.push_reftoast_day)) {
            LogUtils.debugTagged(TAG, "push reftoast already shown on day $lastDay")
            return
        }
        val refer = ReferViewHelper.findAvailableRefer(context, 0) ?: return

        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_refer, null, false)
        val image = view.findViewById<ImageView>(R.id.referIV)!!
        val dialog = BaseDialog.BaseDialogBuilder(context)
            .setCustomView(view)
            .setConfirmVisible(false)
            .setCloseVisible(true)
            .build()
        ReferViewHelper.loadReferIcon(refer.pk_name, refer.image, image)
        // A tap opens the refer link and closes the popup.
        image.setOnClickListener {
            ReferViewHelper.openReferLink(context, refer.url, "push_reftoast")
            dialog.dismiss()
        }
        dialog.show()
        AppPreferences.getInstance().pushRefToastDay = today
        AnalyticsTracker.logEvent("ga_pv_push_reftoast")
    }

    /**
     * Home popups once the home cards are loaded. On the first load the update check runs first
     * and the rating prompt only follows when no update dialog was shown.
     */
    fun showPopups(activity: FragmentActivity, isFirst: Boolean) {
        if (activity.isFinishing) return
        if (isFirst) {
            AppUpdateManager.getInstance().checkUpdate(activity, Consumer { shown ->
                if (!shown) showRatePopup(activity)
            })
        } else {
            showRatePopup(activity)
        }
    }

    /**
     * Tasks tab: the daily lucky draw while mission 1 is open, unless the user closed it before.
     */
    fun showLuckyDrawPopup(activity: Activity) {
        if (activity.isFinishing) return
        if (!AppPreferences.getInstance().getBoolean(LUCKY_DRAW_SHOW_KEY, true)) return
        MainTabActivity.checkShowDrawDialog(activity)
    }

    /**
     * After a cash-out from the web page: the share popup.
     */
    fun showWithdrawSuccessPopup(activity: Activity) {
        if (activity.isFinishing) return
        WithdrawSuccessDialog(activity).show()
        AnalyticsTracker.logEvent("ga_pv_withdrawsuccess_popup")
    }

    /**
     * The rating prompt: not before a day after install, at most once a day, and never again
     * once feedback was sent (FeedbackActivity clears show_google).
     */
    private fun showRatePopup(activity: Activity) {
        if (activity.isFinishing) return
        if (!AppPreferences.getInstance().getBoolean("show_google", true)) return
        if (System.currentTimeMillis() - EventTracker.getInstallTime() < TimeUtils.daysToMillis(1f)) return
        val today = today()
        if (AppPreferences.getInstance().getInt(RATE_SHOWN_DAY_KEY, 0) == today) return
        AppPreferences.getInstance().putInt(RATE_SHOWN_DAY_KEY, today)
        GooglePlayRateDialog(activity).show()
    }

    private fun today(): Int {
        val now = System.currentTimeMillis()
        val offset = java.util.TimeZone.getDefault().getOffset(now)
        return TimeUnit.MILLISECONDS.toDays(now + offset).toInt()
    }
}
