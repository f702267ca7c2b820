/*
 * Drives a prize wheel screen. It draws wheel segments from a config passed in the intent, then
 * refreshes counters, cooldown and treasure-box progress from the server through getWheelStatus,
 * and those fields gate every button. A spin is requested through postPlayLuckWheel as free, after
 * a rewarded ad, or paid with coins. The server's chosen segment id is mapped to a wheel index,
 * luckPanLayout animates to it, and endAnimation applies the coin total and shows a result dialog
 * whose dismissal refetches the config. Persisted counters in AppPreferences decide when a wheel
 * interstitial interrupts paid spins and when a back-press interstitial shows, while rewarded ads
 * back free spins, doubled prizes and treasure-box rewards.
 */
package com.garvera.winner.ui.luckpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.garvera.winner.R;
import com.garvera.winner.ad.BackGameType;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.ad.RewardAdLoader;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.rx.RunnableScheduler;
import com.garvera.winner.common.utils.CollectionUtils;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.utils.TimeUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.AssetTextReader;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.strategy.EnterGamePopupStrategy;
import com.garvera.winner.strategy.GameType;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.dialog.BaseDialog;
import com.garvera.winner.ui.common.dialog.EverydayMissionDialog;
import com.garvera.winner.ui.common.dialog.RuleDialog;
import com.garvera.winner.widget.BoxProgressView;
import com.garvera.winner.widget.CountDownTextView;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.garvera.winner.widget.MergeCoinView;
import com.garvera.winner.widget.NumberAnimTextView;
import com.garvera.winner.widget.TitleBar;

import io.reactivex.disposables.Disposable;
import pl.droidsonroids.gif.GifDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Receives endAnimation from luckPanLayout when a spin stops; the listener is set in onCreate and
 * cleared in onDestroy.
 */
public class LuckPanActivity extends BaseActivity implements LuckPanLayout.AnimationEndListener {
  private static final String TAG = "LuckPanActivity";

  @BindView(R.id.mask_view) View maskView;
  @BindView(R.id.title_bar) TitleBar titleBar;
  @BindView(R.id.mAdContainer) FrameLayout mAdContainer;
  @BindView(R.id.coin_buttom_layout) LinearLayout mCoinButtomLayout;
  @BindView(R.id.tv_bottom_left) NumberAnimTextView tvBottomLeft;
  @BindView(R.id.tv_bottom_right) NumberAnimTextView tvBottomRight;
  @BindView(R.id.coin_view) MergeCoinView mCoinView;

  @BindView(R.id.mCountDownLayout) LinearLayout mCountDownLayout;
  @BindView(R.id.lucky_countdown_text) CountDownTextView mCountDownTextView;
  @BindView(R.id.mFreePlayButton) View mFreePlayButton;
  @BindView(R.id.mGoButton) ImageView mGoButton;
  @BindView(R.id.cost_coin_button) View costCoinButton;
  @BindView(R.id.layout_cost_view) View layoutCostView;
  @BindView(R.id.cost_coin_text) TextView costCoinView;
  @BindView(R.id.mRotatePan) TurntableView mRotatePan;
  @BindView(R.id.luckLayout) LuckPanLayout luckPanLayout;

  @BindView(R.id.progress_view) BoxProgressView boxProgressView;
  @BindView(R.id.llLeft) LinearLayout llLeft;
  @BindView(R.id.llRight) LinearLayout llRight;
  @BindView(R.id.everyday_progress_view) TextView everydayProgressView;
  @BindView(R.id.watch_ad_play_icon) View watchAdPlayIconView;

  @BindView(R.id.box_popup) RelativeLayout boxPopup;
  @BindView(R.id.box_gif) ImageView boxGifView;
  @BindView(R.id.box_close) ImageView boxClose;
  @BindView(R.id.box_text) TextView boxText;
  @BindView(R.id.box_free_get) TextView boxFreeGet;

  /**
   * Last rewarded ad handed over by onAdShown for the free-spin placement; showReward reloads when
   * it is null or already used.
   */
  private AdInstance rewardedVideoAd;
  /**
   * Set when the user asked for the free-spin ad before one was ready; onAdShown shows the ad at
   * once while it is true, and the timeout posted by showReward clears it.
   */
  private boolean mWaitingLoadAd = false;
  /**
   * Set by onAdRewarded and consumed in onAdClosed, so a WATCH_AD spin is requested only after a
   * rewarded view, once per view.
   */
  private boolean mAdRewarded = false;

  //翻倍奖励相关
  private boolean mDoubleWaitingLoadAd = false;
  /**
   * Same waiting and rewarded flags as above but for the double-prize ad; a rewarded close calls
   * rewardDouble instead of spinning.
   */
  private boolean mDoubleAdRewarded = false;
  private AdInstance doubleRewardedVideoAd;

  /**
   * Segments in wheel order; an index here is the position passed to spinTo and received by
   * endAnimation, and stopPosition maps a server segment id to it.
   */
  private List<LuckWheelConfigBean.WheelData> wheelDatas;
  /**
   * Values sent as wheel_type to playLuckWheel; only COST_COIN may also send money_ad_status.
   */
  private static final int FREE = 1;
  private static final int WATCH_AD = 2;
  private static final int COST_COIN = 3;

  /**
   * currentCoin follows the status observer and drops by needCoin after a paid spin. addCoin then
   * replaces it with updateCoin, the server's coin total from the latest play or double response.
   */
  private long currentCoin;
  private long currentCash;
  private long updateCoin;

  /**
   * Server counters copied in initWheelConfig. freeNum above zero means a free spin first needs a
   * rewarded ad, and everyDayNum against everyDayMaxNum caps the free button. everyCostCoinNum
   * against everyCostCoinMaxNum caps paid spins, and needCoin is the price shown on the cost
   * button.
   */
  private int freeNum = 0;
  private int everyDayNum = 0;
  private int watchAdTime = 0;
  private int needCoin = 0;
  private int everyDayMaxNum = 0;
  private int everyCostCoinMaxNum = 0;
  private int everyCostCoinNum = 0;
  /**
   * Paid spins between wheel interstitials; it is 4 until initWheelConfig replaces it with the
   * configured interval.
   */
  private int needShowIntAdCount = 4;
  /**
   * True when the server enables the double-prize option; it picks the result dialog variant in
   * endAnimation.
   */
  private boolean showDoubleButton = false;
  private LuckyWinResultDialog luckyWinDialog;

  /**
   * Waiting flag for the wheel interstitial. It is paired with a request id so that only the
   * newest timeout posted by showInt clears it.
   */
  private boolean mWattingLoadIntAd = false;
  private int intShowRequestId;
  /**
   * True when onCreate already started loading the interstitial, so needShowIntAd skips its own
   * early load.
   */
  private boolean preLoadInt = false;

  public static final String HOME_LIST_SOURCE = "home";
  public static final String HOME_TOP_RIGHT_ICON = "icon";
  public static final String SHOW_INTERSTITIALBACK = "show_wheel_interstitialback";
  public static final String WHEEL_RESULT = "wheel_result";
  /**
   * Analytics source label. initIntentDataWithUI overwrites this default with the from_source
   * extra, which is null when the extra is absent.
   */
  private String fromSource = HOME_LIST_SOURCE;
  /**
   * Refer app chosen by showRefer and opened by gotoGPRefer.
   */
  private AppConfig.AppList appList = null;

  /**
   * Same waiting flag, request id and cached-ad pattern as the wheel interstitial, used for the ad
   * shown on back press.
   */
  private boolean mWaitingLoadBackIntAd = false;
  private int backIntShowRequestId;
  private AdInstance mIntAd;
  private AdInstance mIntBackAd;

  //每日任务
  private EveryDayMission.MissionItem mMissionItem;

