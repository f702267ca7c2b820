/*
 * Builds a centered, dimmed card dialog with a title, a message that a custom view can replace, an
 * optional extra area, a check row, a rule link, a close icon and a confirm button. onCreate
 * inflates the layout, looks up the views and wires the clicks, so every view setter needs
 * onCreate to have run first; BaseDialogBuilder ensures this by calling create() in its
 * constructor. Confirm passes the dialog to the OnSubmitListener and then dismisses. The rule link
 * dismisses and then calls the OnRuleEntryListener. The dialog starts out closable neither by back
 * nor by an outside tap.
 */
package com.garvera.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.ViewEffects;

/**
 * 有标题头 内容bodyText 关闭 和 确认按钮的弹窗
 * 方案： 直接使用一个 FrameLayout customLayout 传入你的view到里面即可
 */
public class BaseDialog extends Dialog {

    protected CardView cardContainer;
    protected TextView titleView;
    protected TextView messageView;
    protected FrameLayout customLayout;
    /**
     * Second custom host. Filling it hides the whole standard body (allLayout), where customLayout
     * replaces only the message.
     */
    protected FrameLayout customLayoutNew;
    protected TextView confirmButton;
    protected ImageView closeButton;

    private TextView officialText;
    private View checkContainer;
    /**
     * Keeps the check state in its selected flag; onCheckClick toggles it.
     */
    private View checkbox;

    /**
     * Hidden right after lookup in onCreate and shown only once setExtraView puts a view in it.
     */
    private FrameLayout extraContainer;

    private RelativeLayout flagTop;

    private OnCheckedChangedListener checkedListener;
    private OnRuleEntryListener ruleEntryListener;
    private OnSubmitListener submitListener;

    private LinearLayout allLayout;

    public BaseDialog(Context context) {
        // Only stores the context and theme; no view exists until onCreate runs through show() or
        // create().
        super(context, R.style.LuckyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since the window rejects feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_lucky_base_dialog);

        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the card's own shape show. MATCH_PARENT width with
            // WRAP_CONTENT height spans the screen width and fits the content vertically, and what
            // is behind is dimmed by 0.7.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }

        //disable close Event
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Every view setter reads these fields directly, so none of them can run before this
        // lookup.
        cardContainer = findViewById(R.id.parent_container);

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        customLayout = findViewById(R.id.customLayout);
        customLayoutNew = findViewById(R.id.customLayoutNew);
        checkContainer = findViewById(R.id.layout_official_check_box);
        checkbox = findViewById(com.facebook.R.id.checkbox);
        confirmButton = findViewById(com.facebook.R.id.button);
        closeButton = findViewById(R.id.close);
        extraContainer = findViewById(R.id.extra_container);
        flagTop = findViewById(R.id.flag_top);

        extraContainer.setVisibility(View.GONE);

        officialText = findViewById(R.id.official_text_view);

        allLayout = this.findViewById(R.id.ll_all);

        // The check row listens on its container, so a tap anywhere in the row toggles the box.
        checkContainer.setOnClickListener(this::onCheckClick);
        ViewEffects.enablePressEffect(confirmButton);
        confirmButton.setOnClickListener(this::onConfirmClick);
        ViewEffects.enablePressEffect(closeButton);
        closeButton.setOnClickListener(this::onCloseClick);
        ViewEffects.enablePressEffect(officialText);
        officialText.setOnClickListener(this::onRuleClick);
    }

    private void onCheckClick(View view) {
        // Flips the flag, then reports the new value; e.g. an unselected box becomes selected and
        // the listener receives true.
        checkbox.setSelected(!checkbox.isSelected());
        checkedListener.onCheckedChanged(checkbox.isSelected());
    }

