/*
 * Checks start-up registration. A fresh install gets a token and shows the user's coins on the
 * main tab, formatted by CurrencyFormatter. A stored token from an earlier registration is kept on
 * the next start instead of being replaced.
 */
package com.garvera.winner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void freshInstallRegistersAndShowsTheUsersCoinsOnTheMainTab() throws Exception {
        AppHost host = AppStart.home();
        // A non-null token shows the fresh start registered this device.
        assertNotNull(AppPreferences.getInstance().getToken().getToken());
        long coins = HomeDataManager.getInstance().getStatus().getCoin();
        TextView coinsView = host.top().findViewById(R.id.coinsView);
        // The view must show the same count as the fetched status, in the formatter's format.
        assertEquals(CurrencyFormatter.formatNumber(coins), coinsView.getText().toString());
    }

    @Test
    public void secondLaunchKeepsTheStoredTokenInsteadOfRegistering() throws Exception {
        // A token of another device: registering this device again would replace it.
        String stored = registerDevice("another-device");
        AppPreferences.getInstance().setToken(stored);
        AppHost host = AppStart.home();
        // The token read back must equal the one stored before the start.
        assertEquals(new Gson().fromJson(stored, TokenBean.class).getToken(), AppPreferences.getInstance().getToken().getToken());
    }

    /**
     * Posts a device_id to user/register and returns the response's "data" object as a JSON
     * string, the form setToken takes and TokenBean parses.
     */
    private static String registerDevice(String deviceId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInApiServer.start() + "user/register").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The id is placed into the JSON text as given, so it must contain no quotes or
        // backslashes.
        connection.getOutputStream().write(("{\"device_id\":\"" + deviceId + "\"}").getBytes(StandardCharsets.UTF_8));
        // getInputStream sends the request and throws if the server answers with an error status.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().toJson(new Gson().fromJson(reader, JsonObject.class).get("data"));
        }
    }
}
