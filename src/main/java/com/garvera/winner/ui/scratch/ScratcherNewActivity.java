/*
 * Runs the scratch-card screen. It takes the tapped card, its result and the card list from a
 * sticky EventBus Bundle, then shows the cards in a locked pager that starts at the tapped one.
 * After each finished card it shows a result dialog, fetches the next card's result and advances
 * the pager. Around this loop it manages banner, interstitial, back-press and rewarded ads, whose
 * loaded instances and waiting flags are shared by their load, show and close paths. rewardAdType
 * links a closing rewarded ad to its server claim, and daily limits and counters persist in
 * AppPreferences.
 */
package com.garvera.winner.ui.scratch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.ad.BackGameType;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.ad.RewardAdLoader;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.rx.RunnableScheduler;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.CollectionUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.utils.TimeUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.callback.SimpleListener;
import com.garvera.winner.common.datetime.AssetTextReader;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.common.datetime.SoundManager;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.jackpocket.scratchoff.ScratchoffController;
import com.garvera.winner.model.TaggedBundle;
import com.garvera.winner.strategy.EnterGamePopupStrategy;
import com.garvera.winner.strategy.GameRecommendStrategy;
import com.garvera.winner.strategy.GameType;
import com.garvera.winner.strategy.TimeCounter;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.dialog.BaseDialog;
import com.garvera.winner.ui.common.dialog.EverydayMissionDialog;
import com.garvera.winner.ui.common.dialog.InviteFriendDialog;
import com.garvera.winner.ui.common.dialog.RuleDialog;
import com.garvera.winner.widget.LuckyViewPager;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.garvera.winner.widget.MergeCoinView;
import com.garvera.winner.widget.NumberAnimTextView;
import com.garvera.winner.widget.ScratchProgressView;
import com.garvera.winner.widget.ScratchResultDialog;
import com.garvera.winner.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

public class ScratcherNewActivity extends BaseActivity
{
    /**
     * AppPreferences key holding the time in ms when the back-press interstitial was last closed;
     * checkShowInterstitialBackAd compares it with interval_minutes, and its default of 0 lets the
     * first check pass.
     */
    public static final String SHOW_INTERSTITIALBACK = "show_scratch_interstitialback";
    /**
     * Keys read from the sticky Bundle in onCreate: the card list, the tapped card and that card's
     * reward result.
     */
    public static final String CARD_BEANS = "card_beans";
    public static final String SCRATCHERITEM = "scratcher_item";
    public static final String REWARDITEM = "reward_item";
    /**
     * AppPreferences key counting result dialogs since the refer link was last opened; showRefer
     * compares it with show_refer_count and gotoGPRefer sets it back to 0.
     */
    public static final String SCRATCHER_REFER = "scratcher_refer";
    public static final String SCRATCHER_REFER_COUNT = "scratcher_refer_count";

    private static final String TAG = "ScratcherLog";
    private static final String TAG_2 = "scartch_status";

    @BindView(R.id.viewpager)
    public LuckyViewPager viewPager;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    @BindView(R.id.tv_bottom_left)
    NumberAnimTextView tvBottomLeft;

    @BindView(R.id.tv_bottom_right)
    NumberAnimTextView tvBottomRight;

    @BindView(R.id.ll_left)
    LinearLayout llLeft;

    @BindView(R.id.ll_right)
    LinearLayout llRight;

    @BindView(R.id.mergeCoinView)
    MergeCoinView mCoinView;
    private ScratchResultDialog resultDialog;
    private ArrayList<HomeDataBean.CardDataBean> allCards;
    public HomeDataBean.CardDataBean cardDataBean;
    /**
     * Result of the card now in the pager; each successful postReward response in switchToNext
     * replaces it, and its user_day_card_num and treasure_box_list drive the progress bar.
     */
    public RewardBean rewardBean;
    private ScratcherFragmentAdapter adapter;
    private String beforCashstr;
    private String berforCoin;
    /**
     * Balances copied from the HomeDataManager status observer; the reward dialogs also add their
     * coins to currentCoin locally before animating the counter.
     */
    protected int currentCash;
    protected long currentCoin;
    /**
     * Coins and cash won on the last finished card, set by calculateWinCoinOrCash and used by the
     * result dialog and the analytics in showResult.
     */
    private int coin = 0;
    private int cash = 0;
    /**
     * Snapshot of rewardBean taken in showResult, so the result dialog and the reward decisions
     * keep the finished card's data after switchToNext swaps in the next card's result.
     */
    private RewardBean preRewardBean;
    /**
     * Cards finished in this activity instance only; it drives the interstitial interval and is
     * passed to GameRecommendStrategy.
     */
    private int mCompleteCardCount = 0;
    /**
     * Repeating shake of the box popup's free-get button; it is disposed wherever the popup is
     * hidden, and in onDestroy.
     */
    private Disposable shakeDisposable;

    @BindView(R.id.scratch_progress)
    ScratchProgressView scratchProgressView;

    @BindView(R.id.box_popup)
    RelativeLayout boxPopup;

    @BindView(R.id.box_text)
    TextView boxText;

    @BindView(R.id.box_gif_view)
    ImageView boxGifView;

