package com.garvera.winner.ad;

import static org.junit.Assert.assertTrue;

import com.garvera.winner.adlibrary.internal.activity.SplashAdActivity;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void aReturnFromTheBackgroundShowsTheSplashAd() throws Exception {
        AppHost host = AppStart.home();
        // The home button: the main screen pauses and stops, the app counts as in the background, then the user returns.
        host.home();
        host.wait(2);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof SplashAdActivity));
    }
}
