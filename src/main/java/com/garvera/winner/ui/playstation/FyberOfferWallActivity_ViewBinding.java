/*
 * Connects the activity's two view fields to its layout. The constructor looks up the recycler
 * view and empty layout by id in the source view and assigns them to the target, and unbind nulls
 * both.
 */
package com.garvera.winner.ui.playstation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.EmptyLayout;

public class FyberOfferWallActivity_ViewBinding implements Unbinder {
    private FyberOfferWallActivity target;

    public FyberOfferWallActivity_ViewBinding(FyberOfferWallActivity target, View source) {
        this.target = target;

        target.recycleview = Utils.findRequiredViewAsType(source, R.id.taskRecyclerView, "field 'recycleview'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    }

    @Override
    public void unbind() {
        FyberOfferWallActivity target = this.target;
        // A repeated unbind returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        this.target = null;

        target.recycleview = null;
        target.emptyLayout = null;
    }

}
