/*
 * Checks when entering LeaderBoardActivity shows GameEnterDialog. It is not shown within 24 hours
 * of the first start, is shown after that, and is not shown again within the interval. The first
 * start time is rewritten in the "event_tracker" preferences to simulate elapsed hours.
 */
package com.garvera.winner.strategy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.common.LeaderBoardActivity;
import com.garvera.winner.ui.main.GameEnterDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnterGamePopupStrategyTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /**
     * One entry: opens the leaderboard, waits up to 3 for a showing GameEnterDialog, dismisses it
     * if shown and goes back, so each call leaves the host where it began.
     */
    private static boolean entersWithPopup(AppHost host) throws Exception {
        host.open(new Intent(host.top(), LeaderBoardActivity.class));
        boolean shown = host.until(() -> ShadowDialog.getLatestDialog() instanceof GameEnterDialog
                && ShadowDialog.getLatestDialog().isShowing(), 3);
        // Read after the wait; it is dismissed only when it is the shown enter dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (shown) dialog.dismiss();
        host.back();
        return shown;
    }

    /** The device clock cannot be moved here, so the first start (EventTracker's record) is moved back instead. */
    private static void firstStartedHoursAgo(int hours) {
        // commit writes synchronously, so the value is in place before the next entry reads it;
        // 3600_000L makes the product long, e.g. 25 hours is 90,000,000 ms.
        RuntimeEnvironment.getApplication().getSharedPreferences("event_tracker", Context.MODE_PRIVATE).edit()
                .putLong("first_start_time", System.currentTimeMillis() - hours * 3600_000L).commit();
    }

    @Test
    public void theEnterPopupWaitsADayFromTheFirstStartThenItsIntervalBetweenEntries() throws Exception {
        firstStartedHoursAgo(23);
        AppHost host = AppStart.home();
        assertFalse(entersWithPopup(host));   // ranklist_showtime: 24 hours from the first start
        assertFalse(entersWithPopup(host));
        firstStartedHoursAgo(25);
        // Its result is not asserted; the assert that follows checks the next entry.
        entersWithPopup(host);                // the first entry past the day readies the enter ad
        assertTrue(entersWithPopup(host));
        assertFalse(entersWithPopup(host));   // ranklist_interval_minutes: 10
    }
}
