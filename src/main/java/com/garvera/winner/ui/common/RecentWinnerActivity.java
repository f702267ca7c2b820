/*
 * Shows a list of recent winners in one of two modes, chosen by the "from" extra passed to start.
 * For "me" it fetches the winners once, then fills the adapter or shows the empty layout. For
 * "mega" it requests message pages 20 at a time and adds a scroll listener that asks for the next
 * page when the list rests on its last item, using the same page, loadingMore and loadComplete
 * bookkeeping as the message box. A second scroll listener is added in every case; it slides the
 * gift box off the end edge as the list scrolls down and brings it back as the list scrolls up.
 */
package com.garvera.winner.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garvera.winner.R;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.adapter.RecentWinnerAdapter;
import com.garvera.winner.widget.EmptyLayout;
import com.safedk.android.utils.Logger;

public class RecentWinnerActivity extends BaseActivity {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_layout)
    EmptyLayout emptyLayout;

    @BindView(R.id.gift_box)
    GiftBox giftBox;

    /**
     * Defaults to "me", but onCreate replaces it with the intent extra.
     */
    private String from = "me";
    private int page = 1;


    private boolean loadingMore;
    private boolean loadComplete;

    RecentWinnerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_winner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null. Both equals checks below put the constant first, so null
        // does not throw; it simply matches neither mode, nothing is loaded, and only the gift box
        // listener is added.
        from = getIntent().getStringExtra("from");
        setTitle(R.string.recent_winner);
        emptyLayout.setShowRetry(false);
        // A one-column grid lays the items out like a vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        adapter = new RecentWinnerAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if ("me".equals(from)) {
            ApiClient.getApiService().getWinners(EventTracker.getUserId()).bindLifecycle(this).onSuccess(recentWinnerBean -> {
                if (recentWinnerBean.getList() != null && recentWinnerBean.getList().size() != 0) {
                    adapter.setWinners(recentWinnerBean.getList());
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }).onError(e -> emptyLayout.setVisibility(View.VISIBLE)).execute();
        } else if ("mega".equals(from)) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Same rule as the message box: the list is idle, paging is not finished, no
                    // request is pending, and the last visible position plus one equals the item
                    // count.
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

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftBox.getLayoutParams();

                // offset is the total distance scrolled from the top, not this event's dy.
                int offset = view.computeVerticalScrollOffset();
                // Example, if max comes to 480: scrolling down to offset 300 sets the end margin
                // to -300, pushing the gift box that far past the end edge. Beyond 480 the margin
                // stays at its last value. Any upward scroll within the limit resets the margin to
                // 0.
                if (dy > 0) {
                    int max = DensityUtils.dpToPx(160.0F);
                    if (offset <= max) {
                        params.setMarginEnd(-offset);
                        giftBox.setLayoutParams(params);
                    }
                } else {
                    int max = DensityUtils.dpToPx(160.0F);
                    if (offset <= max) {
                        params.setMarginEnd(0);
                        giftBox.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * Entry point for both modes; anything to load requires from to be "me" or "mega".
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, RecentWinnerActivity.class);
        intent.putExtra("from", from);
        startActivitySafely(context, intent);
    }


    private void loadData() {
        ApiClient.getApiService().getMessages(EventTracker.getUserId(), AppPreferences.getInstance().getToken().getUser_id(), page, 20)
                .bindLifecycle(this)
                .onSuccess(bean -> {
                    // Here the response sets only loadComplete and the empty layout: an empty
                    // first page shows the empty layout, and an empty later page ends paging.
                    if (adapter.getItemCount() == 0) {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bean.getList() == null || bean.getList().size() == 0) {
                            loadComplete = true;
                        }
                    }

                })
                .onError(e -> emptyLayout.setVisibility(View.VISIBLE))
                .onFinally(() -> loadingMore = false)
                .execute();

    }

    // Logs the call and skips a null intent before starting the activity
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
