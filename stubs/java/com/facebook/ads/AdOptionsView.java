// Stand-in for Audience Network's AdOptionsView: a plain placeholder view for the AdChoices icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }

    public void setIconColor(int color) {
    }

    public void setSingleIcon(boolean single) {
    }

    public void setIconSizeDp(int sizeDp) {
    }
}
