/*
 * Runs the lucky-eggs mini game, where three eggs are opened with a hammer animation to reveal
 * coin rewards. Egg state comes from the server in loadEggData, is held in egg1..egg3 and
 * HomeDataManager's eggs, and is drawn by updateEggData. Opening an egg moves the hammer, plays a
 * one-shot GIF, then shows EggResultView. Closing that view or the countdown view runs a shared
 * callback that redraws and reloads when all eggs are open. On back press, an exit counter in
 * AppPreferences and the remote eggs config decide whether a preloaded interstitial is shown.
 */
package com.garvera.winner.ui.eggs

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.garvera.winner.R
import com.garvera.winner.ad.BackGameType
import com.garvera.winner.ad.NativeAdLoader
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdListener
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.AdConfigBean
import com.garvera.winner.common.bean.EggsBean
import com.garvera.winner.common.bean.EggsBean.Egg
import com.garvera.winner.common.bean.StatusBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.utils.TimeUtils
import com.garvera.winner.ext.DimensionUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.common.datetime.CurrencyFormatter
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.ui.base.BaseActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_lucky_eggs.*
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import java.util.LinkedHashMap

/**
 * Screen host for the egg game; egg status 0 means unopened and clickable, and 1 means opened.
 */
class LuckyEggsActivity : BaseActivity() {
    val TAG = "LuckyEggsActivity"
    /**
     * AppPreferences key holding the time in milliseconds that the back interstitial was last
     * closed, read by checkShowInterstitialBackAd for the interval check.
     */
    val SHOW_INTERSTITIALBACK = "show_eggs_interstitialback"
    /**
     * One reward loader shared with eggsCountDownView and eggResultView, so all three draw on the
     * same loaded ad.
     */
    lateinit var adLoader: RewardAdLoader
    /**
     * Interstitial delivered through onAdShown, kept so showBackInt can show it later if it is not
     * yet used.
     */
    private var mIntBackAd: AdInstance? = null
    /**
     * True only while showBackInt is waiting for a fresh load; onAdShown then shows the ad right
     * away and clears the flag.
     */
    private var mWaitingLoadBackIntAd = false
    /**
     * Increased by each waiting showBackInt call so that an older timeout, when it fires, sees a
     * newer id and does nothing.
     */
    private var backIntShowRequestId = 0
    lateinit var eggResultView : EggResultView
    /**
     * Exit count read from AppPreferences by the last checkLoadInterstitialBackAd, with -1 meaning
     * none stored; checkShowInterstitialBackAd uses this cached value, not a fresh read, and if
     * the config is disabled it keeps its initial 0.
     */
    var local_exit_count : Int = 0
    /**
     * Periodic shake timer, disposed in onDestroy.
     */
    var shakeAnim: Disposable? = null
    /**
     * Placeholders until loadEggData replaces them with server eggs or opened eggs.
     */
    var egg1 = Egg()
    var egg2 = Egg()
    var egg3 = Egg()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_eggs)
        loadBannerAd()
        adLoader = RewardAdLoader(this, "game_reward")
        adLoader.loadAd()
        eggsCountDownView.adLoader = adLoader
        eggResultView = EggResultView(this).apply {
            this.adLoader = this@LuckyEggsActivity.adLoader
        }
        // Shared by the result view and the countdown view: it puts the hammer back at its origin,
        // restarts its idle animation and redraws the eggs from current state.
        var dismissAction : (Int) -> Unit = {coin ->
            hammer.translationX = 0f
            hammer.translationY = 0f
            hammer.setImageResource(R.mipmap.ic_hammer)
            hammer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hammer_anim))
            updateEggData()
            if (egg1.status == 1 && egg2.status == 1 && egg3.status == 1) {
                // When all three eggs are opened, new eggs are fetched from the server.
                loadEggData()
            }
            if (coin > 0) {
                // getLocationOnScreen fills x then y, giving the coin flight a target at the
                // balance icon.
                val intArray: IntArray = IntArray(2)
                coinIcon.getLocationOnScreen(intArray)
                CoinsAnimView.flyCoins(this, intArray)
            }
        }
        eggResultView.onDismissListener = dismissAction
        eggsCountDownView.onDismissListener = dismissAction
        // Keeps the balance text in step with the shared status; onResume triggers the refresh
        // that feeds this observer.
        HomeDataManager.getInstance().observeStatus(this, Observer<StatusBean?> { status ->
            if (status == null) {
                return@Observer
            }
            coinsView.text = CurrencyFormatter.formatNumber(status.coin)
        })
        closeButton.setOnClickListener {
            onBackPressed()
        }
        // Badges stay hidden until updateEggData runs after the egg list arrives.
        eggLeftAd.visibility = View.GONE
        eggCenterAd.visibility = View.GONE
        eggRightAd.visibility = View.GONE
        // Once the free tries are used up, an egg opens only after a reward ad
        eggLeft.setOnClickListener {
            // Opened eggs ignore taps, which also stops a second tap during the hammer animation
            // once the status turns to 1.
            if (egg1.status != 0) {
                return@setOnClickListener
            }
            // A visible badge means free tries are used up; after a rewarded view, the badge is
            // hidden and performClick runs this handler again, now taking the free path below.
            if (eggLeftAd.visibility == View.VISIBLE) {
                adLoader.setAnalyticsName("openegg")
                adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                    override fun onSuccess() {
                        eggLeftAd.visibility = View.GONE
                        eggLeft.performClick()
                    }
                })
                return@setOnClickListener
            }
            // The decrement is local and applies on both paths, since the ad path re-enters here;
            // updateEggData reads this count to decide badge visibility.
            HomeDataManager.getInstance().eggs.free_times--
            openLeftEgg()
        }
        eggCenter.setOnClickListener {
            // Same flow as the left egg, using egg2 and the center views.
            if (egg2.status != 0) {
                return@setOnClickListener
            }
            if (eggCenterAd.visibility == View.VISIBLE) {
                adLoader.setAnalyticsName("openegg")
                adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                    override fun onSuccess() {
                        eggCenterAd.visibility = View.GONE
                        eggCenter.performClick()
                    }
                })
                return@setOnClickListener
            }
            HomeDataManager.getInstance().eggs.free_times--
            openCenterEgg()
        }
        eggRight.setOnClickListener {
            // Same flow as the left egg, using egg3 and the right views.
            if (egg3.status != 0) {
                return@setOnClickListener
            }
            if (eggRightAd.visibility == View.VISIBLE) {
                adLoader.setAnalyticsName("openegg")
                adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                    override fun onSuccess() {
                        eggRightAd.visibility = View.GONE
                        eggRight.performClick()
                    }
                })
                return@setOnClickListener
            }
            HomeDataManager.getInstance().eggs.free_times--
            openRightEgg()
        }
        // Posting the start lets the layout settle before the hammer's idle animation begins.
        post {
            hammer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hammer_anim))
        }
        // Disposes any earlier timer so that only one shake loop runs.
        shakeAnim?.dispose()
        // Shake a randomly chosen unopened egg
        shakeAnim = RunnableScheduler.schedulePeriodic(Runnable {
            // Cases fall through when the chosen egg is open: with random 0.2 and egg1 opened, the
            // second test (0.2 <= 2/3) shakes the center egg if it is unopened, else the right
            // one; a value above 2/3 only ever tries the right egg.
            val random = Math.random()
            if (random <= 1.0 / 3.0 && egg1.status == 0) {
                eggLeftLayout.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.egg_shake_anim
                    )
                )
            } else if (random <= 2.0 / 3.0 && egg2.status == 0) {
                eggCenterLayout.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.egg_shake_anim
                    )
                )
            } else if (egg3.status == 0) {
                eggRightLayout.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.egg_shake_anim
                    )
                )
            }
        }, 1000)
        // Eggs load first, then the back interstitial is preloaded if the exit counter allows it.
        loadEggData()
        loadInterstitialBackAd()
    }

    /**
     * Refreshes coin status on each return, so rewards earned on other screens appear in
     * coinsView.
     */
    override fun onResume() {
        super.onResume()
        HomeDataManager.getInstance().refreshStatus()
    }

    /**
     * Fetches eggs with no query parameters and stores the whole bean in HomeDataManager, which
     * holds the free_times and sleep_time that updateEggData reads.
     */
    fun loadEggData() {
        ApiClient.getApiService().getEggList(LinkedHashMap()).onSuccess(object : Consumer<EggsBean?> {
            override fun accept(eggsBean: EggsBean?) {
                HomeDataManager.getInstance().eggs = eggsBean!!
                // With a null list or fewer than three entries, all three eggs are marked opened,
                // so every tap is ignored and no egg is left clickable.
                if (eggsBean.list == null || eggsBean.list.size < 3) {
                    egg1 = Egg.openedEgg()
                    egg2 = Egg.openedEgg()
                    egg3 = Egg.openedEgg()
                } else {
                    egg1 = eggsBean.list[0]
                    egg2 = eggsBean.list[1]
                    egg3 = eggsBean.list[2]
                }
                updateEggData()
            }
        }).execute()
    }

    /**
     * Idempotent redraw: it first sets all badges from free_times and resets all images to closed,
     * then overrides the opened eggs, so it can run after any change.
     */
    fun updateEggData() {
        if (HomeDataManager.getInstance().eggs.free_times > 0) {
            // With free_times at 0 or below, every unopened egg shows an ad badge; opened eggs
            // hide theirs below.
            eggLeftAd.visibility = View.GONE
            eggCenterAd.visibility = View.GONE
            eggRightAd.visibility = View.GONE
        } else {
            eggLeftAd.visibility = View.VISIBLE
            eggCenterAd.visibility = View.VISIBLE
            eggRightAd.visibility = View.VISIBLE
        }
        eggLeft.setImageResource(R.mipmap.ic_egg)
        eggCenter.setImageResource(R.mipmap.ic_egg)
        eggRight.setImageResource(R.mipmap.ic_egg)
        if (egg1.status == 1) {
            eggLeftAd.visibility = View.GONE
            eggLeft.setImageResource(R.mipmap.ic_egg_open)
        }
        if (egg2.status == 1) {
            eggCenterAd.visibility = View.GONE
            eggCenter.setImageResource(R.mipmap.ic_egg_open)
        }
        if (egg3.status == 1) {
            eggRightAd.visibility = View.GONE
            eggRight.setImageResource(R.mipmap.ic_egg_open)
        }
        // A positive sleep_time means a cooldown, so the hammer stops and the countdown view
        // covers the game until its dismiss callback runs.
        if (HomeDataManager.getInstance().eggs.sleep_time > 0) {
            hammer.clearAnimation()
            eggsCountDownView.show()
        }
    }

    private fun loadBannerAd() {
        // Fills the banner container in the layout with the "game_banner" native placement.
        NativeAdLoader.loadNativeAd(findViewById<FrameLayout>(R.id.ad_container), "game_banner", "eggsbanner")
    }

    /**
     * Requests the back-exit interstitial when checkLoadInterstitialBackAd allows it; it runs
     * again after each close so an ad stays ready for the next exit.
     */
    private fun loadInterstitialBackAd() {
        if (!checkLoadInterstitialBackAd()) {
            return
        }
        AdManager.getInstance().loadPlacement("interstitialback_int",
            object : AdListener() {
                override fun onAdLoaded(adUnit: AdConfigBean.AdConfig.AdUnit) {
                    // This callback logs under the click event name and the onAdClicked label.
                    LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdClicked")
                    AnalyticsTracker.logEvent(
                        "ga_pv_openegg",
                        "ga_ad_click_interstitialback_int" + BackGameType.EGGS.flagName,
                        adUnit.platform,
                        adUnit.ad_id
                    )
                }

                // After a close, the next ad is requested, the show time is stored for the
                // interval check, and the exit counter is reset to 0.
                override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit) {
                    loadInterstitialBackAd()
                    AppPreferences.getInstance().putLong(
                        SHOW_INTERSTITIALBACK,
                        System.currentTimeMillis()
                    )
                    AppPreferences.getInstance()
                        .putInt(BackGameType.EGGS.flagName + "exit_count", 0)
                    AnalyticsTracker.logEvent(
                        "ga_pv_openegg",
                        "ga_ad_close_interstitialback_int" + BackGameType.EGGS.flagName,
                        adUnit.platform,
                        adUnit.ad_id
                    )
                    LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdClosed")
                }

                override fun onAdFailed(errorCode: AdFailure, adUnit: AdConfigBean.AdConfig.AdUnit) {
                    LogUtils.errorTagged(
                        TAG,
                        "loadInterstitialbackAd error :" + errorCode.code
                    )
                    AnalyticsTracker.logEvent(
                        "ga_pv_openegg",
                        "ga_ad_fail_interstitialback_int" + BackGameType.EGGS.flagName,
                        adUnit.platform,
                        adUnit.ad_id,
                        errorCode.code,
                        errorCode.message
                    )
                }

                override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit) {
                    AnalyticsTracker.logEvent(
                        "ga_pv_openegg",
                        "ga_ad_impression_interstitialback_int" + BackGameType.EGGS.flagName,
                        adUnit.platform,
                        adUnit.ad_id
                    )
                    LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdImpression")
                }

                override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit) {
                    AnalyticsTracker.logEvent(
                        "ga_pv_openegg",
                        "ga_ad_request_interstitialback_int" + BackGameType.EGGS.flagName,
                        adUnit.platform,
                        adUnit.ad_id
                    )
                }

                // The loaded ad arrives here and is cached; if showBackInt is waiting and the
                // screen is not finishing, it is shown at once, and fill is logged only for ads
                // not served from cache.
                override fun onAdShown(ad: AdInstance, fromCache: Boolean) {
                    mIntBackAd = ad
                    if (!isFinishing && mWaitingLoadBackIntAd) {
                        ad.show(this@LuckyEggsActivity)
                        mWaitingLoadBackIntAd = false
                        AnalyticsTracker.logEvent(
                            "ga_pv_openegg",
                            "ga_ad_show_interstitialback_int" + BackGameType.EGGS.flagName,
                            ad.platform,
                            ad.adId
                        )
                    }
                    if (!fromCache) {
                        AnalyticsTracker.logEvent(
                            "ga_pv_openegg",
                            "ga_ad_fill_interstitialback_int" + BackGameType.EGGS.flagName,
                            ad.platform,
                            ad.adId
                        )
                    }
                }
            })
    }

    /**
     * Decides whether to preload: the eggs config must be enabled and the install must be at least
     * show_hour old. With interval_count 3, stored counts 0 and 1 block the load while 2 or more
     * allow it, and -1 (never stored) always allows it.
     */
    private fun checkLoadInterstitialBackAd(): Boolean {
        if (!ConfigManager.getInstance().getAppConfig().getEggs().isEnable()) {
            return false
        }
        val sinceInstall = System.currentTimeMillis() - EventTracker.getInstallTime()
        val eggs = ConfigManager.getInstance().getAppConfig().getEggs()
        val installedLongEnough = sinceInstall >= TimeUtils.hoursToMillis(
            eggs.show_hour
        )
        val intervalCount = eggs.interval_count
        local_exit_count = AppPreferences.getInstance()
            .getInt(BackGameType.EGGS.flagName + "exit_count", -1)
        // Preload only when the next exit will reach the configured exit interval
        return if (intervalCount > 1 && local_exit_count < intervalCount - 1 && local_exit_count > -1) false else installedLongEnough
    }

    /**
     * Called on each back press: it first advances the stored exit counter (-1 becomes 0, n
     * becomes n+1), then checks config, install age, time since last close, and the count read
     * earlier.
     */
    private fun checkShowInterstitialBackAd(): Boolean {
        if (local_exit_count == -1) {
            AppPreferences.getInstance()
                .putInt(BackGameType.EGGS.flagName + "exit_count", 0)
        } else {
            AppPreferences.getInstance().putInt(
                BackGameType.EGGS.flagName + "exit_count",
                local_exit_count + 1
            )
        }
        val eggs = ConfigManager.getInstance().getAppConfig().getEggs()

        if (!eggs.isEnable) {
            return false
        }
        val sinceInstall = System.currentTimeMillis() - EventTracker.getInstallTime()
        if (sinceInstall < TimeUtils.hoursToMillis(eggs.show_hour)) {
            return false
        }
        val sinceLastShow = System.currentTimeMillis() - AppPreferences.getInstance()
            .getLong(SHOW_INTERSTITIALBACK, 0)
        val intervalPassed = sinceLastShow >= TimeUtils.minutesToMillis(
            eggs.interval_minutes
        )
        val intervalCount = eggs.interval_count
        // With interval_count 3, a cached count of 2 writes 3 but returns false; a cached count of
        // 3 returns intervalPassed. A count of -1, or interval_count of 1 or less, skips the count
        // test.
        return if (intervalCount > 1 && local_exit_count < intervalCount && local_exit_count > -1) false else intervalPassed
    }

    /**
     * Shows the cached interstitial if it is unused; otherwise it marks a wait, requests a new
     * load and shows a progress dialog that closes after show_timeout_ms.
     */
    private fun showBackInt() {
        if (mIntBackAd != null) {
            if (!mIntBackAd!!.isUsed) {
                if (!isFinishing) {
                    LogUtils.debugTagged(TAG, "datashowBackInt")
                    mIntBackAd!!.show(this)
                    val str = "ga_ad_show_interstitialback_int" + BackGameType.EGGS.flagName
                    val platform = mIntBackAd!!.platform
                    AnalyticsTracker.logEvent("ga_pv_openegg", str, platform, mIntBackAd!!.adId)
                }
                return
            }
        }
        LogUtils.infoTagged(TAG, "reload int ad")
        mWaitingLoadBackIntAd = true
        loadInterstitialBackAd()
        LogUtils.debugTagged(TAG, "data1")
        showProgress(R.string.ad_load_message)
        var show_timeout_ms: Int =
            ConfigManager.getInstance().getAppConfig().getEggs().show_timeout_ms
        LogUtils.infoTagged(TAG, "show timeout:" + show_timeout_ms)
        val requestId = ++backIntShowRequestId
        post(object : Runnable {
            override fun run() {
                // Only the latest request may close the dialog and clear the wait; if the ad
                // arrives first, onAdShown has already shown it.
                if (requestId != backIntShowRequestId) return
                dismissProgress()
                mWaitingLoadBackIntAd = false
                LogUtils.infoTagged(TAG, "show timeout, ignore ad")
            }
        }, show_timeout_ms.toLong())
    }

    /**
     * Slides the hammer by 108 dp left and 108 dp down over 300 ms, then swaps in a single-loop
     * hammer GIF; when the GIF completes, the egg is marked opened and its reward is shown.
     */
    fun openLeftEgg() {
        AnalyticsTracker.logTaskEvent("ga_task_luckyeggs_openegg")
        hammer.clearAnimation()
        ViewCompat.animate(hammer)
            .translationX(DimensionUtils.dpToPxFloat(-108))
            .translationY(DimensionUtils.dpToPxFloat(108))
            .withEndAction(object : Runnable {
                override fun run() {
                    val gifDrawable = GifDrawable(resources, R.raw.hammer_anim)
                    gifDrawable.setLoopCount(1)
                    gifDrawable.addAnimationListener(object : AnimationListener {
                        override fun onAnimationCompleted(i: Int) {
                            // Status is set locally so taps are ignored at once; server state is
                            // fetched again only when all three are open.
                            egg1.status = 1
                            eggLeft.setImageResource(R.mipmap.ic_egg_open)
                            // The id, reward and double flag are passed before show, which
                            // displays the result with them.
                            eggResultView.eggId = egg1.id
                            eggResultView.addCoin = egg1.reward
                            eggResultView.showDouble = egg1.is_double == 1
                            eggResultView.show(this@LuckyEggsActivity)
                        }
                    })
                    hammer.setImageDrawable(gifDrawable)
                }
            }).setDuration(300).start()
    }

    /**
     * Same sequence as the left egg, but the hammer moves straight down 140 dp onto the center
     * egg.
     */
    fun openCenterEgg() {
        AnalyticsTracker.logTaskEvent("ga_task_luckyeggs_openegg")
        hammer.clearAnimation()
        ViewCompat.animate(hammer)
            .translationY(DimensionUtils.dpToPxFloat(140))
            .withEndAction(object : Runnable {
                override fun run() {
                    val gifDrawable = GifDrawable(resources, R.raw.hammer_anim)
                    gifDrawable.setLoopCount(1)
                    gifDrawable.addAnimationListener(object : AnimationListener {
                        override fun onAnimationCompleted(i: Int) {
                            egg2.status = 1
                            eggCenter.setImageResource(R.mipmap.ic_egg_open)
                            eggResultView.eggId = egg2.id
                            eggResultView.addCoin = egg2.reward
                            eggResultView.showDouble = egg2.is_double == 1
                            eggResultView.show(this@LuckyEggsActivity)
                        }
                    })
                    hammer.setImageDrawable(gifDrawable)
                }
            }).setDuration(300).start()

    }

    /**
     * Same sequence as the left egg, with the hammer moved 150 dp right and 108 dp down.
     */
    fun openRightEgg() {
        AnalyticsTracker.logTaskEvent("ga_task_luckyeggs_openegg")
        hammer.clearAnimation()
        ViewCompat.animate(hammer)
            .translationX(DimensionUtils.dpToPxFloat(150))
            .translationY(DimensionUtils.dpToPxFloat(108))
            .withEndAction(object : Runnable {
                override fun run() {
                    val gifDrawable = GifDrawable(resources, R.raw.hammer_anim)
                    gifDrawable.setLoopCount(1)
                    gifDrawable.addAnimationListener(object : AnimationListener {
                        override fun onAnimationCompleted(i: Int) {
                            egg3.status = 1
                            eggRight.setImageResource(R.mipmap.ic_egg_open)
                            eggResultView.eggId = egg3.id
                            eggResultView.addCoin = egg3.reward
                            eggResultView.showDouble = egg3.is_double == 1
                            eggResultView.show(this@LuckyEggsActivity)
                        }
                    })
                    hammer.setImageDrawable(gifDrawable)
                }
            }).setDuration(300).start()
    }

    override fun onBackPressed() {
        // The counter update in checkShowInterstitialBackAd happens on every back press, whether
        // or not an ad is shown.
        if (checkShowInterstitialBackAd()) {
            showBackInt()
        }
        finish()
        super.onBackPressed()
    }

    /**
     * Hides the countdown view and stops the shake timer started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        eggsCountDownView.hide()
        shakeAnim?.dispose()
    }
}
