/*
 * Decides, on each game entry, whether to offer a coin popup, and ties that popup to a shared
 * interstitial placement named enter_int. checkAndShowEnterToast runs the eligibility check and
 * then asks the server for a type 8 reward. A positive coin amount opens GameEnterDialog through
 * EnterToastCallback and showPopup. Claiming the reward shows the cached interstitial, and when
 * that ad closes EnterIntListener requests a type 9 reward whose coins go to the held
 * AppWebViewActivity. State lives in this singleton object and in AppPreferences keys prefixed
 * with gameFlag, so gameFlag picks the config branch and the keys at every step.
 */
package com.garvera.winner.strategy

import android.content.DialogInterface
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdTrackingListener
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.HomeDataManager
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
import com.garvera.winner.ui.game.AppWebViewActivity
import com.garvera.winner.ui.main.GameEnterDialog
import io.reactivex.functions.Consumer
import java.util.WeakHashMap

object EnterGamePopupStrategy {
    /**
     * Exposes the object itself as a static field, so Java callers can write
     * EnterGamePopupStrategy.instance.
     */
    @JvmField
    val instance: EnterGamePopupStrategy = this
    /**
     * Flag of the game being entered. It chooses the config branch in shouldShowEnterToast,
     * prefixes the LastShow and enter_game preference keys, and is appended to analytics events.
     * It is reset to null when the dialog is dismissed.
     */
    var gameFlag: String? = null
    /**
     * Interstitial instance delivered to enterIntListener. showExitGameIntAd shows it, and it is
     * dropped once isUsed reports that it has been shown.
     */
    private var currentAd: AdInstance? = null
    /**
     * Set when enterIntListener receives an ad and cleared on close; while it is true, closing the
     * ad triggers the type 9 reward request. This field is separate from the local of the same
     * name in canPreloadEnterInt.
     */
    private var preloadInt = false
    private var enterToastDialog: GameEnterDialog? = null
    /**
     * Activity the popup was shown on. It is kept through the interstitial so RewardIntCallback
     * can add coins. It is cleared on close, when no ad is available, and after the type 9 reward
     * succeeds or fails.
     */
    private var currentActivity: BaseActivity? = null
    /**
     * preload argument from the last onAdShown, forwarded to the show analytics event.
     */
    private var adShowFlag = false
    /**
     * Guards showPopup so only one dialog is open at a time; ToastDismissListener resets it.
     */
    private var popupShowing = false
    /**
     * Suffix of the per-game entry counter key; the full key is gameFlag followed by this suffix.
     */
    private val ENTER_GAME_COUNT_KEY = "enter_game"

    /**
     * Runs on each game entry. The eligibility check also bumps the entry counter, so the counter
     * grows even when no popup follows.
     */
    fun checkAndShowEnterToast(activity: BaseActivity) {

        var show = shouldShowEnterToast()
        var enterPopCallback = EnterToastCallback(activity)
        if (show) {
            // The popup depends on the server: RewardResultCallback turns the response into a coin
            // amount, and EnterToastCallback opens the dialog only for a positive value.
            requestEnterReward(enterPopCallback)
        }
    }

