/*
 * Fills RecentWinnerAdapter.AdViewHolder.adContainer with the FrameLayout whose id comes from the
 * ad library's R class, not the app's. Unbind nulls it, and a second unbind throws
 * IllegalStateException.
 */
package com.garvera.winner.ui.common.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmcm.cmgame.R;

public class RecentWinnerAdapter$AdViewHolder_ViewBinding implements Unbinder {

    private RecentWinnerAdapter.AdViewHolder target;

    public RecentWinnerAdapter$AdViewHolder_ViewBinding(RecentWinnerAdapter.AdViewHolder target, View source) {
        this.target = target;
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RecentWinnerAdapter.AdViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.adContainer = null;
    }
}
