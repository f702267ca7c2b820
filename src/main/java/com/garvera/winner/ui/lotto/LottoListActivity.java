/*
 * Shows the lotto ticket list loaded from the server and adds extra rows to it: a banner slot, an
 * optional offerwall row and an optional referral row. Tickets after the first are locked behind a
 * rewarded ad, and each unlock is stored in AppPreferences under the row's display position. On a
 * successful response, getLottoListFromServer updates the lock and pick bookkeeping, preloads
 * reward ads, inserts the extra rows and fills the adapter. A click on a locked ticket goes
 * through showReward and the ad listener: onAdRewarded stores the unlock, and onAdClosed opens the
 * card. EventBus events clear unlocks and reload the list, or mark the daily mission for a
 * progress bump on the next resume.
 */
package com.garvera.winner.ui.lotto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvera.winner.R;
import com.garvera.winner.ad.BackGameType;
import com.garvera.winner.ad.ExitGameStrategy;
import com.garvera.winner.ad.offerwall.OfferwallFactory;
import com.garvera.winner.ad.offerwall.OfferwallLoader;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.LottoCardBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.CollectionUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.LottoNavigator;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.model.Flag;
import com.garvera.winner.model.FlagCount;
import com.garvera.winner.model.Status;
import com.garvera.winner.strategy.EnterGamePopupStrategy;
import com.garvera.winner.strategy.GameRecommendStrategy;
import com.garvera.winner.strategy.GameType;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.dialog.EverydayMissionDialog;
import com.garvera.winner.widget.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LottoListActivity extends BaseActivity {

  @BindView(R.id.lotto_list) RecyclerView mLottoRecyclerView;
  @BindView(R.id.title_bar) TitleBar titleBar;
  @BindView(R.id.everydayProgressView) TextView everydayProgressView;

  LottoListAdapter mLottoAdapter;
  LottoCardBean mLottoCardBean;
  /**
   * Last reward ad delivered to onAdShown; showReward reuses it until isUsed reports it consumed.
   */
  private AdInstance mRewardAd;
  /**
   * True while a click is waiting for an ad; onAdShown shows the ad only then, and the 5-second
   * timeout clears the flag.
   */
  private boolean mWaitingLoadAd = false;
  /**
   * Incremented for each wait, so a timeout posted for an older request does nothing.
   */
  private int showRequestId;
  /**
   * Row position of the ticket that asked for the ad; the reward and close callbacks unlock and
   * open this row.
   */
  private int mTicketClicked = 0;
  /**
   * Set by onAdRewarded and consumed by onAdClosed, so the card opens only after the ad closes and
   * only if it paid out.
   */
  private boolean mAdRewarded = false;

  private boolean isFirst = true;
  private EveryDayMission.MissionItem mMissionItem;

  /**
   * Set by a Flag event; the progress bump waits for the next onResume.
   */
  private boolean needShowEverydayDialog;

  OfferwallLoader mOfferWallLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    mOfferWallLoader = OfferwallFactory.getInstance().createLoader(this);
    mOfferWallLoader.setReportListener(
        () -> AnalyticsTracker.logEvent(
            "ga_pv_lotto_play",
            "ga_pv_letto_specialoffer_openlink"));

    // The offerwall is preloaded under the same check that later decides whether its row is added.
    if (OfferwallLoader.shouldShowOfferwall()) {
      mOfferWallLoader.load();
    }
    ExitGameStrategy.INSTANCE.setCurrentGameFlag(BackGameType.LOTTO.getFlagName());

    initLottoAdapter();
    getLottoListFromServer();
    GameRecommendStrategy.INSTANCE.setLottoCount(0);
    GameRecommendStrategy.INSTANCE.setSource("Lotto");
    AnalyticsTracker.logScreen(this, "ga_pv_lotto_play");
    // The counter is shown only when daily missions are on and a lotto mission is unfinished
    // (status below 2). Otherwise mMissionItem stays null, which turns off the bump in onResume.
    if (HomeDataManager.getInstance().getStatus().getEvery_day_mission() == 1) {
      EveryDayMission.MissionItem item = CollectionUtils.findFirst(HomeDataManager.getInstance()
          .everyDayMission.getList(),
          x -> "lotto".equals(x.getExtend().getGame_id())
              && x.getMission_status() < 2);
      if (item != null) {
        mMissionItem = item;
        everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/"
            + mMissionItem.getMax_progress());
        everydayProgressView.setVisibility(View.VISIBLE);
      }
    }

    AnalyticsTracker.logGamePlay("lotto_play");

    // The title bar's back arrow takes the same path as the system back key, including the exit
    // ad.
    titleBar.setLeftImage(R.mipmap.ic_browser_back, v -> onBackPressed());
  }

  /**
   * Requests the game_reward placement for the row at position. The listener captures position for
   * its event names, so row 0 logs suffix 1. On close it requests again so a fresh ad is ready.
   * Each list refresh calls this once per locked row, and every listener writes the shared
   * mRewardAd.
   */
  final void loadReward(int position) {
    if (isFinishing()) {
      return;
    }

    AdManager.getInstance().showPlacement(this, "game_reward", new AdListener() {
      @Override
      public void onAdShown(AdInstance ad, boolean cache) {
        mRewardAd = ad;
        LogUtils.debug("onRewardedVideoAdLoaded");
        dismissProgress();
        // The ad is shown at once only if a click is still waiting; a preloaded ad is just stored
        // for the next click.
        if (!isFinishing() && mWaitingLoadAd) {
          mRewardAd.show(LottoListActivity.this);
          mWaitingLoadAd = false;
          AnalyticsTracker.logAdEvent("", "ga_ad_show_lottoreward" + (position + 1), mRewardAd.getPlatform(),
              mRewardAd.getAdId(), cache);
          EventTracker.logAdShown("lotto_reward");
        }
        // Fill is logged only for ads fetched now, not for ads served from cache.
        if (!cache) {
          AnalyticsTracker.logAdEvent("", "ga_ad_fill_lottoreward" + (position + 1), mRewardAd.getPlatform(),
              mRewardAd.getAdId());
        }
      }

      @Override
      public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit adUnit) {
        LogUtils.error("onRewardedVideoAdFailedToLoad");
        dismissProgress();
        AnalyticsTracker.logAdEvent("", "ga_ad_fail_lottoreward" + (position + 1), adUnit.platform, adUnit.ad_id,
            failure.code, failure.message);
      }

      @Override
      public void onAdClosed(AdConfigBean.AdConfig.AdUnit ad) {
        LogUtils.info("reward ad close");
        // Reloads before opening the card so the next locked ticket already has an ad.
        loadReward(position);
        if (mAdRewarded) {
          mAdRewarded = false;
          // mTicketClicked is a display position, which is also the index into the current list
          // with its inserted rows.
          LottoNavigator.openLottoCard(LottoListActivity.this,
              mLottoCardBean.getList().get(mTicketClicked), mTicketClicked);
        }

        AnalyticsTracker.logAdEvent("", "ga_ad_close_lottoreward" + (position + 1), ad.platform, ad.ad_id);
      }

      /**
       * Called when an ad was clicked.
       */
      @Override public void onAdLoaded(AdConfigBean.AdConfig.AdUnit ad) {
        AnalyticsTracker.logAdEvent("", "ga_ad_click_lottoreward" + (position + 1), ad.platform, ad.ad_id);
      }

      /**
       * Called when an impression is recorded for an ad.
       */
      @Override
      public void onAdImpression(AdConfigBean.AdConfig.AdUnit ad) {
        AnalyticsTracker.logAdEvent("", "ga_ad_impression_lottoreward" + (position + 1), ad.platform, ad.ad_id);
      }

      @Override
      public void onAdRewarded(AdConfigBean.AdConfig.AdUnit ad) {
        if (isFinishing()) {
          return;
        }
        // Stores the unlock flag and its time under the clicked row, then redraws the adapter so
        // the row shows as open.
        mAdRewarded = true;
        saveUnLockTime(mTicketClicked);
        AppPreferences.getInstance()
            .putBoolean("lotto_card_position_" + mTicketClicked, true);
        mLottoAdapter.notifyDataSetChanged();
        AnalyticsTracker.logAdEvent("", "ga_ad_reward_lottoreward" + (position + 1), ad.platform, ad.ad_id);
      }

      @Override
      public void onVideoFinished(AdConfigBean.AdConfig.AdUnit ad) {
        if (isFinishing()) {
          return;
        }
        LogUtils.info("onRewardedVideoCompleted");
        AnalyticsTracker.logAdEvent("", "ga_ad_playvideofinished_lottoreward" + (position + 1), ad.platform,
            ad.ad_id);
      }

      /**
       * Called when an ad is requested.
       */
      @Override public void onAdRequested(AdConfigBean.AdConfig.AdUnit ad) {
        super.onAdRequested(ad);
        AnalyticsTracker.logAdEvent("", "ga_ad_request_lottoreward" + (position + 1), ad.platform,
            ad.ad_id);
      }
    });
  }

  /**
   * Either shows a ready ad at once or starts a load and waits up to 5 seconds for onAdShown to
   * show it.
   */
  private void showReward(int position) {
    mTicketClicked = position;
    EventTracker.logAdChance("lotto_reward");
    if (mRewardAd == null || mRewardAd.isUsed()) {
      LogUtils.info("reload reward ad");
      mWaitingLoadAd = true;
      showProgress(R.string.ad_load_message);
      loadReward(position);
      // Example: two quick clicks give ids 1 and 2; the first timeout sees 1 != 2 and leaves the
      // newer wait in place.
      final int requestId = ++showRequestId;
      post(new Runnable() {
        @Override
        public void run() {
          if (requestId != showRequestId) {
            return;
          }
          dismissProgress();
          mWaitingLoadAd = false;
        }
      }, 5000);
    } else {
      if (!isFinishing()) {
        mRewardAd.show(this);
        AnalyticsTracker.logAdEvent("", "ga_ad_show_lottoreward" + (position + 1),
            mRewardAd.getPlatform(),
            mRewardAd.getAdId(), true);
        EventTracker.logAdShown("lotto_reward");
      }
    }


  }

  @Override protected int getLayoutId() {
    return R.layout.activity_lotto_list;
  }

  private boolean isOfferWallBack = false;

  @Override protected void onResume() {
    super.onResume();


    // Set when the offerwall row was opened; coming back from it shows the exit ad once.
    if (isOfferWallBack) {
      ExitGameStrategy.INSTANCE.showExitAd(this);
      isOfferWallBack = false;
    }
    if (needShowEverydayDialog) {
      needShowEverydayDialog = false;
      if (mMissionItem != null) {
        // Progress rises by one locally and is capped at the max. When it reaches the max, the
        // dialog is posted 500 ms later. Example: 2/3 becomes 3/3 and the dialog shows.
        if (mMissionItem.getCurrent_progress() < mMissionItem.getMax_progress()) {
          mMissionItem.setCurrent_progress(mMissionItem.getCurrent_progress() + 1);
          everydayProgressView.setText(mMissionItem.getCurrent_progress() + "/"
              + mMissionItem.getMax_progress());
          if (mMissionItem.getCurrent_progress() >= mMissionItem.getMax_progress()) {
            post(() -> EverydayMissionDialog.show(LottoListActivity.this, mMissionItem), 500);
          }
        }
      }
    }

    // The enter-game popup check runs on the first resume only.
    if (isFirst) {
      EnterGamePopupStrategy.INSTANCE.setGameFlag(GameType.LOTTO.getFlagName());
      EnterGamePopupStrategy.INSTANCE.checkAndShowEnterToast(this);
      isFirst = false;
    }
  }

  /**
   * The exit ad is requested before the default back handling finishes the activity.
   */
  @Override public void onBackPressed() {
    ExitGameStrategy.INSTANCE.showExitAd(this);
    super.onBackPressed();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * An enabled Status means the card whose id is in count was played. Its unlock flag is cleared
   * so it needs a new ad, and the list reloads after 250 ms. Otherwise the adapter only redraws.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Status status) {
    if (status.enabled) {
      int position = getPositionByCardId(status.count);
      LogUtils.error("Lotto result cardId: " + status.count + "  position:" + position);
      if (position != INVALID) {
        resetAdUnLockStatus(position);
      }
      post(() -> getLottoListFromServer(), 250);
    } else {
      mLottoAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Same handling as the Status event, driven by FlagCount's flag and count.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventFreshList(FlagCount flagCount) {
    if (flagCount.flag) {
      int position = getPositionByCardId(flagCount.count);
      if (position != INVALID) {
        resetAdUnLockStatus(position);
      }
      post(() -> getLottoListFromServer(), 250);
    } else {
      mLottoAdapter.notifyDataSetChanged();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Flag flag) {
    if (flag.enabled) {
      needShowEverydayDialog = true;
    }
  }

  /**
   * Searches the current list, which includes the inserted rows, so the index matches the display
   * position used in the unlock keys. Returns INVALID when no list is loaded or the id is absent.
   */
  private int getPositionByCardId(int cardId) {
    if (mLottoCardBean != null && mLottoCardBean.getList() != null) {
      for (int i = 0; i < mLottoCardBean.getList().size(); i++) {
        if (cardId == mLottoCardBean.getList().get(i).getCard_id()) {
          return i;
        }
      }
    }
    return INVALID;
  }

  private void resetAdUnLockStatus(int position) {
    AppPreferences.getInstance()
        .putBoolean("lotto_card_position_" + position, false);
  }

  /**
   * A missing time defaults to now, which gives a pass time near zero, so a row never unlocked is
   * not reset. Example: with a 2-hour interval, the flag is cleared once more than 7,200,000 ms
   * have passed since the reward.
   */
  final void checkIntervalHourResetCardLockStatus(int position) {
    long saveTime = AppPreferences.getInstance()
        .getLong("lotto_card_position_time_" + position,
            System.currentTimeMillis());
    long passTime = System.currentTimeMillis() - saveTime;
    if (passTime
        > 60 * 60 * 1000 * ConfigManager.getInstance().getAppConfig().getLotto()
        .getReward_lock_interval_hour()) {
      resetAdUnLockStatus(position);
    }
  }

  private void saveUnLockTime(int position) {
    AppPreferences.getInstance()
        .putLong("lotto_card_position_time_" + position,
            System.currentTimeMillis());
  }

  private void initLottoAdapter() {
    mLottoAdapter = new LottoListAdapter(this);
    mLottoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mLottoRecyclerView.setAdapter(mLottoAdapter);
    mLottoAdapter.setOnItemClickListener((item, position) -> {
      // Status 1 is a playable ticket and 4 is the offerwall row; any other status opens the
      // result screen for the card.
      if (item.getStatus() == 1) {
        AnalyticsTracker
            .logLabeledEvent("ga_bu_ticket_play_click", "ticket" + (position + 1));
        boolean unLocked = AppPreferences.getInstance()
            .getBoolean("lotto_card_position_" + position, false);
        // the first ticket is always open, the others need a rewarded ad first
        if (position == 0 || unLocked) {
          LottoNavigator.openLottoCard(this, item, position);
        } else {
          showReward(position);
        }
      } else if (item.getStatus() == 4) {
        // Marks the offerwall as the current game and sets isOfferWallBack so onResume shows the
        // exit ad on return.
        ExitGameStrategy.INSTANCE
            .setCurrentGameFlag(BackGameType.OFFERWALL.getFlagName());
        isOfferWallBack = true;
        AnalyticsTracker.logEvent("ga_pv_lotto_play",
            "ga_bu_letto_specialoffer_click");
        mOfferWallLoader.show();
      } else {
        LottoNavigator.openLottoResult(LottoListActivity.this, item.getCard_id(),
            item.getStatus(), position, item.getLottery_code());
        AnalyticsTracker
            .logLabeledEvent("ga_bu_lotto_check", "ticket" + (position + 1));
      }
    });
  }

  /**
   * The request is tied to this activity's lifecycle. On success, the list is processed and handed
   * to the adapter on the UI thread.
   */
  private void getLottoListFromServer() {
    ApiClient.getApiService().getLottoList()
        .bindLifecycle(this)
        .onSuccess(
            newLottoCardBean -> runOnUiThread(new Runnable() {
              @Override public void run() {
                mLottoCardBean = newLottoCardBean;
                // Indices here are positions in the server list; unlock keys use the display
                // position, one further from 2 on, where the banner row is inserted.
                for (int i = 0; i < mLottoCardBean.getList().size(); i++) {
                  LottoCardBean.CardItem card = mLottoCardBean.getList().get(i);
                  LottoNavigator.putCachedValue(card.getCard_id(),
                      card.getLottery_code());
                  // Row 0 is skipped, so only later rows get lock bookkeeping and a preloaded
                  // reward ad.
                  if (i != 0) {
                    // Example: server indices 1, 2 and 3 map to display positions 1, 3 and 4.
                    int displayPos = i < 2 ? i : i + 1;
                    if (card.getStatus() == 1) {
                      checkIntervalHourResetCardLockStatus(displayPos);
                      loadReward(displayPos);
                    } else {
                      // Tickets not in status 1 are marked unlocked, so later clicks skip the ad.
                      AppPreferences.getInstance()
                          .putBoolean("lotto_card_position_" + displayPos, true);
                    }
                  }

                  // Pick counts are keyed by the server index, not the display position. A
                  // playable ticket is reset to 0, and any other ticket is raised to at least 1.
                  if (card.getStatus() == 1) {
                    AppPreferences.getInstance().setLottoPickCount(i, 0);
                  } else if (AppPreferences.getInstance().getLottoPickCount(i) == 0) {
                    AppPreferences.getInstance().setLottoPickCount(i, 1);
                  }
                }
                // native banner slot after the first two cards
                if (mLottoCardBean.getList() != null && mLottoCardBean.getList().size() >= 2) {
                  // The banner row is inserted only after the loop; inserting it earlier would
                  // shift the indices the loop maps to preference keys.
                  LottoCardBean.CardItem bannerCardItem = new LottoCardBean.CardItem();
                  bannerCardItem.setStatus(6);
                  mLottoCardBean.getList().add(2, bannerCardItem);
                }

                // The offerwall (status 4) and referral (status 5) rows are appended, so they come
                // after all tickets and the banner.
                if (OfferwallLoader.shouldShowOfferwall()) {
                  LottoCardBean.CardItem offerWall = new LottoCardBean.CardItem();
                  offerWall.setStatus(4);
                  mLottoCardBean.getList().add(offerWall);
                }

                AppConfig.AppList refer = ReferViewHelper.findAvailableRefer(context, 3);
                if (refer != null) {
                  LottoCardBean.CardItem referCardItem = new LottoCardBean.CardItem();
                  referCardItem.setStatus(5);
                  referCardItem.setImage(refer.getImage());
                  referCardItem.setUrl(refer.getUrl());
                  mLottoCardBean.getList().add(referCardItem);
                }
                // The server's time is set on the adapter before the items are.
                long systemServerTime = mLottoCardBean.getSystem_time();
                mLottoAdapter.setSystemServerTime(systemServerTime);
                mLottoAdapter.setCardItems(mLottoCardBean.getList());
              }
            })).execute();
  }

  private static final int INVALID = -1;
}