    /**
     * 判断当前游戏是否展示进入弹窗，并累加该游戏的进入次数
     */
    private fun shouldShowEnterToast(): Boolean {
        // The EventTracker start time anchors the showtime delay: each game type stays silent
        // until showtime hours have passed since it.
        val startTime = EventTracker.getStartTime()
        val enterToastConfig = ConfigManager.getInstance().appConfig.enter_toast
        // Each branch applies the same three gates, using its own config fields. First, the type
        // must be enabled and showtime hours must have passed since startTime. Second, more than
        // interval minutes must have passed since gameFlag + LastShow. Third, the entry counter
        // must meet the count rule. For example, scratch_showtime 24 with a start 30 hours ago
        // passes, and interval 60 with a last show 90 minutes ago passes.
        var show = if (GameType.SCRATCH.flagName == gameFlag) {
            if (!enterToastConfig.scratch_enable || System.currentTimeMillis() - startTime <= TimeUtils.hoursToMillis(enterToastConfig.scratch_showtime)) {
                false
            } else {
                LogUtils.debugTagged("EnterGamePopupStrategy", "SCRATCH reach 24 hours")
                val lastLottoShow = AppPreferences.getInstance().getLong(gameFlag + "LastShow", 0)
                val diff = System.currentTimeMillis() - lastLottoShow
                var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
                // Because && binds tighter than ||, the count rule passes when the game was never
                // entered (-1), or count >= N with N > 1, or N is 1 or 0 (which ignore the
                // counter). With N = 3, showPopup resets the counter to 0 and each entry checks
                // before incrementing. Entries seeing 0, 1 and 2 fail, and the fourth, seeing 3,
                // passes.
                if (diff > TimeUtils.minutesToMillis(enterToastConfig.scratch_interval_minutes) &&
                        (count == -1 || count >= enterToastConfig.scratch_count && enterToastConfig.scratch_count > 1 || enterToastConfig.scratch_count == 1 || enterToastConfig.scratch_count == 0)
                ) {
                    // 检查条件完成
                    (true)
                }else{
                    false
                }
            }
        } else if (GameType.LOTTO.flagName == gameFlag) {
            // LOTTO reads the letto_* fields; the gates match the SCRATCH branch.
            if (!enterToastConfig.letto_enable || System.currentTimeMillis() - startTime <= TimeUtils.hoursToMillis(enterToastConfig.letto_showtime)) {
                false
            } else {
                LogUtils.debugTagged("EnterGamePopupStrategy", "LOTTO reach 24 hours")
                val lastLottoShow = AppPreferences.getInstance().getLong(gameFlag + "LastShow", 0)
                val diff = System.currentTimeMillis() - lastLottoShow
                var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
                if (diff > TimeUtils.minutesToMillis(enterToastConfig.letto_interval_minutes) &&
                        (count == -1 || count >= enterToastConfig.letto_count && enterToastConfig.letto_count > 1 || enterToastConfig.letto_count == 1 || enterToastConfig.letto_count == 0)
                ) {

                    // 检查条件完成
                    (true)
                }else{
                    false
                }
            }
        } else if (GameType.WHEEL.flagName == gameFlag) {
            // Same gates with the wheel_* fields; only this branch logs the interval when it
            // passes.
            if (!enterToastConfig.wheel_enable || System.currentTimeMillis() - startTime <= TimeUtils.hoursToMillis(enterToastConfig.wheel_showtime)) {
                false
            } else {
                LogUtils.debugTagged("EnterGamePopupStrategy", "wheel reach 24 hours")
                val lastLottoShow = AppPreferences.getInstance().getLong(gameFlag + "LastShow", 0)
                val diff = System.currentTimeMillis() - lastLottoShow
                var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
                if (diff > TimeUtils.minutesToMillis(enterToastConfig.wheel_interval_minutes) &&
                        (count == -1 || count >= enterToastConfig.wheel_count && enterToastConfig.wheel_count > 1 || enterToastConfig.wheel_count == 1 || enterToastConfig.wheel_count == 0)
                ) {
                    LogUtils.debugTagged("EnterGamePopupStrategy", "SCRATCH wheel_interval_minutes reach: "+enterToastConfig.wheel_interval_minutes)
                    // 检查条件完成
                    (true)
                }else{
                    false
                }
            }
        } else if (GameType.KNIFE.flagName == gameFlag) {
            if (!enterToastConfig.knife_enable || System.currentTimeMillis() - startTime <= TimeUtils.hoursToMillis(enterToastConfig.knife_showtime)) {
                false
            } else {
                LogUtils.debugTagged("EnterGamePopupStrategy", "knife reach 24 hours")
                val lastLottoShow = AppPreferences.getInstance().getLong(gameFlag + "LastShow", 0)
                val diff = System.currentTimeMillis() - lastLottoShow
                var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
                if (diff > TimeUtils.minutesToMillis(enterToastConfig.knife_interval_minutes) &&
                        (count == -1 || count >= enterToastConfig.knife_count && enterToastConfig.knife_count > 1 || enterToastConfig.knife_count == 1 || enterToastConfig.knife_count == 0)
                ) {
                    // 检查条件完成
                    (true)
                }else{
                    false
                }
            }
        } else if (GameType.LEADERBOARD.flagName == gameFlag) {
            // LEADERBOARD uses the ranklist_* fields with the same gates.
            if (!enterToastConfig.ranklist_enable || System.currentTimeMillis() - startTime <= TimeUtils.hoursToMillis(enterToastConfig.ranklist_showtime)) {
                false
            } else {
                LogUtils.debugTagged("EnterGamePopupStrategy", "knife reach 24 hours")
                val lastLottoShow = AppPreferences.getInstance().getLong(gameFlag + "LastShow", 0)
                val diff = System.currentTimeMillis() - lastLottoShow
                var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
                if (diff > TimeUtils.minutesToMillis(enterToastConfig.ranklist_interval_minutes) &&
                        (count == -1 || count >= enterToastConfig.ranklist_count && enterToastConfig.ranklist_count > 1 || enterToastConfig.ranklist_count == 1 || enterToastConfig.ranklist_count == 0)
                ) {
                    // 检查条件完成
                    (true)
                }else{
                    false
                }
            }
        } else {
            // Any other non-null flag is treated as an H5 game with the h5game_* fields; a null
            // flag never shows.
            if (gameFlag != null) {
                if (!enterToastConfig.h5game_enable || System.currentTimeMillis() - startTime <= TimeUtils.hoursToMillis(enterToastConfig.h5game_showtime)) {
                    false
                } else {
                    LogUtils.debugTagged("EnterGamePopupStrategy", "h5game reach 24 hours")
                    val lastLottoShow = AppPreferences.getInstance().getLong(gameFlag + "LastShow", 0)
                    val diff = System.currentTimeMillis() - lastLottoShow
                    var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
                    if (diff > TimeUtils.minutesToMillis(enterToastConfig.h5game_interval_minutes) &&
                            (count == -1 || count >= enterToastConfig.h5game_count && enterToastConfig.h5game_count > 1 || enterToastConfig.h5game_count == 1 || enterToastConfig.h5game_count == 0)
                    ) {
                        // 检查条件完成
                        (true)
                    }else{
                        false
                    }
                }
            }else{
                false
            }

        }
        //入口广告要有才会显示
        if (show) {
            // A positive decision still needs the enter_int interstitial. If the placement cannot
            // show, or the cached ad was already shown, the popup is cancelled and a new load
            // starts. A null currentAd with a showable placement leaves show true.
            if (AdManager.getInstance().canShowPlacement("enter_int")) {
                if (currentAd != null && currentAd!!.isUsed()) {
                    show = false
                    AdManager.getInstance().preloadPlacement("enter_int")
                    preloadEnterInt()
                }
            } else {
                // 检查不能展示
                show = false
                AdManager.getInstance().preloadPlacement("enter_int")
                preloadEnterInt()
            }
        }
        if (show) {
            // Suppresses the popup while the offline window's last show (offLineWindowShow, in
            // milliseconds) is within interval_time seconds; for example, interval_time 300 blocks
            // it for 300000 ms.
            val offLineWindowConfigBean = ConfigManager.getInstance().appConfig.offline_window
            if (offLineWindowConfigBean.isEnable) {

                val lastLottoShow = AppPreferences.getInstance().getLong("offLineWindowShow", 0)

                if (System.currentTimeMillis() - lastLottoShow <= (offLineWindowConfigBean.interval_time * 1000)) {
                    show = false
                }
            }

        }
        // Counts this entry whatever the outcome: an absent counter starts at 1, otherwise it
        // grows by one. showPopup later resets it to 0, so the value tracks entries since the last
        // popup.
        var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
        if (count == -1) {
            AppPreferences.getInstance().putInt(gameFlag + ENTER_GAME_COUNT_KEY, 1)
        } else {
            AppPreferences.getInstance().putInt(gameFlag + ENTER_GAME_COUNT_KEY, count + 1)
        }
        return show
    }


