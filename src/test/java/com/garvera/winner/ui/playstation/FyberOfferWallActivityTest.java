package com.garvera.winner.ui.playstation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvera.winner.common.HomeDataManager;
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
        System.setProperty("winner.offers.url", StandInApiServer.start() + "feed/v1/offers.json");
    }

    @Test
    public void offerWallScreenListsTheOffersOfTheFeed() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.settle(2000);
        host.click("playstation");
        // Coins above the config's special_offer let the offerwall show.
        host.click("checkInTextView");
        HomeDataManager.getInstance().refreshStatus();
        host.settle(800);
        host.open(new Intent(host.top(), FyberOfferWallActivity.class));
        host.settle(1500);
        String texts = String.join("\n", host.texts());
        assertTrue(texts, texts.contains("Install Word Quest") && texts.contains("Reach level 5 in Farm Days"));
    }
}
