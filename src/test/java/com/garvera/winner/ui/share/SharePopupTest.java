/*
 * Checks that the leaderboard's share button hands the system a chooser wrapping an ACTION_SEND
 * whose text carries the server's share content for the signed-in user. AppHost records the
 * intents that no screen of the app takes in its outside list, and the test reads the newest one.
 */
package com.garvera.winner.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.common.LeaderBoardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void sharingFromTheLeaderboardOffersTheServersShareContentToTheSystemSheet() throws Exception {
        AppHost host = AppStart.home();
        host.open(new Intent(host.top(), LeaderBoardActivity.class));
        host.click("shareButton");
        // Waits until the chooser has reached host.outside.
        assertTrue(host.until(() -> !host.outside.isEmpty()));
        // The newest intent started outside the app is the last one in the list.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Title, text and link of the server's share content for this user, joined by tabs.
        String[] shared = send.getStringExtra(Intent.EXTRA_TEXT).split("\t");
        // Exactly three tab-separated parts are expected; a tab inside any part would change the
        // count.
        assertEquals(3, shared.length);
        assertTrue(shared[1].contains(HomeDataManager.getInstance().getStatus().getUser_name()));
        assertTrue(shared[2].startsWith(StandInApiServer.start() + "h5/"));
    }
}
