/*
 * Shows a guide dialog in which the user scratches a covering layer over a grid of up to eight
 * reward images, using card and reward data read from the host ScratcherNewActivity. A looping
 * hand animation hints at the gesture until the first scratch. Progress goes to the API in two
 * steps: status 1 when scratching starts, and status 2 once the layer is revealed and the API has
 * confirmed status 1. A status-2 reply animates the matching cells, hands coin and cash to the
 * activity, shows its result and dismisses the dialog, while a failed request shows a retry view.
 */
package com.garvera.winner.ui.scratch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.CardStateBean;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.image.ImageManager;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.model.TaggedBundle;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.jackpocket.scratchoff.ScratchController;
import com.garvera.winner.jackpocket.scratchoff.listener.ScratchEvents;
import com.garvera.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.garvera.winner.notification.PushNotificationManager;
import com.garvera.winner.widget.CustomImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.WeakHashMap;

public class Guide2Dialog extends Dialog {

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
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.iv_coin)
    CustomImageView ivCoin;
    @BindView(R.id.ll_reward)
    LinearLayout llReward;
    @BindView(R.id.ll_no_card_empty_view)
    LinearLayout mNoCardEmptyView;
    @BindView(R.id.rl_nine_layout)
    RelativeLayout mNineLayout;
    @BindView(R.id.scratch_refresh_view)
    ScratchRefreshView refreshView;
    @BindView(R.id.scratch_layer)
    View scratchLayer;
    /**
     * Host activity, which supplies cardDataBean and rewardBean and receives currentCoin,
     * currentCash and the showResult call.
     */
    private ScratcherNewActivity activity;
    /**
     * Null when there is no card; onCreate then shows the empty view and returns before any
     * controller or listener is set up.
     */
    public HomeDataBean.CardDataBean cardData;
    private RewardBean rewardBean;




    /**
     * Cells in layout order, so index i shows element i of rewardBean.obtainElements().
     * startMatchAnimation reads this array, while bindRewardViews builds its own local copy.
     */
    private ScaleAnimationImageView[] rewardViews;




    /**
     * 刮的进度状态 0：未开始 1：已上报使用状态 2：已刮完
     */
    private int scrollState = 0;

    /**
     * 刮开卡的状态 0：没刮过 1：已刮 2：已刮开并领取
     */
    private int cardState = 0;

    /**
     * Created only when cardData is present, so it stays null in the empty case.
     */
    public ScratchController scratchController;

    /**
     * The context must be a ScratcherNewActivity, because any other Context makes the cast throw
     * ClassCastException.
     */
    public Guide2Dialog(@NonNull Context context) {
        super(context);
        activity =(ScratcherNewActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide_2);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Gives the window a transparent background with 85% dimming behind it, and the next
            // line stretches it to the full screen.
            window.setDimAmount(0.85f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        rewardViews = new ScaleAnimationImageView[] {ivReward1, ivReward2, ivReward3, ivReward4, ivReward5, ivReward6, ivReward7, ivReward8};



        cardData =  activity.cardDataBean;
        if (cardData == null) {
            showEmptyView();
            // With no card, the current time in milliseconds is stored under "no_scratch_time"
            // before the notification is refreshed.
            AppPreferences.getInstance().putLong("no_scratch_time", System.currentTimeMillis());
            PushNotificationManager.NotificationCenter.updateNotification();
            return;
        }

        rewardBean = activity.rewardBean;

        // Once 65% of the layer has been scratched, the controller clears the rest with a fade.
        scratchController = new ScratchController(AppGlobals.getApplication())
                .setThreshold(0.65) // 刮开面积达到阈值就清除全部
                .setFadeOnClear(true)
                .setClearOnThreshold(true)
                .setTouchRadius(AppGlobals.getApplication(), 40);

        // Both states are zeroed before the listener is attached, so the first progress callback
        // sees scrollState 0 and sends status 1.
        resetStates();
        initScratchListener();
        // Reward images are bound after a 600 ms delay, and the hand animation starts from a
        // runnable posted to fingerView.
        scratchableLinearLayout.postDelayed(this::onDelayedStart, 600L);
        fingerView.post(this::onFingerReady);
    }

    private void onDelayedStart() {

        onPrepare();

        bindRewardViews();




    }

    private void onFingerReady() {
        // The flag must be set before the first leg, because startFingerAnimation returns at once
        // while it is false.
        fingerAnimating = true;
        startFingerAnimation();
    }

    /**
     * Switch for the hand loop, checked only at the start of each cycle: clearing it lets the
     * running legs finish but stops the next restart.
     */
    private boolean fingerAnimating = false;
    /**
     * Each cycle snaps the hand back to its layout position, then moves it through offsets (110,
     * -70), (60, 80) and (160, 0) dp, taking 800 ms per leg, with each leg chained to the next by
     * an end action.
     */
    private void startFingerAnimation() {
        if (!fingerAnimating) return;

        // 重置位置
        fingerView.setTranslationX(0);
        fingerView.setTranslationY(0);

        // translationX and translationY are absolute offsets, not increments, so each leg ends at
        // the same point on every cycle.
        ViewCompat.animate(fingerView)
                .translationX(DensityUtils.dp2px(110f))
                .translationY(DensityUtils.dp2px(-70f))
                .setDuration(800)
                .withEndAction(this::moveFingerToSecond)
                .start();
    }
    private void moveFingerToSecond() {
        ViewCompat.animate(fingerView)
                .translationX(DensityUtils.dp2px(60f))
                .translationY(DensityUtils.dp2px(80f))
                .setDuration(800)
                .withEndAction(this::moveFingerToThird)
                .start();
    }

    private void moveFingerToThird() {
        ViewCompat.animate(fingerView)
                .translationX(DensityUtils.dp2px(160f))
                .translationY(DensityUtils.dp2px(0f))
                .setDuration(800)
                .withEndAction(this::delayFingerRestart)
                .start();
    }
    private void onPrepare(){

    }
    /**
     * After a 1000 ms pause the cycle repeats, so one full loop takes 3 × 800 + 1000 = 3400 ms.
     */
    private void delayFingerRestart() {
        fingerView.postDelayed(this::startFingerAnimation, 1000);
    }



    private ScratchEvents.ScratchListener scratchListener;
    private void initScratchListener() {
        // Only the first progress callback after a reset acts: it sets scrollState to 1, sends
        // status 1, hides the overlay and stops the hand.
        scratchListener = new ScratchEvents.ScratchListener() {
            @Override
            public void onScratchProgress(double progress) {
                if (!usedPosted) {
                    if (scrollState <= 0) {
                        scrollState = 1;
                        LogUtils.errorTagged("scartch_status", "scatch onAcrossHintView unquid: "+ rewardBean.getUnique_id() +" mScrollState:"+scrollState+" post used status");
                        sendStatus(1);
                        usedPosted = true;
                        scratchLayer.setVisibility(View.GONE);

                        // 移除手指动画
                        fingerAnimating = false;
                        fingerView.setVisibility(View.GONE);
                        // Removing the listener keeps later progress events from reaching this
                        // code, while completion is still reported through onRevealed.
                        getScratchController().setProgressListener(null);
                    } else {
                        LogUtils.errorTagged("scartch_status", "scatch onAcrossHintView unquid: "+ rewardBean.getUnique_id() +" mScrollState:"
                                + scrollState+"  not post used status");
                    }
                }
            }
        };

        // Progress events drive the status-1 step and onRevealed drives the status-2 step; attach
        // wires the controller to scratchableLinearLayout and mNineLayout.
        getScratchController()
                .setProgressListener(scratchListener)
                .setOnRevealed(this::onScratchCompleted)
                .attach(scratchableLinearLayout, mNineLayout);
    }
    /**
     * A second call while scrollState is already 2 only logs. Status 2 goes out here only if the
     * API has already answered status 1 (cardState 1); otherwise onCardStateResult sends it when
     * that answer arrives.
     */
    private void onScratchCompleted() {
        if (this.scrollState == 2) {
            LogUtils.errorTagged("scartch_status", "scatch onCompleted unquid: "+ rewardBean.getUnique_id() +" mScrollState:"
                    + scrollState+"  not post finished status");
            return;
        }
        this.scrollState = 2;
        if (cardState == 1) {
            LogUtils.errorTagged("scartch_status", "scatch onCompleted unquid: "+ rewardBean.getUnique_id()
                    +" mScrollState:"+scrollState+" cardState:"+cardState+"  post finished status");
            sendStatus(2);
        }
        getScratchController().setProgressListener(null);
    }

    private ScratchController getScratchController() {
        return scratchController;
    }


    private Bundle eventBundle;
    private TaggedBundle eventMessage;

    private void resetStates() {
        cardState = 0;
        scrollState = 0;
    }
    /**
     * Set once status 1 has been sent, so the progress listener never sends it twice.
     */
    private boolean usedPosted = false;
    /**
     * Posts a TaggedBundle with tag 1003 on the default EventBus, carrying cardData under "card",
     * but only when the API reported state 1 or 2. Both fields are cleared right after posting.
     */
    private void postCardEvent() {
        if (cardState == 1 || cardState == 2) {
            eventBundle = new Bundle();
            eventBundle.putParcelable("card", cardData);
            eventMessage = new TaggedBundle(1003, eventBundle);
            EventBus.getDefault().post(eventMessage);
            eventBundle = null;
            eventMessage = null;


        }
    }
    @BindView(R.id.fingerView) View fingerView;
    /**
     * Fills up to eight cells from the rewardBean elements and sets the bonus text. For example,
     * ten elements fill cells 1 to 8 only, while five elements leave cells 6 to 8 untouched.
     */
    private void  bindRewardViews(){
        try {
            ImageView[] rewardViews = new ImageView[]{ivReward1, ivReward2, ivReward3, ivReward4,  ivReward5, ivReward6, ivReward7, ivReward8};

            List<RewardBean.ElementBean> elements = rewardBean.obtainElements();
            for (int i = 0; i < elements.size() && i < 8; i++) {//最多显示九宫格的八个
                RewardBean.ElementBean element = elements.get(i);
                String url = StringUtils.formatUrl(element.getUrl());
                // The placeholder icon is chosen by 1-based cell number, so the cell at index i
                // gets getScratchCardIcon(i + 1).
                ImageManager.getInstance().load(url, rewardViews[i], CurrencyFormatter.getScratchCardIcon(i + 1));
                ViewGroup parent = (ViewGroup) ( rewardViews[i]).getParent();
                // Every bound cell is deselected first, and then only the cells whose element URL
                // equals the card's match element URL are marked through their parent's selected
                // state.
                parent.setSelected(false);
                if (element.getUrl().equals(cardData.getMatch_element().getUrl())) {
                    parent.setSelected(true);
                }

            }
            // A negative bonus leaves the coin text and the icon as they were laid out.
            if (rewardBean.getBouns()>= 0) {
                tvCoin.setText(CurrencyFormatter.formatNumber(rewardBean.getBouns()));
            ivCoin.setBackgroundResource(R.mipmap.ic_jinbi);
            }
        } catch (Throwable e) {
            LogUtils.debugTagged("ScratcherFragment", "error :" + e.getMessage());
        }
    }

    /**
     * Status 1 reports that scratching has started and status 2 that the card is finished, and
     * each logs an analytics event keyed by the card's unique id. When there is no card, nothing
     * is sent.
     */
    private void sendStatus(int status) {
        if (cardData == null) return;
        if (status == 1) {
            AnalyticsTracker.logEventWithValue( "ga_scratch_unfinish", String.valueOf(cardData.getUnique_id()));
        } else if (status == 2) {
            AnalyticsTracker.logEventWithValue( "ga_task_scratch",  String.valueOf(cardData.getUnique_id()));
        }

        try {
            WeakHashMap<String, Object> apiParams = new WeakHashMap<String, Object>();
            apiParams.put("card_id", cardData.getCard_id());
            apiParams.put("event_id", rewardBean.getEvent_id());
            apiParams.put("unique_id", rewardBean.getUnique_id());
            apiParams.put("status", status);

            // The reply's state goes to onCardStateResult, and a failure goes to onSendError,
            // which offers a retry with the same status.
            ApiClient.getApiService().setResult(apiParams)
                    .onSuccess(cardStateBean ->  onCardStateResult(cardStateBean))
                    .onError(apiException -> onSendError(status, apiException))
                    .execute();
        } catch (Exception e) {
            LogUtils.errorTagged("ScratcherFragment", "sendEvent error:" + e.getMessage());
        }
    }

    /**
     * Stores the API's state in cardState and posts the card event, then reacts by state: state 1
     * may trigger the pending status 2, and state 2 ends the guide.
     */
    private void onCardStateResult(CardStateBean result) throws Exception {
        refreshView.hideRefresh();
        cardState = result.status;
        LogUtils.errorTagged("scartch_status", "scatch set result success unquid: "
                + rewardBean.getUnique_id()+ " status:"+cardState);
        postCardEvent();
        if (cardState == 1) {
            // The reveal happened before this reply, so onScratchCompleted skipped status 2 and it
            // is sent now. Between them, the two paths send status 2 after both events have
            // happened, whichever comes last.
            if (scrollState == 2) {  //已经scrollFinished了
                sendStatus(2);
                LogUtils.errorTagged("scartch_status", "scatch set result success mScrollState is finished(2), unquid: "
                        + rewardBean.getUnique_id()+ " status: 1(used)");
            }
        } else if (cardState == 2) {
            LogUtils.errorTagged("scartch_status", "scatch set result success mScrollState is finished(2), unquid: "
                    + rewardBean.getUnique_id()+ " status: 2(finished)");


            // The order matters: the matching cells start their 800 ms scale animation, coin and
            // cash are set on the activity before showResult is called, and the dialog closes 800
            // ms later, once that animation has run.
            startMatchAnimation();
            activity.currentCoin = result.coin;
            activity.currentCash = result.cash;
            activity.showResult();
            mNineLayout.postDelayed(this::dismiss,800);

            AnalyticsTracker.logEvent( "ga_guide_scratch_finish");
        }
    }
    /**
     * Keeps the failed status, so the refresh view's listener retries exactly that step through
     * sendStatus.
     */
    private void onSendError(int status, ApiException error) throws Exception {
        LogUtils.errorTagged("setResult error", error);
        refreshView.setOnRefreshListener(() -> {
            retrySendEvent(status);
        });
        refreshView.showRefresh();
    }

    private void retrySendEvent(int status) {
        sendStatus(status);
    }

    /**
     * rewardViews is null after this; startMatchAnimation then does nothing.
     */
    @Override
    public void dismiss() {


        // Clearing fingerAnimating stops the hand loop at its next restart check.
        super.dismiss();
        fingerAnimating = false;
        rewardViews = null;
        disposables.dispose();
        // 没有卡片时不会创建刮卡控制器
        if (scratchController != null) {
            scratchController.reset();
        }




    }

    /**
     * Animates each cell whose element URL matches the card's match element, with the loop bounded
     * by both the element count and the number of cells.
     */
    private void startMatchAnimation() {
        if (rewardViews == null) return;
        List<RewardBean.ElementBean> elements = rewardBean.obtainElements();

        for (int i = 0; i < elements.size() && i < rewardViews.length; i++) {
            RewardBean.ElementBean element = elements.get(i);
            if (element.getUrl().equals(cardData.getMatch_element().getUrl())) {
                rewardViews[i].startAnimation(); // 开始缩放动画
            }
        }
    }
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Replaces the grid with the empty-state view.
     */
    private void showEmptyView() {
        mNoCardEmptyView.setVisibility(View.VISIBLE);
        mNineLayout.setVisibility(View.GONE);
    }


}
