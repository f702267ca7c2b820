/*
 * WebView subclass whose scrolling can be switched off at run time. While the flag is false, every
 * scroll request is pinned to the origin and over-scroll is not processed.
 */
package com.garvera.winner.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AppWebView extends WebView {

    /**
     * Toggled from page scripts through GameInterface.enableScroll.
     */
    private boolean scrollEnabled = true;

    public AppWebView(Context context) {
        super(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;

    }

    /**
     * The default over-scroll handling never runs, and the flag alone is returned.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return scrollEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        // When disabled, any target position is replaced by 0,0.
        super.scrollTo(scrollEnabled ? x : 0, scrollEnabled ? y : 0);
    }
}
