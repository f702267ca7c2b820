package com.garvera.winner.ui.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the wheel (a TurntableView child) centred inside it, draws a rim around it and the pointer
 * at 12 o'clock, and spins the wheel so the requested segment stops under the pointer. When the
 * wheel stops, AnimationEndListener.endAnimation gets that segment's position.
 */
public class LuckPanLayout extends ViewGroup {

    /**
     * Told which segment the wheel stopped on.
     */
    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    private AnimationEndListener animationEndListener;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointerPath = new Path();

    // The spin waiting for its start delay; null when none is pending.
    private Runnable pendingSpin;

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(6 * density);
        rimPaint.setColor(Color.parseColor("#FFC107"));
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(Color.parseColor("#E53935"));
        pointerEdgePaint.setStyle(Paint.Style.STROKE);
        pointerEdgePaint.setStrokeWidth(2 * density);
        pointerEdgePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * Spins the wheel child to the segment at position after delayMillis. A spin still waiting for
     * its delay is replaced. Without a TurntableView child nothing happens.
     */
    public void spinTo(final int position, long delayMillis) {
        final TurntableView wheel = findWheel();
        if (wheel == null) {
            return;
        }
        if (pendingSpin != null) {
            removeCallbacks(pendingSpin);
        }
        pendingSpin = new Runnable() {
            @Override
            public void run() {
                pendingSpin = null;
                wheel.setStopPosition(position);
                wheel.setOnRotationListener(new TurntableView.RotationListener() {
                    @Override
                    public void onRotationEnd(int i) {
                        if (animationEndListener != null) {
                            animationEndListener.endAnimation(i);
                        }
                    }
                });
                wheel.spin();
            }
        };
        postDelayed(pendingSpin, delayMillis);
    }

    /**
     * Drops a pending spin and detaches the running one, so no endAnimation follows.
     */
    public void stopSpin() {
        if (pendingSpin != null) {
            removeCallbacks(pendingSpin);
            pendingSpin = null;
        }
        TurntableView wheel = findWheel();
        if (wheel != null) {
            wheel.stopAnimation();
            wheel.setOnRotationListener(null);
        }
    }

    private TurntableView findWheel() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TurntableView) {
                return (TurntableView) child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is centred in the padded area.
        int innerLeft = getPaddingLeft();
        int innerTop = getPaddingTop();
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = innerLeft + (innerWidth - w) / 2;
            int top = innerTop + (innerHeight - h) / 2;
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View wheel = findWheel();
        if (wheel == null || wheel.getWidth() == 0) {
            return;
        }
        float cx = (wheel.getLeft() + wheel.getRight()) / 2f;
        float cy = (wheel.getTop() + wheel.getBottom()) / 2f;
        float radius = Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        float density = getResources().getDisplayMetrics().density;

        // Rim just outside the wheel.
        canvas.drawCircle(cx, cy, radius + rimPaint.getStrokeWidth() / 2f, rimPaint);

        // Pointer at 12 o'clock, its tip reaching into the segment that wins.
        float top = Math.max(0f, cy - radius - 8 * density);
        float tipY = cy - radius + 24 * density;
        float halfBase = 12 * density;
        pointerPath.reset();
        pointerPath.moveTo(cx - halfBase, top);
        pointerPath.lineTo(cx + halfBase, top);
        pointerPath.lineTo(cx, tipY);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
        canvas.drawPath(pointerPath, pointerEdgePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pendingSpin != null) {
            removeCallbacks(pendingSpin);
            pendingSpin = null;
        }
        super.onDetachedFromWindow();
    }
}
