/*
 * Shows a centered card with a title, a message that a custom view can replace, and a close icon
 * that dismisses. Views are looked up in onCreate, so RuleDialogBuilder calls create() before its
 * setters write to them. Outside taps do not close the dialog, but the back key does unless
 * setCancelable(false) is applied.
 */
package com.garvera.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.ViewEffects;

/**
 * 规则弹窗
 */
public class RuleDialog extends Dialog {

    protected TextView titleView;

    protected TextView messageView;

    protected FrameLayout customLayout;

    protected ImageView closeButton;

    public RuleDialog(Context context) {
        // No views exist until onCreate runs through create() or show().
        super(context, R.style.LuckyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, because feature requests fail once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_rule_dialog);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }

        //disable close Event
        setCanceledOnTouchOutside(false);

        // The setters below read these fields, so they cannot be used before onCreate.
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        customLayout = findViewById(R.id.customLayout);

        closeButton = findViewById(R.id.close);
        ViewEffects.enablePressEffect(closeButton);

        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Writes to the layout's title view, since the window title is removed. The builder's
     * Dialog.setTitle(int) resolves the string and ends up here.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void setCustomView(View customView) {
        // A non-null view is appended, keeping any earlier ones, and hides the message. Null
        // brings the message back and hides the container.
        if (customView != null) {
            customLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            customLayout.addView(customView);
        } else {
            customLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static class RuleDialogBuilder {
        private RuleDialog dialog;

        public RuleDialogBuilder(Context context) {
            dialog = new RuleDialog(context);
            // create() runs onCreate so the setters below find their views.
            dialog.create();
        }

        public RuleDialogBuilder setTitle(@StringRes int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public RuleDialogBuilder setCustomView(View customView) {
            dialog.setCustomView(customView);
            return this;
        }

        public RuleDialogBuilder setCloseVisible(boolean visible) {
            dialog.setCloseVisible(visible);
            return this;
        }

        public RuleDialogBuilder setView(View view) {
            return setCustomView(view);
        }

        public RuleDialogBuilder setCancelable(boolean cancelable) {
            // The dialog starts cancelable by back; false blocks that, and outside taps stay
            // disabled either way.
            dialog.setCancelable(cancelable);
            return this;
        }

        public void show() {
            // The builder has no build(), so showing it is the only way this builder puts the
            // dialog on screen.
            dialog.show();
        }
    }
}
