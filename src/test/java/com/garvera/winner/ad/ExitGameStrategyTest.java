package com.garvera.winner.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitGameStrategyTest {
    private static final long MINUTE = 60_000L;
    /**
     * Flag name of the fish game; it also prefixes the preference keys read below.
     */
    private static final String GAME = BackGameType.FISH.getFlagName();

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void backInterstitialFollowsItsCountAndIntervalAfterTheFirstDay() throws Exception {
        AppHost host = AppStart.home();
        // show_hour 24, interval_count 3 and interval_minutes 10 drive the expectations below.
        ConfigManager.getInstance().getAppConfig().h5game = new Gson().fromJson(
                "{\"show_hour\":24,\"interval_count\":3,\"interval_minutes\":10}", AppConfig.ExitGame.class);
        // Clearing the loaded ad and the current game flag makes the first visit start from no ad.
        ExitGameStrategy.INSTANCE.setExitAd(null);
        ExitGameStrategy.INSTANCE.setCurrentGameFlag(BackGameType.NONE.getFlagName());

        // Not within the first show_hour hours after install.
        installedAgo(24 * 60 * MINUTE - 1000);
        // 24 * 60 * MINUTE is 86,400,000 ms; one second short of that is still inside the first
        // day.
        assertFalse(ExitGameStrategy.INSTANCE.canShowExit());
        installedAgo(24 * 60 * MINUTE + 1000);
        assertTrue(ExitGameStrategy.INSTANCE.canShowExit());

        // The first back shows; then it takes interval_count more backs (the third only loads).
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five visits in a row, each recording whether the ad actually showed.
            shown.add(visit(host));
        }
        assertEquals(Arrays.asList(true, false, false, false, false), shown);

        // The count is reached; interval_minutes since the last show must have passed, its edge included.
        AppPreferences.getInstance().putLong(GAME + "LastShowExit", System.currentTimeMillis() - 10 * MINUTE + 1000);
        assertFalse(visit(host));
        // Exactly ten minutes ago meets the interval at its edge, so this visit shows.
        AppPreferences.getInstance().putLong(GAME + "LastShowExit", System.currentTimeMillis() - 10 * MINUTE);
        assertTrue(visit(host));
        // A show resets the per-game exit counter to 0; the default of -1 would reveal a missing
        // key.
        assertEquals(0, AppPreferences.getInstance().getInt(GAME + "exit_count", -1));
    }

    /** A game screen opens (setting its flag, which loads the ad) and is left with back. */
    private static boolean visit(AppHost host) throws Exception {
        ExitGameStrategy.INSTANCE.setCurrentGameFlag(GAME);
        // settle lets the ad load that the flag change starts finish before the back press is
        // simulated.
        host.settle(300);
        boolean shown = ExitGameStrategy.INSTANCE.showExitAd((BaseActivity) host.top());
        host.settle(300);
        return shown;
    }

    private static void installedAgo(long millis) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Rewrites the shadow package manager's first-install time so the app sees itself
        // installed that many milliseconds ago.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).firstInstallTime = System.currentTimeMillis() - millis;
    }
}
