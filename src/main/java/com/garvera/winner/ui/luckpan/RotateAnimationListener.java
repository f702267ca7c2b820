/*
 * Drives RotatePan from an int ValueAnimator: each update wraps the value into 0–359 degrees and
 * schedules a redraw.
 */
package com.garvera.winner.ui.luckpan;

import android.animation.ValueAnimator;

import androidx.core.view.ViewCompat;

class RotateAnimationListener implements ValueAnimator.AnimatorUpdateListener
{

    RotatePan pan;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int v = (int) animation.getAnimatedValue();
        pan.rotation = (v % 360 + 360) % 360;
        ViewCompat.postInvalidateOnAnimation(pan);
    }
}
