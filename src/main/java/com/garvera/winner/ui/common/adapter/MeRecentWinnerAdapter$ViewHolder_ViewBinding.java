/*
 * Fills MeRecentWinnerAdapter.ViewHolder.avatarView with the ImageView whose id is
 * recent_winner_image and clears it on unbind. The target is dropped on the first unbind, so a
 * second call throws IllegalStateException.
 */
package com.garvera.winner.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class MeRecentWinnerAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MeRecentWinnerAdapter.ViewHolder target;

    public MeRecentWinnerAdapter$ViewHolder_ViewBinding(MeRecentWinnerAdapter.ViewHolder target, View source) {
        this.target = target;
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.recent_winner_image, "field 'avatarView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MeRecentWinnerAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.avatarView = null;
    }
}
