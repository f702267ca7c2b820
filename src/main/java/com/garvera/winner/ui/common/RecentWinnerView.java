/*
 * Compound view that shows a horizontal strip of recent winners and opens the full winner list
 * when tapped. The constructor inflates its layout into itself, sets up a list that cannot be
 * scrolled by hand, and forwards taps on the list to this view's own click handler. The owner must
 * call loadWinners to fill the strip; an empty result or an error hides the list.
 */
package com.garvera.winner.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.RecentWinnerBean;
import com.garvera.winner.common.http.ApiException;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.ui.common.adapter.MeRecentWinnerAdapter;

public class RecentWinnerView extends RelativeLayout {
    private RecyclerView recyclerView;
    private MeRecentWinnerAdapter adapter;


    public RecentWinnerView(Context context) {
        this(context, null);
    }

    public RecentWinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentWinnerView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_recent_winner_view, this, true);
        recyclerView = findViewById(R.id.recent_winner_list_view);
        // Horizontal scrolling is disabled, so drags on the strip are not taken over by the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        adapter = new MeRecentWinnerAdapter();
        recyclerView.setAdapter(adapter);
        setOnClickListener(v -> onRecentWinnerClick(context, v));
        // Without this, the list would consume touches and this view's click would never fire. On
        // finger up it triggers the click, and returning false lets the list go on handling the
        // event as usual.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return false;
            }
        });
    }

    private static void onRecentWinnerClick(Context context, View v) {
        // Records the analytics event before opening the winner list in its "me" mode.
        AnalyticsTracker.trackEvent("ga_pv_me_show", "ga_bu_me_recentwinner_click");
        RecentWinnerActivity.start(context, "me");
    }



    public void loadWinners() {
        // Each call issues a new request for the current user's winners; success goes to
        // showWinners and failure to showError.
        ApiClient.getApiService().getWinners(EventTracker.getUserId()).onSuccess(this::showWinners).onError(this::showError).execute();
    }

    private void showWinners(RecentWinnerBean  bean) throws Exception {
        if (bean.getList() != null && bean.getList().size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setWinners(bean.getList());
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showError(ApiException e) throws Exception {
        recyclerView.setVisibility(View.GONE);
    }

}
