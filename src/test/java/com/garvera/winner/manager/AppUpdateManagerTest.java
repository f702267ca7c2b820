/*
 * Checks that when the server reports a newer latest version, a fresh launch shows the update
 * dialog titled "New version".
 */
package com.garvera.winner.manager;

import static org.junit.Assert.assertTrue;

import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // Sets the version the server reports; it is cleared in finally so later tests in the same
        // JVM see the default.
        System.setProperty("winner.server.latest_version", "80");
        try {
            // A plain host launch rather than AppStart.home(); the test then polls the shown texts
            // for the dialog title.
            AppHost host = new AppHost(System.out);
            host.launch();
            assertTrue(host.until(() -> host.texts().contains("title: New version")));
        } finally {
            System.clearProperty("winner.server.latest_version");
        }
    }
}
