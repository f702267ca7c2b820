package com.garvera.winner.ext

import android.view.View
import com.garvera.winner.common.datetime.ViewEffects

/**
 * GONE rather than INVISIBLE, so the hidden view frees its layout space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Shrinks the view while pressed (see ViewEffects.enablePressEffect).
 */
fun View.enablePressEffect() {
    ViewEffects.enablePressEffect(this)
}

/**
 * Keeps the view gently pulsing between 95% and 100% of its size.
 */
fun View.pulseSize() {
    ViewEffects.createPulseAnimation(this)
}
