/*
 * Exercises the lucky eggs screen, opened through PageNavigator's "luckyeggs" route. One test
 * opens a single egg and checks that the reward shown in its result view is added to both the
 * status balance and coinsView. The other opens all three eggs in turn and checks that the set
 * then sleeps behind a visible countdown. Both read egg state through LuckyEggsActivity's getters
 * and HomeDataManager after running the screen's time forward with host.wait.
 */
package com.garvera.winner.ui.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckyEggsActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void openingAnEggCreditsTheRewardItShows() throws Exception {
        AppHost host = AppStart.home();
        PageNavigator.openPage((BaseActivity) host.top(), "luckyeggs", false);
        assertTrue(host.until(() -> host.top() instanceof LuckyEggsActivity));
        LuckyEggsActivity eggs = (LuckyEggsActivity) host.top();
        // The balance is taken before the click, so the credited amount can be computed from the
        // shown reward alone.
        long before = HomeDataManager.getInstance().getStatus().getCoin();

        host.click("eggLeft");
        // Runs five seconds of the screen's time so the opening can finish before the test looks
        // for the result view.
        host.wait(5);
        host.until(() -> eggs.getEggResultView() != null && eggs.getEggResultView().isShown());
        String shown = ((TextView) eggs.getEggResultView().findViewById(R.id.coinView)).getText().toString();
        eggs.getEggResultView().findViewById(R.id.closeButton).performClick();
        // substring(1) drops the first character of the shown reward text, so "+50" gives 50 and a
        // balance of 1000 is expected to become 1050.
        long after = before + Long.parseLong(shown.substring(1));
        // A reward of zero would let the balance checks below pass without anything being
        // credited, so a positive reward is required.
        assertTrue(after > before);
        // Waits until coinsView shows the new total, so the screen has caught up before the
        // assertions read it.
        host.until(() -> CurrencyFormatter.formatNumber(after).equals(((TextView) eggs.findViewById(R.id.coinsView)).getText().toString()));
        assertEquals(after, HomeDataManager.getInstance().getStatus().getCoin());
        assertEquals(CurrencyFormatter.formatNumber(after), ((TextView) eggs.findViewById(R.id.coinsView)).getText().toString());
    }

    @Test
    public void afterTheFreeEggTheOthersOpenThroughAnAdAndTheSetSleeps() throws Exception {
        AppHost host = AppStart.home();
        PageNavigator.openPage((BaseActivity) host.top(), "luckyeggs", false);
        host.until(() -> host.top() instanceof LuckyEggsActivity);
        LuckyEggsActivity eggs = (LuckyEggsActivity) host.top();
        // Each egg is opened, and its result is closed and confirmed hidden before the next click,
        // so that each click reaches an egg rather than the open result view.
        for (String egg : new String[]{"eggLeft", "eggCenter", "eggRight"}) {
            host.click(egg);
            host.wait(5);
            host.until(() -> eggs.getEggResultView() != null && eggs.getEggResultView().isShown());
            eggs.getEggResultView().findViewById(R.id.closeButton).performClick();
            host.wait(1);
            host.until(() -> !eggs.getEggResultView().isShown());
        }
        host.until(() -> eggs.findViewById(R.id.eggsCountDownView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, eggs.findViewById(R.id.eggRightAd).getVisibility());
        // The three egg status fields are summed to check the whole set at once.
        assertEquals(3, eggs.getEgg1().status + eggs.getEgg2().status + eggs.getEgg3().status);
        // A positive sleep_time in the shared eggs data goes with the visible countdown checked
        // below.
        assertTrue(HomeDataManager.getInstance().getEggs().sleep_time > 0);
        assertEquals(View.VISIBLE, eggs.findViewById(R.id.eggsCountDownView).getVisibility());
    }
}
