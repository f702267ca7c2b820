/*
 * Butter Knife binding that fills the fragment's emptyLayout and browser fields from the inflated
 * view, failing if either id is missing or has the wrong type, and nulls them again on unbind.
 */
package com.garvera.winner.ui.invite;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.widget.EmptyLayout;

public class InviteFriendsFragment_ViewBinding implements Unbinder {

    private InviteFriendsFragment target;

    @UiThread
    public InviteFriendsFragment_ViewBinding(InviteFriendsFragment target, View source) {
        this.target = target;

        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
        target.browser = Utils.findRequiredViewAsType(source, R.id.browser, "field 'browser'", Browser.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        InviteFriendsFragment target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyLayout = null;
        target.browser = null;
    }
}
