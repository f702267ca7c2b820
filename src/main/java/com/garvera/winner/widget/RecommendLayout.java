/*
 * Shows a GIF with a close button and reports taps on either one to a callback. The GIF is loaded
 * from a file path with the android-gif-drawable library. The view does not hide itself on close;
 * it only reports the tap to the callback's owner.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvera.winner.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RecommendLayout extends FrameLayout implements View.OnClickListener {
    private GifImageView gifView;
    private ImageView closeView;

    private OnResultCallback resultCallback;
    public RecommendLayout(Context context) {
        this(context, null);
    }

    public RecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_recommend, this);

        gifView = findViewById(R.id.recommend_view);
        closeView = findViewById(R.id.close_recommend);
        closeView.setOnClickListener(this);
        gifView.setOnClickListener(this);
    }

    /**
     * gifPath is a file path. If the file cannot be read, the exception is printed and the
     * previous image stays.
     */
    public void setRecommendGif(String gifPath) {
        try {
            GifDrawable gifDrawable = new GifDrawable(gifPath);
            gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnResultCallback(OnResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a callback is set are ignored.
        if (resultCallback == null) return;

        // Both views share this listener: the GIF reports "open" and the close button reports
        // "close".
        switch (v.getId()) {
            case R.id.close_recommend:
                resultCallback.onResult("close");
                break;
            case R.id.recommend_view:
                resultCallback.onResult("open");
                break;
            default:

        }
    }

    public interface OnResultCallback {
        void onResult(String result);
    }
}
