/*
 * Checks the main tab's gift box. Each tap pays the coins its reward dialog shows, it hides after
 * the day's 10 claims, and the server's 9014 answer hides it even when no claim is stored locally
 * for today.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.main.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void theMainTabsGiftBoxPaysWhatItShowsUntilTheDaysMaxThenHides() throws Exception {
        AppHost host = AppStart.home();
        View box = host.find("giftBox");
        long before = HomeDataManager.getInstance().getStatus().getCoin(), shown = 0;
        int taps = 0;
        // Taps while the box is visible; the limit of 15 stops the loop if it never hides.
        while (box.getVisibility() == View.VISIBLE && taps < 15) {
            box.performClick();
            host.wait(3);
            host.until(() -> AppStart.shows(host, "rewards_coins"));
            // Adds the amount shown in the reward dialog, to compare with the server's balance
            // later.
            shown += Long.parseLong(((TextView) host.find("rewards_coins")).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            host.settle(300);
            taps++;
        }
        assertEquals(10, taps);   // float_offerwall.floatgift_count, the server's cap for reward_type 10
        HomeDataManager.getInstance().refreshStatus();
        // A final copy of the sum, since the lambda cannot use the changing shown.
        long paid = shown;
        host.until(() -> HomeDataManager.getInstance().getStatus().getCoin() - before == paid);
        assertEquals(shown, HomeDataManager.getInstance().getStatus().getCoin() - before);

        // With no claim stored for today (as after a reinstall) the box shows; the server's code
        // 9014 hides it for the rest of the day.
        AppPreferences.getInstance().putInt("coin_gift_day10", 0);
        host.open(new Intent(host.top(), MainTabActivity.class));
        GiftBox again = (GiftBox) host.find("giftBox");
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        // The box hides after the tap because of the server's answer, since the local count was
        // cleared.
        assertTrue(host.until(() -> again.getVisibility() == View.GONE));
        assertFalse(again.shouldShow()); // what the main tab asks before it shows the floating gift
    }
}
