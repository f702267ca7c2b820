// Stand-in for NewbieGuide's GuidePage: one page of a guide, its layout and the views it highlights (a = addHighLight with a rounded-rectangle corner radius).
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GuidePage {
    /** A highlighted view, drawn as a clear hole with the given corner radius in px. */
    public static final class HighLight {
        public final View view;
        public final int round;
        public final HighlightOptions options;

        HighLight(View view, int round, HighlightOptions options) {
            this.view = view;
            this.round = round;
            this.options = options;
        }
    }

    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    private GuidePage() {
    }

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        return a(view, 0, options);
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        return a(view, 0, options);
    }

    /** addHighLight(view, rounded rectangle, round, options) */
    public GuidePage a(View view, int round, HighlightOptions options) {
        // Each highlight here keeps only a corner radius, unlike NewbieGuide's addHighLight, which
        // also takes a shape such as a circle or an oval.
        if (view != null) highLights.add(new HighLight(view, round, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        return Collections.unmodifiableList(highLights);
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