  /**
   * Static, so it counts wheel activities alive in the process. It is incremented in onCreate and
   * decremented in onDestroy, where a value of 1 marks the last one.
   */
  private static int addAdListenerCount = 0;
  /**
   * Lets onResume run the enter-game popup check only on the first resume.
   */
  private boolean isFirst = true;

  /**
   * Treasure boxes from the status response, sorted in place before use; maxBoxCardCount is the
   * scratch_num of the last box after sorting.
   */
  private List<LuckWheelConfigBean.TreasureBox> treasureBoxs;
  private LuckWheelConfigBean luckWheelConfigBean;
  private int maxBoxCardCount = 0;

  /**
   * Loader for the treasure-box rewarded ad. boxGetRewardClickPosition holds the box index picked
   * in the popup, or -1 when none is pending.
   */
  private RewardAdLoader taskAdLoader;
  private int boxGetRewardClickPosition = -1;

  /**
   * Count passed to the box progress view as both its extra-bonus value and its progress.
   */
  private int userDayCardNum = 0;
  /**
   * Cache of the stored exit count, written by both back-ad checks before they compare it.
   */
  int local_exit_count = 0;

  /**
   * Repeating shake of the free-get button while the box popup is open.
   */
  private Disposable shakeDisposable;

  //新手引导
  private Controller guideController;

  @Override protected int getLayoutId() {
    return R.layout.activity_luck_pan;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before anything can start a spin, so a finished spin reports back to this
    // activity.
    luckPanLayout.setAnimationEndListener(this);

    // Draws the wheel from the intent config at once; server status arrives later through
    // getWheelStatus.
    initIntentDataWithUI();

    // The cooldown row hides itself when the countdown reaches zero.
    mCountDownTextView.setOnFinishListener(() -> mCountDownLayout.setVisibility(View.GONE));

    initTitleView();

    loadBannerAd();

    set4000CoinsButtonListener();

    // Both load "game_reward", whose ad reports to the last listener: the wheel's own comes last,
    // since showReward may show the ad it already holds.
    loadTaskReward();
    loadReward();

    // Keeps the coin and cash views in step with the shared status for the life of the activity.
    initStatus();

    getWheelStatus();

    freePlayButton();

    playNowButton();

    // Remembers whether the interstitial is already loading, so needShowIntAd does not load it a
    // second time.
    preLoadInt = preLoadIntAd();
    AnalyticsTracker.track(this, "ga_pv_wheel");
    AnalyticsTracker.trackPage("ga_pv_wheel");
    AnalyticsTracker.trackClick("ga_pv_wheel", fromSource);
    // Paired with the decrement in onDestroy.
    addAdListenerCount++;
    if (showDoubleButton) {
      loadDoubleReward();
    }

    // Runs only when daily missions are on. It picks the first wheel mission whose status is below
    // 2 and shows its progress, e.g. 1/3; getWheelConfig advances it after each result.
    if (HomeDataManager.getInstance().getStatus().getEvery_day_mission() == 1) {
      EveryDayMission.MissionItem item = CollectionUtils.findFirst(HomeDataManager.getInstance().everyDayMission.getList(),
          missionItem -> "wheel".equals(missionItem.getExtend().getGame_id()) && missionItem.getMission_status() < 2);
      if (item != null) {
        mMissionItem = item;
        everydayProgressView.setText(item.getCurrent_progress() + "/" + item.getMax_progress());
        everydayProgressView.setVisibility(View.VISIBLE);
      }
    }
    AnalyticsTracker.trackScreen("wheel_play");
    // HTML rules for the rule dialog, loaded once here.
    wheelRules = AssetTextReader.readAssetText("wheel_rule.html");

    initWheelGuide();

    // True only when the scratch result ad is disabled and refresh_enter is set; the native ad is
    // then requested with no container.
    boolean showNative = !ConfigManager.getInstance().getAppConfig().scratchresultad.isEnable() && ConfigManager.getInstance().getAppConfig().scratchresultad.refresh_enter;
    if (showNative) {
      NativeAdLoader.loadNativeAd(null, new AdSize(-1, 250), "result_native", "resultnative_wheel", showNative, false);
    }

    //隐藏后3个节点
    boxProgressView.hideLastThreeItems(3);
  }

  String wheelRules;

  /**
   * Creates the loader once and reuses it on later calls, then starts loading the game_reward ad
   * under the othertask_reward analytics name.
   */
  private void loadTaskReward() {
    if (taskAdLoader == null) {
      taskAdLoader = new RewardAdLoader(this, "game_reward");
    }
    taskAdLoader.setAnalyticsName("othertask_reward");
    taskAdLoader.loadAd();
  }

  /**
   * Leaves maxBoxCardCount unchanged for a null or empty list. Otherwise it sorts the shared list
   * in place, in the same order updateScratchProgress uses.
   */
  private void findMaxBoxCardCount() {
    if (treasureBoxs != null && treasureBoxs.size() >= 1) {
      Collections.sort(treasureBoxs);
      maxBoxCardCount = treasureBoxs.get(treasureBoxs.size() - 1).scratch_num;
    }
  }

  /**
   * Marks the banner show start for timing, then loads the native banner into mAdContainer.
   */
  private void loadBannerAd() {
    EventTracker.markShowStart("wheel_banner");
    NativeAdLoader.loadNativeAd(mAdContainer, "wheel_banner", "wheel_banner");
  }

  /**
   * Runs after layout via post, so getLocationInWindow returns real coordinates. The guide appears
   * only while HomeDataManager's dialogShown is true, which it clears, and only once per activity
   * because guideController is kept.
   */
  private void initWheelGuide() {
    //等按钮布局完成后再取位置
    mFreePlayButton.post(() -> {
      if (!HomeDataManager.getInstance().dialogShown) {
        return;
      }
      HomeDataManager.getInstance().dialogShown = false;

      final int[] location = new int[2];
      mFreePlayButton.getLocationInWindow(location);

      if (guideController == null) {
        // Tapping the highlight closes the guide and forwards the tap to the free-spin button, so
        // that spin goes through the button's normal checks.
        HighlightOptions options = new HighlightOptions.Builder().setOnClickListener(view -> {
          if (guideController != null) {
            guideController.remove();
          }
          mFreePlayButton.performClick();
          AnalyticsTracker.trackEvent("ga_guide_wheel_playnow_click");
        }).build();
        guideController = NewbieGuide.with(this).setLabel("guide1")
            .addGuidePage(GuidePage.newInstance().addHighLight(mFreePlayButton, options).setEverywhereCancelable(false).setLayoutRes(R.layout.layout_guide_1).setOnLayoutInflatedListener((view, controller) -> {
              View finger = view.findViewById(R.id.finger);
              TextView guideTitle = (TextView) view.findViewById(R.id.guide_title);

              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finger.getLayoutParams();
              // Points the finger at the button's horizontal centre and top edge; a button at x
              // 100 with width 200 puts it at 200.
              layoutParams.leftMargin = location[0] + mFreePlayButton.getWidth() / 2;
              layoutParams.topMargin = location[1];

              layoutParams.gravity = Gravity.START;
              finger.setLayoutParams(layoutParams);
              guideTitle.setText(R.string.wheel_guide_2);
            })).show();
      }
    });
  }

  /**
   * Called when a result dialog closes. The config refresh runs asynchronously, while the mission
   * progress goes up by one locally and stops at the max. The mission dialog shows only on the
   * step that reaches the max, e.g. 2/3 to 3/3, and later calls leave 3/3 alone.
   */
  private void getWheelConfig() {
    ApiClient.getApiService().getLuckWheelConfig().bindLifecycle(this).onSuccess(this::resetWheelUIWithData).execute();
    if (mMissionItem != null) {
      if (mMissionItem.getCurrent_progress() < mMissionItem.getMax_progress()) {
        mMissionItem.setCurrent_progress(mMissionItem.getCurrent_progress() + 1);
        everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/" + mMissionItem.getMax_progress());
        if (mMissionItem.getCurrent_progress() == mMissionItem.getMax_progress()) {
          EverydayMissionDialog.show(this, mMissionItem);
        }
      }
    }
  }

