/*
 * Butter Knife binding for InvitedAdapter.ViewHolder: the constructor looks up the avatar, title,
 * date, progress view and three receive buttons by id in the item view and assigns them, throwing
 * if any is missing or has the wrong type. unbind clears the same seven fields and drops the
 * holder reference, and a second unbind throws IllegalStateException.
 */
package com.garvera.winner.ui.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class InvitedAdapter$ViewHolder_ViewBinding implements Unbinder {

    private InvitedAdapter.ViewHolder target;

    @UiThread
    public InvitedAdapter$ViewHolder_ViewBinding(InvitedAdapter.ViewHolder target, View source) {
        this.target = target;

        // The description string goes into the failure message, so a missing view is reported by
        // the field it was meant for.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.dateView = Utils.findRequiredViewAsType(source, R.id.dateView, "field 'dateView'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", InviteProgressView.class);
        target.receiveButton1 = Utils.findRequiredViewAsType(source, R.id.receiveButton1, "field 'receiveButton1'", TextView.class);
        target.receiveButton2 = Utils.findRequiredViewAsType(source, R.id.receiveButton2, "field 'receiveButton2'", TextView.class);
        target.receiveButton3 = Utils.findRequiredViewAsType(source, R.id.receiveButton3, "field 'receiveButton3'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        InvitedAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the holder can no longer be reached
        // through this binding.
        this.target = null;

        target.avatarView = null;
        target.titleView = null;
        target.dateView = null;
        target.progressView = null;
        target.receiveButton1 = null;
        target.receiveButton2 = null;
        target.receiveButton3 = null;
    }
}
