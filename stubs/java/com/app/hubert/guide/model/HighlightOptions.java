// Stand-in for NewbieGuide's HighlightOptions: what a click on a highlighted area does.
package com.app.hubert.guide.model;

import android.view.View;

public final class HighlightOptions {
    private final View.OnClickListener onClickListener;

    private HighlightOptions(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Carries only a click listener; NewbieGuide's options builder also takes drawing and
     * relative-guide settings.
     */
    public static final class Builder {
        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(onClickListener);
        }
    }
}
