/*
 * Shows a reward dialog after a check-in, a completed task or a follow, and fills its message from
 * the reward amounts. It also places a "task_midbanner" banner ad in the dialog's extra view.
 * Callers use showCheckInReward or showTaskReward. These record the listener and reward type,
 * decide whether the confirm button appears from the passed reward ad, then call tryShowBanner
 * before showing the dialog. A banner is requested at construction and again after every confirm
 * or dismiss. tryShowBanner either attaches a stored, unused banner at once or sets waitingForAd
 * so that the load callback attaches the banner when it arrives.
 */
package com.garvera.winner.ui.missions

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import com.garvera.winner.R
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdListener
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.AnalyticsTracker as Analytics
import com.garvera.winner.common.bean.AdConfigBean
import com.garvera.winner.common.bean.CheckInBean
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.config.Constant
import com.garvera.winner.ui.common.dialog.LuckyDialog
import com.garvera.winner.common.datetime.CurrencyFormatter as CommonUtil
import com.garvera.winner.common.datetime.ReferViewHelper

class TaskRewardDialog(context: Context) {
    private val mContext: Context = context
    private var bannerAd: AdInstance? = null
    /**
     * The submit and dismiss listeners read rewardType, coins, followWay and listener only when
     * they fire, so they always see the values set by the most recent show call. With rewardType
     * still 0, no event is logged, but the banner is still requested and the listener is still
     * called.
     */
    val dialog: LuckyDialog = LuckyDialog.Builder(context)
        .setMessage(R.string.great)
        .setOfficialVisible(true)
        .setConfirmVisible(false)
        .setConfirmText(context.getString(R.string.get_5000))
        .setSubmitListener(object : LuckyDialog.OnSubmitListener {
            override fun onSubmit(di: DialogInterface) {
                when (rewardType) {
                    1 -> Analytics.logEvent("ga_bu_task_checkinsuccesssful_popup_get5000coins_click")
                    2 -> Analytics.logEventWithValue("ga_bu_task_successsful_popup_get5000coins_click", coins.toString())
                    3 -> Analytics.logEventWithValue("ga_bu_task_followsuccesssful_popup_get5000coins_click", followWay)
                }
                // Requests a new banner so that the next show call has an unused one to attach.
                loadBanner(true)
                listener?.onConfirm()
            }
        })
        .setOnDismissListener(DialogInterface.OnDismissListener { di ->
            when (rewardType) {
                1 -> Analytics.logEvent("ga_bu_task_checkinsuccesssful_popup_close_click")
                2 -> Analytics.logEventWithValue("ga_bu_task_successsful_popup_close_click", coins.toString())
                3 -> Analytics.logEventWithValue("ga_bu_task_followsuccesssful_popup_get5000coins_close_click", followWay)
            }
            loadBanner(true)
            listener?.onClose()
        })
        .build()
    private var waitingForAd = false // 是否正在等待广告加载
    private var listener: Listener? = null
    private var rewardType = 0 // 1签到奖励 2完成任务 3关注
    private var coins = 0
    /**
     * "0" means no follow. showTaskReward overwrites this only for other values, so a follow value
     * from an earlier call stays until it is replaced.
     */
    private var followWay = "0"
    private var checkInAd: AdInstance? = null // 奖励广告

    /**
     * Runs after every property initializer, so waitingForAd is false here. A banner that loads
     * now is only stored, not attached.
     */
    init {
        loadBanner(true)
    }

