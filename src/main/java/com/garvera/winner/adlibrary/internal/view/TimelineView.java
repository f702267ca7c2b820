/*
 * Draws one step of a vertical timeline inside a list row. getTimeLineViewType maps a row position
 * and the list size to one of four types, and initLine turns that type into which connecting lines
 * show. setMarker supplies the marker drawable, the text colour and the number. onDraw reads these
 * fields on every pass: it centres a square marker in the padded area and draws the lines from the
 * padded edges to the marker.
 */
package com.garvera.winner.adlibrary.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of a vertical timeline: a numbered marker centred in the view, with a line above it to
 * the previous step and below it to the next one.
 */
public class TimelineView extends View {
    /**
     * Row types returned by getTimeLineViewType and read by initLine; initLine hides both lines
     * for any value other than these four.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BEGIN = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_ONLY_ONE = 3;

    private Drawable marker;
    private int number;
    private boolean showStartLine = true;
    private boolean showEndLine = true;
    /**
     * Marker edge in pixels, 20 dp rounded to the nearest pixel; onDraw shrinks it when the padded
     * width or height is smaller.
     */
    private final int markerSize;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 2.625, 20 dp is 52.5, plus
        // 0.5 is 53.0, giving 53 px.
        markerSize = (int) (20 * density + 0.5f);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2 * density);
        // Black is only the starting text colour; setMarker replaces it.
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The first row has no line above, the last no line below, and a single row has neither.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        // The single-row check comes first, so a list of one row gets TYPE_ONLY_ONE although
        // position 0 would also match TYPE_BEGIN; position 2 of 3 gives TYPE_END, position 1 of 3
        // TYPE_NORMAL.
        if (totalSize == 1) {
            return TYPE_ONLY_ONE;
        } else if (position == 0) {
            return TYPE_BEGIN;
        } else if (position == totalSize - 1) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    public void initLine(int viewType) {
        // TYPE_NORMAL shows both lines, TYPE_BEGIN only the lower, TYPE_END only the upper and
        // TYPE_ONLY_ONE neither; invalidate redraws with the new flags.
        showStartLine = viewType == TYPE_NORMAL || viewType == TYPE_END;
        showEndLine = viewType == TYPE_NORMAL || viewType == TYPE_BEGIN;
        invalidate();
    }

    /**
     * Sets the marker background and the number drawn on it in the given text color.
     */
    public void setMarker(Drawable marker, int textColor, int number) {
        // The drawable is re-bounded on every draw, so its own bounds are overwritten; a number of
        // 0 or less draws no text.
        this.marker = marker;
        this.number = number;
        textPaint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The marker is square and never larger than the content area: a 60 px marker in a 40 px
        // high content area is drawn 40 px.
        int size = Math.min(markerSize, Math.min(width, height));
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        int left = (int) (cx - size / 2f);
        int top = (int) (cy - size / 2f);
        if (showStartLine) {
            // The upper line runs from the padded top down to the marker's top edge, and the lower
            // one from its bottom edge to the padded bottom.
            canvas.drawLine(cx, getPaddingTop(), cx, top, linePaint);
        }
        if (showEndLine) {
            canvas.drawLine(cx, top + size, cx, getHeight() - getPaddingBottom(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
        if (number > 0) {
            String text = String.valueOf(number);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The baseline sits half the measured text height below the centre, which centres the
            // digits vertically; the CENTER alignment set in the constructor centres them
            // horizontally.
            canvas.drawText(text, cx, cy + textBounds.height() / 2f, textPaint);
        }
    }
}
