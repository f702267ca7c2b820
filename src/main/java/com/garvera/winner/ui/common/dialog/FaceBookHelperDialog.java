/*
 * Shows a non-cancelable dialog with a confirm button and a close icon. Confirm dismisses and then
 * calls the OnCloseListener. Close logs an analytics event and dismisses without notifying the
 * listener.
 */
package com.garvera.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.datetime.ViewEffects;

/**
 * 引导Facebook登录 dialog
 */
public class FaceBookHelperDialog extends Dialog {

    private OnCloseListener listener;

    private View confirmButton;
    private View closeButton;

    public FaceBookHelperDialog(Context context) {
        // Uses the default dialog theme; the window is styled in onCreate instead.
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, because the window refuses feature requests once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_face_book_helper);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }

        //disable close Event
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        confirmButton = findViewById(com.facebook.R.id.button);
        closeButton = findViewById(R.id.close);

        ViewEffects.enablePressEffect(confirmButton);
        ViewEffects.enablePressEffect(closeButton);

        confirmButton.setOnClickListener(this::onConfirmClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * 登录 Facebook点击事件
     *
     * @param view button
     */
    private void onConfirmClick(View view) {

        // The listener is reached only from this confirm path, after dismissal; the close icon
        // never calls it.
        dismiss();

        if (listener != null)
            listener.onClose();
    }

    /**
     * 关闭 dialog点击事件
     *
     * @param view close
     */
    private void onCloseClick(View view) {
        AnalyticsTracker.trackEvent("ga_bu_me_loginpopup_closebut_clcik");
        dismiss();
    }

    public void setListener(OnCloseListener listener) {
        // Replaces any earlier listener. With null, confirm only dismisses.
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
