/*
 * Checks that a gift-card withdrawal shows a code when revealed, and that reopening the gift card
 * page shows the same code.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftCardActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void revealingAGiftCardShowsTheCodeTheServerKeeps() throws Exception {
        AppHost host = AppStart.home();
        // The daily lucky draw pays whole dollars in cash; the user cashes out $1 of it for a gift card (withdraw_type 1).
        Map<String, Object> cashOut = new HashMap<>();
        cashOut.put("withdraw_type", 1);
        cashOut.put("payment_type", 2);
        cashOut.put("amount", 100);
        // A one-element array so the callback lambda can set the flag.
        boolean[] done = {false};
        // The withdrawal is sent only from the lucky draw's success callback, so the cash exists
        // before it is spent.
        ApiClient.getApiService().everyDayMission(new HashMap<>())
                .onSuccess(r -> ApiClient.getApiService().withDraw(cashOut).onSuccess(w -> done[0] = true).execute()).execute();
        assertTrue(host.until(() -> done[0]));
        host.click("me");
        host.click("ll_gift_card");
        assertTrue(host.until(() -> host.top() instanceof GiftCardActivity && AppStart.shows(host, "getButton")));
        assertEquals(View.VISIBLE, host.find("getButton").getVisibility());
        host.click("getButton");
        host.until(() -> AppStart.shows(host, "cardIdTextView") && ((TextView) host.find("cardIdTextView")).getText().length() > 0);
        String shown = ((TextView) host.find("cardIdTextView")).getText().toString();
        // The string resource is formatted with the regex \S+ in place of the code, so any code of
        // non-blank characters matches.
        assertTrue(shown, shown.matches(host.top().getString(R.string.gift_card_id, "\\S+")));
        // Opened again, the list from the server shows the same code.
        host.back();
        host.click("ll_gift_card");
        host.until(() -> host.top() instanceof GiftCardActivity && AppStart.shows(host, "cardIdTextView"));
        // The same text after reopening shows the code came from the server's list, not just from
        // the tap.
        assertEquals(shown, ((TextView) host.find("cardIdTextView")).getText().toString());
    }
}
