/*
 * Shows a full-screen reward popup with the coins just won, the resulting balance, and that
 * balance again as a formatted currency string. Opening the popup logs one analytics event, and
 * closing it with the button logs another.
 */
package com.garvera.winner.ui.scratch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.datetime.CurrencyFormatter
import com.garvera.winner.widget.LuckyTextView

class ScratchRewardDialog(context: Context, private val coins: Long, private val balance: Long) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_guide_3)

        // The transparent background lets only the layout's own shapes show. The dim darkens
        // whatever is behind, and the MATCH_PARENT layout makes the dialog cover the whole screen.
        window?.apply {
            setDimAmount(0.85f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        AnalyticsTracker.logEvent("ga_guide_scratch_rewardpopup")

        // Set coin amount
        findViewById<LuckyTextView>(R.id.coinsView).setText(coins.toString())
        // The large view shows the balance, while the small one above shows the coins just won.
        findViewById<LuckyTextView>(R.id.coinsLargeView).setText(balance.toString())
        findViewById<TextView>(R.id.equalView).setText(context.getString(R.string.equal_balance,
                CurrencyFormatter.formatCoins(balance)))

        // Close button
        val closeButton = findViewById<ImageView>(R.id.closeButton)
        closeButton.setOnClickListener {
            // The dialog closes first and the close event is logged afterwards, once for each tap.
            dismiss()
            AnalyticsTracker.logEvent("ga_bu_guide_scratch_rewardpopup_close")
        }
    }

}
