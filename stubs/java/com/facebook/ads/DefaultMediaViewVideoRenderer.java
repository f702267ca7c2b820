// Stand-in for Audience Network's DefaultMediaViewVideoRenderer.
package com.facebook.ads;

import android.content.Context;

public class DefaultMediaViewVideoRenderer extends MediaViewVideoRenderer {
    public DefaultMediaViewVideoRenderer(Context context) {
        super(context);
    }
}
