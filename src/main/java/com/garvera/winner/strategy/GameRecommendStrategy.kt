/*
 * Decides whether a game recommendation may be shown and, if so, picks one and downloads its
 * resource in the background, then hands it to the listener on the main thread. The public source,
 * scratcherCount, lottoCount and missionFlag fields are shared state read by the check.
 * tryShowRecommend runs the check, resets the counters only when it passes, and queues
 * RecommendLoadTask on an I/O thread. The task walks recommend_list round-robin from the last
 * shown position. Its success writes the preference keys that the next check reads for the daily
 * cap and the interval.
 */
package com.garvera.winner.strategy

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.GameConfig
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.config.ConfigManager
import java.io.File
import java.util.WeakHashMap

object GameRecommendStrategy {

    var source = ""
    var scratcherCount = 0
    var lottoCount = 0
    var missionFlag = false
    var listener: ((gameIndex: Int?, gameConfig: GameConfig.Game, resUrl: String) -> Unit)? = null

    fun tryShowRecommend(context: Context) {
        if (!shouldShowRecommend()) return

        scratcherCount = 0
        lottoCount = 0
        missionFlag = false

        RunnableScheduler.runOnIoThread(RecommendLoadTask(context))
    }

    private fun shouldShowRecommend(): Boolean {
        // An empty source rejects before any counter is touched.
        if (source == "") return false

        // Only these three sources bump recommend_canShowCount, the running count of chances used
        // by the interval rule. It is bumped even when a later check rejects.
        if (source == "Scratcher" || source == "Lotto" || source == "Mission") {
            AppPreferences.getInstance().incrementCounter("recommend_canShowCount")
        }

        LogUtils.debugTagged("GameRecommend", "开始检查游戏引导")

        val appConfig = ConfigManager.getInstance().appConfig
        val recommendConfig = appConfig.game_recommendation
        //总开关
        if (!recommendConfig.enable) {
            LogUtils.debugTagged("GameRecommend", "配置开关已关闭")
            return false
        }

        //注册天数
        val now = System.currentTimeMillis()
        val createTime = HomeDataManager.getInstance().status.create_time
        // Rejects once the time since create_time reaches max_register_days, converted by
        // TimeUtils.daysToMillis.
        if (now - createTime >= TimeUtils.daysToMillis(recommendConfig.max_register_days.toFloat())) {
            LogUtils.debugTagged(
                "GameRecommend",
                "注册时间超过${recommendConfig.max_register_days}天"
            )
            return false
        }

        //每日最大数量
        val timeStamp = AppPreferences.getInstance().getLong("recommend_time", 0L)
        var todayCount: Int = AppPreferences.getInstance().getInt("recommend_count", 0)
        // recommend_time is written only on a successful show, so a stored count from an earlier
        // day is zeroed before it is compared with the daily cap.
        if (!TimeUtils.isSameDay(System.currentTimeMillis(), timeStamp)) {
            if (todayCount != 0) AppPreferences.getInstance().putInt("recommend_count", 0)
            todayCount = 0
        }
        if (todayCount >= recommendConfig.max_times_per_day) {
            LogUtils.debugTagged(
                "GameRecommend",
                "当天出现次数超过${recommendConfig.max_times_per_day}次"
            )
            return false
        }

        //关闭是否后当天不弹出
        if (recommendConfig.disable_on_close) {
            val timeStamp = AppPreferences.getInstance().getLong("recommend_closed_time", 0L)
            var closed: Boolean = AppPreferences.getInstance().getBoolean("recommend_closed", false)
            // Same day-roll rule as the daily count: a closed flag from an earlier day is cleared
            // and ignored.
            if (!TimeUtils.isSameDay(System.currentTimeMillis(), timeStamp)) {
                if (closed != false) AppPreferences.getInstance().putBoolean(
                    "recommend_closed",
                    false
                )
                closed = false
            }
            if (closed) {
                LogUtils.debugTagged("GameRecommend", "关闭后当天不弹出")
                return false
            }
        }

        //间隔
        val counterCanShow = AppPreferences.getInstance().getInt("recommend_canShowCount", 0)
        val counterShowed = AppPreferences.getInstance().getInt("recommend_showCount", 0)
        // recommend_showCount holds the chance count at the last show, so no interval applies
        // before the first show. Example: canShowCount 10, showCount 8, interval 3 gives 2 < 3, so
        // it is rejected.
        if (counterShowed > 0) {
            if (counterCanShow - counterShowed < recommendConfig.interval) {
                LogUtils.debugTagged(
                    "GameRecommend",
                    "弹出间隔小于${recommendConfig.interval}次"
                )
                return false
            }
        }

        //来源
        if (recommendConfig.from_scratcher.enable && scratcherCount >= recommendConfig.from_scratcher.times) {
            LogUtils.debugTagged("GameRecommend", "从刮刮卡返回，展示游戏引导")
            return true
        }
        if (recommendConfig.from_lotto.enable && lottoCount >= recommendConfig.from_lotto.times) {
            LogUtils.debugTagged("GameRecommend", "从乐透返回，展示游戏引导")
            return true
        }
        if (recommendConfig.from_mission.enable && missionFlag) {
            LogUtils.debugTagged("GameRecommend", "从任务返回，展示游戏引导")
            return true
        }

        return false
    }

