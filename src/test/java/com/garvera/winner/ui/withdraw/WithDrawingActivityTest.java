/*
 * Exercises cash withdrawal. First come the account form's checks in WithDrawingActivity, reported
 * as toasts, then a successful PayPal withdrawal that lowers the cash balance. A separate test
 * checks that the web withdraw page's JavaScript bridge is refused when the server's coin rate
 * leaves the balance short. submit fills both account fields, clicks submit and reads the latest
 * toast, so each call reports the first check it trips.
 */
package com.garvera.winner.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.WithDrawBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import com.google.gson.Gson;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithDrawingActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    private static String submit(AppHost host, String account, String confirm) throws Exception {
        host.type("et_pa", account);
        host.type("et_cpa", confirm);
        host.click("iv_submit");
        // Returns the newest toast text, which is left over from an earlier step if this click
        // shows no toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountChecksThenAWithdrawOpensTheSuccessScreen() throws Exception {
        AppHost host = AppStart.home();
        // The daily lucky draw pays whole dollars in cash.
        ApiClient.getApiService().everyDayMission(new HashMap<>()).onSuccess(r -> HomeDataManager.getInstance().refreshStatus()).execute();
        // Cash is counted so that 100 is $1, matching the tier's cash of 100 and the "$1" asserted
        // on the success screen.
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus().getCash() >= 100));
        int cash = HomeDataManager.getInstance().getStatus().getCash();
        // A $1 PayPal tier paid from cash.
        WithDrawBean.WithDraw tier = new Gson().fromJson("{\"type\":2,\"draw_type\":2,\"payment_type\":2,\"cash\":100,\"cost\":100}", WithDrawBean.WithDraw.class);
        host.open(new Intent(host.top(), WithDrawingActivity.class).putExtra(WithDrawingActivity.WITHDRAW_ITEM, tier));
        assertTrue(host.top() instanceof WithDrawingActivity);
        String mail = "me@mail.example";
        // An empty account trips no_pa first; each later call supplies one more field to reach the
        // next check.
        assertEquals(host.top().getString(R.string.no_pa), submit(host, "", ""));
        assertEquals(host.top().getString(R.string.no_cpa), submit(host, mail, ""));
        assertEquals(host.top().getString(R.string.not_equ_pa_cpa), submit(host, mail, "you@mail.example"));
        // Accounts match ignoring case; without a Facebook login it stops there.
        assertEquals(host.top().getString(R.string.no_wa), submit(host, mail, "ME@mail.example"));
        // Clicking login_button gets past the no_wa check, so the next submit reaches the account
        // format check.
        host.click("login_button");
        assertEquals(host.top().getString(R.string.pa_unlawful), submit(host, "my account", "my account"));

        // The toast is ignored here; success is judged by the screen that opens.
        submit(host, mail, mail);
        assertTrue(host.until(() -> host.top() instanceof WithDrawSucceedActivity));
        assertEquals(host.top().getString(R.string.submit_cash_out, "$1"), ((TextView) host.find("cash_content")).getText().toString());
        // The refreshed balance must drop by the tier's cost of 100.
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus().getCash() == cash - 100));
    }

    @Test
    public void theServerTakesCoinsAtItsOwnRateNotThePagesCost() throws Exception {
        AppHost host = AppStart.home();
        host.open(new Intent(host.top(), WithdrawActivity.class));
        // $1 is 1,000,000 coins at the server's rate: a page's cost of 1000 does not make it affordable.
        host.js("Withdraw", "withdraw", "{\"amount\":100,\"withdraw_type\":2,\"payment_type\":1,\"cost\":1000}", "onWithdraw");
        Browser page = host.top().findViewById(R.id.webView);
        // The refusal comes back as a javascript: URL calling onWithdraw with the error text, so
        // the test polls the WebView's last loaded URL.
        assertTrue(host.until(() -> "javascript:onWithdraw(\"coin balance is not enough\")".equals(shadowOf(page).getLastLoadedUrl())));
    }
}
