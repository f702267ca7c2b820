// Stand-in for Audience Network's MediaView: a plain placeholder view (no media is played).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoRenderer(MediaViewVideoRenderer renderer) {
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }
}
