// Stand-in for Audience Network's MediaViewVideoRenderer: a renderer with no video, so time and duration are 0.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public abstract class MediaViewVideoRenderer extends View {
    public MediaViewVideoRenderer(Context context) {
        super(context);
    }

    public int getCurrentTimeMs() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }
}