    private class RecommendLoadTask(private val context: Context) : Runnable {
        override fun run() {

            // The default of -1 makes the first position tried 0.
            val lastIndex: Int = AppPreferences.getInstance().getInt("last_recommend", -1);

            val appConfig = ConfigManager.getInstance().appConfig
            val recommendConfig = appConfig.game_recommendation
            val recommendList = recommendConfig.recommend_list
            //从上次展示的下一个开始轮询
            var tryIndex = (lastIndex + 1) % recommendList.size
            // try find a next one
            var findCount = 0
            // At most size positions are tried, and the loop also stops when the position wraps
            // back to lastIndex. Example: lastIndex 1 with size 3 tries 2, then 0, and never
            // retries 1.
            do {
                // List entries are 1-based game ids, turned into a 0-based index into
                // gameConfig.games.
                val indexInList = recommendList[tryIndex] - 1
                findCount++

                if (indexInList < 0 || indexInList >= ConfigManager.getInstance().gameConfig.games.size) {
                    LogUtils.debugTagged("GameRecommend", "id不在游戏列表范围内")
                }else {

                    //一次机会
                    val map = WeakHashMap<String, String>()
                    map["way"] = (indexInList + 1).toString()
                    // An opportunity event is logged for every in-range candidate, even one that
                    // turns out disabled.
                    AnalyticsTracker.logEvent("ga_recommend_opportunity", map)

                    val gameConfig = ConfigManager.getInstance().gameConfig.games[indexInList]
                    if (!gameConfig.enable) {
                        LogUtils.debugTagged("GameRecommend","游戏"+gameConfig.name+"被禁用")
                        // Inside do-while, continue jumps straight to the loop condition, so this
                        // advance replaces the one at the loop's end. findCount has already
                        // counted this entry.
                        tryIndex = (tryIndex + 1) % recommendList.size
                        continue
                    }
                    LogUtils.debugTagged("GameRecommend", "开始展示游戏引导:${gameConfig.name}")
                    val recommendUrl = gameConfig.recommend_url
                    //下载文件
                    var file: File? = null
                    try {
                        val builder: RequestOptions? = RequestOptions()
                            .skipMemoryCache(true)
                        // submit().get() blocks this background thread until the download
                        // finishes. On any exception, file stays null and the loop moves to the
                        // next entry.
                        file = Glide
                            .with(context)
                            .asFile()
                            .load(recommendUrl)
                            .apply(builder!!)
                            .submit()
                            .get()
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        LogUtils.debugTagged("GameRecommend","$recommendUrl"+"未下载成功")
                    }

                    if (file != null) {
                        // Stores the position in recommend_list, not the game index, so the next
                        // run starts after it.
                        AppPreferences.getInstance().putInt("last_recommend", tryIndex)
                        val finalFile = file
                        // The listener is read when this runs on the main thread. If it is null,
                        // nothing is shown, but the preferences below are still written.
                        RunnableScheduler.runOnMainThread(object : Runnable {
                            override fun run() {
                                listener?.invoke(indexInList, gameConfig, finalFile.absolutePath);
                            }
                        })
                        LogUtils.debugTagged("GameRecommend", "成功展示游戏引导:${gameConfig.name}")
                        //记录时间戳
                        AppPreferences.getInstance()
                            .putLong("recommend_time", System.currentTimeMillis())
                        //记录次数
                        AppPreferences.getInstance().incrementCounter("recommend_count")
                        //记录计数,用于控制间隔
                        AppPreferences.getInstance().putInt(
                            "recommend_showCount",
                            AppPreferences.getInstance().getInt("recommend_canShowCount", 0)
                        )
                        break
                    }
                }

                //下一个
                tryIndex = (tryIndex + 1) % recommendList.size

            } while (lastIndex != tryIndex && findCount < recommendList.size)

        }
    }

}
