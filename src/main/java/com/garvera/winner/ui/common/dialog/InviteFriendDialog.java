/*
 * Shows an invite dialog with several channel entries. Each entry calls SharePopup.share with a
 * channel code, the invite type and the hosting activity, then logs an analytics event chosen by
 * the invite type. The views are inflated and wired in the (Context, int) constructor, so they
 * exist as soon as the dialog is constructed. Both Activity constructors chain into it and then
 * store the activity; the three-argument one also sets the message and the invite type.
 */
package com.garvera.winner.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.ui.share.SharePopup;

public class InviteFriendDialog extends Dialog {

    /**
     * Set only by the two Activity constructors; share() passes it to SharePopup.
     */
    private Activity activity;
    private TextView messageView;
    private ImageView closeButton;
    private LinearLayout facebookShare;
    private LinearLayout messengerShare;
    private LinearLayout twitterShare;
    private LinearLayout whatsAppShare;
    private LinearLayout snapchatShare;
    private LinearLayout moreShare;
    private TextView shareButton;
    /**
     * Defaults to 5. In share(), 5 logs a click event with the channel label, 11 logs a separate
     * event, and any other value logs nothing.
     */
    int inviteType = 5;

    public InviteFriendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Content is set in the constructor rather than in onCreate, so findViewById works at once
        // and the message can be set before show().
        setContentView(R.layout.layout_invite_friend_activity_dialog);
        messageView = findViewById(R.id.message);
        closeButton = findViewById(R.id.close_button);
        facebookShare = findViewById(R.id.facebook_share);
        messengerShare = findViewById(R.id.messager_share);
        twitterShare = findViewById(R.id.Twitter_share);
        whatsAppShare = findViewById(R.id.WhatsApp_share);
        snapchatShare = findViewById(R.id.snapchat_share);
        moreShare = findViewById(R.id.More_share);
        shareButton = findViewById(R.id.share_btn);
        ViewEffects.enablePressEffect(shareButton);

        closeButton.setOnClickListener(this::onCloseClick);
        facebookShare.setOnClickListener(this::onFacebookClick);
        messengerShare.setOnClickListener(this::onMessengerClick);
        twitterShare.setOnClickListener(this::onTwitterClick);
        whatsAppShare.setOnClickListener(this::onWhatsAppClick);
        moreShare.setOnClickListener(this::onSystemShareClick);
        snapchatShare.setOnClickListener(this::onSnapchatClick);
        shareButton.setOnClickListener(this::onShareButtonClick);
    }

    public InviteFriendDialog(Activity activity) {
        // Chains first so the shared view setup runs, then stores the activity.
        this(activity, R.style.Lucky_dim_dialog);

        this.activity = activity;
    }

    public InviteFriendDialog(Activity context, String message, int inviteType) {
        this(context, R.style.Lucky_dim_dialog);
        this.activity = context;
        this.inviteType = inviteType;
        // Runs after the chained constructor has looked up messageView.
        messageView.setText(message);
    }

    private void onCloseClick(View view) {
        AnalyticsTracker.trackEvent("ga_bu_task_firstinvite_notinvitepops_invite_close");
        dismiss();
    }

    private void onFacebookClick(View view) {
        share(1, "fb");
    }

    private void onMessengerClick(View view) {
        share(4, "message");
    }

    private void onTwitterClick(View view) {
        share(2, "twitter");
    }

    private void onWhatsAppClick(View view) {
        share(3, "whatsapp");
    }

    private void onSystemShareClick(View view) {
        share(5, "system");
    }

    private void onSnapchatClick(View view) {
        share(6, "snapchat");
    }

    private void onShareButtonClick(View view) {
        // Uses the same channel code as the Facebook entry but a different label, so the two taps
        // can be told apart in analytics.
        share(1, "button_fb");
    }

    void share(int shareType, String way) {
        // The share starts before logging, and the channel code and invite type vary
        // independently; e.g. share(3, "whatsapp") with inviteType 11 shares through code 3 and
        // logs only the piggy event, without the label.
        SharePopup.share(activity, shareType, inviteType, null);
        if (inviteType == 5) {
            AnalyticsTracker.trackEvent("ga_bu_task_firstinvite_notinvitepops_inviteclick", way);
        } else if (inviteType == 11) {
            AnalyticsTracker.trackEvent("ga_bu_share_piggy");
        }
    }
}
