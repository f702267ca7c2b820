/*
 * Opens the piggy bank through PageNavigator and collects it, then checks that the pot's coin
 * count and the CoinView rise by the amount the result dialog shows. The result dialog is then
 * closed and the server clock moved with StandInApiServer.skewSeconds: first back, so a collect is
 * refused with a toast, then forward, so the next collect pays again.
 */
package com.garvera.winner.ui.piggybank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;

import java.text.NumberFormat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PiggyBankActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void collectingThePiggyBankCreditsItsCoins() throws Exception {
        AppHost host = AppStart.home();
        PageNavigator.openPage((BaseActivity) host.top(), "piggybank", false);
        assertTrue(host.until(() -> host.top() instanceof PiggyBankActivity));
        PiggyBankActivity piggy = (PiggyBankActivity) host.top();
        assertTrue(host.until(() -> piggy.getSavingPotBean() != null));
        host.wait(3);
        // Read after the pot data has loaded and the wait has passed, so this is the value the
        // collect adds to.
        long before = piggy.getSavingPotBean().coin;

        host.click("collectButton");
        host.wait(2);
        assertTrue(host.until(() -> host.texts().stream().anyMatch(t -> t.startsWith("rewards_coins: "))));
        TextView added = (TextView) host.find("rewards_coins");
        // Every non-digit is dropped, e.g. "rewards_coins: 1,250" becomes 1250.
        long add = Long.parseLong(added.getText().toString().replaceAll("[^0-9]", ""));
        assertTrue(add > 0);
        host.back();
        host.wait(1);
        host.until(() -> piggy.getSavingPotBean().coin == before + add);
        assertEquals(before + add, piggy.getSavingPotBean().coin);
        // The CoinView shows the total as a grouped integer in the default locale, e.g. 12345 as
        // "12,345" in an English locale.
        assertEquals(NumberFormat.getIntegerInstance().format(before + add),
                ((CoinView) piggy.findViewById(R.id.coinView)).getCoinText().getText().toString());

        // The result closes by its close button once its countdown ends. A refused collect (the
        // server's clock a minute back: nothing saved yet) leaves the button working for the next one.
        assertTrue(host.until(() -> host.find("close_ad").isShown()));
        host.click("close_ad");
        StandInApiServer.skewSeconds = -60;
        host.click("collectButton");
        assertTrue(host.until(() -> "the piggy bank is empty".equals(ShadowToast.getTextOfLatestToast())));
        // Moved a minute ahead, so the pot has saved coins again and the button must still answer
        // the tap.
        StandInApiServer.skewSeconds = 60;
        host.click("collectButton");
        assertTrue(host.until(() -> AppStart.shows(host, "rewards_coins")));
    }
}
