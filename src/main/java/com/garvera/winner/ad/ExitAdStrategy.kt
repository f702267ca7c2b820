/*
 * Shows one exit-app interstitial under remote config gates, using a single ad slot held in this
 * object. requestAd starts a load when the placement is enabled and the install is old enough, and
 * the nested listener puts the ready ad into exitAd and empties it on close. showExitAd also
 * requires a minimum gap since the last show, drops an ad already marked used, shows the held ad
 * and saves the show time. The caller's ExitAdCallback is kept after a show so the listener can
 * forward impression and close events to it.
 */
package com.garvera.winner.ad

import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdTrackingListener
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.AdConfigBean.AdConfig.AdUnit
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.base.BaseActivity

object ExitAdStrategy {
    @JvmField
    val instance: ExitAdStrategy = this

    private const val TAG = "ExitAdStrategy"

    /**
     * Copied from the listener's onAdShown and passed unchanged into the show analytics event.
     */
    private var exitAdFlag = false
    private var exitAd: AdInstance? = null
    fun setExitAd(ad: AdInstance?) {
        exitAd = ad
    }

    private val adListener = ExitAdListener()
    /**
     * Set only when showExitAd actually shows an ad and never cleared, so later impression or
     * close events reach the most recent caller.
     */
    private var callback: ExitAdCallback? = null

    init {
        adListener.setReloadOnClose(true)
    }
    private fun getCallback(): ExitAdCallback? {
        return callback
    }

    private fun setExitAdFlag(adFlag: Boolean) {
        exitAdFlag = adFlag
    }

    fun requestAd() {
        if (isExitAdAllowed()) {
            AdManager.getInstance().loadPlacement("exitapp_int", adListener)
        }
    }

    /**
     * Checks only the enable switch and install age, not the time since the last show, so a load
     * can start while showing is still blocked by the interval.
     */
    fun isExitAdAllowed(): Boolean {
        val exitApp = ConfigManager.getInstance().getAppConfig().exitapp_int
        if (!exitApp.isEnable) {
            LogUtils.debugTagged(TAG, "not enable")
            return false
        }
        val current = System.currentTimeMillis()
        val sinceInstall = current - EventTracker.getInstallTime()
        // Inclusive test: an install age exactly equal to the converted showtime limit still
        // returns false.
        if (sinceInstall <= TimeUtils.hoursToMillis(exitApp.showtime)) {
            LogUtils.debugTagged(TAG, "not 24 hours")
            return false
        }
        return true
    }

    fun isExitAdDue(): Boolean {
        val exitApp = ConfigManager.getInstance().getAppConfig().exitapp_int
        if (!exitApp.isEnable) {
            LogUtils.debugTagged(TAG, "not enable")
            return false
        }
        val current = System.currentTimeMillis()
        val sinceInstall = current - EventTracker.getInstallTime()
        if (sinceInstall <= TimeUtils.hoursToMillis(exitApp.showtime)) {
            LogUtils.debugTagged(TAG, "not 24 hours")
            return false
        }
        // A missing key reads as 0, so before the first show the gap is the whole current time in
        // milliseconds, far beyond a minutes-based interval.
        val last = AppPreferences.getInstance().getLong("exitLastShow", 0L)
        val interval = current - last
        LogUtils.debugFormatted(TAG, "show interval:%d", interval / 1000)

        // Inclusive test as well: a gap exactly equal to the converted interval still blocks the
        // show.
        if (interval <= TimeUtils.minutesToMillis(exitApp.interval)) {
            return false
        }
        return true
    }


    /**
     * Returns true only when every gate passes and a held ad exists; it never starts a load
     * itself, so a false result leaves the slot empty until requestAd runs again.
     */
    fun showExitAd(activity: BaseActivity, onAdCallBack: ExitAdCallback): Boolean {
        if (isExitAdDue()) {
            EventTracker.logAdChance("exitapp_int")
            // An ad already marked used is dropped here, so this call falls through to the
            // not-available log and returns false.
            exitAd?.let { item ->
                if (item.isUsed) {
                    exitAd = null
                }
            }
            exitAd?.let { item ->
                callback = onAdCallBack
                LogUtils.debugTagged(TAG, "show exit ad")
                item.show(activity)
                LogUtils.debugTagged(TAG, "shown exit ad")
                AnalyticsTracker.logAdShowEvent("", "ga_ad_show_exitapp_int", item.platform, item.getAdId(), exitAdFlag)
                EventTracker.logAdShown("exitapp_int")
                // Written after the show; isExitAdDue measures its minimum gap from this
                // timestamp.
                AppPreferences.getInstance().putLong("exitLastShow", System.currentTimeMillis())
                return true
            } ?: LogUtils.debugTagged(TAG, "ad not available")
        }
        return false
    }


    class ExitAdListener : AdTrackingListener("exitapp_int", true) {

        override fun onAdRequested(unit: AdUnit?) {
            super.onAdRequested(unit)
            unit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_request_exitapp_int", unit.platform, unit.ad_id)
            }
        }

        /**
         * Treated as the fill event: the ready ad becomes the strategy's held ad.
         */
        override fun onAdShown(ad: AdInstance, adFlag: Boolean) {
            super.onAdShown(ad, adFlag)
            ExitAdStrategy.setExitAd(ad)
            ExitAdStrategy.setExitAdFlag(adFlag)
            AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fill_exitapp_int", ad.platform, ad.getAdId())
            LogUtils.debugTagged("ExitAdStrategy", "onAdLoaded")
        }

        override fun onAdLoaded(adUnit: AdUnit?) {
            super.onAdLoaded(adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_click_exitapp_int", it.platform, it.ad_id)
            }
        }


        override fun onVideoFinished(adUnit: AdUnit?) {
            super.onVideoFinished(adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_play_exitapp_int", it.platform, it.ad_id)
            }
            LogUtils.debugTagged("ExitAdStrategy", "onAdCompleted")
        }

        override fun onAdImpression(adUnit: AdUnit?) {
            super.onAdImpression(adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_impression_exitapp_int", it.platform, it.ad_id)
            }
            LogUtils.debugTagged("ExitAdStrategy", "onAdImpression")
            // Goes to the callback from the latest successful showExitAd, if there was one.
            val callback = ExitAdStrategy.getCallback()
            callback?.let { cb ->
                cb.onImpression()
            }
        }

        override fun onAdClosed(adUnit: AdUnit?) {
            super.onAdClosed(adUnit)
            // The slot is emptied before the caller is told, so a caller reacting to onClosed
            // finds no held ad; no new load is started here.
            ExitAdStrategy.setExitAd(null)
            val callback = ExitAdStrategy.getCallback()
            callback?.let { cb ->
                cb.onClosed()
            }
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_close_exitapp_int", it.platform, it.ad_id)
            }
            LogUtils.debugTagged("ExitAdStrategy", "onAdClosed")
        }

        override fun onAdFailed(failure: AdFailure, adUnit: AdUnit?) {
            super.onAdFailed(failure, adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fail_exitapp_int", it.platform, it.ad_id)
            }
        }


    }

    interface ExitAdCallback {

        fun onClosed()

        fun onImpression()
    }
}
