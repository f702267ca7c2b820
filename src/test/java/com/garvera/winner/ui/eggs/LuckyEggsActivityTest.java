package com.garvera.winner.ui.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.datetime.CurrencyFormatter;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckyEggsActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void openingAnEggCreditsTheRewardItShows() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.settle(3000);
        PageNavigator.openPage((BaseActivity) host.top(), "luckyeggs", false);
        host.settle(1500);
        assertTrue(host.top() instanceof LuckyEggsActivity);
        LuckyEggsActivity eggs = (LuckyEggsActivity) host.top();
        long before = HomeDataManager.getInstance().getStatus2().getCoin();

        host.click("eggLeft");
        host.wait(5);
        String shown = ((TextView) eggs.getEggResultView().findViewById(R.id.coinView)).getText().toString();
        eggs.getEggResultView().findViewById(R.id.closeButton).performClick();
        host.settle(1500);

        long after = before + Long.parseLong(shown.substring(1));
        assertTrue(after > before);
        assertEquals(after, HomeDataManager.getInstance().getStatus2().getCoin());
        assertEquals(CurrencyFormatter.formatNumber(after), ((TextView) eggs.findViewById(R.id.coinsView)).getText().toString());
    }

    @Test
    public void afterTheFreeEggTheOthersOpenThroughAnAdAndTheSetSleeps() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.settle(3000);
        PageNavigator.openPage((BaseActivity) host.top(), "luckyeggs", false);
        host.settle(1500);
        LuckyEggsActivity eggs = (LuckyEggsActivity) host.top();
        for (String egg : new String[]{"eggLeft", "eggCenter", "eggRight"}) {
            host.click(egg);
            host.wait(5);
            eggs.getEggResultView().findViewById(R.id.closeButton).performClick();
            host.settle(1500);
            host.wait(1);
        }
        assertEquals(View.GONE, eggs.findViewById(R.id.eggRightAd).getVisibility());
        assertEquals(3, eggs.getEgg1().status + eggs.getEgg2().status + eggs.getEgg3().status);
        assertTrue(HomeDataManager.getInstance().getEggs().sleep_time > 0);
        assertEquals(View.VISIBLE, eggs.findViewById(R.id.eggsCountDownView).getVisibility());
    }
}
