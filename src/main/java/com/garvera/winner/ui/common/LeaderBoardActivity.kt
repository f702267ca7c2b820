/*
 * Shows a leaderboard screen. fetchData loads the rank list into rankBean, and updateUI then fills
 * in the user's own row, the reward countdown text and the list. A task runs every 60 seconds to
 * cut 60 from open_reward_ts and redraw, so the countdown moves between fetches. onResume restarts
 * that task and onPause disposes it. The list shows an ad row at position 0 and then one row per
 * rank entry. Tapping an entry opens a dialog of games for that nickname, and a draggable gift box
 * reloads the data when its reward completes.
 */
package com.garvera.winner.ui.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvera.winner.R
import com.garvera.winner.ad.BackGameType
import com.garvera.winner.ad.ExitGameStrategy
import com.garvera.winner.ad.NativeAdLoader
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.AppConfig
import com.garvera.winner.common.bean.RankBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.Constant
import com.garvera.winner.hybrid.BrowserActivity
import com.garvera.winner.strategy.EnterGamePopupStrategy
import com.garvera.winner.strategy.GameType
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.common.dialog.BaseDialog
import com.garvera.winner.ui.share.SharePopup
import com.garvera.winner.common.datetime.CurrencyFormatter
import com.garvera.winner.common.datetime.PageNavigator as GameUtils
import com.garvera.winner.common.datetime.ViewEffects
import com.garvera.winner.widget.LuckyTextView
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_leader_board.*
import java.util.ArrayList
import kotlin.math.abs

