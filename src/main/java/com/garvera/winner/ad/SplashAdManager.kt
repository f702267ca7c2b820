/*
 * Decides on each app open whether to show an open ad, and shows an ad that was loaded earlier.
 * There are three entry modes: push open, shortcut open and normal launch. The mode comes from the
 * pushOpen and shortCut flags, and each mode keeps its own open counter and last-show time in
 * SharedPreferences. refreshPlacement sets the placement and starts a load through the shared
 * listener, and the listener's onAdShown callback stores the ad in pendingAd for showSplashAd to
 * show. The same EventBus Message (what = 3) is posted when the ad closes, when loading fails, or
 * by NotificationTask when no ad is shown.
 */
package com.garvera.winner.ad

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Message
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.adlibrary.AdTrackingListener
import com.garvera.winner.common.GlobalApp
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.AdConfigBean
import com.garvera.winner.common.bean.AppConfig
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.SharedPreferencesUtil
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.common.datetime.EventTracker
import org.greenrobot.eventbus.EventBus

object SplashAdManager {

    /**
     * Ad handed over by SplashAdListener.onAdShown. It is cleared when the ad is closed or is
     * found already used, so one instance is not shown twice.
     */
    var pendingAd: AdInstance? = null
    /**
     * Whether pendingAd came from cache, as reported with it by the listener. It is passed on to
     * the show analytics event.
     */
    private var isCached = false

    /**
     * Placement name used in analytics events. refreshPlacement rewrites it, and FillReportTask
     * reads it when the task runs, not when it is posted.
     */
    private var placement = "openint"

    /**
     * One listener is reused for every load, and refreshPlacement only changes its placementName
     * before each load.
     */
    private var listener = SplashAdListener(placement, true)

    init {
        listener.setReloadOnClose(true)
    }

    /**
     * Uses the status create_time when it is non-zero. When it is zero, uses the package's first
     * install time, or 0 if the package lookup fails.
     */
    private fun getInstallTime(): Long {
        var installTime = 0L
        val createTime = HomeDataManager.getInstance().status?.create_time
        if (createTime != null && createTime == 0L) {
            try {
                installTime = GlobalApp.get().packageManager
                    .getPackageInfo(GlobalApp.get().packageName, PackageManager.GET_PERMISSIONS).firstInstallTime
            } catch (e: PackageManager.NameNotFoundException) {
                // installTime stays 0
            }

            return installTime
        }
        return createTime!!
    }

    // 判断是否展示splash广告
    fun shouldShowSplash(): Boolean {
        var config: AppConfig.SplashAd
        // 是否是通知打开启动
        if (SharedPreferencesUtil.get().pushOpen) {
            // Push opens use their own config and counter only, so install age and last-show time
            // are not checked. Example: show_interval 3 and a stored count of 5 give openTimes 6,
            // so the ad shows.
            val pushAd = ConfigManager.getInstance().appConfig.push_openint
            if (!pushAd.enable) {
                LogUtils.debugTagged("SplashAd", "not enable")
                return false
            }
            // The +1 counts the current open in advance, because showSplashAd stores the
            // incremented count only after this method returns.
            val openTimes = SharedPreferencesUtil.get().getInt(getCountKey(), 0) + 1
            return openTimes % pushAd.show_interval == 0
        }

        config = ConfigManager.getInstance().appConfig.splashAd
        val shortCut = SharedPreferencesUtil.get().shortCut

        // A shortcut open uses the feedAd config when one exists and otherwise falls back to
        // splashAd.
        if (shortCut) {
            if (ConfigManager.getInstance().appConfig.feedAd != null) {
                config = ConfigManager.getInstance().appConfig.feedAd

            }

        }


        LogUtils.errorTagged(
            "SplashAdStrategy",
            "data isShortCut= $shortCut"
        )
        if (!config.enable) {
            LogUtils.debugTagged("SplashAd", "not enable")
            return false
        }

        // Within the first show_hour hours after install, no ad is shown and the counter is reset
        // to 0. showSplashAd then stores 1 for this open.
        if (System.currentTimeMillis() - getInstallTime() <= TimeUtils.hoursToMillis(config.show_hour.toLong())) {
            // 在show_hour时间内，打开次数重置为0
            SharedPreferencesUtil.get().putInt(getCountKey(), 0)
            LogUtils.debugTagged("SplashAd", "not 24 hours")
            return false
        }

        val openTimes = SharedPreferencesUtil.get().getInt(getCountKey(), 0) + 1
        val lastSplashTime = SharedPreferencesUtil.get().getLong(getLastShowKey(), 0L)
        val now = System.currentTimeMillis()
        val diff = now - lastSplashTime
        LogUtils.debugFormatted("SplashAd", "open times:%d, show interval:%d", openTimes, diff / 1000)

        // Shows only when three things hold: more than interval_minutes have passed since the last
        // show, at least first_show opens were counted, and the opens past first_show are a
        // multiple of show_interval. Example: first_show 2 and show_interval 3 allow opens 2, 5
        // and 8, each still subject to the time gap.
        return !(now - lastSplashTime <= TimeUtils.minutesToMillis(config.interval_minutes.toLong())
                || openTimes < config.first_show
                || (openTimes - config.first_show) % config.show_interval != 0)

    }

