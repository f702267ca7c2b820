/*
 * Offers three gift buttons that share one handler. A click registers a reward callback on the
 * AdStrategy. When that reward succeeds, the dialog requests the box reward, hides itself, shows a
 * coin popup and adds the granted coins to the given SavingPotBean.
 */
package com.garvera.winner.ui.piggybank

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.widget.CoinRewardPopup
import com.garvera.winner.widget.Modal

class PiggyGiftDialog(
    context: Context,
    val adStrategy: AdStrategy,
    val data: SavingPotBean
) : Modal(context) {
    init {
        setContentView(R.layout.dialog_piggy_gift)
        // Nothing here starts an ad; the handler only registers a callback, and every click
        // registers one more.
        val onClick: (View) -> Unit = {
            AnalyticsTracker.logEvent("ga_bu_gift_choose")

            adStrategy.addRewardCallback(object: RewardAdLoader.RewardListener {
                override fun onSuccess() {
                    ApiClient.getApiService().savingpotBox(HashMap())
                        .onSuccess {
                            hide()
                            CoinRewardPopup.Builder(context).setCoin(it.add_coin.toString())
                                .build().show()
                            // This changes the caller's bean object in place, so views reading
                            // that object show the added coins on their next redraw.
                            data.coin += it.add_coin
                        }.execute()
                }
            })
        }

        findViewById<LinearLayout>(R.id.button1).setOnClickListener(ViewClickListener(onClick))
        findViewById<LinearLayout>(R.id.button2).setOnClickListener(ViewClickListener(onClick))
        findViewById<LinearLayout>(R.id.button3).setOnClickListener(ViewClickListener(onClick))
        findViewById<Button>(R.id.closeButton).setOnClickListener { hide() }

        // The close button fades in after a short delay
        findViewById<Button>(R.id.closeButton).alpha = 0f
        findViewById<Button>(R.id.closeButton).postDelayed({
            ViewCompat.animate(findViewById(R.id.closeButton)).alpha(1f).setDuration(500).start()
        }, 2000)
    }

    override fun show() {
        super.show()
        // Logged on every show() call, not once per dialog.
        AnalyticsTracker.logEvent("ga_pv_gift_show")
    }
}
