/*
 * Builds its whole view tree in code: a vertical card holding a ProgressBar and a TextView, with
 * sizes converted from dp through DensityUtils. The window is made transparent and centred, so
 * only the card and a light dim appear.
 */
package com.garvera.winner.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.garvera.winner.R;
import com.garvera.winner.common.utils.DensityUtils;

/**
 * Small wait dialog: a spinner over an optional message on a dark rounded card. The views are
 * built in the constructor, so setMessage works before or after show(). Back does not close it;
 * the owner dismisses it when the work ends.
 */
public class LoadingProgressDialog extends Dialog {

    /**
     * Held so setMessage can update the text and its visibility after construction.
     */
    private final TextView messageView;

    public static LoadingProgressDialog create(Context context) {
        return new LoadingProgressDialog(context);
    }

    public LoadingProgressDialog(Context context) {
        super(context, R.style.LuckyDialog);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(context, 20);
        card.setPadding(padding, padding, padding, padding);
        card.setMinimumWidth(DensityUtils.dpToPx(context, 120));
        GradientDrawable background = new GradientDrawable();
        // Translucent black fill; the corner radius below rounds it, and the rounding shows
        // because the window background is cleared further down.
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtils.dpToPx(context, 10));
        card.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        int size = DensityUtils.dpToPx(context, 40);
        card.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        // Starts hidden, so a dialog that never gets setMessage shows only the spinner.
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dpToPx(context, 12);
        card.addView(messageView, textParams);

        // Must run before setContentView, because the framework throws once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(card);
        Window window = getWindow();
        if (window != null) {
            // Clears the window background so only the rounded card is drawn.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.3f);
        }
        // Neither Back nor a touch outside dismisses it; only a dismiss call from the owner closes
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(@StringRes int messageId) {
        // Resolves the resource with the dialog's context and goes through the CharSequence
        // overload, so the same visibility rule applies.
        setMessage(getContext().getString(messageId));
    }

    /**
     * An empty message hides the text line and leaves only the spinner.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
