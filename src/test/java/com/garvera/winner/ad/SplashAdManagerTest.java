package com.garvera.winner.ad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvera.winner.adlibrary.internal.activity.SplashAdActivity;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.main.MainTabActivity;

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
        AppHost host = new AppHost(System.out);
        host.launch();
        Activity main = host.top();
        assertTrue(main instanceof MainTabActivity);
        // The home button: the main screen pauses, the app counts as in the background, then the user returns.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        host.wait(2);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(host.until(() -> host.top() instanceof SplashAdActivity));
    }
}
