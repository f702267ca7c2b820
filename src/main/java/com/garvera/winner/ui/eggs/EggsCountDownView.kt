/*
 * Shows a popup countdown for the eggs feature that starts hidden, scales in on show() and scales
 * out on hide(). While visible it listens on the default EventBus and redraws the remaining time
 * from the shared HomeDataManager eggs.sleep_time. The half button plays a rewarded ad through
 * adLoader, then calls the API, writes the returned sleep_time back into HomeDataManager and sets
 * halfDownState from it. Three randomly picked GAME configs are shown as icons that launch a game
 * behind a progress dialog. adLoader must be assigned before the half button is tapped.
 */
package com.garvera.winner.ui.eggs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.game.GameManager
import com.garvera.winner.widget.LuckyTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EggsCountDownView : FrameLayout {

    // 0: not halved yet, 1: countdown halved, 2: countdown finished
    var halfDownState = 0

    /**
     * The click handler uses this without a check, so the owner must set it before any tap or
     * Kotlin throws on access.
     */
    lateinit var adLoader: RewardAdLoader

    var TAG = "EggsCountDownView"
    /**
     * Called with 0 from hide() only after the shrink animation ends; the default does nothing.
     */
    var onDismissListener: (Int) -> Unit = {}

    /**
     * Closes the progress dialog opened by a game click whether loading succeeds or fails; both
     * paths cast context to BaseActivity, so this view must live in one.
     */
    private class LoadCallback(private val context: Context) : GameManager.GameLoadCallback {
        override fun onSuccess(indexUri: String) {
            (context as BaseActivity).dismissProgress()
        }

        override fun onError(throwable: Throwable) {
            (context as BaseActivity).dismissProgress()
        }

        override fun onProgress(percent: Int) {
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_eggs_countdown, this)
        // Starting hidden lets the first show() pass its visibility guard.
        visibility = GONE
        findViewById<View>(R.id.halfButton).setOnClickListener {
            // Once the countdown is finished (state 2), taps are ignored; states 0 and 1 can still
            // request an ad.
            if (halfDownState >= 2) return@setOnClickListener
            adLoader.setAnalyticsName("egghalvetime")
            adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                override fun onSuccess() {
                    ApiClient.getApiService().showEggsAd(mutableMapOf()).bindContext(context).onSuccess {
                        HomeDataManager.getInstance().eggs.sleep_time = it.sleep_time
                        // Example: a returned sleep_time of 1800 gives state 1 and the countdown
                        // continues from the new value, while 0 gives state 2 and the view hides.
                        halfDownState = if (it.sleep_time > 0) 1 else 2
                        if (halfDownState == 2) {
                            AnalyticsTracker.logEvent("ga_bu_luckyeggs_play")
                            hide()
                        } else {
                            AnalyticsTracker.logEvent("ga_bu_luckyeggs_halftime")
                        }
                    }.execute()
                }
            })
        }
        // The list is reshuffled each time the view is built. With fewer than three GAME configs
        // the slots get no image and no click handler.
        val games = HomeDataManager.getInstance().homeConfigs.filter { it.type == "GAME" }.shuffled()
        if (games.size >= 3) {
            Glide.with(this).load(games[0].icon).placeholder(R.drawable.ic_game_ph_2)
                    .error(R.drawable.ic_game_ph_2).apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(findViewById<ImageView>(R.id.game1))
            Glide.with(this).load(games[1].icon).placeholder(R.drawable.ic_game_ph_2)
                    .error(R.drawable.ic_game_ph_2).apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(findViewById<ImageView>(R.id.game2))
            Glide.with(this).load(games[2].icon).placeholder(R.drawable.ic_game_ph_2)
                    .error(R.drawable.ic_game_ph_2).apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(findViewById<ImageView>(R.id.game3))

            // One callback instance is shared by all three slots.
            val loadCallback = LoadCallback(context)
            findViewById<View>(R.id.game1).setOnClickListener {
                AnalyticsTracker.logEventWithValue("ga_bu_luckyeggs_game", games[0].name)
                (context as BaseActivity).showProgress()
                GameManager.launchGame(context, games[0], loadCallback)
            }
            findViewById<View>(R.id.game2).setOnClickListener {
                AnalyticsTracker.logEventWithValue("ga_bu_luckyeggs_game", games[1].name)
                (context as BaseActivity).showProgress()
                GameManager.launchGame(context, games[1], loadCallback)
            }
            findViewById<View>(R.id.game3).setOnClickListener {
                AnalyticsTracker.logEventWithValue("ga_bu_luckyeggs_game", games[2].name)
                (context as BaseActivity).showProgress()
                GameManager.launchGame(context, games[2], loadCallback)
            }
        }
    }

    fun show() {
        // Returning early avoids registering the same subscriber with EventBus twice.
        if (visibility == View.VISIBLE) return
        EventBus.getDefault().register(this)
        visibility = VISIBLE
        // The state is reset on each show, so the half button works again after an earlier finish.
        halfDownState = 0
        // The view starts transparent and at zero size, then grows to full size over 300 ms.
        alpha = 0f
        scaleX = 0f
        scaleY = 0f
        ViewCompat.animate(this).scaleX(1f)
                .scaleY(1f).alpha(1f)
                .setDuration(300)
                .start()
    }

    @Subscribe
    fun onEvent(event: String) {
        // Every String posted on the default bus arrives here; only this one triggers a redraw.
        if (event == "onEggsCountDown") {
            // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, displayed as 01, 02 and
            // 05.
            var hour = HomeDataManager.getInstance().eggs.sleep_time / 3600
            var minute = (HomeDataManager.getInstance().eggs.sleep_time % 3600) / 60
            var second = (HomeDataManager.getInstance().eggs.sleep_time % 60)
            findViewById<LuckyTextView>(R.id.hourView).setText(String.format("%02d", hour))
            findViewById<LuckyTextView>(R.id.minView).setText(String.format("%02d", minute))
            findViewById<LuckyTextView>(R.id.secView).setText(String.format("%02d", second))

            // The digits are drawn first, then the view hides once the shared value reaches zero.
            if (HomeDataManager.getInstance().eggs.sleep_time <= 0) {
                hide()
            }
        }
    }

    fun hide() {
        if (visibility != View.VISIBLE) return
        // Unregistering before the animation stops tick events from updating a view that is fading
        // out.
        EventBus.getDefault().unregister(this)
        ViewCompat.animate(this).scaleX(0f)
                .scaleY(0f).alpha(0f).setDuration(300).withEndAction {
                    // Visibility only becomes GONE after the animation, so the listener fires once
                    // the view has fully disappeared.
                    visibility = View.GONE
                    onDismissListener(0)
                }
                .start()

    }
}
