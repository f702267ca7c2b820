/*
 * Wires FeedbackActivity's view fields and submit click to the inflated layout, and undoes that
 * wiring on unbind. The constructor looks up each required view by id from the source view and
 * stores it on the target activity. unbind must follow exactly one successful construction,
 * because it clears the target reference.
 */
package com.garvera.winner.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.FilterFaceEditText;
import com.garvera.winner.widget.TitleBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View submitView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.etFeebback = Utils.findRequiredViewAsType(source, R.id.et_feebback, "field 'etFeebback'", FilterFaceEditText.class);
        target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", FilterFaceEditText.class);
        // The submit view is kept in submitView so unbind can remove its click listener later; the
        // same lookup also fills the ivSubmit field.
        view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onClick'");
        target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", TextView.class);
        submitView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of clicks sends a single
        // onClick to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws, because the first one nulls target before it clears the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.etFeebback = null;
        target.etMail = null;
        target.ivSubmit = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
