/*
 * Renders the check-in strip from a CheckInHelper: a count line, a horizontal day list and a
 * segmented bar of days with extra coins. Everything is built in the helper setter, so nothing is
 * inflated until a loaded helper is assigned, because the initial default value does not run the
 * setter. Tapping a day either claims today through the helper or, once today is not claimable,
 * offers a rewarded ad whose success requests a doubled or quadrupled reward. Results reach the
 * host through CheckInListener, and preferences keep the scroll flag, the ad use count and the
 * last claimed day.
 */
package com.garvera.winner.ui.missions

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.ext.setVisible
import com.garvera.winner.common.AppGlobals
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CheckInBean
import com.garvera.winner.common.bean.MissionRewardBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.segmentedbar.Segment
import com.garvera.winner.segmentedbar.SegmentedBarView
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.main.MainFragment

class CheckInView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var onCheckInListener: CheckInListener? = null

    /**
     * Assign only after loadCheckInList has filled the helper, because the setter reads
     * checkedDays, days and today at once.
     */
    var helper: CheckInHelper = CheckInHelper()
        set(value) {
            field = value

            // Serves as the game type until a claim returns one, and is sent with the
            // double-reward request.
            gameType = AppPreferences.getInstance().getString("checkin_gametype", "sign_reward")

            View.inflate(context, R.layout.layout_check_in, this)
            // The count line is built as HTML from checkedDays and the size of days.
            findViewById<TextView>(R.id.checkInDaysView).text =
                Html.fromHtml(
                    context.getString(
                        R.string.check_in_days,
                        helper.checkedDays,
                        helper.days.size
                    )
                )

            val loginView = findViewById<ImageView>(R.id.nologin_image_view)
            loginView.setVisible(MainFragment.showThreeNoLogin())

            val checkInList = findViewById<RecyclerView>(R.id.checkInListView)
            checkInList.layoutManager =
                ScrollSpeedLinearLayoutManger(context, LinearLayout.HORIZONTAL, false)
            // The adapter gets the same days list the helper owns, so status changes made through
            // the helper show after notifyDataSetChanged.
            val adapter = CheckInAdapter(helper.days, helper.today.day)
            findViewById<RecyclerView>(R.id.checkInListView).adapter = adapter
            adLoader.setAnalyticsName("taskcheckin")

            /* 首次展示：先滚到末尾，再滚回今天附近 */
            if (AppPreferences.getInstance()
                    .getBoolean("recycler_scroll", true)
            ) {
                // After 500 ms the list scrolls past its last item, then at 1500 ms back to index
                // day minus 2; for example, day 5 scrolls to index 3.
                findViewById<RecyclerView>(R.id.checkInListView).postDelayed(object : Runnable {
                    override fun run() {
                        LogUtils.debugTagged("CheckInView", helper.days.size)
                        findViewById<RecyclerView>(R.id.checkInListView).smoothScrollToPosition(helper.days.size)
                    }
                }, 500)
                findViewById<RecyclerView>(R.id.checkInListView).postDelayed(object : Runnable {
                    override fun run() {
                        if (helper.today.day > 1) {
                            findViewById<RecyclerView>(R.id.checkInListView).smoothScrollToPosition(helper.today.day - 2)
                        } else {
                            findViewById<RecyclerView>(R.id.checkInListView).smoothScrollToPosition(0)
                        }
                    }
                }, 1500)

                // Cleared at once, so only the first display plays the long scroll.
                AppPreferences.getInstance().putBoolean("recycler_scroll", false)
            } else {
                if (helper.today.day > 1) {
                    findViewById<RecyclerView>(R.id.checkInListView).smoothScrollToPosition(helper.today.day - 2)
                } else {
                    findViewById<RecyclerView>(R.id.checkInListView).smoothScrollToPosition(helper.today.day)
                }
            }

            adapter.addItemListener(object : CheckInAdapter.OnItemClickListener {
                override fun onItemClick(data: CheckInBean.CheckInData) {

                    // Any tapped item claims today while today has status 1; in this branch the
                    // tapped day only feeds an analytics label.
                    if (helper.today.status == 1) {
                        AnalyticsTracker.trackEvent("ga_bu_task_checkin_click")

                        helper.claimReward(context, object : CheckInHelper.GameTypeCallback {
                            override fun onGameTypeSelected(type: String) {
                                // Kept in memory only and not written back to the preference read
                                // above.
                                gameType = type

                                AnalyticsTracker.trackEventWithValue("ga_bu_task_checkin", "0")
                                findViewById<TextView>(R.id.checkInDaysView).text =
                                    Html.fromHtml(
                                        context.getString(
                                            R.string.check_in_days,
                                            helper.checkedDays,
                                            helper.days.size
                                        )
                                    )
                                (findViewById<RecyclerView>(R.id.checkInListView).adapter as CheckInAdapter).notifyDataSetChanged()
                                // Lets the host refresh with the updated today and the next day
                                // computed at load time.
                                onCheckInListener?.onRewardChanged(helper.today, helper.nextDay)
                                AnalyticsTracker.trackEventWithLabel(
                                    "ga_bu_task_checkinsuccesssful", data.day.toString()
                                )
                                AppPreferences.getInstance()
                                    .putInt("checkin_day", helper.today.day)

                                AnalyticsTracker.trackEvent("ga_bu_task_checkinsuccesssful")
                                AnalyticsTracker.trackEvent("ga_task_checkinsuccesssful_popup")
                            }
                        })
                    } else {
                        val clickCount =
                            AppPreferences.getInstance()
                                .getInt("checkin_ad_click_count", 0)
                        /* 第一次看广告 2 倍，第二次 4 倍 */
                        if (clickCount < 2 && (clickCount == 0 || data.day <= 7)) {
                            if (clickCount == 0)
                                AnalyticsTracker.trackEventWithValue("ga_bu_task_checkin", "1")
                            else
                                AnalyticsTracker.trackEventWithValue("ga_bu_task_checkin", "2")

                            // A failed ad leaves the count and the day status untouched.
                            adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                                override fun onFailed() {}

                                override fun onSuccess() {
                                    val params = HashMap<String, Any>()
                                    // clickCount was read at tap time, so 0 asks for 2 and 1 asks
                                    // for 4.
                                    params["reward_double"] =
                                        if (clickCount == 0) 2 else 4
                                    params["game_type"] = gameType
                                    params["day"] = data.day
                                    LogUtils.debug("request checkin double reward")
                                    ApiClient.getApiService().checkInDoubleReward(params)
                                        .onSuccess {
                                            handleDoubleReward(it)
                                        }.onError(CheckInErrorLogger).execute()
                                }

                                private fun handleDoubleReward(it: MissionRewardBean) {
                                    LogUtils.info("get checkin doublereward:" + it.double_reward)
                                    // The count rises only after the server answers, so a failed
                                    // request lets the same tier be tried again.
                                    AppPreferences.getInstance()
                                        .putInt("checkin_ad_click_count", clickCount + 1)
                                    // Marks the tapped day, not today, and redraws the list.
                                    data.status = 3
                                    adapter.notifyDataSetChanged()
                                    // Hands the server's double_reward amount to the host.
                                    onCheckInListener?.onCheckIn(it.double_reward)
                                }
                            })
                        }
                    }
                }
            })

            // Drawn from all days, not the current eight-day page.
            renderExtraRewards(helper.days, findViewById(R.id.segment_BarView))
        }

    var adLoader: RewardAdLoader = RewardAdLoader(context as BaseActivity, "game_reward")

    var gameType = ""

    /**
     * Builds one segment per day with extra coins, in list order, using one color for status 2 or
     * above and another below, and carrying the day text and coin amount on each segment. With no
     * such day the extra-reward row is hidden and the bar is left as it was.
     */
    fun renderExtraRewards(
        allList: List<CheckInBean.CheckInData>,
        barView: SegmentedBarView
    ) {
        val segments = ArrayList<Segment>()
        val segmentSigns = ArrayList<Boolean>()
        for (day in allList) {
            if (day.extra_coin > 0) {
                val color = if (day.status >= 2) Color.parseColor("#FE5CA8") else Color.parseColor(
                    "#E6E6E6"
                )
                val s = Segment("", "", color)
                val description =
                    AppGlobals.getApplication().getString(R.string.segment_check_in_day, day.day)
                s.descriptionText = description
                s.extraData = day.extra_coin.toString()
                segmentSigns.add(true)
                segments.add(s)
            }
        }
        if (segments.size > 0) {
            findViewById<LinearLayout>(R.id.extraRewardCoinView).visibility = View.VISIBLE
            barView.isShowDescriptionText = true
            // Each segment gets one sign flag, all set to true.
            barView.valueSegment = 0
            barView.setSignShowed(segmentSigns)
            barView.segments = segments
        } else {
            findViewById<LinearLayout>(R.id.extraRewardCoinView).visibility = View.GONE
        }
    }

    fun setListener(listener: CheckInListener) {
        onCheckInListener = listener
    }

    fun reset() {

    }

    interface CheckInListener {
        fun onCheckIn(reward: Int)
        fun onRewardChanged(today: CheckInBean.CheckInData, nextDay: CheckInBean.CheckInData)
    }
}
