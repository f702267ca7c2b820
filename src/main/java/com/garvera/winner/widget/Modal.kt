/*
 * Provides an overlay view that a caller fills with a layout. show adds it to the host Activity's
 * decor view with a scale-and-fade-in, and hide shrinks and fades it out, removes it, and then
 * calls onDismiss. show does nothing when the context is not an Activity or the decor view is not
 * a ViewGroup.
 */
package com.garvera.winner.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

open class Modal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var onDismiss: () -> Unit = {}

    fun setContentView(layoutId: Int) {
        // Earlier content is removed first, so calling this twice leaves only the last layout.
        removeAllViews()
        inflate(context, layoutId, this)
    }

    fun setOnDismissListener(listener: () -> Unit) {
        this.onDismiss = listener
    }

    open fun show() {
        val activity = context as? Activity
        activity?.run {
            val root = window.decorView as? ViewGroup
            root?.run {
                // The view starts at 0.7 scale and fully transparent. The overshoot interpolator
                // makes it briefly grow past full size before it settles within 300 ms.
                this@Modal.alpha = 0f
                this@Modal.scaleX = 0.7f
                this@Modal.scaleY = 0.7f
                addView(this@Modal)
                ViewCompat.animate(this@Modal)
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(300)
                        .start()
            }
        }
    }

    open fun hide() {
        ViewCompat.animate(this)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(300)
                .withEndAction {
                    (parent as? ViewGroup)?.removeView(this)
                    // onDismiss runs only after the shrink animation ends and the view has been
                    // removed from its parent.
                    onDismiss()
                }
                .start()
    }
}