    @BindView(R.id.box_close)
    ImageView boxClose;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.box_free_get)
    TextView boxFreeGet;

    @BindView(R.id.adBannerContainer)
    RelativeLayout mBannerContainer;

    /**
     * Instance backing the 5000-coin offer; mAdRewarded is set in onAdRewarded and consumed in
     * onAdClosed to decide whether the reward is claimed.
     */
    private AdInstance rewardedVideoAd;
    private boolean mAdRewarded;
    public ScratchoffController mScratchController;

    /**
     * Set when the user asked for the double reward before an ad was ready; onAdShown then plays
     * the ad at once, and the timeout runnable in showDoubleReward clears the flag.
     */
    private boolean mDoubleWaitingLoadAd = false;
    private AdInstance mDoubleRewardAd;
    private boolean mAdDoubleRewarded;
    /**
     * True when the matching rewarded slot has no request in flight and needs loading; cleared
     * when a request starts and set again on failure or close.
     */
    private boolean mAdRewardNeedLoad = true;
    private boolean mAdDoubleRewardNeedLoad = true;
    /**
     * True while a rewarded ad is on screen; every interstitial show path checks both flags and
     * skips showing while either is set.
     */
    private boolean mRewardAdShowing;
    private boolean mDoubleRewardAdShowing;
    private boolean mWaitingLoadIntAd = false;
    private AdInstance mIntAd;
    private CountDownTimer mInterstitialAdCounterDown;
    @BindView(R.id.tv_everyday_progress)
    TextView everydayProgressView;
    private EveryDayMission.MissionItem mMissionItem;

    /**
     * Chooses the server claim dealWithCloseReward makes: 1 claims the 5000-coin bonus, 2 the
     * double reward and 9 a treasure box. immediatelyShowResultDialog may also store 0, 3 or 8,
     * which claim nothing.
     */
    private int rewardAdType = 0;
    private AppConfig.AppList appList = null;
    private AdInstance mIntBackAd;
    private boolean mWaitingLoadBackIntAd = false;
    private RewardAdLoader taskAdLoader;
    /**
     * Index into the sorted treasure_box_list of the box being claimed; -1 means none, and
     * dealWithCloseReward returns early on -1.
     */
    private int boxGetRewardClickPosition = -1;
    /**
     * Lets onResume run the enter-game popup check on the first resume only.
     */
    private boolean isFirst = true;

    /**
     * Exit count cached by checkLoadInterstitialBackAd; checkShowInterstitialBackAd stores it plus
     * one. It stays 0 when the load check returned at its enable test before reading.
     */
    int local_exit_count = 0;

    /**
     * Counts 5000-coin rewards on the current server day, optionally adding one, and reports
     * whether reward_limit is reached. The day is the UTC day-of-year of the saved server time,
     * which is stored in seconds and scaled to ms. Example: stored day 45 with count 2, today 45,
     * increase true, limit 3; the count becomes 3 and the method returns true. On a new day with
     * increase, the day is saved with count 1 and the method returns false without reading the
     * limit.
     */
    public static boolean scratchRewardCountReachLimit(boolean increase)
    {
        Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long serviceTime = AppPreferences.getInstance().getServerTime() * 1000L;
        rightNow.setTimeInMillis(serviceTime);
        int today = rightNow.get(Calendar.DAY_OF_YEAR);
        int curDay = AppPreferences.getInstance().getInt("scratch_reward_day", 0);
        LogUtils.debugTagged("ScratchReward", String.format("today:%d, curday:%d", today, curDay));
        LogUtils.infoTagged("ScratchReward", String.format("localtime:%d, server time:%d",
                System.currentTimeMillis(), serviceTime));
        if (today == curDay) {
            int cur = AppPreferences.getInstance().getInt("scratch_reward_count", 0);
            if (increase) {
                cur++;
                AppPreferences.getInstance().putInt("scratch_reward_count", cur);
            }

            // The limit is read only on the same-day branch; a new day without increase returns
            // false straight away.
            int max = ConfigManager.getInstance().getAppConfig().getScratch().getReward_limit();
            LogUtils.debugTagged("ScratchReward", String.format("cur count:%d, max count:%d", cur, max));
            return cur >= max;
        } else if (increase) {
            AppPreferences.getInstance().putInt("scratch_reward_day", today);
            AppPreferences.getInstance().putInt("scratch_reward_count", 1);
        }

        return false;
    }

    /**
     * Same bookkeeping as scratchRewardCountReachLimit, but for the double reward under its own
     * keys and double_reward_limit; the limit is read before branching so that both log lines can
     * print it.
     */
    public static boolean scratchDoubleRewardCountReachLimit(boolean increase)
    {
        Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long serviceTime = AppPreferences.getInstance().getServerTime() * 1000L;
        rightNow.setTimeInMillis(serviceTime);
        int today = rightNow.get(Calendar.DAY_OF_YEAR);
        int curDay = AppPreferences.getInstance().getInt("scratch_double_reward_day", 0);

        int max = ConfigManager.getInstance().getAppConfig().getScratch().getDouble_reward_limit();
        LogUtils.debugTagged("ScratchReward", String.format(Locale.US, "today:%d, curday:%d", today, curDay));
        if (today == curDay) {
            int cur = AppPreferences.getInstance().getInt("scratch_double_reward_count", 0);
            if (increase) {
                cur++;
                AppPreferences.getInstance().putInt("scratch_double_reward_count", cur);
            }
            LogUtils.debugTagged("ScratchReward", String.format(Locale.US, "cur count:%d, max count:%d",
                    cur, max));
            return cur >= max;
        } else if (increase) {
            AppPreferences.getInstance().putInt("scratch_double_reward_day", today);
            AppPreferences.getInstance().putInt("scratch_double_reward_count", 1);
            LogUtils.debugTagged("ScratchReward", String.format(Locale.US, "cur count:%d, max count:%d",
                    1, max));
        }

        return false;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_new_scratcher_root;
    }

    /**
     * Order matters: the status observer and the server time are set up first, then the sticky
     * Bundle is consumed; with no card the activity finishes before any ad loads or the adapter is
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scratcher);
        AnalyticsTracker.logScreen(this, "ga_pv_scratch");
        AnalyticsTracker.logPageView("ga_pv_scratch");

        setTitleBarConfig();
        initStatus();
        getServerSystemTime();
        // removeStickyEvent both returns and clears the Bundle, so it is handed to this screen
        // only once.
        Bundle bundle = EventBus.getDefault().removeStickyEvent(Bundle.class);
        if (bundle != null) {
            cardDataBean = bundle.getParcelable(SCRATCHERITEM);
            rewardBean = bundle.getParcelable(REWARDITEM);
            allCards = bundle.getParcelableArrayList(CARD_BEANS);
        }
        if (cardDataBean == null) {
            finish();
            return;
        }
        //加载native广告
        boolean isFetch = !ConfigManager.getInstance().getAppConfig().scratchresultad.isEnable() && ConfigManager.getInstance().getAppConfig().scratchresultad.refresh_enter;
        NativeAdLoader.loadNativeAd(null, new AdSize(-1, 250), "result_native", "resultnative_scratch1", isFetch, false);
        //加载banner广告
        loadBannerAd();
        // 加载中插
        loadInterstitialAd();
        //加载激励视频
        loadReward();
        //大成功多倍激励
        loadDoubleRewardAd();
        // 加载退出插页
        loadInterstitialBackAd();

        loadTaskReward();

        initController();
        // The tapped card is moved to index 0 so the pager opens on it, and the pager is then
        // locked so that cards change only through switchToNext.
        int clickPosition = findClickPositionInCardList(allCards, cardDataBean);
        allCards = loopCardList(allCards, clickPosition);
        adapter = new ScratcherFragmentAdapter(getSupportFragmentManager(), allCards);
        viewPager.setAdapter(adapter);
        viewPager.setScrollable(false);

        GameRecommendStrategy.INSTANCE.setSource("Scratcher");

        // A guide_status of 0 shows the guide dialog after layout; the same status later swaps the
        // result dialog for ScratchRewardDialog, and sendGuide sets it to 1.
        if (HomeDataManager.getInstance().getStatus().getGuide_status() == 0) {
            viewPager.post(() -> new Guide2Dialog(this).show());
        }

        // With everyday missions on, the first scratch mission whose status is below 2 is tracked
        // and shown as current/max, for example 3/10; updateMissionProgress advances it later.
        if (HomeDataManager.getInstance().getStatus().getEvery_day_mission() == 1) {
            EveryDayMission.MissionItem item = CollectionUtils.findFirst(HomeDataManager.getInstance().everyDayMission.getList(),
                    it -> "scratch".equals(it.getExtend().getGame_id()) && it.getMission_status() < 2);
            if (item != null) {
                mMissionItem = item;
                everydayProgressView.setText(item.getCurrent_progress() + "/" + item.getMax_progress());
                everydayProgressView.setVisibility(View.VISIBLE);
            }
        }

        AnalyticsTracker.logPlay("scratch_play");
        AppPreferences.getInstance().putInt("scratcher_result", 0);

        initScratchProgress();
    }

    /**
     * Sets up the treasure-box bar with a maximum of 60. A tap reacts only when the position
     * exists in the sorted treasure_box_list and that box has is_receive 2. It then opens the box
     * popup, plays the box GIF once before freezing on the open image, and shows the box's
     * reward_coin as HTML. If building the popup fails, the popup is hidden again and the shake is
     * stopped.
     */
    private void initScratchProgress()
    {
        scratchProgressView.setProgressMax(60);
        scratchProgressView.setItemClickListener((v, position, status) -> {
            if (position < 0) {
                return;
            }
            if (rewardBean.treasure_box_list != null && position < rewardBean.treasure_box_list.size()) {
                if (rewardBean.treasure_box_list.get(position).is_receive == 2) {
                    AnalyticsTracker.logClickEvent("ga_bu_scratchtask_click", String.valueOf(rewardBean.treasure_box_list.get(position).scratch_num));
                    try {
                        GifDrawable gifDrawable = new GifDrawable(getResources(), R.raw.scratch_box);
                        gifDrawable.setLoopCount(1);
                        gifDrawable.addAnimationListener(loopNumber -> {
                            if (loopNumber == 0) {  //在第一圈循环结束设置静态帧
                                boxGifView.setImageResource(R.mipmap.box_open_bg);
                            }
                        });
                        boxGifView.setImageDrawable(gifDrawable);
                        boxClose.setOnClickListener(v2 -> {
                            boxPopup.setVisibility(View.GONE);
                            if (shakeDisposable != null) {
                                shakeDisposable.dispose();
                            }
                        });
                        // Free-get plays the task reward ad; the box is claimed only after that ad
                        // calls back.
                        boxFreeGet.setOnClickListener(v2 -> {
                            AnalyticsTracker.logTap("ga_bu_scratchtask_freeget");
                            showTaskReward(position);
                        });
                        boxPopup.setVisibility(View.VISIBLE);
                        AnalyticsTracker.logTap("ga_pv_scratchtask_result");
                        // The shake repeats every 1000 ms until close, a claim, a back press or
                        // onDestroy disposes it.
                        shakeDisposable = RunnableScheduler.schedulePeriodic(() -> boxFreeGet.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_anim)), 1000);
                        String text = getResources().getString(R.string.scratch_box_text, rewardBean.treasure_box_list.get(position).reward_coin);
                        boxText.setText(Html.fromHtml(text));

                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtils.errorTagged(TAG, "data = " + e.getMessage());
                        boxPopup.setVisibility(View.GONE);
                        if (shakeDisposable != null) {
                            shakeDisposable.dispose();
                        }
                    }
                }
            }
        });
        updateScratchProgress();
    }

    /**
     * Creates the task reward loader once and asks it to load; showTaskReward relies on this
     * having run in onCreate.
     */
    private void loadTaskReward() {
        if (taskAdLoader == null) {
            taskAdLoader = new RewardAdLoader(this, "game_reward", "scratcher_taskreward");
        }
        taskAdLoader.loadAd();
    }

    /**
     * Marks the pending claim as a treasure box so the shared dealWithCloseReward takes the box
     * branch. It then plays the ad, whose callback hides the popup, stops the shake and makes the
     * claim.
     */
    private void showTaskReward(int position) {
        rewardAdType = 9;
        boxGetRewardClickPosition = position;
        taskAdLoader.showRewardAd(() -> {
            boxPopup.setVisibility(View.GONE);
            if (shakeDisposable != null) {
                shakeDisposable.dispose();
            }
            dealWithCloseReward();
        });
    }

    /**
     * Claims whatever the just-closed rewarded ad was for, as chosen by rewardAdType. Type 2 posts
     * the double-reward request for preRewardBean's event, type 1 posts the 5000-coin claim and
     * type 9 claims the box at boxGetRewardClickPosition; other values do nothing. Each success
     * ends in a LuckyWinResultDialog whose dismissal adds the coins to currentCoin and animates
     * the balance.
     */
    private void dealWithCloseReward() {
        if (rewardAdType == 2) {
            final Map<String, Object> map = new WeakHashMap<>();
            map.put("reward_double", 1);
            map.put("record_id", preRewardBean.getEvent_id());
            ApiClient.getApiService()
                    .scratcherDouble(map)
                    .bindLifecycle(this)
                    .onSuccess(response -> {
                        showDoubleRewardResult(response.double_reward, response.reward_remaining_num);
                    })
                    .onError(error -> {
                        LogUtils.error("ScratchReward: reward error:" + error.getCode() + " " + error.getMsg());
                        // On server code 9066 the local double-reward count is pushed to the
                        // configured maximum, so canShowDoubleReward stays false for the rest of
                        // that UTC server day, and the limit toast is shown.
                        if (error.getCode() == 9066) {
                            // 达到次数限位
                            scratchDoubleRewardCountReachLimit(true);
                            int max = ConfigManager.getInstance().getAppConfig().getScratch().getDouble_reward_limit();
                            AppPreferences.getInstance().putInt("scratch_double_reward_count", max);
                            ToastUtils.postShortToast(String.format(Locale.US, getString(R.string.gift_show_limit), max));
                        }
                    }).execute();
        } else if (rewardAdType == 1) {
            final Map<String, Object> map = new WeakHashMap<>();
            map.put("time", "" + System.currentTimeMillis());
            map.put("reward_type", 2);
            ApiClient.getApiService().reWardInt(map)
                    .bindLifecycle(this)
                    .onSuccess(s -> showRewardResult(s.getRewardRemainingCount()))
                    .onError(error -> {
                        LogUtils.error("ScratchReward: reward error:" + error.getCode() + " " + error.getMsg());
                        // On code 9014 the local 5000-coin count is likewise set to reward_limit,
                        // so canShow5000Reward stops offering the bonus for that day.
                        if (error.getCode() == 9014) {
                            // 达到次数限位
                            scratchRewardCountReachLimit(true);
                            int limit = ConfigManager.getInstance().getAppConfig().getScratch().getReward_limit();
                            AppPreferences.getInstance().putInt("scratch_reward_count", limit);
                        }
                    }).execute();
        } else if (rewardAdType == 9) {
            if (boxGetRewardClickPosition == -1) {
                return;
            }
            // Indexes the sorted list, matching the positions that updateScratchProgress gave the
            // progress view.
            RewardBean.TreasureBox treasureBox = rewardBean.treasure_box_list.get(boxGetRewardClickPosition);
            WeakHashMap<String, Object> params = new WeakHashMap<>();
            params.put("scratch_num", treasureBox.scratch_num);
            ApiClient.getApiService().treasureReward(params)
                    .bindLifecycle(this)
                    .onSuccess(res -> {
                        if (isFinishing()) {
                            return;
                        }

                        LuckyWinResultDialog reviewDialog = new LuckyWinResultDialog.Builder(this, "scratch2")
                                .setCoins(String.valueOf(res.reward_coin))
                                .hideDouble()
                                .setDismissCallback(() -> {
                                    if (isFinishing()) {
                                        return;
                                    }

                                    // The balance grows only when the dialog is dismissed. When
                                    // HomeDataManager reports support, the bottom counter animates
                                    // from its shown text to the new total; otherwise the
                                    // merge-coin view animates.
                                    currentCoin += res.reward_coin;
                                    if (HomeDataManager.getInstance().isSupported()) {
                                        String coinStr = tvBottomRight.getText().toString();
                                        if (res.reward_coin > 0) {
                                            tvBottomRight.setDuration(1000);
                                            tvBottomRight.startCoin(CurrencyFormatter.parseNumber(coinStr), currentCoin);
                                        }
                                    } else {
                                        mCoinView.animateCoins(currentCoin);
                                    }

                                    // Setting the box to 3 and redrawing stops it from reacting to
                                    // taps, since the click handler acts only on 2; the pending
                                    // position is then cleared.
                                    treasureBox.is_receive = 3;
                                    updateScratchProgress();

                                    boxGetRewardClickPosition = -1;
                                }).create();
                        reviewDialog.show();
                    })
                    .onError(error -> LogUtils.errorTagged(TAG, "treasure reward error:" + error.getCode() + " " + error.getMsg()))
                    .execute();
        }
    }

    /**
     * Redraws the bar from rewardBean: the progress is the day's card count, and the boxes are
     * sorted in place first so that index i means the same box in the view and in
     * treasure_box_list.
     */
    private void updateScratchProgress()
    {
        scratchProgressView.setProgess(rewardBean.user_day_card_num);
        if (rewardBean.treasure_box_list != null) {
            Collections.sort(rewardBean.treasure_box_list);
            for (int i = 0; i < rewardBean.treasure_box_list.size(); i++) {
                scratchProgressView.updateItem(i, rewardBean.treasure_box_list.get(i).is_receive, rewardBean.treasure_box_list.get(i).scratch_num);
            }
        }
    }

    /**
     * Builds the scratch-off controller with a threshold of 0.65, clear-on-threshold with a fade,
     * and a touch radius of 40; onDestroy resets it.
     */
    private void initController()
    {
        mScratchController = new ScratchoffController(AppGlobals.getApplication())
                .setThreshold(0.65)
                .setFadeOnClear(true)
                .setClearOnThreshold(true)
                .setTouchRadius(AppGlobals.getApplication(), 40);
    }

    /**
     * Moves the tapped card to the front and returns a copy, leaving the other cards in order.
     * Example: [A, B, C, D] with position 2 becomes [C, A, B, D]. The input list is changed in
     * place as well.
     */
    private ArrayList<HomeDataBean.CardDataBean> loopCardList(List<HomeDataBean.CardDataBean> allCards, int clickPosition)
    {
        // 把点击的卡片移到列表首位
        if (clickPosition < allCards.size()) {
            allCards.add(0, allCards.remove(clickPosition));
        }
        return new ArrayList<>(allCards);
    }

    /**
     * Returns the index whose unique_id matches the tapped card, or 0 when none does, in which
     * case the list keeps its order.
     */
    private int findClickPositionInCardList(List<HomeDataBean.CardDataBean> allCards, HomeDataBean.CardDataBean cardDataBean)
    {
        int position = 0;
        for (int i = 0; i < allCards.size(); i++) {
            if (allCards.get(i).getUnique_id() == cardDataBean.getUnique_id()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Starts the shared TimeCounter from the server clock only when it is not already running, and
     * saves the server time that both daily limit checks use to find the current day.
     */
    private void getServerSystemTime()
    {
        if (TimeCounter.getInstance().isRunning()) {
            return;
        }
        ApiClient.getApiService().getServerTime()
                .onSuccess(s -> {
                    TimeCounter.getInstance().start(s.getTime());
                    AppPreferences.getInstance().setServerTime(s.getTime());
                })
                .execute();
    }

    /**
     * The right icon opens the rules dialog; the rule HTML is read on that tap and loaded into a
     * Browser view only if the user opens the official entry. The left icon goes through
     * onBackPressed so that the back-ad logic runs.
     */
    private void setTitleBarConfig()
    {
        titleBar.setRightImage(R.mipmap.ic_scratcher_problem, v -> {
            String document = AssetTextReader.readAssetText("scratcher_rule.html");
            new BaseDialog.BaseDialogBuilder(this)
                    .setTitle(R.string.how_to_win_on_lucky_time)
                    .setMessage(getString(R.string.scratcher_rule1) + "\n" + getString(R.string.scratcher_rule2))
                    .setGravity(Gravity.START)
                    .setConfirmText(R.string.Continue)
                    .setConfirmVisible(true)
                    .setRuleEntryListener(() -> {

                        @SuppressLint("InflateParams")
                        View view = LayoutInflater.from(context).inflate(R.layout.game_rules_layout, null);
                        Browser browser = view.findViewById(R.id.rules_brower);
                        browser.loadDataWithBaseURL("about:blank", document, "text/html", "utf-8", null);

                        new RuleDialog.RuleDialogBuilder(context)
                                .setTitle(R.string.offical_entry)
                                .setCustomView(view)
                                .setCloseVisible(true)
                                .show();
                    })
                    .show();
        });
        titleBar.setLeftImage(R.mipmap.ic_scratcher_back, v -> onBackPressed());
    }

    /**
     * Marks the guide as done locally first, so that later results take the normal dialog path,
     * then reports it to the server with the app version code.
     */
    private void sendGuide()
    {
        HomeDataManager.getInstance().getStatus().setGuide_status(1);

        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("version_code", EventTracker.getVersionCode(AppGlobals.getApplication()));
        ApiClient.getApiService().getGuide(params).bindLifecycle(this).execute();
    }

    /**
     * Shows the result for preRewardBean. It returns early when a result dialog is already open or
     * the activity is finishing, so repeated triggers do not stack dialogs. It adds one to the
     * refer counter and, on a non-win, to the not-win counter. It then shows either the guide
     * reward dialog or a ScratchResultDialog with a chosen reward_type.
     */
    private void immediatelyShowResultDialog()
    {
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        int reward = AppPreferences.getInstance().getInt(SCRATCHER_REFER, 0);
        AppPreferences.getInstance().putInt(SCRATCHER_REFER, reward + 1);
        if (preRewardBean.getWon() != 1) {
            int curReward = AppPreferences.getInstance().getInt("scratch_not_win_count", 0);
            AppPreferences.getInstance().putInt("scratch_not_win_count", curReward + 1);
        }

        // During the guide, the simpler ScratchRewardDialog replaces the normal one; dismissing it
        // moves to the next card and completes the guide.
        if (HomeDataManager.getInstance().getStatus().getGuide_status() == 0) {
            ScratchRewardDialog scratchRewardDialog = new ScratchRewardDialog(this, coin, currentCoin);
            scratchRewardDialog.setOnDismissListener(dialog -> {
                switchToNext(false);
                HomeDataManager.getInstance().setLottoOn(true);
                sendGuide();
            });
            scratchRewardDialog.show();
            return;
        }

        boolean canShow5000Reward = canShow5000Reward();
        // Index values from the dialog: 0 opens invite sharing, 1 plays the 5000-coin ad, 2 the
        // double-reward ad and 8 opens the refer link.
        resultDialog = new ScratchResultDialog(this, new SimpleListener() {
            @Override
            public void onIndexChanged(int index)
            {
                if (isFinishing()) {
                    return;
                }
                if (index == 0) {
                    if (rewardBean != null) {
                        showSharePopWindow();
                    }
                    resultDialog.dismiss();
                } else if (index == 1) {
                    showReward();
                    resultDialog.dismiss();
                } else if (index == 2) {
                    showDoubleReward();
                } else if (index == 8) {
                    gotoGPRefer();
                }
            }

            @Override
            public void onRefresh()
            {
                // Advances first; the mission progress update is posted 500 ms later.
                switchToNext(true);
                post(this::updateMissionProgress, 500);
            }

            // Adds one to the tracked mission, capped at max_progress; reaching the max, for
            // example going from 9/10 to 10/10, opens the mission dialog.
            private void updateMissionProgress()
            {
                if (mMissionItem != null && mMissionItem.getCurrent_progress() < mMissionItem.getMax_progress()) {
                    mMissionItem.setCurrent_progress(mMissionItem.getCurrent_progress() + 1);
                    everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/" + mMissionItem.getMax_progress());
                    if (mMissionItem.getCurrent_progress() == mMissionItem.getMax_progress()) {
                        EverydayMissionDialog.show(ScratcherNewActivity.this, mMissionItem);
                    }
                }
            }
        });
        // A used rewarded instance is marked for reloading, and a load starts only when the
        // 5000-coin offer does not already qualify.
        if (rewardedVideoAd != null && rewardedVideoAd.isUsed()) {
            mAdRewardNeedLoad = true;
        }

        if (!canShow5000Reward && mAdRewardNeedLoad) {
            loadReward();
        }
        if (mAdDoubleRewardNeedLoad) {
            loadDoubleRewardAd();
        }

        // For a non-win, reward_type is 1 when the 5000-coin offer qualifies, which also restarts
        // the not-win counter at 0. Otherwise it is 2 when the double reward is enabled and under
        // its limit, else 3, raised to 8 when a refer app is available. A win keeps 0. Example:
        // the fourth counted non-win, with an ad ready and coins above the minimum, gives 1.
        int reward_type = 0;
        if (preRewardBean != null) {
            if (preRewardBean.getWon() != 1) {
                if (canShow5000Reward()) {
                    AppPreferences.getInstance().putInt("scratch_not_win_count", 0);
                    reward_type = 1;
                } else if (canShowDoubleReward()) {
                    reward_type = 2;
                } else {
                    reward_type = 3;
                }
            }
            if (resultDialog != null) {
                if (reward_type == 2) {
                    AnalyticsTracker.logTap("scratcher_double_show");
                }
                if (reward_type == 3 && showRefer()) {
                    reward_type = 8;
                }
                resultDialog.showResult(coin, cash, reward_type);
            }
            // Stored so that the rewarded ad closed later knows which claim to make.
            rewardAdType = reward_type;
        }
    }

    /**
     * Opens the refer app found by showRefer and restarts the refer counter; without a found app
     * it does nothing.
     */
    private void gotoGPRefer() {
        if (appList != null && !StringUtils.isEmpty(appList.url)) {
            ReferViewHelper.openReferLink(context, appList.url, "scratchpagebanner");
            AppPreferences.getInstance().putInt(SCRATCHER_REFER, 0);
        }
    }

    /**
     * Offers a refer only when the config enables it and the counter has reached show_refer_count;
     * for example, a step of 5 with a counter of 5 qualifies. The app found is cached in appList
     * for gotoGPRefer.
     */
    private boolean showRefer() {
        boolean isShow = ConfigManager.getInstance().getAppConfig().getScratch().isShow_refer();
        int step = ConfigManager.getInstance().getAppConfig().getScratch().getShow_refer_count();
        int reward = AppPreferences.getInstance().getInt(SCRATCHER_REFER, 0);    // 抓刮卡次数统计
        if (!isShow || reward < step) {
            return false;
        }

        appList = ReferViewHelper.findAvailableRefer(context, 4);
        return appList != null;
    }

    /**
     * Requests the 5000-coin rewarded ad on the game_reward placement, only while not finishing
     * and while the balance exceeds the gift minimum. The instance passed to onAdShown is kept for
     * showReward. The reward is claimed in onAdClosed only if onAdRewarded fired first, and
     * closing reloads at once.
     */
    private void loadReward()
    {
        if (isFinishing()) {
            return;
        }
        if (!matchNeedCoin()) {
            return;
        }
        mAdRewardNeedLoad = false;
        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                super.onAdRequested(adUnit);
                LogUtils.debugTagged(TAG, "loadRewardAdgame_reward");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_request_scratchreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdInstance ad, boolean fromCache)
            {
                rewardedVideoAd = ad;
                LogUtils.debugTagged(TAG, "onAdLoadedgame_reward");
                dismissProgress();
                if (!fromCache) {
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_fill_scratchreward", ad.getPlatform(), ad.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdCompletedgame_reward");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_playvideofinished_scratchreward", adUnit.platform, adUnit.ad_id);
                if (isFinishing()) {
                    return;
                }
                LogUtils.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdRewardedgame_reward");
                if (isFinishing()) {
                    return;
                }
                mAdRewarded = true;
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_reward_scratchreward", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdClickedgame_reward");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_click_scratchreward", adUnit.platform, adUnit.ad_id);

            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdImpressiongame_reward");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_impression_scratchreward", adUnit.platform, adUnit.ad_id);
                // An impression here, in the double-reward slot or in the mid-game interstitial
                // restarts the cards-since-last-ad counter.
                resetEach10TimesToZero();
            }

            @Override
            public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onErrorgame_reward");
                mAdRewardNeedLoad = true;
                AnalyticsTracker.logAdFailEvent("ga_pv_scratch", "ga_ad_fail_scratchreward", adUnit.platform, adUnit.ad_id, failure.code, failure.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdClosedgame_reward");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_close_scratchreward", adUnit.platform, adUnit.ad_id);
                mRewardAdShowing = false;
                // The reward flag is consumed here rather than in onAdRewarded, so the claim and
                // its result dialog come after the ad has gone.
                if (mAdRewarded) {
                    mAdRewarded = false;
                    dealWithCloseReward();
                }
                mAdRewardNeedLoad = true;
                if (!isFinishing()) {
                    loadReward();
                }
            }
        });
    }

    /**
     * Same pattern for the double reward, on the same game_reward placement but with its own
     * fields; it is skipped when the config hides the double option.
     */
    private void loadDoubleRewardAd()
    {
        if (isFinishing()) {
            return;
        }

        if (!ConfigManager.getInstance().getAppConfig().getScratch().getShowDouble()) {
            return;
        }
        mAdDoubleRewardNeedLoad = false;
        AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                super.onAdRequested(adUnit);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_request_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdInstance ad, boolean fromCache)
            {
                mDoubleRewardAd = ad;
                dismissProgress();
                // The ad is shown here only when showDoubleReward found none ready and its timeout
                // has not yet cleared the waiting flag; it dismisses the result dialog first.
                if (!isFinishing() && mDoubleWaitingLoadAd) {
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                    ad.show(ScratcherNewActivity.this);
                    mDoubleWaitingLoadAd = false;
                    AnalyticsTracker.logAdShowEvent("", "ga_ad_show_scratcherdouble", ad.getPlatform(), ad.getAdId(), fromCache);
                    EventTracker.recordShow("scratcher_doublereward");
                }
                if (!fromCache) {
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_fill_scratcherdouble", ad.getPlatform(), ad.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdCompleted");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_playvideofinished_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdRewarded");
                if (isFinishing()) {
                    return;
                }
                mAdDoubleRewarded = true;
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_reward_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdClicked");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_click_scratcherdouble", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdImpression");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_impression_scratcherdouble", adUnit.platform, adUnit.ad_id);
                resetEach10TimesToZero();
            }

            @Override
            public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onError");
                mAdDoubleRewardNeedLoad = true;
                AnalyticsTracker.logAdFailEvent("ga_pv_scratch", "ga_ad_fail_scratcherdouble", adUnit.platform, adUnit.ad_id, failure.code, failure.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "onAdClosed");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_close_scratcherdouble", adUnit.platform, adUnit.ad_id);
                mDoubleRewardAdShowing = false;
                if (mAdDoubleRewarded) {
                    mAdDoubleRewarded = false;
                    dealWithCloseReward();
                }
                mAdDoubleRewardNeedLoad = true;
                if (!isFinishing()) {
                    loadDoubleRewardAd();
                }
            }
        });
    }

    /**
     * Runs after the server accepts the 5000-coin claim. It logs the claim and counts one use
     * toward today's limit even if the activity is finishing, then shows a fixed 5000-coin dialog;
     * dismissing it adds 5000 to currentCoin and animates the balance. count is only logged.
     */
    private void showRewardResult(int count)
    {
        // log
        AnalyticsTracker.logValueEvent("ga_coins_add", String.valueOf(5), String.valueOf(5000));
        AnalyticsTracker.logEvent("ga_pv_scratch", "ga_task_get5000");
        LogUtils.info("ScratchReward: remaining count " + count);
        scratchRewardCountReachLimit(true);
        if (isFinishing()) {
            return;
        }
        LuckyWinResultDialog reviewDialog = new LuckyWinResultDialog.Builder(this, "get5k")
                .setCoins(String.valueOf(5000))
                .hideDouble()
                .setDismissCallback(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    currentCoin = currentCoin + 5000;
                    if (HomeDataManager.getInstance().isSupported()) {
                        String coinStr = tvBottomRight.getText().toString();
                        tvBottomRight.setDuration(1000);
                        tvBottomRight.startCoin(CurrencyFormatter.parseNumber(coinStr), currentCoin);
                    } else {
                        mCoinView.animateCoins(currentCoin);
                    }
                }).create();
        reviewDialog.show();
    }

    /**
     * Double-reward counterpart: it counts toward the double limit and adds the server's
     * double_reward on dismissal, and the bottom counter animates only for a positive amount.
     */
    private void showDoubleRewardResult(int double_reward, int count)
    {
        // log
        AnalyticsTracker.logValueEvent("ga_coins_add", String.valueOf(6), String.valueOf(double_reward));
        AnalyticsTracker.logEvent("ga_pv_scratch", "ga_task_scratchdouble");
        LogUtils.info("ScratchReward: DOUBLE remaining count " + count);
        scratchDoubleRewardCountReachLimit(true);
        if (isFinishing()) {
            return;
        }

        LuckyWinResultDialog reviewDialog = new LuckyWinResultDialog.Builder(this, "scratch2")
                .setCoins(String.valueOf(double_reward))
                .hideDouble()
                .setDismissCallback(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    currentCoin = currentCoin + double_reward;
                    if (HomeDataManager.getInstance().isSupported()) {
                        String coinStr = tvBottomRight.getText().toString();
                        if (double_reward > 0) {
                            tvBottomRight.setDuration(1000);
                            tvBottomRight.startCoin(CurrencyFormatter.parseNumber(coinStr), currentCoin);
                        }
                    } else {
                        mCoinView.animateCoins(currentCoin);
                    }
                }).create();
        reviewDialog.show();
    }

    /**
     * Plays the 5000-coin ad only if one is loaded and unused; otherwise nothing happens beyond
     * the tracking calls above.
     */
    private void showReward()
    {
        AnalyticsTracker.logEvent("ga_pv_scratch", "ga_bu_notmatch3_get5000_click");
        EventTracker.recordRequest("scratcher_reward");
        LogUtils.debugTagged(TAG, "show reward ad");
        if (null != rewardedVideoAd && !rewardedVideoAd.isUsed()) {
            if (!isFinishing()) {
                mRewardAdShowing = true;
                rewardedVideoAd.show(this);
                AnalyticsTracker.logAdShowEvent("ga_pv_HomePage", "ga_ad_show_scratchreward", rewardedVideoAd.getPlatform(), rewardedVideoAd.getAdId(), true);
                EventTracker.recordShow("scratcher_reward");
            }
        }
    }

    /**
     * Plays the double-reward ad if one is ready. Otherwise it sets the waiting flag, shows a
     * progress message and reloads; after adshow_timeout_ms the posted runnable hides the progress
     * and, if the ad has still not appeared, shows a failure toast. Example: with a 5000 ms
     * timeout, a fill after 2000 ms plays at once, while a fill after 6000 ms is only stored.
     */
    private void showDoubleReward()
    {
        AnalyticsTracker.logEvent("ga_pv_scratch", "ga_bu_scratcher_double_click");
        EventTracker.recordRequest("scratcher_doublereward");
        LogUtils.debugTagged(TAG, "show reward ad");
        if (null != mDoubleRewardAd && !mDoubleRewardAd.isUsed()) {
            if (!isFinishing()) {
                mDoubleRewardAdShowing = true;
                mDoubleRewardAd.show(this);
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                AnalyticsTracker.logAdShowEvent("ga_pv_HomePage", "ga_ad_show_scratcherdouble", mDoubleRewardAd.getPlatform(), mDoubleRewardAd.getAdId(), true);
                EventTracker.recordShow("scratcher_doublereward");
            }
        } else {
            LogUtils.info("reload reward ad");
            mDoubleWaitingLoadAd = true;
            LogUtils.debugTagged(TAG, "data2");
            showProgress(R.string.ad_load_message);
            loadDoubleRewardAd();
            long timeout = ConfigManager.getInstance().getAppConfig().getAdshow_timeout_ms();
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    if (mDoubleWaitingLoadAd) {
                        ToastUtils.showShortToast(R.string.loads_ad_fail);
                    }
                    mDoubleWaitingLoadAd = false;
                }
            }, timeout);
        }
    }

    /**
     * All of these must hold: the finished card was not won, the balance exceeds the gift minimum,
     * at least 4 non-wins were counted since the last offer, today's limit is not reached (checked
     * without counting), and a loaded, unused ad exists.
     */
    private boolean canShow5000Reward()
    {
        int curReward = AppPreferences.getInstance().getInt("scratch_not_win_count", 0);

        return preRewardBean.getWon()!=1 && matchNeedCoin() && curReward >= 4 && !scratchRewardCountReachLimit(false) &&
                (rewardedVideoAd != null && !rewardedVideoAd.isUsed());
    }

    /**
     * Needs only today's count under the limit and the config switch on; no loaded ad is required,
     * since showDoubleReward can wait for one.
     */
    private boolean canShowDoubleReward()
    {
        return !scratchDoubleRewardCountReachLimit(false) &&
                ConfigManager.getInstance().getAppConfig().getScratch().getShowDouble();
    }

    /**
     * The comparison is strict, so with need_icons_min 1000 a balance of exactly 1000 fails.
     */
    private boolean matchNeedCoin()
    {
        int need_icons_min = ConfigManager.getInstance().getAppConfig().gift.need_icons_min;
        return currentCoin > need_icons_min;
    }

    /**
     * Advances to the card after the current pager page. With none left (five cards on page 4
     * gives 5, which is past the end, so -1), it clears cardDataBean, flags HomeDataManager as
     * loaded and moves to index allCards.size(). Otherwise it posts the next card's ids to
     * postReward. Only on success does it store the response as rewardBean, redraw the bar, move
     * the pager and check the interstitial; on error the pager stays put.
     */
    private void switchToNext(boolean animated)
    {
        int allCardSize = allCards.size();
        int nextCard = getNextCard(viewPager.getCurrentItem());
        if (allCards.size() != allCardSize) {
            adapter.notifyDataSetChanged();
        }
        if (nextCard == -1) {   // 找不到下一张卡片了
            cardDataBean = null;
            LogUtils.debugTagged(TAG_2, "scatch next position:(-1) can not find next card");
            HomeDataManager.getInstance().setLoaded(true);
            viewPager.setCurrentItem(allCards.size(), animated);
        } else {

            cardDataBean = allCards.get(nextCard);
            LogUtils.debugTagged(TAG_2, "scatch start get next card uniqueId: " + cardDataBean.getUnique_id());
            final WeakHashMap<String, Object> map = new WeakHashMap<>();
            map.put("card_id", cardDataBean.getCard_id());
            map.put("ts", cardDataBean.getCard_generate_ts());
            map.put("ui_id", cardDataBean.getUi_id());
            map.put("unique_id", cardDataBean.getUnique_id());
            ApiClient.getApiService()
                    .postReward(map)
                    .bindLifecycle(this)
                    .onSuccess(s -> {
                        if (isFinishing()) {
                            return;
                        }
                        LogUtils.debugTagged(TAG_2, "scatch start get next card suceesed uniqueId: " + cardDataBean.getUnique_id() + " switch next card");

                        rewardBean = s;
                        updateScratchProgress();
                        viewPager.setCurrentItem(nextCard, animated);
                        checkShowInterstitialAd();
                    })
                    .onError(error -> {
                        LogUtils.errorTagged(TAG_2, "scatch start get next card error uniqueId: " + cardDataBean.getUnique_id() + " can not switch next card");
                    })
                    .execute();
        }
    }

    /**
     * Returns currentCard + 1, or -1 when that runs past the end of the list.
     */
    private int getNextCard(int currentCard)
    {
        int nextCard = (currentCard + 1);
        if (nextCard >= allCards.size()) {
            nextCard = -1;
        }
        return nextCard;
    }

    private void showSharePopWindow()
    {
        InviteFriendDialog dialog = new InviteFriendDialog(this);
        dialog.show();
    }

    /**
     * On each status update it overwrites currentCoin and currentCash and writes formatted values
     * into the bottom counters, with cash divided by basePrice. It shows either those counters or
     * the merge-coin view, depending on isSupported.
     */
    private void initStatus()
    {
        HomeDataManager.getInstance().observeStatus(this, data -> {
            currentCoin = data.getCoin();
            currentCash = data.getCash();
            beforCashstr = CurrencyFormatter.formatCurrency(data.getCash() / ConfigConstants.RewardConstants.basePrice);
            berforCoin = CurrencyFormatter.formatNumber(currentCoin);
            tvBottomLeft.setText(beforCashstr);
            tvBottomRight.setText(berforCoin);
            if (HomeDataManager.getInstance().isSupported()) {
                mCoinView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_bottom.setVisibility(View.INVISIBLE);
                mCoinView.setVisibility(View.VISIBLE);
                mCoinView.animateCoins(currentCoin);
            }
        });
    }

    /**
     * Animates from the numbers now shown to currentCoin and to currentCash divided by basePrice;
     * the cash counter animates only when the last card paid cash.
     */
    private void refreshCashAndCoin()
    {
        if (HomeDataManager.getInstance().isSupported()) {
            String coinStr = tvBottomRight.getText().toString();
            tvBottomRight.setDuration(1000);
            tvBottomRight.startCoin(CurrencyFormatter.parseNumber(coinStr), currentCoin);

            String cashStr = tvBottomLeft.getText().toString();
            if (cash > 0) {
                tvBottomLeft.setDuration(1000);
                tvBottomLeft.startCash(CurrencyFormatter.parseCurrency(cashStr), currentCash / ConfigConstants.RewardConstants.basePrice);
            }
        } else {
            mCoinView.animateCoins(currentCoin);
        }
    }

    /**
     * A won card pays reward_coin_num plus the bonus, together with reward_cash_num; any other
     * card pays only the bonus. Example: a win with 200 coins and a bonus of 50 gives coin 250. A
     * null result leaves the previous values.
     */
    private void calculateWinCoinOrCash(RewardBean result)
    {
        if (result != null) {
            coin = 0;
            cash = 0;
            if (result.getWon() == 1) { //中奖
                coin = result.getReward_coin_num() + result.getBouns();
                cash = result.getReward_cash_num();
            } else {
                coin = result.getBouns();
            }
        }
    }

    /**
     * Runs when a card is finished. Counting comes first, then rewardBean is snapshotted into
     * preRewardBean before anything can replace it. The dialog follows one second later, with the
     * wow sound only for a win, and coin and cash analytics are logged only for positive amounts.
     */
    public void showResult()
    {
        addScratchCount();

        SoundManager.getInstance().play("voice_win.mp3");
        preRewardBean = rewardBean;
        calculateWinCoinOrCash(preRewardBean);
        refreshCashAndCoin();
        post(() -> {
            immediatelyShowResultDialog();
            if (preRewardBean.getWon() == 1) {
                SoundManager.getInstance().play("voice_wow.mp3");
            }
        }, 1000);
        if (coin > 0) {
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("way", String.valueOf(2));
            params.put("value", String.valueOf(coin));
            params.put("scractherid", String.valueOf(cardDataBean.getCard_id()));
            AnalyticsTracker.logMapEvent("ga_coins_add", params);
        }
        if (cash > 0) {
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("way", String.valueOf(2));
            params.put("value", String.valueOf(cash));
            params.put("scractherid", String.valueOf(cardDataBean.getCard_id()));
            AnalyticsTracker.logMapEvent("ga_cash_add", params);
        }
    }

    /**
     * Loads the banner for scratcher_bigbanner; on failure a refer view fills the container
     * instead. A shown banner view is detached from any earlier parent before it is added, because
     * a View can have only one parent.
     */
    private void loadBannerAd()
    {
        EventTracker.recordRequest("scratch_banner");
        AdManager.getInstance().loadBannerPlacement("scratcher_bigbanner", AdSize.FLUID, new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "ad onAdRequested " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_request_scratchbanner", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.errorTagged(TAG, "ad onError " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                AnalyticsTracker.logAdFailEvent("ga_pv_scratch", "ga_ad_fail_scratchbanner", adUnit.platform, adUnit.ad_id, failure.code, failure.message);
                if (!isFinishing()) {
                    ReferViewHelper.showReferView(mBannerContainer, 0, "scratchbanner");
                }
            }

            @Override
            public void onAdShown(AdInstance ad, boolean fromCache)
            {
                LogUtils.debugTagged(TAG, "ad onAdLoaded " + ad.getPlatform() + " id:" + ad.getAdId());
                if (!fromCache) {
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_fill_scratchbanner", ad.getPlatform(), ad.getAdId());
                }
                // 从原父容器中移除
                View child = ad.getView();
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                // The container is emptied first, so a reloaded banner or an earlier refer view
                // does not pile up.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(ad.getView());
                    mBannerContainer.requestDisallowInterceptTouchEvent(false);
                    AnalyticsTracker.logAdShowEvent("ga_pv_scratch", "ga_ad_show_scratchbanner", ad.getPlatform(), ad.getAdId(), fromCache);
                    EventTracker.recordShow("scratch_banner");
                }
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "ad onAdClicked " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_click_scratchbanner", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "ad onAdImpression " + adUnit.platform + " ad type: " + adUnit.type + " platform:" + adUnit.platform);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_impression_scratchbanner", adUnit.platform, adUnit.ad_id);
            }
        }, true);
    }

    /**
     * Loads the mid-game interstitial and reloads it after every close. onAdShown stores the
     * instance and shows it at once when showInt is waiting for it and no rewarded ad is on
     * screen.
     */
    private void loadInterstitialAd()
    {
        AdManager.getInstance().loadPlacement("scratcher_int", new AdListener() {

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit)
            {

                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_request_scratchint", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.errorTagged(TAG, "loadInterstitialAd error :" + failure.code);
                AnalyticsTracker.logAdFailEvent("ga_pv_scratch", "ga_ad_fail_scratchint", adUnit.platform, adUnit.ad_id, failure.code, failure.message);
            }

            @Override
            public void onAdShown(AdInstance ad, boolean fromCache)
            {
                mIntAd = ad;
                if (!isFinishing() && mWaitingLoadIntAd && !mRewardAdShowing && !mDoubleRewardAdShowing) {
                    ad.show(ScratcherNewActivity.this);
                    mWaitingLoadIntAd = false;
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_show_scratchint", ad.getPlatform(), ad.getAdId());
                    EventTracker.recordShow("scratcher_int");
                }
                if (!fromCache) {
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_fill_scratchint", ad.getPlatform(), ad.getAdId());
                }
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "loadInterstitialAd onAdClicked");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_click_scratchint", adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                loadInterstitialAd();
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_close_scratchint", adUnit.platform, adUnit.ad_id);
                LogUtils.debugTagged(TAG, "loadInterstitialAd onAdClosed");
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                resetEach10TimesToZero();
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_impression_scratchint", adUnit.platform, adUnit.ad_id);
                LogUtils.debugTagged(TAG, "loadInterstitialAd onAdImpression");
            }
        });

    }

    /**
     * Decides after each successful card switch whether to show the interstitial. Nothing shows
     * until the lifetime Scratch_Count exceeds before_hide_count; after that it shows on every
     * (interval + 1)th card of this session. Example: with before_hide_count 3, interval 2 and
     * Scratch_Count 4, it shows at session cards 3, 6 and 9. Returns whether showInt was called.
     */
    private boolean checkShowInterstitialAd()
    {
        int scratch1 = AppPreferences.getInstance().getInt("Scratch_Count", 0);
        LogUtils.debugTagged(TAG, "scratch count " + mCompleteCardCount + " sharedCount is " + scratch1);

        boolean isIntAd = ConfigManager.getInstance().getAppConfig().getScratch().isShow_int_ad();
        LogUtils.debugTagged(TAG, "scratch int ad show flag  " + isIntAd);
        if (isIntAd) {//开关开着
            int before_hide_count = ConfigManager.getInstance().getAppConfig().getScratch().getBefore_hide_count();
            LogUtils.debugTagged(TAG, "scratch int ad before " + before_hide_count + " times not show");
            int showInterval = ConfigManager.getInstance().getAppConfig().getScratch().getShow_int_ad_interval();
            LogUtils.debugTagged(TAG, "scratch int ad Interval " + showInterval);
            if (scratch1 <= before_hide_count) {//count大于before_hide_count的时候，才开始展示
                return false;//需要跳过，
            }
            boolean shouldShowInt = mCompleteCardCount > 0 && (mCompleteCardCount % (showInterval + 1) == 0);
            if (shouldShowInt) {
                LogUtils.debugTagged(TAG, "should show int ad and count " + mCompleteCardCount);
                showInt();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a ready interstitial; otherwise it marks one as awaited, reloads and shows progress.
     * After the scratch show_timeout_ms, the runnable hides the progress and stops waiting, with
     * no message.
     */
    private void showInt()
    {
        LogUtils.debugTagged(TAG, "show scratch int ad");
        EventTracker.recordRequest("scratcher_int");

        if (null != mIntAd && !mIntAd.isUsed() && !mRewardAdShowing && !mDoubleRewardAdShowing) {
            if (!isFinishing()) {
                mIntAd.show(this);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_show_scratchint", mIntAd.getPlatform(), mIntAd.getAdId());
                EventTracker.recordShow("scratcher_int");
            }
        } else {
            LogUtils.infoTagged(TAG, "reload int ad");
            mWaitingLoadIntAd = true;
            loadInterstitialAd();
            LogUtils.debugTagged(TAG, "data1");
            showProgress(R.string.ad_load_message);
            int timeout = ConfigManager.getInstance().getAppConfig().getScratch().getShow_timeout_ms();
            LogUtils.infoTagged(TAG, "show timeout:" + timeout);
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    mWaitingLoadIntAd = false;
                    LogUtils.infoTagged(TAG, "show timeout, ignore ad");
                }
            }, timeout);
        }
    }

    /**
     * Loads the back-press interstitial only when checkLoadInterstitialBackAd allows it. On close
     * it reloads, records the close time and resets the exit counter to 0.
     */
    private void loadInterstitialBackAd()
    {
        //开关没开，不加载
        if (!checkLoadInterstitialBackAd()) {
            return;
        }
        AdManager.getInstance().loadPlacement("interstitialback_int", new AdListener() {

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_request_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.errorTagged(TAG, "loadInterstitialbackAd error :" + failure.code);
                AnalyticsTracker.logAdFailEvent("ga_pv_scratch", "ga_ad_fail_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), adUnit.platform, adUnit.ad_id, failure.code, failure.message);
            }

            @Override
            public void onAdShown(AdInstance ad, boolean fromCache)
            {
                mIntBackAd = ad;
                if (!isFinishing() && mWaitingLoadBackIntAd && !mRewardAdShowing && !mDoubleRewardAdShowing) {
                    ad.show(ScratcherNewActivity.this);
                    mWaitingLoadBackIntAd = false;
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_show_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), ad.getPlatform(), ad.getAdId());
                }
                if (!fromCache) {
                    AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_fill_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), ad.getPlatform(), ad.getAdId());
                }
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdClicked");
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_click_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                // The reload runs its check before the counter is zeroed below, so it reads the
                // count as it stood before this close.
                loadInterstitialBackAd();
                AppPreferences.getInstance().putLong(SHOW_INTERSTITIALBACK, System.currentTimeMillis());
                // count清零
                AppPreferences.getInstance().putInt(BackGameType.SCRATCH.getFlagName() + "exit_count", 0);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_close_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), adUnit.platform, adUnit.ad_id);
                LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdClosed");
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit)
            {
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_impression_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), adUnit.platform, adUnit.ad_id);
                LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdImpression");
            }
        });
    }

    /**
     * Allows loading when the scratch config is enabled, show_hour hours have passed since
     * EventTracker's last show time, and the stored exit count permits it. The count always
     * permits it when interval_count is at most 1 or no count is stored (-1), and otherwise once
     * it reaches interval_count - 1. Example: with interval_count 3, loading happens at counts -1
     * and from 2 upward, but not at 0 or 1. The count is also cached in local_exit_count.
     */
    private boolean checkLoadInterstitialBackAd()
    {
        //没配置也不加载
        if (!ConfigManager.getInstance().getAppConfig().getScratch().isEnable()) {
            return false;
        }

        boolean isEnable = false;
        boolean showable = System.currentTimeMillis() - EventTracker.getLastShowTime() >= TimeUtils.hoursToMillis(ConfigManager.getInstance().getAppConfig().getScratch().getShow_hour());
        if (showable) {//时间开关打开了
            isEnable = true;
        }
        LogUtils.debugTagged(TAG, "data=checkLoadInterstitialBackAd" + isEnable);
        int totalCount = ConfigManager.getInstance().getAppConfig().getScratch().getInterval_count();
        int count = AppPreferences.getInstance().getInt(BackGameType.SCRATCH.getFlagName() + "exit_count", -1);
        local_exit_count = count;
        if (totalCount <= 1 || count >= totalCount - 1 || count <= -1) { //如果累加次数大于totlaCount或者=-1的时候，才加载，否则不加载
            return isEnable;
        }
        return false;
    }

    /**
     * Called on each back press; it first stores the cached exit count plus one, starting at 1
     * when none was read. It then requires at least one card since the last ad impression
     * (Scratch_Count_Times not 0), the config enabled, show_hour passed, and interval_minutes
     * passed since the last back ad closed. When interval_count exceeds 1, the cached count must
     * also be at least interval_count or be -1. Example: interval_count 3 with a cached 2 blocks
     * and stores 3, so the next visit may show.
     */
    private boolean checkShowInterstitialBackAd()
    {
        if (local_exit_count == -1) {
            AppPreferences.getInstance().putInt(BackGameType.SCRATCH.getFlagName() + "exit_count", 1);
        } else {
            AppPreferences.getInstance().putInt(BackGameType.SCRATCH.getFlagName() + "exit_count", local_exit_count + 1);
        }
        //首先判断有没有抓过卡，没有，return false
        int scratch1 = AppPreferences.getInstance().getInt("Scratch_Count_Times", 0);
        LogUtils.debugTagged(TAG, " scratchCount is " + scratch1);
        if (scratch1 == 0) {
            return false;
        }

        //其次判断是否配置过，没有，return false
        if (!ConfigManager.getInstance().getAppConfig().getScratch().isEnable()) {
            return false;
        }

        boolean isEnable = false;
        boolean showable = System.currentTimeMillis() - EventTracker.getLastShowTime() >= TimeUtils.hoursToMillis(ConfigManager.getInstance().getAppConfig().getScratch().getShow_hour());
        if (showable) {//时间开关打开了
            isEnable = true;
        }

        if (!isEnable) {
            return isEnable;
        }

        //判断距离上次展示是否满足间隔时间
        long curTime = System.currentTimeMillis();
        long oldTime = AppPreferences.getInstance().getLong(SHOW_INTERSTITIALBACK, 0);
        if (curTime - oldTime >= TimeUtils.minutesToMillis(ConfigManager.getInstance().getAppConfig().getScratch().getInterval_minutes())) {
            isEnable = true;
        } else {
            isEnable = false;
        }

        int totalCount = ConfigManager.getInstance().getAppConfig().getScratch().getInterval_count();
        //如果累加次数<totalCount的时候， 就不进行展示，否则，进行展示
        if (totalCount > 1 && local_exit_count < totalCount && local_exit_count > -1) {
            isEnable = false;
        }

        return isEnable;
    }

    /**
     * Same ready-or-wait pattern as showInt, for the back interstitial; because the caller
     * finishes right afterwards, the isFinishing check in onAdShown keeps a late fill from being
     * shown.
     */
    private void showBackInt()
    {
        LogUtils.debugTagged(TAG, "show scratch int ad");
        if (null != mIntBackAd && !mIntBackAd.isUsed() && !mRewardAdShowing && !mDoubleRewardAdShowing) {
            if (!isFinishing()) {
                mIntBackAd.show(this);
                AnalyticsTracker.logAdEvent("ga_pv_scratch", "ga_ad_show_interstitialback_int" + BackGameType.SCRATCH.getFlagName(), mIntBackAd.getPlatform(), mIntBackAd.getAdId());
            }
        } else {
            LogUtils.infoTagged(TAG, "reload int ad");
            mWaitingLoadBackIntAd = true;
            loadInterstitialBackAd();
            LogUtils.debugTagged(TAG, "data1");
            showProgress(R.string.ad_load_message);
            int timeout = ConfigManager.getInstance().getAppConfig().getScratch().getShow_timeout_ms();
            LogUtils.infoTagged(TAG, "show timeout:" + timeout);
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    mWaitingLoadBackIntAd = false;
                    LogUtils.infoTagged(TAG, "show timeout, ignore ad");
                }
            }, timeout);
        }
    }

    private boolean checkIfReLoadBanner()
    {
        LogUtils.debugTagged(TAG, "check reload banner card count: " + mCompleteCardCount);
        int show_interval = ConfigManager.getInstance().getAppConfig().getScratch().getLoad_banner_ad_interval();
        return mCompleteCardCount > 0 && (mCompleteCardCount % (show_interval + 1) == 0);
    }

    /**
     * Counts a finished card three ways: for this session (mCompleteCardCount), for the lifetime
     * (Scratch_Count, used by the interstitial gate) and since the last ad impression
     * (Scratch_Count_Times, through addEachTime).
     */
    private void addScratchCount()
    {
        mCompleteCardCount++;
        int shraed = AppPreferences.getInstance().getInt("Scratch_Count", 0);
        shraed++;
        AppPreferences.getInstance().putInt("Scratch_Count", shraed);
        addEachTime();
        GameRecommendStrategy.INSTANCE.setScratcherCount(mCompleteCardCount);
    }

    /**
     * Runs on ad impressions: it zeroes the cards-since-last-ad counter, restamps its start time
     * and reports status 0 to the server counter.
     */
    private void resetEach10TimesToZero()
    {
        //重置10次抓卡的次数，以及最终时间
        AppPreferences.getInstance().putInt("Scratch_Count_Times", 0);
        AppPreferences.getInstance().putLong("Scratch_Card_Time", System.currentTimeMillis());
        notifyServerZero(0);    //重置
    }

    /**
     * The start time is stamped only when the counter leaves 0, so Scratch_Card_Time marks the
     * first card after the last reset.
     */
    private void addEachTime()
    {
        //10次抓卡计时
        int timesCount = AppPreferences.getInstance().getInt("Scratch_Count_Times", 0);
        if (timesCount == 0) {
            AppPreferences.getInstance().putLong("Scratch_Card_Time", System.currentTimeMillis());
        }

        timesCount++;
        AppPreferences.getInstance().putInt("Scratch_Count_Times", timesCount);
    }

    private void report10Times()
    {
        if (AppPreferences.getInstance().getToken() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getToken().getUser_id())) {
            AnalyticsTracker.logCountEvent("ga_10timesnoads_show", AppPreferences.getInstance().getToken().getUser_id());
        } else {
            AnalyticsTracker.logCountEvent("ga_10timesnoads_show", "");
        }
    }

    /**
     * Sends the counter status with the user id parsed as an int, or 0 without a token or id; on
     * success the local counter and time are zeroed again.
     */
    private void notifyServerZero(int status)
    {
        int userId = 0;
        if (AppPreferences.getInstance().getToken() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getToken().getUser_id())) {
            userId = Integer.valueOf(AppPreferences.getInstance().getToken().getUser_id()).intValue();
        }
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("page_name", "ga_pv_scratch");
        params.put("ad_name", "ga_10timesnoads_show");
        params.put("ad_status", status);
        params.put("user_id", userId);
        ApiClient.getApiService().counter(params)
                .onSuccess(data -> {
                    AppPreferences.getInstance().putInt("Scratch_Count_Times", 0);
                    AppPreferences.getInstance().putLong("Scratch_Card_Time", System.currentTimeMillis());
                }).execute();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isFirst) {
            EnterGamePopupStrategy.instance.setGameFlag(GameType.SCRATCH.getFlagName());
            EnterGamePopupStrategy.instance.checkAndShowEnterToast(this);
            isFirst = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * EventBus handler on the main thread, working from preRewardBean as set by showResult. Code
     * 1001 recomputes the last card's winnings, refreshes the counters and moves to the next card
     * without a dialog. Code 1002 does the same refresh and then opens the result dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyEvent(TaggedBundle eventObj)
    {
        if (eventObj.getCode() == 1001) {
            calculateWinCoinOrCash(preRewardBean);
            refreshCashAndCoin();
            switchToNext(true);
        } else if (eventObj.getCode() == 1002) {
            calculateWinCoinOrCash(preRewardBean);
            refreshCashAndCoin();
            immediatelyShowResultDialog();
        }
    }

    /**
     * Back first closes an open treasure-box popup. Only when the popup is hidden does back count
     * an exit, possibly show the back interstitial, set result 1001 and finish.
     */
    @Override
    public void onBackPressed()
    {
        if (boxPopup.getVisibility() == View.VISIBLE) {
            boxPopup.setVisibility(View.GONE);
            if (shakeDisposable != null) {
                shakeDisposable.dispose();
            }
        } else {
            if (checkShowInterstitialBackAd()) {
                showBackInt();
            }
            setResult(1001);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Releases what this screen holds: the scratch controller's state, the result dialog's
     * callback, the shake timer, three ad placements and the sound player.
     */
    @Override
    protected void onDestroy()
    {
        if (mScratchController != null) {
            mScratchController.reset();
        }
        super.onDestroy();
        if (resultDialog != null) {
            resultDialog.clearCallback();
            resultDialog = null;
        }
        if (shakeDisposable != null) {
            shakeDisposable.dispose();
        }
        if (mInterstitialAdCounterDown != null) {
            mInterstitialAdCounterDown.cancel();
            mInterstitialAdCounterDown = null;
        }
        AdManager.getInstance().clearPlacement("scratcher_int");
        AdManager.getInstance().clearPlacement("scratcher_bigbanner");
        AdManager.getInstance().clearPlacement("game_reward");
        SoundManager.getInstance().release();
    }
}
