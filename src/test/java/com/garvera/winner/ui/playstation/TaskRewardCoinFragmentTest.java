package com.garvera.winner.ui.playstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskRewardCoinFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    private static long coins(AppHost host) throws Exception {
        HomeDataManager.getInstance().refreshStatus();
        host.settle(800);
        return HomeDataManager.getInstance().getStatus2().getCoin();
    }

    private static AppHost tasksTab() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.settle(2000);
        host.click("playstation");
        host.settle(2000);
        return host;
    }

    private static void tapWatchVideo(AppHost host) throws Exception {
        android.view.ViewGroup list = host.top().findViewById(com.garvera.winner.R.id.layout_mission_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof com.garvera.winner.widget.TaskSmallCardView
                    && hasText(list.getChildAt(i), "Watch video")) {
                list.getChildAt(i).performClick();
            }
        }
        host.settle(1500);
    }

    private static boolean hasText(android.view.View v, String text) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        v.findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    @Test
    public void checkingInFromTheTasksTabCreditsTheDaysCoins() throws Exception {
        AppHost host = tasksTab();
        long before = coins(host);
        host.click("checkInTextView");
        assertTrue(host.texts().contains("message: 200 coins added. Check in tomorrow for 450 coins"));
        assertEquals(200, coins(host) - before);
    }

    @Test
    public void watchVideoCardPaysOnceThenWaitsForItsCountdown() throws Exception {
        AppHost host = tasksTab();
        long before = coins(host);
        tapWatchVideo(host);
        host.wait(6);
        long paid = coins(host) - before;
        assertTrue(paid > 0);
        ShadowDialog.getLatestDialog().dismiss();
        tapWatchVideo(host);
        host.wait(6);
        assertEquals(paid, coins(host) - before);
    }

    @Test
    public void aRewardBubbleClaimCreditsWhatTheResultDialogShows() throws Exception {
        AppHost host = tasksTab();
        long before = coins(host);
        host.click("leftTopBubble");
        host.wait(6);
        long shown = Long.parseLong(((android.widget.TextView) host.find("rewards_coins")).getText().toString());
        assertEquals(shown, coins(host) - before);
    }
}
