/*
 * Draws a translucent dark rounded panel with a circular window cut in the middle. A pie slice
 * covers the part of the window that progress (0 to 100) has not yet reached, and it shrinks as
 * progress grows. setProgress animates increases over 500 ms and applies decreases at once, and
 * each change triggers a redraw.
 */
package com.garvera.winner.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.garvera.winner.ext.DimensionUtils

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val srcMode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    private var progress = 0
    private var animator: ValueAnimator? = null
    var roundBottom: Boolean = true

    init {
        paint.color = 0x99000000.toInt()
        paint.isAntiAlias = true

        // Drawing into a software layer lets the CLEAR circle in onDraw erase only this view's own
        // pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun getProgress(): Int {
        return progress
    }

    fun setProgress(progress: Int) {
        // Any running animation is cancelled first, so two animators never write progress at the
        // same time.
        animator?.cancel()
        // A decrease jumps straight to the new value, while an increase animates up from the
        // current value.
        if(progress < this.progress) {
            this.progress = progress
            postInvalidate()
            return
        }
        animator = ValueAnimator.ofInt(this.progress, progress).setDuration(500).apply {
            addUpdateListener { animation ->
                this@CircleProgressView.progress = animation.animatedValue as Int;
                postInvalidate();
            }
        }.also { it.start() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    protected override fun onDraw(canvas: Canvas) {
        paint.setXfermode(null)
        canvas.drawRoundRect(0f, 0f, getMeasuredWidth().toFloat(), getMeasuredHeight().toFloat(),
                DimensionUtils.dpToPxFloat(8), DimensionUtils.dpToPxFloat(8), paint)

        // When roundBottom is false, the bottom 8 dp strip is repainted as a plain rectangle,
        // which squares off the two bottom corners.
        if (!roundBottom) {
            paint.setXfermode(srcMode)
            canvas.drawRect(0f, getMeasuredHeight() - DimensionUtils.dpToPxFloat(8), getMeasuredWidth().toFloat(), getMeasuredHeight().toFloat(), paint)
        }

        // Punch a transparent hole in the middle, then cover the part of it not yet reached by the progress
        paint.setXfermode(clearMode)
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, DimensionUtils.dpToPxFloat(28), paint)

        paint.setXfermode(null)
        // The slice starts at 360×p/100 − 90 degrees, where −90 is twelve o'clock, and sweeps the
        // rest of the circle. Progress 25 starts at 0° and sweeps 270°, which leaves the top-right
        // quarter open. The 24 dp slice sits inside the 28 dp hole, so a 4 dp clear ring always
        // remains.
        canvas.drawArc(getMeasuredWidth() / 2f - DimensionUtils.dpToPxFloat(24), getMeasuredHeight() / 2f - DimensionUtils.dpToPxFloat(24),
                getMeasuredWidth() / 2f + DimensionUtils.dpToPxFloat(24), getMeasuredHeight() / 2f + DimensionUtils.dpToPxFloat(24),
                360 * (progress / 100.0f) - 90, 360 - 360 * (progress / 100.0f), true, paint)
    }
}
