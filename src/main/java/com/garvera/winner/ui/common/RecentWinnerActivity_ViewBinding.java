/*
 * Binds RecentWinnerActivity's list, empty layout and gift box from the inflated layout and clears
 * them again in unbind. Each id is required, so a layout without one of them throws when the
 * binding is built. unbind may run only once: a second call finds the target already null and
 * throws IllegalStateException.
 */
package com.garvera.winner.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.EmptyLayout;

public class RecentWinnerActivity_ViewBinding implements Unbinder {
    private RecentWinnerActivity target;

    public RecentWinnerActivity_ViewBinding(RecentWinnerActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", EmptyLayout.class);
        target.giftBox = Utils.findRequiredViewAsType(source, R.id.gift_box, "field 'giftBox'", GiftBox.class);
    }

    @Override
    public void unbind() {
        RecentWinnerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
        target.emptyLayout = null;
        target.giftBox = null;
    }
}