    /**
     * Shortcut is checked before push, so a launch flagged as both counts under the feed key.
     */
    fun getCountKey(): String {
        if (SharedPreferencesUtil.get().shortCut) {
            return "feedCount"
        }
        if (SharedPreferencesUtil.get().pushOpen) {
            return "pushCount"
        }
        return "splashCount"

    }

    /**
     * Uses the same precedence as getCountKey, so the count key and last-show key of one mode stay
     * together.
     */
    fun getLastShowKey(): String {
        if (SharedPreferencesUtil.get().shortCut) {
            return "feedLastShow"
        }
        if (SharedPreferencesUtil.get().pushOpen) {
            return "pushLastShow"
        }
        return "splashLastShow"
    }

    fun refreshPlacement() {
        // Push is assigned after shortcut, so push takes precedence when both flags are set.
        placement = "openint"
        if (SharedPreferencesUtil.get().shortCut) {
            placement = "icon_openint"
        }
        if (SharedPreferencesUtil.get().pushOpen) {
            placement = "push_openint"
        }
        listener.placementName = placement
        // Starts the ad load. The result reaches SplashAdListener, which fills pendingAd.
        AdManager.getInstance().loadBanner(AdSize.FLUID, listener)
    }

    /**
     * Returns the load timeout from the current mode's config, clamped to 2..10; for example, 15
     * gives 10 and 0 gives 2. Shortcut is checked before push.
     */
    fun getLoadTimeout(): Int {
        if (SharedPreferencesUtil.get().shortCut) {
            val timeout = ConfigManager.getInstance().appConfig.feedAd.load_timeout
            return Math.max(2, Math.min(10, timeout))
        }
        if (SharedPreferencesUtil.get().pushOpen) {
            val timeout = ConfigManager.getInstance().appConfig.push_openint.load_timeout
            return Math.max(2, Math.min(10, timeout))
        }

        val timeout = ConfigManager.getInstance().appConfig.splashAd.load_timeout
        return Math.max(2, Math.min(10, timeout))

    }

    fun showSplashAd(activity: Activity) {
        LogUtils.debugTagged("SplashAd", "data=show splash ad")
        // The decision is taken before the counter is written, because shouldShowSplash adds 1
        // itself.
        val shouldShow = shouldShowSplash()
        val openTimes = SharedPreferencesUtil.get().getInt(getCountKey(), 0)+1
        // The open is counted whether or not an ad is shown.
        SharedPreferencesUtil.get().putInt(getCountKey(), openTimes)
        if (shouldShow) {
            EventTracker.trackAdChance(placement)
            if (pendingAd?.isUsed == true) {
                pendingAd = null
            }
            val ad = pendingAd
            if (ad != null) {
                LogUtils.debugTagged("SplashAd", "show splash ad")
                ad.show(activity)
                AnalyticsTracker.logAdEvent(
                    "",
                    "ga_ad_show_$placement",
                    ad.platform,
                    ad.adId
                    , isCached
                )
                EventTracker.trackAdShown(placement)
                // Records the show time for the interval_minutes check. Returning here skips
                // NotificationTask, so the EventBus message then comes from onAdClosed.
                SharedPreferencesUtil.get().putLong(getLastShowKey(), System.currentTimeMillis())
                return
            } else {
                LogUtils.debugTagged("SplashAd", "data=ad not available")
            }
        }
        // No ad was shown, so NotificationTask posts the message after 100 ms.
        GlobalApp.getMainHandler().postDelayed(NotificationTask, 100)
    }


    /**
     * Listener shared by all loads. It updates SplashAdManager's pendingAd and isCached and posts
     * the what = 3 message on close and on failure.
     */
    class SplashAdListener(placement: String, reloadOnClose: Boolean) :
        AdTrackingListener(placement, reloadOnClose) {


        override fun onAdShown(ad: AdInstance, fromCache: Boolean) {
            super.onAdShown(ad, fromCache)
            pendingAd = ad
            isCached = fromCache
            // Schedules FillReportTask 8000 ms after this callback.
            GlobalApp.getMainHandler().postDelayed(FillReportTask(ad, fromCache), 8000)
        }

        override fun onAdClosed(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(unit)
            // Clears the ad so that a later showSplashAd cannot reuse the closed instance.
            pendingAd = null
            val msg = Message.obtain()
            msg.what = 3
            EventBus.getDefault().post(msg)
        }


        /**
         * Logs the 8-second fill event only if the ad is still not used when the task runs.
         */
        class FillReportTask(private val ad: AdInstance, private val cached: Boolean) : Runnable {
            override fun run() {
                if (ad.isUsed) return

                AnalyticsTracker.logAdEvent(
                    "", "ga_ad_fill_${SplashAdManager.placement}_8s", ad.platform, ad.adId, cached
                )
            }
        }

        override fun onAdFailed(e: AdFailure?, unit: AdConfigBean.AdConfig.AdUnit?) {
            // On failure pendingAd is left as it was, and only the message is posted.
            super.onAdFailed(e, unit)
            val msg = Message.obtain()
            msg.what = 3

            EventBus.getDefault().post(msg)
        }
    }

    /**
     * Posts the same what = 3 message as the listener, for the case where showSplashAd showed
     * nothing.
     */
    object NotificationTask : Runnable {
        override fun run() {
            LogUtils.debugTagged("SplashAd", "data=WHAT_DEAL_WITH_NOTIFICATION")
            val msg = Message.obtain()
            msg.what = 3
            EventBus.getDefault().post(msg)

        }

    }


}
