/*
 * Opens the coin detail screen from the Me tab and checks that one of its rows shows the user's
 * whole current balance as a single credit.
 */
package com.garvera.winner.ui.detail;

import static org.junit.Assert.assertTrue;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void coinDetailsFromTheMeTabListTheServersRecords() throws Exception {
        AppHost host = AppStart.home();
        host.click("me");
        host.click("ll_coin_detail");
        assertTrue(host.top() instanceof CoinActivity);
        // A new user's one record is the registration bonus, the whole balance.
        long coins = HomeDataManager.getInstance().getStatus().getCoin();
        assertTrue(host.until(() -> host.texts().contains("tvCoin: +" + coins + " Coins")));
    }
}
