/*
 * Draws the wheel's rim decoration: a background bitmap scaled to the square view and a ring of
 * lamp bitmaps that alternate green and red, with every lamp swapping color on each 300 ms tick.
 * The constructor starts a runnable that flips lightOn, invalidates the view and reposts itself,
 * so blinking begins even before the view is measured. onDraw moves the origin to the center and
 * sets radius, then calls drawLights, which draws onto the canvas stored in a field during that
 * same onDraw call.
 */
package com.garvera.winner.ui.luckpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.utils.DensityUtils;

public class WheelCircleView extends View {

    private int radius;

    private boolean lightOn = false;
    private int blinkInterval = 300;
    private Bitmap greenLightBitmap;
    private Bitmap redLightBitmap;
    private RectF lightRect = new RectF();
    private Canvas canvas;
    private int size;
    private int screenHeight;
    private int screenWidth;
    private Bitmap backgroundBitmap;
    private RectF panRect;


    public WheelCircleView(Context context) {
        this(context, null);
    }

    public WheelCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        startBlinking();

        greenLightBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ic_small_green);
        redLightBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ic_small_red);
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.lucky_wheel_pan_bg);
        panRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are not used: the side is 85% of the smaller screen dimension
        // minus a 10dp margin on each side, so a screen 1080 px wide starts from 918 px.
        size = (int) (Math.min(screenWidth, screenHeight) * 0.85f);
        size = size - DensityUtils.dpToPx(AppGlobals.getApplication(),10) * 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;
        canvas.translate(size / 2f, size / 2f);

        // radius must be set before drawLights, which places the lamps 2dp beyond it.
        radius = size / 2 - DensityUtils.dpToPx(AppGlobals.getApplication(),12);


        panRect.set(-size / 2f, -size / 2f, size / 2f, size / 2f);
        canvas.drawBitmap(backgroundBitmap, null, panRect, null);
        drawLights(lightOn);

        bringToFront();
    }

    private void startBlinking() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                lightOn = !lightOn;
                invalidate();
                postDelayed(this, blinkInterval);
            }
        }, blinkInterval);
    }

    private void drawLights(boolean on) {

        int spacingAngle = 15;
        int lightRadius = radius + DensityUtils.dpToPx(AppGlobals.getApplication(),2);


        // Lights alternate between green and red around the rim
        for (int angle = 0; angle <= 360; angle += spacingAngle) {

            // Angles run in steps of 15 from 0 to 360 inclusive, which gives 25 lamps. The lamps
            // at 0 and 360 fall on the same point and, being an even number of steps apart, share
            // a color. Using sin for x and cos for y puts angle 0 directly below the center.
            int x = (int) (lightRadius * Math.sin(Math.toRadians(angle)));
            int y = (int) (lightRadius * Math.cos(Math.toRadians(angle)));


            if (on) {
                lightRect.set(
                        x - greenLightBitmap.getWidth() / 2,
                        y - greenLightBitmap.getHeight() / 2,
                        x + greenLightBitmap.getWidth() / 2,
                        y + greenLightBitmap.getHeight() / 2);
                canvas.drawBitmap(greenLightBitmap, null, lightRect, null);
            } else {
                lightRect.set(
                        x - redLightBitmap.getWidth() / 2,
                        y - redLightBitmap.getHeight() / 2,
                        x + redLightBitmap.getWidth() / 2,
                        y + redLightBitmap.getHeight() / 2);
                canvas.drawBitmap(redLightBitmap, null, lightRect, null);
            }
            // Flipping on after each lamp makes neighbors alternate, and because each pass starts
            // from lightOn, every lamp swaps color on each tick.
            on = !on;
        }
    }
}
