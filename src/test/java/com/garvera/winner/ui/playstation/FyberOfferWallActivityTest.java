/*
 * Opens the tasks tab, checks in so the coin balance rises, then starts FyberOfferWallActivity and
 * waits until the offers read from the feed URL appear as text on screen.
 */
package com.garvera.winner.ui.playstation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FyberOfferWallActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
        // The offers feed is read from a path under the same server base URL, so the offers listed
        // come from that server.
        System.setProperty("winner.offers.url", StandInApiServer.start() + "feed/v1/offers.json");
    }

    @Test
    public void offerWallScreenListsTheOffersOfTheFeed() throws Exception {
        AppHost host = AppStart.home();
        host.click("playstation");
        // Coins above the config's special_offer let the offerwall show.
        long before = HomeDataManager.getInstance().getStatus().getCoin();
        host.click("checkInTextView");
        HomeDataManager.getInstance().refreshStatus();
        // The offer wall is only opened once the refreshed status shows the check-in's coins.
        host.until(() -> HomeDataManager.getInstance().getStatus().getCoin() > before);
        host.open(new Intent(host.top(), FyberOfferWallActivity.class));
        host.until(() -> String.join("\n", host.texts()).contains("Reach level 5 in Farm Days"));
        String texts = String.join("\n", host.texts());
        assertTrue(texts, texts.contains("Install Word Quest") && texts.contains("Reach level 5 in Farm Days"));
    }
}
