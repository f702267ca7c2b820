/*
 * Asks for a 1–5 star rating inside the base dialog. Five star views are placed in the custom
 * area, and the confirm button stays hidden until a star is tapped. Each tap updates the lit
 * stars, the rating field and the confirm label. On confirm, the base dialog calls onSubmit, which
 * sends a rating of 5 to the app's store page and any other rating to FeedbackActivity, logging an
 * analytics event in each case. Cancelling logs a close event.
 */
package com.garvera.winner.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.ui.common.FeedbackActivity;

public class GooglePlayRateDialog extends BaseDialog {

    /**
     * Starts at 0. Confirm becomes visible only after a tap has set a value from 1 to 5, so
     * onSubmit sees only those values.
     */
    private int rating;

    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;


    public GooglePlayRateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the base layout and its buttons, so customLayout, confirmButton and the inherited
        // setters used below are ready.
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Inflated against customLayout so its layout params suit that container, but left
        // unattached; setCustomView adds it and hides the message.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_google_play, customLayout, false);
        setCustomView(rootView);

        // The stars live in the inflated view, not the dialog's own layout, and all start unlit.
        star1 = rootView.findViewById(R.id.iv_rate1);
        star1.setSelected(false);
        star2 = rootView.findViewById(R.id.iv_rate2);
        star2.setSelected(false);
        star3 = rootView.findViewById(R.id.iv_rate3);
        star3.setSelected(false);
        star4 = rootView.findViewById(R.id.iv_rate4);
        star4.setSelected(false);
        star5 = rootView.findViewById(R.id.iv_rate5);
        star5.setSelected(false);

        // Dialog.setTitle(int) resolves the string and calls the overridden
        // setTitle(CharSequence), which fills the base title view.
        setTitle(R.string.please_rate);

        setCloseVisible(true);
        // Hidden until the first star tap, so a submit cannot happen while rating is still 0.
        confirmButton.setVisibility(View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmButton.setVisibility(View.VISIBLE);


                // rating takes the tapped star's number, except that tapping a lit fifth star
                // unlights it and leaves 4. Tapping an unlit star lights it
                // and every star below it.
                switch (v.getId()) {
                    // Star 1 ends up as the only lit star whatever came before; e.g. with four
                    // stars lit, a tap on star 1 gives rating 1 and the feedback label.
                    case R.id.iv_rate1:
                        if (!star1.isSelected()) {
                            star1.setSelected(true);
                        }
                        star2.setSelected(false);
                        star3.setSelected(false);
                        star4.setSelected(false);
                        star5.setSelected(false);
                        setConfirmText(R.string.feedback);
                        rating = 1;
                        break;
                    case R.id.iv_rate2:
                        // If star 2 is already lit, the stars above it go dark and star 1 keeps
                        // its state; otherwise stars 1–2 light and the higher stars are left as
                        // they were. E.g. with stars 1–4 lit, tapping 2 darkens 3 and 4 and sets
                        // rating 2.
                        if (star2.isSelected()) {
                            star2.setSelected(true);
                            star3.setSelected(false);
                            star4.setSelected(false);
                            star5.setSelected(false);
                            setConfirmText(R.string.feedback);
                        } else {
                            star1.setSelected(true);
                            star2.setSelected(true);
                            setConfirmText(R.string.feedback);
                        }
                        rating = 2;
                        break;
                    case R.id.iv_rate3:
                        // Same pattern one step higher: from no lit stars, tapping 3 lights 1–3
                        // and sets rating 3.
                        if (star3.isSelected()) {
                            star3.setSelected(true);
                            star4.setSelected(false);
                            star5.setSelected(false);
                            setConfirmText(R.string.feedback);
                        } else {
                            star1.setSelected(true);
                            star2.setSelected(true);
                            star3.setSelected(true);
                            setConfirmText(R.string.feedback);
                        }
                        rating = 3;
                        break;
                    case R.id.iv_rate4:
                        if (star4.isSelected()) {
                            star4.setSelected(true);
                            star5.setSelected(false);
                            setConfirmText(R.string.feedback);
                        } else {
                            star1.setSelected(true);
                            star2.setSelected(true);
                            star3.setSelected(true);
                            star4.setSelected(true);
                            setConfirmText(R.string.feedback);
                        }
                        rating = 4;
                        break;
                    case R.id.iv_rate5:
                        // The only star that toggles. Only the lit-fifth-star state carries the
                        // rate label that goes with the store path; every other state shows the
                        // feedback label.
                        if (star5.isSelected()) {
                            star5.setSelected(false);
                            setConfirmText(R.string.feedback);
                            rating = 4;
                        } else {
                            star1.setSelected(true);
                            star2.setSelected(true);
                            star3.setSelected(true);
                            star4.setSelected(true);
                            star5.setSelected(true);
                            setConfirmText(R.string.rate);
                            rating = 5;
                        }
                        break;
                }
            }
        };

        // One listener serves all five stars and tells them apart by view id.
        star1.setOnClickListener(onClickListener);
        star2.setOnClickListener(onClickListener);
        star3.setOnClickListener(onClickListener);
        star4.setOnClickListener(onClickListener);
        star5.setOnClickListener(onClickListener);

        // OnCancelListener fires on cancel but not on dismiss(), so the close and confirm buttons,
        // which dismiss, do not log this event.
        setOnCancelListener(GooglePlayRateDialog::onCancel);
        setSubmitListener(this::onSubmit);
    }

    private static void onCancel(DialogInterface dialog) {
        AnalyticsTracker.trackEventNew("ga_requestrwview_close", null);
    }

    private void onSubmit(DialogInterface dialog) {
        // Only a full five stars goes to the store; 1–4 go to in-app feedback.
        if (rating == 5) {
            AnalyticsTracker.trackEventNew("ga_requestrwview_fivestar", null);
            // Rate the app in Google Play
            try {
                String packageName = getContext().getPackageName();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market link is pinned to the Play Store app, and resolveActivity checks for
                // a handler before starting it. Without one, the same page is tried as an https
                // link in any handler; e.g. on a device without the store, a browser gets the web
                // page.
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.setPackage("com.android.vending");
                // NEW_TASK lets the start succeed from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivitySafely(getContext(), intent);
                } else {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent1.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivitySafely(getContext(), intent1);
                    } else {
                        ToastUtils.showShortToast("GoogleMarket Intent not found");
                    }
                }
            } catch (Throwable e) {
                // Any failure while building or starting the intent ends in the same toast as
                // having no handler at all.
                ToastUtils.showShortToast("GoogleMarket Intent not found");
            }
        } else {
            // Feedback
            startActivitySafely(getContext(), new Intent(getContext(), FeedbackActivity.class));
            AnalyticsTracker.trackEventNew("ga_requestrwview_feedback", null);
        }
    }

    /**
     * Starts the intent from the given context and returns quietly when the intent is null.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }
}
