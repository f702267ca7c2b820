/*
 * An animated image button that, when tapped, plays a rewarded ad and, once the ad reports
 * success, asks the server to grant coins for the current rewardType, then shows the amount in a
 * result dialog. A per-type daily counter kept in AppPreferences, keyed by a day number taken from
 * the stored server time, decides whether the box is visible. checkGiftRewardCount reads that
 * counter and, when asked, advances it. The click flow advances it after each grant, while the
 * rewardType setter, the constructor and shouldShow only read it. The completion listener fires
 * after the result dialog is dismissed.
 */
package com.garvera.winner.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.bean.RewardIntBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.ToastUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.widget.LuckyWinResultDialog
import io.reactivex.functions.Consumer
import pl.droidsonroids.gif.GifDrawable
import java.io.IOException
import java.util.Calendar
import java.util.TimeZone
import java.util.WeakHashMap

class GiftBox: AppCompatImageView {

    var onCompleteListener: OnCompleteListener? = null

    private val adLoader: RewardAdLoader

    /**
     * These are instance values, not constants. Any rewardType other than these three falls
     * through to the withdraw count in getRewardMaxCount.
     */
    val REWARDTYPE_FLOATGIFT = 10
    val REWARDTYPE_RECENTWINNER = 4
    val REWARDTYPE_RANKLIST = 13

    /**
     * The setter reruns the read-only check, so switching to a type whose counter already reached
     * its max hides the box at once.
     */
    var rewardType = REWARDTYPE_RECENTWINNER
        set(value) {
            field = value
            visibility = if(checkGiftRewardCount(false)) View.GONE else View.VISIBLE
        }

    @JvmOverloads
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // The hosting context must be a BaseActivity; any other context makes this cast throw.
        adLoader = RewardAdLoader(context as BaseActivity, "game_reward")

        setImageDrawable(GifDrawable(context.resources, R.raw.ad_box))

        // This check uses the default rewardType; callers that assign rewardType later get
        // rechecked by the setter.
        visibility = if(checkGiftRewardCount(false)) View.GONE else View.VISIBLE

        adLoader.setAnalyticsName("giftbox")

