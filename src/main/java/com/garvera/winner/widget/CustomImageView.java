/*
 * An ImageView that skips drawing when its drawable is a BitmapDrawable whose bitmap is null or
 * already recycled, and logs instead of throwing when drawing fails.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (getDrawable() instanceof BitmapDrawable) {
                // Drawing a recycled bitmap throws, so in that case nothing is drawn and the view
                // stays blank.
                if ((((BitmapDrawable) getDrawable()).getBitmap() != null) && !((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
        }  catch (Throwable e) {
            Log.e("CustomImageView", "error");
        }
    }
}
