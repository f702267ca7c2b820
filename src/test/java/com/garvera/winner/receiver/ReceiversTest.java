package com.garvera.winner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final List<String> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Subscribe
    public void onEvent(String event) {
        if (event.startsWith("net_")) posted.add(event);
    }

    private static Intent connectivity(NetworkInfo.DetailedState state) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.valueOf(state.name())));
    }

    @Test
    public void homeReceiverPostsTheLossAndReturnOfTheNetwork() throws Exception {
        AppHost host = AppStart.home();
        EventBus.getDefault().register(this);
        host.broadcast(connectivity(NetworkInfo.DetailedState.CONNECTED));
        host.broadcast(connectivity(NetworkInfo.DetailedState.DISCONNECTED));
        host.broadcast(connectivity(NetworkInfo.DetailedState.CONNECTED));
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList("net_disconnected", "net_connected"), posted);
    }

    @Test
    public void installReferrerIsReportedToTheServer() throws Exception {
        AppHost host = AppStart.home();
        Context app = RuntimeEnvironment.getApplication();
        host.broadcast(new Intent(app, InstallReferrerBroadcastReceiver.class).setAction("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test"));
        host.until(() -> AppPreferences.getInstance().getBoolean("install_referrer_reported", false));
        assertTrue(AppPreferences.getInstance().getBoolean("install_referrer_reported", false));
    }
}