    /**
     * Decides whether to load the enter_int ad ahead of time. It checks every game type in turn
     * rather than only gameFlag's, stops at the first that qualifies, and skips the LastShow
     * interval. It compares the current counter with N - 1, so the ad loads one entry before the
     * count rule passes; with N = 3, a counter of 2 already allows loading.
     */
    private fun canPreloadEnterInt(): Boolean {
        val startTime = EventTracker.getStartTime()
        val enterToastConfig = ConfigManager.getInstance().appConfig.enter_toast
        // Local result; it shadows the preloadInt field, which this method leaves untouched.
        var preloadInt = if (enterToastConfig.scratch_enable && System.currentTimeMillis() - startTime > TimeUtils.hoursToMillis(enterToastConfig.scratch_showtime)) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "SCRATCH reach 24 hours")
            var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
            if (count >= enterToastConfig.scratch_count - 1 && enterToastConfig.scratch_count > 1 || count == -1 || enterToastConfig.scratch_count == 1 || enterToastConfig.scratch_count == 0) {
                // 检查条件完成
                (true)
            }else{
                false
            }
        } else {
            false
        }
        if (!preloadInt && enterToastConfig.letto_enable && System.currentTimeMillis() - startTime > TimeUtils.hoursToMillis(enterToastConfig.letto_showtime)) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "LOTTO reach 24 hours")
            var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
            if (count >= enterToastConfig.letto_count - 1 && enterToastConfig.letto_count > 1 || count == -1 || enterToastConfig.letto_count == 1 || enterToastConfig.letto_count == 0) {
                // 检查条件完成
                preloadInt = true
            }
        }
        if (!preloadInt && enterToastConfig.wheel_enable && System.currentTimeMillis() - startTime > TimeUtils.hoursToMillis(enterToastConfig.wheel_showtime)) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "wheel reach 24 hours")
            var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
            if (count >= enterToastConfig.wheel_count - 1 && enterToastConfig.wheel_count > 1 || count == -1|| enterToastConfig.wheel_count == 1 || enterToastConfig.wheel_count == 0) {
                // 检查条件完成
                preloadInt = true
            }

        }
        if (!preloadInt && enterToastConfig.knife_enable && System.currentTimeMillis() - startTime > TimeUtils.hoursToMillis(enterToastConfig.knife_showtime)) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "knife reach 24 hours")
            var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
            if (count >= enterToastConfig.knife_count - 1 && enterToastConfig.knife_count > 1 || count == -1
                || enterToastConfig.knife_count == 1 || enterToastConfig.knife_count == 0) {
                // 检查条件完成
                preloadInt = true
            }
        }

        if (!preloadInt && enterToastConfig.ranklist_enable && System.currentTimeMillis() - startTime > TimeUtils.hoursToMillis(enterToastConfig.ranklist_showtime)) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "knife reach 24 hours")
            var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
            if (count >= enterToastConfig.ranklist_count - 1 && enterToastConfig.ranklist_count > 1 || count == -1|| enterToastConfig.ranklist_count == 1 || enterToastConfig.ranklist_count == 0) {
                // 检查条件完成
                preloadInt = true
            }
        }
        if (!preloadInt && enterToastConfig.h5game_enable && System.currentTimeMillis() - startTime > TimeUtils.hoursToMillis(enterToastConfig.h5game_showtime)) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "h5game reach 24 hours")
            var count = AppPreferences.getInstance().getInt(gameFlag + ENTER_GAME_COUNT_KEY, -1)
            if (count >= enterToastConfig.h5game_count - 1 && enterToastConfig.h5game_count > 1 || count == -1|| enterToastConfig.h5game_count == 1 || enterToastConfig.h5game_count == 0) {
                // 检查条件完成
                preloadInt = true
            }
        }

        return preloadInt
    }

    /**
     * Called after a cancelled show and after each ad close, so a fresh interstitial is requested
     * whenever any game type could show one soon. Results arrive in enterIntListener.
     */
    fun preloadEnterInt() {
        if (canPreloadEnterInt()) {
            AdManager.getInstance().loadPlacement("enter_int", enterIntListener)
        }

    }

    /**
     * Opens the reward dialog with the coin amount from the server. Does nothing for a null or
     * finishing activity or while a dialog is already up. Any throwable raised here is caught and
     * dropped.
     */
    private fun showPopup(activity: BaseActivity?, data: Int) {
        try {
            if (activity != null) {
                if (!activity.isFinishing) {
                    if (popupShowing) {
                        return
                    }
                    currentActivity = activity
                    enterToastDialog = GameEnterDialog(activity)
                    // The first lambda is the claim action: it dismisses, logs, then shows the
                    // interstitial, keeping currentActivity for the type 9 reward. The second is
                    // the close action: it dismisses and releases the activity, with no ad shown.
                    enterToastDialog?.showWithCoins(activity, data, {
                        enterToastDialog?.dismiss()
                        AnalyticsTracker.logSimpleEvent(
                                "ga_bu_enter_toast_get",
                                "get_$gameFlag"
                        )
                        // 展示退出游戏的插屏广告
                        showExitGameIntAd(activity)

                    }, {
                        AnalyticsTracker.logSimpleEvent(
                                "ga_bu_enter_toast_closed",
                                "closed_$gameFlag"
                        )
                        enterToastDialog?.dismiss()
                        currentActivity = null

                    })
                    // Every dismissal, from either button or elsewhere, clears gameFlag and
                    // popupShowing through ToastDismissListener.
                    enterToastDialog?.setOnDismissListener(ToastDismissListener)
                    popupShowing = true
                    AnalyticsTracker.logSimpleEvent("ga_pv_enter_toast", "enter_$gameFlag")
                    // Recording the show time and zeroing the counter restarts both the interval
                    // gate and the count gate for this game.
                    AppPreferences.getInstance().putLong(gameFlag + "LastShow", System.currentTimeMillis())
                    AppPreferences.getInstance().putInt(gameFlag + ENTER_GAME_COUNT_KEY, 0)
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Shared dismiss listener. It reopens showPopup for the next dialog and clears the game flag,
     * so later analytics use a null flag until the caller sets a new one.
     */
    object ToastDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            gameFlag = null
            popupShowing = false
            enterToastDialog = null
        }
    }

    /**
     * Bridges the reward response to the dialog for the activity that started the check. Zero,
     * which means no rewards remain, shows nothing.
     */
    class EnterToastCallback(private val activity: BaseActivity) : GameRecommendListener {
        override fun onResult(data: Int?) {
            if (data!! > 0) {
                LogUtils.debugTagged("EnterGamePopupStrategy", "data=$data")
                showPopup(activity, data)
            }
        }


    }

    /**
     * 展示退出  游戏插屏广告
     */
    private fun showExitGameIntAd(activity: BaseActivity) {
        LogUtils.debugTagged("ExitGameIntAd", "show ExitGameIntAd ad" + currentAd?.isUsed())
        // An ad that was already shown cannot be reused, so it is dropped and the branch below
        // treats it as missing.
        if (currentAd != null && currentAd!!.isUsed()) {
            currentAd = null
        }
        if (currentAd != null) {
            LogUtils.debugTagged("ExitGameIntAd", "show ExitGameIntAd ad")
            AnalyticsTracker.logEvent("", "ga_ad_show_enter_int", currentAd!!.platform, currentAd!!.adId, adShowFlag)
            currentAd!!.show(activity)
        } else {
            // With no ad, the activity is released, since no type 9 reward will follow.
            currentActivity = null
            LogUtils.debugTagged("ExitGameIntAd", "ad not available")
        }
    }

    //请求获取Enter奖励金币
    fun requestEnterReward(callBack: GameRecommendListener) {
        // Asks the server for the enter reward amount (reward_type 8), sending the current time as
        // a string. Errors go to ExitRewardErrorHandler, which only logs, so no popup appears.
        val args = WeakHashMap<String, Any>()
        args["time"] = System.currentTimeMillis().toString()
        args["reward_type"] = 8
        ApiClient.getApiService().reWardInt(args)
                .onSuccess(RewardResultCallback(callBack))
                .onError(ExitRewardErrorHandler)
                .execute()
    }

    /**
     * Turns the reward response into the value passed to the listener: 0 when rewardRemainingCount
     * is 0, otherwise the coin amount. A null listener drops the result.
     */
    class RewardResultCallback(private val callback: GameRecommendListener?) : Consumer<RewardIntBean> {
        override fun accept(data: RewardIntBean) {
            if (callback != null) {
                LogUtils.debugTagged("EnterGamePopupStrategy", "data=" + data.coin + "remain" + data.rewardRemainingCount)
                if (data.rewardRemainingCount == 0) {
                    callback.onResult(0)
                } else {
                    callback.onResult(data.coin)
                }
            }
        }
    }

    /**
     * 失败
     */
    object ExitRewardErrorHandler : Consumer<ApiException> {
        /**
         * Logs the failure only; no popup is shown and no state changes.
         */
        override fun accept(apiException: ApiException) {
            LogUtils.error("ExitGamePop: reward error:" + apiException.code + " " + apiException.msg)
        }
    }

    /**
     * Handles the type 9 reward sent after the interstitial closes. It adds the coins to the
     * popup's activity when that activity is an AppWebViewActivity and the amount is positive. It
     * then releases the activity and refreshes home data. Exceptions from addCoin are caught and
     * dropped.
     */
    object RewardIntCallback : Consumer<RewardIntBean> {
        override fun accept(data: RewardIntBean) {
            LogUtils.debugTagged("EnterGamePopupStrategy", "preloadIntNow" + preloadInt + (currentActivity != null)+
                    (currentActivity is AppWebViewActivity) + "" +true + (data.coin > 0))
            try {
                if (currentActivity != null && currentActivity is AppWebViewActivity && data.coin > 0) {
                    LogUtils.debugTagged("EnterGamePopupStrategy", "preloadIntNowAddCoin")

                    (currentActivity as AppWebViewActivity).addCoin(data.coin)
                }
            } catch (e: Throwable) {
            }
            currentActivity = null

            //更新状态
            HomeDataManager.getInstance().refreshStatus()
        }
    }

    object RewardIntErrorHandler : Consumer<ApiException> {
        /**
         * Logs the failure and releases the held activity, so it is not kept after a failed
         * reward.
         */
        override fun accept(apiException: ApiException) {
            LogUtils.error("ScratchReward: reward error:" + apiException.code + " " + apiException.msg)
            currentActivity = null
        }
    }


    /**
     * A single listener instance is shared by every enter_int load, so all callbacks update this
     * object's fields.
     */
    private val enterIntListener: EnterIntListener = EnterIntListener()

    class EnterIntListener : AdTrackingListener("enter_int", true) {
        // Stores the reported instance as currentAd for showExitGameIntAd and sets preloadInt, so
        // the next close claims the type 9 reward.
        override fun onAdShown(instance: AdInstance, preload: Boolean) {
            super.onAdShown(instance, preload)
            currentAd = instance
            preloadInt = true
            adShowFlag = preload
            AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fill_enter_int" + gameFlag, instance.platform, instance.adId)
        }

        // On close, claims the type 9 reward only if an ad was stored since the last close. It
        // then clears the flag and starts loading the next ad.
        override fun onAdClosed(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdClosed(unit)
            if (unit != null) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_close_enter_int" + gameFlag, unit.platform, unit.ad_id)
            }
            LogUtils.debugTagged("EnterGamePopupStrategy", "preloadInt"+preloadInt)

            if (preloadInt) {
                val args = WeakHashMap<String, Any>()
                args["time"] = System.currentTimeMillis().toString()
                args["reward_type"] = 9
                ApiClient.getApiService().reWardInt(args)
                        .onSuccess(RewardIntCallback)
                        .onError(RewardIntErrorHandler)
                        .execute()
            }
            preloadInt = false
            preloadEnterInt()
        }

        // The remaining callbacks only log per-unit analytics, with gameFlag appended to the event
        // name, and skip logging when the unit is null.
        override fun onAdLoaded(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdLoaded(unit)
            if (unit != null) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_click_enter_int" + gameFlag, unit.platform, unit.ad_id)
            }
        }

        override fun onVideoFinished(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onVideoFinished(unit)
            if (unit != null) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_playenter_int" + gameFlag, unit.platform, unit.ad_id)
            }
        }

        override fun onAdImpression(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdImpression(unit)
            if (unit != null) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_impression_enter_int" + gameFlag, unit.platform, unit.ad_id)
            }
        }

        override fun onAdRequested(unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdRequested(unit)
            if (unit != null) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_request_enter_int" + gameFlag, unit.platform, unit.ad_id)
            }
        }

        override fun onAdFailed(error: AdFailure?, unit: AdConfigBean.AdConfig.AdUnit?) {
            super.onAdFailed(error, unit)
            if (unit != null) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fail_enter_int" + gameFlag, unit.platform, unit.ad_id)
            }
        }

    }
}