class LeaderBoardActivity : BaseActivity() {
    /**
     * Starts as an empty RankBean so the adapter and updateUI can read it before the first fetch
     * finishes; each successful fetch replaces the whole object.
     */
    private var rankBean = RankBean()
    /**
     * Holds the minute-tick task so onResume can dispose the old one before scheduling a new one,
     * and onPause can stop it.
     */
    private var disposable: Disposable? = null
    /**
     * Backing list read by OffenPlayGamesAdapter through the outer class; showUserOffenPlayGame
     * replaces it.
     */
    private var listOffenPlayGames = ArrayList<AppConfig.LeaderBoard.LeaderBoardGame>();
    /**
     * Kept as a field so a game click inside the dialog can dismiss it.
     */
    private var offenPlayGamesDialog: BaseDialog? = null
    /**
     * Drag tracking: offFloatingY is the last rawY seen, offFloatingStartY is rawY at touch-down,
     * and offFloatingEndY adds up the absolute movement from that start.
     */
    private var offFloatingY = 0f
    private var offFloatingStartY = 0f
    private var offFloatingEndY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("ga_pv_leader")
        EnterGamePopupStrategy.instance.gameFlag = GameType.LEADERBOARD.flagName
        EnterGamePopupStrategy.instance.checkAndShowEnterToast(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = LeaderBoardAdapter()
        // Stays hidden until updateUI sees a nonzero rank_reward.
        withdrawButton.visibility = View.GONE
        shareButton.setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_leader_share")
            SharePopup.share(this@LeaderBoardActivity, 5, 1, null)
        }
        withdrawButton.setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_leader_withdraw")
            val context = it.context
            val url = Constant.H5Url.getWithdraw()
            BrowserActivity.start(context, url)
        }
        backButton.setOnClickListener { onBackPressed() }
        howToButton.setOnClickListener {
            BaseDialog.BaseDialogBuilder(context)
                    .setTitle(R.string.how_to_win_on_lucky_time)
                    .setMessage(R.string.leader_board_rule)
                    .setMessageGravity(Gravity.START)
                    .setConfirmText(R.string.Continue)
                    .setCancelable(false)
                    .show()
        }
        ExitGameStrategy.instance.setCurrentGameFlag(BackGameType.LEADERBOARD.flagName)
        initGiftBox()
    }

    private fun initGiftBox() {
        // The same params object is changed and reassigned on every move, so margin changes add up
        // on it.
        val giftBoxParams = giftBox.layoutParams as ConstraintLayout.LayoutParams
        giftBox.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    offFloatingY = event.rawY
                    offFloatingStartY = event.rawY
                    offFloatingEndY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // A finger moving down gives a positive moveY, which lowers bottomMargin and
                    // moves the box down; for example, rawY 500 to 520 gives moveY 20 and takes
                    // bottomMargin from 100 to 80.
                    val moveY = event.rawY - offFloatingY
                    giftBoxParams.bottomMargin -= moveY.toInt()
                    // These two checks keep the margin between 0 and the list height minus the box
                    // height, so the box stays inside the list's vertical span.
                    if (giftBoxParams.bottomMargin < 0) {
                        giftBoxParams.bottomMargin = 0
                    }
                    if (giftBoxParams.bottomMargin > recyclerview.height - giftBox.height) {
                        giftBoxParams.bottomMargin = recyclerview.height - giftBox.height
                    }
                    giftBox.layoutParams = giftBoxParams
                    // This adds the distance travelled rather than the net displacement. A drag of
                    // 20 down and 20 back up makes end minus start 40, so it does not count as a
                    // tap.
                    offFloatingEndY += kotlin.math.abs(moveY)
                    offFloatingY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    val clickMoveY = abs(offFloatingEndY - offFloatingStartY)
                    val mTouchSlop = ViewConfiguration.get(v.context).scaledTouchSlop
                    // A touch counts as a tap only when the total travel is under the system touch
                    // slop; performClick then runs the box's click handling.
                    if (clickMoveY < mTouchSlop) {
                        v.performClick()
                    }
                }
            }
            // Every event is consumed, so a click can only come through the performClick call
            // above.
            true
        }

        giftBox.rewardType = 13
        // A completed reward triggers a fresh fetch so the screen shows the updated standings.
        giftBox.onCompleteListener = GiftBox.OnCompleteListener {
            fetchData()
        }
        giftBox.resetReportSuffix("ranklist_reward")
    }

    /**
     * Sends an empty parameter map; on success it stores the response and redraws. The request is
     * bound to this screen's context.
     */
    fun fetchData() {
        ApiClient.getApiService().rankList(mutableMapOf())
                .bindContext(context)
                .onSuccess { rankBean = it; updateUI() }
                .execute()
    }

    override fun onResume() {
        super.onResume()
        // Data is fetched first, then the tick is restarted; until the fetch returns, ticks work
        // on the previous rankBean.
        fetchData()
        disposable?.dispose()
        disposable = RunnableScheduler.schedulePeriodic({
            // open_reward_ts is counted in seconds, as formatRemainMillsHourAndMinute divides it
            // by 3600, so each 60-second tick removes 60.
            rankBean.open_reward_ts = rankBean.open_reward_ts - 60
            updateUI()
        }, 60 * 1000)
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    override fun onBackPressed() {
        // The exit ad is shown before the default back handling closes the activity.
        ExitGameStrategy.instance.showExitAd(this)
        super.onBackPressed()
    }

    fun updateUI() {
        // A rank of -1 marks a user with no place on the board.
        numView.text = if (rankBean.my_rank.rank == -1) "No Rank" else rankBean.my_rank.rank.toString()
        Glide.with(this).load(rankBean.my_rank.avatar).placeholder(R.mipmap.my_picture).circleCrop()
                .into(findViewById<ImageView>(R.id.avatarView))
        userView.text = rankBean.my_rank.nick_name
        coinView.text = CurrencyFormatter.formatNumber(rankBean.my_rank.Coin)
        desc.text = getString(R.string.win_10_desc, formatRemainMillsHourAndMinute())
        // Rebinding every row also rebinds row 0, which loads the ad again.
        recyclerview.adapter?.notifyDataSetChanged()
        ViewEffects.enablePressEffect(withdrawButton)
        // The withdraw button appears only when the response reports a nonzero rank_reward.
        if (rankBean.rank_reward == 0) {
            withdrawButton.visibility = View.GONE
        } else {
            withdrawButton.visibility = View.VISIBLE
        }
    }

    /**
     * Turns open_reward_ts seconds into "Xh Ym", or "N/A" when the value is zero or negative. For
     * example, 3725 gives 3725/3600 = 1 hour and 3725%3600/60 = 125/60 = 2 minutes, so "1h 2m".
     */
    fun formatRemainMillsHourAndMinute(): String {
        val remainTime = rankBean.open_reward_ts
        var time = "N/A"
        if (remainTime > 0) {
            val hour = remainTime / 3600 //转换小时数
            var hourS = hour.toString()
            hourS += "h " // 拼接小时数
            val minute = remainTime % 3600 / 60 //转换分钟数
            var minuteS = minute.toString()
            minuteS += "m" //拼接分钟数
            time = hourS + minuteS //拼接【小时数 + 分钟数】
        }
        return time
    }

    private fun showUserOffenPlayGame(userName: String) {
        // A new view and dialog are built on each tap, using a two-column grid of games.
        val rootView = LayoutInflater.from(this).inflate(R.layout.layout_offen_play_games, null, false)
        val rootRecyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        rootRecyclerView.layoutManager = GridLayoutManager(this, 2)
        rootRecyclerView.adapter = OffenPlayGamesAdapter()
        // The list is assigned after the adapter is attached, so notifyDataSetChanged makes the
        // adapter read the new contents.
        listOffenPlayGames = GameUtils.getLeaderBoardGames(userName)
        rootRecyclerView.adapter?.notifyDataSetChanged()
        offenPlayGamesDialog = BaseDialog.BaseDialogBuilder(this)
                .setTitle(R.string.offen_play_games)
                .setContentView(rootView)
                .setCanceledOnTouchOutside(false).build()
        offenPlayGamesDialog?.show()
    }

    override fun getLayoutId() = R.layout.fragment_leader_board

    /**
     * View types for LeaderBoardAdapter: TYPE_AD is used only at position 0, and every other
     * position is a rank row.
     */
    private val TYPE_ITEM = 1
    private val TYPE_AD = 0

    inner class LeaderBoardAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (viewType == TYPE_AD) {
                AdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leaderboader_ad, parent, false))
            } else {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_win_10, parent, false))
            }
        }

        override fun getItemCount(): Int {
            // The extra 1 is the ad row, so an empty rank list still shows the ad.
            return rankBean.rank_list.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return TYPE_AD
            }
            return TYPE_ITEM
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bindData(position)
        }
    }

    inner class OffenPlayGamesAdapter : RecyclerView.Adapter<OffenPlayGamesAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_item_offen_play_game, parent, false))

        override fun getItemCount(): Int = listOffenPlayGames.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each game row opens its game_id page and closes the dialog when tapped.
            val leaderBoardGame = listOffenPlayGames[position]
            holder.itemView.findViewById<TextView>(R.id.name).text = leaderBoardGame.name
            Glide.with(holder.itemView.context).load(leaderBoardGame.icon).placeholder(R.mipmap.lb_default_icon).circleCrop()
                    .into(holder.itemView.findViewById<ImageView>(R.id.icon))
            holder.itemView.findViewById<LinearLayout>(R.id.ll_play_game_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    GameUtils.openPage(context as BaseActivity, leaderBoardGame.game_id, false)
                    offenPlayGamesDialog?.dismiss()
                }
            })
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }

    }


    /**
     * Adapter positions are offset by one because of the ad row, so position 1 shows rank_list[0].
     */
    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bindData(position: Int) {
            // An out-of-range position is logged and the holder is left with whatever it showed
            // before.
            if (position < 1 || (position - 1) >= rankBean.rank_list.size) {
                LogUtils.error("wrong position for Leader Board list")
                return
            }
            val historyInfo = rankBean.rank_list[position - 1]
            itemView.findViewById<LuckyTextView>(R.id.numView).text = historyInfo.rank.toString()
            Glide.with(itemView.context).load(historyInfo.avatar).placeholder(R.mipmap.my_picture).circleCrop()
                    .into(itemView.findViewById<ImageView>(R.id.avatarView))
            itemView.findViewById<TextView>(R.id.nameView).text = historyInfo.nick_name
            itemView.findViewById<TextView>(R.id.coinView).text = CurrencyFormatter.formatNumber(historyInfo.Coin)
            var top1View = itemView.findViewById<ImageView>(R.id.top1)
            // INVISIBLE keeps the icon's space so the rows stay aligned.
            top1View.visibility = if (historyInfo.rank == 1) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (historyInfo == null) return
                    showUserOffenPlayGame(historyInfo.nick_name)
                }
            })
        }
    }

    inner class AdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Loads a native ad into the card container each time this holder is bound.
         */
        override fun bindData(position: Int) {
            NativeAdLoader.loadNativeAd(itemView.findViewById<CardView>(R.id.ad_container),
                    AdSize.SMART_BANNER, "game_banner", "ranklist_banner", false, false)
        }

    }

    /**
     * A shared base lets LeaderBoardAdapter bind either row type through bindData(position)
     * without checking its type.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindData(position: Int)
    }
}
