/*
 * An ImageView that takes the whole touch stream, draws a semi-transparent dark circle over itself
 * while pressed, and calls performClick only when the finger is lifted inside the view.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.garvera.winner.common.datetime.ViewEffects;

public class ClickImageView extends AppCompatImageView {
    private boolean touching;

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.FILL);
        // ARGB value: a black fill with partial alpha, so the image stays visible under the press
        // circle.
        circlePaint.setColor(0x4c000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Raw screen coordinates are passed because the point is checked against the
                // view's position on screen, not against its local bounds.
                boolean pointInView = ViewEffects.isPointInView(this, rawX, rawY);
                if (pointInView) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        postInvalidate();
        // Returning true consumes every event, including ACTION_DOWN, so this view gets the rest
        // of the gesture; a click comes only from the code above.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // The circle is centred in the view, with a radius of half the width, e.g. a 48 px
            // wide view gives centre (24, 24) and radius 24; for a view that is not square it
            // covers the width only.
            canvas.drawCircle(getMeasuredWidth() >> 1, getMeasuredHeight() >> 1, getMeasuredWidth() >> 1, circlePaint);
        }
    }
}
