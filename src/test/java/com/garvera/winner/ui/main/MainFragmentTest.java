package com.garvera.winner.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.ShortCutActivity;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.dialog.LuckyDrawDialog;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.garvera.winner.ui.lotto.LottoListActivity;
import com.garvera.winner.ui.common.LeaderBoardActivity;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    private static AppHost home() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.settle(3000);
        assertTrue(host.top() instanceof MainTabActivity);
        return host;
    }

    @Test
    public void leaderboardTileOpensTheLeaderboard() throws Exception {
        AppHost host = home();
        scrollTo(host, "LEADER_BOARD");
        host.click("Leaderboard");
        assertTrue(host.top() instanceof LeaderBoardActivity);
    }

    @Test
    public void get5000CardPaysFiveThousandCoinsAfterTheAd() throws Exception {
        AppHost host = home();
        long before = HomeDataManager.getInstance().getStatus2().getCoin();
        RecyclerView grid = scrollTo(host, "GET5000");
        boolean found = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)) instanceof MainAdapter.Get5000ViewHolder) {
                found = grid.getChildAt(i).findViewById(R.id.rv_whole).performClick();
            }
        }
        assertTrue(found);
        host.settle(3000);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof LuckyWinResultDialog);
        HomeDataManager.getInstance().refreshStatus();
        host.settle(1500);
        assertEquals(before + 5000, HomeDataManager.getInstance().getStatus2().getCoin());
    }

    @Test
    public void pageRouterOpensTheScreenOfAPageId() throws Exception {
        AppHost host = home();
        PageNavigator.openPage((BaseActivity) host.top(), "lotto", false);
        host.settle(1500);
        assertTrue(host.top() instanceof LottoListActivity);
    }

    @Test
    public void shortcutScreenListsTheGames() throws Exception {
        AppHost host = home();
        host.open(new Intent(RuntimeEnvironment.getApplication(), ShortCutActivity.class));
        host.settle(2000);
        String texts = String.join("\n", host.texts());
        assertTrue(texts, texts.contains("Knife Hit") && texts.contains("Lucky Slots"));
    }

    @Test
    public void luckyDrawPaysCashOnceADay() throws Exception {
        AppHost host = home();
        loadEveryDayMission(host);
        assertTrue(MainTabActivity.checkShowDrawDialog(host.top()));
        int cash = HomeDataManager.getInstance().getStatus2().getCash();
        host.click("us_item_05");
        host.wait(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LuckyDrawDialog);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.won_view).getVisibility());
        HomeDataManager.getInstance().refreshStatus();
        host.settle(1500);
        assertTrue(HomeDataManager.getInstance().getStatus2().getCash() > cash);
        // The next load of the day reports the draw as done: no second dialog.
        loadEveryDayMission(host);
        assertFalse(MainTabActivity.checkShowDrawDialog(host.top()));
    }

    private static RecyclerView scrollTo(AppHost host, String type) throws Exception {
        RecyclerView grid = host.top().findViewById(R.id.recycleview);
        for (int j = 0; j < HomeDataManager.getInstance().getHomeConfigs().size(); j++) {
            if (type.equals(HomeDataManager.getInstance().getHomeConfigs().get(j).type)) {
                grid.scrollToPosition(j);
            }
        }
        host.settle(500);
        return grid;
    }

    private static void loadEveryDayMission(AppHost host) throws Exception {
        ApiClient.getApiService().everyDayMissionList(new HashMap<>())
                .onSuccess(m -> HomeDataManager.getInstance().everyDayMission = m).execute();
        host.settle(1000);
    }
}
