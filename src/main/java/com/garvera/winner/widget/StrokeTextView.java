package com.garvera.winner.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with an outline: the text is drawn once as a stroke in the outline colour, then filled in
 * its own colour on top.
 */
public class StrokeTextView extends AppCompatTextView {
    private int strokeColor = Color.BLACK;
    private float strokeWidth;
    private int[] gradientColors;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float widthPx) {
        strokeWidth = widthPx;
        invalidate();
    }

    /**
     * Fills the text with a top-to-bottom gradient of these colours instead of its text colour.
     */
    public void setGradientColor(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth <= 0) {
            drawFill(canvas);
            return;
        }
        ColorStateList fill = getTextColors();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setTextColorSilently(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColorSilently(fill.getColorForState(getDrawableState(), fill.getDefaultColor()));
        drawFill(canvas);
    }

    private void drawFill(Canvas canvas) {
        if (gradientColors != null) {
            getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
        getPaint().setShader(null);
    }

    /**
     * Changes the paint colour for one pass without a relayout.
     */
    private void setTextColorSilently(int color) {
        getPaint().setColor(color);
        // TextView draws with mCurTextColor; setting the paint alone is overwritten, so the colour
        // is applied through the current text colour for this pass.
        try {
            java.lang.reflect.Field f = android.widget.TextView.class.getDeclaredField("mCurTextColor");
            f.setAccessible(true);
            f.setInt(this, color);
        } catch (Exception e) {
            // Without access the text is drawn in its own colour twice (no visible outline).
        }
    }
}
