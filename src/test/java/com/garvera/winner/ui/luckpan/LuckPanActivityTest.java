/*
 * Exercises the lucky wheel. A paid spin must cost the coins shown on its button, pay the landed
 * segment, and be refused once the daily cap is reached. Free spins must pay the segment the
 * pointer stops on, need an ad after the first spin, and open the first box once box_popup shows.
 * Reopening the wheel must keep the ad spin. Helpers open the wheel and wait for its server
 * status, run time until the result dialog shows, work out the landed segment from TurntableView's
 * private rotation, and read private fields by reflection.
 */
package com.garvera.winner.ui.luckpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garvera.winner.AppStart;
import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.widget.LuckyWinResultDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuckPanActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void aPaidSpinCostsItsCoinsAndOnePastTheDailyCapIsRefused() throws Exception {
        // The daily paid cap on the shared server is lowered to 1, so the second paid spin hits
        // it; the finally block restores WHEEL_PAID_DAILY so that later tests see the usual cap.
        StandInApiServer.wheelPaidDaily = 1;
        try {
            AppHost host = AppStart.home();
            LuckPanActivity wheel = open(host, "Lucky wheel");
            long coins = HomeDataManager.getInstance().getStatus().getCoin();
            // shown: the new player's coins are above the threshold
            assertTrue(coins > ConfigManager.getInstance().getAppConfig().luck_wheel.show_play_button_icons_min);
            assertEquals(View.VISIBLE, host.find("cost_coin_button").getVisibility());

            // The button text is negated to get a positive cost, so a text of "-100" gives a cost
            // of 100.
            int cost = -Integer.parseInt(((TextView) host.find("cost_coin_text")).getText().toString());
            host.click("cost_coin_button");
            waitForResult(host);
            LuckWheelConfigBean.WheelData won = landed(wheel);
            host.click("close_ad");
            host.wait(2);
            HomeDataManager.getInstance().refreshStatus();
            // Expected balance is the starting balance minus the cost, plus the segment amount
            // only when reward_type is 1; for example, 1000 - 100 + 50 = 950.
            long paid = coins - cost + (won.getReward_type() == 1 ? won.getAmount() : 0);
            host.until(() -> HomeDataManager.getInstance().getStatus().getCoin() == paid);
            assertEquals(paid, HomeDataManager.getInstance().getStatus().getCoin());

            // the cap (1 here) is reached: the next paid spin is refused before any request
            host.click("cost_coin_button");
            assertEquals(wheel.getString(R.string.lucky_30_limit), ShadowToast.getTextOfLatestToast());
            // Refreshing and settling, and then finding the same balance, shows that the refused
            // spin charged nothing.
            HomeDataManager.getInstance().refreshStatus();
            host.settle(1000);
            assertEquals(paid, HomeDataManager.getInstance().getStatus().getCoin());
        } finally {
            StandInApiServer.wheelPaidDaily = StandInApiServer.WHEEL_PAID_DAILY;
        }
    }

    @Test
    public void freeSpinsLandOnTheServersSegmentThenComeAfterAnAdAndFiveADayOpenTheFirstBox() throws Exception {
        AppHost host = AppStart.home();
        LuckPanActivity wheel = open(host, "Lucky wheel");
        // The loop runs until box_popup shows; assertTrue(spin <= 5) fails the test if more than
        // five spins are needed.
        for (int spin = 1; host.find("box_popup").getVisibility() != View.VISIBLE; spin++) {
            assertTrue(spin <= 5);
            long coins = HomeDataManager.getInstance().getStatus().getCoin();
            long cash = HomeDataManager.getInstance().getStatus().getCash();
            // The boxes object is captured before the spin, so a different object afterwards,
            // compared by identity, shows that the status was reloaded.
            Object boxes = field(wheel, "treasureBoxs");
            host.click("free_play_button");
            waitForResult(host);
            LuckWheelConfigBean.WheelData won = landed(wheel);
            // The amount in the result dialog must equal the landed segment's amount, tying the
            // display to where the wheel stopped.
            assertEquals(String.valueOf(won.getAmount()), ((TextView) host.find("rewards_coins")).getText().toString());
            host.click("close_ad");
            host.wait(2);
            HomeDataManager.getInstance().refreshStatus();
            // the spin's status (boxes) and the coins it paid come back from the server
            host.until(() -> field(wheel, "treasureBoxs") != boxes
                    && HomeDataManager.getInstance().getStatus().getCoin() == (won.getReward_type() == 1 ? coins + won.getAmount() : coins)
                    && HomeDataManager.getInstance().getStatus().getCash() == (won.getReward_type() == 2 ? cash + won.getAmount() : cash));
            StatusBean after = HomeDataManager.getInstance().getStatus();
            assertEquals(won.getReward_type() == 1 ? coins + won.getAmount() : coins, after.getCoin());
            assertEquals(won.getReward_type() == 2 ? cash + won.getAmount() : cash, after.getCash());
            // a free spin was used today: the next one comes after a rewarded ad
            assertEquals(View.VISIBLE, host.find("watch_ad_icon").getVisibility());
            host.click("item_1");
        }
        long coins = HomeDataManager.getInstance().getStatus().getCoin();

        host.click("box_free_get");   // rewarded ad, then the box
        host.wait(2);
        // rewards_coins must be reported as shown by AppStart.shows before it is read as the box's
        // reward.
        host.until(() -> AppStart.shows(host, "rewards_coins"));
        int box = Integer.parseInt(((TextView) host.find("rewards_coins")).getText().toString());
        assertTrue(box > 0);
        HomeDataManager.getInstance().refreshStatus();
        // The box pays coins only: the expected balance is the balance taken before the box plus
        // the number shown.
        host.until(() -> HomeDataManager.getInstance().getStatus().getCoin() == coins + box);
        assertEquals(coins + box, HomeDataManager.getInstance().getStatus().getCoin());
    }

    @Test
    public void aWheelOpenedAgainPaysItsAdSpin() throws Exception {
        AppHost host = AppStart.home();
        open(host, "Lucky wheel");
        host.click("free_play_button");   // the day's free spin
        waitForResult(host);
        host.click("close_ad");
        host.back();
        LuckPanActivity wheel = open(host, "lucky_wheel_view");   // opened again: the next free spin comes after a rewarded ad
        assertEquals(View.VISIBLE, host.find("watch_ad_icon").getVisibility());
        host.click("free_play_button");
        waitForResult(host);
        // Compares the shown reward with the segment under the pointer, this time for the ad spin.
        assertEquals(String.valueOf(landed(wheel).getAmount()), ((TextView) host.find("rewards_coins")).getText().toString());
    }

    /** Opens the wheel from home and waits until its status (spin counts, boxes) has come from the server. */
    private static LuckPanActivity open(AppHost host, String view) throws Exception {
        host.click(view);
        // treasureBoxs is private and is read through field(); while it is null the wait goes on,
        // so the helper returns only after the status has been filled.
        assertTrue(host.until(() -> host.top() instanceof LuckPanActivity && field(host.top(), "treasureBoxs") != null));
        return (LuckPanActivity) host.top();
    }

    /** Runs the wheel's time until a spin's result dialog shows, for at most ten seconds. */
    private static void waitForResult(AppHost host) throws Exception {
        // The loop stops early once the latest dialog is a showing LuckyWinResultDialog; after ten
        // one-second steps it returns without failing, leaving a missing result to the caller's
        // assertions.
        for (int s = 0; s < 10 && !(ShadowDialog.getLatestDialog() instanceof LuckyWinResultDialog && ShadowDialog.getLatestDialog().isShowing()); s++) {
            host.wait(1);
        }
    }

    /** The segment under the pointer at 12 o'clock (270 degrees) once the wheel has stopped. */
    private static LuckWheelConfigBean.WheelData landed(LuckPanActivity wheel) throws Exception {
        TurntableView pan = wheel.findViewById(R.id.rotatePan);
        // wheelDatas and currentRotation are private to TurntableView and are read by reflection;
        // this cast is unchecked.
        List<LuckWheelConfigBean.WheelData> segments = (List<LuckWheelConfigBean.WheelData>) field(pan, "wheelDatas");
        float rotation = (Float) field(pan, "currentRotation");
        // Each segment spans an equal whole number of degrees; with 8 segments that is 45.
        int sector = 360 / segments.size();
        // The pointer's angle on the wheel is 270 minus the rotation, brought into 0..359 by the
        // double modulo. For a rotation of 1000, (270 - 1000) % 360 = -10, then +360 gives 350,
        // and 350 / 45 gives segment 7 of 8.
        return segments.get((int) (((270 - rotation) % 360 + 360) % 360) / sector);
    }

    /**
     * Reads a field declared on the object's own class only, not an inherited one; any reflection
     * failure becomes an AssertionError, so the test fails at that point.
     */
    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
