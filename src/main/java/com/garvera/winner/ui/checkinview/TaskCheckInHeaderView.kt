/*
 * Shows a daily check-in header: a claim or doubling button, a row of day boxes, three reward
 * bubbles and a shaking promo image, with each reward requested through ApiClient. CheckInHelper
 * holds the day list and today's record. Assigning helper calls refreshData, which copies that
 * state into the views and then rebuilds the button through updateCheckInStatus. The button's
 * state depends on today's status and on a doubling counter saved under "checkin_ad_click_count".
 * A box or bubble click stores the clicked item in clickBox or clickBubble, which claimExtraCoins
 * and claimBubbleReward later read and send to the server.
 */
package com.garvera.winner.ui.checkinview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.common.AppGlobals
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker as Analytics
import com.garvera.winner.common.bean.BubbleBean
import com.garvera.winner.common.bean.CheckInBean.CheckInData
import com.garvera.winner.common.bean.CommonResultBean
import com.garvera.winner.common.bean.MissionRewardBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.SharedPreferencesUtil
import com.garvera.winner.common.utils.ToastUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.missions.CheckInHelper
import com.garvera.winner.common.utils.DensityUtils as DisplayUtils
import com.garvera.winner.common.datetime.PageNavigator
import com.garvera.winner.common.datetime.ReferViewHelper
import com.garvera.winner.common.datetime.ViewEffects
import com.garvera.winner.widget.LuckyWinResultDialog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The host context must be a BaseActivity, because the init block casts it to one for both ad
 * loaders.
 */
class TaskCheckInHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * onCheckIn gets helper.today and helper.nextDay after a claim succeeds; onDoubleReward gets
     * the server's double_reward amount after a doubling request succeeds.
     */
    interface OnCheckInListener {
        fun onCheckIn(today: CheckInData?, nextDay: CheckInData?)
        fun onDoubleReward(reward: Int)
    }

    /**
     * Called with "bubble_reward" when a bubble whose ad_type is "reward_bubble" is tapped;
     * clickBubble is already set by then.
     */
    interface BubbleRewardListener {
        fun watchRewardAd(type: String);
    }

    /**
     * Called with "check_in_box_reward" when today's box is tapped; clickBox is already set by
     * then.
     */
    interface ExtraCoinRewardListener {
        fun extraCoin(type: String);
    }

    private var listener: OnCheckInListener? = null
    var bubbleRewardListener: BubbleRewardListener? = null
    var extraCoinRewardListener: ExtraCoinRewardListener? = null
    /**
     * Shows the reward ad that must succeed before a doubling request is sent.
     */
    lateinit var adLoader: RewardAdLoader
    /**
     * Shown after an "int_bubble" reward dialog closes, when shouldShowInterstitial allows it.
     */
    lateinit var intAdLoader: RewardAdLoader
    /**
     * Read from the "checkin_gametype" preference, with "sign_reward" as the default. It is
     * replaced by the game type that claimReward reports and is sent as game_type in doubling
     * requests.
     */
    lateinit var gameType: String

    /**
     * The bubble being claimed; it is cleared after the reward dialog closes or the request fails.
     */
    var clickBubble: BubbleBean.Bubble? = null
    /**
     * The box whose extra coins claimExtraCoins will request; claimExtraCoins does nothing while
     * this is null.
     */
    var clickBox: CheckInData? = null

    private var checkInList = emptyList<CheckInData>()

    /**
     * Handle for the periodic shake on referView, kept so that it can be replaced or disposed.
     */
    var shakeDisposable: Disposable? = null;

    init {
        adLoader = RewardAdLoader(context as BaseActivity, "game_reward")
        intAdLoader = RewardAdLoader(context as BaseActivity, "game_int", "task_int")
        gameType = ""
        LayoutInflater.from(context).inflate(R.layout.layout_task_check_in_header, this, true)
        // The preference value replaces the empty placeholder; a lateinit property needs some
        // value before it is first read.
        gameType = SharedPreferencesUtil.getInstance().getString("checkin_gametype", "sign_reward")
        adLoader.setAnalyticsName("taskcheckin")
        findViewById<LinearLayout>(R.id.checkInButton).setOnClickListener {
            onCheckInClicked();
        }

        findViewById<CheckInHorizontalProgressView>(R.id.checkInHPV).setBoxClickListener(object : CheckInHorizontalProgressView.BoxClickListener {
            override fun onBoxClick(checkInBean: CheckInData) {
                // Only today's box counts. It must be in a checked-in status (2 or higher) and
                // must not have had its extra reward taken yet, so other days' boxes ignore taps.
                if (checkInData.day == checkInBean.day) {
                    if (checkInData.status >= 2 && checkInBean.extra_has_get == 0) {//可领取，但一场未领取
                        clickBox = checkInBean;
                        extraCoinRewardListener?.extraCoin("check_in_box_reward")
                    }
                }
            }
        });

        // Starts the bubble request before the click handlers exist; the bubble views get their
        // data asynchronously.
        loadBubbles()

        findViewById<BubbleView>(R.id.leftTopBubble).bubbleTypeName = context.getString(R.string.free_reward);
        findViewById<BubbleView>(R.id.leftBottomBubble).bubbleTypeName = context.getString(R.string.free_reward);
        findViewById<BubbleView>(R.id.rightBottomBubble).bubbleTypeName = context.getString(R.string.period_reward);

        // The bubble data at index 0, 1 and 3 of the server list maps onto these three views, as
        // loadBubbles shows.
        val bubbleViews = listOf<BubbleView>(findViewById<BubbleView>(R.id.leftTopBubble),
                findViewById<BubbleView>(R.id.leftBottomBubble),
                findViewById<BubbleView>(R.id.rightBottomBubble))
        bubbleViews.forEach {
            it.setOnClickListener {
                clickBubble = (it as BubbleView).bubble

                // A status of -1 blocks the claim with the limit toast and leaves clickBubble set
                // to the tapped bubble.
                if (clickBubble?.status == -1) {
                    ToastUtils.showLongToast(context.getString(R.string.bubble_reach_limit))
                    return@setOnClickListener
                }

                // Reward-ad bubbles are passed to the listener. Any other ad_type is claimed right
                // away.
                if (clickBubble?.ad_type == "reward_bubble") {
                    bubbleRewardListener?.watchRewardAd("bubble_reward")

                    Analytics.logEventWithValue("ga_bu_bubble_onetwo", clickBubble?.id.toString())
                } else {
                    claimBubbleReward()

                    Analytics.logEvent("ga_bu_bubble_four")
                }
            }

            // When a bubble view reports that it is finished, the whole bubble list is fetched
            // again.
            it.setOnFinishCallback {
                loadBubbles()
            }
        }

        // Loads the interstitial early so that it can be shown after an "int_bubble" claim.
        intAdLoader.loadAd()

        refreshReferView();
    }

    /**
     * Picks what referView shows: an available refer entry first, then the piggy bank if
     * saving_pot_status is 1, else the lucky knife page. In every case it restarts the shake
     * timer.
     */
    fun refreshReferView() {
        val referBean = ReferViewHelper.findAvailableRefer(AppGlobals.getApplication(), 11)
        if (referBean != null) {
            Glide.with(findViewById<ImageView>(R.id.referView)).load(referBean.taskicon).into(findViewById<ImageView>(R.id.referView));
            findViewById<ImageView>(R.id.referView).setOnClickListener(
                    View.OnClickListener {
                        Analytics.logEventWithValue("ga_bu_bubble_three_lucky", referBean.pk_name)
                        ReferViewHelper.openReferLink(context, referBean.url, "taskbubble")
                    }
            )
        } else {
            if (HomeDataManager.getInstance().status.saving_pot_status == 1) {
                findViewById<ImageView>(R.id.referView).setImageResource(R.mipmap.check_refer_piggy)
                findViewById<ImageView>(R.id.referView).setOnClickListener(
                        View.OnClickListener {
                            Analytics.logEvent("ga_bu_bubble_three")
                            PageNavigator.openPage(context as BaseActivity, "piggybank", false)
                        })

            } else {
                findViewById<ImageView>(R.id.referView).setImageResource(R.mipmap.check_refer_knife)
                findViewById<ImageView>(R.id.referView).setOnClickListener(
                        View.OnClickListener {
                            PageNavigator.openPage(context as BaseActivity, "luckyknife", false)
                        })
            }
        }
        // Disposes any earlier timer first, so repeated calls never leave two shake schedules
        // running.
        shakeDisposable?.dispose();
        shakeDisposable = RunnableScheduler.schedulePeriodic(Runnable {
            findViewById<ImageView>(R.id.referView).startAnimation(AnimationUtils.loadAnimation(context, R.anim.box_shake_anim));
        }, 1000);
    }

    /**
     * Decides from a saved counter and the task_int config. Example: with show_interval 3, counts
     * 3, 6 and 9 return true and 4 returns false. An interval of 0 returns true every time, and
     * enable false always returns false.
     */
    private fun shouldShowInterstitial(): Boolean {
        // Starts at 1 when the preference is missing; claimBubbleReward raises it after each
        // "int_bubble" claim.
        var clickBubbleCount = SharedPreferencesUtil.getInstance().getInt("task_bubble_four", 1);
        val intConfig = ConfigManager.getInstance().appConfig.task_int
        LogUtils.debugTagged("Bubble_Show_Int->", "clickBubbleCount:" + clickBubbleCount + " enable:" + intConfig.enable + " show_interval:" + intConfig.show_interval)
        if (intConfig.enable && (intConfig.show_interval == 0 || clickBubbleCount % intConfig.show_interval == 0)) {
            return true;
        }
        return false;
    }

    private fun onCheckInClicked() {
        // Status 1 is the claimable state. Any other status goes to the ad-doubling branch.
        if (checkInData.status == 1) {

            Analytics.logEventWithValue("ga_bu_check_in_button", "0")

            helper.claimReward(context, object : CheckInHelper.GameTypeCallback {
                override fun onGameTypeSelected(gameType: String) {
                    // Keeps the game type reported by the helper so that later doubling requests
                    // send it.
                    this@TaskCheckInHeaderView.gameType = gameType

                    Analytics.logEventWithValue("ga_bu_task_checkin", "0")
                    listener?.onCheckIn(helper.today, helper.nextDay)

                    Analytics.logEventWithParam("ga_bu_task_checkinsuccesssful", checkInData.day.toString())

                    // Saves the day number that helper.today reports after the claim.
                    SharedPreferencesUtil.getInstance().putInt("checkin_day", helper.today.day);

                    Analytics.logEventSimple("ga_bu_task_checkinsuccesssful")
                    Analytics.logEventSimple("ga_task_checkinsuccesssful_popup")
                    // Updates the button from the current checkInData at once. The list reload
                    // that follows runs refreshData, which sets it again from fresh data.
                    updateCheckInStatus();

                    helper.loadCheckInList(Runnable {
                        refreshData();
                    }, Consumer<ApiException?> {

                    })
                }
            });
        } else {
            // The counter allows at most two doublings. Count 0 offers x2 on any day, count 1
            // offers x4 only up to day 7, and count 2 or more does nothing.
            var clickCount = SharedPreferencesUtil.getInstance().getInt("checkin_ad_click_count", 0)
            if (clickCount < 2) {
                if (clickCount == 0 || (clickCount == 1 && checkInData.day <= 7)) {
                    if (clickCount == 0) {
                        Analytics.logEventWithValue("ga_bu_check_in_button", "1")
                    } else {
                        Analytics.logEventWithValue("ga_bu_check_in_button", "2")
                    }

                    adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                        override fun onSuccess() {
                            val params = java.util.HashMap<String, Any?>()
                            // Example: the first doubling sends 2 and the second sends 4, matching
                            // the "double_2" and "x4" button labels.
                            params["reward_double"] = if (clickCount == 0) 2 else 4
                            params["game_type"] = gameType
                            params["day"] = checkInData.day
                            LogUtils.debug("request checkin double reward")
                            ApiClient.getApiService()
                                    .checkInDoubleReward(params)
                                    .onSuccess(Consumer<MissionRewardBean> { bean ->
                                        LogUtils.info("get checkin doublereward:" + bean.double_reward)
                                        // The counter rises only after the server accepts the
                                        // request, so a failed request leaves the same offer in
                                        // place.
                                        SharedPreferencesUtil.getInstance().putInt("checkin_ad_click_count", clickCount + 1)
                                        // Marks today with status 3, which keeps it at 2 or higher
                                        // for updateCheckInStatus and the box check.
                                        checkInData.status = 3;
                                        listener?.onDoubleReward(bean.double_reward);
                                        updateCheckInStatus();
                                    })
                                    .onError(Consumer<ApiException> { e -> LogUtils.error("checkin:" + e.msg) })
                                    .execute()
                        }

                        override fun onFailed() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps status and counter onto the button. Examples: status 2 with count 0 gives mode 1. Count
     * 1 on day 5 gives mode 2, while count 1 on day 9 or any count of 2 hides and disables the
     * button. A status below 2 gives mode 0.
     */
    private fun updateCheckInStatus() {
        val clickCount = SharedPreferencesUtil.getInstance().getInt("checkin_ad_click_count", 0)
        LogUtils.debug("update today checkin status, adclicked=" + clickCount);

        if (checkInData.status >= 2) {//已签到
            if (clickCount < 2) {
                if (clickCount == 0) {
                    updateCheckInButton(1);//双1倍
                } else if (clickCount == 1 && checkInData.day <= 7) {
                    updateCheckInButton(2);//双2倍
                } else if (clickCount == 1 && checkInData.day > 7) {
                    findViewById<LinearLayout>(R.id.checkInButton).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.checkInButton).isEnabled = false
                    findViewById<LinearLayout>(R.id.checkInButton).clearAnimation()
                }
            } else {
                findViewById<LinearLayout>(R.id.checkInButton).visibility = View.GONE
                findViewById<LinearLayout>(R.id.checkInButton).isEnabled = false
                findViewById<LinearLayout>(R.id.checkInButton).clearAnimation()
            }

        } else {
            updateCheckInButton(0);
        }
    }

    /**
     * Mode 0 shows the plain check-in text, and modes 1 and 2 show the x2 or x4 label with the ad
     * icon. Every mode enables and shows the button and restarts its wobble.
     */
    private fun updateCheckInButton(status: Int) {
        findViewById<LinearLayout>(R.id.checkInButton).isEnabled = true
        findViewById<LinearLayout>(R.id.checkInButton).visibility = View.VISIBLE
        when (status) {
            0 -> {
                findViewById<TextView>(R.id.checkInTextView).text = context.getText(R.string.check_in)
                // Clears any ad icon left from an earlier doubling mode.
                findViewById<TextView>(R.id.checkInTextView).setCompoundDrawables(null, null, null, null);
            }
            1 -> {
                findViewById<TextView>(R.id.checkInTextView).text = context.getString(R.string.double_2);
                var checkinDrawable = context.resources.getDrawable(R.mipmap.check_in_ad_logo, null)
                // setCompoundDrawables draws with the drawable's own bounds, so those bounds must
                // be set first, or the icon will not show.
                checkinDrawable.setBounds(0, 0, checkinDrawable.intrinsicWidth, checkinDrawable.intrinsicHeight)
                findViewById<TextView>(R.id.checkInTextView).setCompoundDrawables(checkinDrawable, null, null, null)
                findViewById<TextView>(R.id.checkInTextView).compoundDrawablePadding = DisplayUtils.dpToPx(context, 4f)
            }
            2 -> {
                findViewById<TextView>(R.id.checkInTextView).text = context.getString(R.string.scratcher_double_reward) + " x4";
                var checkinDrawable = context.resources.getDrawable(R.mipmap.check_in_ad_logo, null)
                checkinDrawable.setBounds(0, 0, checkinDrawable.intrinsicWidth, checkinDrawable.intrinsicHeight)
                findViewById<TextView>(R.id.checkInTextView).setCompoundDrawables(checkinDrawable, null, null, null)
                findViewById<TextView>(R.id.checkInTextView).compoundDrawablePadding = DisplayUtils.dpToPx(context, 4f)
            }
        }

        // Clears the old animation before starting a new wobble, so the animations do not stack.
        findViewById<LinearLayout>(R.id.checkInButton).clearAnimation()
        ViewEffects.createWobbleAnimation(findViewById<LinearLayout>(R.id.checkInButton), 800)
    }

    /**
     * Assigning helper calls refreshData. The default initializer does not run the setter. This
     * initializer and checkInData's run after the init block, so the init block may only read them
     * inside callbacks.
     */
    var helper: CheckInHelper = CheckInHelper()
        set(value) {
            field = value;
            refreshData()
        }

    /**
     * Copies the helper's list and today's record into the circle and horizontal progress views,
     * then rebuilds the button. Because the preference is read again here, it replaces any game
     * type reported earlier by a claim.
     */
    private fun refreshData() {
        checkInList = helper.checkedList
        checkInData = helper.today
        findViewById<CheckInCircleProgressView>(R.id.checkInCPV).setCheckInList(checkInList);

        findViewById<TextView>(R.id.dayTextView).text = checkInData.day.toString()
        findViewById<TextView>(R.id.todayCoinView).text = context.getString(R.string.x_coins, checkInData.coin)
        findViewById<CheckInHorizontalProgressView>(R.id.checkInHPV).setExtraRewardDays(helper.extraRewardDays)

        gameType = SharedPreferencesUtil.getInstance().getString("checkin_gametype", "sign_reward");

        updateCheckInStatus();
    }

    /**
     * An empty record until refreshData replaces it with helper.today; the click handlers compare
     * against this field.
     */
    private var checkInData: CheckInData = CheckInData()

    fun getOnCheckInListener(): OnCheckInListener? {
        return listener
    }

    fun setOnCheckInListener(onCheckInListener: OnCheckInListener?) {
        listener = onCheckInListener
    }

    /**
     * Asks for the bubble list with no parameters. A list with fewer than four entries leaves the
     * bubble views as they were; otherwise the entries at index 0, 1 and 3 are assigned, and index
     * 2 is not used.
     */
    private fun loadBubbles() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        ApiClient.getApiService()
                .fetchBubbleList(params)
                .onSuccess(Consumer<BubbleBean> { bean ->
                    val bubbles = bean.list
                    if (bubbles.isEmpty() || bubbles.size < 4) return@Consumer

                    findViewById<BubbleView>(R.id.leftTopBubble).bubble = bubbles[0]
                    findViewById<BubbleView>(R.id.leftBottomBubble).bubble = bubbles[1]
                    findViewById<BubbleView>(R.id.rightBottomBubble).bubble = bubbles[3]

                })
                .onError(Consumer<ApiException> { e -> LogUtils.debug("TaskCheckInHeader bubble error: " + e.msg) })
                .execute()
    }

    /**
     * Requests the extra coins for clickBox's day with game_type "signIn". On success it reloads
     * the check-in list and shows the coin dialog.
     */
    fun claimExtraCoins() {
        if (clickBox == null) {
            return;
        }
        val params: MutableMap<String, Any?> = LinkedHashMap()

        params["game_type"] = "signIn"
        params["day"] = clickBox!!.day

        ApiClient.getApiService()
                .addExtraCoins(params)
                .bindContext(context)
                .onSuccess(Consumer<CommonResultBean> { result ->
                    helper.loadCheckInList(Runnable {
                        refreshData()
                    }, Consumer<ApiException?> {

                    })
                    // Shows the dialog only while the host is a BaseActivity that is not
                    // finishing.
                    val activity = context as? BaseActivity
                    if (activity != null && !activity.isFinishing) {
                        LuckyWinResultDialog.Builder(context)
                                .setCoins(result.add_coin.toString())
                                .hideDouble()
                                .setDismissCallback(object : LuckyWinResultDialog.DismissCallback {
                                    override fun dismiss() {
                                        if (activity.isFinishing) {
                                            return
                                        }

                                        // The coin total is pushed to HomeDataManager only when
                                        // the dialog closes, and only if the activity is still
                                        // alive.
                                        HomeDataManager.getInstance().setCoin(result.coin)
                                    }
                                })
                                .create()
                                .show()
                    }
                })
                .execute()

    }

    /**
     * Claims clickBubble by its id, shows the coin dialog and reloads the bubbles. For
     * "int_bubble" bubbles it may also show the interstitial when the dialog closes.
     */
    fun claimBubbleReward() {
        if (clickBubble == null) {
            return;
        }
        val params: MutableMap<String, Any> = LinkedHashMap()

        params["bubble_id"] = clickBubble!!.id

        ApiClient.getApiService()
                .fetchBubbleReward(params)
                .bindContext(context)
                .onSuccess(Consumer<CommonResultBean> { result ->
                    val activity = context as? BaseActivity
                    if (activity != null && !activity.isFinishing) {
                        LuckyWinResultDialog.Builder(context)
                                .setCoins(result.add_coin.toString())
                                .hideDouble()
                                .setDismissCallback(object : LuckyWinResultDialog.DismissCallback {
                                    override fun dismiss() {
                                        if (activity.isFinishing) {
                                            return
                                        }

                                        HomeDataManager.getInstance().setCoin(result.coin)

                                        Analytics.logEventWithValue("ga_bu_scratch_close", "freecoin")

                                        // The interstitial check runs before the counter rises.
                                        // Example: a count of 3 with interval 3 shows the ad, and
                                        // the count then becomes 4.
                                        if ("int_bubble" == clickBubble?.ad_type) {//Bubble Four
                                            if (shouldShowInterstitial() && !activity.isFinishing) {
                                                intAdLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                                                    override fun onSuccess() {
                                                    }
                                                });
                                            }

                                            var clickBubbleCount = SharedPreferencesUtil.getInstance().getInt("task_bubble_four", 1)
                                            clickBubbleCount++;
                                            SharedPreferencesUtil.getInstance().putInt("task_bubble_four", clickBubbleCount);
                                        }

                                        // Clearing clickBubble only when the dialog closes keeps
                                        // it readable inside the ad_type check above.
                                        clickBubble = null;
                                    }
                                })
                                .create()
                                .show()
                    }

                    // Reloads the bubbles right after the dialog opens, without waiting for it to
                    // close.
                    loadBubbles()
                })
                .onError(Consumer<ApiException> { e ->
                    if (e.code == 9097) {
                        ToastUtils.showLongToast(context.getString(R.string.bubble_reach_limit))
                    }
                    clickBubble = null
                })
                .execute();
    }


    /**
     * Stops the shake timer and the running animation, so the periodic task stops touching a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        findViewById<ImageView>(R.id.referView).clearAnimation();
        shakeDisposable?.dispose()
    }
}
