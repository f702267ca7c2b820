package com.garvera.winner.ui.missions;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smoothScrollToPosition glides slower than the default, so the
 * check-in list visibly travels to the day it scrolls to.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    // Time to scroll one inch; the default scroller takes 25 ms.
    private static final float MILLISECONDS_PER_INCH = 100f;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // RecyclerView passes positions past the end through; clamp so the scroller has a target.
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int target = Math.max(0, Math.min(position, itemCount - 1));
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(target);
        startSmoothScroll(scroller);
    }
}