        setOnClickListener{
            AnalyticsTracker.logEvent("ga_bu_giftbox")

            if(rewardType == REWARDTYPE_FLOATGIFT) {
                AnalyticsTracker.logEvent("ga_bu_float_offerwall_gift")
            }

            // Everything below runs only after the ad loader reports a successful reward.
            adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                override fun onSuccess() {
                    // The max is captured before the request, so both toast paths format the same
                    // number.
                    val maxCount = getRewardMaxCount()

                    val param = WeakHashMap<String, Any>()
                    param["reward_type"] = rewardType

                    ApiClient.getApiService().reWardInt(param)
                        .bindContext(getContext())
                        .onSuccess(
                            object : Consumer<Any> {
                                @Throws(Exception::class)
                                override fun accept(baseResult: Any) {
                                    handleReward(baseResult as RewardIntBean)
                                }

                                @Throws(Exception::class)
                                private fun handleReward(baseResult: RewardIntBean) {
                                    LogUtils.info("coin gift: remaining count:" + baseResult.getRewardRemainingCount())

                                    // This records this grant and hides the box once the new count
                                    // reaches the max. For example, with a max of 3 and a stored
                                    // count of 2 for today, the count becomes 3, 3 >= 3 holds, and
                                    // the limit toast shows. On the first grant of a new day the
                                    // count is set to 1 and the call returns false.
                                    if(checkGiftRewardCount(true)) {
                                        var s = resources.getString(R.string.gift_show_limit)
                                        s = String.format(s, maxCount)
                                        ToastUtils.showShortToast(s)

                                        visibility = View.GONE
                                    }

                                    // The coin dialog is shown whether or not the limit was just
                                    // reached.
                                    showResult(baseResult.getCoin())
                                }
                            }
                        )
                        .onError(
                            object : Consumer<Any> {
                                @Throws(Exception::class)
                                override fun accept(throwable: Any) {
                                    handleError(throwable as ApiException)
                                }

                                @Throws(Exception::class)
                                private fun handleError(throwable: ApiException) {

                                    // the server reports the limit as reached: mark today's count as used up
                                    if (throwable.code == 9014) {
                                        // Same key as GIFT_REWARD_COUNT + rewardType; the stored
                                        // day is set to today so the count applies.
                                        checkGiftRewardCount(true)
                                        // Overwriting the count with the max makes every later
                                        // read-only check on the same day return true.
                                        AppPreferences.getInstance().putInt("coin_gift_count${rewardType}", maxCount)
                                        visibility = View.GONE

                                        var s = resources.getString(R.string.gift_show_limit)
                                        s = String.format(s, maxCount)
                                        ToastUtils.showShortToast(s)
                                    }
                                }
                            }
                        )
                        .execute()
                }
            })

        }

        adLoader.loadAd()
    }

    /**
     * Each known type reads its own field from the app config, and the config is read on every
     * call.
     */
    private fun getRewardMaxCount(): Int {
        val maxCount: Int
        if (rewardType == REWARDTYPE_RECENTWINNER) {
            maxCount = ConfigManager.getInstance().getAppConfig().gift.recent_reward_count
        } else if(rewardType == REWARDTYPE_FLOATGIFT) {
            maxCount = ConfigManager.getInstance().getAppConfig().float_offerwall.floatgift_count
        } else if(rewardType == REWARDTYPE_RANKLIST) {
            maxCount = ConfigManager.getInstance().getAppConfig().gift.ranklist_reward_count
        } else {
            maxCount = ConfigManager.getInstance().getAppConfig().gift.withdraw_reward_count
        }
        return maxCount
    }

    /**
     * Returns true only when the stored day equals today and today's count is at or above the max.
     * With increase=true it also records one grant.
     */
    fun checkGiftRewardCount(increase: Boolean) : Boolean {
        // day of year on the server clock, in UTC
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // serverTime is treated as seconds; multiplying by 1000L gives milliseconds as a Long. For
        // example, 86400 becomes 86400000 ms, which is January 2 in UTC, so today is 2.
        val serverTimeMs = AppPreferences.getInstance().serverTime * 1000L
        c.timeInMillis = serverTimeMs
        val today = c[Calendar.DAY_OF_YEAR]
        // A default of 0 never matches a real day of year (1 to 366), so a type that was never
        // stored counts as a new day.
        val curDay = AppPreferences.getInstance().getInt(GIFT_REWARD_DAY + rewardType, 0)

        LogUtils.debugTagged("CheckGift", String.format("today:%d, curday:%d", today, curDay))
        LogUtils.infoTagged("CheckGift", String.format("localtime:%d, server time:%d", System.currentTimeMillis(), serverTimeMs))

        var retVal = false
        if(today == curDay) {
            var curCount = AppPreferences.getInstance().getInt(GIFT_REWARD_COUNT + rewardType, 0)

            if(increase) {
                curCount++
                AppPreferences.getInstance().putInt(GIFT_REWARD_COUNT + rewardType, curCount)
            }

            val maxCount = getRewardMaxCount()

            // For example, a stored count of 2 against a max of 2 returns true, and the box is
            // hidden.
            retVal = curCount >= maxCount

            LogUtils.debugTagged("CheckGift", String.format("cur count:%d, max count:%d", curCount, maxCount))
        }
        else {
            // On a stale or missing day, a read-only check returns false and the box shows.
            // Increasing starts the new day with a count of 1.
            if(increase) {
                AppPreferences.getInstance().putInt(GIFT_REWARD_DAY + rewardType, today)
                AppPreferences.getInstance().putInt(GIFT_REWARD_COUNT + rewardType, 1)
            }
        }
        return retVal
    }

    fun shouldShow(): Boolean {
        return !checkGiftRewardCount(false)
    }

    private fun showResult(coins: Int) {
        // The dialog is skipped when the activity is finishing, so no dialog is attached to a
        // closing window.
        if ((context as BaseActivity).isFinishing) {
            return
        }
        val luckyWinResultDialog = LuckyWinResultDialog.Builder(getContext())
            .setCoins(coins.toString()).hideDouble()
            .setDismissCallback(object : LuckyWinResultDialog.DismissCallback {
                override fun dismiss() {
                    // The same finishing guard applies at dismiss time. refreshStatus is requested
                    // before the listener runs.
                    if ((getContext() as BaseActivity).isFinishing()) {
                        return
                    }
                    HomeDataManager.getInstance().refreshStatus()

                    if(onCompleteListener != null) {
                        onCompleteListener!!.onComplete()
                    }
                }
            })
            .create()

        luckyWinResultDialog.show()
        //Report
        AnalyticsTracker.logEventWithParams(
            "ga_coins_add",
            Integer.valueOf(4).toString(),
            coins.toString()
        )
    }

    /**
     * This replaces the analytics name set in the constructor.
     */
    fun resetReportSuffix(suffix: String) {
        adLoader.setAnalyticsName(suffix)
    }

    companion object {
        /**
         * Both keys get rewardType appended, for example "coin_gift_count4", so each type has its
         * own counter and day.
         */
        private const val GIFT_REWARD_COUNT = "coin_gift_count"
        private const val GIFT_REWARD_DAY = "coin_gift_day"
    }

    /**
     * Declared as a fun interface, so callers can assign a lambda.
     */
    fun interface OnCompleteListener {
        fun onComplete()
    }
}
