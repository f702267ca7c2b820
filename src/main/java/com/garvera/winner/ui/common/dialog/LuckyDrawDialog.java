/*
 * Hosts a full-screen nine-grid draw. show(EveryDayMission, int) stores the mission's rate and
 * binds the mission to the draw view. When that view reports a reward, the won panel scales in
 * showing the amount converted by the rate. Closing the dialog, closing the won panel or tapping
 * cash out each write false to the lucky_draw_nine_show preference and dismiss; cash out also
 * opens the activity web page. Everything is built in the constructor.
 */
package com.garvera.winner.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.widget.LuckyDrawNineView;
import com.garvera.winner.widget.LuckyTextView;

//抽大奖页面使用的弹窗
public class LuckyDrawDialog extends Dialog {

    /**
     * Set by show(EveryDayMission, int) and read when a reward arrives, so show(...) must run
     * before the draw view reports one.
     */
    private EveryDayMission.Rate rate;

    // 关闭大转盘
    private ImageView closeView;

    // 中奖
    private View wonView;

    //关闭中奖
    private ImageView closeWonView;

    //等待提现 reward_cash_out_button
    private Button cashOutButton;

    //抽奖Nine试图
    private LuckyDrawNineView luckyDrawView;

    //中奖展示View
    private View wonViewContent;

    private LuckyTextView wonNumView;

    private LuckyTextView unitTextView;

    public LuckyDrawDialog(@NonNull Context context) {
        this(context, R.style.WelfareDialog);
    }

    public LuckyDrawDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // Requested before setContentView, since the window accepts feature requests only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_lucky_draw_view);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // MATCH_PARENT in both directions makes the window cover the screen, with what is
            // behind dimmed by 0.8.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.8f);
        }

        closeView = findViewById(R.id.close_view);
        wonView = findViewById(R.id.won_view);
        closeWonView = findViewById(R.id.close_won_view);

        cashOutButton = findViewById(R.id.reward_cash_out_button);
        luckyDrawView = findViewById(R.id.lucky_draw_nine_view);

        wonViewContent = findViewById(R.id.won_view_content);

        wonNumView = findViewById(R.id.won_num_view);
        unitTextView = findViewById(R.id.unit_text_view);

        //disable close Event
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ViewEffects.enablePressEffect(cashOutButton);
        ViewEffects.enablePressEffect(closeWonView);
        ViewEffects.enablePressEffect(closeView);

        cashOutButton.setOnClickListener(this::onCashOutClick);
        closeWonView.setOnClickListener(this::onCloseWonClick);
        closeView.setOnClickListener(this::onCloseClick);

        luckyDrawView.setOnRewardListener(new LuckyDrawNineView.OnRewardListener() {
            @Override
            public void onReward(int amount) {
                wonView.setVisibility(View.VISIBLE);
                // Content is reset to zero scale so it grows in; wonView is animated to full scale
                // over the same 500 ms.
                wonViewContent.setScaleX(0);
                wonViewContent.setScaleY(0);


                unitTextView.setText(rate.getUnit());
                // The shown amount is amount × rate / 100 as float text; e.g. amount 250 with rate
                // 40 shows "100.0".
                wonNumView.setText(String.valueOf(amount * rate.getRate() / 100f));

                ViewCompat.animate(wonViewContent)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(500)
                        .start();
                ViewCompat.animate(wonView)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(500)
                        .start();
            }
        });
    }

    /**
     * 等待提现点击事件
     *
     * @param view reward_cash_out_button
     */
    private void onCashOutClick(View view) {
        //标记弹窗已展示
        AppPreferences.getInstance().putBoolean("lucky_draw_nine_show", false);
        // Opens the activity web page with the view's context, then dismisses.
        BrowserActivity.start(view.getContext(), ConfigConstants.H5Urls.activityUrl());
        dismiss();
    }

    /**
     * 中奖点击事件 close_won_view
     *
     * @param view close_won_view
     */
    private void onCloseWonClick(View view) {
        LuckyDrawDialog dialog = LuckyDrawDialog.this;

        // Shrinks the won panel over 500 ms, and only the end action hides it and dismisses, so
        // the dialog stays open until the animation finishes.
        ViewCompat.animate(wonView)
                .scaleX(0.f)
                .scaleY(0.f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(500)
                .withEndAction(() -> dialog.hideWonView())
                .start();
    }

    private void hideWonView() {
        wonView.setVisibility(View.GONE);
        AppPreferences.getInstance().putBoolean("lucky_draw_nine_show", false);
        dismiss();
    }

    /**
     * 关闭弹窗
     *
     * @param view close_view
     */
    private void onCloseClick(View view) {
        dismiss();
        //标记弹窗已展示
        AppPreferences.getInstance().putBoolean("lucky_draw_nine_show", false);
        AnalyticsTracker.trackEvent("ga_bu_10cash_raffle_close", "1");
    }


    /**
     * Prepares the dialog for one mission: stores its rate for the reward text, logs the page view
     * with the location, and hands both to the draw view. This overload does not call
     * Dialog.show() itself.
     */
    public void show(EveryDayMission everyDayMission, int location) {
        this.rate = everyDayMission.getRate();
        AnalyticsTracker.trackEvent("ga_pv_10cash_raffle", String.valueOf(location));
        luckyDrawView.bindMission(everyDayMission, location);
    }
}
