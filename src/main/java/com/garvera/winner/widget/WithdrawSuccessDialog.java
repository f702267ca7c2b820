/*
 * Shows a dimmed dialog after a withdrawal that offers a row of share targets, a main share button
 * and a close button. Each share tap calls SharePopup with a channel id and then logs an analytics
 * share event. Close logs its own event and then dismisses. The constructor inflates the layout,
 * looks up every view and attaches method-reference listeners, so the handlers rely on the
 * activity field being set before any click.
 */
package com.garvera.winner.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.ui.share.SharePopup;

public class WithdrawSuccessDialog extends Dialog {

    /**
     * Handed to SharePopup by every share handler; only the one-argument constructor assigns it.
     */
    private Activity activity;
    private ImageView closeButton;
    private LinearLayout facebookShare;
    private LinearLayout messengerShare;
    private LinearLayout twitterShare;
    private LinearLayout whatsAppShare;
    private LinearLayout moreShare;
    private TextView shareButton;

    public WithdrawSuccessDialog(Activity activity) {
        this(activity, R.style.Lucky_dim_dialog);
        // Runs after the delegated constructor has already attached the listeners, which works
        // because the handlers read this field only when clicked.
        this.activity = activity;
    }

    public WithdrawSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content view must be set before the findViewById calls, or they return null and the
        // listener setup below throws.
        setContentView(R.layout.layout_withdraw_pop_dialog);
        closeButton = findViewById(R.id.close_button);
        facebookShare = findViewById(R.id.facebook_share);
        messengerShare = findViewById(R.id.messager_share);
        twitterShare = findViewById(R.id.Twitter_share);
        whatsAppShare = findViewById(R.id.WhatsApp_share);
        moreShare = findViewById(R.id.More_share);
        shareButton = findViewById(R.id.share_btn);

        ViewEffects.enablePressEffect(shareButton);

        closeButton.setOnClickListener(this::onCloseClicked);
        facebookShare.setOnClickListener(this::onFacebookShareClicked);
        messengerShare.setOnClickListener(this::onMessengerShareClicked);
        twitterShare.setOnClickListener(this::onTwitterShareClicked);
        whatsAppShare.setOnClickListener(this::onWhatsAppShareClicked);
        moreShare.setOnClickListener(this::onMoreShareClicked);

        shareButton.setOnClickListener(this::onShareButtonClicked);
    }

    private void onCloseClicked(View v) {
        // Logged before dismiss so the close event is recorded even though the dialog goes away.
        AnalyticsTracker.logEvent("ga_bu_withdrawsuccess_popup_close");
        dismiss();
    }

    // the share channel id passed to SharePopup matches the value reported to analytics
    private void onFacebookShareClicked(View v) {
        SharePopup.share(activity, 1, 5, null);
        AnalyticsTracker.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "1");
    }

    private void onMessengerShareClicked(View v) {
        SharePopup.share(activity, 4, 5, null);
        AnalyticsTracker.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "4");
    }

    private void onTwitterShareClicked(View v) {
        SharePopup.share(activity, 2, 5, null);
        AnalyticsTracker.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "2");
    }

    private void onWhatsAppShareClicked(View v) {
        SharePopup.share(activity, 3, 5, null);
        AnalyticsTracker.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "3");
    }

    private void onMoreShareClicked(View v) {
        SharePopup.share(activity, 5, 5, null);
        AnalyticsTracker.logEventWithValue("ga_bu_withdrawsuccess_popup_share", "5");
    }

    private void onShareButtonClicked(View v) {
        // Shares through channel 1, like the Facebook entry, but logs the event with no channel
        // value, so these taps are counted apart from the per-channel taps.
        SharePopup.share(activity, 1, 5, null);
        AnalyticsTracker.logEvent("ga_bu_withdrawsuccess_popup_share");
    }

}
