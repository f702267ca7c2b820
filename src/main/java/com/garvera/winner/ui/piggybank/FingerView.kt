package com.garvera.winner.ui.piggybank

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A pointing finger that taps on a view again and again to show where to press. It is not part of
 * a layout: [anim] puts it into the nearest FrameLayout above the target, with the fingertip on
 * the target's centre, and [stop] takes it away.
 */
class FingerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val size = dp(56f)
    // The fingertip, in this view's own coordinates.
    private val tipX = size * 0.3f
    private val tipY = size * 0.12f

    private val handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFE0C2.toInt()
        style = Paint.Style.FILL
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF8D5524.toInt()
        style = Paint.Style.STROKE
        strokeWidth = dp(1.5f)
    }
    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = dp(2f)
    }
    private val rect = RectF()

    // 0 = finger lifted, 1 = finger pressed on the target.
    private var press = 0f
    private var animator: ValueAnimator? = null

    /**
     * Starts tapping on [target]. Calling it again moves the finger to the new target.
     */
    fun anim(target: View) {
        stop()
        val container = findContainer(target) ?: return
        val origin = IntArray(2).also { container.getLocationInWindow(it) }
        val loc = IntArray(2).also { target.getLocationInWindow(it) }
        val lp = FrameLayout.LayoutParams(size.toInt(), size.toInt()).apply {
            leftMargin = (loc[0] - origin[0] + target.width / 2f - tipX).toInt()
            topMargin = (loc[1] - origin[1] + target.height / 2f - tipY).toInt()
        }
        container.addView(this, lp)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                press = it.animatedValue as Float
                // The finger rests a little down and right of the target and moves onto it.
                val offset = dp(8f) * (1f - press)
                translationX = offset
                translationY = offset
                invalidate()
            }
            start()
        }
    }

    /**
     * Stops tapping and removes the finger from the screen.
     */
    fun stop() {
        animator?.cancel()
        animator = null
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun findContainer(target: View): ViewGroup? {
        var p = target.parent
        while (p is ViewGroup) {
            if (p is FrameLayout) return p
            p = p.parent
        }
        return target.rootView.findViewById(android.R.id.content)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A ring spreads from the fingertip while it is pressed.
        if (press > 0.5f) {
            val t = (press - 0.5f) * 2f
            ripplePaint.alpha = (255 * (1f - t)).toInt()
            canvas.drawCircle(tipX, tipY, dp(6f) + dp(10f) * t, ripplePaint)
        }
        // Index finger pointing up, tip at (tipX, tipY).
        val fingerWidth = size * 0.2f
        rect.set(tipX - fingerWidth / 2f, tipY, tipX + fingerWidth / 2f, size * 0.7f)
        canvas.drawRoundRect(rect, fingerWidth / 2f, fingerWidth / 2f, handPaint)
        canvas.drawRoundRect(rect, fingerWidth / 2f, fingerWidth / 2f, outlinePaint)
        // The fist below and to the right of the finger.
        rect.set(tipX - fingerWidth / 2f, size * 0.45f, size * 0.92f, size * 0.98f)
        canvas.drawRoundRect(rect, size * 0.15f, size * 0.15f, handPaint)
        canvas.drawRoundRect(rect, size * 0.15f, size * 0.15f, outlinePaint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    private fun dp(value: Float) = value * context.resources.displayMetrics.density
}
