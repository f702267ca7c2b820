/*
 * A pulsing button that starts the piggy bank speed-up through a reward ad. When a speed-up has
 * ended, it shows a one-time notice. bind first compares the card end time with a stored marker.
 * Then it sets a click listener that passes a reward listener to AdStrategy. On success that
 * listener fetches new card data and stores it in the shared bean.
 */
package com.garvera.winner.ui.piggybank

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.common.AnalyticsTracker as Analytics
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.ToastUtils
import com.garvera.winner.ext.enablePressEffect
import com.garvera.winner.ext.pulseSize

class SpeedUpButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        this.enablePressEffect()
        this.pulseSize()
    }

    fun bind(data: SavingPotBean, adStrategy: AdStrategy) {
        val speedUpClicked = AppPreferences.getInstance().getLong("PiggyBankSpeedUpDialogTime", 0)
        // end_time is in seconds and is multiplied by 1000 to compare with milliseconds; a value
        // of 0 means there is no speed-up. Saving end_time below means the toast is shown only
        // once for each end time.
        if (System.currentTimeMillis() >= data.cards.end_time * 1000 && data.cards.end_time > 0 && data.cards.end_time != speedUpClicked) {
            ToastUtils.showToastShort(R.string.acce_finished)
            AppPreferences.getInstance().putLong("PiggyBankSpeedUpDialogTime", data.cards.end_time)
        }
        setOnClickListener {
            Analytics.logEvent("ga_bu_speed_piggy")
            adStrategy.addRewardCallback(object :
                RewardAdLoader.RewardListener {
                override fun onSuccess() {
                    ApiClient.getApiService().savingpotCards(HashMap()).onSuccess {
                        // The shared bean gets the new cards, so the next bind checks the new end
                        // time.
                        data.cards = it.cards
                    }.execute()
                }
            })
        }
    }
}
