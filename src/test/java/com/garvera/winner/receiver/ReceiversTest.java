/*
 * Tests two receivers. A home-screen network receiver posts "net_disconnected" and "net_connected"
 * on the EventBus, and the home refetches its cards when the network is back. The install referrer
 * receiver reports the referrer, which sets the "install_referrer_reported" preference.
 */
package com.garvera.winner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Only "net_" events in arrival order; JUnit creates a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /**
     * EventBus calls this for each String posted while this object is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.startsWith("net_")) posted.add(event);
    }

    @Test
    public void homeReceiverPostsTheLossAndReturnOfTheNetworkAndTheHomeRefetchesItsCards() throws Exception {
        AppHost host = AppStart.home();
        // Registered after the home start, so network events from startup are not recorded.
        EventBus.getDefault().register(this);
        host.network(true); // still connected: nothing is posted
        host.network(false);
        // A tile the server adds while the device is offline shows once the network is back.
        Map<String, Object> tile = new HashMap<>();
        tile.put("type", "LEADER_BOARD");
        tile.put("name", "added while offline");
        // EXTRA_TILES is shared static state; it is cleared in finally so later tests do not get
        // the extra tile.
        StandInApiServer.EXTRA_TILES.add(tile);
        try {
            host.network(true);
            // The tile exists only on the server, so finding it proves the home refetched its
            // cards after the network returned.
            assertTrue(host.until(() -> HomeDataManager.getInstance().getHomeConfigs().stream()
                    .anyMatch(c -> "added while offline".equals(c.name))));
        } finally {
            StandInApiServer.EXTRA_TILES.clear();
            EventBus.getDefault().unregister(this);
        }
        // Exactly two events in this order; the first network(true) while still connected adds
        // nothing.
        assertEquals(Arrays.asList("net_disconnected", "net_connected"), posted);
    }

    @Test
    public void installReferrerIsReportedToTheServer() throws Exception {
        AppHost host = AppStart.home();
        Context app = RuntimeEnvironment.getApplication();
        host.broadcast(new Intent(app, InstallReferrerBroadcastReceiver.class).setAction("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test"));
        // The wait's result is ignored; the assert after it reports the failure.
        host.until(() -> AppPreferences.getInstance().getBoolean("install_referrer_reported", false));
        assertTrue(AppPreferences.getInstance().getBoolean("install_referrer_reported", false));
    }
}
