/*
 * Checks that analytics events logged while the upload endpoint refuses connections stay in the
 * SQLite event queue, then are uploaded and deleted once the endpoint is restored. The test points
 * ApiConfig.uploadUrl at a closed local port and logs two events. It polls queued() until both
 * rows are stored, then restores the URL. It then polls until the queue has no offline rows and
 * received() shows every event on the server.
 */
package com.garvera.winner.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvera.winner.server.StandInApiServer;
import com.sylelix.innocommon.utils.ApiConfig;
import com.sylelix.innocommon.utils.db.EventDbHelper;
import com.sylelix.innocommon.utils.db.EventStore;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @BeforeClass
    public static void startServer() {
        // Set before any test runs, so the app's API base URL, and with it ApiConfig.uploadUrl as
        // the first assert checks, points at the started server.
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /** The event_text of every row of the SQLite queue, joined. */
    private static String queued() {
        synchronized (EventStore.getInstance(RuntimeEnvironment.getApplication())) { // not while the app's store writes
            // Each call opens its own helper connection and closes it before returning, so no
            // database handle is held between polls.
            SQLiteDatabase db = new EventDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
            StringBuilder text = new StringBuilder();
            try (Cursor c = db.rawQuery("select event_text from event_table", null)) {
                while (c.moveToNext()) text.append(c.getString(0));
            }
            db.close();
            return text.toString();
        }
    }

    @Test
    public void eventsWrittenWhileTheCollectorIsDownAreUploadedAndDeletedWhenItAnswers() throws Exception {
        String url = ApiConfig.uploadUrl;
        assertEquals(StandInApiServer.baseUrl() + "event/upload", url);
        // Port 0 makes the OS pick a free port; the socket closes at the end of the try, leaving
        // that port unbound so uploads to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.uploadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/event/upload";
        }
        AnalyticsTracker.logEvent("ga_offline_one");
        AnalyticsTracker.logEvent("ga_pv_task", "ga_offline_two");
        logUntil("ga_offline_marker", () -> queued().contains("ga_offline_one") && queued().contains("ga_offline_two"));
        assertTrue(queued().contains("ga_offline_one") && queued().contains("ga_offline_two"));

        ApiConfig.uploadUrl = url;
        // "ga_offline" matches ga_offline_one, ga_offline_two and the ga_offline_marker rows, so
        // the condition needs every offline-era row gone and ga_online received.
        logUntil("ga_online", () -> !queued().contains("ga_offline") && received().contains("ga_online"));
        assertTrue(queued(), !queued().contains("ga_offline"));
        assertTrue(received(), received().contains("ga_offline_one") && received().contains("ga_offline_two") && received().contains("ga_online"));
    }

    private static String received() {
        return String.join("\n", StandInApiServer.events());
    }

    /** Logs the marker until the condition holds: each event drains the queue and re-sends stored rows. */
    private static void logUntil(String marker, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms is about 30 seconds; on timeout the loop just ends and the asserts
        // after it report the failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            AnalyticsTracker.logEvent(marker);
            Thread.sleep(100);
        }
    }
}
