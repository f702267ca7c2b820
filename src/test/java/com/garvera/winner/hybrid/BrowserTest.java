/*
 * Drives the cash-out page in BrowserActivity through its JavaScript bridge. host.js calls a
 * bridge method, and the answer comes back as a "javascript:callback(json)" URL loaded into the
 * Browser view, which callbackArg reads from Robolectric's shadow. One test withdraws, follows the
 * opened record page and checks the cash drop. The other checks that the request proxy passes on
 * answers and refusals, and that a page of another origin gets no callback.
 */
package com.garvera.winner.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /**
     * Taps coinsLayout on the home screen and waits for BrowserActivity showing withdrawListUrl;
     * both tests start from this page.
     */
    private static AppHost openCashOut() throws Exception {
        AppHost host = AppStart.home();
        host.click("coinsLayout");
        assertTrue(host.until(() -> host.top() instanceof BrowserActivity));
        assertEquals(ConfigConstants.H5Urls.withdrawListUrl(), lastUrl(host));
        return host;
    }

    private static String lastUrl(AppHost host) {
        Browser browser = host.top().findViewById(R.id.browser);
        // The shadow records every loadUrl argument, including javascript: URLs, so this serves
        // both for page addresses and for callbacks.
        return shadowOf(browser).getLastLoadedUrl();
    }

    /** The page's callback argument, "javascript:cb({...})" → {...}, once the page's browser is given it. */
    private static JsonObject callbackArg(AppHost host, Browser browser, String callback) throws Exception {
        // The result is ignored; the assert after it reports the URL actually seen if the wait
        // timed out.
        host.until(() -> String.valueOf(shadowOf(browser).getLastLoadedUrl()).startsWith("javascript:" + callback + "("));
        String url = shadowOf(browser).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + callback + "("));
        // 12 is "javascript:" (11 chars) plus "("; for "javascript:onStatus({...})" the JSON
        // starts at 8 + 12 = 20, and the final ")" is dropped.
        return JsonParser.parseString(url.substring(callback.length() + 12, url.length() - 1)).getAsJsonObject();
    }

    @Test
    public void withdrawCashRecordsTheWithdrawalAndOpensItsRecordPage() throws Exception {
        AppHost host = openCashOut();
        BrowserActivity list = (BrowserActivity) host.top();
        // The daily lucky draw pays whole dollars in cash; $1 of it is cashed out.
        ApiClient.getApiService().everyDayMission(new HashMap<>()).onSuccess(r -> HomeDataManager.getInstance().refreshStatus()).execute();
        // The 100 withdrawn at the next steps must be covered by the balance before the page is
        // asked to pay it out.
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus().getCash() >= 100));
        // Taken before the withdrawal so the last check can expect exactly 100 less.
        int cash = HomeDataManager.getInstance().getStatus().getCash();
        host.js("Lucky", "withdrawCash", "{\"amount\":100,\"withdraw_type\":2,\"payment_type\":2}", "onWithdraw");
        JsonObject answer = callbackArg(host, list.findViewById(R.id.browser), "onWithdraw");
        // The record_id in data names the new withdrawal; the next page must load buildH5Url with
        // it.
        int recordId = answer.getAsJsonObject("data").get("record_id").getAsInt();
        // The new top must be another BrowserActivity, not the list page itself.
        assertTrue(host.until(() -> host.top() != list && host.top() instanceof BrowserActivity));
        assertEquals(ConfigConstants.H5Urls.buildH5Url(recordId), lastUrl(host));
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus().getCash() == cash - 100));
    }

    @Test
    public void requestProxyHandsTheServersAnswerOrErrorToThePageCallback() throws Exception {
        AppHost host = openCashOut();
        Browser browser = host.top().findViewById(R.id.browser);
        host.js("Lucky", "request", "GET", "user/status", "", "onStatus");
        JsonObject status = callbackArg(host, browser, "onStatus");
        assertEquals(HomeDataManager.getInstance().getStatus().getCoin(), status.getAsJsonObject("data").get("coin").getAsLong());

        // A refused request: the page gets the server's error code and message, not a success.
        host.js("Lucky", "request", "POST", "user/withdraw/v2", "{\"amount\":0}", "onWithdraw");
        assertRefused(callbackArg(host, browser, "onWithdraw"));

        // Mega cash-out with no mega balance: the page gets the server's refusal.
        host.js("Browser", "withdrawMegaCash", "{\"amount\":100}", "onMega");
        assertRefused(callbackArg(host, browser, "onMega"));

        // A page of another origin, as one reached by a link, gets no answer.
        browser.loadUrl("https://elsewhere.example/");
        host.js("Lucky", "request", "GET", "user/status", "", "onElsewhere");
        // assertFalse needs the callback URL never to appear during the whole wait, because the
        // page now loaded is of another origin.
        assertFalse(host.until(() -> String.valueOf(shadowOf(browser).getLastLoadedUrl()).startsWith("javascript:onElsewhere("), 5));
    }

    private static void assertRefused(JsonObject answer) {
        // Refused means a nonzero code with a non-empty msg; the answer's JSON is the failure
        // message.
        assertTrue(answer.toString(), answer.get("code").getAsInt() != 0 && !answer.get("msg").getAsString().isEmpty());
    }
}
