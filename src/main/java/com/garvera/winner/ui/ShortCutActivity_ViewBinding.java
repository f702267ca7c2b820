/*
 * Connects ShortCutActivity's three annotated view fields to the views with matching IDs in the
 * given root view, and clears them again on unbind(). Utils.findRequiredViewAsType throws if a
 * view is missing or of the wrong type, so the layout must contain all three IDs. Unbinding drops
 * the target reference first, so a second unbind() returns without doing anything.
 */
package com.garvera.winner.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.EmptyLayout;

public class ShortCutActivity_ViewBinding implements Unbinder {
    private ShortCutActivity target;

    public ShortCutActivity_ViewBinding(ShortCutActivity target, View source) {
        this.target = target;

        target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ShortCutActivity target = this.target;
        // Guards a repeated unbind(): once target has been nulled, later calls return early.
        if (target == null) {
            return;
        }
        this.target = null;
        target.recycleview = null;
        target.emptyLayout = null;
        target.refreshLayout = null;
    }
}
