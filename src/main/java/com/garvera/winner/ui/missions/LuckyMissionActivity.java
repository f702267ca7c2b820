/*
 * Runs the daily mission screen. It fetches the mission list, waits for the check-in list, then
 * fills a vertical layout with a check-in card, a welfare card, an invite card and one card per
 * enabled mission group, with a watch-ad card added while the reward-ad limit allows. One rewarded
 * ad is kept loaded in mAdList: showReward either plays it or starts a load and waits. Closing a
 * rewarded ad posts a reward claim and may start a cooldown countdown. Follow and settings tasks
 * are claimed in onActivityResult using the Range last received over the event bus, and each
 * claimed mission opens TaskRewardDialog, whose confirm button plays the ad.
 */
package com.garvera.winner.ui.missions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppTaskBean;
import com.garvera.winner.common.bean.CheckInBean;
import com.garvera.winner.common.bean.RewardIntBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.datetime.AdCountdownManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.ViewEffects;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.model.Range;
import com.garvera.winner.strategy.GameRecommendStrategy;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description task
 */

public class LuckyMissionActivity extends BaseActivity {
    /**
     * Type name that marks the watch-ad entry in missionTypeBeans; addItemViewToScrollView draws a
     * bean with this name as the ad card instead of a mission group.
     */
    public static final String MISSION_REWARD_AD = "2";
    /**
     * Ad placement used by every show, clear and preload call in this class.
     */
    private static final String PLACEMENT = "game_reward";
    /**
     * Mission groups from the last list response, sorted and with the watch-ad bean inserted;
     * addRecyclerView reads it, possibly from delayed posts.
     */
    private List<AppTaskBean.MissionTypeBean> missionTypeBeans;

    /**
     * Last ad delivered through onAdShown; showReward plays it unless it is null or already used,
     * and it is handed to TaskRewardDialog.
     */
    AdInstance mAdList = null;
    /**
     * True while showReward is waiting for a load; onAdShown plays the ad at once only when this
     * is set, and the 5000 ms timeout clears it.
     */
    private boolean mWaitingLoadAd = false;
    /**
     * Incremented by each waiting showReward call so that an older timeout callback can see that a
     * newer request started and do nothing.
     */
    private int showRequestId;
    @BindView(R.id.missions_scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.layout_mission_list)
    LinearLayout missionLayout;
    /**
     * Set by onAdRewarded and consumed by onAdClosed, so a reward claim is sent only for a play
     * that granted a reward.
     */
    private boolean mRewarded = false;
    /**
     * Consecutive load failures; reset to 0 when an ad is delivered, which allows up to two
     * automatic retries per cycle.
     */
    private int rewardTryAgainCount = 0;
    private CheckInHelper checkInHelper = new CheckInHelper();
    TaskRewardDialog mTaskRewardDialog;
    /**
     * play_one_dollars value from the list response: above 0 shows the welfare card, 2 or 3 choose
     * the analytics event logged on its click, and it is also passed into the offer URL.
     */
    private int oneDollarsState = 0;
    /**
     * Last Range event whose minValue is not the mission code; used to claim follow tasks in
     * onActivityResult and as the reward dialog's source until clickItem clears it.
     */
    private Range followEvent;
    View welfareView;
    TextView welfareButton;

    View adView;
    TextView adCountDownTextView;
    LinearLayout adTimeView;
    LinearLayout goView;
    TextView missionName;
    TextView rewardTextView;
    TextView missionInCountTextView;
    /**
     * True when the ad was started from the watch-ad card and false when started from a reward
     * dialog; only the first case starts the countdown on close.
     */
    boolean watchTask = false;

