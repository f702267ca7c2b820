/*
 * Fills four ItemViewHolder views from an item view and clears them on unbind, throwing if they
 * were already cleared. The title and avatar are looked up by literal integer ids; the user name
 * and time use the app's R ids.
 */
package com.garvera.winner.ui.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class RecentWinnerAdapter$ItemViewHolder_ViewBinding implements Unbinder {

    private RecentWinnerAdapter.ItemViewHolder target;

    public RecentWinnerAdapter$ItemViewHolder_ViewBinding(RecentWinnerAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // Literal ids are resolved just like R ids; if the inflated item has no view with that id,
        // binding throws.
        target.titleView = Utils.findRequiredViewAsType(source, 2131297369, "field 'titleView'", TextView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, 2131296387, "field 'avatarView'", ImageView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name_view, "field 'userNameView'", TextView.class);
        target.userTimeView = Utils.findRequiredViewAsType(source, R.id.user_time_view, "field 'userTimeView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecentWinnerAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleView = null;
        target.avatarView = null;
        target.userNameView = null;
        target.userTimeView = null;
    }
}