    fun showCheckInReward(
        todayData: CheckInBean.CheckInData, nextDay: CheckInBean.CheckInData,
        ad: AdInstance?, listener: Listener,
    ) {
        this.listener = listener
        rewardType = 1
        val coin = todayData.coin
        val extraCash = todayData.extra_cash
        // Example: nextDay coin 100 and extra_coin 50 give 150, so the longer check_in_coins_added
        // text is used. A sum of 0 picks the shorter coins_added text.
        val nextCoin = nextDay.coin + nextDay.extra_coin
        val btnTxt: String = if (nextCoin == 0) {
            mContext.getString(
                R.string.coins_added,
                coin, ""
            )
        } else {
            mContext.getString(
                R.string.check_in_coins_added,
                coin, "", nextCoin
            )
        }
        checkInAd = ad
        // When draw_status is 1, the confirm button always shows with the free-cash text.
        // Otherwise it shows only when an ad was passed, the limit allows it and the ad has not
        // been used.
        if (todayData.draw_status == 1) {
            dialog.setConfirmVisible(true)
            dialog.setConfirmText(R.string.get_free_cash)
        } else {
            dialog.setConfirmVisible(false)
            dialog.setConfirmText(R.string.get_5000)
            if (checkInAd != null) {
                val show =
                    if (MissionRewardLimit.canShowRewardAd() && !checkInAd!!.isUsed) true else false
                dialog.setConfirmVisible(show)
            }
        }
        dialog.setTitle(R.string.check_in_success)
        dialog.setMessage(btnTxt)

        tryShowBanner()
        dialog.show()
    }


    /**
     * Attaches the stored banner only when one exists and is unused. Otherwise it starts a load
     * and lets onAdShown attach the banner when the load finishes.
     */
    private fun tryShowBanner() {
        if (bannerAd == null || bannerAd!!.isUsed) {
            waitingForAd = true
            loadBanner(false)
        } else {
            showBannerAd(true)
        }
    }

    /**
     * Requires bannerAd to be non-null, so it is called only from tryShowBanner's else branch or
     * after onAdShown has stored an instance.
     */
    fun showBannerAd(isFirst: Boolean) {
        val view = bannerAd!!.view
        // A View that still has a parent cannot be added to another ViewGroup, so the view is
        // detached from its previous container first.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        dialog.setExtraView(view)

        Analytics.logAdEvent("", "ga_ad_show_popupsbanner", bannerAd!!.getPlatform(), bannerAd!!.adId, isFirst)
    }

    /**
     * Clears the placement every time, but preloads it again only when the task mid-banner is
     * enabled in the app config.
     */
    fun reloadBanner() {
        AdManager.getInstance().clearPlacement("task_midbanner")
        if (ConfigManager.getInstance().appConfig.taskmidbannerad.enable) {
            AdManager.getInstance().preloadPlacement("task_midbanner")
        }
    }

    fun showTaskReward(
        coin: Long, cash: Int, coins: Int, followWay: String,
        adInstance: AdInstance?, listener: Listener,
    ) {
        this.listener = listener
        rewardType = 2
        this.coins = coins
        // A follow overrides the task type, so rewardType becomes 3 while coins keeps the value
        // just passed.
        if (followWay != "0") {
            this.followWay = followWay
            rewardType = 3
        }

        // Resets the text because a check-in with draw_status 1 may have set it to the free-cash
        // string.
        dialog.setConfirmText(mContext.getString(R.string.get_5000))
        // 6001: 邀请任务
        val confirmTxt = if (coins == 6001) {
            // Coins take precedence over cash, and the message is empty when both are zero. Cash
            // is divided by Constant.Main.UNIT with integer division, so any remainder is dropped
            // before formatting.
            if (coin != 0L)
                mContext.getString(
                    R.string.invite_success_1_dollor,
                    CommonUtil.formatCoins(coin)
                )
            else if (cash != 0)
                mContext.getString(
                    R.string.invite_success_1_dollor, CommonUtil.formatCurrency(
                        cash / Constant.Main.UNIT
                    )
                )
            else ""
        } else {
            if (coin != 0L)
                mContext.getString(
                    R.string.complete_task_reward,
                    CommonUtil.formatNumber(coin)
                )
            else if (cash != 0)
                mContext.getString(
                    R.string.complete_task_reward_cash, CommonUtil.formatCurrency(
                        cash / Constant.Main.UNIT
                    )
                )
            else ""
        }
        checkInAd = adInstance
        var showAd = false
        // Hidden by default, so a call without an ad never keeps the button state from an earlier
        // show.
        dialog.setConfirmVisible(false)
        if (checkInAd != null) {
            showAd = if (MissionRewardLimit.canShowRewardAd() && !checkInAd!!.isUsed) true else false
            dialog.setConfirmVisible(showAd)
        }

        dialog.setTitle(R.string.great)
        dialog.setMessage(confirmTxt)

        tryShowBanner()
        dialog.show()
    }

