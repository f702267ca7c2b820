/*
 * Shows the scratch-card result dialog: the coins won, a one-shot coin GIF, an action row whose
 * text and icons depend on the reward type, and a native ad whose close icon appears after a
 * countdown. The constructor loads the ad under the fixed scratch1 tag and wires the buttons.
 * showResult stores the reward type, shows the dialog and rebuilds the action row. Continue and
 * invite taps report back through the SimpleListener with -1 or the reward type. On dismissal,
 * shouldShowAd mixes remote config, a stored counter and whether the ad listener fired to set the
 * flag for a follow-up ad load, and then the listener's onRefresh runs.
 */
package com.garvera.winner.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.garvera.winner.R;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.callback.AdClickListener;
import com.garvera.winner.callback.SimpleListener;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.common.datetime.ViewEffects;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class ScratchResultDialog extends Dialog {

    private Activity activity;
    private SimpleListener callback;
    private LuckyTextView coinsText;
    private LuckyTextView noteText;
    private TextView continueButton;
    private TextView inviteButton;
    /**
     * Stays -1 until showResult sets it. The close tap and the invite tap both read it, so they
     * act on the most recently shown type.
     */
    private int rewardType = -1;
    private View animLayout;
    private ImageView gifView;
    private TextView referText;
    private TextView adText;
    private ImageView videoIcon;
    private ImageView doubleIcon;
    private ViewGroup inviteContainer;

    /**
     * Set by the ad load's listener, read by shouldShowAd, and cleared at the end of each
     * dismissal.
     */
    private boolean adWatched = false;
    private AdCountDownTextView adCountDownView;
    private ImageView closeAd;

    public ScratchResultDialog(Activity activity, SimpleListener callback) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.callback = callback;
        setContentView(R.layout.layout_scratch_rewards_result);

        final ScratchResultDialog self = this;

        AdClickListener adClickListener = () -> self.allowClose();

        // The tag and both booleans are fixed here rather than derived from a type. The listener
        // only sets adWatched.
        NativeAdLoader.loadNativeAd(findViewById(com.cmcm.cmgame.R.id.ad_container), new AdSize(-1, 250),
                "result_native", "resultnative_scratch1", false, false, adClickListener);

        coinsText = findViewById(R.id.rewards_coins);
        noteText = findViewById(R.id.txt_note);
        continueButton = findViewById(R.id.continue_btn);
        inviteButton = findViewById(R.id.invite_btn);
        animLayout = findViewById(R.id.animLayout);
        gifView = findViewById(R.id.gifView);
        referText = findViewById(R.id.txt_refer);
        adText = findViewById(R.id.txt_ad);
        videoIcon = findViewById(R.id.video_icon);
        doubleIcon = findViewById(R.id.double_icon);
        inviteContainer = findViewById(R.id.invite_container);

        setCanceledOnTouchOutside(false);
        // With both off, the dialog closes only through dismiss(), called by the continue button
        // or the close icon.
        setCancelable(false);

        gifView.setVisibility(View.GONE);

        animLayout.setScaleX(0);
        animLayout.setScaleY(0);

        ViewEffects.enablePressEffect(continueButton);
        continueButton.setOnClickListener(view -> self.onContinueClick(view));

        ViewEffects.enablePressEffect(inviteButton);
        // The click listener sits on the whole container, not on inviteButton, so a tap anywhere
        // in the row reaches onInviteClick. The press effect is still on the button.
        inviteContainer.setOnClickListener(view -> self.onInviteClick(view));

        setOnDismissListener(dialogInterface -> self.onDismissed(dialogInterface));

        adCountDownView = findViewById(R.id.ad_count_down_text_view);
        adCountDownView.setOnFinishListener(() -> self.showCloseAd());

        closeAd = findViewById(R.id.close_ad);
        closeAd.setOnClickListener(view -> self.onCloseClick(view));

        PageNavigator.showCountDownView(adCountDownView, closeAd);

        EventTracker.trackEvent("resultnative_scratch1");
    }

    private void allowClose() {
        this.adWatched = true;
    }

    private void onContinueClick(View view) {
        if (callback != null) {
            // Reports -1 before dismissing, so the listener sees the continue choice before the
            // dismissal's onRefresh.
            callback.onIndexChanged(-1);
        }
        dismiss();
    }

    private void onInviteClick(View view) {
        if (callback != null) {
            // Sends the current reward type and leaves the dialog open.
            callback.onIndexChanged(rewardType);
        }
    }

    /**
     * shouldShowAd runs first so that it reads adWatched before the reset at the end. onRefresh
     * runs after the follow-up load is requested.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        boolean showAdBeforeNextClose = shouldShowAd();
        NativeAdLoader.loadNativeAd(null, new AdSize(-1, 250),
                "result_native", "resultnative_scratch1", showAdBeforeNextClose, false, null);
        if (callback != null) {
            callback.onRefresh();
        }
        adWatched = false;

    }

    private void showCloseAd() {
        closeAd.setVisibility(View.VISIBLE);
        adCountDownView.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        // Types 1, 2 and 8 add a page event naming the reward. Every close logs the button event
        // and dismisses.
        if (rewardType == 1) {
            AnalyticsTracker.trackPageEvent("ga_pv_scratch", "scratch_get5000_result_close");
        } else if (rewardType == 2) {
            AnalyticsTracker.trackPageEvent("ga_pv_scratch", "scratch_double_result_close");
        } else if (rewardType == 8) {
            AnalyticsTracker.trackPageEvent("ga_pv_scratch", "scratch_refer_result_close");
        }
        AnalyticsTracker.trackButtonClick("ga_bu_scratch_close", "scratch");
        dismiss();
    }

    /**
     * Follows the same rule as the type-driven result dialog, but with one config block and one
     * counter key shared by all scratch results. Example with interval 3 and no ad listener call:
     * stored counts 1 and 2 give false and count 3 gives true. An interval of 0 gives false unless
     * the ad listener fired.
     */
    private boolean shouldShowAd() {
        int enable;
        int interval;
        int forceEnable;
        enable = ConfigManager.getInstance().getAppConfig().getScratchresultad().isEnable() ? 1 : 0;
        interval = ConfigManager.getInstance().getAppConfig().getScratchresultad().getRefresh_interval();
        forceEnable = ConfigManager.getInstance().getAppConfig().getScratchresultad().scratch_refresh_click ? 1 : 0;

        // the stored count before the increment decides the interval refresh
        int count = AppPreferences.getInstance().getInt("scratcher_result", 1);
        AppPreferences.getInstance().putInt("scratcher_result", count + 1);
        if (enable != 0) {
            if (adWatched) {
                return true;
            } else {
                return interval == 0 ? false : (count % interval) == 0;
            }
        } else {
            return adWatched && forceEnable != 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar while the dialog shows, on top of the
            // transparent, full-size window with a 0.7 dim.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }
    }

    /**
     * After this call, continue, invite and dismissal skip the listener, because each use checks
     * it for null.
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * rewardType is stored before show() so that handlers triggered later see it. show() also runs
     * onCreate on the first display.
     */
    public void showResult(int coins, int unlockedCoins, int type) {
        rewardType = type;
        show();

        ViewCompat.animate(animLayout)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(500)
                .start();

        AppPreferences.getInstance().setScratcherRuleData(false);
        // Only positive amounts replace the text. Zero or less keeps whatever the layout or an
        // earlier call set.
        if (coins > 0) {
            coinsText.setText(CurrencyFormatter.formatNumber(coins));
        }

        try {
            GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), R.raw.coin);
            gifDrawable.setLoopCount(1);
            gifView.setImageDrawable(gifDrawable);
            gifView.setVisibility(View.VISIBLE);
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int i) {
                    gifView.setVisibility(View.GONE);
                }
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
            gifView.setVisibility(View.GONE);
        }

        // Every optional part of the row is reset first, so a reused dialog does not keep views
        // from an earlier type. Type 2 keeps this 20 sp size, while types 0, 1 and 8 switch to 16.
        inviteContainer.setVisibility(View.VISIBLE);
        noteText.setText(getContext().getString(R.string.you_ve_won));
        referText.setVisibility(View.GONE);
        adText.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);
        doubleIcon.setVisibility(View.GONE);
        inviteButton.setTextSize(20);

        if (type == 0) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setTextSize(16);
            inviteButton.setText(getContext().getString(R.string.invite_friends) + " + " + CurrencyFormatter.formatCoins(500000));
            // Invite rewards hide the whole row when invites are disabled, even though the button
            // was just set up.
            if (HomeDataManager.getInstance().isInviteDisabled()) {
                inviteContainer.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setTextSize(16);
            inviteButton.setText(R.string.get_5000);
        } else if (type == 2) {
            inviteButton.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.VISIBLE);
            doubleIcon.setVisibility(View.VISIBLE);
            inviteButton.setText(R.string.scratcher_double_reward);
        } else if (type == 8) {
            // Type 8 is the only one that shows both the refer text and the ad text.
            referText.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setTextSize(16);
            inviteButton.setText(R.string.get_20000);
            adText.setVisibility(View.VISIBLE);
        } else {
            // Any type other than 0, 1, 2 and 8 shows no action row, and that includes the initial
            // -1.
            inviteContainer.setVisibility(View.GONE);
        }
    }
}
