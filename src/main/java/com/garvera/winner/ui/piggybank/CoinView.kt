package com.garvera.winner.ui.piggybank

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvera.winner.common.bean.SavingPotBean
import java.text.NumberFormat

/**
 * The user's coin total on the piggy bank screen: a drawn coin followed by the amount. [coinView]
 * is the coin itself, the spot the flying coins land on.
 */
class CoinView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val coinView: View = CoinIcon(context)
    val coinText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val size = dp(28f).toInt()
        addView(coinView, LayoutParams(size, size))
        coinText.apply {
            setTextColor(0xFFB56A16.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            typeface = Typeface.DEFAULT_BOLD
            text = "0"
        }
        addView(coinText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp(8f).toInt()
        })
    }

    /**
     * Shows the coin total of [data], grouped by thousands.
     */
    fun bindData(data: SavingPotBean) {
        coinText.text = NumberFormat.getIntegerInstance().format(data.coin)
    }

    private fun dp(value: Float) = value * resources.displayMetrics.density

    /**
     * A gold coin: filled disc, darker rim and an inner ring.
     */
    private class CoinIcon(context: Context) : View(context) {
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFC928.toInt()
            style = Paint.Style.FILL
        }
        private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFE09A00.toInt()
            style = Paint.Style.STROKE
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val cx = width / 2f
            val cy = height / 2f
            val radius = minOf(width, height) / 2f
            rimPaint.strokeWidth = radius / 6f
            canvas.drawCircle(cx, cy, radius - rimPaint.strokeWidth / 2f, fillPaint)
            canvas.drawCircle(cx, cy, radius - rimPaint.strokeWidth / 2f, rimPaint)
            canvas.drawCircle(cx, cy, radius * 0.55f, rimPaint)
        }
    }
}
