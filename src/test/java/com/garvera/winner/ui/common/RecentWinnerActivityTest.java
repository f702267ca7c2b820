package com.garvera.winner.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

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
    public void theMeTabsWinnerStripOpensTheServersWinnerList() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.click("me");
        int winners = ((RecyclerView) host.find("recent_winner_list_view")).getAdapter().getItemCount();
        assertTrue(winners > 0);
        host.click("recent_winner_view");
        assertTrue(host.top() instanceof RecentWinnerActivity);
        // An ad row, then every winner the server lists.
        RecyclerView list = host.top().findViewById(R.id.recycler_view);
        assertEquals(winners + 1, list.getAdapter().getItemCount());
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("user_name_view: ")));
    }
}
