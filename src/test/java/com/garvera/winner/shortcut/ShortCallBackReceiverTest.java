/*
 * Checks that the shortcut-created broadcast is reported as an "Icon_created" analytics event
 * reaching the server, logging marker events until it arrives or about 30 seconds (300 rounds of
 * 100 ms) pass.
 */
package com.garvera.winner.shortcut;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortCallBackReceiverTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void createdShortcutIsReported() throws Exception {
        // A new host only delivers the broadcast; no activity is opened first.
        new AppHost(System.out).broadcast(new Intent("com.lucky.app.winner.CREATE_CUT.SUCCESS"));
        for (int i = 0; i < 300 && !String.join("\n", StandInApiServer.events()).contains("Icon_created"); i++) {
            AnalyticsTracker.logEvent("ga_marker"); // each event drains the upload queue again
            Thread.sleep(100);
        }
        assertTrue(String.join("\n", StandInApiServer.events()).contains("Icon_created"));
    }
}
