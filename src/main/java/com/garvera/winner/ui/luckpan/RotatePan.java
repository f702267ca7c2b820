/*
 * Draws a wheel of equal sectors in two alternating colours, with one icon and one text label per
 * sector taken from the reward list, all turned by the shared rotation angle in degrees. The angle
 * is changed through setRotate, by RotateAnimationListener writing the package-visible rotation
 * field, or by touch: the gesture listener turns drag movement into direct rotation and fling
 * velocity into a scroller run, whose values computeScroll feeds back into setRotate. Each change
 * posts a redraw, and onDraw recomputes radius and centre from the current size before painting.
 * Touch is ignored while touchEnabled is false, its initial value.
 */
package com.garvera.winner.ui.luckpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.garvera.winner.R;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.datetime.FontManager;

import java.util.List;

public class RotatePan extends View {

    // 扇形数量
    private int sectorCount = 8;
    // 偶数扇形背景色画笔
    private Paint evenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 奇数扇形背景色画笔
    private Paint oddPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    int rotation = 0;

    private int radius = 0;

    /**
     * While false, onTouchEvent returns false for every event, so the wheel cannot be dragged or
     * flung.
     */
    private boolean touchEnabled = false;

    /**
     * Oval used for the sectors and the label arcs; reused across draws and refilled at the start
     * of each onDraw.
     */
    RectF bounds = new RectF();

    private ScrollerCompat scroller;
    private Context context;
    private int sectorAngle, halfSectorAngle;
    private int centerX, centerY;
    /**
     * Display size read once in the constructor; onMeasure sizes the wheel from these values
     * instead of from the measure specs.
     */
    private int screenHeight, screenWidth;
    /**
     * Must hold at least sectorCount entries before the first draw, since onDraw reads entries 0
     * to sectorCount-1 with no null or size check.
     */
    private List<LuckWheelConfigBean.WheelData> rewardList;

