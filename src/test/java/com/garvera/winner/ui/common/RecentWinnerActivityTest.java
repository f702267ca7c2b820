/*
 * Creates a winner by claiming the daily mission's cash through ApiClient and withdrawing all of
 * it. It then checks that the Me tab's recent-winner strip fills, and that the full winner list
 * shows that cash-out in dollars. The two API calls are chained: the withdrawal starts only inside
 * the mission's success callback. The test waits on won[0], which is set only when both calls
 * succeed.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentWinnerActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void theMeTabsWinnerStripOpensTheServersWinnerListWithTheUsersCashOut() throws Exception {
        AppHost host = AppStart.home();
        // The daily lucky draw pays whole dollars in cash; the user cashes all of it out.
        int[] won = {0};
        // The amount key is added later, inside the mission callback, once the prize is known.
        Map<String, Object> cashOut = new HashMap<>();
        cashOut.put("withdraw_type", 2);
        cashOut.put("payment_type", 2);
        ApiClient.getApiService().everyDayMission(new HashMap<>()).onSuccess(r -> {
            // The amount withdrawn is exactly this_cash from the mission reply, so the cash-out
            // equals the whole prize.
            cashOut.put("amount", r.getThis_cash());
            ApiClient.getApiService().withDraw(cashOut).onSuccess(w -> won[0] = r.getThis_cash()).execute();
        }).execute();
        // won[0] stays 0 unless the withdrawal succeeds, so this also fails when either call
        // fails.
        assertTrue(host.until(() -> won[0] > 0));
        host.click("me");
        assertTrue(host.until(() -> ((RecyclerView) host.find("recent_winner_list_view")).getAdapter().getItemCount() > 0));
        host.click("recent_winner_view");
        assertTrue(host.until(() -> host.top() instanceof RecentWinnerActivity));
        // The server's winners, the amounts in dollars: the user's cash-out first.
        String mine = "titleView: " + host.top().getString(R.string.cash_out, "$" + won[0] / 100 + ".00");
        assertTrue(host.until(() -> host.texts().contains(mine)));
    }
}
