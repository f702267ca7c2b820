/*
 * Shows a reward result dialog with a coin amount, an optional double button and refer row, and a
 * native ad whose close icon appears after a countdown. The constructor stores the result type,
 * loads the ad tagged with that type and wires every click and dismiss handler. show() then scales
 * the content in and plays a one-shot coin GIF. On dismissal, shouldShowAd() combines the per-type
 * remote config, a stored show counter and whether the ad listener fired, and passes the answer to
 * a second ad load before the dismiss callback runs. A nested Builder configures the same dialog
 * through chained calls.
 */
package com.garvera.winner.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.garvera.winner.R;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.callback.AdClickListener;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.common.datetime.ViewEffects;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class LuckyWinResultDialog extends Dialog{

    private LuckyTextView coinsText;
    private View doubleButton;
    private View animLayout;
    private ImageView gifView;
    private LinearLayout referLayout;

    private AdCountDownTextView adCountDownView;
    private ImageView closeAd;
    /**
     * Every constructor overwrites this. It picks the config branch in shouldShowAd, the
     * preference counter key, and the suffix of the ad and event tags.
     */
    private String resultType = "other";
    /**
     * Becomes true only when the type is "task", and nothing shown resets it. Both ad loads
     * receive it.
     */
    private boolean taskResult = false;
    /**
     * Set by the listener handed to the constructor's ad load and cleared after each dismissal, so
     * each showing starts with it unset.
     */
    private boolean adLoaded = false;
    private DoubleCallback doubleCallback;
    private DismissCallback dismissCallback;
    private GotoGpCallback gotoGpCallback;

    public LuckyWinResultDialog(Context context){
        // Defaults the type to "other", which shouldShowAd reads through the same config branch as
        // "task".
        this(context,"other");
    }

    public LuckyWinResultDialog(Context context, String type) {
        super(context, R.style.MyDialog);
        // Must run before the ad load below so that the tag and taskResult reflect the type. A
        // null type throws at type.equals.
        setResultType(type);
        setContentView(R.layout.dialog_lucky_win_result_layout);

        final LuckyWinResultDialog self = this;

        // Listener for the ad load. It only flips adLoaded, which shouldShowAd reads later when
        // the dialog is dismissed.
        AdClickListener adClickListener = () -> self.onAdLoaded();
        if (context instanceof Activity) {
            NativeAdLoader.loadNativeAd(findViewById(com.cmcm.cmgame.R.id.ad_container), new AdSize(-1, 250),
                    "result_native", "resultnative_" + resultType, false, taskResult, adClickListener);
        } else {
            NativeAdLoader.loadNativeAd(findViewById(com.cmcm.cmgame.R.id.ad_container), new AdSize(-1, 250),
                    "result_native", "resultnative_" + resultType, false, taskResult, adClickListener);
        }

        coinsText = findViewById(R.id.rewards_coins);
        doubleButton = findViewById(R.id.double_button);
        animLayout = findViewById(R.id.animLayout);
        gifView = findViewById(R.id.gifView);
        referLayout = findViewById(R.id.ll_refer);

        // With both off, neither an outside touch nor the back key closes the dialog. It closes
        // only through dismiss(), which the close icon calls.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Stays hidden until show() loads the GIF. animLayout starts at zero scale so that show()
        // can grow it to full size.
        gifView.setVisibility(View.GONE);

        animLayout.setScaleX(0);
        animLayout.setScaleY(0);

        ViewEffects.enablePressEffect(doubleButton);
        doubleButton.setOnClickListener(view -> self.onDoubleClick(view));

        referLayout.setOnClickListener(view -> self.onReferClick(view));

        setOnDismissListener(dialogInterface -> self.onDismissed(dialogInterface));

        adCountDownView = findViewById(R.id.ad_count_down_text_view);
        // When the countdown finishes, showCloseAd swaps the countdown text for the close icon.
        adCountDownView.setOnFinishListener(() -> self.showCloseAd());

        closeAd = findViewById(R.id.close_ad);
        closeAd.setOnClickListener(view -> self.onCloseClick(view));

        PageNavigator.showCountDownView(adCountDownView, closeAd);
        LogUtils.debugTagged("LuckyTimeDialog","data=LuckyTimeDialog"+System.currentTimeMillis());
        EventTracker.trackEvent("resultnative_" + resultType);
    }

    private void onAdLoaded() {
        this.adLoaded = true;
    }

    private void onDoubleClick(View view) {
        if (doubleCallback != null) {
            doubleCallback.doubleCallBack();
        }
    }

    private void onReferClick(View view) {
        if (gotoGpCallback != null) {
            gotoGpCallback.gotoGPCallBack();
        }
    }

    /**
     * Order matters here. shouldShowAd reads adLoaded before it is cleared, and it also bumps the
     * stored counter, so every dismissal counts once. The follow-up load gets no container and no
     * listener, only the computed flag. The dismiss callback runs last.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        boolean showAdBeforeNextClose = shouldShowAd();
        NativeAdLoader.loadNativeAd(null, new AdSize(-1, 250),
                "result_native", "resultnative_" + resultType, showAdBeforeNextClose, taskResult, null);
        this.adLoaded = false;
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    private void showCloseAd() {
        closeAd.setVisibility(View.VISIBLE);
        adCountDownView.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Decides the flag for the post-dismiss ad load. Types other than task, other, scratch2, wheel
     * and get5k keep the defaults (disabled, interval 5, no force), so they return false, but they
     * still advance their counter.
     */
    private boolean shouldShowAd() {
        int enable = 0;
        int interval = 5;
        int forceEnable = 0;

        if (resultType.equals("task") || resultType.equals("other")) {
            enable = ConfigManager.getInstance().getAppConfig().getResultdoublead().task_enable ? 1 : 0;
            interval = ConfigManager.getInstance().getAppConfig().getResultdoublead().task_refresh_interval;
            forceEnable = ConfigManager.getInstance().getAppConfig().getResultdoublead().task_refresh_click ? 1 : 0;
        } else if (resultType.equals("scratch2")) {
            enable = ConfigManager.getInstance().getAppConfig().getResultdoublead().scratch_enable ? 1 : 0;
            interval = ConfigManager.getInstance().getAppConfig().getResultdoublead().scratch_refresh_interval;
            forceEnable = ConfigManager.getInstance().getAppConfig().getResultdoublead().scratch_refresh_click ? 1 : 0;
        } else if (resultType.equals("wheel")) {
            enable = ConfigManager.getInstance().getAppConfig().getResultdoublead().wheel_enable ? 1 : 0;
            interval = ConfigManager.getInstance().getAppConfig().getResultdoublead().wheel_refresh_interval;
            forceEnable = ConfigManager.getInstance().getAppConfig().getResultdoublead().wheel_refresh_click ? 1 : 0;
        } else if (resultType.equals("get5k")) {
            enable = ConfigManager.getInstance().getAppConfig().getResultdoublead().get5k_enable ? 1 : 0;
            interval = ConfigManager.getInstance().getAppConfig().getResultdoublead().get5k_refresh_interval;
            forceEnable = ConfigManager.getInstance().getAppConfig().getResultdoublead().get5k_refresh_click ? 1 : 0;
        }

        // the stored count before the increment decides the interval refresh
        int count = AppPreferences.getInstance().getInt("resultad_showcount_" + resultType, 1);
        // The counter is kept per type and starts at 1 when absent. It is written back even when
        // the result is false.
        AppPreferences.getInstance().putInt("resultad_showcount_" + resultType, count + 1);
        if (enable != 0) {
            if (adLoaded) {
                return true;
            } else {
                // Example with interval 5: stored counts 1 to 4 return false, count 5 returns
                // true, and then 10, 15 and so on. An interval of 0 returns false instead of
                // dividing by zero.
                return interval == 0 ? false : (count % interval) == 0;
            }
        } else {
            // When the type is disabled, only a fired ad listener together with the force flag
            // gives true. The counter plays no part.
            return adLoaded && forceEnable != 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made transparent, sized to match its parent and centred with a 0.7 dim, so
        // the layout draws its own card over a darkened screen.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.7f);
        }
    }

    @Override
    public void show() {
        super.show();
        // Grows animLayout from the zero scale set in the constructor to full size over 500 ms. A
        // later show() animates from the current scale, which is already 1.
        ViewCompat.animate(animLayout)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(500)
                .start();

        try {
            GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), R.raw.coin);
            // Plays a single loop, after which the listener hides the view, so the GIF vanishes
            // once its loop completes.
            gifDrawable.setLoopCount(1);
            gifView.setImageDrawable(gifDrawable);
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
        gifView.setVisibility(View.VISIBLE);

    }

    void  showDouble(){
        doubleButton.setVisibility(View.VISIBLE);
    }

    void hideDouble(){
        doubleButton.setVisibility(View.GONE);
    }

    void setCoins(String coins){
        coinsText.setText(coins);
    }

    /**
     * Logs and stores the type. Calling it again with another type leaves taskResult true if it
     * was ever set.
     */
    void setResultType(String type){
        resultType = type;
        LogUtils.debug("LuckyTimeDialog:"+resultType);
        if(type.equals("task")){
            taskResult = true;
        }
    }

    void showRefer(){
        referLayout.setVisibility(View.VISIBLE);
    }

    void hideRefer(){
        referLayout.setVisibility(View.GONE);
    }

    public void setDoubleCallback(DoubleCallback doubleCallback) {
        this.doubleCallback = doubleCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setGotoGpCallback(GotoGpCallback gotoGpCallback) {
        this.gotoGpCallback = gotoGpCallback;
    }

    /**
     * Constructs the dialog right away, so the ad load, event tracking and all wiring happen when
     * the Builder is created, not when it is shown.
     */
    public static class Builder{
        private LuckyWinResultDialog dialog;

        public Builder(Context context){
            this.dialog = new LuckyWinResultDialog(context);
        }

        public Builder(Context context, String type){
            this.dialog = new LuckyWinResultDialog(context, type);
        }

        public Builder showDouble(){
            dialog.showDouble();
            return this;
        }

        public Builder hideDouble(){
            dialog.hideDouble();
            return this;
        }

        /**
         * Routes to the Builder's own showDouble or hideDouble, so one boolean toggles the double
         * button.
         */
        public Builder setDoubleVisible(boolean visible) {
            if (visible) {
                showDouble();
            } else {
                hideDouble();
            }
            return this;
        }

        public Builder setCoins(String coins){
            dialog.setCoins(coins);
            return this;
        }

        /**
         * Dialog.create() runs onCreate and its window setup without showing the dialog. Otherwise
         * that setup happens on the first show.
         */
        public LuckyWinResultDialog create(){
            dialog.create();
            return dialog;
        }

        public void show(){
            dialog.show();
        }

        public Builder setDoubleCallback(DoubleCallback doubleCallback) {
            dialog.setDoubleCallback(doubleCallback);
            return this;
        }

        public Builder setDismissCallback(DismissCallback dismissCallback) {
            dialog.setDismissCallback(dismissCallback);
            return this;
        }

        public Builder setGotoGpCallback(GotoGpCallback gotoGpCallback) {
            dialog.setGotoGpCallback(gotoGpCallback);
            return this;
        }


        public Builder showRefer(){
            dialog.showRefer();
            return this;
        }

        public Builder hideRefer(){
            dialog.hideRefer();
            return this;
        }
    }

    /**
     * Run on a double button tap. The dialog itself stays open.
     */
    public interface DoubleCallback {
        void doubleCallBack();
    }

    /**
     * Run at the end of every dismissal, after the follow-up ad load is requested.
     */
    public interface DismissCallback {
        void dismiss();
    }

    /**
     * Run when the refer row is tapped. Nothing here hides or dismisses the dialog.
     */
    public interface GotoGpCallback{
        void gotoGPCallBack();
    }
}
