/*
 * Shows a small wheel whose inner image spins and whose outer image blinks between two pictures
 * while the view is in a window. Attaching starts both effects: a looping rotation on the inner
 * image and a self-reposting runnable that swaps the outer image. Detaching cancels the rotation
 * and removes the pending runnable, so each attach and detach pair starts and stops one cycle.
 */
package com.garvera.winner.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvera.winner.R;

public class SmallWheelView extends RelativeLayout {

    private ImageView outerImage;
    private ImageView innerImage;
    private RotateAnimation spinAnimation;

    // 控制外圈图片切换
    private boolean outerVisible = false;
    /**
     * Swaps the outer picture and then reposts itself, so it loops until removeCallbacks stops it;
     * starting from false, the first run shows image 2 and sets true, and the next run shows image
     * 1.
     */
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (outerVisible) {
                outerImage.setImageResource(R.mipmap.ic_wheel_outter_1);
            } else {
                outerImage.setImageResource(R.mipmap.ic_wheel_outter_2);
            }
            outerVisible = !outerVisible;
            postDelayed(this, 300);
        }
    };

    public SmallWheelView(Context context) {
        this(context, null);
    }

    public SmallWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated layout to this view is what lets the two findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_small_wheel_view, this, true);
        outerImage = findViewById(R.id.outter_image_view);
        innerImage = findViewById(R.id.inner_image_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpin();
        startImageSwitching();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation is dropped after cancel so the next attach builds a fresh one.
        if (spinAnimation != null) {
            spinAnimation.cancel();
            spinAnimation = null;
        }
        removeCallbacks(switchRunnable);
        clearAnimation();
    }

    private void startSpin() {
        // Rotates one full turn around the image's centre, half of its own width and height.
        spinAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 3000 ms per turn with a linear interpolator gives a steady 120 degrees per second, and
        // restarting at 0 after 360 keeps the loop seamless.
        spinAnimation.setDuration(3000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        innerImage.setAnimation(spinAnimation);
    }

    private void startImageSwitching() {
        // The first swap waits 300 ms, so the layout's initial outer image is shown first.
        postDelayed(switchRunnable, 300);
    }
}
