/*
 * Tests the tasks tab's check-in, invite mission, follow mission, watch-video card and reward
 * bubble against the server from StandInApiServer.start(). Each test first reads the coins with
 * coins(), acts through the UI, then reads coins() again and asserts on the difference. coins()
 * forces a fresh status from the server, tasksTab() opens the tab once the check-in has loaded,
 * and card() finds a visible mission card by its text. friendJoins() and post() call the server's
 * HTTP API directly to play another user's part. skewSeconds moves the server clock and is reset
 * to 0 after each test.
 */
package com.garvera.winner.ui.playstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.garvera.winner.AppStart;
import com.garvera.winner.R;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.checkinview.BubbleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskRewardCoinFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @After
    public void resetClock() {
        // skewSeconds is static, so without this reset a day shifted by one test would carry into
        // the next.
        StandInApiServer.skewSeconds = 0;
    }

    /** The coins of a status asked for now, once it has come from the server. */
    private static long coins(AppHost host) throws Exception {
        HomeDataManager.getInstance().refreshStatus();
        StatusBean asked = HomeDataManager.getInstance().getStatus();
        // Waits for a different status object rather than a different coin count, so an unchanged
        // balance still counts as freshly loaded.
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus() != asked));
        return HomeDataManager.getInstance().getStatus().getCoin();
    }

    /** Opens the tasks tab and waits until its check-in has come from the server. */
    private static AppHost tasksTab() throws Exception {
        AppHost host = AppStart.home();
        host.click("playstation");
        // A non-empty todayCoinView is taken as the sign that the check-in data has arrived.
        assertTrue(host.until(() -> AppStart.shows(host, "todayCoinView") && ((TextView) host.find("todayCoinView")).length() > 0));
        return host;
    }

    /** The visible card of the tasks list that shows the text. */
    private static View card(AppHost host, String text) {
        ViewGroup list = host.top().findViewById(R.id.layout_mission_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            java.util.ArrayList<View> out = new java.util.ArrayList<>();
            v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
            // Only the card's own visibility is checked; the first visible card holding the text
            // wins, and null comes back if none does.
            if (v.getVisibility() == View.VISIBLE && !out.isEmpty()) return v;
        }
        return null;
    }

    private static void tapWatchVideo(AppHost host) throws Exception {
        host.until(() -> card(host, "Watch video") != null);
        card(host, "Watch video").performClick();
        host.settle(1500);
    }

    /** A friend's app registers and enters this user's invite code. */
    private static void friendJoins() throws Exception {
        // The order matters: this user's invite code is fetched first, the friend registers under
        // its own device id and gets a token, and only then enters the code.
        String code = post("user/invite", AppPreferences.getInstance().getToken().getToken(), "{}").get("invite_code").getAsString();
        String friend = post("user/register", null, "{\"device_id\":\"friend-device\"}").get("token").getAsString();
        post("user/invite/code/v2", friend, "{\"invite_code\":\"" + code + "\"}");
    }

    /**
     * Posts JSON to the server path and returns the response's "data" object; the token header is
     * sent only when a token is given, as register needs none. getInputStream throws IOException
     * for a 4xx or 5xx answer, so a refused call fails the test.
     */
    private static JsonObject post(String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInApiServer.start() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("token", token);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class).getAsJsonObject("data");
        }
    }

    @Test
    public void checkingInCreditsTheDaysCoinsOnceADayAndTheNextDayPaysDayTwo() throws Exception {
        AppHost host = tasksTab();
        host.until(() -> host.find("taskDotView").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.find("taskDotView").getVisibility());
        long before = coins(host);
        host.click("checkInTextView");
        assertTrue(host.until(() -> host.texts().contains("message: 200 coins added. Check in tomorrow for 450 coins")));
        // The first check-in of the day pays exactly 200.
        assertEquals(200, coins(host) - before);
        assertTrue(host.find("close").isShown());   // the reward dialog closes by its close button
        host.click("close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AppHost sameDay = tasksTab();   // opened again the same day: the button offers the double, not a check-in
        sameDay.until(() -> sameDay.find("taskDotView").getVisibility() == View.GONE);
        // Opened again the same day, the button shows the double_2 text instead of offering a
        // check-in.
        assertEquals(sameDay.top().getString(R.string.double_2), ((TextView) sameDay.find("checkInTextView")).getText().toString());
        assertEquals(View.GONE, sameDay.find("taskDotView").getVisibility());

        // 86400 s puts the server clock one day ahead, so a new check-in is due.
        StandInApiServer.skewSeconds = 86400;
        AppHost nextDay = tasksTab();
        before = coins(nextDay);
        nextDay.click("checkInTextView");
        // The message is expected as the second entry of texts().
        nextDay.until(() -> nextDay.texts().size() > 1 && nextDay.texts().get(1).startsWith("message: 300 coins added."));
        assertTrue(nextDay.texts().toString(), nextDay.texts().get(1).startsWith("message: 300 coins added."));
        assertEquals(300, coins(nextDay) - before);
    }

    @Test
    public void claimingTheFirstInviteMissionPaysOnceAndDropsItsCard() throws Exception {
        AppHost host = AppStart.home();
        friendJoins();
        host.click("playstation");
        host.until(() -> card(host, "Invite your first friend") != null);
        long before = coins(host);
        card(host, "Invite your first friend").performClick();
        host.until(() -> host.texts().size() > 1 && host.texts().get(1).startsWith("message: Invite successful! You got"));
        assertTrue(host.texts().toString(), host.texts().get(1).startsWith("message: Invite successful! You got"));
        ShadowDialog.getLatestDialog().dismiss();   // closing the dialog reloads the list
        host.until(() -> card(host, "Invite your first friend") == null);
        // The mission pays 5000 coins once.
        assertEquals(5000, coins(host) - before);
        assertNull(card(host, "Invite your first friend"));
    }

    @Test
    public void theFacebookFollowMissionOpensItsPageOnce() throws Exception {
        AppHost host = tasksTab();
        host.until(() -> card(host, "Follow us on facebook") != null);
        card(host, "Follow us on facebook").findViewById(R.id.reward_text_view).performClick();
        // host.outside holds the intents that leave the app; exactly one must carry the page URL.
        host.until(() -> !host.outside.isEmpty());
        assertEquals(1, host.outside.stream().filter(i -> String.valueOf(i.getData()).startsWith("https://www.facebook.com/")).count());
    }

    @Test
    public void watchVideoCardPaysOnceThenWaitsForItsCountdown() throws Exception {
        AppHost host = tasksTab();
        long before = coins(host);
        tapWatchVideo(host);
        host.wait(6);
        host.until(() -> AppStart.shows(host, "rewards_coins"));
        long paid = coins(host) - before;
        assertEquals(5000, paid);   // what the result dialog shows
        ShadowDialog.getLatestDialog().dismiss();
        tapWatchVideo(host);
        host.wait(6);
        // The difference is still what the first tap paid, so the second tap during the countdown
        // paid nothing.
        assertEquals(paid, coins(host) - before);
    }

    @Test
    public void aRewardBubbleClaimCreditsWhatTheResultDialogShows() throws Exception {
        AppHost host = tasksTab();
        long before = coins(host);
        // The bubble's ad_type is set only once its data has loaded; tapping earlier would find no
        // reward.
        host.until(() -> ((BubbleView) host.find("leftTopBubble")).getBubble().ad_type != null);
        host.click("leftTopBubble");
        host.wait(6);
        host.until(() -> AppStart.shows(host, "rewards_coins"));
        // Long.parseLong needs the text to be digits only; a grouping separator would make it
        // throw.
        long shown = Long.parseLong(((android.widget.TextView) host.find("rewards_coins")).getText().toString());
        assertEquals(shown, coins(host) - before);
    }
}
