/*
 * Shows one scratch card inside ScratcherNewActivity's pager and reports scratch progress to the
 * server. On first visibility it reads the card and reward data from the activity. With no card,
 * it shows an empty state, stores the current time and schedules a scratch push. Otherwise it
 * wires the activity's shared scratch controller, decides on a referral banner and, 600 ms later,
 * fills the match image, prize and eight reward images. Crossing the scratch threshold sends
 * status USED and full completion sends FINISHED, but FINISHED goes out only once the server has
 * answered USED, coordinated through mScrollState (local progress) and cardState (server reply).
 */
package com.garvera.winner.ui.scratch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.image.ImageManager;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.jackpocket.scratchoff.ScratchoffController;
import com.garvera.winner.jackpocket.scratchoff.ScratchoffController.ThresholdChangedListener;
import com.garvera.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.garvera.winner.model.TaggedBundle;
import com.garvera.winner.notification.PushNotificationManager;
import com.garvera.winner.ui.base.BaseFragment;
import com.garvera.winner.widget.CustomImageView;
import com.garvera.winner.widget.StrokeTextView;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Scratch Card Fragment
 */

public class ScratcherFragment extends BaseFragment {

    @BindView(R.id.tv_match)
    TextView tvMatch;
    @BindView(R.id.scratch_view)
    ScratchableLinearLayout scratchableLinearLayout;

