/*
 * Draws a vertical three-step progress track: three outlined circles joined by two lines, green up
 * to the current step and grey after it. The count is set directly, incremented or reset, and each
 * change schedules a redraw through postInvalidate, so these calls can come from any thread.
 */
package com.garvera.winner.ui.invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvera.winner.common.utils.DensityUtils;

public class InviteProgressView extends View {

    private Paint paint;

    private int progress;

    public InviteProgressView(Context context) {
        this(context, null);
    }

    public InviteProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF00BE14);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Once the paint turns grey it stays grey for the rest of the pass; with progress 2 both lines
     * and the first two circles are green and only the third circle is grey, while progress 0
     * draws everything grey.
     */
    @Override protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF00BE14);
        if (progress < 1) {
            paint.setColor(0xFF979797);
        }

        // The shift leaves room for the 2dp stroke, half of which lies outside each 5dp circle.
        canvas.translate(dpToPx(1), dpToPx(3));
        paint.setStrokeWidth(dpToPx(2));
        canvas.drawCircle(dpToPx(5), dpToPx(5), dpToPx(5), paint);
        paint.setStrokeWidth(dpToPx(1));
        canvas.drawLine(dpToPx(5), dpToPx(10), dpToPx(5), dpToPx(30), paint);

        if (progress < 2) {
            paint.setColor(0xFF979797);
        }
        paint.setStrokeWidth(dpToPx(2));
        canvas.drawCircle(dpToPx(5), dpToPx(35), dpToPx(5), paint);
        paint.setStrokeWidth(dpToPx(1));
        canvas.drawLine(dpToPx(5), dpToPx(40), dpToPx(5), dpToPx(60), paint);

        if (progress < 3) {
            paint.setColor(0xFF979797);
        }
        paint.setStrokeWidth(dpToPx(2));
        canvas.drawCircle(dpToPx(5), dpToPx(65), dpToPx(5), paint);
    }

    private float dpToPx(int dp) {
        return DensityUtils.dpToPx(getContext(), dp);
    }

    public void incrementProgress() {
        progress += 1;
        postInvalidate();
    }

    public void resetProgress() {
        progress = 0;
        postInvalidate();
    }
}
