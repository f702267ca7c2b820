/*
 * Shows the user's messages in a vertical list, loaded from the server 20 per page, and fetches
 * the next page when the list comes to rest with its last item visible. onCreate reads the unread
 * count, builds the list and requests page 1. loadData then fills the empty adapter, appends to
 * it, or marks the list complete when a page comes back empty. The scroll listener and the request
 * callbacks share the page, loadingMore and loadComplete fields, which keep a second
 * scroll-triggered request from starting while one is pending.
 */
package com.garvera.winner.ui.common;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.adapter.MessageBoxAdapter;
import com.garvera.winner.widget.EmptyLayout;

public class MessageBoxActivity extends BaseActivity {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_layout)
    EmptyLayout emptyLayout;

    @BindView(R.id.gift_box)
    GiftBox giftBox;

    /**
     * 1-based page number sent with each request; it is incremented before a scroll-triggered load
     * and stepped back on failure.
     */
    private int page = 1;


    /**
     * True from the start of a scroll-triggered request until its onFinally runs.
     */
    private boolean loadingMore;
    /**
     * Set once a page comes back empty; after that no scroll loads another page.
     */
    private boolean loadComplete;

    private MessageBoxAdapter adapter;
    /**
     * Unread message count read once in onCreate and handed to the adapter together with the first
     * page.
     */
    private int unread;

    @Override
    protected int getLayoutId() {
        // Shares its layout with RecentWinnerActivity, which is why onCreate hides the gift box.
        return R.layout.activity_recent_winner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message_box);
        unread = HomeDataManager.getInstance().getStatus().getMessage_count();
        giftBox.setVisibility(View.GONE);
        emptyLayout.setShowRetry(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new MessageBoxAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items loaded and the list idle, a last visible position of 19
                // gives 19 + 1 == 20, so page goes from 1 to 2 and the next 20 items are
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadComplete && !loadingMore && (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount())) {
                    loadingMore = true;
                    page++;
                    loadData();
                }
            }
        });
        loadComplete = false;
        page = 1;
        loadData();

    }

    private void loadData() {
        ApiClient.getApiService().getMessages(EventTracker.getUserId(), AppPreferences.getInstance().getToken().getUser_id(), page, 20)
                .bindLifecycle(this)
                .onSuccess(bean -> {
                    // An empty adapter means this is the first page to arrive, so an empty result
                    // also shows the empty layout instead of only ending paging.
                    if (adapter.getItemCount() == 0) {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setUnread(unread);
                            adapter.setWinners(bean.getList());
                        }
                    } else {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                        } else {
                            adapter.addWinners(bean.getList());
                        }
                    }

                })
                .onError(e -> {
                    // Undoes the page++ so the next scroll asks for the same page again; page 1 is
                    // never stepped below 1.
                    if (page > 1) {
                        page--;
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                })
                .onFinally(() -> loadingMore = false)
                .execute();

    }
}