    private fun loadBanner(isFirst: Boolean) {
        var isFirst = isFirst
        // When the placement is disabled, isFirst is forced to false, so the trailing !isFirst
        // argument becomes true.
        isFirst = if (!ConfigManager.getInstance().appConfig.taskmidbannerad.enable) false else isFirst
        AdManager.getInstance().loadBannerPlacement(
            "task_midbanner", AdSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                250
            ), object : AdListener() {
                override fun onAdRequested(adunit: AdConfigBean.AdConfig.AdUnit) {
                    LogUtils.debug("ad onAdRequested " + adunit.platform + " ad type: " + adunit.type + " platform:" + adunit.platform)
                    Analytics.logAdEvent(
                        "", "ga_ad_request_popupsbanner", adunit.platform,
                        adunit.ad_id
                    )
                }

                override fun onAdFailed(errorCode: AdFailure, adunit: AdConfigBean.AdConfig.AdUnit) {
                    // Clears the wait so that a later success does not attach a banner to this
                    // dialog. A refer view fills the extra container instead.
                    waitingForAd = false
                    LogUtils.error("ad onError " + adunit.platform + " ad type: " + adunit.type + " platform:" + adunit.platform)
                    Analytics.logAdEvent(
                        "", "ga_ad_fail_popupsbanner", adunit.platform,
                        adunit.ad_id, errorCode.code, errorCode.message
                    )
                    ReferViewHelper.showReferView(dialog.extraContainer, 0, "taskbanner")
                }

                override fun onAdShown(adInstance: AdInstance, isCached: Boolean) {
                    LogUtils.debug("ad onAdLoaded " + adInstance.getPlatform() + " id:" + adInstance.adId)
                    // Stores the instance even when no dialog is waiting, so the next
                    // tryShowBanner can use it directly. The fill event is logged only for ads
                    // that were not cached.
                    bannerAd = adInstance
                    if (!isCached) Analytics.logAdEvent(
                        "",
                        "ga_ad_fill_popupsbanner", adInstance.getPlatform(), adInstance.adId
                    )
                    // Attaches the banner only when a show call is waiting for it, passing false
                    // so the show event is marked as not the first.
                    if (waitingForAd == true) {
                        waitingForAd = false
                        // 弹窗正在等待广告，加载完成后直接显示
                        showBannerAd(false)
                    }
                }

                override fun onAdLoaded(adunit: AdConfigBean.AdConfig.AdUnit) {
                    LogUtils.debug("ad onAdClicked " + adunit.platform + " ad type: " + adunit.type + " platform:" + adunit.platform)
                    Analytics.logAdEvent(
                        "", "ga_ad_click_popupsbanner", adunit.platform,
                        adunit.ad_id
                    )
                }

                override fun onAdImpression(adunit: AdConfigBean.AdConfig.AdUnit) {
                    LogUtils.debug("ad onAdImpression " + adunit.platform + " ad type: " + adunit.type + " platform:" + adunit.platform)
                    Analytics.logAdEvent(
                        "", "ga_ad_impression_popupsbanner",
                        adunit.platform, adunit.ad_id
                    )
                }
            }, !isFirst
        )
    }


    /**
     * Receives the confirm or close action after the analytics event is logged and a new banner
     * has been requested.
     */
    interface Listener {
        fun onConfirm()

        fun onClose()
    }

    companion object
}
