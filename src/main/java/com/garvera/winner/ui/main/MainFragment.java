/*
 * Drives the home screen: it fetches cards from the server, merges them with server-sent home
 * entries filtered by version, feature flags and user status, and hands both lists to MainAdapter
 * for a 6-column grid. Data flows from getCard to handleCards to initData, which rebuilds
 * finalList and the shared HomeDataManager config list. EventBus events, visibility changes and
 * network reconnects re-enter that same path. Rewarded ads for the 5000-coin entry go through
 * showReward and loadReward, whose callbacks report the reward and apply a daily limit kept by
 * checkGiftRewardCount. After layout it can also show first-use guide overlays, and it routes
 * adapter callbacks to the scratch, wheel, lotto, egg and offerwall screens.
 */
package com.garvera.winner.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.garvera.winner.BuildFlags;
import com.garvera.winner.R;
import com.garvera.winner.ad.offerwall.OfferwallFactory;
import com.garvera.winner.ad.offerwall.OfferwallLoader;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.bean.RewardIntBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.CollectionUtils;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.LottoCountDownManager;
import com.garvera.winner.common.datetime.LottoNavigator;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.model.Marker;
import com.garvera.winner.model.Status;
import com.garvera.winner.model.TaggedBundle;
import com.garvera.winner.receiver.NetWorkChangReceiver;
import com.garvera.winner.strategy.PopupChecker;
import com.garvera.winner.strategy.TimeCounter;
import com.garvera.winner.strategy.card.CardStrategy;
import com.garvera.winner.strategy.card.CardStrategyFactory;
import com.garvera.winner.strategy.card.CardStrategyRunner;
import com.garvera.winner.ui.base.BaseFragment;
import com.garvera.winner.ui.eggs.LuckyEggsActivity;
import com.garvera.winner.ui.luckpan.LuckPanActivity;
import com.garvera.winner.ui.scratch.ScratcherNewActivity;
import com.garvera.winner.widget.EmptyLayout;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter callback interface, so MainAdapter's card taps arrive in gotoScratcher,
 * gotoWheel, get5000 and the other overrides below. UI work runs on the main thread, either
 * directly, through runOnUiThread, or through EventBus MAIN subscriptions.
 */
public class MainFragment extends BaseFragment implements MainAdapter.MainFragmentCallback {

    public static final String TAG = "MainFragment";

    /**
     * Updated on every scroll. initData scrolls back to it after a rebuild, so a refresh keeps the
     * user's place when the new list is long enough.
     */
    public int position = 0; //获取第一个可见view的位置

