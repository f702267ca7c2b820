/*
 * Decides whether to show an offline coin window and runs the rewarded video that can follow it.
 * showIfEligible stores the activity and checks the time gap and interval counter through
 * shouldShowOfflineWindow. It then requests a type-11 reward and opens the coin dialog only when
 * the returned amount is positive. Claiming in the dialog calls reloadRewardAd, which shows a
 * cached unused ad or, with imp_enable on, loads one through showRewardAd and shows it on delivery
 * while rewardPending is set. A close after onAdRewarded requests a type-12 reward and shows the
 * coins; all state lives in this singleton's fields, shared across these callbacks.
 */
package com.garvera.winner.strategy

import com.garvera.winner.R
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdListener
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.AdConfigBean
import com.garvera.winner.common.bean.RewardIntBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.main.EnterAppDialog
import com.garvera.winner.widget.LuckyWinResultDialog
import io.reactivex.functions.Consumer
import java.util.WeakHashMap

object OfflineWindowStrategy {
    /**
     * Last ad delivered through onAdShown or updateRewardAd; reloadRewardAd shows it directly
     * while unused, and shouldShowOfflineWindow checks its isUsed flag.
     */
    private var rewardAd: AdInstance? = null

    // Set while waiting for a reward ad so it is shown as soon as it is delivered.
    private var rewardPending = false
    /**
     * Set by onAdRewarded, read and then cleared in onAdClosed, so each close requests the type-12
     * reward at most once.
     */
    private var rewardEarned = false

    private var offlineDialog: EnterAppDialog? = null
    /**
     * Blocks a second dialog while one is visible; the dialog's dismiss listener clears it.
     */
    private var popupShowing = false
    /**
     * Activity reused by the dialog, the ad callbacks and the reward dialog; set by showIfEligible
     * and showRewardAd, never cleared in this object.
     */
    private var currentActivity: BaseActivity? = null

    /**
     * Holds the isDefaultAd flag of the last onAdShown, passed on when reloadRewardAd reports
     * showing the cached ad.
     */
    private var adImpression: Boolean = false

    /**
     * Preference key for the counter compared with interval_count; showOfflineWindow resets it to
     * 0, and nothing in this object increments it.
     */
    val intervalKey: String = "interval_count"

    /**
     * Replaces the cached ad, including with null.
     */
    fun updateRewardAd(ad: AdInstance?) {
        rewardAd = ad
    }

    // Decides whether the offline window may be shown; may instead start the reward ad directly.
    private fun shouldShowOfflineWindow(): Boolean {
        val timeStamp = EventTracker.getLastShowTime()
        val configManager = ConfigManager.getInstance()
        val appConfig = configManager.getAppConfig()
        val offlineConfig = appConfig.offline_window
        if (!offlineConfig.isEnable) return false
        val now = System.currentTimeMillis()
        // The time since EventTracker's last show must reach show_hour converted by hoursToMillis;
        // anything shorter returns false before the counter is read.
        val spanTimeLtValue = TimeUtils.hoursToMillis(offlineConfig.show_hour)
        val spanTime = now - timeStamp
        val ltValue = spanTime < spanTimeLtValue
        if (ltValue) return false
        val pref = AppPreferences.getInstance()
        val intervalCount = pref.getInt(intervalKey, 0)
        // Example: with interval_count 3, a stored counter of 3 or more counts as reached, while 2
        // does not.
        val intervalReached = intervalCount >= offlineConfig.interval_count
        // With imp_enable off and the interval reached, the window is returned only when the
        // placement can show and the cached ad is missing or not used yet. Otherwise the reward
        // ad is preloaded and shown directly, and the window is suppressed.
        if (!offlineConfig.imp_enable && intervalReached) {
            val ad = AdManager.getInstance()
            val id = "game_reward"
            val canShow = ad.canShowPlacement(id)
            if (canShow) {
                val cachedAd = rewardAd
                // intervalReached is always true inside this branch, so these early returns yield
                // true.
                if (cachedAd == null) return intervalReached
                val used = cachedAd.isUsed
                if (!used) return intervalReached
            }
            // Reached when the placement cannot show or the cached ad is already used.
            ad.preloadPlacement(id)
            // The non-null assertion relies on showIfEligible setting currentActivity before it
            // calls this method.
            val activity = currentActivity!!
            showRewardAd(activity)
            return false
        }
        return intervalReached
    }

    fun showIfEligible(activity: BaseActivity) {
        // A finishing activity returns before currentActivity is replaced or any request is made.
        if (activity.isFinishing) return
        currentActivity = activity
        val result = shouldShowOfflineWindow()
        var callback: GameRecommendListener? = null
        // Receives the amount from requestReward; zero, which is also sent when no rewards remain,
        // skips the dialog.
        callback = object : GameRecommendListener {
            override fun onResult(data: Int?) {
                if (data!! > 0) {
                    LogUtils.infoTagged("EnterAppPopupStrategy", "data=$data")
                    showOfflineWindow(data)
                }
            }
        }
        // The window waits for the type-11 reward response; nothing is requested when
        // shouldShowOfflineWindow returns false.
        if (result) requestReward(callback)
    }

