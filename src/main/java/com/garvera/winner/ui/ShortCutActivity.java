/*
 * Shows a two-column grid of game and big-banner entries reached from a home-screen shortcut.
 * getCard() requests cards. On success the shared HomeDataManager config list is replaced, then
 * initData() filters it to GAME and BIGBANNER items and hands it to MainAdapter. The span-size
 * lookup reads that same shared list by adapter position, so the list and the adapter must be
 * updated together. Scroll positions are tracked for an analytics value sent in onDestroy. A
 * NetWorkChangReceiver is registered in onCreate and unregistered in onDestroy.
 */
package com.garvera.winner.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cmcm.cmgame.CmGameSdk;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StatusBarUtil;
import com.garvera.winner.receiver.NetWorkChangReceiver;
import com.garvera.winner.strategy.PopupChecker;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.game.GameManager;
import com.garvera.winner.ui.main.MainAdapter;
import com.garvera.winner.ui.main.MainTabActivity;
import com.garvera.winner.widget.EmptyLayout;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷方式进入的游戏列表Activity
 */
public class ShortCutActivity extends BaseActivity {
    private static final String TAG = "ShortCutActivity";
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;//下拉刷新控件

    private MainAdapter mainAdapter;
    private GridLayoutManager layoutManager;
    /**
     * First visible adapter position, refreshed on every onScrolled callback. It is public, so
     * other classes can read it.
     */
    public int position = 0;
    /**
     * Highest last-visible position seen so far. It only grows.
     */
    private int lastPosition = 0;
    /**
     * Last visible position of the first viewport. It is captured while still 0, so a reading of 0
     * is retried on the next callback.
     */
    private int notScrolledLastPosition = 0;

