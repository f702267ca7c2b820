/*
 * Connects WithDrawingActivity's annotated fields to the views under a given root view and
 * releases them again. The constructor looks up each id and fails when a view is missing or has
 * the wrong type. It also attaches a debouncing listener to the submit view that calls the
 * activity's onClick. unbind clears every field and that listener, and may run only once.
 */
package com.garvera.winner.ui.withdraw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.FilterFaceEditText;

public class WithDrawingActivity_ViewBinding implements Unbinder {
    private WithDrawingActivity target;

    /**
     * Kept separately so unbind can still remove the listener after target.ivSubmit has been
     * cleared.
     */
    private View submitView;

    @UiThread
    public WithDrawingActivity_ViewBinding(WithDrawingActivity target, View source) {
        this.target = target;

        target.ivPay = Utils.findRequiredViewAsType(source, R.id.iv_pay, "field 'ivPay'", TextView.class);
        target.etPa = Utils.findRequiredViewAsType(source, R.id.et_pa, "field 'etPa'", FilterFaceEditText.class);
        target.etCpa = Utils.findRequiredViewAsType(source, R.id.et_cpa, "field 'etCpa'", FilterFaceEditText.class);
        // The same view is stored in the activity field and in submitView.
        submitView = target.ivSubmit = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onClick'");
        // DebouncingOnClickListener filters rapid repeated taps before forwarding to onClick.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        target.ivWithdraw = Utils.findRequiredViewAsType(source, R.id.iv_withdraw, "field 'ivWithdraw'", TextView.class);
        target.loginButton = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton'");
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
        target.accountIconView = Utils.findRequiredViewAsType(source, R.id.accountIconView, "field 'accountIconView'", ImageView.class);
        target.confirmAccountIconView = Utils.findRequiredViewAsType(source, R.id.confirmAccountIconView, "field 'confirmAccountIconView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithDrawingActivity target = this.target;
        // Because target is cleared just below, a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPay = null;
        target.etPa = null;
        target.etCpa = null;
        target.ivSubmit = null;
        target.ivWithdraw = null;
        target.loginButton = null;
        target.avatarView = null;
        target.nameView = null;
        target.accountIconView = null;
        target.confirmAccountIconView = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