    public RotatePan(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RotatePan(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        gestureDetector = new GestureDetector(context, new RotateGestureListener());
        scroller = ScrollerCompat.create(context);
        // With 8 sectors this is 360 - 45 * 2 = 270, the starting angle before any gesture or
        // animation.
        rotation = 360 - 360 / sectorCount * 2;
        // Integer division: 8 sectors give 45 degrees and a half angle of 22, and a count that
        // does not divide 360, such as 7 (7 * 51 = 357), leaves a gap at the end of the wheel.
        sectorAngle = 360 / sectorCount;
        halfSectorAngle = sectorAngle / 2;
        evenPaint.setColor(Color.parseColor("#FFE037"));
        oddPaint.setColor(Color.parseColor("#FFEB96"));
        textPaint.setTextSize(DensityUtils.spToPx(context, 22.0F));
        textPaint.setColor(Color.parseColor("#940202"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(0.2f);
        textPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 4.0F));
        this.setClickable(true);
        typeface = FontManager.getInstance().getFontByFileName("impact.ttf");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is always square: the smaller screen dimension minus 40dp on each side, e.g.
        // 1080 px wide at density 3 gives 1080 - 2 * 120 = 840.
        int size = Math.min(screenWidth, screenHeight) - DensityUtils.dpToPx(context, 40.0F) * 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingWidth = getWidth() - paddingLeft - paddingRight;
        int paddingHeight = getHeight() - paddingTop - paddingBottom;
        // The radius fits the smaller padded dimension, so the wheel stays circular even if the
        // view is not square.
        radius = Math.min(paddingWidth, paddingHeight) / 2;
        centerX = getPaddingLeft() + radius;
        centerY = getPaddingTop() + radius;

        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = paddingWidth;
        bounds.bottom = paddingHeight;

        int angle;
        // A sector count divisible by four starts the fills at rotation, any other count half a
        // sector earlier; the default of 8 takes the first branch.
        if (sectorCount % 4 == 0) {
            angle = rotation;
        } else {
            angle = rotation - halfSectorAngle;
        }
        for (int i = 0; i < sectorCount; i++) {
            if (i % 2 == 0) {
                canvas.drawArc(bounds, angle, sectorAngle, true, evenPaint);
            } else {
                canvas.drawArc(bounds, angle, sectorAngle, true, oddPaint);
            }
            angle = angle + sectorAngle;
        }
        // Each pass below adds sectorAngle to rotation, so after the icon loop it has grown by 360
        // with 8 sectors and the label loop starts at the same visual angle; after a draw the
        // field is 720 higher until the next write through setRotate or the animation listener
        // wraps it again.
        for (int i = 0; i < sectorCount; i++) {
            // Passing rotation + halfSectorAngle puts icon i at the middle of sector i, e.g. 270 +
            // 22 = 292 for the first sector at the initial angle.
            drawRewardIcon(paddingWidth / 2, paddingHeight / 2, radius, rotation + halfSectorAngle, i, canvas);
            rotation += sectorAngle;
        }
        for (int i = 0; i < sectorCount; i++) {
            drawLabel(rotation, rewardList.get(i), radius * 2, canvas, bounds);
            rotation += sectorAngle;
        }

    }

    /**
     * Writes one sector's reward text along its outer arc; reward types outside 1 to 6 leave the
     * text empty, so nothing visible is drawn.
     */
    private void drawLabel(float startAngle, LuckWheelConfigBean.WheelData wheelData, int diameter, Canvas canvas, RectF oval)
    {
        Path path = new Path();
        path.addArc(oval, startAngle, sectorAngle);
        // Integer division, used as the vertical offset of the text from the arc, e.g. 840 / 8 =
        // 105 px.
        float textWidth = diameter / 8;
        String text = "";
        // Typeface and the 22sp size are reset on each call because the shared textPaint keeps the
        // 12sp size left by a previous device-name label.
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        textPaint.setTextSize(DensityUtils.spToPx(context, 22.0F));
        // Type 1 shows the plain amount, type 2 the amount formatted as currency with no decimal
        // digits, types 3 to 6 a fixed device name at 12sp.
        switch (wheelData.getReward_type()) {
            case 1:
                text = String.valueOf(wheelData.getAmount());
                break;
            case 2:
                text = CurrencyFormatter.formatCurrencyWithDigits(wheelData.getAmount(), 0);
                break;
            case 3:
                text = "iPhone 11";
                textPaint.setTextSize(DensityUtils.spToPx(context, 12.0F));
                break;
            case 4:
                text = "Galaxy S10+";
                textPaint.setTextSize(DensityUtils.spToPx(context, 12.0F));
                break;
            case 5:
                text = "iPhone 11 Pro";
                textPaint.setTextSize(DensityUtils.spToPx(context, 12.0F));
                break;
            case 6:
                text = "iPhone 11 Max";
                textPaint.setTextSize(DensityUtils.spToPx(context, 12.0F));
                break;
        }
        // With CENTER alignment and hOffset 0, the middle of the text sits at the midpoint of the
        // sector's arc.
        canvas.drawTextOnPath(text, path, 0, textWidth, textPaint);
    }

    Typeface typeface;

    /**
     * Draws the reward image for sector wheelIndex at angle degrees, (radius/3 + radius/8) from
     * (x, y), e.g. radius 420 gives 140 + 52 = 192 px; the bitmap is decoded from resources on
     * every call, once per sector per frame.
     */
    private void drawRewardIcon(int x, int y, int radius, float angle, int wheelIndex, Canvas canvas) {
        float rad = (float) Math.toRadians(angle);
        float positionX = (float) (x + (radius / 3 + radius / 8) * Math.cos(rad));
        float positionY = (float) (y + (radius / 3 + radius / 8) * Math.sin(rad));
        Bitmap bitmap = null;
        // Types 3 to 6 share one image; any other type yields no bitmap.
        switch (rewardList.get(wheelIndex).getReward_type()) {
            case 1:
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_coin_normal);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_cash_normal);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.iphone_pro);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.iphone_pro);
                break;
            case 5:
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.iphone_pro);
                break;
            case 6:
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.iphone_pro);
                break;
        }
        // An unknown reward type draws nothing for this sector instead of failing.
        if (bitmap == null) {
            return;
        }

        // Centres the bitmap at its natural pixel size on the computed point.
        RectF oval = new RectF(positionX - (bitmap.getWidth() / 2), positionY - (bitmap.getHeight() / 2),
                positionX + bitmap.getWidth() / 2, positionY + bitmap.getHeight() / 2);
        canvas.save();
        // angle equals rotation + halfSectorAngle at this point, so every icon is turned by
        // halfSectorAngle (22 degrees with 8 sectors) about the wheel centre; save and restore
        // keep this turn from affecting later sectors.
        canvas.rotate(angle - rotation, centerX, centerY);
        canvas.drawBitmap(bitmap, null, oval, null);
        canvas.restore();
    }

    /**
     * Keeps the caller's list by reference for all later draws and requests a redraw.
     */
    public void setWheelDatas(List<LuckWheelConfigBean.WheelData> rewardList) {
        this.rewardList = rewardList;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        // When the parent is a LuckPanLayout, every pending callback and message on its handler is
        // dropped, so nothing posted there runs after detach.
        if (RotatePan.this.getParent() instanceof LuckPanLayout)
            ((LuckPanLayout) RotatePan.this.getParent()).getHandler().removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private GestureDetector gestureDetector;

    private class RotateGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float cX = (getLeft() + getRight()) * 0.5f;
            float cY = (getTop() + getBottom()) * 0.5f;
            // distanceX and distanceY are the last position minus the current one, opposite to the
            // finger's motion, so a clockwise drag gives a negative signed speed.
            float signedSpeed = signedSpeed(distanceX, distanceY, e2.getX() - cX, e2.getY() - cY);
            // The cast applies before the division by 4; subtracting turns a clockwise drag into a
            // larger angle, e.g. a 40 px drag downward right of centre gives -40, so -10, adding
            // 10 degrees.
            int offset = rotation - (int) signedSpeed / 4;
            setRotate(offset);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float cX = (getLeft() + getRight()) * 0.5f;
            float cY = (getTop() + getBottom()) * 0.5f;
            float signedSpeed = signedSpeed(velocityX, velocityY, e2.getX() - cX, e2.getY() - cY);
            // Stops any running fling before the new one begins.
            scroller.abortAnimation();
            // Flings along the scroller's y axis only, starting from the current angle with a
            // quarter of the signed velocity and no bounds; fling velocities follow the finger, so
            // a clockwise fling increases the angle, just as a clockwise drag does.
            scroller.fling(0, rotation, 0, (int) signedSpeed / 4, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (gestureDetector.onTouchEvent(event)) {
            // Once the detector consumes an event, the grandparent is told not to intercept the
            // rest of the gesture; this needs the view to sit at least two levels deep.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setRotate(int v) {
        // Wraps any int, negative ones included, into 0–359: -30 gives 330 and 725 gives 5.
        rotation = (v % 360 + 360) % 360;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // True while a fling runs; each frame's y becomes the angle, and the redraw posted by
        // setRotate leads to another computeScroll until the fling ends.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            setRotate(currY);
        }
        super.computeScroll();
    }

    /**
     * Returns the length of (vX, vY) with the sign of the cross product of the position (pX, pY)
     * from the centre and the motion. It is positive when the motion turns clockwise on screen,
     * where y grows downward, e.g. a point right of centre moving down.
     */
    private float signedSpeed(float vX, float vY, float pX, float pY) {
        float speed = (float) Math.sqrt(vX * vX + vY * vY);
        float direction = -pY * vX + pX * vY;
        return speed * Math.signum(direction);
    }


}