    /**
     * Reused buffer for the filtered configs. It is cleared at the start of every initData() call.
     */
    List<HomeConfigBean.HomeConfig> finalList = new ArrayList<>();
    /**
     * Game handed in through setGame(). It is removed from GameManager when "more" is tapped.
     */
    public HomeConfigBean.HomeConfig loaditem = null;
    private NetWorkChangReceiver netWorkChangReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_short_cut;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar colour and light mode are applied only on API level 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setStatusBarColor(this, R.color.black);
            StatusBarUtil.setLightMode(this);
        }

        setTitleBarConfig();
        AnalyticsTracker.logPageView("ga_pv_HomeGamePage", "ga_pv_HomeGamePage");
        initView();
        // Retry from the empty view shows the loading dialog, unlike pull-to-refresh, which
        // already has its own spinner.
        emptyLayout.setOnRetryListener(() -> getCard(true));
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tells the adapter whether scrolling has stopped, every time the scroll state
                // changes.
                mainAdapter.onScrollIdle(newState == RecyclerView.SCROLL_STATE_IDLE);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                position = layoutManager.findFirstVisibleItemPosition();
                if (notScrolledLastPosition == 0) {
                    notScrolledLastPosition = layoutManager.findLastVisibleItemPosition();
                }
                // Keeps the maximum. Scrolling back up never lowers lastPosition.
                if (lastPosition <= layoutManager.findLastVisibleItemPosition()) {
                    lastPosition = layoutManager.findLastVisibleItemPosition();
                }
            }
        });
        refreshLayout.setOnRefreshListener(() -> getCard(false));
        netWorkChangReceiver = new NetWorkChangReceiver();
        // This filter carries only the connectivity action, so the receiver's Wi-Fi branch is not
        // reached from this registration.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkChangReceiver , filter);
        com.cmcm.cmgame.CmGameSdk.initAccount();
        CmGameSdk.getGameList();
        // Initial load runs after the receiver and game-SDK calls, and shows the loading dialog.
        getCard(true);
    }

    private void setTitleBarConfig(){
        titleBar.setTitleLeft(R.string.short_cut_title);
        titleBar.setTitleCenter(0);
        titleBar.setRightVisible(true);
        titleBar.setRightText(R.string.more,v->{
            // Removes the pending game, if one was set, before leaving for MainTabActivity.
            if (loaditem != null) GameManager.INSTANCE.removeGame(loaditem);
            AnalyticsTracker.logAction("ga_bu_icon_click_more");
            startActivitySafely(this,new Intent(this, MainTabActivity.class));
        });
        titleBar.setLeftImage(R.mipmap.ic_scratcher_back,v->{
            AnalyticsTracker.logAction("ga_bu_icon_click_back");
            onBackPressed();
        }) ;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs only when the user scrolled past the first screen. For example, an initial
        // last-visible of 5 and a deepest of 12 logs "12", while 5 and 5 logs nothing.
        if(lastPosition>notScrolledLastPosition){
            AnalyticsTracker.logValue("ga_home_location",String.valueOf(lastPosition));
        }

        // Balances the registerReceiver in onCreate. The null check covers an onCreate that failed
        // before registering.
        if (netWorkChangReceiver != null) unregisterReceiver(netWorkChangReceiver);
        // Detaching the adapter lets the RecyclerView release its adapter and views as the
        // activity is torn down.
        recycleview.setAdapter(null);
    }

    private void initView() {
        mainAdapter = new MainAdapter(this, new ArrayList<>());
        // Two spans per row. Each item's width comes from the lookup below.
        layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item's span is its config's size field: 1 is half a row and 2 is a full row.
                // Positions beyond the shared list, such as extra adapter rows, take the full
                // width of 2.
                if (position < HomeDataManager.getInstance().getHomeConfigs().size()) {
                    return HomeDataManager.getInstance().getHomeConfigs().get(position).size;
                } else {
                    return 2;
                }
            }
        });
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(mainAdapter);
    }


    public void getCard(boolean showDialog) {
        if (isFinishing()) return;
        // Marks the shared data as not loaded before the request starts.
        HomeDataManager.getInstance().setLoaded(false);
            ApiClient.getApiService().getCards(75)
                    .withLoading(showDialog ?context:  null)
                    .onSuccess(data -> {
                        // The callback arrives asynchronously, so the finishing check is repeated
                        // before any view is touched.
                        if (isFinishing()) return;
                        long system_time = data.getSystem_time();
                        // A non-empty data.list selects the content path, but the rows copied in
                        // come from data.getConfig().list.
                        if (null != data.list && data.list.size() > 0) {
                            recycleview.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            HomeDataManager.getInstance().getHomeConfigs().clear();
                            HomeDataManager.getInstance().getHomeConfigs().addAll(data.getConfig().list);
                            initData(system_time);
                        } else {//加载不出来时的处理
                            recycleview.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    })
                    .onError(e -> {
                        // Only this error code triggers the impression log and the error dialog,
                        // which shows the server's message.
                        if (e.getCode() == 9060) {
                            AnalyticsTracker.logImpression("ga_pv_useridsix_popup");
                            if (context != null) {
                                PopupChecker.instance.showErrorDialog(context,e.getMsg());
                            }
                        }
                        // The empty view appears only when nothing is displayed, so a failed
                        // refresh keeps the earlier content on screen.
                        if (mainAdapter.getItemCount() == 0) {
                            recycleview.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    })
                    .onFinally(()->{
                        // Runs after both success and error, stopping the pull-to-refresh spinner
                        // whatever the outcome.
                        if(context==null) return;
                        refreshLayout.setRefreshing(false);
                    })
                    .execute();
    }

    //加载数据
    private void initData(long systemTIme) {
        finalList.clear();
        LogUtils.errorTagged(TAG, "data = now" + finalList.size());
            try {
                //只显示GAME和BIGBANNER
                int totalSize = 0;
                for (int i = 0; i < HomeDataManager.getInstance().getHomeConfigs().size(); i++) {
                    HomeConfigBean.HomeConfig item = HomeDataManager.getInstance().getHomeConfigs().get(i);
                    if (item == null) {
                        continue;
                    }
                    // Keeps only GAME and BIGBANNER entries and sums their spans. Null entries are
                    // skipped.
                    if ("GAME".equals(item.type) || "BIGBANNER".equals(item.type)) {
                        totalSize += item.size;
                        finalList.add(item);
                    }
                }
                // An odd total would leave the last row half empty, so a last item narrower than 2
                // is widened to 2. For sizes 2 and 1 the total is 3, and the last item becomes 2,
                // giving 4. This edits the config object itself.
                if (totalSize % 2 == 1) {
                    HomeConfigBean.HomeConfig lastItem = finalList.get(finalList.size() - 1);
                    if (lastItem.size < 2) {
                        lastItem.size = 2;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


        // Replaces the shared list with the filtered one. The span lookup then sees the same items
        // the adapter receives.
        HomeDataManager.getInstance().getHomeConfigs().clear();
        HomeDataManager.getInstance().getHomeConfigs().addAll(finalList);
        mainAdapter.upData(HomeDataManager.getInstance().getHomeConfigs(), new ArrayList<>());
    }

    public void setGame(HomeConfigBean.HomeConfig loaditem){
        this.loaditem = loaditem;
    }

    public static void startActivitySafely(ShortCutActivity shortCutActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/ui/ShortCutActivity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. Otherwise the activity is started from the given
        // ShortCutActivity.
        if (intent == null) {
            return;
        }
        shortCutActivity.startActivity(intent);

    }
}
