/*
 * Checks the invite-code flow. A second device registers over plain HTTP to get its own invite
 * code. The app then submits that code through the invite page's JavaScript bridge, and must show
 * the success toast and gain coins. Submitting an unknown code, and then the same code a second
 * time, must each show the refusal toast. friendInviteCode and post reach the server directly,
 * using only the base URL from StandInApiServer.start().
 */
package com.garvera.winner.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void submittingAFriendsInviteCodeCreditsCoins() throws Exception {
        // The friend's code is fetched before the app starts, so it already exists when the app
        // submits it.
        String code = friendInviteCode();
        AppHost host = AppStart.home();
        long before = HomeDataManager.getInstance().getStatus().getCoin();
        host.open(new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class));
        // Calls submitCode on the page's "Invite" bridge as the page's script would, with the code
        // and an empty second argument.
        host.js("Invite", "submitCode", code, "");
        host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.top().getString(R.string.invited_successfully), ShadowToast.getTextOfLatestToast());
        // The status is refreshed explicitly so that the balance check sees the server's new
        // figure.
        HomeDataManager.getInstance().refreshStatus();
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus().getCoin() > before));
        // Any refusal (an unknown code, a second code) gets the same toast.
        for (String refused : new String[]{"NOSUCHCODE", code}) {
            // The toast record is cleared before each attempt, so the wait below only matches the
            // toast for this code.
            ShadowToast.reset();
            host.js("Invite", "submitCode", refused, "");
            host.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(host.top().getString(R.string.please_enter_correct), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Another device registers and reads its own invite code, as the friend's app would. */
    private static String friendInviteCode() throws Exception {
        // Registering with a device id of its own gives a second user; the token from that reply
        // authorises the invite request.
        String token = post("user/register", null, "{\"device_id\":\"friend-device\"}").get("token").getAsString();
        return post("user/invite", token, "{}").get("invite_code").getAsString();
    }

    private static JsonObject post(String path, String token, String body) throws Exception {
        // The base URL comes from StandInApiServer.start(), and the API path is appended to it
        // directly.
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInApiServer.start() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The register call has no token yet, so the header is sent only when a token is given.
        if (token != null) connection.setRequestProperty("token", token);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the reply's "data" object is returned; callers read fields such as token or
            // invite_code from it.
            return new Gson().fromJson(reader, JsonObject.class).getAsJsonObject("data");
        }
    }
}
