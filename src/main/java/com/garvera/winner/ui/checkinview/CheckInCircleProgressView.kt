package com.garvera.winner.ui.checkinview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garvera.winner.common.bean.CheckInBean.CheckInData

/**
 * Ring around the day counter of the check-in header: one arc per day of the current page of the
 * calendar, starting at 12 o'clock and going clockwise. Claimed days are gold, the day that can be
 * claimed now is light gold, the rest are faint.
 */
class CheckInCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var checkInList: List<CheckInData> = emptyList()

    private val ringWidth = dp(10f)
    // Gap between two neighbouring day arcs, in degrees.
    private val gapAngle = 4f

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = 0x33FFFFFF
    }
    private val claimedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.BUTT
        color = 0xFFFFC928.toInt()
    }
    private val availablePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = 0xFFFFEB9C.toInt()
    }
    private val pendingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = 0x66FFFFFF
    }
    private val bounds = RectF()

    /**
     * The days to draw, in order. The list is copied, so later changes to it need another call.
     */
    fun setCheckInList(list: List<CheckInData>) {
        checkInList = ArrayList(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) return
        val half = ringWidth / 2f
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        bounds.set(left + half, top + half, left + size - half, top + size - half)

        if (checkInList.isEmpty()) {
            canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
            return
        }
        val sweep = 360f / checkInList.size
        checkInList.forEachIndexed { i, day ->
            val paint = when {
                day.status >= 2 -> claimedPaint
                day.status == 1 -> availablePaint
                else -> pendingPaint
            }
            // -90 puts the first day at 12 o'clock.
            val start = -90f + i * sweep + gapAngle / 2f
            canvas.drawArc(bounds, start, sweep - gapAngle, false, paint)
        }
    }

    private fun dp(value: Float) = value * resources.displayMetrics.density
}