    /**
     * Only grows: it keeps the deepest last-visible index reached, which onDestroyView reports.
     */
    private int lastPosition = 0;//获取最后一个可见view的位置
    /**
     * Captured once, on the first scroll callback while it is still 0, as the baseline the depth
     * report is compared against.
     */
    private int notScrolledLastPosition = 0;//未滑动时看到的最后一个可见view位置
    private MainAdapter mainAdapter;
    private GridLayoutManager layoutManager;

    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.empty_layout)
    EmptyLayout emptyLayout;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tvtitle)
    TextView tvTitle;
    @BindView(R.id.coins)
    TextView coinsView;
    @BindView(R.id.equal)
    TextView equalView;

    /**
     * Registered in init and unregistered in onDestroy.
     */
    private NetWorkChangReceiver netWorkChangReceiver;


    /**
     * Holds the cards from the last getCards response. initData sorts it and takes the lotto card
     * out of it, and a 1003 TaggedBundle removes a scratched card from it. initView hands this
     * list object to MainAdapter, but handleCards later assigns a new list to this field.
     */
    private ArrayList<HomeDataBean.CardDataBean> listInit = new ArrayList<>();
    private RewardBean rewardBean;
    /**
     * Tap lock shared by gotoScratcher and gotoWheel. Ad callbacks and onResume clear it.
     */
    private boolean isClick = false;
    /**
     * Counts consecutive ad load failures, so a failure is followed by at most two retries. A
     * shown ad resets it to 0.
     */
    private int rewardTryAgainCount = 0;
    private boolean mCardRewardPreloaded = false;

    /**
     * The four arrays below are parallel and indexed by ad slot: index 0 logs as the gift reward
     * and index 1 as the 5000-coin card. Both slots request the same placement.
     */
    private String[] mPlacement = {
            "game_reward",
            "game_reward",
    };
    private AdInstance[] mAdList = {
            null,
            null,
    };
    private boolean[] mWaitingLoadAd = {
            false,
            false,
    };
    /**
     * Token for the 10-second load timeout in showReward. Each request increments it, so only the
     * latest request's timeout can dismiss the progress dialog.
     */
    private int showRequestId;
    /**
     * Set when the ad grants its reward and consumed on close, which is when the reward is
     * reported to the server.
     */
    private boolean[] mRewarded = {
            false,
            false,
    };

    /**
     * Applies the CardStrategy from CardStrategyFactory to the card list in initData.
     */
    private CardStrategyRunner adPositionContext;
    private OfferwallLoader mOfferWallLoader;//ironsource offerwall
    /**
     * Milliseconds of the last getCard call. init sets it to 0, so the first visible pass always
     * meets the 30-minute check.
     */
    private long mLastRefreshTime;//last get card time
    // Newbie guide controller
    private Controller guideController;
    /**
     * Index of the LOTTO entry in the home config list, or -1 until initData finds one. It is used
     * for the lotto guide and for partial rebinds.
     */
    private int lottoCardPosition = -1;
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long REFRESH_DURATION = 30 * 60 * 1000;

    /**
     * Set after a scratched card is removed from listInit. onFragmentVisible then rebuilds from
     * local data and clears it.
     */
    private boolean scratchRefreshed = false;
    /**
     * Collects the entries that pass the filters in initData. getFreeCoinsRefer reads it while it
     * is being filled, so only one FreeCoinsRefer entry is kept.
     */
    List<HomeConfigBean.HomeConfig> finalList = new ArrayList<>();
    private HomeConfigBean.HomeConfig looterMasterItem;

    /**
     * Daily limit for the gift and 5000-coin reward, keyed on the UTC day of year of the stored
     * server time. With inc false it only reads; with inc true it also records a use. It returns
     * true once today's count has reached gift.gift_reward_count. Example with a max of 3: saved
     * day 100, count 2, today 100 and inc true stores 3 and returns true. If today were 101, inc
     * true would store day 101 with count 1 and return false.
     */
    public static boolean checkGiftRewardCount(boolean inc) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long localTime = System.currentTimeMillis();
        // Server time is stored in seconds. Multiplying by 1000L converts it to milliseconds and
        // keeps the product in long arithmetic.
        long serverTime = AppPreferences.getInstance().getServerTime() * 1000L;
        calendar.setTimeInMillis(serverTime);
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        int saveDay = AppPreferences.getInstance().getInt("gift_reward_day", 0);
        LogUtils.debugTagged("CheckGift", String.format("today:%d, curday:%d", curDay, saveDay));
        LogUtils.infoTagged("CheckGift", String.format("localtime:%d, server time:%d", localTime, serverTime));
        boolean bExceeds = false;
        // A different day means the stored count belongs to an earlier day and counts as zero
        // uses, so the result is false.
        if (curDay == saveDay) {
            int count = AppPreferences.getInstance().getInt("gift_reward_count", 0);
            if (inc) {
                // Pre-increment, so the new count is both stored and compared below.
                AppPreferences.getInstance().putInt("gift_reward_count", ++count);
            }

            AppConfig config = ConfigManager.getInstance().getAppConfig();
            int maxCount = config.gift.gift_reward_count;
            bExceeds = count >= maxCount;

            LogUtils.debugTagged("CheckGift", String.format("cur count:%d, max count:%d", count, maxCount));
        } else {
            // Only a recorded use starts a new day. A read on a new day leaves the old day in
            // storage.
            if (inc) {
                AppPreferences.getInstance().putInt("gift_reward_day", curDay);
                AppPreferences.getInstance().putInt("gift_reward_count", 1);
            }
        }
        return bExceeds;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Sets up the card strategy, the grid, the offerwall loader, the listeners, the network
     * receiver and the coin observer. Retrying from the empty layout shows a loading dialog.
     * Pull-to-refresh passes false instead, and its swipe spinner is stopped in stopRefreshing.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        AnalyticsTracker.logEvent("ga_pv_HomePage", "ga_pv_HomePage");
        CardStrategy strategy = CardStrategyFactory.createStrategy();
        adPositionContext = new CardStrategyRunner(strategy);
        initView();
        // The loader type comes from the home offerwall source in the app config.
        mOfferWallLoader = OfferwallFactory.getInstance().createLoader(requireCoreActivity(),
                ConfigManager.getInstance().getAppConfig().getHome_offerwall().getOfferwall_source());
        mOfferWallLoader.setReportListener(() ->
                AnalyticsTracker.logEvent("ga_pv_Playstation", "ga_pv_home_specialoffer_openlink"));
        mLastRefreshTime = 0;
        emptyLayout.setOnRetryListener(() -> getCard(true));
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tells the adapter whether scrolling has come to rest.
                mainAdapter.onScrollIdle(newState == RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                position = layoutManager.findFirstVisibleItemPosition();

                if (notScrolledLastPosition == 0) {
                    notScrolledLastPosition = layoutManager.findLastVisibleItemPosition();
                }

                // Keeps the maximum, so scrolling back up does not lower the reported depth.
                if (lastPosition <= layoutManager.findLastVisibleItemPosition()) {
                    lastPosition = layoutManager.findLastVisibleItemPosition();
                }
            }
        });
        refreshLayout.setOnRefreshListener(() -> getCard(false));
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, intentFilter);

        // Each status update rewrites the coin count and its cash equivalent. A null status is
        // skipped.
        HomeDataManager.getInstance().observeStatus(this, status -> {
            if (status == null) {
                return;
            }
            coinsView.setText(CurrencyFormatter.formatNumber(status.getCoin()));
            equalView.setText(getString(R.string.cash, CurrencyFormatter.formatCoins(status.getCoin())));
            LogUtils.debugTagged("MainFragment","data = "+HomeDataManager.getInstance().getStatus().getCoin());
        });
        // Starts the game SDK account and its game list request. initData later checks that list
        // for BAOQU entries, and a BaoQuGameListUpdate event re-runs initData.
        com.cmcm.cmgame.CmGameSdk.initAccount();
        com.cmcm.cmgame.CmGameSdk.getGameList();
    }

    /**
     * Fetches the wheel config with a loading dialog and opens LuckPanActivity with from_source
     * icon. gotoWheel does the same with from_source home, plus the tap lock.
     */
    @OnClick(R.id.lucky_wheel)
    public void onLuckyWheelClick() {
        AnalyticsTracker.logSingleEvent("ga_bu_click_wheelicon");
        if (isFinishing()) {
            return;
        }
        ApiClient.getApiService().getLuckWheelConfig()
                .withLoading(getContext())
                .onSuccess(luckyPanBean -> {
                    Intent i = new Intent(getActivity(), LuckPanActivity.class);
                    i.putExtra("Luck_Config", luckyPanBean);
                    i.putExtra("from_source", "icon");
                    safeStartActivity(this, i);
                })
                .execute();
    }

    /**
     * Opens the withdraw list page in the in-app browser. Does nothing once the fragment is
     * detached from its activity.
     */
    @OnClick(R.id.coinsLayout)
    public void onCoinsLayoutClick() {
        if (getActivity() == null)
            return;

        BrowserActivity.start(getActivity(), ConfigConstants.H5Urls.withdrawListUrl());
    }

    /**
     * Requests the rewarded ad for slot index. If showReward is waiting on this slot, the ad plays
     * as soon as it arrives; otherwise it is only cached in mAdList. A failure retries while
     * rewardTryAgainCount is below 2, and every close starts loading the next ad, so the slot
     * tends to keep one ad ready.
     */
    public void loadReward(final int index) {
        if (isFinishing())
            return;
        LogUtils.debug("loadReward: " + mPlacement[index]);
        AdManager.getInstance().showPlacement(getActivity(), mPlacement[index], new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
                super.onAdRequested(unit);
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_request_giftreward" : "ga_ad_request_get5000card", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdShown(AdInstance adInstance, boolean fromCache) {
                // Cached so a later showReward can play it without waiting.
                mAdList[index] = adInstance;
                LogUtils.debug("onRewardedVideoAdLoaded");
                dismissProgress();
                rewardTryAgainCount = 0;
                // Auto-plays only when a tap is waiting. A preload from load5000 just caches the
                // ad.
                if (!isFinishing() && mWaitingLoadAd[index]) {
                    adInstance.show(getActivity());
                    AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_show_giftreward" : "ga_ad_show_get5000card", adInstance.getPlatform(), adInstance.getAdId(), fromCache);
                    mWaitingLoadAd[index] = false;
                }
                // Fill is counted only for fresh network loads, not for cached instances.
                if (!fromCache) {
                    AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_fill_giftreward" : "ga_ad_fill_get5000card", adInstance.getPlatform(), adInstance.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_playvideofinished_giftreward" : "ga_ad_playvideofinished_get5000card", unit.platform, unit.ad_id);
                if (isFinishing()) {
                    return;
                }
                isClick = false;
                LogUtils.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_impression_giftreward" : "ga_ad_impression_get5000card", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
                LogUtils.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }
                // Unlocks taps and marks the slot so onAdClosed reports the reward.
                isClick = false;
                mRewarded[index] = true;
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_reward_giftreward" : "ga_ad_reward_get5000card", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_click_giftreward" : "ga_ad_click_get5000card", unit.platform, unit.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure adError, AdConfigBean.AdConfig.AdUnit unit) {
                LogUtils.error("onRewardedVideoAdFailedToLoad");
                isClick = false;
                // Example: the first failure retries (count 1), the second retries (count 2), and
                // the third does not. A later onAdShown resets the count to 0.
                if (rewardTryAgainCount < 2) {
                    rewardTryAgainCount++;
                    loadReward(index);
                }
                dismissProgress();
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_fail_giftreward" : "GA_AD_FAIL_GET5000CARD", unit.platform, unit.ad_id, adError.code, adError.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
                LogUtils.info("reward ad close, load next...");
                AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_close_giftreward" : "ga_ad_close_get5000card", unit.platform, unit.ad_id);
                // The reward is claimed on close. The flag is cleared first, so the same reward is
                // reported once.
                if (mRewarded[index]) {
                    mRewarded[index] = false;
                    Map<String, Object> map = new WeakHashMap<>();
                    map.put("time", System.currentTimeMillis() + "");
                    map.put("reward_type", 1);
                    ApiClient.getApiService().reWardInt(map)
                            .withLoading(getContext())
                            .onSuccess(this::onRewardIntResult)
                            .onError(this::onRewardIntError)
                            .execute();
                }
                // The server call above runs even while finishing; only the UI work below is
                // skipped.
                if (isFinishing()) {
                    return;
                }
                // Slot 1 starts the adapter's countdown. get5000 checks mainAdapter.isCounting
                // before playing another ad.
                if (index != 0) {
                    mainAdapter.countDown();
                }
                // Loads the next ad right away, so the next tap can play it from cache.
                loadReward(index);
            }

            // Records this use with checkGiftRewardCount(true). Reaching the limit shows a toast
            // with the max count and removes the GET5000 entry. The 5000-coin result dialog is
            // shown in either case.
            private void onRewardIntResult(RewardIntBean result) throws Exception {
                LogUtils.info("ScratchReward: remaining count:" + result.getRewardRemainingCount());

                if (checkGiftRewardCount(true)) {
                    AppConfig config = ConfigManager.getInstance().getAppConfig();
                    int maxCount = config.gift.gift_reward_count;
                    ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit), maxCount));
                    hideGet5000();
                }
                showResult();
            }

            // Error 9014 is handled as the daily limit being reached. The check call with inc true
            // first moves the stored day to today if needed. The count is then forced to the
            // maximum, so later checks return true and initData drops the GET5000 entry.
            private void onRewardIntError(ApiException ex) throws Exception {
                if (ex.getCode() == 9014) {
                    AppConfig config = ConfigManager.getInstance().getAppConfig();
                    int maxCount = config.gift.gift_reward_count;
                    checkGiftRewardCount(true);
                    AppPreferences.getInstance().putInt("gift_reward_count", maxCount);
                    hideGet5000();
                    ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit), maxCount));
                }
            }
        });
    }
    /**
     * Plays the cached ad for slot index. When none is cached or it was already used, it marks the
     * slot as waiting, starts a load and shows a progress dialog. onAdShown plays the ad if it
     * arrives while the slot waits. After 10 seconds the timeout clears the wait and the dialog,
     * so a late ad is cached instead of popping up.
     */
    private void showReward(final int index) {
        LogUtils.debug("reward ad:" + (mAdList[index] != null ? mAdList[index].toString() : "null"));
        if (mAdList[index] == null || mAdList[index].isUsed()) {
            LogUtils.info("reload reward ad");
            mWaitingLoadAd[index] = true;
            loadReward(index);
            showProgress(R.string.ad_load_message);
            // Example: two taps get ids 1 and 2. When the first timeout runs, 1 != 2, so it
            // returns and only the second timeout acts.
            final int requestId = ++showRequestId;
            post(() -> {
                if (requestId != showRequestId) {
                    return;
                }
                dismissProgress();
                mWaitingLoadAd[index] = false;
            }, 10000);
        } else {
            if (isFinishing())
                return;
            mAdList[index].show(getActivity());
            AnalyticsTracker.logEvent("ga_pv_HomePage", index == 0 ? "ga_ad_show_giftreward" : "ga_ad_show_get5000card", mAdList[index].getPlatform(), mAdList[index].getAdId(), true);
        }
    }

    /**
     * Shows the 5000-coin result dialog. Closing it refreshes the shared status, so the coin text
     * updates through the observer set in init.
     */
    private void showResult() {
        if (isFinishing()) {
            return;
        }
        new LuckyWinResultDialog.Builder(getContext(), "get5k").setCoins(String.valueOf(5000)).hideDouble().setDismissCallback(() -> {
            if (isFinishing()) {
                return;
            }

            HomeDataManager.getInstance().refreshStatus();
            AnalyticsTracker.logEventWithLabel("ga_bu_scratch_close", "freecoin");
        }).create().show();
        AnalyticsTracker.logEventWithValues("ga_coins_add", String.valueOf(4), String.valueOf(5000));
        AnalyticsTracker.logEvent("ga_pv_HomePage", "ga_task_get5000");
    }

    /**
     * Fetches cards and hands them to initData. Before the request it marks HomeDataManager as not
     * loaded and stamps mLastRefreshTime. The loading dialog appears only when showLoading is
     * true, and the finally step stops the swipe spinner in every outcome.
     */
    public void getCard(final boolean showLoading) {
        if (isFinishing())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLastRefreshTime = System.currentTimeMillis();
                HomeDataManager.getInstance().setLoaded(false);
                // The same value 75 is compared against min_version and max_version in initData.
                ApiClient.getApiService().getCards(75)
                        .withLoading(showLoading ? getContext() : null)
                        .onSuccess(this::handleCards)
                        .onError(this::handleCardsError)
                        .onFinally(this::stopRefreshing)
                        .execute();
            }

            private void handleCards(HomeDataBean homeData) throws Exception {
                if (isFinishing())
                    return;
                long currentTs = homeData.getSystem_time();

                // A non-empty list replaces the shared config list with the server's and triggers
                // a rebuild. An empty list shows the empty layout.
                if (homeData.list != null && homeData.list.size() > 0) {
                    recycleview.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    HomeDataManager.getInstance().getHomeConfigs().clear();
                    HomeDataManager.getInstance().getHomeConfigs().addAll(homeData.getConfig().list);
                    listInit = homeData.list;
                    initData(currentTs);
                    // removeStickyEvent returns true only if the event was pending, so a queued
                    // start request is consumed once, and scratch is checked before wheel. The
                    // scratch target is the first card with card_type 1.
                    if (EventBus.getDefault().removeStickyEvent("startScratch")) {
                        gotoScratcher((HomeDataBean.CardDataBean) CollectionUtils.filter(homeData.list, cardDataBean -> cardDataBean.getCard_type() == 1).get(0));
                    } else if (EventBus.getDefault().removeStickyEvent("startWheel")) {
                        gotoWheel();
                    }
                } else {
                    recycleview.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            private void handleCardsError(ApiException ex) throws Exception {
                // For error 9060, the server's message is shown in a dialog when a context exists.
                if (ex.getCode() == 9060) {
                    AnalyticsTracker.logEventWithLabel("ga_pv_useridsix_popup");
                    Context context = getContext();
                    if (context != null) {
                        PopupChecker.instance.showErrorDialog(context, ex.getMsg());
                    }
                }
                // On error the current list stays visible. The empty layout appears only when the
                // adapter has nothing to show.
                if (mainAdapter.getItemCount() == 0) {
                    recycleview.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            private void stopRefreshing() throws Exception {
                // Skipped once the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds what the adapter shows from listInit and the shared config list. It sorts the cards
     * and takes out the first lotto card, starting its countdown when currentTs is non-zero. It
     * records when the card list first went empty and runs the card strategy on a copy. It then
     * filters each config entry and its sub-list into finalList, which replaces the shared config
     * list before the adapter update. Local rebuilds pass 0, so the countdown is not restarted.
     */
    private void initData(long currentTs) {
        if (isFinishing())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //排序
                Collections.sort(listInit);


                //lotto倒计时
                HomeDataBean.CardDataBean lottoCardBean = null;
                for (HomeDataBean.CardDataBean cardDataBean : listInit) {
                    if (cardDataBean.getCard_type() == 2) {
                        // Status 2 with a server time starts a countdown of open_time minus server
                        // time, both in seconds. Example: open_time 1000 and currentTs 940 give
                        // 60, started as 60000 ms. A result of 0 or less starts nothing.
                        if (currentTs != 0 && cardDataBean.getStatus() == 2) {
                            AppPreferences.getInstance().setLottoEndTime(cardDataBean.getOpen_time());
                            long countDown = cardDataBean.getOpen_time() - currentTs;
                            if (countDown > 0) {
                                LottoCountDownManager.getInstance().start(countDown * 1000, false);
                            }
                        }
                        lottoCardBean = cardDataBean;
                        // The removal inside the for-each is followed at once by break, so
                        // iteration never continues over the changed list and only the first lotto
                        // card is taken.
                        listInit.remove(cardDataBean);
                        break;
                    }
                }

                //插卡策略
                if (listInit.size() == 0) {
                    // Keeps the earliest moment the list became empty. The timestamp is set only
                    // when none is stored, and any non-empty list resets it to 0.
                    if (AppPreferences.getInstance().getLong("no_scratch_time", 0L) == 0) {
                        AppPreferences.getInstance().putLong("no_scratch_time", System.currentTimeMillis());
                    }
                } else {
                    AppPreferences.getInstance().putLong("no_scratch_time", 0L);
                 }


                // The strategy receives a copy, not listInit itself.
                ArrayList<HomeDataBean.CardDataBean> filterListInit = new ArrayList<>(listInit);
                List<HomeDataBean.CardDataBean> finalListData = adPositionContext.apply(filterListInit);

                finalList.clear();
                LogUtils.errorTagged("MainFragment","data = now"+finalList.size());

                // lottoCardPosition records the index j in this list.
                for (int j = 0; j < HomeDataManager.getInstance().getHomeConfigs().size(); j++) {
                    HomeConfigBean.HomeConfig temp = HomeDataManager.getInstance().getHomeConfigs().get(j);
                    if (temp != null) {
                        if ("LOTTO".equals(temp.type) && lottoCardBean != null) {
                            lottoCardPosition = j;
                            temp.open_time = lottoCardBean.getOpen_time();
                            temp.status = lottoCardBean.getStatus();
                        }


                        // H5 entries pointing at the qualifying page are dropped unless
                        // carve_up_coin is 1.
                        if ("H5".equals(temp.type)) {
                            if (HomeDataManager.getInstance().getStatus().getCarve_up_coin() != 1 && temp.url.endsWith("#/qualifying")) {
                                continue;
                            }
                        }

                        // Removes a sub-list item when any of these holds: it is an offer wall
                        // that should not show; it falls outside the version window around 75 (min
                        // above 75, or a non-zero max below 75, so a max of 0 means no upper
                        // bound); it is the daily mission page without every_day_mission 1; it is
                        // a piggy bank without saving_pot_status 1; it is the qualifying or invite
                        // page while that feature is off; or it is an existing HomeCarouselRefer
                        // item. The last rule lets the refer item be re-added below without piling
                        // up over repeated rebuilds of the same config objects.
                        if (temp.list != null && temp.list.size() > 0) {
                            CollectionUtils.removeMatching(temp.list,l->(
                                    "OFFER_WALL".equals(l.type)&&!OfferwallLoader.shouldShowOfferwall()
                            ) || l.min_version>75
                                    ||(l.max_version<75 &&l.max_version>0)
                                    || ((HomeDataManager.getInstance().getStatus().getEvery_day_mission()!= 1)
                                    && ConfigConstants.H5Urls.dailyMissionUrl.equals(l.url))
                                    ||(l.type.equals("PIGGY_BANK")&&HomeDataManager.getInstance().getStatus().saving_pot_status!=1)
                                    || ((HomeDataManager.getInstance().getStatus().getCarve_up_coin() != 1) && l.url!=null && l.url.endsWith("#/qualifying"))
                                    || (HomeDataManager.getInstance().isInviteDisabled() && l.url!=null && l.url.endsWith("#/invite"))
                                     ||"HomeCarouselRefer".equals(l.type)
                                     ||(!StringUtils.isValid(l.name) && "LOOTER MASTER".equals(l.name.toUpperCase()) && !showLooterMaster())

                            );
                            if(showLooterMaster()) {
                                for(int ii=0;ii<temp.list.size();++ii) {
                                    final HomeConfigBean.HomeConfig tmpCard = temp.list.get(ii);
                                    if(tmpCard != null)
                                        StringUtils.isValid(tmpCard.name);
                                }
                            }

                            // Appends at most one carousel refer item per rebuild, when
                            // ReferViewHelper.findAvailableRefer returns one.
                            AppConfig.AppList homeCarouselRefer = ReferViewHelper.findAvailableRefer(getContext(), 1);
                            if(homeCarouselRefer!=null) {
                                HomeConfigBean.HomeConfig homeCfg = new HomeConfigBean.HomeConfig();
                                homeCfg.type = "HomeCarouselRefer";
                                homeCfg.cover = homeCarouselRefer.getImage();
                                homeCfg.url = homeCarouselRefer.getUrl();
                                temp.list.add(homeCfg);
                            }
                        }

                        // The same version window applies to the entry itself. Example:
                        // min_version 80 or max_version 70 skips it, while max_version 0 keeps it.
                        if (temp.min_version > 75
                                || (temp.max_version < 75 && temp.max_version > 0)) {
                            continue;
                        }

                        if (!temp.enable) {
                            continue;
                        }
                        // A BAOQU entry stays only if its game_id appears in the SDK's current
                        // game list. A null or empty list drops it.
                        if ("BAOQU".equals(temp.type)) {
                            final List<com.cmcm.cmgame.config.GameInfo> baoquGames = com.cmcm.cmgame.CmGameSdk.getGameList();
                            if (baoquGames == null || baoquGames.isEmpty() ||
                                    !CollectionUtils.anyMatch(baoquGames, gameInfo -> gameInfo.getGameId().equals(temp.game_id))) {
                                continue;
                            }
                        }

                        // GET5000 is dropped when the coin balance is below gift.need_icons_min or
                        // today's limit is reached. With a null status it is kept.
                        if ("GET5000".equals(temp.type)) {
                            AppConfig config = ConfigManager.getInstance().getAppConfig();
                            int minCoins = config.gift.need_icons_min;
                            StatusBean status = HomeDataManager.getInstance().getStatus();
                            if (status != null && (status.getCoin() < minCoins || checkGiftRewardCount(false))) {
                                continue;
                            }
                        }

                        // A visible offerwall entry also starts loading the offerwall, so it is
                        // ready when tapped.
                        if ("IRONSOURCE_OFFER_WALL".equals(temp.type)) {
                            if (!OfferwallLoader.shouldShowOfferwall()) {
                                continue;
                            } else if (mOfferWallLoader != null) {
                                mOfferWallLoader.load();
                            }
                        }

                        // An egg entry is kept when eggs exist or a sleep timer is running.
                        if ("HOME_EGG".equals(temp.type)) {
                            if (HomeDataManager.getInstance().getEggs().list == null
                                    || HomeDataManager.getInstance().getEggs().list.size() <= 0) {
                                if (HomeDataManager.getInstance().getEggs().sleep_time <= 0) {
                                    continue;
                                }
                            }
                        }

                        // getFreeCoinsRefer fills the entry in place. It returns null when no
                        // refer is available or finalList already has one.
                        if("FreeCoinsRefer".equals(temp.type)) {
                            if(getFreeCoinsRefer(temp)==null) {
                                continue;
                            }
                        }

                        if(!StringUtils.isValid(temp.name) && "LOOTER MASTER".equals(temp.name.toUpperCase())) {
                            if(!showLooterMaster()) {
                                continue;
                            }
                        }
                        HomeConfigBean.HomeConfig finalConfig = temp;
                        int size = finalConfig.size;
                        finalList.add(finalConfig);
                    }
                }
                // The filtered list replaces the shared config list, which the span lookup and the
                // guide code also read.
                HomeDataManager.getInstance().getHomeConfigs().clear();
                HomeDataManager.getInstance().getHomeConfigs().addAll(finalList);

                mainAdapter.upData(HomeDataManager.getInstance().getHomeConfigs(), finalListData);
                // Restores the scroll position only if that position still exists among the
                // configs plus the cards.
                if (finalListData!=null && HomeDataManager.getInstance().getHomeConfigs().size() + finalListData.size() > position) {
                    recycleview.scrollToPosition(position);
                }
                // A running egg sleep timer starts the adapter's egg countdown.
                if (HomeDataManager.getInstance().getEggs().sleep_time > 0) {
                    mainAdapter.countDownEgg();
                }
            }
        });
    }

    /**
     * True only when a token is stored and its loot activity status is 1.
     */
    public static boolean showLooterMaster() {

        TokenBean tokenBean = AppPreferences.getInstance().getToken();

        if(tokenBean==null) {
            return false;
        }

        return tokenBean.getLoot_activity_status()==1;
    }

    /**
     * Same rule as showLooterMaster, applied to the three-no-login status.
     */
    public static boolean showThreeNoLogin() {

        TokenBean tokenBean = AppPreferences.getInstance().getToken();

        if(tokenBean==null) {
            return false;
        }

        return tokenBean.getThree_nologin_status()==1;
    }

    /**
     * Points the entry at the available refer (its image and url) and marks it FreeCoinsRefer. It
     * returns null when nothing is available, or when finalList already holds a FreeCoinsRefer, so
     * at most one reaches the screen.
     */
    private HomeConfigBean.HomeConfig getFreeCoinsRefer(HomeConfigBean.HomeConfig config) {
        AppConfig.AppList freeCoinRefer = ReferViewHelper.findAvailableRefer(getContext(), 2);
        if(freeCoinRefer!=null) {
            config.cover = freeCoinRefer.getImage();
            config.url = freeCoinRefer.getUrl();
            config.type = "FreeCoinsRefer";
            for(int i=0;i<finalList.size();++i) {
                HomeConfigBean.HomeConfig tmp = finalList.get(i);
                if(tmp!=null && "FreeCoinsRefer".equals(tmp.type)) {
                    return null;
                }
            }
            return config;
        }
        return null;
    }

    /**
     * Registers for EventBus here, and onDestroy unregisters, so subscriptions last for the whole
     * fragment rather than just its view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AppPreferences.getInstance().setStartSplash(false);
    }

    /**
     * Runs when the page becomes visible. It applies a pending local rebuild, refetches cards when
     * due, refreshes the status, rebinds the rows and fetches the egg list.
     */
    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        AnalyticsTracker.onPageStart(this);
        if (scratchRefreshed) {
            scratchRefreshed = false;
            // Rebuilds from local data with 0, so the lotto countdown is not restarted.
            initData(0);
        }
        // mLastRefreshTime starts at 0, so the time check is true on the first visible pass. After
        // that it passes once 30 minutes have gone by since the last fetch.
        if(HomeDataManager.getInstance().isLoaded() || (System.currentTimeMillis() - mLastRefreshTime >= REFRESH_DURATION)) {
            getCard(true);
        }
        HomeDataManager.getInstance().refreshStatus();
        if(mainAdapter.getItemCount()>0) {
            mainAdapter.notifyDataSetChanged();
        }
        ApiClient.getApiService().getEggList(new HashMap<>())
                .onSuccess(eggsBean -> {
                    HomeDataManager.getInstance().setEggs(eggsBean);
                    // When eggs are present or a sleep timer runs, and cards were loaded before,
                    // cards are refetched without a dialog so initData re-checks the HOME_EGG
                    // entry against the new eggs.
                    if ((eggsBean.list != null && eggsBean.list.size() > 0)
                            || eggsBean.sleep_time > 0) {
                        if (listInit != null && listInit.size() > 0) {
                            getCard(false);
                        }
                    }
                }).execute();
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        AnalyticsTracker.onPageEnd(this);
    }

    /**
     * Detaches the adapter after the depth report.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lastPosition>notScrolledLastPosition) {  //当最后位置大于未滑动时看见的位置，才发送统计
            AnalyticsTracker.logEventWithLabel("ga_home_location", String.valueOf(lastPosition));
        }
        recycleview.setAdapter(null);
    }

    /**
     * Builds a 6-column grid whose span sizes come from the config entries, and attaches the
     * adapter. The layout manager override runs the first-use guides after each layout pass: the
     * lotto guide when a lotto entry is known, otherwise the game guide while guide_status is 0.
     */
    private void initView() {
        mainAdapter = new MainAdapter(this, listInit);
        layoutManager = new GridLayoutManager(getActivity(), 6) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Show guide when there is a lotto card.
                // Or show the GAME guide, if it is the first opening
                if (HomeDataManager.getInstance().hasLotto() && lottoCardPosition>=0) {
                    HomeDataManager.getInstance().setLottoOn(false);  //往后不再出现引导遮罩
                    RecyclerView.ViewHolder vh = recycleview.findViewHolderForAdapterPosition(lottoCardPosition);
                    if (vh == null) {
                        return;
                    }
                    final View view = vh.itemView;
                    // Tapping the highlighted card opens a tip dialog, whose dismissal clicks the
                    // card.
                    HighlightOptions gt = new HighlightOptions.Builder().setOnClickListener(view2 -> showGuideTip(view, view2)).build();
                    guideController = NewbieGuide.with(MainFragment.this).setLabel("guide4")
                            .addGuidePage(GuidePage.newInstance().a(view, DensityUtils.dpToPx(AppGlobals.getApplication(), 8.0F), gt)
                                    .setOnLayoutInflatedListener((view2, controller) -> showGuideFinger(view, view2, controller))
                                    .setEverywhereCancelable(false)
                                    .setLayoutRes(R.layout.layout_guide_4)).a();
                    AnalyticsTracker.logSingleEvent("ga_pv_guide_lotto");
                } else {
                    if(HomeDataManager.getInstance().getStatus().getGuide_status() == 0) {
                        // Posted with a 300 ms delay. showGuideForGame re-checks that the fragment
                        // is still resumed when it runs.
                        post(this::showGuideForGame, 300);
                    }
                }
            }


            private void showGuideTip(View view, View view2) {
                if (guideController != null) {
                    guideController.b();
                }
                GuideDialog dialog = new GuideDialog(view2.getContext());
                dialog.setOnDismissListener(dialogInterface -> onTipDismissed(view, dialogInterface));
                dialog.show();

                AnalyticsTracker.logSingleEvent("ga_guide_lotto_tipspopup");
            }

            // Forwards to the highlighted card's own click handler once the tip closes.
            private void onTipDismissed(View view, DialogInterface dialogInterface) {
                view.performClick();
            }

            // Places the finger at the horizontal center of the card's top edge, in screen
            // coordinates, and the text 106 dp below the finger.
            private void showGuideFinger(View view, View view2, Controller controller) {
                View fingerView = view2.findViewById(R.id.fingerView);
                View textView = view2.findViewById(R.id.textView);
                View iconView = view2.findViewById(R.id.iconView);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                fingerView.setX(location[0] + view.getWidth() / 2);
                fingerView.setY(location[1]);
                textView.setY(fingerView.getY() + DensityUtils.dpToPx(AppGlobals.getApplication(), 106.0F));

                iconView.setOnClickListener(v -> onGuideClosed(v));
            }

            private void onGuideClosed(View v) {
                if (guideController != null) {
                    guideController.b();
                }

                AnalyticsTracker.logSingleEvent("ga_bu_guide_lotto_closed");
            }

            // Picks the first config entry that matches the stored game type (knife, slots or
            // wheel) or has type SCRATCH, and highlights its view. The SCRATCH test runs for every
            // game type, so an earlier SCRATCH entry wins: with gameType wheel and entries
            // [SCRATCH, WHEEL] it picks index 0. It does nothing when the grid is empty, a guide
            // already exists, or no view is found.
            private void showGuideForGame() {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    return;
                }
                String gameType = AppPreferences.getInstance().getString("guide_gametype", "scratch");
                View view = null;
                for (int index = 0; index < HomeDataManager.getInstance().getHomeConfigs().size(); index++) {
                    if ("knife".equals(gameType) && "luckyknife".equals(HomeDataManager.getInstance().getHomeConfigs().get(index).game_id)) {
                        view = findViewByPosition(index);
                        break;
                    }
                    if ("slots".equals(gameType) && "luckyprize".equals(HomeDataManager.getInstance().getHomeConfigs().get(index).game_id)) {
                        view = findViewByPosition(index);
                        break;
                    }

                    if ("wheel".equals(gameType) && "WHEEL".equals(HomeDataManager.getInstance().getHomeConfigs().get(index).type)) {
                        view = findViewByPosition(index);
                        break;
                    }

                    if("SCRATCH".equals(HomeDataManager.getInstance().getHomeConfigs().get(index).type)) {
                        view = findViewByPosition(index);
                        break;
                    }
                }
                // A non-null guideController means a guide was already built on this fragment, so
                // no second one is built over it.
                if (layoutManager.getItemCount() <= 0 || guideController != null) {
                    return;
                }

                if (view == null) {
                    return;
                }
                final View targetView = view;
                final String finalGameType = gameType;
                HighlightOptions gt = new HighlightOptions.Builder()
                        .setOnClickListener(guideView -> onGuideGameClick(targetView, finalGameType, guideView))
                        .build();
                guideController = NewbieGuide.with(MainFragment.this).setLabel("guide1")
                        .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(view, gt).setEverywhereCancelable(false).setLayoutRes(R.layout.layout_guide_1).setOnLayoutInflatedListener((guideView, controller) -> positionGuideFinger(targetView, finalGameType, guideView, controller))).a();
            }

            // Clicks the target for the user and reports completion, so later layouts no longer
            // schedule this guide.
            private void onGuideGameClick(View targetView, String finalGameType, View guideView) {
                if (guideController != null) {
                    guideController.b();
                }
                targetView.performClick();
                // click it directly

                AnalyticsTracker.logEventWithLabel("ga_guide_homepage_game_click", finalGameType);
                sendGuide();
            }

            // Unlike the lotto finger, this uses the target's left and top within its parent: the
            // finger sits below the target's bottom edge at its horizontal center. Example: left
            // 20, width 100, top 300 and height 150 give margins of 70 and 450. Any other game
            // type gets the scratch text.
            private void positionGuideFinger(View targetView, String finalGameType, View guideView, Controller controller) {
                View fingerView = guideView.findViewById(R.id.finger);
                TextView textView = (TextView) guideView.findViewById(R.id.guide_title);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                layoutParams.leftMargin = (targetView.getLeft()) + (targetView.getWidth() / 2);
                layoutParams.topMargin = (targetView.getTop()) + (targetView.getHeight());
                layoutParams.gravity = Gravity.START;
                fingerView.setLayoutParams(layoutParams);

                switch (finalGameType) {
                    case "knife":
                        textView.setText(R.string.knife_guide);
                        break;
                    case "slots":
                        textView.setText(R.string.slots_guide);
                        break;
                    case "wheel":
                        textView.setText(R.string.wheel_guide);
                        break;
                    default:
                        textView.setText(R.string.try_scratch_amp_win_rewards);
                        break;
                }


            }
        };
        // Config entries take their own size out of 6 columns, so size 3 puts two per row.
        // Positions past the configs are cards and take the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos < HomeDataManager.getInstance().getHomeConfigs().size()) {
                    return HomeDataManager.getInstance().getHomeConfigs().get(pos).size;
                }
                return 6; //全屏尺寸
            }
        });

        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(mainAdapter);
        // Test builds show a different title.
        if (BuildFlags.testMode) {
            tvTitle.setText(R.string.app_name_test);
        }
    }

    /**
     * Sets guide_status to 1 locally before the request, so onLayoutCompleted stops posting the
     * game guide even before the server replies. The request carries the app version code.
     */
    private void sendGuide() {
        HomeDataManager.getInstance().getStatus().setGuide_status(1);
        Map<String, Object> params = new WeakHashMap<>();
        params.put("version_code", EventTracker.getVersionCode(AppGlobals.getApplication()));
        ApiClient.getApiService().getGuide(params)
                .withLoading(getContext())
                .execute();
    }

    /**
     * Status and Marker events each rebind only the lotto row, with payload 1 as a partial update,
     * when a lotto entry exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Status status) {
        if(lottoCardPosition!=-1) {
            mainAdapter.notifyItemChanged(lottoCardPosition, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Marker marker) {
        if(lottoCardPosition!=-1) {
            mainAdapter.notifyItemChanged(lottoCardPosition, 1);
        }
    }

    /**
     * Handles two string events, each only while the fragment is the visible page. A game list
     * update rebuilds locally when rows exist, and a network reconnect refetches with a loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        switch (event) {
            case "BaoQuGameListUpdate"://更新宝曲游戏数据列表
                if (getUserVisibleHint()) {
                    if(mainAdapter.getItemCount()>0) {
                        initData(0);
                    }
                }
                break;
            case "net_connected":
                if (getUserVisibleHint()) {
                    getCard(true);
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clearing isClick here unlocks card taps when the user returns from a screen opened by
     * gotoScratcher or gotoWheel. The offerwall loader is also rebound to the current activity.
     */
    @Override
    public void onResume() {
        isClick = false;
        super.onResume();
        LogUtils.debug("MainFragment new ui : " + HomeDataManager.getInstance().isSupported());
        if (mOfferWallLoader != null) {
            mOfferWallLoader.bindActivity(requireCoreActivity());
        }
    }

    /**
     * Releases what the fragment holds: the EventBus registration from onCreate, any cached ad
     * instances, the receiver from init, and the TimeCounter.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        for (AdInstance item : mAdList) {
            if (item != null)
                item.destroy();
        }
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        TimeCounter.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void gotoLotto() {
        LottoNavigator.openLottoList(getActivity());
    }

    /**
     * Guarded by isClick against double taps. It posts the card's id, generate time, ui id and
     * unique id to claim a reward, stores the result in rewardBean and opens the scratcher. The
     * finally step unlocks taps whatever the outcome.
     */
    @Override
    public void gotoScratcher(HomeDataBean.CardDataBean bean) {
        if(isClick){
            return;
        }
        isClick = true;
        AnalyticsTracker.logEvent("ga_pv_HomePage", "ga_bu_home_scratch_click");
        if (isFinishing()) {
            return;
        }
        Map<String, Object> map = new WeakHashMap<>();
        map.put("card_id", bean.getCard_id());
        map.put("ts", bean.getCard_generate_ts());
        map.put("ui_id", bean.getUi_id());
        map.put("unique_id", bean.getUnique_id());

        ApiClient.getApiService().postReward(map)
                .withLoading(getContext())
                .onSuccess(result -> {
                    rewardBean = result;
                    goScratcherNewActivity(bean);
                })
                .onFinally(() -> isClick = false)
                .execute();
    }

    /**
     * Locks taps like gotoScratcher. The lock stays set after the wheel opens and is cleared by
     * onResume or by an ad callback.
     */
    @Override
    public void gotoWheel() {
        if(isClick) {
            return;
        }
        isClick = true;
        AnalyticsTracker.logEvent("ga_pv_HomePage", "ga_bu_home_wheel_click");
        if (isFinishing()) {
            return;
        }
        ApiClient.getApiService().getLuckWheelConfig()
                .withLoading(getContext())
                .onSuccess(luckyPanBean -> {
                    Intent i = new Intent(getActivity(), LuckPanActivity.class);
                    i.putExtra("Luck_Config", luckyPanBean);
                    i.putExtra("from_source", "home");
                    safeStartActivity(this, i);
                })
                .execute();
    }

    /**
     * Refuses while the adapter's countdown runs; otherwise plays or loads the slot 1 ad.
     */
    @Override
    public void get5000() {
        AnalyticsTracker.logSingleEvent("ga_bu_home_get5000card_click");
        if (mainAdapter.isCounting) {
            ToastUtils.showShortToast(R.string.gift_show_try_later);
        } else {
            showReward(1);
        }
    }

    /**
     * Preloads the slot 1 ad once per fragment when gift.preload_ad is set. Later loads come from
     * onAdClosed and showReward.
     */
    @Override
    public void load5000() {
        AppConfig config = ConfigManager.getInstance().getAppConfig();
        if (config.gift.preload_ad && !mCardRewardPreloaded) {
            loadReward(1);
            mCardRewardPreloaded = true;
        }
    }

    /**
     * Broadcasts a Message with what set to 2 on the default EventBus, for a Message subscriber to
     * act on.
     */
    public void showOfferWall() {
        Message msg = Message.obtain();
        msg.what = 2;
        EventBus.getDefault().post(msg);
    }

    /**
     * Does nothing if the loader was not created.
     */
    @Override
    public void showIronSource() {
        if (mOfferWallLoader != null) {
            AnalyticsTracker.logEvent("ga_pv_Playstation", "ga_bu_home_specialoffer_click");
            mOfferWallLoader.show();
        }
    }

    @Override
    public void gotoEgg() {
        AnalyticsTracker.logSingleEvent("ga_bu_luckyeggs_entry");
        safeStartActivity(this, new Intent(requireCoreActivity(), LuckyEggsActivity.class));
    }

    /**
     * Integer event 1 refetches cards with a loading dialog. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer type) {
        switch (type) {
            case 1:
                getCard(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the scratcher only after a reward was claimed. The card, the reward and the current
     * card list go in a sticky bundle, so the new screen can pick them up after it starts. Results
     * come back under request code 1001.
     */
    public void goScratcherNewActivity(HomeDataBean.CardDataBean bean) {
        if (rewardBean != null) {
            Intent intent = new Intent(getActivity(), ScratcherNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("scratcher_item", bean);
            bundle.putParcelable("reward_item", rewardBean);
            bundle.putParcelableArrayList("card_beans", listInit);
            EventBus.getDefault().postSticky(bundle);
            safeStartActivityForResult(this, intent, 1001);
        }
    }

    /**
     * Returns a new list with every card_type 2 card left out; the input list is not changed.
     */
    private ArrayList<HomeDataBean.CardDataBean> filterLottoCard(ArrayList<HomeDataBean.CardDataBean> mlist) {
        ArrayList<HomeDataBean.CardDataBean> filterList = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).getCard_type() != 2) {
                filterList.add(mlist.get(i));
            }
        }
        return filterList;
    }

    /**
     * Code 1003 carries a scratched card. The first card with the same unique id is removed from
     * listInit, and the loop breaks right after the removal so iteration does not continue over
     * the changed list. scratchRefreshed then makes the next visible pass rebuild. Missing extras
     * or a payload that is not a card end the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyEvent(TaggedBundle event) {
        switch (event.getCode()) {
            case 1003: {
                Bundle args = event.getExtras();
                if (args == null) {
                    return;
                }
                Object obj = args.get("card");
                if (!(obj instanceof HomeDataBean.CardDataBean)) {
                    return;
                }
                // Remove the card from home page
                for (HomeDataBean.CardDataBean card : listInit) {
                    if (card.getUnique_id() == ((HomeDataBean.CardDataBean) obj).getUnique_id()) {
                        listInit.remove(card);
                        break;
                    }
                }
                if (!scratchRefreshed) {
                    scratchRefreshed = true;
                }
                break;
            }
        }
    }

    /**
     * Removes the first GET5000 entry from the shared list and redraws. Returning right after the
     * removal keeps the for-each from stepping over the modified list.
     */
    private void hideGet5000() {
        for (HomeConfigBean.HomeConfig temp : HomeDataManager.getInstance().getHomeConfigs()) {
            if ("GET5000".equals(temp.type)) {
                HomeDataManager.getInstance().getHomeConfigs().remove(temp);
                mainAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Logs a fixed trace line, ignores a null intent, then starts the activity for a result from
     * the given fragment.
     */
    public static void safeStartActivityForResult(MainFragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/main/MainFragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs a fixed trace line, ignores a null intent, then starts the activity from the given
     * fragment.
     */
    public static void safeStartActivity(MainFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/main/MainFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
