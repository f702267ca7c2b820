/*
 * Defines a View that sets up two filled, anti-aliased paints from fixed hex colours, one for the
 * background and one for progress. Its onDraw only calls the superclass, so the paints are not
 * used for drawing anywhere in this class.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CheckInProgressBar extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;

    public CheckInProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#E6E6E6"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        // 进度画笔
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FE5CA8"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
