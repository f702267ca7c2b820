package com.garvera.winner.ui.common;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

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

    private static long coins(AppHost host) throws Exception {
        HomeDataManager.getInstance().refreshStatus();
        host.settle(800);
        return HomeDataManager.getInstance().getStatus2().getCoin();
    }

    @Test
    public void theMainTabsGiftBoxPaysWhatItShowsUntilTheDaysMaxThenHides() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.settle(2000);
        View box = host.find("giftBox");
        long before = coins(host), shown = 0;
        int taps = 0;
        while (box.getVisibility() == View.VISIBLE && taps < 15) {
            box.performClick();
            host.wait(3);
            shown += Long.parseLong(((TextView) host.find("rewards_coins")).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            host.settle(300);
            taps++;
        }
        assertEquals(10, taps);   // float_offerwall.floatgift_count, the server's cap for reward_type 10
        assertEquals(shown, coins(host) - before);
    }
}