    @BindView(R.id.iv_reward_1)
    ScaleAnimationImageView ivReward1;
    @BindView(R.id.iv_reward_2)
    ScaleAnimationImageView ivReward2;
    @BindView(R.id.iv_reward_3)
    ScaleAnimationImageView ivReward3;
    @BindView(R.id.iv_reward_4)
    ScaleAnimationImageView ivReward4;
    @BindView(R.id.iv_reward_5)
    ScaleAnimationImageView ivReward5;
    @BindView(R.id.iv_reward_6)
    ScaleAnimationImageView ivReward6;
    @BindView(R.id.iv_reward_7)
    ScaleAnimationImageView ivReward7;
    @BindView(R.id.iv_reward_8)
    ScaleAnimationImageView ivReward8;

    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.iv_coin)
    CustomImageView ivCoin;

    @BindView(R.id.ll_reward)
    LinearLayout llReward;
    @BindView(R.id.iv_reward)
    CustomImageView ivReward;
    @BindView(R.id.iv_match)
    CustomImageView ivMatch;

    @BindView(R.id.ll_no_card_empty_view)
    LinearLayout mNoCardEmptyView;

    @BindView(R.id.tv_no_crad_text_view)
    StrokeTextView mNoCardTextView;

    @BindView(R.id.rl_nine_layout)
    RelativeLayout mNineLayout;

    @BindView(R.id.win_text_view)
    StrokeTextView mWinTextView;

    @BindView(R.id.scratch_refresh_view)
    ScratchRefreshView refreshView;
    @BindView(R.id.ll_refer)
    LinearLayout llRefer;

    @BindView(R.id.referIv)
    ImageView referIv;
    @BindView(R.id.skipTv)
    TextView skipTv;
    @BindView(R.id.downloadTv)
    TextView downloadTv;

    /**
     * The eight reward views in grid order, so index i holds element i of the reward list;
     * matchImageViewsDoAnimation relies on this order.
     */
    private ScaleAnimationImageView[] nineImageViews;
    private ThresholdChangedListener scratchValueChangedListener;
    private static final String TAG = "ScratcherFragment";
    /**
     * Written only by the scratch callbacks: the threshold listener moves it from 0 to USED and
     * completion moves it to FINISHED. A nonzero value blocks another USED report, and FINISHED
     * blocks another completion.
     */
    private int mScrollState = 0; //1:has, 2:finished
    /**
     * Server status from the latest successful setResult reply, 0 until then; completion sends
     * FINISHED directly only when this is USED.
     */
    private int cardState = 0; //1: used status, 2:finished status
    private static final String TAG_2 = "scartch_status";
    private CompositeDisposable disposables = new CompositeDisposable();
    public static final String CARD = "card";
    public HomeDataBean.CardDataBean cardDataBean;
    private Bundle bundle;
    private TaggedBundle dsMsgEvent;
    public static final int USED = 1;
    public static final int FINISHED = 2;
    /**
     * Second guard so USED is sent once even if the threshold callback fires again before the
     * listener is removed.
     */
    private boolean mCardUsed = false;
    private RewardBean rewardBean;
    private AppConfig.AppList appList = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Array order fixes the mapping from reward element index to view; it reads the bound view
        // fields, which are null if binding has not happened yet.
        nineImageViews = new ScaleAnimationImageView[]{ivReward1, ivReward2, ivReward3, ivReward4, ivReward5, ivReward6, ivReward7, ivReward8};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scratcher;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The card comes from the hosting ScratcherNewActivity; with no activity, as after
        // detaching, the page is left unset.
        ScratcherNewActivity activity = (ScratcherNewActivity) getActivity();
        if (activity == null) {
            return;
        }
        cardDataBean = activity.cardDataBean;
        // A null card means nothing to scratch on this page: the empty view replaces the card, and
        // the time is stored under "no_scratch_time" before the push is scheduled.
        if (cardDataBean == null) {
            noCardEmptyView();
            long now = System.currentTimeMillis();
            AppPreferences.getInstance().putLong("no_scratch_time", now);
            PushNotificationManager.INSTANCE.scheduleScratchPush();
        } else {
            rewardBean = activity.rewardBean;
            // Both states return to 0 so the first threshold crossing on this card passes the
            // mScrollState check and is reported.
            resetCardStatus();
            initScratchController();
            checkShowRefer();
            // The controller and referral banner are set up at once, while initCard and
            // loadNineImages run through post after 600 ms.
            post(() -> {
                initCard();
                loadNineImages();
            }, 600L);
            AnalyticsTracker.trackPageView("ga_pv_scratch", String.valueOf(cardDataBean.getUnique_id()));
        }
    }

    /**
     * The banner starts hidden and appears only when the configured refer count is nonzero, a
     * referral with a nonempty url is available, and the stored counter has reached the configured
     * count. With refer_count 3 and a counter of 2 it stays hidden; the third FINISHED reply
     * raises the counter to 3 and the next card shows it. Skip and banner taps both reset the
     * counter to 0, so it returns only after three more finished cards.
     */
    private void checkShowRefer() {
        appList = ReferViewHelper.findAvailableRefer(getContext(), 10);
        llRefer.setVisibility(View.GONE);
        if (ConfigManager.getInstance().getAppConfig().getScratch().getRefer_count() == 0) {
            return;
        }

        if (appList == null || StringUtils.isEmpty(appList.url)) {
            return;
        }
        int count = AppPreferences.getInstance().getInt("scratcher_refer_count", 0);
        if (count < ConfigManager.getInstance().getAppConfig().getScratch().getRefer_count()) {
            return;
        }
        llRefer.setVisibility(View.VISIBLE);
        // The image depends only on the referral's package name, compared ignoring case against
        // one fixed name; every other package gets the goldentime image.
        if ("com.match.winner".equalsIgnoreCase(appList.pk_name)) {
            referIv.setImageResource(R.mipmap.luckyscratcher);
        } else {
            referIv.setImageResource(R.mipmap.goldentime);
        }
        skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().putInt("scratcher_refer_count", 0);
                llRefer.setVisibility(View.GONE);
            }
        });
        llRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().putInt("scratcher_refer_count", 0);
                // appList is read at tap time, so the link is the referral found by the most
                // recent checkShowRefer call.
                ReferViewHelper.openReferLink(getContext(), appList.url, "scratchpagecard");
                llRefer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches both callbacks to the activity's shared controller and then binds that controller
     * to the scratch layout and the grid layout.
     */
    private void initScratchController() {
        scratchValueChangedListener = new ThresholdChangedListener() {
            @Override
            public void onThresholdChanged(double ratio) {
                if (!mCardUsed) {
                    // A nonzero state means USED was already reported or the card was already
                    // completed, so this crossing is only logged.
                    if (mScrollState > 0) {
                        LogUtils.errorTagged(TAG_2, "scatch onAcrossHintView unquid: " + rewardBean.getUnique_id() + " mScrollState:" + mScrollState + "  not post used status");
                        return;
                    }
                    mScrollState = USED;
                    LogUtils.errorTagged(TAG_2, "scatch onAcrossHintView unquid: " + rewardBean.getUnique_id() + " mScrollState:" + mScrollState + " post used status");
                    sendEvent(USED);
                    mCardUsed = true;
                    // Removing the listener stops further scratch ratios from reaching it once
                    // USED is sent.
                    getScratchController().setThresholdChangedListener(null);
                }
            }
        };
        // mScrollState FINISHED blocks repeat completions. FINISHED is posted here only if the server
        // already confirmed USED. Otherwise the USED request's success handler sends FINISHED when
        // it sees mScrollState == FINISHED.
        getScratchController().setThresholdChangedListener(scratchValueChangedListener).setCompletionCallback(() -> {
            if (mScrollState == FINISHED) {
                LogUtils.errorTagged(TAG_2, "scatch onCompleted unquid: " + rewardBean.getUnique_id() + " mScrollState:" + mScrollState + "  not post finished status");
                return;
            }
            mScrollState = FINISHED;
            if (cardState == USED) {
                LogUtils.errorTagged(TAG_2, "scatch onCompleted unquid: " + rewardBean.getUnique_id() + " mScrollState:" + mScrollState + " cardState:" + cardState + "  post finished status");
                sendEvent(FINISHED);
            }
            // The threshold listener is also removed on completion, so no threshold event arrives
            // after this point.
            getScratchController().setThresholdChangedListener(null);
        }).attach(scratchableLinearLayout, mNineLayout);
    }

    /**
     * Returns the activity's controller so every page shares one; once detached it returns a new
     * controller on the application context instead.
     */
    private ScratchoffController getScratchController() {
        ScratcherNewActivity activity = (ScratcherNewActivity) getActivity();
        if (activity != null) {
            return activity.mScratchController;
        }
        return new ScratchoffController(AppGlobals.getApplication());
    }

    private void resetCardStatus() {
        cardState = 0;
        mScrollState = 0;
    }

    /**
     * update already user card
     */
    private void notifyRemoveUsedCard() {
        // Only a card the server has marked USED or FINISHED is announced; the event carries the
        // card parcel under CARD with tag 1003, and the bundle fields are cleared right after
        // posting.
        if (cardState == FINISHED || cardState == USED) {
            bundle = new Bundle();
            bundle.putParcelable(CARD, cardDataBean);
            dsMsgEvent = new TaggedBundle(1003, bundle);
            EventBus.getDefault().post(dsMsgEvent);
            bundle = null;
            dsMsgEvent = null;
        }
    }

    /**
     * Cash takes priority: a positive cash reward hides the coin icon and shows reward_cash_num
     * divided by basePrice as currency. Otherwise a positive coin reward shows the coin icon and a
     * formatted count. When both are 0, tvNumber keeps its layout text.
     */
    private void initCard() {
        if (cardDataBean == null) {
            return;
        }
        // Without a match element the match image stays as laid out.
        if (cardDataBean.getMatch_element() != null) {
            // Load Card Image
            String url = StringUtils.normalize(cardDataBean.getMatch_element().getUrl());
            ImageManager.getInstance().load(url, ivMatch);
        }

        if (cardDataBean.getReward_cash_num() > 0) {
            ivReward.setBackgroundResource(R.mipmap.money_flag);
            ivReward.setVisibility(View.GONE);
            tvNumber.setText(CurrencyFormatter.formatCurrency(cardDataBean.getReward_cash_num() / ConfigConstants.RewardConstants.basePrice.doubleValue()));
        } else {
            if (cardDataBean.getReward_coin_num() > 0) {
                ivReward.setBackgroundResource(R.mipmap.ic_jinbi);
                ivReward.setVisibility(View.VISIBLE);
                tvNumber.setText(CurrencyFormatter.formatNumber((long) cardDataBean.getReward_coin_num()));
            }
        }
        mWinTextView.setText(getString(R.string.win));
        // The match number is appended after a space to the localized label.
        tvMatch.setText(getContext().getString(R.string.scratcher_match) + StringUtils.normalize(" " + cardDataBean.getMatch_num()));
    }

    /**
     * Load Nine Grid Card Image
     */
    private void loadNineImages() {
        // Fills up to eight views from the reward elements; extra elements are ignored and views
        // beyond a shorter list are left unchanged. Each load passes a 1-based placeholder icon. A
        // cell's parent is selected when the element url equals the match element url, compared
        // before normalizing. Any exception is logged at debug level and ends the rest of the
        // method, including the bonus text.
        try {
            ImageView[] ivRewards = new ImageView[]{ivReward1, ivReward2, ivReward3, ivReward4, ivReward5, ivReward6, ivReward7, ivReward8};
            List<RewardBean.ElementBean> elements = rewardBean.obtainElements();
            for (int i = 0; i < elements.size() && i < 8; i++) {

                RewardBean.ElementBean elementBean = elements.get(i);
                String url = StringUtils.normalize(elementBean.getUrl());
                ImageManager.getInstance().load(url, ivRewards[i], CurrencyFormatter.getScratchCardIcon(i + 1));
                ViewGroup viewGroup = (ViewGroup) ivRewards[i].getParent();
                // Cleared before the comparison so only matching cells end up selected.
                viewGroup.setSelected(false);
                if (elementBean.getUrl().equals(cardDataBean.getMatch_element().getUrl())) {
                    viewGroup.setSelected(true);
                }
            }
            // A bonus of 0 still shows "0" with the coin icon; only negative values skip it.
            if (rewardBean.getBouns() >= 0) {
                tvCoin.setText(CurrencyFormatter.formatNumber((long) rewardBean.getBouns()));
                ivCoin.setBackgroundResource(R.mipmap.ic_jinbi);
            }
        } catch (Throwable e) {
            LogUtils.debugTagged(TAG, "error :" + e.getMessage());
        }
    }

    /**
     * Reports status s for the card, logging a separate analytics event for 1 and 2 first; a null
     * card sends nothing. On success the retry view hides, cardState takes the server status and
     * notifyRemoveUsedCard runs. On failure the retry view is shown and its refresh resends the
     * same status.
     */
    private void sendEvent(int s) {
        if (cardDataBean == null) {
            return;
        }
        if (s == 1) {
            AnalyticsTracker.trackEvent("ga_scratch_unfinish", String.valueOf(cardDataBean.getUnique_id()));
        } else if (s == 2) {
            AnalyticsTracker.trackEvent("ga_task_scratch", String.valueOf(cardDataBean.getUnique_id()));
        }
        try {
            WeakHashMap<String, Object> map = new WeakHashMap<>();
            map.put("card_id", cardDataBean.getCard_id());
            map.put("event_id", rewardBean.getEvent_id());
            map.put("unique_id", rewardBean.getUnique_id());
            map.put("status", s);
            ApiClient.getApiService().setResult(map).onSuccess(res -> {
                refreshView.hide();
                cardState = res.status;
                LogUtils.errorTagged(TAG_2, "scatch set result success unquid: " + rewardBean.getUnique_id() + " status:" + cardState);
                notifyRemoveUsedCard();

                // s=1是使用, 2是完成
                if (cardState == USED) {
                    // Second half of the deferred FINISHED: the user crosses the threshold, so
                    // sendEvent(1) starts, then finishes before the reply, so completion sets
                    // mScrollState to 2 without sending; this reply sets cardState to 1, sees 2
                    // and sends FINISHED.
                    if (mScrollState == FINISHED) {
                        sendEvent(FINISHED);
                        LogUtils.errorTagged(TAG_2, "scatch set result success mScrollState is finished(2), unquid: " + rewardBean.getUnique_id() + " status: 1(used)");
                    }
                    // 不做提示
                } else if (cardState == FINISHED) {
                    LogUtils.errorTagged(TAG_2, "scatch set result success mScrollState is finished(2), unquid: " + rewardBean.getUnique_id() + " status: 2(finished)");

                    // With no activity the result cannot be shown, so the animation, result and
                    // counter increment are all skipped.
                    ScratcherNewActivity activity = (ScratcherNewActivity) getActivity();
                    if (activity == null) {
                        return;
                    }

                    matchImageViewsDoAnimation();
                    activity.currentCoin = res.coin;
                    activity.currentCash = res.cash;
                    activity.showResult();
                    // Counts finished cards; checkShowRefer compares this counter with the
                    // configured refer count.
                    int count = AppPreferences.getInstance().getInt("scratcher_refer_count", 0);
                    AppPreferences.getInstance().putInt("scratcher_refer_count", ++count);
                }
            }).onError(t -> {
                LogUtils.errorTagged("setResult error", t);
                // The listener captures this call's s, so a retry repeats the same status.
                refreshView.setOnRefreshListener(() -> sendEvent(s));
                refreshView.show();
            }).execute();
        } catch (Exception e) {
            // Catches failures while building or starting the request; these get no retry view.
            LogUtils.errorTagged(TAG, "sendEvent error:" + e.getMessage());
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the array of bound views and disposes the composite; a disposed
        // CompositeDisposable disposes anything added later at once.
        nineImageViews = null;
        disposables.dispose();
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the scale animation on each grid view whose element url equals the match url, bounded
     * by both the element count and the eight views.
     */
    private void matchImageViewsDoAnimation() {
        List<RewardBean.ElementBean> elements = rewardBean.obtainElements();
        for (int i = 0; i < elements.size() && i < nineImageViews.length; i++) {
            RewardBean.ElementBean elementBean = elements.get(i);
            if (elementBean.getUrl().equals(cardDataBean.getMatch_element().getUrl())) {
                nineImageViews[i].startAnimation();
            }
        }
    }

    /**
     * Hides the match line, win text, prize and grid, and shows the no-card text in their place.
     */
    private void noCardEmptyView() {
        tvMatch.setVisibility(View.GONE);
        ivMatch.setVisibility(View.GONE);
        mWinTextView.setVisibility(View.GONE);
        ivReward.setVisibility(View.GONE);
        tvNumber.setVisibility(View.GONE);
        mNoCardTextView.setVisibility(View.VISIBLE);
        mNoCardEmptyView.setVisibility(View.VISIBLE);
        mNineLayout.setVisibility(View.GONE);
    }
}
