/*
 * Decides whether to show an interstitial when the user backs out of the game or screen named by
 * currentGameFlag, and holds the one ad for it. The flag picks a config block: canShowExit gates
 * loading and caches the stored per-flag exit count in exitCount, while shouldShowExit first
 * raises that stored count and then applies the enable, install-age, count and time gates.
 * showExitAd shows the held ad when these pass and resets the count and last-show time under keys
 * prefixed by the flag. The listener fills and empties the slot and requests a new ad after each
 * close.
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
import com.garvera.winner.strategy.GameType
import com.garvera.winner.ui.base.BaseActivity

object ExitGameStrategy {
    @JvmField
    val instance: ExitGameStrategy = this

    private const val TAG = "ExitGameStrategy"

    private var exitAdFlag = false
    private var exitAd: AdInstance? = null
    /**
     * Prefix of every preference key and suffix of every analytics event name here; while null,
     * concatenation yields keys starting with "null" and the h5game config applies.
     */
    private var currentGameFlag: String? = null
    fun getCurrentGameFlag(): String? {
        return currentGameFlag
    }
    /**
     * Only canShowExit refreshes this from preferences, and only when it gets past its early
     * returns; shouldShowExit reads this cached value, not the one it writes, so canShowExit must
     * run first for the flag in use.
     */
    private var exitCount: Int = 0

    fun setExitAd(ad: AdInstance?) {
        exitAd = ad
    }

    private val adListener = ExitGameListener()

    private fun setExitAdFlag(adFlag: Boolean) {
        exitAdFlag = adFlag
    }

    /**
     * The flag is stored before requestAd so the load is gated on the new game; a flag equal to
     * GameType.NONE's starts no load.
     */
    fun setCurrentGameFlag(gameTy: String) {
        currentGameFlag = gameTy
        if (GameType.NONE.flagName != currentGameFlag) {
            requestAd()
        }
    }

    fun requestAd() {
        if (canShowExit()) {
            AdManager.getInstance().loadPlacement("interstitialback_int", adListener)
        }
    }

    fun canShowExit(): Boolean {
        // Only five flags have their own config; any other flag, including null, falls back to
        // h5game. shouldShowExit repeats this mapping, so the two must be kept in step.
        val exitGame = when (currentGameFlag) {
            BackGameType.KNIFE.flagName -> {
                ConfigManager.getInstance().appConfig.knife
            }
            BackGameType.OFFERWALL.flagName -> {
                ConfigManager.getInstance().appConfig.offerback_int
            }
            BackGameType.LEADERBOARD.flagName -> {
                ConfigManager.getInstance().appConfig.ranklist
            }
            BackGameType.WITHDRAW.flagName -> {
                ConfigManager.getInstance().appConfig.withdraw_int
            }
            BackGameType.LOTTO.flagName -> {
                ConfigManager.getInstance().appConfig.letto_int
            }
            else -> {
                ConfigManager.getInstance().appConfig.h5game
            }
        }
        if (!exitGame.isEnable) {
            LogUtils.debugTagged(TAG, "not enable")
            return false
        }
        val current = System.currentTimeMillis()
        val sinceInstall = current - EventTracker.getInstallTime()
        // Inclusive test: an install age exactly equal to the converted show_hour limit is still
        // rejected.
        if (sinceInstall <= TimeUtils.hoursToMillis(exitGame.show_hour)) {
            LogUtils.debugTagged(TAG, "not 24 hours")
            return false
        }
        // An interval_count of 1 or less lets every exit through, and exitCount is then not
        // refreshed.
        if (exitGame.interval_count <= 1) {
            return true
        }
        // -1 means no exit has been counted yet for this game
        exitCount = AppPreferences.getInstance().getInt(currentGameFlag + "exit_count", -1)
        // The threshold is one below interval_count: with interval_count 3, a stored count of 2 or
        // more allows a load, 0 or 1 does not, and -1 (never counted) always does.
        if (exitCount >= exitGame.interval_count - 1 || exitCount <= -1) {
            return true
        }
        return false
    }

    fun shouldShowExit(): Boolean {
        // Counts this exit before any gate, so the stored count grows even when the method then
        // returns false; a never-counted flag starts at 1.
        if (exitCount == -1) {
            AppPreferences.getInstance().putInt(currentGameFlag + "exit_count", 1)
        } else {
            // Based on the cached exitCount, so two calls with no canShowExit between them both
            // write the same value.
            AppPreferences.getInstance().putInt(currentGameFlag + "exit_count", exitCount + 1)
        }
        val exitGame = when (currentGameFlag) {
            BackGameType.OFFERWALL.flagName -> {
                ConfigManager.getInstance().appConfig.offerback_int
            }
            BackGameType.LEADERBOARD.flagName -> {
                ConfigManager.getInstance().appConfig.ranklist
            }
            BackGameType.WITHDRAW.flagName -> {
                ConfigManager.getInstance().appConfig.withdraw_int
            }
            BackGameType.LOTTO.flagName -> {
                ConfigManager.getInstance().appConfig.letto_int
            }
            BackGameType.KNIFE.flagName -> {
                ConfigManager.getInstance().appConfig.knife
            }
            else -> {
                ConfigManager.getInstance().appConfig.h5game
            }
        }
        if (!exitGame.isEnable) {
            LogUtils.debugTagged(TAG, "not enable")
            return false
        }
        val current = System.currentTimeMillis()
        val sinceInstall = current - EventTracker.getInstallTime()
        if (sinceInstall <= TimeUtils.hoursToMillis(exitGame.show_hour)) {
            LogUtils.debugTagged(TAG, "not 24 hours")
            return false
        }
        val last = AppPreferences.getInstance().getLong(currentGameFlag + "LastShowExit", 0L)
        val interval = current - last
        LogUtils.debugFormatted(TAG, "show interval:%d", interval / 1000)
        if (exitGame.interval_count > 1) {
            // Compares the count from before this call's increment: with interval_count 3 a cached
            // 2 still returns false, while 3 or -1 passes.
            if (exitCount < exitGame.interval_count && exitCount > -1) {
                return false
            }
        }
        // Strict test, unlike the install gate: a gap exactly equal to the converted
        // interval_minutes passes.
        if (interval < TimeUtils.minutesToMillis(exitGame.interval_minutes)) {
            return false
        }
        return true
    }


    fun showExitAd(activity: BaseActivity): Boolean {
        if (shouldShowExit()) {
            EventTracker.logAdChance("interstitialback_int")
            // A used ad is discarded after a fresh load is queued, and requestAd loads only if
            // canShowExit passes (which also re-reads exitCount); this call still ends without an
            // ad.
            exitAd?.let { item ->
                if (item.isUsed) {
                    AdManager.getInstance().preloadPlacement("interstitialback_int")
                    requestAd()
                    exitAd = null
                }
            }
            exitAd?.let { item ->
                LogUtils.debugTagged(TAG, "show exit ad")
                item.show(activity)
                LogUtils.debugTagged(TAG, "shown exit ad")
                AnalyticsTracker.logAdShowEvent("", "ga_ad_show_interstitialback_int_${currentGameFlag}", item.platform, item.getAdId(), exitAdFlag)
                EventTracker.logAdShown("interstitialback_int")
                // Both keys are reset under the current flag, but the in-memory exitCount keeps
                // its old value until canShowExit reads it again.
                AppPreferences.getInstance().putLong(currentGameFlag + "LastShowExit", System.currentTimeMillis())
                AppPreferences.getInstance().putInt(currentGameFlag + "exit_count", 0)
                return true
            } ?: LogUtils.debugTagged(TAG, "ad not available")
        }
        return false
    }

    /**
     * Event names are built when each callback fires, so they carry the flag current at that
     * moment, not the flag at request time.
     */
    class ExitGameListener : AdTrackingListener("interstitialback_int", true) {

        override fun onAdRequested(unit: AdUnit?) {
            super.onAdRequested(unit)
            unit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_request_interstitialback_int_${getCurrentGameFlag()}", unit.platform, unit.ad_id)
            }
        }

        override fun onAdShown(ad: AdInstance, adFlag: Boolean) {
            super.onAdShown(ad, adFlag)
            ExitGameStrategy.setExitAd(ad)
            ExitGameStrategy.setExitAdFlag(adFlag)
            AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fill_interstitialback_int_${getCurrentGameFlag()}", ad.platform, ad.getAdId())
            LogUtils.debugTagged("ExitGameStrategy", "onAdLoaded")
        }

        override fun onAdLoaded(adUnit: AdUnit?) {
            super.onAdLoaded(adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_click_interstitialback_int_${getCurrentGameFlag()}", it.platform, it.ad_id)
            }
        }

        override fun onVideoFinished(adUnit: AdUnit?) {
            super.onVideoFinished(adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_play_interstitialback_int_${getCurrentGameFlag()}", it.platform, it.ad_id)
            }
            LogUtils.debugTagged("ExitGameStrategy", "onAdCompleted")
        }

        override fun onAdImpression(adUnit: AdUnit?) {
            super.onAdImpression(adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_impression_interstitialback_int_${getCurrentGameFlag()}", it.platform, it.ad_id)
            }
            LogUtils.debugTagged("ExitGameStrategy", "onAdImpression")
        }

        override fun onAdClosed(adUnit: AdUnit?) {
            super.onAdClosed(adUnit)
            // Empties the slot and at once requests the next ad, which loads only if canShowExit
            // passes for the current flag.
            ExitGameStrategy.setExitAd(null)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_close_interstitialback_int_${getCurrentGameFlag()}", it.platform, it.ad_id)
            }
            LogUtils.debugTagged("ExitGameStrategy", "onAdClosed")

            ExitGameStrategy.requestAd()
        }

        override fun onAdFailed(failure: AdFailure, adUnit: AdUnit?) {
            super.onAdFailed(failure, adUnit)
            adUnit?.let {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fail_interstitialback_int_${getCurrentGameFlag()}", it.platform, it.ad_id)
            }
        }
    }

}