    private fun showOfflineWindow(data: Int) {
        // Exceptions are caught and ignored; if one occurs partway, the preference writes at the
        // end do not run.
        try {
            val activity = currentActivity ?: return
            if (activity.isFinishing) return
            if (popupShowing) return
            val dialog = EnterAppDialog(activity)
            offlineDialog = dialog
            // The first lambda handles claim: dismiss, track, then reloadRewardAd to show the
            // rewarded ad. The second only tracks and dismisses, with no ad.
            offlineDialog?.showWithCoins(activity, data, {
                offlineDialog?.dismiss()
                AnalyticsTracker.trackEvent("ga_bu_offline_window_claim")
                reloadRewardAd()
            }, {
                AnalyticsTracker.trackEvent("ga_bu_offline_window_close")
                offlineDialog?.dismiss()
            })
            // Clears popupShowing on any dismissal, whichever button caused it.
            offlineDialog?.setOnDismissListener { popupShowing = false }
            popupShowing = true
            AnalyticsTracker.trackEvent("ga_pv_offline_window")
            // Stores the show time under offLineWindowShow and restarts the interval counter from
            // 0.
            AppPreferences.getInstance().putLong("offLineWindowShow", System.currentTimeMillis())
            AppPreferences.getInstance().putInt(intervalKey, 0)
        } catch (_: Throwable) {
        }
    }

    // True once one more interval step would make the window eligible.
    val isNearLimit: Boolean
        get() {
            val lastOfflineWindowShowTime = EventTracker.getLastShowTime()
            val configManager = ConfigManager.getInstance()
            val appConfig = configManager.getAppConfig()
            val offlineConfig = appConfig.offline_window
            if (!offlineConfig.isEnable) return false
            val now = System.currentTimeMillis()
            val spanTimeLtValue = TimeUtils.hoursToMillis(offlineConfig.show_hour)
            val spanTime = now - lastOfflineWindowShowTime
            val ltValue = spanTime < spanTimeLtValue
            if (ltValue) return false
            val pref = AppPreferences.getInstance()
            val intervalCount = pref.getInt(intervalKey, 0)
            // Same time checks as shouldShowOfflineWindow, but the threshold is one lower: with
            // interval_count 3, a counter of 2 already returns true.
            val intervalReached = intervalCount >= (offlineConfig.interval_count - 1)
            return intervalReached
        }

