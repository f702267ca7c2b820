package com.garvera.winner.ui.luckpan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckPanActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void freeSpinLandsOnTheServersSegmentAndCreditsItsCoins() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.click("Lucky wheel");
        LuckPanActivity wheel = (LuckPanActivity) host.top();
        StatusBean before = HomeDataManager.getInstance().getStatus2();
        long coins = before.getCoin();
        long cash = before.getCash();

        host.click("Free Spin");
        host.wait(7);

        // The segment under the pointer at 12 o'clock (270 degrees) once the wheel has stopped.
        TurntableView pan = wheel.findViewById(R.id.rotatePan);
        List<LuckWheelConfigBean.WheelData> segments = (List<LuckWheelConfigBean.WheelData>) field(pan, "wheelDatas");
        float rotation = (Float) field(pan, "currentRotation");
        int sector = 360 / segments.size();
        LuckWheelConfigBean.WheelData won = segments.get((int) (((270 - rotation) % 360 + 360) % 360) / sector);
        assertEquals(String.valueOf(won.getAmount()), ((TextView) host.find("rewards_coins")).getText().toString());

        HomeDataManager.getInstance().refreshStatus();
        host.settle(1000);
        StatusBean after = HomeDataManager.getInstance().getStatus2();
        assertEquals(won.getReward_type() == 1 ? coins + won.getAmount() : coins, after.getCoin());
        assertEquals(won.getReward_type() == 2 ? cash + won.getAmount() : cash, after.getCash());
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
