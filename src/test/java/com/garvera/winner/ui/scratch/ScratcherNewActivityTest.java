package com.garvera.winner.ui.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.widget.ScratchResultDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// The scratch layer copies the card's drawing cache; only real bitmaps make that a copy.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratcherNewActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /** A returning player (guide done) opens scratch from home, scratches the card off and is paid. */
    private static ScratcherNewActivity openScratch(AppHost host) throws Exception {
        host.launch();
        host.settle(3000);
        HomeDataManager.getInstance().getStatus2().setGuide_status(1);
        PageNavigator.openPage((BaseActivity) host.top(), "scratch", false);
        host.settle(3000);
        assertTrue(host.top() instanceof ScratcherNewActivity);
        return (ScratcherNewActivity) host.top();
    }

    /** Drags a finger over the given share of the card's rows, from the top. */
    private static void scratch(AppHost host, double share) throws Exception {
        View layer = host.find("scratch_view");
        int w = layer.getWidth(), h = (int) (layer.getHeight() * share);
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= h; y += 20) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
        host.settle(1500);
        host.wait(2);
    }

    @Test
    public void scratchingACardOffShowsTheResultAndCreditsItsCoins() throws Exception {
        AppHost host = new AppHost(System.out);
        ScratcherNewActivity activity = openScratch(host);
        long before = HomeDataManager.getInstance().getStatus2().getCoin();
        scratch(host, 1.0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScratchResultDialog && dialog.isShowing());
        int won = activity.rewardBean.getWon() == 1 ? activity.rewardBean.getReward_coin_num() : 0;
        int paid = won + activity.rewardBean.getBouns();
        assertEquals(before + paid, activity.currentCoin);
        TextView shown = dialog.findViewById(R.id.rewards_coins);
        assertTrue(shown.getText().toString(), shown.getText().toString().replace(",", "").contains(String.valueOf(paid)));
    }

    @Test
    public void scratchingLessThanTheThresholdRevealsNothing() throws Exception {
        AppHost host = new AppHost(System.out);
        ScratcherNewActivity activity = openScratch(host);
        long before = HomeDataManager.getInstance().getStatus2().getCoin();
        scratch(host, 0.25);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !(dialog instanceof ScratchResultDialog));
        assertEquals(before, activity.currentCoin);
    }
}