    fun showRewardAd(activity: BaseActivity) {
        // Stored because the listener callbacks below read currentActivity rather than this
        // parameter.
        currentActivity = activity
        AdManager.getInstance().showPlacement(activity, "game_reward", object : AdListener() {
            override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onAdRequested(adUnit)
                if (adUnit != null) {
                    val event = "ga_ad_request_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }

            override fun onAdFailed(failure: AdFailure?, adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onAdFailed(failure, adUnit)
                if (adUnit != null) {
                    val event = "ga_ad_fail_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }

            override fun onAdShown(ad: AdInstance?, isDefaultAd: Boolean) {
                super.onAdShown(ad, isDefaultAd)
                // Caches the delivered ad so reloadRewardAd and shouldShowOfflineWindow can check
                // its isUsed flag.
                updateRewardAd(ad)

                currentActivity?.dismissProgress()
                adImpression = isDefaultAd
                // Shows the ad only while reloadRewardAd's wait is pending. Clearing rewardPending
                // stops a later delivery from showing again, and the timeout posted in
                // reloadRewardAd also clears it.
                if (!currentActivity!!.isFinishing && rewardPending) {
                    if (ad != null) {
                        ad.show(currentActivity!!)
                        rewardPending = false
                        val platform = ad.platform
                        val category = "ga_pv_task"
                        AnalyticsTracker.trackAdShowEvent(category, "ga_ad_show_offline_reward", platform, ad.adId, isDefaultAd)
                        EventTracker.recordShow("offline_reward")
                    }
                }
                // Fill is tracked only for non-default ads.
                if (ad != null && !isDefaultAd) {
                    val event = "ga_ad_fill_offline_reward"
                    val plat = ad.platform
                    val adId = ad.getAdId()
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }

            override fun onAdLoaded(adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onAdLoaded(adUnit)
                if (adUnit != null) {
                    val event = "ga_ad_click_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }

            override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onAdImpression(adUnit)
                if (adUnit != null) {
                    val event = "ga_ad_impression_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }

            override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onAdClosed(adUnit)
                if (adUnit != null) {
                    val event = "ga_ad_close_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
                // If the dialog's activity is finishing, the earned flag is dropped and no reward
                // is requested. A null dialog skips this check and continues.
                val ctx = offlineDialog?.context
                if (ctx is BaseActivity) {
                    if (ctx.isFinishing) {
                        rewardEarned = false
                        return
                    }
                }

                offlineDialog?.dismiss()
                if (rewardEarned) {
                    // Requests reward_type 12 with the current time; the coins in the response go
                    // to showToast.
                    val map: MutableMap<String, Any> = WeakHashMap()
                    map["time"] = "" + System.currentTimeMillis()
                    map["reward_type"] = 12
                    val observable = ApiClient.getApiService()
                        .reWardInt(map)
                    val rxs = observable.bindContext(currentActivity!!)
                    rxs.onSuccess(
                        Consumer<RewardIntBean> { baseResult -> showToast(baseResult.getCoin()) })
                        .onError(Consumer<ApiException>
                        { apiException ->
                            LogUtils.error(
                                "ScratchReward: reward error:" + apiException.code + " " + apiException.msg
                            )
                        })
                        .execute()
                }
                // Cleared on every path that reaches here, so a later close without onAdRewarded
                // requests nothing.
                rewardEarned = false
            }

            override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onVideoFinished(adUnit)
                if (adUnit != null) {
                    val event = "ga_ad_playvideofinished_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }

            override fun onAdRewarded(adUnit: AdConfigBean.AdConfig.AdUnit?) {
                super.onAdRewarded(adUnit)
                rewardEarned = true
                if (adUnit != null) {
                    val event = "ga_ad_reward_offline_reward"
                    val plat = adUnit.platform
                    val adId = adUnit.ad_id
                    val category = "ga_pv_task"
                    AnalyticsTracker.trackAdEvent(category, event, plat, adId)
                }
            }
        })
    }

    /**
     * Shows a LuckyWinResultDialog with the coin count, and dismissing it asks HomeDataManager to
     * refresh status. Returns silently when there is no activity or it is finishing.
     */
    private fun showToast(coin: Int) {
        val activity = currentActivity ?: return
        if (activity.isFinishing) return

        val dialog = LuckyWinResultDialog.Builder(activity)
            .setCoins(coin.toString())
            .setDismissCallback(object :LuckyWinResultDialog.DismissCallback{
                override fun dismiss() {
                    HomeDataManager.getInstance().refreshStatus()
                }

            })

            .create()
        dialog.show()


    }

    /**
     * Records a request, then shows the cached ad if it is unused. If it is used, the placement is
     * preloaded instead. With imp_enable on and nothing shown, it sets rewardPending, shows
     * progress and calls showRewardAd so onAdShown shows the ad on delivery. A post after
     * show_timeout_ms hides the progress and clears rewardPending, so a late delivery is not
     * shown.
     */
    private fun reloadRewardAd() {
        EventTracker.recordRequest("offline_reward")
        var shown = false
        val cachedAd = rewardAd
        if (cachedAd != null) {
            if (!cachedAd.isUsed) {
                if (!currentActivity!!.isFinishing) {
                    cachedAd.show(currentActivity!!)
                    shown = true
                    EventTracker.recordShow("offline_reward")
                    val platform = cachedAd.platform
                    val category = ""
                    AnalyticsTracker.trackAdShowEvent(category, "ga_ad_show_offline_reward", platform, cachedAd.adId, adImpression
                    )
                }
            } else {
                val ad = AdManager.getInstance()
                val id = "game_reward"
                ad.preloadPlacement(id)
            }
        }
        val configManager = ConfigManager.getInstance()
        val appConfig = configManager.getAppConfig()
        val offlineConfig = appConfig.offline_window
        // With imp_enable off, nothing more happens when no cached ad was shown.
        if (offlineConfig.imp_enable) {
            if (!shown) {
                LogUtils.info("reload reward ad")
                rewardPending = true
                currentActivity!!.showProgress(R.string.ad_load_message)
                showRewardAd(currentActivity!!)
                val configManager = ConfigManager.getInstance()
                val appConfig = configManager.getAppConfig()
                val offlineConfig = appConfig.offline_window
                val showTimeoutMs = offlineConfig.show_timeout_ms
                // Example: a show_timeout_ms of 5000, passed as the post delay, gives onAdShown
                // five seconds to show the ad before the wait is dropped.
                currentActivity!!.post(Runnable {
                    currentActivity!!.dismissProgress()
                    rewardPending = false
                }, showTimeoutMs.toLong())
            }
        }
    }

    /**
     * Requests reward_type 11 and passes the coin amount to callBack, or 0 when no rewards remain.
     * Errors are only logged, so callBack is not called and no window appears.
     */
    fun requestReward(callBack: GameRecommendListener) {
        val map = WeakHashMap<String, Any>()
        map["time"] = "" + System.currentTimeMillis()
        map["reward_type"] = 11

        ApiClient.getApiService().reWardInt(map)
            .onSuccess(Consumer<RewardIntBean> { baseResult ->
                if ((callBack != null)) {
                    LogUtils.infoTagged("EnterGamePopupStrategy", "data=" + baseResult.getCoin() + "remain" + baseResult.getRewardRemainingCount())
                    // Example: coin 50 with remaining 0 reports 0, so showIfEligible's listener
                    // shows nothing; coin 50 with remaining 2 reports 50.
                    if ((baseResult.getRewardRemainingCount() == 0)) {
                        callBack.onResult(0)
                    } else {
                        callBack.onResult(baseResult.getCoin())
                    }
                }
            })
            .onError(Consumer<ApiException> { apiException ->
                LogUtils.error("ExitGamePop: reward error:" + apiException.code + " " + apiException.msg)


            })
            .execute()
    }
}
