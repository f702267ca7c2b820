/*
 * Image view that can play a short pulse, scaling X and Y together, and that stops its animators
 * when it is detached from the window. Guide2Dialog uses it for the reward cells and pulses the
 * cells that match the card.
 */
package com.garvera.winner.ui.scratch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleAnimationImageView extends AppCompatImageView {


    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimation, scaleYAnimation;

    public ScaleAnimationImageView(Context context) {
        this(context, null);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Each call builds a fresh 800 ms set in which the scale runs 1.0 to 1.2 to 0.8 to 1.0 on
     * evenly spaced keyframes, about 267 ms per step. The fields keep only the latest animators.
     */
    public void startAnimation() {
        animatorSet = new AnimatorSet();
        scaleXAnimation = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f, 0.8f, 1.0f);
        scaleYAnimation = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f, 0.8f, 1.0f);

        animatorSet.playTogether(scaleXAnimation, scaleYAnimation);
        animatorSet.setDuration(800);
        animatorSet.start();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除任何动画
        clearAnimation();

        // 确保任何可能正在运行的动画都被停止
        if (animatorSet != null) {
            // Cancelling here ends a pulse that is still running when the view leaves the window.
            animatorSet.cancel();
        }

        if (scaleXAnimation != null) {
            scaleXAnimation.cancel();
        }

        if (scaleYAnimation != null) {
            scaleYAnimation.cancel();
        }
    }
}
