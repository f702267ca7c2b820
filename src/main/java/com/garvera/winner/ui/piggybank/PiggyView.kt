/*
 * Shows the saved coins and the capacity of the piggy bank, rotates hint text and runs the collect
 * flow. bind fills the views from a SavingPotBean and puts one handler on both the collect button
 * and the piggy image. Guarded by the getting flag, that handler calls the API, waits 800 ms, then
 * shows either a level-up dialog or a coin result dialog. Closing that dialog can open a gift
 * dialog and reports the popup to AdStrategy. The bean is changed in place with the server's new
 * values, so anyone holding it sees the emptied pot.
 */
package com.garvera.winner.ui.piggybank

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker as Analytics
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.utils.ToastUtils
import com.garvera.winner.ext.enablePressEffect
import com.garvera.winner.widget.LuckyWinResultDialog
import kotlinx.android.synthetic.main.layout_piggy.view.*

class PiggyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 是否收满
     */
    var full = false
    // Counts advanceTip calls since the last tip was shown; a new tip appears when it reaches 5.
    var tipTime = 0
    // Index into allTips; it wraps back to 0 after the last entry.
    var currentTipIndex = 0
    // Blocks a second collect while one is in flight. It is cleared when the result dialog is
    // dismissed or the request fails.
    var getting = false
    val allTips: Array<String> = arrayOf(
        context.getString(R.string.tip_piggy_1),
        context.getString(R.string.tip_piggy_2),
        context.getString(R.string.tip_piggy_3),
        context.getString(R.string.tip_piggy_4),
        context.getString(R.string.tip_piggy_5)
    )
    val fingerView = FingerView(context)

    init {
        inflate(context, R.layout.layout_piggy, this)
        collectButton.enablePressEffect()
        piggy.enablePressEffect()
        // post runs the animation later on the UI queue, after the inflated layout has been added.
        collectButton.post {
            fingerView.anim(collectButton)
        }
    }

    fun bind(data: SavingPotBean, adStrategy: AdStrategy, callback: () -> Unit) {
        // Example: current_coin 500 with capacity 500 sets full to true, which pins the full-pot
        // tip.
        full = data.current_coin >= data.capacity
        currentView.text = data.current_coin.toString()
        capacityView.text = context.getString(R.string.capacity) + ": " + context.getString(R.string.x_coins, data.capacity)
        advanceTip()
        val ref: (View) -> Unit = {
            if (!getting) {
                getting = true
                Analytics.logEvent("ga_bu_coin_collect")
                fingerView.stop()
                callback()
                adStrategy.showInterstitial()
                ApiClient.getApiService().savingpotGet(HashMap()).onSuccess {
                    // The old level is saved here because the with(data) block below runs first
                    // and overwrites data.level, well before the delayed dialog code compares
                    // levels.
                    val level = data.level
                    // The result dialog opens 800 ms after the response, while the bean is updated
                    // right away.
                    postDelayed( {
                        if (it.level != level) {
                            Analytics.logEventWithValue("ga_pv_update_piggy", it.level.toString())
                            LevelUpDialog(context).apply {
                                setOnDismissListener {
                                    if (it.box_coin > 0) {
                                        PiggyGiftDialog(this@PiggyView.context, adStrategy, data).show()
                                    }
                                    adStrategy.onPopupTriggered()
                                    // getting is cleared only when the dialog closes, so clicks
                                    // stay blocked while it is on screen.
                                    getting = false
                                }
                                bindData(it)
                            }
                        } else {
                            Analytics.logEvent("ga_pv_pop_piggy")
                            LuckyWinResultDialog.Builder(context)
                                .setCoins(it.add_coin.toString())
                                .hideDouble()
                                .setDismissCallback {
                                    if (it.box_coin > 0) {
                                        PiggyGiftDialog(context, adStrategy, data).show()
                                    }
                                    adStrategy.onPopupTriggered()
                                    getting = false
                                }
                                .show()
                        }
                    }, 800)
                    // Resets the pot to the server's new cycle: coins go back to zero and
                    // capacity, level, timing and coin totals are taken from the response.
                    with (data) {
                        current_coin = 0
                        capacity = it.capacity
                        this.level = it.level
                        begin_time = it.begin_time
                        coin = it.coin
                        up_level_coin = it.up_level_coin
                    }
                }
                    .onError {
                        ToastUtils.showToastShort(it.msg)
                        getting = false
                    }
                    .execute()
            }
        }
        // Both views share the same lambda, so one getting flag guards both of them.
        collectButton.setOnClickListener(object : FunctionClickListener(ref){})
        piggy.setOnClickListener(object : FunctionClickListener(ref){})
    }

    fun advanceTip() {
        ++tipTime
        val tipText = if (full) {
            context.getString(R.string.tip_piggy_full)
        } else {
            // Example: on the fifth call tipTime is 5, so the index moves on (from 4 it wraps to
            // 0), tipTime goes back to 0 and that tip is shown. Calls one to four return an empty
            // string and leave the tip view alone.
            if (tipTime >= 5) {
                ++currentTipIndex
                if (currentTipIndex >= allTips.size) {
                    currentTipIndex = 0
                }
                tipTime = 0
                allTips[currentTipIndex]
            } else {
                ""
            }
        }
        // The full-pot tip stays fully visible; other tips fade in over 250 ms, stay for 2 s, fade
        // out and are then set to GONE.
        if (full) {
            tipView.visibility = View.VISIBLE
            tipView.alpha = 1f
            tipView.text = tipText
        } else if (tipText != "") {
            tipView.visibility = View.VISIBLE
            tipView.alpha = 0f
            tipView.text = tipText
            ViewCompat.animate(tipView)
                .alpha(1f)
                .setDuration(250)
                .start()
            tipView.postDelayed({
                ViewCompat.animate(tipView)
                    .alpha(0f)
                    .setDuration(250)
                    .withEndAction {
                        tipView.visibility = View.GONE
                    }
                    .start()
            }, 2000)
        }
    }
}
