/*
 * Draws a prize wheel of equal pie sectors, each filled with one of four two-color gradients and
 * carrying a reward label on its rim arc and a reward bitmap, then spins it toward a chosen item
 * position. setWheelDatas fixes the sector count and start angles, onMeasure sizes the wheel from
 * the screen width and rebuilds the gradients, and onDraw paints every sector clockwise from
 * currentRotation. spin builds a fresh ValueAnimator whose updates rewrite currentRotation and
 * redraw the wheel, and when it ends the listener receives stopPosition. startAnimation reads
 * stopPosition when the animator is built, so setStopPosition must be called before spin.
 */
package com.garvera.winner.ui.luckpan;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garvera.winner.R;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.datetime.FontManager;

import java.util.ArrayList;
import java.util.List;

public class TurntableView extends View {


    private List<LuckWheelConfigBean.WheelData> wheelDatas;

    /**
     * Used as the sector count until setWheelDatas replaces it with the list size.
     */
    private int sectorCount = 8;

    private int wheelSize;

    private int sectorSize;

    private RectF wheelRect = new RectF();

    private Rect invalidRect = new Rect();

    private Paint sectorPaint;

    private Paint strokePaint;

    private Paint textPaint;

    /**
     * These three constants only feed the inward label offset computed in drawLabel.
     */
    private float textStartPosition = 268;

    private float textRadiusDivisor = 300;

    private float textOffsetBase = 115;

    private ValueAnimator spinAnimator;

    private int centerX;

    private int centerY;

    /**
     * Degrees subtracted in drawIcon so that an icon drawn above the center lands in the middle of
     * its sector.
     */
    private int startOffset;

    private RotationListener rotationListener;

    /**
     * Start angle of the first sector as drawArc measures it, clockwise from three o'clock; the
     * animator rewrites it and currentIndex folds it into 0 to 360.
     */
    private float currentRotation = 0;

    /**
     * Target item position for the next spin; a negative value makes startAnimation pick a random
     * end angle.
     */
    private int stopPosition = 0;

    private long spinDuration = 5 * 1000;