    private void onConfirmClick(View view) {
        // The submit listener runs while the dialog is still showing and receives this dialog.
        // dismiss follows whether or not a listener is set.
        if (submitListener != null)
            submitListener.onSubmit(this);
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onRuleClick(View view) {
        // Dismisses first, so the rule listener runs with this dialog already closed.
        dismiss();
        if (ruleEntryListener != null) {
            ruleEntryListener.ruleEntry();
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(@StringRes int messageId) {
        // getText keeps any styling in the string resource.
        messageView.setText(getContext().getText(messageId));
    }

    public void setMessageSize(float messageSize) {
        // TextView.setTextSize(float) reads the value as sp.
        messageView.setTextSize(messageSize);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setCustomView(View customView) {
        // A non-null view is appended and replaces the message, and nothing already in
        // customLayout is removed. Null brings the message back and hides the container, along
        // with any views still inside it.
        if (customView != null) {
            customLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            customLayout.addView(customView);
        } else {
            customLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setCustomViewNew(View customView) {
        // Shows the view and hides allLayout. Null changes nothing, and no method here shows
        // allLayout again.
        if (customView != null) {
            customLayoutNew.setVisibility(View.VISIBLE);
            customLayoutNew.addView(customView);
            allLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Passed to TextView.setText(int), so the value must be a string resource id.
     */
    public void setConfirmText(int confirmTextId) {
        confirmButton.setText(confirmTextId);
    }

    public void setConfirmText(CharSequence confirmText) {
        confirmButton.setText(confirmText);
    }


    public void setConfirmVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its layout space; the other
        // visibility setters behave the same way.
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setOfficialVisible(boolean visible) {
        officialText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCheckVisible(boolean visible) {
        checkContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExtraView(View view) {
        // Clears earlier content so only the latest view remains, and undoes the GONE set in
        // onCreate.
        extraContainer.removeAllViews();
        extraContainer.addView(view);
        extraContainer.setVisibility(View.VISIBLE);
    }

    public ViewGroup getExtraContainer() {
        // Views added directly through this container do not make it visible; only setExtraView
        // does.
        return extraContainer;
    }

    public void setSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setCheckedListener(OnCheckedChangedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setRuleEntryListener(OnRuleEntryListener ruleEntryListener) {
        this.ruleEntryListener = ruleEntryListener;
    }

    public static class BaseDialogBuilder {
        /**
         * One dialog per builder. Each setter changes it in place, and build() returns that same
         * instance.
         */
        private BaseDialog dialog;

        public BaseDialogBuilder(Context context) {
            dialog = new BaseDialog(context);
            // create() runs onCreate now, so the views the setters write to exist before show().
            dialog.create();
        }

        public BaseDialogBuilder setTitle(@StringRes int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public BaseDialogBuilder setTitle(@Nullable CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public BaseDialogBuilder setMessage(@StringRes int messageId) {
            dialog.setMessage(messageId);
            return this;
        }

        public BaseDialogBuilder setMessageSize(float messageSize) {
            dialog.setMessageSize(messageSize);
            return this;
        }

        public BaseDialogBuilder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public BaseDialogBuilder setCustomView(View customView) {
            dialog.setCustomView(customView);
            return this;
        }

        public BaseDialogBuilder setCustomViewNew(View customView) {
            dialog.setCustomViewNew(customView);
            return this;
        }

        public BaseDialogBuilder setConfirmText(@StringRes int confirmTextId) {
            dialog.setConfirmText(confirmTextId);
            return this;
        }

        public BaseDialogBuilder setConfirmText(CharSequence confirmText) {
            dialog.setConfirmText(confirmText);
            return this;
        }

        public BaseDialogBuilder setOfficialVisible(boolean visible) {
            dialog.setOfficialVisible(visible);
            return this;
        }

        public BaseDialogBuilder setCloseVisible(boolean visible) {
            dialog.setCloseVisible(visible);
            return this;
        }

        public BaseDialogBuilder setConfirmVisible(boolean visible) {
            dialog.setConfirmVisible(visible);
            return this;
        }

        public BaseDialogBuilder setOnDismissListener(OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public BaseDialogBuilder setSubmitListener(OnSubmitListener listener) {
            dialog.setSubmitListener(listener);
            return this;
        }

        public BaseDialogBuilder setMessageGravity(int gravity) {
            // Reaches messageView directly; this works because the constructor's create() has
            // already set it.
            dialog.messageView.setGravity(gravity);
            return this;
        }

        public BaseDialogBuilder setRuleEntryListener(OnRuleEntryListener ruleEntryListener) {
            dialog.setRuleEntryListener(ruleEntryListener);
            return this;
        }

        /**
         * The view replaces the message (same as setCustomView).
         */
        public BaseDialogBuilder setContentView(View view) {
            return setCustomView(view);
        }

        public BaseDialogBuilder setView(View view) {
            return setCustomView(view);
        }

        /**
         * Gravity of the message text (same as setMessageGravity).
         */
        public BaseDialogBuilder setGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        /**
         * Dialogs start not cancelable (onCreate); true lets back close them again.
         */
        public BaseDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public BaseDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public BaseDialog build() {
            return dialog;
        }

        public void show() {
            // Shows the configured dialog, with no need to call build() first.
            dialog.show();
        }
    }

    public interface OnCheckedChangedListener {
        /**
         * Receives the checkbox state after each tap on the check row.
         */
        void onCheckedChanged(boolean isChecked);
    }

    public interface OnSubmitListener {
        void onSubmit(DialogInterface dialog);
    }

    public interface OnRuleEntryListener {
        void ruleEntry();
    }
}