  /**
   * Paid-spin flow. A tap first checks the daily paid limit, and if the stored Cost_4000_ad_count
   * flag is 1 the spin goes ahead and the flag is cleared. Otherwise needShowIntAd may set that
   * flag and show the interstitial instead of spinning, so the next tap spins.
   */
  private void set4000CoinsButtonListener() {
    setClick(costCoinButton, () -> {
      AnalyticsTracker.trackClick("ga_bu_wheel_4000spin_click", fromSource);
      if (everyCostCoinNum >= everyCostCoinMaxNum) {
        AnalyticsTracker.trackClick("ga_bu_wheel_4000spin_exceeded", fromSource);
        ToastUtils.showLongToast(R.string.lucky_30_limit);
        return;
      }
      // Flag 1 means the previous tap was spent on the interstitial, so this tap spins and clears
      // it. money_ad_status is 1 only when updateIntAdStatus finds the paid count past the
      // interval.
      if (AppPreferences.getInstance().getInt("Cost_4000_ad_count", 0) == 1) {
        //到达了扣金币展示广告要求
        if (updateIntAdStatus()) {
          postPlayLuckWheel(COST_COIN, 1);
        } else {
          postPlayLuckWheel(COST_COIN, 0);
        }
        AppPreferences.getInstance().putInt("Cost_4000_ad_count", 0);
        return;
      }
      // Example with interval 4: after four paid spins the count is 4, so this tap sets the flag
      // and shows the ad. The ad's impression resets count and flag to 0, and the next tap spins
      // with status 0.
      if (needShowIntAd()) {
        showInt();
      } else {
        if (updateIntAdStatus()) {
          postPlayLuckWheel(COST_COIN, 1);
        } else {
          postPlayLuckWheel(COST_COIN, 0);
        }
      }
    });
  }

  /**
   * Loads the interstitial at creation only when the stored paid count equals the interval
   * exactly, which is when the next paid tap may show it.
   */
  private boolean preLoadIntAd() {

    if (AppPreferences.getInstance().getInt("Cost_4000_Times", 0) == needShowIntAdCount) {
      loadInterstitialAd();
      return true;
    }

    return false;
  }

  /**
   * Returns early when Luck_Config is absent, leaving wheelDatas and the wheel unset.
   */
  private void initIntentDataWithUI() {
    Intent intent = getIntent();
    fromSource = intent.getStringExtra("from_source");
    LogUtils.debugTagged("Lucky_Wheel", "fromSource=" + fromSource);
    luckWheelConfigBean = intent.getParcelableExtra("Luck_Config");
    if (luckWheelConfigBean == null) {
      return;
    }
    wheelDatas = luckWheelConfigBean.getWheel_data();
    mRotatePan.setWheelDatas(wheelDatas);
    freePinButtonStatus(freeNum);

    startCountDown();
  }

  /**
   * Stores the config even when it is null, but only a non-null config redraws the wheel and
   * reapplies the icon and countdown.
   */
  private void resetWheelUIWithData(LuckWheelConfigBean luckWheelConfigBean) {
    this.luckWheelConfigBean = luckWheelConfigBean;

    if (luckWheelConfigBean == null) {
      return;
    }
    this.wheelDatas = luckWheelConfigBean.getWheel_data();
    mRotatePan.setWheelDatas(wheelDatas);
    freePinButtonStatus(freeNum);
    startCountDown();
  }

  private void initTitleView() {
    titleBar.setRightImage(R.mipmap.ic_scratcher_problem, view -> showHowToPlayDialog());
    titleBar.setLeftImage(R.mipmap.ic_scratcher_back, v -> onBackPressed());
  }

