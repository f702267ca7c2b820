/*
 * Builds the reward dialog card in code: a coin image, an outlined amount text and an OK button,
 * all in one vertical column. The Builder creates the dialog at once and passes setCoin straight
 * to it, so build() only hands back that instance. Each call to show() resets the coin to zero
 * scale and animates it back to full size.
 */
package com.garvera.winner.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.common.utils.DensityUtils;

/**
 * "+N coins" popup shown after a reward is credited: a coin, the amount and an OK button that
 * closes it. There is no layout for it, so the card is built in code. The coin pops in when shown.
 */
public class CoinRewardPopup extends Dialog {

    private final ImageView coinView;
    private final StrokeTextView coinText;

    public CoinRewardPopup(Context context) {
        super(context, R.style.Lucky_dim_dialog);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(context, 24);
        card.setPadding(padding, padding, padding, padding);
        // A single-colour GradientDrawable with a corner radius gives the rounded card background
        // without a drawable resource.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF6A1B9A);
        background.setCornerRadius(DensityUtils.dpToPx(context, 16));
        card.setBackground(background);

        coinView = new ImageView(context);
        coinView.setImageResource(R.mipmap.ic_coin_normal);
        int coinSize = DensityUtils.dpToPx(context, 72);
        card.addView(coinView, new LinearLayout.LayoutParams(coinSize, coinSize));

        // StrokeTextView draws the amount first as an outline in the stroke colour, then fills it
        // in the text colour on top, with a default outline width of 2dp.
        coinText = new StrokeTextView(context);
        coinText.setTextColor(0xFFFFD54F);
        coinText.setStrokeColor(0xFF8D4B00);
        coinText.setTextSize(32);
        coinText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dpToPx(context, 12);
        card.addView(coinText, textParams);

        TextView okButton = new TextView(context);
        okButton.setText(R.string.ok);
        okButton.setTextColor(Color.WHITE);
        okButton.setTextSize(18);
        okButton.setGravity(Gravity.CENTER);
        okButton.setBackgroundResource(R.drawable.shape_green_button_bg);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, 180), DensityUtils.dpToPx(context, 44));
        buttonParams.topMargin = DensityUtils.dpToPx(context, 20);
        card.addView(okButton, buttonParams);
        ViewEffects.enablePressEffect(okButton);
        okButton.setOnClickListener(v -> dismiss());

        // This must come before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(card);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded card visible, not the
            // default dialog frame around it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
        }
        // Only outside taps are blocked, which leaves the OK button as the visible way to close
        // the dialog; the back key keeps the dialog's default behaviour.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shown as "+" and the amount, e.g. "500" becomes "+500".
     */
    public void setCoin(String coin) {
        // The caller formats the amount; the string is put into the add_coin resource as it is,
        // with no parsing here.
        coinText.setText(getContext().getString(R.string.add_coin, coin));
    }

    @Override
    public void show() {
        super.show();
        // The scale is reset on every show, so a dialog that is shown again pops in again instead
        // of staying at full size from the last time.
        coinView.setScaleX(0f);
        coinView.setScaleY(0f);
        // The coin grows over 400 ms about the view's default pivot, its centre.
        ViewCompat.animate(coinView).scaleX(1f).scaleY(1f).setDuration(400).start();
    }

    /**
     * Because the popup already exists inside the Builder, every build() returns the same
     * instance, and a later setCoin still changes it.
     */
    public static class Builder {
        private final CoinRewardPopup popup;

        public Builder(Context context) {
            popup = new CoinRewardPopup(context);
        }

        public Builder setCoin(String coin) {
            popup.setCoin(coin);
            return this;
        }

        /**
         * Nothing is displayed here; the caller must still call show().
         */
        public CoinRewardPopup build() {
            return popup;
        }
    }
}
