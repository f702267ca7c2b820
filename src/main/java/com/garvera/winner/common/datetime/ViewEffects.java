/*
 * Gives views a press feel and looping scale animations. enablePressEffect shrinks a view to 95%
 * on touch down and keeps it shrunk for at least 200 ms. It then grows the view back and only then
 * calls performClick, so the view's click listener fires after the animation. The pulse and wobble
 * builders create repeating ScaleAnimations around the view's centre, attach them to the view and
 * return them to the caller.
 */
package com.garvera.winner.common.datetime;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.core.view.ViewCompat;

public class ViewEffects {

    /**
     * 为 View 添加按压缩放效果
     */
    public static void enablePressEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Set on each ACTION_DOWN and read on ACTION_UP. Each view gets its own listener
            // instance, so presses on different views never share this value.
            private long pressStartTime = 0L;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        animateScaleDown(v, null, 200L);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Raw screen coordinates are checked against the view's on-screen
                        // rectangle, so sliding off before release is treated like a cancel.
                        if (isPointInView(v, x, y)) {
                            long heldTime = System.currentTimeMillis() - pressStartTime;
                            // 确保按压状态至少保持 200ms
                            long minHoldTime = 200L;
                            // Example: a release after 50 ms leaves 150 ms to wait, while a
                            // release after 500 ms is capped at 200 and leaves 0.
                            long actualHoldTime = heldTime > minHoldTime ? minHoldTime : heldTime;
                            // 计算剩余等待时间
                            long remainingWaitTime = minHoldTime - actualHoldTime;
                            // 先保持缩小状态到剩余时间结束，再恢复大小并执行点击
                            animateScaleDown(v, () -> finishClick(v), remainingWaitTime);
                            // The scale-down is re-run only as a timer, since the view is already
                            // at 0.95, and its end action scales up and then clicks. Returning
                            // true keeps the view's own onTouchEvent from seeing this up event, so
                            // the click fires once, from finishClick.
                            return true;
                        }
                        // 放手时，不管点击是否有效，都要恢复原大小。如果不恢复，按钮会永远保持缩小状态。
                        animateScaleUp(v, null, 200L);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animateScaleUp(v, null, 200L);
                        break;
                }
                // Down, cancel and off-view up events return false, so the view's own onTouchEvent
                // still receives them.
                return false;
            }

            /**
             * 执行点击
             */
            private static void finishClick(View v) {
                animateScaleUp(v, v::performClick, 200L);
            }
        });
    }

    /**
     * 缩小动画
     */
    public static void animateScaleDown(View view, Runnable endAction, long duration) {
        ViewCompat.animate(view)
                .scaleX(0.95f)
                .scaleY(0.95f)
                .withEndAction(endAction)
                .setDuration(duration)
                .start();
    }

    /**
     * 恢复缩放动画
     */
    public static void animateScaleUp(View view, Runnable endAction, long duration) {
        ViewCompat.animate(view)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .withEndAction(endAction)
                .setDuration(duration)
                .start();
    }

    /**
     * 判断点击点是否在 View 内
     */
    public static boolean isPointInView(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        return rectF.contains(rawX, rawY);
    }

    /**
     * 创建呼吸动画
     */
    public static Animation createPulseAnimation(View view) {
        // Scales between 95% and 100% about the centre. With REVERSE and INFINITE, each 400 ms leg
        // alternates growing and shrinking with no end.
        ScaleAnimation pulse = new ScaleAnimation(
                0.95f, 1.0f, // X轴缩放
                0.95f, 1.0f, // Y轴缩放
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        pulse.setDuration(400); // 400ms完成一次呼吸
        pulse.setInterpolator(new LinearInterpolator());
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        // The animation is attached to the view and returned so the caller can start or cancel it.
        view.setAnimation(pulse);
        return pulse;
    }

    /**
     * 创建可指定时长的循环缩放动画
     */
    public static Animation createWobbleAnimation(View view, int durationMillis) {
        // X runs from 90% to 110% while Y only runs from 90% to 100%, so the view stretches wider
        // than tall. durationMillis is one leg, so 300 gives a 600 ms grow-and-shrink cycle.
        ScaleAnimation wobble = new ScaleAnimation(
                0.9f, 1.1f, // X轴缩放
                0.9f, 1.0f, // Y轴缩放
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        wobble.setDuration(durationMillis);
        wobble.setInterpolator(new LinearInterpolator());
        wobble.setRepeatCount(Animation.INFINITE);
        wobble.setRepeatMode(Animation.REVERSE);
        view.setAnimation(wobble);
        return wobble;
    }
}