    public static void start(Context context) {
        // A null intent is skipped inside startActivitySafely; this intent is never null.
        startActivitySafely(context, new Intent(context, LuckyMissionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lucky_mission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_daily_tasks);
        // Passing true clears the layout, adds hidden header cards at once and later adds the
        // mission groups 100 ms apart.
        requestTaskList(true);
        mTaskRewardDialog = new TaskRewardDialog(this);
        AnalyticsTracker.logScreen(this, "ga_pv_task");
        // The ad is preloaded only while the reward limit is not reached, so the first tap can
        // play it without waiting.
        if (MissionRewardLimit.canShowRewardAd()) {
            loadReward();
        }
        // Records in GameRecommendStrategy that the user arrived through the mission screen.
        GameRecommendStrategy.INSTANCE.setMissionFlag(true);
        GameRecommendStrategy.INSTANCE.setSource("Mission");
    }

    /**
     * Fetches the mission list, then the check-in list, and builds cards only when both succeed.
     * With isNeedLoadingFooter true the header cards are added hidden right away and the groups
     * are appended 100 ms apart; with false, used after a reward dialog closes, the whole layout
     * is rebuilt in one pass. A failure of either request only dismisses progress and leaves the
     * layout as it was.
     */
    final void requestTaskList(boolean isNeedLoadingFooter) {
        // New header views are inflated on every call, so listeners set by an earlier call are not
        // carried over.
        View checkInView = getCheckInView();
        View inviteView = getInviteView();
        welfareView = getWelfareView();
        if (isNeedLoadingFooter) {
            missionLayout.removeAllViews();
            checkInView.setVisibility(View.GONE);
            inviteView.setVisibility(View.GONE);
            welfareView.setVisibility(View.GONE);
            missionLayout.addView(checkInView);
            if (welfareView != null) missionLayout.addView(welfareView);
            missionLayout.addView(inviteView);
        }
        showProgress();
        ApiClient.getApiService()
                .missionsList()
                .onSuccess(homeResponse -> {
                    // Each async step checks isFinishing because the screen may have closed while
                    // the request ran.
                    if (isFinishing()) return;
                    checkInHelper.loadCheckInList(() -> {
                        if (isFinishing()) return;
                        missionTypeBeans = homeResponse.getMission_data();
                        oneDollarsState = homeResponse.getPlay_one_dollars();
                        // The sort and the watch-ad insert must happen before addRecyclerView
                        // reads missionTypeBeans.
                        insertWatchAdItem();
                        checkInView.setVisibility(View.VISIBLE);
                        welfareView.setVisibility(oneDollarsState > 0 ? View.VISIBLE : View.GONE);
                        inviteView.setVisibility(View.VISIBLE);
                        CheckInView checkInWidget = checkInView.findViewById(R.id.check_in_view);
                        checkInWidget.setHelper(checkInHelper);
                        checkInWidget.setListener(new CheckInView.CheckInListener() {
                            @Override
                            public void onCheckIn(int day) {

                            }

                            @Override
                            public void onRewardChanged(CheckInBean.CheckInData data, CheckInBean.CheckInData data1) {
                                // A check-in reward opens the dialog; confirming plays the ad as a
                                // bonus with watchTask false, so no countdown starts, and closing
                                // resets the check-in widget.
                                mTaskRewardDialog.showCheckInReward(data, data1,mAdList,new TaskRewardDialog.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        watchTask = false;
                                        showReward();
                                    }

                                    @Override
                                    public void onClose() {
                                        checkInWidget.reset();
                                    }
                                });
                            }
                        });
                        dismissProgress();
                        // On a refresh the old views are removed only now, after the new data has
                        // arrived, so the screen keeps its previous cards while loading.
                        if (!isNeedLoadingFooter) {
                            missionLayout.removeAllViews();
                            missionLayout.addView(checkInView);
                            if (welfareView != null) missionLayout.addView(welfareView);
                            missionLayout.addView(inviteView);
                            addRecyclerView(0);
                        } else {
                            // Example: five groups are added at 0, 100, 200, 300 and 400 ms.
                            addRecyclerView(100);
                        }
                    }, error -> dismissProgress());
                })
                .onError(error -> dismissProgress())
                .execute();
    }

    /**
     * Adds one card per bean in list order; with a nonzero interval bean i is posted with delay i
     * * intervalTime, so the index keeps the order even though each add runs later.
     */
    private void addRecyclerView(int intervalTime) {
        for (int i = 0; i < missionTypeBeans.size(); i++) {
            AppTaskBean.MissionTypeBean bean = missionTypeBeans.get(i);
            if (intervalTime == 0) {
                addItemViewToScrollView(bean);
            } else {
                post(() -> {
                    addItemViewToScrollView(bean);
                }, i * intervalTime);
            }
        }
    }

    private void addItemViewToScrollView(AppTaskBean.MissionTypeBean bean) {
        // The watch-ad bean gets its own card whatever its enable flag; other groups are skipped
        // when disabled.
        if (bean.getMission_type_name().equals(MISSION_REWARD_AD)) {
            missionLayout.addView(initAdView());
        } else {
            if (bean.isEnable()) {
                View recyclerViewView = LayoutInflater.from(this).inflate(R.layout.item_task_layout, missionLayout, false);
                RecyclerView recyclerView = recyclerViewView.findViewById(R.id.mission_type_recycler_view);
                // Turned off so that scroll gestures go to the outer NestedScrollView rather than
                // each inner list.
                recyclerView.setNestedScrollingEnabled(false);
                ((TextView) recyclerViewView.findViewById(R.id.mission_type_name)).setText(bean.getMission_type_name());
                SingleMissionAdapter adapter = new SingleMissionAdapter(this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                adapter.setActivity(this);
                adapter.setTaskBeans(bean.getMission_list());
                missionLayout.addView(recyclerViewView);
            }
        }
    }

    /**
     * Sorts the groups by their natural ordering, then adds a synthetic enabled bean named
     * MISSION_REWARD_AD while the ad limit allows. A null list becomes an empty one, so the ad
     * card can still appear alone. Example: [A, B, C] becomes [A, ad, B, C], and [A] becomes [A,
     * ad].
     */
    private void insertWatchAdItem() {
        if (missionTypeBeans == null) {
            missionTypeBeans = new ArrayList<>();
        }
        Collections.sort(missionTypeBeans);
        if (MissionRewardLimit.canShowRewardAd()) {
            // the watch-ad entry goes second in the list, or last if the list is shorter
            AppTaskBean.MissionTypeBean bean = new AppTaskBean.MissionTypeBean();
            bean.setEnable(true);
            bean.setMission_type_name(MISSION_REWARD_AD);
            // Order 0 is set, but the bean is inserted after the sort, so only the insert index
            // decides its place.
            bean.setOrder(0);
            if (missionTypeBeans.size() > 1) {
                missionTypeBeans.add(1, bean);
            } else {
                missionTypeBeans.add(missionTypeBeans.size(), bean);
            }
        }
    }

    /**
     * When invites are disabled a plain empty View is returned, so the caller can still set its
     * visibility and add it like the real card.
     */
    public View getInviteView() {
        if (!HomeDataManager.getInstance().isInviteDisabled()) {
            View inviteView = LayoutInflater.from(context).inflate(R.layout.layout_invite_task, missionLayout, false);
            ViewEffects.enablePressEffect(inviteView.findViewById(R.id.get_view));
            inviteView.findViewById(R.id.get_view).setOnClickListener(v -> {
                BrowserActivity.start(context, ConfigConstants.H5Urls.inviteUrl());
                AnalyticsTracker.logClick("ga_bu_task_invitefriend_click");
            });
            TextView rewardText = inviteView.findViewById(R.id.go_button);
            // The reward label is fixed at "+ $0.5", formatted into the get_reward string.
            String reward = context.getString(R.string.get_reward, "+ $" + "0.5");
            rewardText.setText(reward);
            return inviteView;
        } else {
            return new View(this);
        }
    }

    public View getCheckInView() {
        return LayoutInflater.from(context).inflate(R.layout.layout_check_in_view, missionLayout, false);
    }

    /**
     * Also assigns the welfareView and welfareButton fields. The click handler reads
     * oneDollarsState when tapped, not when built, so it follows the latest list response.
     */
    public View getWelfareView() {
        welfareView = LayoutInflater.from(context).inflate(R.layout.mission_welfare_item, missionLayout, false);
        welfareButton = welfareView.findViewById(R.id.go_button);
        welfareButton.setText(getString(R.string.get_reward, CurrencyFormatter.formatPositiveWholeCurrency(1.0)));
        ViewEffects.enablePressEffect(welfareButton);
        welfareButton.setOnClickListener(v -> {
            // States 2 and 3 each log their own entrance event; any other state opens the page
            // without logging.
            switch (oneDollarsState) {
                case 2:
                    AnalyticsTracker.logEventWithParam("ga_pv_today$1_entrance_cnt", "2");
                    break;
                case 3:
                    AnalyticsTracker.logEventWithParam("ga_pv_nextday$1_entrance_cnt", "2");
                    break;
                default:
                    break;
            }
            BrowserActivity.start(this, ConfigConstants.H5Urls.limitedOfferUrl(oneDollarsState));
        });
        return welfareView;
    }

    /**
     * Inflates the watch-ad card and stores its child views in fields that adCountDown updates
     * later; a second call points those fields at the newer card.
     */
    private View initAdView() {
        adView = LayoutInflater.from(context).inflate(R.layout.item_mission_watch_ad, missionLayout, false);
        missionName = adView.findViewById(R.id.missions_name);
        rewardTextView = adView.findViewById(R.id.reward_text_view);
        missionInCountTextView = adView.findViewById(R.id.mission_in_count);
        goView = adView.findViewById(R.id.get_view);
        adTimeView = adView.findViewById(R.id.ad_time_layout);
        adCountDownTextView = adView.findViewById(R.id.ad_count_down);
        missionName.setText(R.string.watch_ad_title);
        rewardTextView.setText(getString(R.string.get_reward, CurrencyFormatter.formatNumber(5000L)));
        ViewEffects.enablePressEffect(goView);
        goView.setOnClickListener(v -> {
            AnalyticsTracker.logClick("ga_bu_task_get5000_click");
            // The limit is checked again at tap time because rewards may have used it up since the
            // card was drawn.
            if (!MissionRewardLimit.canShowRewardAd()) {
                ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit), MissionRewardLimit.getMissionRewardCount()));
                return;
            }
            // Marks this play as the card's own, so closing the ad starts the cooldown.
            watchTask = true;
            showReward();
        });
        return adView;
    }

    /**
     * Removes only the card last made by initAdView; called once a claim reaches the limit.
     */
    private void removeAdView() {
        if (adView != null) {
            missionLayout.removeView(adView);
        }
    }

    /**
     * While the shared countdown has time left, the Go button is hidden and the formatted
     * remaining time is shown; at zero the button returns.
     */
    private void adCountDown() {
        if (AdCountdownManager.getInstance().getRemainingMillis() > 0) {
            adTimeView.setVisibility(View.VISIBLE);
            goView.setVisibility(View.GONE);
            adCountDownTextView.setText(AdCountdownManager.getInstance().getFormattedTime());
        } else {
            adTimeView.setVisibility(View.GONE);
            goView.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Range range) {
        if (range.minValue != ConfigConstants.RewardConstants.missionCode) {
            followEvent = range;
        }
    }

    /**
     * Claims the reward for range.maxValue right away and drops any pending follow task.
     * followEvent is cleared before the reply arrives, so the dialog's source is "0" unless a new
     * Range event comes in first.
     */
    public void clickItem(Range range) {
        if (range == null) return;
        addTaskReward(range.maxValue);
        followEvent = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Tick and finish events both refresh the card's countdown state; any other string is
        // ignored.
        if ("watch_ad_onTick".equals(event)) {
            adCountDown();
        } else if ("watch_ad_onFinish".equals(event)) {
            adCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTaskRewardDialog != null) {
            // mTaskRewardDialog is created in onCreate, so the null check only matters if creation
            // did not run.
            mTaskRewardDialog.reloadBanner();
        }
        // The placement is cleared and a new preload started, and mAdList is dropped; the
        // countdown is cancelled only when the limit is reached, otherwise it keeps running after
        // this screen closes.
        AdManager.getInstance().clearPlacement(PLACEMENT);
        AdManager.getInstance().preloadPlacement(PLACEMENT);
        mAdList = null;
        if (!MissionRewardLimit.canShowRewardAd()) {
            AdCountdownManager.getInstance().cancel();
        }
    }

    /**
     * Posts the mission id and, on success, shows the task reward dialog: closing it rebuilds the
     * list with no delay, and confirming plays the ad as a bonus. A card status of 1 shows a toast
     * and stops before any dialog or analytics. The request is bound to this activity's lifecycle.
     */
    private void addTaskReward(int missionCode) {
        Map<String, Object> values = new WeakHashMap<>();
        values.put("mission_id", missionCode);
        ApiClient.getApiService()
                .obtainMissionReward(values)
                .bindLifecycle(this)
                .onSuccess(response -> {
                    if (response.getAmazon_card_status() == 1) {
                        ToastUtils.showToastShort(getString(R.string.invite_have_not_card));
                        return;
                    }
                    // The source is "0" unless a follow event is pending, in which case its label
                    // goes to the dialog and to analytics.
                    String source = "0";
                    if (followEvent != null) {
                        source = followEvent.label;
                        AnalyticsTracker.logEventWithParam("ga_task_followsuccesssful_popup", followEvent.label);
                    }
                    if (mTaskRewardDialog != null && !isFinishing()) {
                        // Skipped while finishing, but the coins-added event below is still
                        // logged.
                        mTaskRewardDialog.showTaskReward(response.getCoin(), response.getCash(), missionCode, source,mAdList, new TaskRewardDialog.Listener() {
                            @Override
                            public void onClose() {
                                requestTaskList(false);
                            }

                            @Override
                            public void onConfirm() {
                                watchTask = false;
                                showReward();
                            }
                        });
                        AnalyticsTracker.logEventWithParam("ga_task_successsful_popup", String.valueOf(missionCode));
                    }
                    AnalyticsTracker.logEventWithParam("ga_task_coinsadded", String.valueOf(missionCode));
                })
                .execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending Range's maxValue is the mission id sent to addTaskReward; with no Range
        // stored, results do nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Results from REQUEST_SETTINGS are claimed directly. Those from REQUEST_FOLLOW need
        // EventTracker.isClickAllowed(). Both require flags == 0.
        if (followEvent != null) {
            LogUtils.debugTagged("Lucky_task", "follow platform task id:" + followEvent.maxValue + " " + requestCode);
            if (requestCode == EventTracker.REQUEST_SETTINGS && followEvent.flags == 0) {
                addTaskReward(followEvent.maxValue);
            } else if (requestCode == EventTracker.REQUEST_FOLLOW && followEvent.flags == 0) {
                if (EventTracker.isClickAllowed()) {
                    addTaskReward(followEvent.maxValue);
                }
            }
        }
    }

    /**
     * Requests the placement; the listener runs the whole ad cycle: onAdShown stores the ad and
     * plays it if a tap is waiting, onAdRewarded sets mRewarded, and onAdClosed claims the reward,
     * may start the countdown and calls loadReward again. Returns at once when finishing, which
     * also ends the retry and reload chain.
     */
    public void loadReward() {
        if (isFinishing()) return;
        LogUtils.debug("loadReward: " + PLACEMENT);

        AdManager.getInstance().showPlacement(this, PLACEMENT, new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_request_taskreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdInstance instance, boolean cached) {
                // Each delivered ad replaces mAdList, even when nothing is waiting for it.
                mAdList = instance;
                LogUtils.debug("onRewardedVideoAdLoaded");
                dismissProgress();
                rewardTryAgainCount = 0;
                // Plays at once only when showReward is waiting; otherwise the ad stays stored for
                // the next tap.
                if (!isFinishing() && mWaitingLoadAd) {
                    instance.show(LuckyMissionActivity.this);
                    AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_show_taskreward", instance.getPlatform(), instance.getAdId(), cached);
                    mWaitingLoadAd = false;
                }
                // Fill is logged only for a newly loaded ad, not for one served from cache.
                if (!cached) {
                    AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fill_taskreward", instance.getPlatform(), instance.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_playvideofinished_taskreward", adUnit.platform, adUnit.ad_id);
                if (isFinishing()) {
                    return;
                }
                LogUtils.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }
                mRewarded = true;
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_reward_taskreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_click_taskreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_impression_taskreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure error, AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.error("onRewardedVideoAdFailedToLoad");
                // Example: the first and second failures each retry, and the third only logs; the
                // counter returns to 0 when an ad arrives.
                if (rewardTryAgainCount < 2) {
                    rewardTryAgainCount++;
                    loadReward();
                }

                // Progress is dismissed on every failure, retry or not; mWaitingLoadAd stays set,
                // so a retried load that succeeds before the 5000 ms timeout still plays.
                dismissProgress();
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_fail_taskreward", adUnit.platform, adUnit.ad_id, error.code, error.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.info("reward ad close, load next...");
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_close_taskreward", adUnit.platform, adUnit.ad_id);
                // The claim sends reward_type 3 and the current time in ms as a string; mRewarded
                // is cleared first, so a later close cannot resend it.
                if (mRewarded) {
                    mRewarded = false;
                    Map<String, Object> values = new WeakHashMap<>();
                    values.put("time", System.currentTimeMillis() + "");
                    values.put("reward_type", 3);
                    ApiClient.getApiService()
                            .reWardInt(values)
                            .bindLifecycle(LuckyMissionActivity.this)
                            .onSuccess(this::onRewardIntSuccess)
                            .onError(this::onRewardIntError)
                            .execute();
                }
                if (watchTask && MissionRewardLimit.canShowRewardAd()) {
                    // Cooldown is request_interval seconds from app config, in ms; 0 falls back to
                    // 60000 ms. Example: 30 gives 30000 ms.
                    long adCountTime = ConfigManager.getInstance().getAppConfig().mission_reward_ad.request_interval * 1000L;
                    if (adCountTime == 0) {
                        adCountTime = 60000L;
                    }
                    AdCountdownManager.getInstance().start(adCountTime);
                }
                // Reloads after every close, so the next tap from the card or a dialog can play
                // without waiting.
                loadReward();
            }

            // checkRewardLimit(true) decides whether this claim reached the limit; if so, the
            // count is shown in a toast and the watch-ad card is removed. The result dialog is
            // shown either way.
            private void onRewardIntSuccess(RewardIntBean response) throws Exception {
                if (MissionRewardLimit.checkRewardLimit(true)) {
                    int count = MissionRewardLimit.getMissionRewardCount();
                    ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit), count));
                    removeAdView();
                }
                showResult();
            }

            private void onRewardIntError(ApiException e) throws Exception {
                // Only code 9014 is handled; other errors produce no toast. Example: a count of 4
                // stores 5 and shows 4.
                if (e.getCode() == 9014) {
                    // store the incremented count locally, show the previous one
                    MissionRewardLimit.checkRewardLimit(true);
                    int count = MissionRewardLimit.getMissionRewardCount();
                    AppPreferences.getInstance().putInt("mission_reward_count", ++count);
                    ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit), --count));
                }
            }
        });
    }

    /**
     * With no ad, or an expired one, a load is started and the user waits up to 5000 ms. An ad
     * that loads later is kept but not shown by itself. The 5000 ms callback also runs after an
     * early success, where it only dismisses progress again, unless a later request started.
     */
    final void showReward() {
        LogUtils.debug("reward ad:" + (mAdList != null ? mAdList.toString() : "null"));
        // A used ad cannot be played again, so it is handled like a missing one.
        if (mAdList == null || mAdList.isUsed()) {
            LogUtils.info("reload reward ad");
            mWaitingLoadAd = true;
            loadReward();
            showProgress(R.string.ad_load_message);
            // Example: two taps give ids 1 and 2; the first timeout sees 1 != 2 and returns,
            // leaving the second timeout to end the wait.
            final int requestId = ++showRequestId;
            post(() -> {
                if (requestId != showRequestId) {
                    return;
                }
                dismissProgress();
                mWaitingLoadAd = false;
            }, 5000);
        } else {
            if (!isFinishing()) {
                mAdList.show(this);
                AnalyticsTracker.logEvent("ga_pv_task", "ga_ad_show_get5000card", mAdList.getPlatform(), mAdList.getAdId(), true);
            }
        }

    }

    /**
     * Shows the 5000-coin result dialog without the double option and logs the gain; dismissing it
     * refreshes home status unless the screen is finishing.
     */
    private void showResult() {
        if (isFinishing()) return;
        new LuckyWinResultDialog.Builder(this, "task")
                .setCoins(String.valueOf(5000))
                .hideDouble()
                .setDismissCallback(() -> {
                    if (isFinishing()) return;
                    HomeDataManager.getInstance().refreshStatus();
                })
                .create()
                .show();
        AnalyticsTracker.logEventWithValues("ga_coins_add", String.valueOf(4), String.valueOf(5000));
        AnalyticsTracker.logEvent("ga_pv_task", "ga_task_get5000");
    }

    /**
     * Logs a fixed message, returns without starting anything when intent is null, and otherwise
     * starts it with the given context.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
