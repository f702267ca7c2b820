/*
 * Draws the bar entirely in onDraw from four pieces of state (the segment list, the per-segment
 * sign flags, the description switch and the outlined index), and each setter replaces one of them
 * and calls invalidate. Segments share the padded width equally after subtracting the gaps, and
 * the bar is centred vertically. The coin and amount are placed above the bar and the description
 * below it, both centred on their segment.
 */
package com.garvera.winner.segmentedbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar split into equal segments, each in its segment's colour. Above a segment whose
 * sign is shown sits a coin with the segment's extra data (the reward amount); below each segment,
 * when enabled, its description text. The segment at valueSegment is outlined.
 */
public class SegmentedBarView extends View {

    private List<Segment> segments = new ArrayList<>();
    /**
     * Read by index alongside segments. It may be shorter or longer than segments, and extra flags
     * are ignored.
     */
    private List<Boolean> signShowed = new ArrayList<>();
    private boolean showDescriptionText = false;
    // Index of the outlined segment; -1 outlines none.
    private int valueSegment = -1;

    /**
     * Paints are built once and reused on every draw; segmentPaint gets each segment's colour just
     * before that segment is filled.
     */
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coinRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Pixel sizes, converted from dp once in the constructor.
     */
    private final float barHeight;
    private final float gap;
    private final float coinRadius;

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(8);
        gap = dp(2);
        coinRadius = dp(5);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp(1.5f));
        outlinePaint.setColor(Color.parseColor("#FF2D8A"));
        coinPaint.setColor(Color.parseColor("#FFC928"));
        coinRimPaint.setStyle(Paint.Style.STROKE);
        coinRimPaint.setStrokeWidth(dp(1));
        coinRimPaint.setColor(Color.parseColor("#E09A00"));
        valueTextPaint.setColor(Color.parseColor("#FF8F00"));
        valueTextPaint.setTextSize(sp(11));
        valueTextPaint.setFakeBoldText(true);
        descriptionPaint.setColor(Color.parseColor("#757575"));
        descriptionPaint.setTextSize(sp(10));
        descriptionPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns the live list, not a copy. Changes made through it show only after something else
     * invalidates the view.
     */
    public List<Segment> getSegments() {
        return segments;
    }

    /**
     * Replaces the segments and redraws. A null list clears the bar.
     */
    public void setSegments(List<Segment> segments) {
        // Copied, so later changes to the caller's list do not change the bar.
        this.segments = segments == null ? new ArrayList<Segment>() : new ArrayList<>(segments);
        invalidate();
    }

    /**
     * One flag per segment, in order: true shows the coin and the extra data above it. Missing
     * flags count as false.
     */
    public void setSignShowed(List<Boolean> signShowed) {
        this.signShowed = signShowed == null ? new ArrayList<Boolean>() : new ArrayList<>(signShowed);
        invalidate();
    }

    public boolean isShowDescriptionText() {
        return showDescriptionText;
    }

    public void setShowDescriptionText(boolean showDescriptionText) {
        this.showDescriptionText = showDescriptionText;
        invalidate();
    }

    public int getValueSegment() {
        return valueSegment;
    }

    public void setValueSegment(int valueSegment) {
        this.valueSegment = valueSegment;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = segments.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // For example, a 300 px wide view with no padding, 4 segments and a 6 px gap (2 dp at 3x)
        // gives (300 - 18) / 4 = 70.5 px per segment.
        float segmentWidth = (right - left - gap * (count - 1)) / count;
        // The bar sits in the middle: values above, descriptions below.
        float barTop = (getHeight() - barHeight) / 2f;
        float barBottom = barTop + barHeight;
        // Half the bar height, so each segment's ends are fully round.
        float radius = barHeight / 2f;

        for (int i = 0; i < count; i++) {
            Segment segment = segments.get(i);
            // With the numbers above, segment 2 starts at 2 * (70.5 + 6) = 153 px.
            float segLeft = left + i * (segmentWidth + gap);
            float segRight = segLeft + segmentWidth;
            float centerX = (segLeft + segRight) / 2f;

            segmentPaint.setColor(segment.getColor());
            rect.set(segLeft, barTop, segRight, barBottom);
            canvas.drawRoundRect(rect, radius, radius, segmentPaint);
            // The outline is drawn after the fill so it sits on top. A valueSegment of -1, or any
            // index of count or more, outlines nothing.
            if (i == valueSegment) {
                canvas.drawRoundRect(rect, radius, radius, outlinePaint);
            }

            // A missing or null flag counts as false.
            boolean sign = i < signShowed.size() && Boolean.TRUE.equals(signShowed.get(i));
            if (sign) {
                String value = segment.getExtraData() == null ? "" : segment.getExtraData();
                float textWidth = valueTextPaint.measureText(value);
                // The coin diameter, a 3 dp space and the text width form one block, which is
                // centred on the segment.
                float blockWidth = coinRadius * 2 + dp(3) + textWidth;
                float startX = centerX - blockWidth / 2f;
                float baseline = barTop - dp(4);
                // ascent is negative, so this is the middle of the text above the baseline. For
                // example, ascent -30 and descent 8 put the coin centre 11 px above the baseline.
                float coinY = baseline + (valueTextPaint.ascent() + valueTextPaint.descent()) / 2f;
                // The fill is drawn first, then the stroked rim on the same circle.
                canvas.drawCircle(startX + coinRadius, coinY, coinRadius, coinPaint);
                canvas.drawCircle(startX + coinRadius, coinY, coinRadius, coinRimPaint);
                canvas.drawText(value, startX + coinRadius * 2 + dp(3), baseline, valueTextPaint);
            }

            if (showDescriptionText && segment.getDescriptionText() != null) {
                // Subtracting the negative ascent moves the baseline down, so the top of the text
                // sits 3 dp below the bar.
                float baseline = barBottom + dp(3) - descriptionPaint.ascent();
                canvas.drawText(segment.getDescriptionText(), centerX, baseline, descriptionPaint);
            }
        }
    }

    /**
     * Not rounded; 8 dp at 3x is 24.0 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
