/*
 * Fills nine view fields of MessageBoxAdapter.ViewHolder from an item view and nulls them all on
 * unbind. Views the adapter only shows, hides, tints or clicks are kept as plain View through
 * findRequiredView. The others are cast with findRequiredViewAsType. A missing id throws at bind
 * time, and a second unbind throws IllegalStateException.
 */
package com.garvera.winner.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class MessageBoxAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MessageBoxAdapter.ViewHolder target;

    public MessageBoxAdapter$ViewHolder_ViewBinding(MessageBoxAdapter.ViewHolder target, View source) {
        this.target = target;
        target.timeView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timeView'", TextView.class);
        // plainLayout, gameLayout, playButton and gameContentView need no cast because the adapter
        // only calls View methods on them.
        target.plainLayout = Utils.findRequiredView(source, R.id.plainLayout, "field 'plainLayout'");
        target.gameLayout = Utils.findRequiredView(source, R.id.gameLayout, "field 'gameLayout'");
        target.coverView = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'coverView'", ImageView.class);
        target.gameDescView = Utils.findRequiredViewAsType(source, R.id.gameDescView, "field 'gameDescView'", TextView.class);
        target.playButton = Utils.findRequiredView(source, R.id.playButton, "field 'playButton'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.descView, "field 'descView'", TextView.class);
        target.gameContentView = Utils.findRequiredView(source, R.id.gameContentView, "field 'gameContentView'");
    }

    @Override
    public void unbind() {
        MessageBoxAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.timeView = null;
        target.plainLayout = null;
        target.gameLayout = null;
        target.coverView = null;
        target.gameDescView = null;
        target.playButton = null;
        target.titleView = null;
        target.descView = null;
        target.gameContentView = null;
    }
}
