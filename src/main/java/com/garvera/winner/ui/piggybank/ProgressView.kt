/*
 * Builds a level progress bar in code. A FrameLayout stacks a background image, a fill view, a
 * percent label at the end edge and a level badge. updateProgress reads a SavingPotBean, then sets
 * the badge text, the percent text and the width of the fill.
 */
package com.garvera.winner.ui.piggybank

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.ext.DimensionUtils.dpToPx
import com.garvera.winner.widget.LuckyTextView
import kotlin.math.min

class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val levelView = LuckyTextView(context)
    val progress: View = View(context)
    /**
     * The fill's params are kept in a field so updateProgress can change the width and assign them
     * again, which makes the view lay out again.
     */
    val progressLp: LayoutParams
    val levelPercentView: TextView

    init {
        val bgView = ImageView(context).apply {
            setImageResource(R.mipmap.piggy_progress)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
        }
        addView(bgView)

        progress.setBackgroundResource(R.drawable.piggy_progress)
        // The fill starts at zero width and 16 dp high, set 25 dp in from the start edge.
        progressLp = LayoutParams(0, dpToPx(16))
            .apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = dpToPx(25)
            }
        progress.layoutParams = progressLp
        addView(progress)
        // The receiver of with is the text colour, used for both labels through this@with.
        ProgressView@with(0xFFB56A16.toInt()) {
            levelPercentView = TextView(context).apply {
                setTextColor(this@with)
                textSize = 12f
            }
            val p = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    marginEnd = dpToPx(10)
                }
            addView(levelPercentView, p)

            levelView.apply {
                setFont("impact.ttf")
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextColor(this@with)
                textSize = 16f
                gravity = Gravity.CENTER
                setBackgroundResource(R.mipmap.piggy_level_bg)
                text = "10"
            }
            addView(levelView)
        }
    }

    fun updateProgress(data: SavingPotBean) {
        levelView.text = data.level.toString()
        // Coins are capped at capacity, so the fraction never goes above 1. Example: up_level_coin
        // 300, current_coin 100, capacity 1000 gives min(400, 1000) / 1000 = 0.4, shown as "40%".
        // Multiplying by 1f keeps the division from being an integer division.
        val percent = min(data.up_level_coin + data.current_coin, data.capacity) * 1f / data.capacity
        levelPercentView.text = (100 * percent).toInt().toString() + "%"
        // A full bar is 90 dp wide, so 0.4 gives a 36 dp fill, converted to pixels.
        progressLp.width = (dpToPx(90) * percent).toInt()
        progress.layoutParams = progressLp
    }
}
