/*
 * Fragment for a reward-tasks screen: a check-in header, a column of cards (invite, watch-video,
 * offerwall, native banner, refer app) and one section per mission type fetched from the server.
 * It also runs a rewarded-video ad flow. init builds the offerwall loader and banner container.
 * The first visible call preloads the ad, loads check-in data and wires the header callbacks.
 * Every visible call then rebuilds missionLayout through requestTaskList. showReward stores a code
 * in adSuffix, and onAdClosed reads that code to pick the reward path. needRefresh, netStatus and
 * showDialog are shared flags that decide whether and how the next list request runs.
 */
package com.garvera.winner.ui.playstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.model.Range;
import com.garvera.winner.ad.BackGameType;
import com.garvera.winner.ad.ExitGameStrategy;
import com.garvera.winner.ad.NativeAdLoader;
import com.garvera.winner.ad.offerwall.OfferwallFactory;
import com.garvera.winner.ad.offerwall.OfferwallLoader;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.AppTaskBean;
import com.garvera.winner.common.bean.CheckInBean;
import com.garvera.winner.common.bean.RewardIntBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.AdCountdownManager;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.ReferViewHelper;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.strategy.PopupChecker;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.base.BaseFragment;
import com.garvera.winner.ui.checkinview.TaskCheckInHeaderView;
import com.garvera.winner.ui.common.dialog.InviteFriendDialog;
import com.garvera.winner.ui.missions.CheckInHelper;
import com.garvera.winner.ui.missions.MissionRewardLimit;
import com.garvera.winner.ui.missions.SingleMissionAdapter;
import com.garvera.winner.ui.missions.TaskRewardDialog;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.garvera.winner.widget.TaskBigCardView;
import com.garvera.winner.widget.TaskSmallCardView;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskRewardCoinFragment extends BaseFragment {

    /**
     * States for netStatus. Only REQUESTING is tested, so both INIT and FINISHED let a new
     * task-list request start.
     */
    private static final int INIT = 0;
    private static final int REQUESTING = 1;
    private static final int FINISHED = 2;
    /**
     * Placement name for every rewarded-video load. onDestroyView clears it and preloads it again.
     */
    private static final String PLACEMENT = "game_reward";
    @BindView(R.id.scroll_view)
    NestedScrollView mNestedScrollView;
    /**
     * Last instance handed to onAdShown. showReward plays it directly while it is unused, and the
     * impression and loaded callbacks read its platform.
     */
    private AdInstance mAdList = null;
    /**
     * True while the user has asked for an ad that was not ready. onAdShown then shows the ad at
     * once, and the 5-second timeout in showReward clears the flag.
     */
    private boolean mWaitingLoadAd = false;
    /**
     * Incremented on each waiting showReward call. A posted timeout whose captured id no longer
     * matches returns, so only the latest timeout acts.
     */
    private int showRequestId;

    private TaskRewardDialog mTaskRewardDialog;
    /**
     * Set by onAdRewarded and consumed in onAdClosed, so a reward path runs only when the ad
     * reported a reward.
     */
    private boolean mRewarded = false;
    /**
     * Retry counter for failed loads. onAdShown resets it to 0, and onAdFailed retries while it is
     * below 2.
     */
    private int rewardTryAgainCount = 0;
    @BindView(R.id.checkIn_header_view)
    TaskCheckInHeaderView checkInHeaderView;
    /**
     * Mission id of today's check-in. The free-cash path opens its page only when this is above 0.
     */
    private int missionId;
    private CheckInHelper checkInHelper = new CheckInHelper();
    /**
     * True only when the ad was launched from the watch-video card. After a reward, that case
     * starts the interval countdown.
     */
    boolean watchTask = false;
    private View inviteView;
    private View watchVideoView;
    private View fyberView;
    private View fyberCustomView;
    /**
     * The mission type with list_id 5, taken out of missionTypeBeans. inviteSingleBean is its
     * mission with id 6001.
     */
    private AppTaskBean.MissionTypeBean inviteActivityBean = null;
    private AppTaskBean.SingleTaskBean inviteSingleBean = null;
    @BindView(R.id.mission_layout)
    LinearLayout missionLayout;
    /**
     * Range posted through EventBus. maxValue is the mission id to claim, label goes to analytics,
     * and flags gates onActivityResult.
     */
    private Range followEvent;
    /**
     * Reset to true after each visible pass. Check-in and onActivityResult set it to false so that
     * the next visible pass skips the list request.
     */
    private boolean needRefresh = true;
    private OfferwallLoader mOfferWallLoader;
    /**
     * When true, the next requestTaskList shows a progress dialog. It starts true, so the first
     * load shows progress; closing a task reward dialog sets it again.
     */
    boolean showDialog = true;
    /**
     * Doubles as the analytics event suffix and as the reward-path selector in onAdClosed.
     * showReward overwrites it.
     */
    private String adSuffix = "taskreward";
    private View adView;
    private TaskSmallCardView referView;
    private int netStatus = 0;
    private FrameLayout adViewContainer;
    /**
     * Set only when a real watch-video card is built. adCountDown and onRewardError check it for
     * null before use.
     */
    private View getButtonView;
    private TextView adCountDownTextView;
    /**
     * Server mission types, minus the invite-activity entry removed by findInviteActivityBean.
     */
    private List<AppTaskBean.MissionTypeBean> missionTypeBeans;
    private View inviteActivityView;
    /**
     * Set when an offerwall is opened. The next onFragmentVisible shows the exit ad once and
     * clears it.
     */
    private boolean isOfferWallBack = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tasks_reward_coin_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView unregisters, so registration follows the view's lifetime and the
        // subscriber methods below only run while a view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        AnalyticsTracker.trackEvent("ga_pv_tasks", "ga_pv_tasks");
        // The loader comes from the configured offerwall source. Later calls (bindActivity, show)
        // all go to this one instance.
        mOfferWallLoader = OfferwallFactory.getInstance()
                .createLoader(requireCoreActivity(),
                        ConfigManager.getInstance().getAppConfig().getTask_offerwall().getOfferwall_source());

        mOfferWallLoader.setReportListener(() -> AnalyticsTracker.trackEvent("ga_pv_Playstation", "ga_pv_home_offerwallcard_openlink"));
        if (OfferwallLoader.shouldShowOfferwall()) {
            mOfferWallLoader.load();
        }

        // Inflated once, with missionLayout used for layout params but not attached. Each rebuild
        // calls removeAllViews first, so this same view can be added again.
        adView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_task_admob_layout, missionLayout, false);
        adViewContainer = adView.findViewById(com.cmcm.cmgame.R.id.ad_container);

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadReward();
        fetchCheckInList();
        checkInViewCallBack();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Returning from an offerwall shows the exit ad once per return.
        if (isOfferWallBack) {
            ExitGameStrategy.instance.showExitAd((BaseActivity) getActivity());
            isOfferWallBack = false;
        }
        // The dialog is created lazily because the check-in and task-reward flows call it. It
        // stays null if no context is attached yet.
        if (mTaskRewardDialog == null) {
            Context context = getContext();
            if (context != null) {
                mTaskRewardDialog = new TaskRewardDialog(context);
            }
        }

        // Rebinds the loader to the current activity on every visible pass, so show() uses a live
        // activity.
        mOfferWallLoader.bindActivity(requireCoreActivity());
        if (needRefresh) {
            // With no data yet (for example the first visit, list null), the first-load path runs:
            // placeholder cards, then items staggered 100 ms apart. With data, the layout is
            // rebuilt and items are added at once.
            if (missionTypeBeans != null && missionTypeBeans.size() > 0) {
                requestTaskList(false);
            } else {
                requestTaskList(true);
            }
        }
        // showDialog was read inside requestTaskList above, so only the very first load shows
        // progress unless something sets the flag again.
        showDialog = false;
        needRefresh = true;
        // The lucky draw popup is posted one second after the fragment becomes visible.
        post(() -> PopupChecker.instance.showLuckyDrawPopup(requireCoreActivity()), 1000);
        // Loads a native banner into the container inside adView, gated by the taskmidbannerad
        // enable flag from config.
        NativeAdLoader.loadNativeAd(adViewContainer, new AdSize(-1, 250), "task_midbanner", "taskbigbanner", ConfigManager.getInstance().getAppConfig().getTaskmidbannerad().enable, false);
        EventTracker.trackAdChance("taskbigbanner");
        checkInHeaderView.refreshReferView();
    }

    private void checkCreateView() {
        // A real invite card is built only when invites are enabled. Otherwise a bare
        // View stands in, so later setVisibility and addView calls need no null checks.
        if (!HomeDataManager.getInstance().isInviteDisabled()) {
            inviteView = new TaskSmallCardView(getContext());
            ((TaskSmallCardView) inviteView).setCardType(1);
        } else {
            inviteView = new View(getContext());
        }
        // Once the reward limit is reached, a bare View replaces the watch-video card and gets no
        // click listener.
        if (MissionRewardLimit.checkRewardLimit(false)) {
            watchVideoView = new View(getContext());
        } else {
            watchVideoView = new TaskSmallCardView(getContext());
            ((TaskSmallCardView) watchVideoView).setCardType(2);
            getButtonView = ((TaskSmallCardView) watchVideoView).getViewLayout;
            adCountDownTextView = ((TaskSmallCardView) watchVideoView).countDownView;
            watchVideoView.setOnClickListener(v -> {
                // While the interval countdown still has time left, a tap only shows a try-later
                // toast.
                if (AdCountdownManager.getInstance().getRemainingMillis() > 0) {
                    ToastUtils.showShortToast(R.string.gift_show_try_later);
                    return;
                }
                AnalyticsTracker.track("ga_bu_task_get5000_click");
                // The ad plays only while canShowRewardAd allows. Otherwise a toast shows the
                // limit count.
                if (MissionRewardLimit.canShowRewardAd()){
                watchTask = true;
                showReward("taskreward");}
                else{
                    ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit), MissionRewardLimit.getMissionRewardCount()));
                }
            });
        }

        // Always built; checkAfterRequestAddView and checkViewVisiable decide whether it shows.
        inviteActivityView = new TaskBigCardView(getContext(), 3);
        inviteActivityView.setOnClickListener(v -> {
            AnalyticsTracker.track("ga_bu_task_firstinvite_click");
            // Status 0 opens the invite dialog, and status 1 claims the reward through
            // addTaskReward. Any other status does nothing on tap.
            if (inviteSingleBean != null && inviteSingleBean.getStatus() == 0) {
                if (getActivity() != null) {
                    InviteFriendDialog mInviteFriendDialog = new InviteFriendDialog(getActivity());
                    mInviteFriendDialog.show();
                    AnalyticsTracker.track("ga_bu_task_firstinvite_notinvitepops");
                }
            } else if (inviteSingleBean != null && inviteSingleBean.getStatus() == 1) {
                addTaskReward(inviteSingleBean.getId());
            }
        });
        // With offerwalls on, one card opens the loader via gotoOfferWebView and the other opens
        // FyberOfferWallActivity. Both mark isOfferWallBack.
        if (OfferwallLoader.shouldShowOfferwall()) {
            fyberView = new TaskBigCardView(getContext(), 2);
            fyberView.setOnClickListener(v -> gotoOfferWebView());
            fyberCustomView = new TaskBigCardView(getContext(), 4);

            fyberCustomView.setOnClickListener(v -> {
                isOfferWallBack = true;
                AnalyticsTracker.trackWithLabel("ga_bu_task_fyber_click", "banner2");
                startActivityLogged(TaskRewardCoinFragment.this, new Intent(getContext(), FyberOfferWallActivity.class));
            });
        } else {
            fyberView = new View(getContext());
            fyberCustomView = new View(getContext());
        }
    }

    /**
     * First-load layout. Every card is added hidden, in the same order as
     * checkAfterRequestAddView, so checkViewVisiable can reveal them once the response arrives.
     */
    private void checkPreAddView() {
        missionLayout.removeAllViews();
        inviteView.setVisibility(View.GONE);
        watchVideoView.setVisibility(View.GONE);
        inviteActivityView.setVisibility(View.GONE);
        if (OfferwallLoader.shouldShowOfferwall()) {
            fyberCustomView.setVisibility(View.GONE);
            fyberView.setVisibility(View.GONE);
        }


        missionLayout.addView(inviteActivityView);

        if (OfferwallLoader.shouldShowOfferwall()) {
            missionLayout.addView(fyberView);
            missionLayout.addView(adView);
            missionLayout.addView(fyberCustomView);
        } else {
            missionLayout.addView(adView);
        }
        missionLayout.addView(inviteView);
        // Below the limit, watchVideoView is a real card; at the limit it is a placeholder and is
        // left out.
        if (!MissionRewardLimit.checkRewardLimit(false)) {
            missionLayout.addView(watchVideoView);
        }

        checkReferBanner();
    }

    /**
     * Refresh layout. The invite-activity card is added only when its reward is still claimable.
     * Mission sections follow afterwards through addRecyclerView(0).
     */
    private void checkAfterRequestAddView() {
        missionLayout.removeAllViews();
        if (checkInviteActivityStatus()) {
            inviteActivityView.setVisibility(View.VISIBLE);
            if (inviteSingleBean != null) {
                ((TaskBigCardView) inviteActivityView).setButtonStatus(inviteSingleBean.getStatus());
            }
            missionLayout.addView(inviteActivityView);
        } else {
            inviteActivityView.setVisibility(View.GONE);
        }
        if (OfferwallLoader.shouldShowOfferwall()) {
            missionLayout.addView(fyberView);
            missionLayout.addView(adView);
            missionLayout.addView(fyberCustomView);
        } else {
            missionLayout.addView(adView);
        }
        missionLayout.addView(inviteView);
        if (!MissionRewardLimit.checkRewardLimit(false)) {
            missionLayout.addView(watchVideoView);
        }

        checkReferBanner();

    }

    /**
     * A new refer card is created on each rebuild. Nothing is added when no app is found or its
     * url is empty.
     */
    private void checkReferBanner() {
        AppConfig.AppList appList = ReferViewHelper.findAvailableRefer(getContext(), 6);
        if (appList != null) {
            if (StringUtils.isEmpty(appList.getUrl())) {
                return;
            }
            referView = new TaskSmallCardView(getContext());
            referView.setAppList(appList);
            missionLayout.addView(referView);
        }
    }

    private void checkViewVisiable() {
        // Runs after each successful response and reveals the cards added hidden by
        // checkPreAddView. The offerwall show event is tracked every time.
        inviteView.setVisibility(View.VISIBLE);
        if (checkInviteActivityStatus()) {
            if (inviteSingleBean != null) {
                ((TaskBigCardView) inviteActivityView).setButtonStatus(inviteSingleBean.getStatus());
            }
            inviteActivityView.setVisibility(View.VISIBLE);
        } else {
            inviteActivityView.setVisibility(View.GONE);
        }
        if (!MissionRewardLimit.checkRewardLimit(false)) {
            watchVideoView.setVisibility(View.VISIBLE);
        }
        if (OfferwallLoader.shouldShowOfferwall()) {
            fyberCustomView.setVisibility(View.VISIBLE);
            fyberView.setVisibility(View.VISIBLE);
            AnalyticsTracker.track("ga_bu_task_fyber_show");
        }
    }


    /**
     * 判断 首邀奖励是否可领
     */
    private boolean checkInviteActivityStatus() {
        // Needs the list_id 5 type to exist and be enabled. It then picks mission 6001. Status 0
        // or 1 returns true and status 2 returns false. If no 6001 entry is found,
        // inviteSingleBean keeps its earlier value.
        if (inviteActivityBean != null && inviteActivityBean.isEnable()) {
            if (inviteActivityBean != null && inviteActivityBean.getMission_list() != null) {
                for (AppTaskBean.SingleTaskBean bean : inviteActivityBean.getMission_list()) {
                    if (bean.getId() == 6001) {
                        inviteSingleBean = bean;
                        break;
                    }
                }
            }
        } else {
            return false;
        }
        if (inviteSingleBean != null && inviteSingleBean.getStatus() != 2) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * On success, a new day (today's day differs from the stored checkin_day) resets the stored ad
     * click count to 0 before the header gets the helper. Errors are ignored.
     */
    private void fetchCheckInList() {
        checkInHelper.loadCheckInList(() -> {
            int checkInDay = AppPreferences.getInstance().getInt("checkin_day", 0);
            if (checkInHelper.getToday().day != checkInDay) {
                AppPreferences.getInstance().putInt("checkin_ad_click_count", 0);
            }
            checkInHeaderView.setHelper(checkInHelper);
        }, e -> {
        });
    }

    /**
     * The code string each header listener passes goes to showReward and becomes adSuffix, which
     * routes the reward in onAdClosed.
     */
    private void checkInViewCallBack() {
        checkInHeaderView.setExtraCoinRewardListener(s -> showReward(s));
        checkInHeaderView.setBubbleRewardListener(s -> showReward(s));
        checkInHeaderView.setOnCheckInListener(new TaskCheckInHeaderView.OnCheckInListener() {
            @Override
            public void onCheckIn(CheckInBean.CheckInData today, CheckInBean.CheckInData nextDay) {
                // Set to false so the pass that follows the check-in flow does not rebuild the
                // list.
                needRefresh = false;
                missionId = today.getMission_id();
                mTaskRewardDialog.showCheckInReward(today, nextDay, null, new TaskRewardDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        watchTask = false;
                        // Draw status 1 takes the free-cash path: after a reward, or after the
                        // 5-second timeout, the mission page opens for missionId.
                        if (today.getDraw_status() == 1) {
                            showReward("freecashreward");
                        } else {
                            showReward("taskreward");
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                });
                AnalyticsTracker.track("ga_task_checkinsuccesssful_popup");
            }

            @Override
            public void onDoubleReward(int coins) {
                // The dialog gets 0 cash and mission 0. Message.obtain leaves arg1 at 0, so this
                // fragment's own onEvent does not refetch on this post.
                mTaskRewardDialog.showTaskReward(coins, 0, 0, "", null, new TaskRewardDialog.Listener() {
                    @Override
                    public void onClose() {
                        Message msg = Message.obtain();
                        msg.what = 1;//立即签到，有双倍操作
                        EventBus.getDefault().post(msg);
                        needRefresh = true;

                    }

                    @Override
                    public void onConfirm() {
                    }
                });
            }
        });
    }


    /**
     * request task list
     */
    final void requestTaskList(boolean isFirst) {
        // Drops overlapping calls. onFinally resets netStatus on both success and error, so a new
        // request can start afterwards.
        if (netStatus == REQUESTING) {
            LogUtils.debug("task-> do requesting");
            return;
        }
        netStatus = REQUESTING;
        LogUtils.debug("task-> before requesting");
        // Card views are recreated before either layout path runs, so both paths add fresh views.
        checkCreateView();
        if (isFirst) {
            checkPreAddView();
        }
        if (showDialog) {
            showProgress();
            showDialog = false;
        }
        ApiClient.getApiService().missionsList().onSuccess(bean -> {
            // A response that arrives after the host is finishing is ignored.
            if (isFinishing()) {
                return;
            }
            LogUtils.debug("task-> mission onSuccess");

            missionTypeBeans = bean.getMission_data();
            // Must run before any section is built, so the invite entry is not shown as a normal
            // section.
            findInviteActivityBean();


            checkViewVisiable();
            dismissProgress();

            // On refresh, the whole layout is rebuilt and sections are added at once. On first
            // load, the pre-added cards stay and sections are staggered.
            if (!isFirst) {
                checkAfterRequestAddView();
                addRecyclerView(0);
            } else {
                addRecyclerView(100);
            }
            checkShowOfferPop();


        }).onError(throwable -> {
            LogUtils.debug("task-> mission error");
            dismissProgress();
        }).onFinally(() -> {
            netStatus = FINISHED;
            LogUtils.debug("task-> mission finished");
        }).execute();


    }

    private void findInviteActivityBean() {
        // Takes the first type with list_id 5 and removes it from the list. If none is found,
        // inviteActivityBean keeps its earlier value, and removing an absent object changes
        // nothing.
        if (missionTypeBeans != null && missionTypeBeans.size() > 0) {
            for (AppTaskBean.MissionTypeBean missionTypeBean : missionTypeBeans) {
                if (missionTypeBean.getList_id() == 5) {
                    inviteActivityBean = missionTypeBean;
                    break;
                }
            }
            if (inviteActivityBean != null) {
                missionTypeBeans.remove(inviteActivityBean);
            }
        }
    }

    private void addRecyclerView(int delay) {
        // With delay 100 and three types, sections are posted at 0, 100 and 200 ms. With delay 0
        // they are added in the same call.
        for (int i = 0; i < missionTypeBeans.size(); i++) {
            AppTaskBean.MissionTypeBean bean = missionTypeBeans.get(i);
            if (delay == 0) {
                addItemViewToScrollView(bean);
            } else {
                post(() -> addItemViewToScrollView(bean), delay * i);
            }
        }
    }

    private void addItemViewToScrollView(AppTaskBean.MissionTypeBean bean) {
        // Types named "2" and disabled types are skipped.
        if (bean.getMission_type_name().equals("2") || !bean.isEnable()) {

        } else {
            View itemView;
            // Section ids are list_id plus 1000, so list_id 3 gives 1003. Any existing view with
            // that id is removed first, so a repeated add does not duplicate a section.
            View view = missionLayout.findViewById(bean.getList_id() + 1000);
            if (view != null) {
                missionLayout.removeView(view);
            }
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_task_layout, missionLayout, false);
            itemView.setId(bean.getList_id() + 1000);
            RecyclerView mMissionTypeRv = itemView.findViewById(R.id.mission_type_recycler_view);
            // Nested scrolling is turned off so the outer NestedScrollView does the scrolling.
            mMissionTypeRv.setNestedScrollingEnabled(false);
            TextView mMissionTypeTv = itemView.findViewById(R.id.mission_type_name);
            mMissionTypeTv.setText(bean.getMission_type_name());
            SingleMissionAdapter adapter = new SingleMissionAdapter(this);
            mMissionTypeRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mMissionTypeRv.setAdapter(adapter);

            adapter.setTaskBeans(bean.getMission_list());
            missionLayout.addView(itemView);
        }
    }


    /**
     * load ad
     */

    public void loadReward() {
        // Returns early while finishing or not user-visible, so hidden tabs do not request ads.
        if (isFinishing()) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        LogUtils.debug("loadReward: " + PLACEMENT);
        // This listener drives the whole rewarded flow: fill, show, reward, close, and reload.
        AdManager.getInstance().showPlacement(getActivity(), PLACEMENT, new AdListener() {

            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit ad) {
                super.onAdRequested(ad);
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_request_" + adSuffix, ad.platform, ad.ad_id);
            }

            @Override
            public void onAdShown(AdInstance instance, boolean filled) {
                // The instance is stored even when nobody is waiting, so a later showReward can
                // play it.
                mAdList = instance;
                LogUtils.debug("onRewardedVideoAdLoaded");
                dismissProgress();
                rewardTryAgainCount = 0;
                // An ad that arrives while the user is waiting plays at once, and the waiting flag
                // is cleared so the timeout fallback does nothing.
                if (!isFinishing() && mWaitingLoadAd) {  // 如果此时在等待加载视频,就加载
                    instance.show(getActivity());  //广告成功show（）的埋点上报
                    AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_show_" + adSuffix, instance.getPlatform(), instance.getAdId(), filled);
                    EventTracker.trackAdShow(adSuffix);
                    mWaitingLoadAd = false;
                }
                // 后台加载填充率
                if (!filled) {
                    AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_fill_" + adSuffix, instance.getPlatform(), instance.getAdId());
                }
            }


            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit ad) {
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_playvideofinished_" + adSuffix, ad.platform, ad.ad_id);
                if (isFinishing()) {
                    return;
                }
                LogUtils.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit ad) {
                LogUtils.info("onRewardedVideoRewarded");
                if (isFinishing()) {
                    return;
                }
                // Only flags the reward here. The payout happens in onAdClosed.
                mRewarded = true;
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_reward_" + adSuffix, ad.platform, ad.ad_id);
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit ad) {
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_click_" + adSuffix, mAdList.getPlatform(), ad.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit ad) {
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_impression_" + adSuffix, mAdList.getPlatform(), ad.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure e, AdConfigBean.AdConfig.AdUnit ad) {
                LogUtils.error("onRewardedVideoAdFailedToLoad");
                // Retries run while the counter is below 2: a first failure moves it from 0 to 1,
                // a second from 1 to 2, and a third failure stops. Only a shown ad resets the
                // counter.
                if (rewardTryAgainCount < 2) {
                    rewardTryAgainCount++;   //广告每次都尝试加载2次
                    loadReward();
                }
                dismissProgress();
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_fail_" + adSuffix, ad.platform, ad.ad_id, e.code, e.message);
            }

            private void onRewardSuccess(RewardIntBean bean) throws Exception {
                showResult();
            }

            private void onRewardError(ApiException throwable) throws Exception {
                // For error code 9014 it records the limit, stores the count plus one, removes the
                // watch card, cancels the countdown and returns the button to red.
                if (throwable.getCode() == 9014) {
                    MissionRewardLimit.checkRewardLimit(true);
                    int limitNumber = MissionRewardLimit.getMissionRewardCount();
                    AppPreferences.getInstance().putInt("mission_reward_count", limitNumber + 1);

                    ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit),
                            limitNumber));

                    missionLayout.removeView(watchVideoView);
                    AdCountdownManager.getInstance().cancel();
                    if (adCountDownTextView != null && getButtonView != null) {
                        adCountDownTextView.setVisibility(View.GONE);
                        getButtonView.setBackgroundResource(R.drawable.btn_mission_red);
                    }
                }
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit ad) {
                LogUtils.info("reward ad close, load next...");
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_close_" + adSuffix, ad.platform, ad.ad_id);
                if (mRewarded) {
                    mRewarded = false;
                    // Free cash opens the mission page, bubble and box codes claim through the
                    // header, and every other code goes through the limit check and a server
                    // reward call.
                    if ("freecashreward".equals(adSuffix)) {
                        if (getContext() != null && missionId > 0) {
                            BrowserActivity.start(getContext(), ConfigConstants.H5Urls.activityMissionUrl(missionId));
                        }
                    } else if ("bubble_reward".equals(adSuffix)) {
                        checkInHeaderView.claimBubbleReward();
                    } else if ("check_in_box_reward".equals(adSuffix)) {
                        checkInHeaderView.claimExtraCoins();
                    } else {
                        if (MissionRewardLimit.checkRewardLimit(true)) {
                            int limit = ConfigManager.getInstance().getAppConfig().gift.gift_reward_count;
                            ToastUtils.showLongToast(String.format(getResources().getString(R.string.gift_show_limit),
                                    limit));
                        } else {
                            if (watchTask) {
                                if (MissionRewardLimit.canShowRewardAd()) {
                                    // request_interval is in seconds. A value of 30 gives 30000
                                    // ms, and 0 falls back to 60000 ms.
                                    long interval = ConfigManager.getInstance().getAppConfig().mission_reward_ad.request_interval * 1000L;
                                    if (interval==0){
                                        interval=60000;
                                    }
                                    AdCountdownManager.getInstance().start(interval);//奖励成功会开始广告间隔时间
                                }
                            }
                        }
                        // reward_type 3 is sent with the current time. On success the 5000-coin
                        // result shows, and errors go to onRewardError.
                        Map<String, Object> params = new WeakHashMap<>();
                        params.put("time", System.currentTimeMillis() + "");
                        params.put("reward_type", 3);
                        ApiClient.getApiService().reWardInt(params).bindLifecycle(getActivity())
                                .onSuccess(bean -> this.onRewardSuccess(bean)).onError(e -> this.onRewardError(e)).execute();
                    }
                }
                loadReward();
            }
        });
    }

    /********************************************************************************************
     * Ad Load
     *******************************************************************************************/

    final void showReward(String code) {
        // Stored before showing because onAdClosed reads it later to route the reward.
        adSuffix = code;
        EventTracker.trackAdChance(code);
        LogUtils.debug("reward ad:" + ((mAdList == null) ? "null" : mAdList.toString()));
        // An unused ad plays at once. Otherwise the code waits up to 5 seconds for onAdShown to
        // play one.
        if (mAdList != null && !mAdList.isUsed()) {
            if (!isFinishing()) {
                mAdList.show(getActivity());
                AnalyticsTracker.trackEvent("ga_pv_task", "ga_ad_show_" + code, mAdList.getPlatform(), mAdList.getAdId(), true);
                EventTracker.trackAdShow(code);
            }
        } else {
            LogUtils.info("reload reward ad");
            mWaitingLoadAd = true;
            loadReward();

            showProgress(R.string.ad_load_message);
            final int requestId = ++showRequestId;
            post(() -> {
                if (requestId != showRequestId) {
                    return;
                }
                dismissProgress();
                // If no ad showed within 5 seconds, the free-cash code still opens the mission
                // page. The flag is then cleared so a late ad does not pop up.
                if (mWaitingLoadAd) {
                    if ("freecashreward".equals(code)) {
                        if (getContext() != null && missionId > 0) {
                            BrowserActivity.start(getContext(), ConfigConstants.H5Urls.activityMissionUrl(missionId));
                        }
                    }
                }
                mWaitingLoadAd = false;
            }, 5000);
        }
    }

    /**
     * The coin amount in the result dialog is fixed at 5000. Closing the dialog refreshes home
     * status.
     */
    private void showResult() {
        if (isFinishing()) {
            return;
        }
        new LuckyWinResultDialog.Builder(getContext(), "task")
                .setCoins(String.valueOf(5000))
                .hideDouble()
                .setDismissCallback(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    HomeDataManager.getInstance().refreshStatus();
                    AnalyticsTracker.trackWithLabel("ga_bu_scratch_close", "watchvideo");
                })
                .create()
                .show();
        AnalyticsTracker.trackWithValues("ga_coins_add", String.valueOf(4), String.valueOf(5000));
        AnalyticsTracker.trackEvent("ga_pv_task", "ga_task_get5000");
    }

    private void addTaskReward(final int missionId) {
        // Claims one mission on the server, then shows the coin and cash result or a toast.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mission_id", missionId);
        ApiClient.getApiService().obtainMissionReward(params)
                .bindLifecycle(getActivity())
                .onSuccess(bean -> {
                            // Card status 1 ends with a toast and no reward dialog.
                            if (bean.getAmazon_card_status() == 1) {
                                ToastUtils.showToastShort(getString(R.string.invite_have_not_card));
                                AnalyticsTracker.track("ga_bu_task_firstinvite_rewardfilled");
                                return;
                            }
                            if (missionId == 6001) {
                                AnalyticsTracker.track("ga_bu_task_firstinvite_rewardsgot");
                            }
                            // The label is "0" unless a follow event is pending.
                            String label = "0";
                            if (followEvent != null) {
                                label = followEvent.label;
                                AnalyticsTracker.trackWithLabel("ga_task_followsuccesssful_popup", followEvent.label);
                            }
                            if (mTaskRewardDialog != null && !isFinishing()) {
                                // Closing the dialog triggers a list refresh with progress.
                                // Confirming plays a taskreward ad with watchTask false, so no
                                // countdown starts.
                                mTaskRewardDialog.showTaskReward(bean.getCoin(), bean.getCash(), missionId, label, mAdList, new TaskRewardDialog.Listener() {
                                    @Override
                                    public void onClose() {
                                        showDialog = true;
                                        requestTaskList(false);
                                    }

                                    @Override
                                    public void onConfirm() {
                                        watchTask = false;
                                        showReward("taskreward");
                                    }
                                });
                                AnalyticsTracker.trackWithLabel("ga_task_successsful_popup", String.valueOf(missionId));
                            }
                            AnalyticsTracker.trackWithLabel("ga_task_coinsadded", String.valueOf(missionId));
                        }
                ).execute();
    }

    /**
     * 立即签到《--》激活安装 领取的逻辑符合后，回调处理检测缓存激活签到 领取状态
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Range event) {
        // Stores the event as the pending follow mission unless its minValue equals the mission
        // code constant.
        if (event.minValue != ConfigConstants.RewardConstants.missionCode) {
            this.followEvent = event;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Refetches check-in data only when both what and arg1 are 1.
        if (msg.what == 1 && msg.arg1 == 1) {
            fetchCheckInList();
        }
    }

    /**
     * callback for task finished
     */

    public void clickItem(Range event) {
        // Claims the mission in maxValue and clears the pending follow event.
        if (event == null)
            return;
        addTaskReward(event.maxValue);
        followEvent = null;
    }

    private void gotoOfferWebView() {
        // Flags the offerwall as the current game so the exit ad strategy applies when the user
        // returns.
        ExitGameStrategy.instance.setCurrentGameFlag(BackGameType.OFFERWALL.getFlagName());
        isOfferWallBack = true;
        AnalyticsTracker.trackWithLabel("ga_bu_task_fyber_click", "banner1");
        mOfferWallLoader.show();
    }

    /**
     * get results in onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set to false so the return from the launched activity does not rebuild the list.
        // followEvent is not cleared here.
        needRefresh = false;
        if (followEvent != null) {
            // REQUEST_SETTINGS rewards whenever followEvent.flags is 0. REQUEST_FOLLOW also needs
            // EventTracker.canRewardFollow().
            if (requestCode == EventTracker.REQUEST_SETTINGS && followEvent.flags == 0) {
                addTaskReward(followEvent.maxValue);
            } else if (requestCode == EventTracker.REQUEST_FOLLOW && followEvent.flags == 0 && EventTracker.canRewardFollow()) {
                addTaskReward(followEvent.maxValue);
            }
        }

    }

    /**
     * release resources
     */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug("Task Fragment onDestroyView");
        // Both calls reset the rewarded placement, and mAdList becomes null so the next showReward
        // loads an ad.
        if (mTaskRewardDialog != null) {
            mTaskRewardDialog.reloadBanner();
        }
        AdManager.getInstance().clearPlacement(PLACEMENT);
        AdManager.getInstance().preloadPlacement(PLACEMENT);
        mAdList = null;
        EventBus.getDefault().unregister(this);
        // The countdown is cancelled only when reward ads are no longer allowed. Otherwise it
        // keeps running.
        if (!MissionRewardLimit.canShowRewardAd()) {
            AdCountdownManager.getInstance().cancel();//离开界面时中断广告时间间隔
        }
    }


    private void adCountDown() {//广告的倒计时
        // With time left, the button turns grey with the remaining time. At zero it turns red and
        // the time is hidden. Nothing happens when no real card exists.
        if (AdCountdownManager.getInstance().getRemainingMillis() > 0) {
            if (adCountDownTextView == null || getButtonView == null) {
                return;
            }
            adCountDownTextView.setVisibility(View.VISIBLE);
            adCountDownTextView.setText(AdCountdownManager.getInstance().getFormattedTime());
            getButtonView.setBackgroundResource(R.drawable.btn_mission_grey);
        } else {
            if (adCountDownTextView == null || getButtonView == null) {
                return;
            }
            adCountDownTextView.setVisibility(View.GONE);
            getButtonView.setBackgroundResource(R.drawable.btn_mission_red);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {
        // Tick and finish both refresh the card from the countdown's current state.
        if ("watch_ad_onTick".equals(s)) {
            adCountDown();
        } else if ("watch_ad_onFinish".equals(s)) {
            adCountDown();
        }
    }

    private void checkShowOfferPop() {
        // Example: stored window 100 to 200 and config window 300 to 400. Both stored values are
        // older, so the new window is saved and the entry flag is treated as false.
        long oldStartTime = AppPreferences.getInstance().getLong("offer_start_time", 0);
        long oldEndTime = AppPreferences.getInstance().getLong("offer_end_time", 0);
        long startTime = ConfigManager.getInstance().getAppConfig().offer_wall_pop.getStartTime();
        long endTime = ConfigManager.getInstance().getAppConfig().offer_wall_pop.getEndTime();
        boolean isEntryPop = AppPreferences.getInstance().getBoolean("entry_pop", false);
        if (oldStartTime < startTime && oldEndTime < endTime) {
            AppPreferences.getInstance().putLong("offer_start_time", startTime);
            AppPreferences.getInstance().putLong("offer_end_time", endTime);
            isEntryPop = false;//视为进入新的弹窗时间区间
        }
        boolean enable = ConfigManager.getInstance().getAppConfig().offer_wall_pop.enable;
        // Shows only when enabled and the current time is strictly inside the config window.
        // Marking entry_pop then limits the popup to one showing per window.
        if (!isEntryPop && enable) {
            long currentTimes = System.currentTimeMillis();
            if (currentTimes < endTime && currentTimes > startTime) {
                OfferWallDialog offerWallDialog = new OfferWallDialog(getContext());
                offerWallDialog.setListener(() -> {
                    mOfferWallLoader.show();
                });
                offerWallDialog.display();

                AppPreferences.getInstance().putBoolean("entry_pop", true);
            }
        }
    }

    /**
     * Logs the call, then starts the activity from the fragment. A null intent is ignored.
     */
    public static void startActivityLogged(TaskRewardCoinFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/playstation/TaskRewardCoinFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }


}
