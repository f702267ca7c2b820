/*
 * Checks that the config fetched at start is saved in AppPreferences under AppConfig's fileName
 * and reread by loadConfig. It also checks that updateIfDue does not fetch a module again inside
 * its interval, judged by the module's last-update timestamp.
 */
package com.garvera.winner.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void theServersConfigIsKeptAndReadBackOnTheNextStart() throws Exception {
        AppStart.home();
        // StandInApiServer.start() is called again here only to get the base URL that h5UrlBase is
        // expected to start with.
        String base = StandInApiServer.start();
        assertTrue(ConfigManager.getInstance().getAppConfig().h5UrlBase.startsWith(base));

        // The next start reads the kept copy, even when it differs from what is in memory.
        ConfigManager.getInstance().getAppConfig().h5UrlBase = "changed in memory";
        // Replaces the in-memory edit with the stored copy; had loadConfig kept memory, the next
        // assert would see "changed in memory".
        ConfigManager.getInstance().loadConfig();
        assertTrue(ConfigManager.getInstance().getAppConfig().h5UrlBase.startsWith(base));
        assertTrue(AppPreferences.getInstance().getString(new AppConfig().fileName, "").contains(base));
    }

    @Test
    public void aModuleAskedWithinItsIntervalIsNotAskedAgain() throws Exception {
        AppHost host = AppStart.home();
        // The key is "config_last_update_" plus the default AppConfig module_id; a value above 0
        // shows the home start already asked for that module.
        long asked = AppPreferences.getInstance().getLong("config_last_update_" + new AppConfig().module_id, 0);
        assertTrue(asked > 0);
        ConfigManager.getInstance().updateIfDue(host.top());
        // Gives any request updateIfDue might have started time to finish before the timestamp is
        // compared.
        host.settle(1500);
        assertEquals(asked, AppPreferences.getInstance().getLong("config_last_update_" + new AppConfig().module_id, 0));
    }
}
