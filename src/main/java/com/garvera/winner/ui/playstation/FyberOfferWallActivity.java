/*
 * Shows a paged list of offer-wall entries in a RecyclerView, always headed by one fixed web-offer
 * card. onCreate builds the loader and, when OfferwallLoader.shouldShowOfferwall() is true, loads
 * it and sets the exit-game flag. It then wires the list and calls initData, which after 250 ms
 * resets the list and requests page 1. A scroll listener asks for the next page when the list
 * stops at its last item. The request callbacks append converted offers to the shared cardList,
 * advance mPage and clear isLoadingData, the state the listener and callbacks share.
 */
package com.garvera.winner.ui.playstation;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.ad.BackGameType;
import com.garvera.winner.ad.ExitGameStrategy;
import com.garvera.winner.ad.offerwall.OfferwallFactory;
import com.garvera.winner.ad.offerwall.OfferwallLoader;
import com.garvera.winner.adlibrary.internal.offerwall.FyberOffer;
import com.garvera.winner.adlibrary.internal.offerwall.OfferWallRequester;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.playstation.offer.FyberOfferItem;
import com.garvera.winner.ui.playstation.offer.FyberWebOfferItem;
import com.garvera.winner.ui.playstation.offer.OfferBase;
import com.garvera.winner.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class FyberOfferWallActivity extends BaseActivity {

    @BindView(R.id.taskRecyclerView)
    RecyclerView recycleview;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    private TasksAdapter tasksAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed whole to the adapter on every update. After initData the web card sits
     * at index 0, and each loaded page is appended after it, never replacing earlier pages.
     */
    private ArrayList<OfferBase> cardList = new ArrayList<>();

    /**
     * Next page to request. It is reset to 1 by initData and advanced only after a page with
     * non-null offers.
     */
    private int mPage = 1;
    private OfferwallLoader mOfferWallLoader;

    /**
     * Cleared when a page comes back with null offers, which stops scroll-triggered loading. Only
     * a successful page 1 sets it back to true.
     */
    private boolean loadingMoreEnabled = true;
    /**
     * Stops overlapping page requests. The scroll listener sets it before loadOffers, and both the
     * success and failure handlers clear it.
     */
    private boolean isLoadingData;

    /**
     * The single web-offer entry re-added as the first card each time initData rebuilds the list.
     */
    private OfferBase webTaskBean = new FyberWebOfferItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.earn_your_coins);
        AnalyticsTracker.logEvent("ga_bu_task_fyber_site_show");

        mOfferWallLoader = OfferwallFactory.getInstance().createLoader(this, "fyber_offer");
        mOfferWallLoader.setReportListener(() -> AnalyticsTracker.logPageEvent("ga_pv_Playstation",
                "ga_pv_home_offerwallcard_openlink"));
        // When this is false no loader is loaded, and initData later shows only the web card.
        if (OfferwallLoader.shouldShowOfferwall()) {
            mOfferWallLoader.load();
            ExitGameStrategy.instance.setCurrentGameFlag(BackGameType.OFFERWALL.getFlagName());
        }

        tasksAdapter = new TasksAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(tasksAdapter);
        recycleview.addOnScrollListener(mOnScrollListener);

        initData();
    }

    private void initData() {

        // Runs 250 ms later. It clears the list and re-adds the web card first, so every rebuild
        // starts from that one item before any page is appended.
        post(() -> {
            cardList.clear();
            cardList.add(webTaskBean);
            if (OfferwallLoader.shouldShowOfferwall()) {
                mPage = 1;
                loadOffers();
            } else {
                dismissProgress();
                tasksAdapter.setTasksBeans(cardList);
            }
        }, 250L);
    }

    /**
     * 滑动到底部时加载下一页
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Paging is checked only once scrolling has come to rest.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (isLoadingData || !loadingMoreEnabled) {
                return;
            }
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            if (layoutManager == null) return;
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            int totalCount = layoutManager.getItemCount();
            int visibleCount = layoutManager.getChildCount();
            // Loads only when a child is laid out, the last item is visible and the list holds
            // more items than fit on screen. For example, 3 items with all 3 visible gives
            // totalCount 3, which is not greater than visibleCount 3, so a list that cannot scroll
            // never triggers paging.
            if (visibleCount > 0 && lastVisiblePosition >= totalCount - 1 && totalCount > visibleCount && mOfferWallLoader != null
                    && OfferwallLoader.shouldShowOfferwall()) {
                // Set before the request so another idle event during it returns early.
                isLoadingData = true;
                loadOffers();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 加载视窗数据
     */
    private void loadOffers() {
        // The boolean argument is true only for the first page.
        OfferWallRequester.getInstance().requestOffers(mPage, mPage == 1, new OfferWallRequester.OfferWallCallback() {
            @Override
            public void onRequestStart() {
                FyberOfferWallActivity.this.showProgress(R.string.load_message);
                AnalyticsTracker.logAdEvent("ga_pv_Playstation", "ga_ad_request_playstation_customofferwall", "offerCustom", "");
            }

            @Override
            public void onOffersReceived(List<FyberOffer> offers, boolean isCache) {
                // The result is handled later through the activity's post rather than inside the
                // callback, and so is a failure.
                FyberOfferWallActivity.this.post(() -> onOffersLoaded(offers, isCache));
            }

            @Override
            public void onRequestFailed() {
                AnalyticsTracker.logAdEvent("ga_pv_Playstation", "ga_ad_fail_playstation_customofferwall", "offerCustom", "");
                FyberOfferWallActivity.this.post(() -> onLoadFailed());
            }

            private void onOffersLoaded(List offers, boolean isCache) {
                FyberOfferWallActivity.this.dismissProgress();
                // A null result ends paging without refreshing the adapter or advancing mPage.
                if (offers == null) {
                    FyberOfferWallActivity.this.loadingMoreEnabled = false;
                    FyberOfferWallActivity.this.isLoadingData = false;
                    return;
                }
                AnalyticsTracker.logAdEvent("ga_pv_Playstation", "ga_ad_fill_playstation_customofferwall", "offerCustom", "", isCache);
                // Each FyberOffer is wrapped in a FyberOfferItem and appended, then the full list
                // is set on the adapter again.
                for (FyberOffer offerBean : (List<FyberOffer>) offers) {
                    FyberOfferItem pushTaskBean = new FyberOfferItem();
                    pushTaskBean.setFyberOffer(offerBean);
                    cardList.add(pushTaskBean);
                }
                tasksAdapter.setTasksBeans(cardList);
                // Only page 1 re-enables paging, so after a null page loading resumes only when
                // initData starts over.
                if (mPage == 1) {
                    loadingMoreEnabled = true;
                }
                mPage++;
                isLoadingData = false;
                AnalyticsTracker.logAdEvent("ga_pv_Playstation", "ga_ad_show_playstation_customofferwall", "offerCustom", "", isCache);
            }

            // mPage is left unchanged, so the next scroll to the bottom retries the same page. The
            // adapter still gets the current list, so the web card shows even if page 1 failed.
            private void onLoadFailed() {
                FyberOfferWallActivity.this.dismissProgress();
                FyberOfferWallActivity.this.isLoadingData = false;
                FyberOfferWallActivity.this.tasksAdapter.setTasksBeans(cardList);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyber_offer_wall;
    }
}