    private float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            16,
            getResources().getDisplayMetrics());
    /**
     * Read in pairs, each pair giving the start and end color of one gradient, so eight entries
     * yield four gradients.
     */
    private int[] gradientColors = {
            0xFF209700, 0xFF99D42C,
            0xFFFA9338, 0xFFFED146,
            0xFFD40A38, 0xFFFD4B67,
            0xFF923EB1, 0xFFCD6EE9
    };

    private List<LinearGradient> gradients = new ArrayList<LinearGradient>();

    public interface RotationListener {
        void onRotationEnd(int i);
    }

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
        initPaints();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The list must be non-empty, because both angle formulas divide by its size. Worked for eight
     * items with integer division: startOffset = 360 - (45 / 2 + 90) = 360 - 112 = 248, and
     * currentRotation = 360 - (45 + 90) = 225. drawLabel and drawIcon read this list for every
     * index below sectorCount, so it must be set before the wheel is drawn.
     */
    public void setWheelDatas(List<LuckWheelConfigBean.WheelData> wheelDatas) {
        this.wheelDatas = wheelDatas;
        this.sectorCount = wheelDatas.size();
        this.startOffset = 360 - (360/ wheelDatas.size()/2 + 90);
        currentRotation = 360 - (360/ wheelDatas.size() + 90);
        // The redraw is limited to wheelRect, which still holds the bounds from the last
        // onMeasure.
        invalidRect.set((int) wheelRect.left, (int)wheelRect.top, (int) wheelRect.right,(int) wheelRect.bottom);
        invalidate(invalidRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are not used: the wheel is a square of sectorSize minus 25dp,
        // and sectorSize comes from the screen width in initSize.
        wheelSize =  sectorSize - DensityUtils.dpToPx(getContext(), 25);

        setMeasuredDimension(wheelSize, wheelSize);
        centerX = getPaddingLeft() + (wheelSize / 2);
        centerY = getPaddingTop() + (wheelSize / 2);
        wheelRect.set(centerX - wheelSize / 2, centerY - wheelSize / 2,
                centerX + wheelSize / 2, centerY + wheelSize / 2);

        // Each gradient spans wheelRect's diagonal, so the gradients are rebuilt here after
        // wheelRect changes.
        initGradients();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float currentStartAngle = currentRotation;
        float intervalAngle = 0;
        if (sectorCount == 0) {
            intervalAngle = 360;
        } else {
            // Float division, so any sector count covers the full circle.
            intervalAngle = 360f / sectorCount;
        }

        // Only four gradients exist, so colors repeat every four sectors; with eight sectors,
        // index 4 reuses the gradient of index 0.
        for (int i = 0; i < sectorCount; i++) {
            sectorPaint.setShader(gradients.get(i % 4));
            // Passing true for useCenter closes the arc to the center, which gives a pie slice.
            canvas.drawArc(wheelRect, currentStartAngle, intervalAngle, true,
                    sectorPaint);
            drawLabel(canvas, currentStartAngle, intervalAngle,
                    i);
            drawIcon(canvas, currentStartAngle,
                    i);
            currentStartAngle += intervalAngle;
        }
    }

    private void initPaints() {
        sectorPaint = new Paint();
        sectorPaint.setAntiAlias(true);
        sectorPaint.setDither(true);


        Typeface typeface = FontManager.getInstance().getFontByFileName("impact.ttf");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        textPaint.setTextSize(DensityUtils.spToPx(getContext(),16));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(0.2f);


        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private void initGradients() {
        gradients.clear();
        for (int j = 0; j < gradientColors.length / 2; j++) {
            LinearGradient gradient = new LinearGradient(
                    wheelRect.left,
                    wheelRect.top,
                    wheelRect.right,

                    wheelRect.bottom,
                    gradientColors[j * 2],
                    gradientColors[j * 2 + 1],
                    Shader.TileMode.REPEAT);
            gradients.add(gradient);
        }
    }

    private void initSize() {
        // On a screen 1080 px wide, the 0.85 factor gives 918 px before the 20dp margin is
        // subtracted.
        sectorSize = (int) (getResources().getDisplayMetrics().widthPixels * 0.85 - DensityUtils.dpToPx(getContext(),20));
    }

    private void drawLabel(Canvas canvas, float startAngle, float sweepAngle,
                          int i) {

        // The text path is the sector's own rim arc, so the label follows the curve clockwise from
        // startAngle.
        Path path = new Path();
        path.addArc(wheelRect, startAngle, sweepAngle);

        LuckWheelConfigBean.WheelData wheelData = wheelDatas.get(i);

        // The paint is shared across sectors and the case 3 to 6 branch lowers its size to 16sp,
        // so the size is set again on every call.
        textPaint.setTextSize(DensityUtils.spToPx(getContext(),19));
        String text = "";
        switch (wheelData.getReward_type()) {
            // Type 1 shows the raw amount and type 2 shows the amount formatted as currency with
            // zero digits; types 3 to 6 and any other type draw an empty label.
            case 1:
                text = wheelData.getAmount() + "";
                break;
            case 2:
                text = CurrencyFormatter.formatCurrencyWithDigits(wheelData.getAmount(), 0);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                text = "";
                textPaint.setTextSize(DensityUtils.spToPx(getContext(),16));
                break;
            default:
                text = "";
                break;
        }


        // This value goes into the vertical-offset argument below, together with vOffset, and
        // moves the text from the rim toward the center. wheelSize is divided by 4 as an integer
        // first, so a wheelSize of 800 gives 200 * 76.5 / 300 = 51 px, and 20dp is then added to
        // that.
        float hOffset = wheelSize / 4 * ((textStartPosition - textOffsetBase) / 2) / textRadiusDivisor;
        float vOffset = dpToPx(getContext(),20);
        canvas.drawTextOnPath(text, path, 0, hOffset + vOffset, textPaint);
    }

    private void drawIcon(Canvas canvas, float currentAngle,
                          int i) {
        int centerX = this.centerX;

        LuckWheelConfigBean.WheelData wheelData = wheelDatas.get(i);
        Bitmap bm = null;
        // Reward types outside 1 to 6 leave bm null and draw no icon.
        switch (wheelData.getReward_type()) {
            case 1:
                bm = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ic_coin_normal);
                break;
            case 2:
                bm = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ic_cash_normal);
                break;
            case 3:
                bm = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.iphone_11);
                break;
            case 4:
                bm = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.galaxy_10);
                break;
            case 5:
                bm = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.iphone_pro);
                break;
            case 6:
                bm = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.iphone_max);
                break;
        }

        // Coin and cash icons sit on the vertical line through the center, a quarter of the wheel
        // above it; the rotation below then swings them into their sector.
        int y = this.centerY - wheelSize / 4 + dpToPx(getContext(),0);
        float padding = 2;

        // Prize images are drawn smaller and placed higher than coin/cash icons
        if (wheelData.getReward_type() == 3 || wheelData.getReward_type() == 4 || wheelData.getReward_type() == 5 || wheelData.getReward_type() == 6) {
            // The destination half-width is the bitmap width divided by padding, so 2 keeps the
            // bitmap's pixel size and 2.2 shrinks it to 2 / 2.2, about 91 percent.
            padding = 2.2f;
            y = this.centerY - wheelSize / 4 - dpToPx(getContext(),12);
        }


        if (bm == null) {
            return;
        }
        Rect rect = new Rect(centerX - (int) (bm.getWidth() / padding),
                (int) (y - (bm.getHeight() / padding)),
                (int) (centerX + bm.getWidth() / padding),
                (int) (y + bm.getHeight() / padding));
        // save and restore keep this rotation from carrying over into the next sector's drawing.
        canvas.save();
        // For eight sectors with start angle a, the top point at 270 degrees moves to 270 + a -
        // 248 = a + 22, which is the middle of a 45-degree sector.
        canvas.rotate(currentAngle - startOffset, this.centerX, this.centerY);
        canvas.drawBitmap(bm, null, rect, null);
        canvas.restore();

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 12dp at density 2.625 is 31.5,
     * which gives 32 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Listeners are removed before cancel, so the cancelled animator's end callback cannot report
     * onRotationEnd for the abandoned spin. The new spin then starts from the currentRotation
     * where the old one stopped.
     */
    public void spin() {
        if (spinAnimator != null) {
            stopAnimation();
            spinAnimator.cancel();
        }
        invalidateView();
        startAnimation();
        spinAnimator.start();
    }

    private void invalidateView() {
        invalidate();
    }


    /**
     * Folds currentRotation into 0 to 360 and stores it back as a side effect, then turns whole
     * sectors of rotation into an item position. For eight sectors, 225 / 45 = 5, and
     * positionOf(5) returns 0.
     */
    private int currentIndex() {
        int angle = 360 / sectorCount;

        currentRotation = (currentRotation % 360 + 360) % 360;

        return positionOf(((int) currentRotation / angle));
    }

    // Maps a sector index counted from the current rotation to the item position under the pointer
    private int positionOf(int index) {
        int result = 0;
        // For eight sectors, index 0 gives 4 - 0 + 1 = 5, and index 5 gives 4 + 3 + 1 = 8, which
        // wraps to 0.
        if (index >= 0 && index <= sectorCount / 2)
            result = sectorCount / 2 - index;
        else
            result = sectorCount / 2 + (sectorCount - index);
        ++result;
        return result == sectorCount ? 0 : result;
    }


    private void startAnimation() {
        int perItemAngle = 360 / sectorCount;
        // Math.random returns a value in [0, 1); times 4 and truncated it gives 0 to 3, so the
        // wheel makes 6 to 9 full turns.
        int rotateCount = 6 + (int) (Math.random() * 4);
        int endAngle = 0;

        if (stopPosition < 0) {
            endAngle = (int) (Math.random() * 360);
        } else {
            int currentIndex = currentIndex();
            // A later position adds 360 - (difference * perItemAngle), which is most of a turn, so
            // rotateCount drops by one to offset it. When the positions are equal, endAngle stays
            // 0 and only whole turns are added.
            if (stopPosition > currentIndex) {
                rotateCount -= 1;
                endAngle = 360 - (stopPosition - currentIndex) * perItemAngle;

            } else if (stopPosition < currentIndex) {
                endAngle = (currentIndex - stopPosition) * perItemAngle;
            }
        }

        // Worked for eight sectors with currentRotation 225, currentIndex 0, stopPosition 3 and an
        // initial 6 turns: endAngle = 360 - 135 = 225, the turns drop to 5, and the total is 1800
        // + 225 + 225 = 2250.
        endAngle = 360 * rotateCount + endAngle + (int) currentRotation;

        float from = currentRotation;
        // Snap the final angle to the middle of a sector
        float to = (endAngle - endAngle % 360 % perItemAngle) + perItemAngle / 2;
        // Continuing the example, 2250 % 360 = 90 and 90 % 45 = 0, so to = 2250 + 22 = 2272; the
        // integer half sector is 22, not 22.5.
        spinAnimator = ValueAnimator.ofFloat(from, to);
        spinAnimator.setInterpolator(
                new AccelerateDecelerateInterpolator());
        spinAnimator.setDuration(getDelayMillis());

        spinAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener gets the stopPosition that was set before the spin, not an index
                // read from the final angle, so a negative stopPosition is passed on unchanged.
                if (null != rotationListener)
                    rotationListener.onRotationEnd(stopPosition);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // The animated value is wrapped into one turn before it is stored; the drawing
                // does not change, because angles repeat every 360 degrees.
                currentRotation = (value + 360) % 360;
                invalidate(new Rect((int) wheelRect.left, (int)
                        wheelRect.top, (int) wheelRect.right,
                        (int) wheelRect.bottom));
            }
        });
    }

    /**
     * Detaches the update and end listeners without cancelling the animator. It may keep running,
     * but currentRotation stops changing, no redraw is requested and onRotationEnd does not fire.
     */
    public void stopAnimation() {
        if (spinAnimator != null) {
            spinAnimator.removeAllUpdateListeners();
            spinAnimator.removeAllListeners();
        }
    }

    public void setOnRotationListener(RotationListener onRotationListener) {
        rotationListener = onRotationListener;
    }

    public RotationListener getRotationListener() {
        return rotationListener;
    }


    public void setTextSize(int textSizeSp) {
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                getResources().getDisplayMetrics());
    }


    /**
     * Only values at or above sectorCount are rejected; negative values pass and select a random
     * end angle. The check uses the current sectorCount, so setWheelDatas should be called first.
     */
    public void setStopPosition(int stopPosition) {
        if (stopPosition >= sectorCount) {
            throw new IllegalArgumentException("stopPosition不能大于盘块item个数");
        }
        this.stopPosition = stopPosition;
    }

    private Long getDelayMillis() {
        return spinDuration;
    }
}
