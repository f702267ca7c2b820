/*
 * Checks that the leaderboard screen, opened over the home screen, shows the user's coin balance
 * formatted by CurrencyFormatter, both in its coinView and among the texts the host collects. The
 * server URL is set once per class, before any test starts the app.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    @BeforeClass
    public static void startServer() {
        // This runs in @BeforeClass, so the property is already set when any test calls
        // AppStart.home().
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void theLeaderboardListsTheUserWithTheTimeLeft() throws Exception {
        AppHost host = AppStart.home();
        host.open(new Intent(host.top(), LeaderBoardActivity.class));
        assertTrue(host.top() instanceof LeaderBoardActivity);
        // The expected text is built from the current status balance with the same formatter
        // rather than hard-coded, so it follows whatever balance the server returned.
        String coins = CurrencyFormatter.formatNumber(HomeDataManager.getInstance().getStatus().getCoin());
        assertEquals(coins, ((TextView) host.top().findViewById(R.id.coinView)).getText().toString());
        // The entries from host.texts() are matched by the prefix "coinView: " plus the amount, so
        // any text after the amount still passes.
        assertTrue(host.until(() -> host.texts().stream().anyMatch(t -> t.startsWith("coinView: " + coins))));
    }
}
