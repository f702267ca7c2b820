/*
 * A home card that shows a rewarded ad and, after the ad succeeds, calls the reward API and shows
 * a 5000-coin dialog. It then starts a static one-second countdown that posts tick and finish
 * events over EventBus. Each view registered while attached updates its banner and countdown text
 * from those events. The countdown text, running flag and subscription are static, so a newly
 * built view restores the current countdown state. The view hides itself when
 * MainFragment.checkGiftRewardCount reports the limit or the server returns error 9014.
 */
package com.garvera.winner.ui.playstation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvera.winner.R;
import com.garvera.winner.ad.RewardAdLoader;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.RewardIntBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.main.MainFragment;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.garvera.winner.widget.StrokeTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Get5000View extends FrameLayout {

    @BindView(R.id.tv_match)
    TextView tvMatch;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_scratcher_bg)
    ImageView ivScratcherBg;
    @BindView(R.id.iv_match)
    ImageView ivMatch;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_reward)
    ImageView ivReward;
    @BindView(R.id.tv_number)
    AppCompatTextView tvNumber;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_lotto)
    LinearLayout llLotto;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.checkResultView)
    ImageView checkResultView;
    @BindView(R.id.get5000CountDownView)
    StrokeTextView countDownView;

    @BindView(R.id.rv_whole)
    RelativeLayout rvWhole;

    private RewardAdLoader rewardAd;

    /**
     * Last formatted countdown text, kept static so a view built mid-countdown can show it at
     * once.
     */
    private static String countDownText;

    /**
     * Set true by every tick and false at finish. It selects the banner image at construction and
     * blocks clicks.
     */
    public static boolean isCountingDown;
    /**
     * The one countdown shared by all instances; startCountDown disposes any earlier one before
     * starting another.
     */
    private static Disposable countDownSubscription;

    public Get5000View(Context context) {
        this(context, null);
    }

    public Get5000View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Get5000View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_main_adapter, this);
        ButterKnife.bind(this);
        // The context is cast to BaseActivity, so building this view from any other context throws
        // ClassCastException. The ad starts loading at construction, before any click.
        rewardAd = new RewardAdLoader((BaseActivity) context, "game_reward");
        rewardAd.loadAd();

        // Hidden from the start when checkGiftRewardCount(false) returns true.
        setVisibility(MainFragment.checkGiftRewardCount(false) ? View.GONE : View.VISIBLE);
        llBottom.setVisibility(GONE);
        llLotto.setVisibility(GONE);
        ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        checkResultView.setVisibility(GONE);

        ViewEffects.enablePressEffect(rvWhole);
        countDownView.setVisibility(GONE);
        countDownView.setGradientColor(new int[]{0xFFFD8B00, 0xFFF54D00});
        ivBg.clearAnimation();
        llBottom.setVisibility(GONE);
        ivScratcherBg.setVisibility(GONE);
        ivBg.setVisibility(VISIBLE);
        // Restores banner and countdown visibility from the static state, so a recreated view
        // matches a countdown already running.
        ivBg.setImageResource(isCountingDown ? R.mipmap.get5000_banner_time : R.mipmap.get5000_banner);
        countDownView.setVisibility(isCountingDown ? VISIBLE : GONE);
        if (isCountingDown) {
            countDownView.setText(countDownText);
        }


        rvWhole.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountingDown) {
                    return;
                }
                AnalyticsTracker.logEvent("ga_bu_freecoin_click");
                rewardAd.showRewardAd(new RewardAdLoader.RewardListener() {

                    @Override
                    public void onSuccess() {
                        // The request carries the current time as a string and reward_type 1.
                        Map<String, Object> map = new WeakHashMap<>();
                        map.put("time", "" + System.currentTimeMillis());
                        map.put("reward_type", 1);
                        ApiClient.getApiService().reWardInt(map).bindContext(Get5000View.this.getContext())
                                .onSuccess(this::handleRewardSuccess)
                                .onError(this::handleRewardError)
                                .execute();
                        // The countdown starts as soon as the request is sent, not when it
                        // answers, so it runs whether the call succeeds or fails.
                        startCountDown();
                    }

                    private void handleRewardSuccess(RewardIntBean rewardInBean) throws Exception {
                        LogUtils.info("ScratchReward: remaining count:" + rewardInBean.getRewardRemainingCount());
                        // When the count check reports the limit, the limit toast shows with the
                        // configured count and the view hides, and the reward dialog is still
                        // shown after that.
                        if (MainFragment.checkGiftRewardCount(true)) {
                            int giftRewardCount = ConfigManager.getInstance().getAppConfig().gift.gift_reward_count;
                            ToastUtils.showLongToast(
                                    String.format(getResources().getString(R.string.gift_show_limit), giftRewardCount));
                            setVisibility(View.GONE);
                        }
                        showRewardDialog();
                    }

                    private void handleRewardError(ApiException apiException) throws Exception {
                        // Code 9014 is handled as the reward limit: the configured count is stored
                        // under "gift_reward_count" and the view hides. Any other error code does
                        // nothing here.
                        if (apiException.getCode() == 9014) {
                            int giftRewardCount = ConfigManager.getInstance().getAppConfig().gift.gift_reward_count;
                            MainFragment.checkGiftRewardCount(true);
                            AppPreferences.getInstance().putInt("gift_reward_count", giftRewardCount);
                            setVisibility(View.GONE);
                            ToastUtils.showLongToast(
                                    String.format(getResources().getString(R.string.gift_show_limit), giftRewardCount));
                        }
                    }
                });
            }
        });
    }

    private void showRewardDialog() {
        new LuckyWinResultDialog.Builder(getContext(), "get5k")
                .setCoins(String.valueOf(5000))
                .hideDouble()
                .setDismissCallback(Get5000View::closeRewardDialog)
                .create().show();
        AnalyticsTracker.logEventWithParams("ga_coins_add", String.valueOf(4), String.valueOf(5000));
        AnalyticsTracker.logPageEvent("ga_pv_HomePage", "ga_task_get5000");
    }

    /**
     * Static so it can serve as a method reference with no instance. Closing the dialog refreshes
     * the home data status.
     */
    private static void closeRewardDialog() {
        HomeDataManager.getInstance().refreshStatus();
        AnalyticsTracker.logEventWithParam("ga_bu_scratch_close", "freecoin");
    }

    @Subscribe
    public void onEvent(final Get5000Event event) {
        if ("onGet5000Tick".equals(event.type)) {
            // event.value is the interval's tick index, starting at 0, so this is the seconds
            // remaining. With request_interval 300, tick 0 gives 300, shown as "05 : 00", and tick
            // 299 gives 1, shown as "00 : 01".
            long value = ConfigManager.getInstance().getAppConfig().gift.request_interval - event.value;
            // The null checks cover views already cleared by unbind, and negative remainders are
            // not shown.
            if (countDownView != null && ivBg != null && value >= 0) {
                countDownView.setVisibility(VISIBLE);
                ivBg.setImageResource(R.mipmap.get5000_banner_time);

                countDownText = String.format("%02d : %02d", value / 60, value % 60);
                countDownView.setText(countDownText);
            }
        } else if ("onGet5000Finish".equals(event.type)) {
            ivBg.setImageResource(R.mipmap.get5000_banner);
            countDownView.setVisibility(GONE);
        }
    }


    public static void startCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.dispose();
        }
        // take limits the run to request_interval ticks one second apart, after which postFinish
        // runs. observeOn delivers ticks on the main thread, and EventBus's default delivery on
        // the posting thread lets subscribers touch views directly.
        countDownSubscription = io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
                .take(ConfigManager.getInstance().getAppConfig().gift.request_interval)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Get5000View::postTick, Get5000View::handleCountDownError, Get5000View::postFinish);
    }

    private static void handleCountDownError(Throwable throwable) throws Exception {
    }

    private static void postTick(Long value) throws Exception {
        isCountingDown = true;
        EventBus.getDefault().post(new Get5000Event("onGet5000Tick", value));
    }

    private static void postFinish() throws Exception {
        isCountingDown = false;
        EventBus.getDefault().post(new Get5000Event("onGet5000Finish", 0L));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so only attached views receive tick and finish
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Countdown event whose type is "onGet5000Tick" with the tick index, or "onGet5000Finish" with
     * 0.
     */
    public static class Get5000Event {
        public String type;
        public long value;

        public Get5000Event(String type, long value) {
            this.type = type;
            this.value = value;
        }
    }
}
