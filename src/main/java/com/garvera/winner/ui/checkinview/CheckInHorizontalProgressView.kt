package com.garvera.winner.ui.checkinview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.garvera.winner.common.bean.CheckInBean.CheckInData

/**
 * Bar of the check-in days that carry an extra reward. Each such day is a gift box spaced evenly
 * along the bar, with "Day N" under it; the bar is filled up to the last reached box. Tapping a box
 * tells the [BoxClickListener] which day it belongs to.
 */
class CheckInHorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface BoxClickListener {
        fun onBoxClick(checkInBean: CheckInData)
    }

    private var boxClickListener: BoxClickListener? = null
    private var extraRewardDays: List<CheckInData> = emptyList()

    private val barHeight = dp(6f)
    private val boxSize = dp(26f)

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x40FFFFFF }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFC928.toInt() }
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lidPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ribbonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE53935.toInt() }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textAlign = Paint.Align.CENTER
        textSize = sp(11f)
    }
    private val rect = RectF()

    // Index of the box under the finger since ACTION_DOWN, or -1.
    private var pressedIndex = -1

    fun setBoxClickListener(listener: BoxClickListener?) {
        boxClickListener = listener
    }

    /**
     * The days with an extra reward, in order. The list is copied.
     */
    fun setExtraRewardDays(days: List<CheckInData>) {
        extraRewardDays = ArrayList(days)
        invalidate()
    }

    private val barLeft get() = paddingLeft + boxSize / 2f
    private val barRight get() = width - paddingRight - boxSize / 2f
    private val barCenterY get() = paddingTop + boxSize / 2f + dp(4f)

    /** Centre x of box [i]: the last box sits at the right end of the bar. */
    private fun boxCenterX(i: Int): Float {
        val n = extraRewardDays.size
        return barLeft + (barRight - barLeft) * (i + 1) / n
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = barCenterY
        rect.set(barLeft, cy - barHeight / 2f, barRight, cy + barHeight / 2f)
        canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, trackPaint)
        if (extraRewardDays.isEmpty()) return

        // Filled up to the last box whose day has been reached (claimed).
        val reached = extraRewardDays.indexOfLast { it.status >= 2 }
        if (reached >= 0) {
            rect.set(barLeft, cy - barHeight / 2f, boxCenterX(reached), cy + barHeight / 2f)
            canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, fillPaint)
        }

        extraRewardDays.forEachIndexed { i, day ->
            drawBox(canvas, boxCenterX(i), cy, day)
            canvas.drawText("Day ${day.day}", boxCenterX(i),
                cy + boxSize / 2f + dp(4f) - textPaint.ascent(), textPaint)
        }
    }

    /** A gift box: body, lid and ribbon; lifted lid when opened, bright when it can be opened. */
    private fun drawBox(canvas: Canvas, cx: Float, cy: Float, day: CheckInData) {
        val opened = day.extra_has_get == 1
        val claimable = day.status >= 2 && !opened
        when {
            opened -> { boxPaint.color = 0xFFBDBDBD.toInt(); lidPaint.color = 0xFF9E9E9E.toInt() }
            claimable -> { boxPaint.color = 0xFFFFB300.toInt(); lidPaint.color = 0xFFFF8F00.toInt() }
            else -> { boxPaint.color = 0xFFA1887F.toInt(); lidPaint.color = 0xFF8D6E63.toInt() }
        }
        val half = boxSize / 2f
        val lidHeight = boxSize * 0.28f
        val lidLift = if (opened) dp(4f) else 0f
        // Body
        rect.set(cx - half * 0.85f, cy - half + lidHeight, cx + half * 0.85f, cy + half)
        canvas.drawRect(rect, boxPaint)
        // Lid
        rect.set(cx - half, cy - half - lidLift, cx + half, cy - half + lidHeight - lidLift)
        canvas.drawRect(rect, lidPaint)
        // Ribbon
        val ribbon = boxSize * 0.08f
        if (!opened) {
            rect.set(cx - ribbon, cy - half, cx + ribbon, cy + half)
            canvas.drawRect(rect, ribbonPaint)
        } else {
            rect.set(cx - ribbon, cy - half + lidHeight, cx + ribbon, cy + half)
            canvas.drawRect(rect, ribbonPaint)
        }
    }

    private fun boxAt(x: Float, y: Float): Int {
        val cy = barCenterY
        val slop = dp(6f)
        if (y < cy - boxSize / 2f - slop || y > cy + boxSize / 2f + slop) return -1
        for (i in extraRewardDays.indices) {
            if (Math.abs(x - boxCenterX(i)) <= boxSize / 2f + slop) return i
        }
        return -1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedIndex = boxAt(event.x, event.y)
                return pressedIndex >= 0
            }
            MotionEvent.ACTION_UP -> {
                val index = pressedIndex
                pressedIndex = -1
                if (index >= 0 && index == boxAt(event.x, event.y) && index < extraRewardDays.size) {
                    performClick()
                    boxClickListener?.onBoxClick(extraRewardDays[index])
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                pressedIndex = -1
                return true
            }
        }
        return pressedIndex >= 0
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    private fun dp(value: Float) = value * resources.displayMetrics.density

    private fun sp(value: Float) = value * resources.displayMetrics.scaledDensity
}
