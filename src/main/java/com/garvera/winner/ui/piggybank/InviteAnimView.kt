/*
 * Draws a ring with a 2 dp stroke that sweeps clockwise from 0 to 360 degrees over one second.
 * start builds a fresh ValueAnimator whose updates set progress and redraw. reset cancels the
 * current animator and clears the ring, so a caller can reset before each possible start.
 */
package com.garvera.winner.ui.piggybank

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garvera.winner.ext.DimensionUtils

class InviteAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress = 0F
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Inset by 1 dp, half the stroke width, so the stroke's outer edge begins at the view's
     * top-left edge instead of being cut off.
     */
    val bounds = RectF(DimensionUtils.dpToPxFloat(1), DimensionUtils.dpToPxFloat(1), DimensionUtils.dpToPxFloat(43), DimensionUtils.dpToPxFloat(43))
    var animator = ValueAnimator.ofFloat(0f, 1f)

    fun start() {
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
        animator.duration = 1000
        animator.start()
    }

    fun reset() {
        animator.cancel()
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.strokeWidth = DimensionUtils.dpToPxFloat(2)
        paint.color = 0xFFFEF012.toInt()
        paint.style = Paint.Style.STROKE
        canvas.drawArc(bounds, 0F, progress * 360f, false, paint)
        super.onDraw(canvas)
    }

}