  /**
   * The third rule line embeds needCoin, which is 0 until initWheelConfig has run. The rule entry
   * loads wheelRules into a Browser with an about:blank base URL.
   */
  private void showHowToPlayDialog() {
    View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_wheel_rule, null, false);
    TextView textView = (TextView) dialogView.findViewById(R.id.rule_3_text_view);
    textView.setText(getString(R.string.lucky_wheel_play_rule_3, needCoin));
    new BaseDialog.BaseDialogBuilder(this).setTitle(R.string.lucky_wheel_how_to_play).setView(dialogView).setConfirmText(R.string.Continue).setCancelable(true)
        .setRuleEntryListener(new BaseDialog.OnRuleEntryListener() {
          @Override public void ruleEntry() {
            final View rulesView = LayoutInflater.from(context).inflate(R.layout.game_rules_layout, null);
            ((Browser) rulesView.findViewById(R.id.rules_brower)).loadDataWithBaseURL("about:blank", wheelRules, "text/html", "utf-8", null);
            new RuleDialog.RuleDialogBuilder(context).setTitle(R.string.offical_entry).setView(rulesView).setCancelable(true).show();
          }
        }).build().show();
  }

  /**
   * The play icon marks that a free spin will go through a rewarded ad, which is the freeNum above
   * zero branch in freePlayButton.
   */
  private void freePinButtonStatus(int freeNum) {
    if (freeNum > 0) {
      watchAdPlayIconView.setVisibility(View.VISIBLE);
    } else {
      watchAdPlayIconView.setVisibility(View.GONE);
    }
  }

  /**
   * checkShowInterstitialBackAd runs on every back press because it also advances the stored exit
   * count; super.onBackPressed runs whether or not the ad was started.
   */
  @Override public void onBackPressed() {
    if (checkShowInterstitialBackAd()) {
      showBackInt();
    }
    super.onBackPressed();
  }

  /**
   * position indexes wheelDatas. The persisted result count goes up before showRefer reads it, and
   * addCoin applies the total saved by postPlayLuckWheel.
   */
  @Override public void endAnimation(int position) {
    final LuckWheelConfigBean.WheelData wheelData = wheelDatas.get(position);
    int resultNum = AppPreferences.getInstance().getInt(WHEEL_RESULT, 0);
    AppPreferences.getInstance().putInt(WHEEL_RESULT, resultNum + 1);

    addCoin();
    // showRefer is evaluated first and sets appList as a side effect, so it runs even when the
    // double option then rules the refer dialog out.
    if (showRefer() && !showDoubleButton) {
      luckyWinDialog = new LuckyWinResultDialog.Builder(this, "wheel").hideDouble().showRefer().setCoins(String.valueOf(wheelData.getAmount())).setGotoGpCallback(() -> {
        gotoGPRefer();
      }).setDismissCallback(() -> {
        AnalyticsTracker.trackClick("ga_bu_scratch_close", "wheel");
        maskView.setVisibility(View.GONE);
        getWheelConfig();
      }).create();
    } else {
      luckyWinDialog = new LuckyWinResultDialog.Builder(this, "wheel").setDoubleVisible(showDoubleButton).hideRefer().setCoins(String.valueOf(wheelData.getAmount())).setDoubleCallback(this::showDoubleRewardAd).setDismissCallback(() -> {
        AnalyticsTracker.trackClick("ga_bu_scratch_close", "wheel");
        maskView.setVisibility(View.GONE);
        getWheelConfig();
      }).create();
    }

    // Both dialog variants hide this mask and refetch the config on dismiss.
    maskView.setVisibility(View.VISIBLE);
    luckyWinDialog.show();
    // The spin buttons, disabled when a spin started, stay disabled for 1500 ms after the result.
    post(() -> {
      mFreePlayButton.setEnabled(true);
      costCoinButton.setEnabled(true);
    }, 1500);
    // Re-checks the paid button against the new coin total and refreshes server counters for the
    // next spin.
    playNowButton();
    getWheelStatus();
  }

  /**
   * Needs a refer with a non-empty url. Opening it resets the result count, so the refer waits for
   * another show_refer_count results.
   */
  private void gotoGPRefer() {
    if (appList != null && !StringUtils.isEmpty(appList.url)) {
      ReferViewHelper.openReferLink(context, appList.url, "wheelbanner");
      AppPreferences.getInstance().putInt(WHEEL_RESULT, 0);
    }
  }

  /**
   * Example with show_refer_count 3: after the third result the count is 3 and a refer is looked
   * up, and it shows only when findAvailableRefer returns one.
   */
  private boolean showRefer() {
    //is time to show refer view
    if (ConfigManager.getInstance().getAppConfig().getLuck_wheel().isShow_refer()
        && AppPreferences.getInstance().getInt(WHEEL_RESULT, 0) >= ConfigManager.getInstance().getAppConfig().getLuck_wheel().getShow_refer_count()) {
      //是否有符合条件的refer
      appList = ReferViewHelper.findAvailableRefer(context, 5);
      return appList != null;
    }
    return false;
  }

  private void getWheelStatus() {
    // Bound to the activity lifecycle, like the other calls. The fields set here feed every
    // button check.
    ApiClient.getApiService().getLuckWheelStatus().bindLifecycle(this).onSuccess(luckWheelConfigBean -> {
      initWheelConfig(luckWheelConfigBean);
      startCountDown();
      freePinButtonStatus(freeNum);
      // treasureBoxs must be set before findMaxBoxCardCount and initScratchProgress, which read
      // it.
      userDayCardNum = luckWheelConfigBean.getUser_day_card_num();
      treasureBoxs = luckWheelConfigBean.getTreasure_box_list();
      findMaxBoxCardCount();
      initScratchProgress();
    }).execute();
  }

  /**
   * Copies the server counters behind every button check and logs each cap-reached event once. The
   * half_hours_time and 24_hours_time flags stop repeats and are cleared when watchAdTime or
   * freeNum drop to 0, so the events can fire again in a later cycle.
   */
  private void initWheelConfig(LuckWheelConfigBean luckWheelConfigBean) {
    watchAdTime = luckWheelConfigBean.getWatch_ad_time();
    freeNum = luckWheelConfigBean.getFree();
    everyDayMaxNum = luckWheelConfigBean.getEvery_day_watch_max_num();
    everyDayNum = luckWheelConfigBean.getEvery_day_watch_num();
    needCoin = luckWheelConfigBean.getNeed_money();
    everyCostCoinNum = luckWheelConfigBean.getMoney_play_times();
    everyCostCoinMaxNum = luckWheelConfigBean.getMoney_play_max_times();
    showDoubleButton = luckWheelConfigBean.getWheel_double_reward_gray() == 1;

    boolean halfHoursShow = AppPreferences.getInstance().getBoolean("half_hours_time", false);
    if (luckWheelConfigBean.getHalf_hour_watch_ad_num() == luckWheelConfigBean.getHalf_hour_watch_ad_max_num() && !halfHoursShow) {
      AnalyticsTracker.track("ga_pv_wheel", "ga_wheel_freespin_30minswatingtimes");
      AppPreferences.getInstance().putBoolean("half_hours_time", true);
    }

    boolean dayShow = AppPreferences.getInstance().getBoolean("24_hours_time", false);
    if (luckWheelConfigBean.getEvery_day_watch_num() == luckWheelConfigBean.getEvery_day_watch_max_num() && !dayShow) {
      AnalyticsTracker.track("ga_pv_wheel", "ga_wheel_freespin_24houswatingtimes");
      AppPreferences.getInstance().putBoolean("24_hours_time", true);
    }

    if (freeNum == 0) {
      AppPreferences.getInstance().putBoolean("24_hours_time", false);
    }

    if (watchAdTime == 0) {
      AppPreferences.getInstance().putBoolean("half_hours_time", false);
    }

    // Replaces the default interval of 4 with the configured value on every status refresh.
    needShowIntAdCount = ConfigManager.getInstance().getAppConfig().luck_wheel.getShow_int_interval();
    LogUtils.debugTagged(TAG, "needShowIntAdCount=" + needShowIntAdCount);
    // The cost row is only shown here, never hidden; the label reads -4000 for a price of 4000.
    if (needCoin > 0) {
      layoutCostView.setVisibility(View.VISIBLE);
    }
    costCoinView.setText("-" + needCoin);
  }

  /**
   * The listener is replaced on every status refresh. data is a box index, only boxes with
   * is_receive 2 open the popup, and a bad index or a null list does nothing.
   */
  private void initScratchProgress() {
    boxProgressView.setMListener((view, data, status) -> {
      if (data >= 0 && treasureBoxs != null && data < treasureBoxs.size()) {
        LuckWheelConfigBean.TreasureBox boxInfoData = treasureBoxs.get(data);
        if (boxInfoData.is_receive == 2) {
          int rewardNo = data + 1;
          AnalyticsTracker.trackWithSource("ga_bu_othertask_click", "wheel", String.valueOf(rewardNo));

          //展示宝箱弹窗
          try {
            // Building the GIF can throw, which is why the popup setup sits in a try block whose
            // catch hides the popup and stops the shake.
            GifDrawable gif = new GifDrawable(getResources(), R.raw.scratch_box);
            gif.setLoopCount(1);
            // Plays the open animation once; when the listener receives 0, the static opened-box
            // image replaces it.
            gif.addAnimationListener(i -> {
              if (i == 0) {
                boxGifView.setImageResource(R.mipmap.box_open_bg);
              }
            });
            boxGifView.setImageDrawable(gif);
            boxClose.setOnClickListener(v -> {
              boxPopup.setVisibility(View.GONE);
              if (shakeDisposable != null) {
                shakeDisposable.dispose();
              }
            });
            // Records which box to claim before showing the ad, since boxTreasureReward reads the
            // index afterwards.
            boxFreeGet.setOnClickListener(v -> {
              boxGetRewardClickPosition = data;
              AnalyticsTracker.trackWithSource("ga_bu_othertask_freeget", "wheel", String.valueOf(data + 1));
              showTaskReward();
            });
            boxPopup.setVisibility(View.VISIBLE);
            AnalyticsTracker.trackWithSource("ga_pv_othertask_result", "wheel", String.valueOf(rewardNo));
            // The free-get button shakes every 1000 ms until shakeDisposable is disposed, which
            // happens on close, on reward, on error or when the screen is destroyed.
            shakeDisposable = RunnableScheduler.schedulePeriodic(() -> {
              Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
              boxFreeGet.startAnimation(shake);
            }, 1000);

            // The prompt is HTML from the string resource, with the box's reward coins filled in.
            String promptText = getResources().getString(R.string.scratch_box_text, treasureBoxs.get(data).reward_coin);
            boxText.setText(Html.fromHtml(promptText));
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
   * Passes boxTreasureReward as the callback given to showRewardAd for the treasure-box ad.
   */
  private void showTaskReward() {
    taskAdLoader.showRewardAd(() -> {
      boxTreasureReward();
    });
  }

  /**
   * Closes the popup and stops the shake first; the claim itself needs a pending index and a
   * non-empty list. The request is not bound to the lifecycle, so the dismiss callback checks
   * isFinishing before touching views.
   */
  private void boxTreasureReward() {
    boxPopup.setVisibility(View.GONE);
    if (shakeDisposable != null) {
      shakeDisposable.dispose();
    }
    if (boxGetRewardClickPosition != -1 && treasureBoxs != null && treasureBoxs.size() != 0) {
      final LuckWheelConfigBean.TreasureBox treasureBox = treasureBoxs.get(boxGetRewardClickPosition);

      WeakHashMap<String, Object> params = new WeakHashMap<>();
      params.put("scratch_num", treasureBox.scratch_num);

      ApiClient.getApiService().treasureWheelReward(params).onSuccess(treasureBoxReward -> {
        final LuckyWinResultDialog dialog =
            new LuckyWinResultDialog.Builder(this).setCoins(String.valueOf(treasureBoxReward.reward_coin)).hideDouble().setDismissCallback(() -> {
              if (isFinishing()) {
                return;
              }
              // Takes the server coin total, marks the box as received (3) locally and redraws
              // progress, then clears the pending index.
              currentCoin = treasureBoxReward.coin;
              mCoinView.animateCoins(currentCoin);
              treasureBox.is_receive = 3;
              updateScratchProgress();
              boxGetRewardClickPosition = -1;
            }).create();
        dialog.show();
      }).execute();
    }
  }

  /**
   * Sorts the boxes and pushes each status and scratch_num to the view. It then picks which three
   * thresholds to show, using the next three only when the first three are all received (3).
   */
  private void updateScratchProgress() {
    boxProgressView.setExtraBonus(userDayCardNum, maxBoxCardCount);
    if (treasureBoxs != null) {
      Collections.sort(treasureBoxs);
      // Stays true only while every box checked among the first three has is_receive 3, so
      // statuses 3, 3, 2 make it false. With fewer than three boxes all at 3 it stays true, and
      // obtainSegmentData(3, 6) then returns an empty list.
      boolean isFirst3GetReward = true;
      for (int i = 0; i < treasureBoxs.size(); i++) {
        if (i < 3) {
          if (isFirst3GetReward && treasureBoxs.get(i).is_receive == 3) {
            isFirst3GetReward = true;
          } else {
            isFirst3GetReward = false;
          }
        }
        boxProgressView.updateItem(i, treasureBoxs.get(i).is_receive, treasureBoxs.get(i).scratch_num);
      }
      if (isFirst3GetReward) {
        boxProgressView.showLastThreeItems(3);
        boxProgressView.setSegmentData(obtainSegmentData(3, 6));
        AnalyticsTracker.trackWithSource("ga_pv_othertask", "wheel", "456");
      } else {
        boxProgressView.setSegmentData(obtainSegmentData(0, 3));
        AnalyticsTracker.trackWithSource("ga_pv_othertask", "wheel", "123");
      }
    }
    // Progress is set even when the box list is null.
    boxProgressView.setProgress(userDayCardNum);
  }

  /**
   * Collects scratch_num for indexes from min inclusive to max exclusive; a range past the end of
   * the list gives an empty list rather than a partial one.
   */
  private List<Integer> obtainSegmentData(int min, int max) {
    List<Integer> segmentData = new ArrayList<>();
    if (min >= 0 && max <= treasureBoxs.size()) {
      for (int i = min; i < max; i++) {
        segmentData.add(treasureBoxs.get(i).scratch_num);
      }
    }
    return segmentData;
  }

  /**
   * A positive watchAdTime starts the cooldown row; zero or less hides it and cancels any
   * countdown in progress.
   */
  private void startCountDown() {
    if (watchAdTime > 0) {
      mCountDownLayout.setVisibility(View.VISIBLE);
      mCountDownTextView.init(watchAdTime, null);
      mCountDownTextView.start();
    } else {
      mCountDownLayout.setVisibility(View.GONE);
      mCountDownTextView.cancel();
    }
  }

  /**
   * Checks run in order: cooldown remaining, then the daily cap, then freeNum. With freeNum above
   * zero the spin comes only after the ad closes with a reward, through onAdClosed. Otherwise a
   * FREE spin is requested at once with -1, so no money_ad_status is sent.
   */
  private void freePlayButton() {
    setClick(mFreePlayButton, () -> {
      AnalyticsTracker.trackClick("ga_bu_wheel_freespin_click", fromSource);
      if (mCountDownTextView.getRemainingSeconds() > 0) {
        //在冷却期间
        ToastUtils.showLongToast(String.format(getString(R.string.lucky_cool_time), mCountDownTextView.getText().toString()));
        return;
      }
      if (everyDayNum >= everyDayMaxNum) {
        //每天奖励上限
        ToastUtils.showLongToast(R.string.lucky_every_day_count);
        return;
      }
      if (freeNum > 0) {
        //有免费次数的时候需要看广告
        //请求广告
        showReward();
      } else {
        //直接请求免费抽奖
        postPlayLuckWheel(FREE, -1);
      }
    });
  }

  /**
   * The paid button shows only when checkCoin passes; a configured minimum of 4000 with 4000 coins
   * hides it, because the test is strictly greater.
   */
  private void playNowButton() {
    if (checkCoin()) {
      costCoinButton.setVisibility(View.VISIBLE);
    } else {
      costCoinButton.setVisibility(View.GONE);
    }
  }

  public boolean checkCoin() {
    final int coin = ConfigManager.getInstance().getAppConfig().luck_wheel.show_play_button_icons_min;
    return currentCoin > coin;
  }

  /**
   * Each status update refreshes both labels, with cash divided by basePrice for display. Exactly
   * one coin display is visible, chosen by isSupported.
   */
  private void initStatus() {
    HomeDataManager.getInstance().observeStatus(this, status -> {
      currentCoin = status.getCoin();
      currentCash = status.getCash();
      tvBottomLeft.setText(CurrencyFormatter.formatCurrency((double) currentCash / ConfigConstants.RewardConstants.basePrice));
      String earnedCoinsStr = CurrencyFormatter.formatNumber(currentCoin);
      tvBottomRight.setText(earnedCoinsStr);

      if (HomeDataManager.getInstance().isSupported()) {
        mCoinButtomLayout.setVisibility(View.VISIBLE);
        mCoinView.setVisibility(View.GONE);
      } else {
        mCoinButtomLayout.setVisibility(View.GONE);
        mCoinView.setVisibility(View.VISIBLE);
        mCoinView.animateCoins(currentCoin);
      }
    });
  }

  /**
   * Deducts the price locally and animates from the value currently displayed, then adds one to
   * the persisted paid count that drives interstitial timing.
   */
  private void costCoinToPlayOneTime() {
    currentCoin -= needCoin;
    if (HomeDataManager.getInstance().isSupported()) {
      String currentCoinText = tvBottomRight.getText().toString();
      tvBottomRight.setDuration(1000);
      tvBottomRight.startCoin(CurrencyFormatter.parseNumber(currentCoinText), currentCoin);
    } else {
      mCoinView.animateCoins(currentCoin);
    }
    int cost4000CoinTimes = AppPreferences.getInstance().getInt("Cost_4000_Times", 0);
    LogUtils.debugTagged(TAG, "cost 4000 coin times:" + cost4000CoinTimes);

    AppPreferences.getInstance().putInt("Cost_4000_Times", cost4000CoinTimes + 1);
  }

  /**
   * Loads the interstitial one paid spin early when onCreate did not. It returns true on any
   * positive multiple of the interval while the flag is 0, and sets the flag so the next tap
   * spins; with interval 4, counts 4 and 8 qualify and 0 never does.
   */
  private boolean needShowIntAd() {
    int scratchCount = AppPreferences.getInstance().getInt("Cost_4000_ad_count", 0);
    int cost4000CoinTimes = AppPreferences.getInstance().getInt("Cost_4000_Times", 0);
    if (!preLoadInt && cost4000CoinTimes == needShowIntAdCount - 1) {
      loadInterstitialAd();
    }
    if (cost4000CoinTimes > 0 && cost4000CoinTimes % needShowIntAdCount == 0 && scratchCount == 0) {
      AppPreferences.getInstance().putInt("Cost_4000_ad_count", 1);
      LogUtils.debugTagged(TAG, "cost 4000 coin times:" + cost4000CoinTimes + " needShowIntAd");
      return true;
    }
    return false;
  }

  /**
   * True once the paid count is at least one past the interval, e.g. 5 or more with interval 4;
   * the result becomes money_ad_status 1.
   */
  private boolean updateIntAdStatus() {
    int cost4000CoinTimes = AppPreferences.getInstance().getInt("Cost_4000_Times", 0);
    return cost4000CoinTimes >= needShowIntAdCount + 1;
  }

  /**
   * Run on interstitial impression, so the next ad waits for a full interval of paid spins.
   */
  private void resetCost4000TimesToZero() {
    AppPreferences.getInstance().putInt("Cost_4000_ad_count", 0);
    AppPreferences.getInstance().putInt("Cost_4000_Times", 0);
  }

  /**
   * Adds to the cash total and animates the left label from its displayed value to the new total
   * divided by basePrice; nothing is drawn when isSupported is false.
   */
  private void addCash(long cash) {
    currentCash += cash;
    if (HomeDataManager.getInstance().isSupported()) {
      String currentCoinText = tvBottomLeft.getText().toString();
      tvBottomLeft.setDuration(1000);
      tvBottomLeft.startCash(CurrencyFormatter.parseCurrency(currentCoinText), currentCash / ConfigConstants.RewardConstants.basePrice);
    }
  }

  /**
   * Sets rather than adds: updateCoin already holds the server total, so the display moves to it
   * from whatever is shown.
   */
  private void addCoin() {
    currentCoin = updateCoin;
    if (HomeDataManager.getInstance().isSupported()) {
      String currentCoinText = tvBottomRight.getText().toString();
      tvBottomRight.setDuration(1000);
      tvBottomRight.startCoin(CurrencyFormatter.parseNumber(currentCoinText), currentCoin);
    } else {
      mCoinView.animateCoins(currentCoin);
    }
  }

  /**
   * moneyAdStatus -1 means the parameter is left out, and it is sent only for COST_COIN. On
   * success the paid cost is applied locally and the wheel spins to the segment with the returned
   * id. An id not on the wheel gives -1, so no spin runs and the buttons stay enabled.
   */
  private void postPlayLuckWheel(int wheelType, int moneyAdStatus) {
    WeakHashMap<String, Object> params = new WeakHashMap<>();
    params.put("wheel_type", wheelType);
    if (wheelType == COST_COIN && moneyAdStatus != -1) {
      params.put("money_ad_status", moneyAdStatus);
    }
    ApiClient.getApiService().playLuckWheel(params).bindLifecycle(this).onSuccess(luckResultBean -> {
      updateCoin = luckResultBean.getCoin();
      if (wheelType == COST_COIN) {
        costCoinToPlayOneTime();
        AnalyticsTracker.trackClick("ga_wheel_4000spin_spintimes", fromSource);
      } else {
        AnalyticsTracker.trackClick("ga_wheel_freespin_spintimes", fromSource);
      }
      final int wheelId = luckResultBean.getWid();
      final int stopPosition = stopPosition(wheelId);
      if (stopPosition != -1) {
        // The buttons are disabled in the same posted step that starts the spin, and endAnimation
        // re-enables them.
        post(() -> {
          luckPanLayout.spinTo(stopPosition, 500);
          mFreePlayButton.setEnabled(false);
          costCoinButton.setEnabled(false);
        });
      }
    }).execute();
  }

  /**
   * Linear search returning the first index whose id matches, or -1.
   */
  private int stopPosition(int wheelId) {
    for (int i = 0; i < wheelDatas.size(); i++) {
      if (wheelId == wheelDatas.get(i).getId()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Requests the free-spin ad through showPlacement. The isFinishing guard stops the reload chain
   * started by onAdClosed once the activity is finishing.
   */
  private void loadReward() {
    if (isFinishing()) {
      return;
    }

    AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
      @Override public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        super.onAdRequested(unit);
        AnalyticsTracker.track("", "ga_ad_request_wheelreward", unit.platform, unit.ad_id);
      }

      // Stores the ad for later use. It is shown here only when a tap is waiting for it; otherwise
      // showReward shows it on the next tap.
      @Override public void onAdShown(AdInstance ad, boolean hasCache) {
        rewardedVideoAd = ad;
        LogUtils.debug("onRewardedVideoAdLoaded");

        dismissProgress();
        if (!isFinishing() && mWaitingLoadAd) {
          ad.show(LuckPanActivity.this);
          mWaitingLoadAd = false;
          EventTracker.markShowEnd("wheel_reward");
          AnalyticsTracker.track("", "ga_ad_show_wheelreward", ad.getPlatform(), ad.getAdId(), hasCache);
        }

        if (!hasCache) {
          AnalyticsTracker.track("", "ga_ad_fill_wheelreward", ad.getPlatform(), ad.getAdId());
        }
      }

      @Override public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_click_wheelreward", rewardedVideoAd.getPlatform(), unit.ad_id);
      }

      // A rewarded view turns into a WATCH_AD spin, and the ad is then reloaded for the next free
      // spin whether or not it rewarded.
      @Override public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.debug("reward ad close mAdCompleted:" + mAdRewarded);
        if (mAdRewarded) {
          mAdRewarded = false;
          postPlayLuckWheel(WATCH_AD, -1);
        }
        AnalyticsTracker.track("", "ga_ad_close_wheelreward", unit.platform, unit.ad_id);
        loadReward();
      }

      @Override public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_impression_wheelreward", rewardedVideoAd.getPlatform(), unit.ad_id);
      }

      @Override public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
        mAdRewarded = true;
        AnalyticsTracker.track("", "ga_ad_reward_wheelreward", unit.platform, unit.ad_id);
      }

      @Override public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
        if (isFinishing()) {
          return;
        }
        LogUtils.debug("onRewardedVideoCompleted");
        AnalyticsTracker.track("", "ga_ad_playvideofinished_wheelreward", unit.platform, unit.ad_id);
      }

      @Override public void onAdFailed(AdFailure error, AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.error("onRewardedVideoAdFailedToLoad");

        dismissProgress();
        AnalyticsTracker.track("", "ga_ad_fail_wheelreward", unit.platform, unit.ad_id, error.code, error.message);
      }
    });
  }

  /**
   * Shows a ready ad right away. Otherwise it shows progress, loads a new ad, and after the
   * configured adshow timeout dismisses the progress; the failure toast appears only if onAdShown
   * has not cleared the flag.
   */
  private void showReward() {
    LogUtils.debug("reward ad:" + (rewardedVideoAd != null ? rewardedVideoAd.toString() : "null"));
    EventTracker.markShowStart("wheel_reward");
    if (rewardedVideoAd == null || rewardedVideoAd.isUsed()) {
      LogUtils.info("reload reward ad");

      mWaitingLoadAd = true;
      showProgress(R.string.ad_load_message);
      loadReward();

      post(new Runnable() {
        @Override public void run() {
          dismissProgress();
          if (mWaitingLoadAd) {
            ToastUtils.showShortToast(R.string.loads_ad_fail);
          }
          mWaitingLoadAd = false;
        }
      }, ConfigManager.getInstance().getAppConfig().getAdshow_timeout_ms());
    } else {
      if (!isFinishing()) {
        rewardedVideoAd.show(this);
        EventTracker.markShowEnd("wheel_reward");
        AnalyticsTracker.track("", "ga_ad_show_wheelreward", rewardedVideoAd.getPlatform(), rewardedVideoAd.getAdId(), true);
      }
    }
  }

  /**
   * Like showReward but for the wheel interstitial, with a fixed 5000 ms timeout. Each call bumps
   * intShowRequestId, so an older timeout that fires after a newer request returns without ending
   * the newer wait.
   */
  private void showInt() {
    LogUtils.debug("int ad:" + (mIntAd != null ? mIntAd.toString() : "null"));
    EventTracker.markShowStart("wheel_int");
    if (mIntAd == null || mIntAd.isUsed()) {
      LogUtils.info("reload reward ad");

      mWattingLoadIntAd = true;
      loadInterstitialAd();
      showProgress(R.string.ad_load_message);

      final int requestId = ++intShowRequestId;
      post(new Runnable() {
        @Override public void run() {
          if (requestId != intShowRequestId) {
            return;
          }
          dismissProgress();
          mWattingLoadIntAd = false;
        }
      }, 5000);
    } else {
      if (!isFinishing()) {
        mIntAd.show(this);
        EventTracker.markShowEnd("wheel_int");
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_show_wheelint", mIntAd.getPlatform(), mIntAd.getAdId(), true);
      }
    }
  }

  /**
   * Loads only when checkLoadInterstitialBackAd allows it. Closing the ad stores the show time,
   * resets the exit count to 0 and reloads.
   */
  private void loadInterstitialBackAd() {
    if (!checkLoadInterstitialBackAd()) {
      return;
    }

    AdManager.getInstance().loadPlacement("interstitialback_int", new AdListener() {
      @Override public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_request_interstitialback_int" + BackGameType.WHEEL.getFlagName(), unit.platform, unit.ad_id);
      }

      @Override public void onAdShown(AdInstance ad, boolean hasCache) {
        mIntBackAd = ad;
        if (!isFinishing() && mWaitingLoadBackIntAd) {
          ad.show(LuckPanActivity.this);
          mWaitingLoadBackIntAd = false;
          EventTracker.markShowEnd("interstitialback_int");
          AnalyticsTracker.track("ga_pv_wheel", "ga_ad_show_interstitialback_int" + BackGameType.WHEEL.getFlagName(), ad.getPlatform(), ad.getAdId());
        }

        if (!hasCache) {
          AnalyticsTracker.track("ga_pv_wheel", "ga_ad_fill_interstitialback_int" + BackGameType.WHEEL.getFlagName(), ad.getPlatform(), ad.getAdId());
        }
      }

      @Override public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdClicked");
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_click_interstitialback_int" + BackGameType.WHEEL.getFlagName(), unit.platform, unit.ad_id);
      }

      @Override public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_impression_interstitialback_int" + BackGameType.WHEEL.getFlagName(), unit.platform, unit.ad_id);
        LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdImpression");
      }

      @Override public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        loadInterstitialBackAd();
        AppPreferences.getInstance().putLong(SHOW_INTERSTITIALBACK, System.currentTimeMillis());
        AppPreferences.getInstance().putInt(BackGameType.WHEEL.getFlagName() + "exit_count", 0);
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_close_interstitialback_int" + BackGameType.WHEEL.getFlagName(), unit.platform, unit.ad_id);
        LogUtils.debugTagged(TAG, "loadInterstitialbackAd onAdClosed");
      }

      @Override public void onAdFailed(AdFailure error, AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.errorTagged(TAG, "loadInterstitialbackAd error :" + error.code);
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_fail_interstitialback_int" + BackGameType.WHEEL.getFlagName(), unit.platform, unit.ad_id, error.code, error.message);
      }
    });
  }

  /**
   * Load gate: the wheel config must be enabled, and show_hour hours must have passed since
   * EventTracker's last show time. With interval_count 3, stored exit counts 0 and 1 block loading
   * and 2 allows it, while -1 never blocks. It also refreshes local_exit_count.
   */
  private boolean checkLoadInterstitialBackAd() {
    if (!ConfigManager.getInstance().getAppConfig().getLuck_wheel().isEnable()) {
      return false;
    }

    Boolean adFrequenceBool = (System.currentTimeMillis() - EventTracker.getLastShowTime()) >= TimeUtils.hoursToMillis(ConfigManager.getInstance().getAppConfig().getLuck_wheel().getShow_hour());

    int interval_count = ConfigManager.getInstance().getAppConfig().getLuck_wheel().interval_count;
    // -1 means no exit was ever stored.
    int exit_count = AppPreferences.getInstance().getInt(BackGameType.WHEEL.getFlagName() + "exit_count", -1);
    local_exit_count = exit_count;
    if (interval_count > 1 && exit_count < interval_count - 1 && exit_count > -1) {
      adFrequenceBool = false;
    }

    return adFrequenceBool;
  }

  /**
   * Show gate, checked in order: exit-count update, at least one stored paid spin, config enabled,
   * show_hour hours since EventTracker's last show, then interval_minutes since the last back ad.
   * local_exit_count holds the value read before this press's increment.
   */
  private boolean checkShowInterstitialBackAd() {
    // Reads the stored count into the cache. The first stored value is 0; after that each
    // back press adds 1.
    local_exit_count = AppPreferences.getInstance().getInt(BackGameType.WHEEL.getFlagName() + "exit_count", -1);
    if (local_exit_count == -1) {
      AppPreferences.getInstance().putInt(BackGameType.WHEEL.getFlagName() + "exit_count", 0);
    } else {
      AppPreferences.getInstance().putInt(BackGameType.WHEEL.getFlagName() + "exit_count", local_exit_count + 1);
    }
    int scratchCount = AppPreferences.getInstance().getInt("Cost_4000_Times", 0);
    LogUtils.debugTagged(TAG, " scratchCount is " + scratchCount);
    // With no paid spins counted there is no back ad; the wheel interstitial's impression resets
    // this count to 0.
    if (scratchCount == 0) {
      return false;
    }
    if (!ConfigManager.getInstance().getAppConfig().getLuck_wheel().isEnable()) {
      return false;
    }

    Boolean adFrequenceBool = (System.currentTimeMillis() - EventTracker.getLastShowTime()) >= TimeUtils.hoursToMillis(ConfigManager.getInstance().getAppConfig().getLuck_wheel().getShow_hour());

    if (!adFrequenceBool) {
      return false;
    }

    // When no show time is stored the default 0 is used, so the first check passes this spacing
    // test.
    long lastShowTime = AppPreferences.getInstance().getLong(SHOW_INTERSTITIALBACK, 0L);
    Boolean backAdFrequenceBool = (System.currentTimeMillis() - lastShowTime) >= TimeUtils.minutesToMillis(ConfigManager.getInstance().getAppConfig().getLuck_wheel().getInterval_minutes());

    int interval_count = ConfigManager.getInstance().getAppConfig().getLuck_wheel().interval_count;
    // Example: with interval_count 3, stored exit counts 0 to 2 block the ad and 3 allows it.
    if (interval_count > 1 && local_exit_count < interval_count && local_exit_count > -1) {
      backAdFrequenceBool = false;
    }

    return backAdFrequenceBool;
  }

  /**
   * Same wait-or-show pattern as showInt, but with the timeout taken from the wheel config and its
   * own request id.
   */
  private void showBackInt() {
    LogUtils.debugTagged(TAG, "show scratch int ad");
    EventTracker.markShowStart("interstitialback_int");
    if (mIntBackAd == null || mIntBackAd.isUsed()) {
      LogUtils.infoTagged(TAG, "reload int ad");
      mWaitingLoadBackIntAd = true;
      loadInterstitialBackAd();
      LogUtils.debugTagged(TAG, "data1");
      showProgress(R.string.ad_load_message);
      int delay_time = ConfigManager.getInstance().getAppConfig().getLuck_wheel().getShow_timeout_ms();
      LogUtils.infoTagged(TAG, "show timeout:" + delay_time);
      final int requestId = ++backIntShowRequestId;
      post(new Runnable() {
        @Override public void run() {
          if (requestId != backIntShowRequestId) {
            return;
          }
          dismissProgress();
          mWaitingLoadBackIntAd = false;
          LogUtils.infoTagged(TAG, "show timeout, ignore ad");
        }
      }, delay_time);
    } else {
      if (!isFinishing()) {
        mIntBackAd.show(this);
        EventTracker.markShowEnd("interstitialback_int");
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_show_interstitialback_int" + BackGameType.WHEEL.getFlagName(), mIntBackAd.getPlatform(), mIntBackAd.getAdId());
      }
    }
  }

  /**
   * Asks the server to double the last prize. The response gives the new coin total, applied
   * through addCoin, and the doubled amount, shown in a dialog without a double button.
   */
  private void rewardDouble() {
    WeakHashMap<String, Object> params = new WeakHashMap<>();
    params.put("reward_double", 1);
    ApiClient.getApiService().doubleReward(params).bindLifecycle(this).onSuccess(doubleRewardBean -> {
      updateCoin = doubleRewardBean.coin;
      addCoin();
      maskView.setVisibility(View.VISIBLE);
      final LuckyWinResultDialog dialog =
          new LuckyWinResultDialog.Builder(this, "wheel").setCoins(String.valueOf(doubleRewardBean.double_reward)).hideDouble().setDismissCallback(() -> {
            if (isFinishing()) {
              return;
            }
            maskView.setVisibility(View.GONE);
          }).create();
      dialog.show();
    }).execute();
  }

  /**
   * The impression resets the paid counters, and the close reloads the ad so the next interval
   * finds one ready.
   */
  private void loadInterstitialAd() {
    AdManager.getInstance().loadPlacement("wheel_int", new AdListener() {
      @Override public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.debug("LuckPanActivityloadInterstitialAd onAdRequested");
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_request_wheelint", unit.platform, unit.ad_id);
      }

      @Override public void onAdShown(AdInstance ad, boolean hasCache) {

        LogUtils.debug("LuckPanActivityloadInterstitialAd onAdLoaded:");
        mIntAd = ad;
        if (!isFinishing() && mWattingLoadIntAd) {
          ad.show(LuckPanActivity.this);
          mWattingLoadIntAd = false;
          EventTracker.markShowEnd("wheel_int");
          AnalyticsTracker.track("ga_pv_wheel", "ga_ad_show_wheelint", ad.getPlatform(), ad.getAdId(), hasCache);
        }

        if (!hasCache) {
          AnalyticsTracker.track("ga_pv_wheel", "ga_ad_fill_wheelint", ad.getPlatform(), ad.getAdId());
        }
      }

      @Override public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.debug("LuckPanActivityloadInterstitialAd onAdClicked :");
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_click_wheelint", unit.platform, unit.ad_id);
      }

      @Override public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        resetCost4000TimesToZero();
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_impression_wheelint", unit.platform, unit.ad_id);
        LogUtils.debug("LuckPanActivityloadInterstitialAd onAdImpression :");
      }

      @Override public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        loadInterstitialAd();
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_close_wheelint", unit.platform, unit.ad_id);
        LogUtils.debug("LuckPanActivityloadInterstitialAd onAdClosed :");
      }

      @Override public void onAdFailed(AdFailure error, AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.error("LuckPanActivityloadInterstitialAd error :" + error.code);
        AnalyticsTracker.track("ga_pv_wheel", "ga_ad_fail_wheelint", unit.platform, unit.ad_id, error.code, error.message);
      }
    });
  }

  //翻倍奖励
  private void loadDoubleReward() {
    // Double-prize ad on the same game_reward placement, with its own cached ad and flags. A
    // waiting show first dismisses the result dialog, and a rewarded close calls rewardDouble and
    // then reloads.
    if (isFinishing()) {
      return;
    }
    AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
      @Override public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        super.onAdRequested(unit);
        AnalyticsTracker.track("", "ga_ad_request_wheeldouble", unit.platform, unit.ad_id);
      }

      @Override public void onAdShown(AdInstance ad, boolean hasCache) {
        doubleRewardedVideoAd = ad;
        LogUtils.debug("onRewardedVideoAdLoaded");

        dismissProgress();
        if (!isFinishing() && mDoubleWaitingLoadAd) {
          if (luckyWinDialog != null) {
            luckyWinDialog.dismiss();
          }
          ad.show(LuckPanActivity.this);
          mDoubleWaitingLoadAd = false;
          EventTracker.markShowEnd("wheel_double");
          AnalyticsTracker.track("", "ga_ad_show_wheeldouble", ad.getPlatform(), ad.getAdId(), hasCache);
        }

        if (!hasCache) {
          AnalyticsTracker.track("", "ga_ad_fill_wheeldouble", ad.getPlatform(), ad.getAdId());
        }
      }

      @Override public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_click_wheeldouble", doubleRewardedVideoAd.getPlatform(), unit.ad_id);
      }

      @Override public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.debug("reward ad close mAdCompleted:" + mDoubleAdRewarded);
        if (mDoubleAdRewarded) {
          mDoubleAdRewarded = false;
          rewardDouble();
        }
        AnalyticsTracker.track("", "ga_ad_close_wheeldouble", unit.platform, unit.ad_id);
        loadDoubleReward();
      }

      @Override public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_impression_wheeldouble", doubleRewardedVideoAd.getPlatform(), unit.ad_id);
      }

      @Override public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
        mDoubleAdRewarded = true;
        AnalyticsTracker.track("", "ga_ad_reward_wheeldouble", unit.platform, unit.ad_id);
      }

      @Override public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
        if (isFinishing()) {
          return;
        }
        LogUtils.debug("onRewardedVideoCompleted");
        AnalyticsTracker.track("", "ga_ad_play_finished_wheeldouble", unit.platform, unit.ad_id);
      }

      @Override public void onAdFailed(AdFailure error, AdConfigBean.AdConfig.AdUnit unit) {
        LogUtils.error("onRewardedVideoAdFailedToLoad");
        dismissProgress();
        AnalyticsTracker.track("", "ga_ad_fail_wheeldouble", unit.platform, unit.ad_id, error.code, error.message);
      }
    });
  }

  /**
   * Same wait-or-show flow as showReward, except that a ready ad first dismisses the result dialog
   * before it shows.
   */
  private void showDoubleRewardAd() {
    LogUtils.debug("reward ad:" + (doubleRewardedVideoAd != null ? doubleRewardedVideoAd.toString() : "null"));
    EventTracker.markShowStart("wheel_double");
    if (doubleRewardedVideoAd == null || doubleRewardedVideoAd.isUsed()) {
      LogUtils.info("reload reward ad");

      mDoubleWaitingLoadAd = true;
      showProgress(R.string.ad_load_message);
      loadDoubleReward();

      post(new Runnable() {
        @Override public void run() {
          dismissProgress();
          if (mDoubleWaitingLoadAd) {
            ToastUtils.showShortToast(R.string.loads_ad_fail);
          }
          mDoubleWaitingLoadAd = false;
        }
      }, ConfigManager.getInstance().getAppConfig().getAdshow_timeout_ms());
    } else {
      if (!isFinishing()) {
        if (luckyWinDialog != null) {
          luckyWinDialog.dismiss();
        }
        doubleRewardedVideoAd.show(this);
        EventTracker.markShowEnd("wheel_double");
        AnalyticsTracker.track("", "ga_ad_show_wheeldouble", doubleRewardedVideoAd.getPlatform(), doubleRewardedVideoAd.getAdId(), true);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs the enter-game popup for the wheel only on the first resume, not on returns from ads or
    // dialogs.
    if (isFirst) {
      EnterGamePopupStrategy.instance.setGameFlag(GameType.WHEEL.getFlagName());
      EnterGamePopupStrategy.instance.checkAndShowEnterToast(this);
      isFirst = false;
    }
  }

  @Override protected void onDestroy() {
    // Stops the countdown and the spin and drops both listeners, so no callback reaches the
    // destroyed views; the shake is disposed for the same reason.
    if (mCountDownTextView != null) {
      mCountDownTextView.cancel();
      mCountDownTextView.setOnFinishListener(null);
    }
    if (luckPanLayout != null) {
      luckPanLayout.stopSpin();
      luckPanLayout.setAnimationEndListener(null);
    }
    if (shakeDisposable != null) {
      shakeDisposable.dispose();
    }
    // Only the last live wheel activity calls preloadPlacement and then clearPlacement for
    // wheel_int; the counter drops afterwards in either case.
    if (addAdListenerCount == 1) {
      AdManager.getInstance().preloadPlacement("wheel_int");
      AdManager.getInstance().clearPlacement("wheel_int");
    }
    addAdListenerCount--;
    super.onDestroy();
  }
}
