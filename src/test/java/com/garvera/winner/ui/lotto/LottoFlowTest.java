package com.garvera.winner.ui.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.AppStart;
import com.garvera.winner.R;
import com.garvera.winner.common.bean.LottoCardBean;
import com.garvera.winner.common.datetime.LottoCountDownManager;
import com.garvera.winner.common.datetime.LottoNavigator;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LottoFlowTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @After
    public void resetClock() {
        StandInApiServer.skewSeconds = 0;
        LottoCountDownManager.getInstance().cancel();   // a countdown outlives the test's main looper
    }

    @Test
    public void pickingFiveAndOneRecordsThePickAndTheResultMarksTheMatches() throws Exception {
        // the server's clock goes back to the start of this five-minute draw period, so no draw closes the ticket midway
        long periodStart = 1 - System.currentTimeMillis() / 1000 % 300;
        StandInApiServer.skewSeconds = periodStart;
        AppHost host = openLotto();
        host.click("Pick your numbers");
        pick(host, 7);
        host.click("Continue");   // agrees to the rules shown with the first pick
        for (int n : new int[]{14, 21, 28, 35}) pick(host, n);
        host.click("Continue");
        pick(host, 42);
        host.click("buttonTextView");

        assertTrue(host.until(() -> host.top() instanceof LottoResultActivity));
        // the pending screen reads the pick back from the server
        List<String> picked = List.of("7", "14", "21", "28", "35", "42");
        host.until(() -> picked.equals(balls(host.top().findViewById(R.id.lotto_own_ball_view))));
        assertEquals(picked, balls(host.top().findViewById(R.id.lotto_own_ball_view)));

        // the draw is at most five minutes away: move the server's clock and the app's past it
        StandInApiServer.skewSeconds = periodStart + 300;
        host.wait(300);
        host.until(() -> balls(host.top().findViewById(R.id.lotto_result_ball_view)).stream().filter(n -> n.matches("\\d+")).count() == 6);
        List<String> draw = balls(host.top().findViewById(R.id.lotto_result_ball_view));
        assertEquals(6, draw.size());
        for (String n : draw) assertTrue(n, Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= 60);
        boolean matched = draw.subList(0, 5).stream().anyMatch(List.of("7", "14", "21", "28", "35")::contains) || draw.get(5).equals("42");
        assertEquals(matched, host.top().findViewById(R.id.rl_win).getVisibility() == View.VISIBLE);
        // exactly the picks among the five drawn are marked
        for (LottoBall ball : ((LottoBallView) host.top().findViewById(R.id.lotto_own_ball_view)).getLottoNumberBallBeans()) {
            boolean drawn = !ball.text.equals("42") && draw.subList(0, 5).contains(ball.text);
            assertEquals(ball.text, drawn, ball.iconRes == R.mipmap.ic_red_big_ball);
        }
    }

    @Test
    public void fivePicksMustBeDistinctAndCompleteBeforeContinuing() throws Exception {
        AppHost host = openLotto();
        LottoListActivity list = (LottoListActivity) host.top();
        LottoNavigator.openLottoCard(list, list.mLottoCardBean.getList().get(1), 1);   // as the list opens an unlocked ticket
        host.until(() -> host.top() instanceof LottoFiveNumberActivity);
        pick(host, 7);
        host.click("Continue");   // the rules
        TextView button = host.top().findViewById(R.id.buttonTextView);
        for (int n : new int[]{14, 21, 28}) pick(host, n);
        pick(host, 14);           // tapped again: taken back, never held twice
        assertEquals("Quick pick", button.getText().toString());
        pick(host, 35);
        pick(host, 42);
        assertEquals(List.of("7", "35", "21", "28", "42"), slots(host));
        assertEquals("Continue", button.getText().toString());
        pick(host, 50);           // a sixth is ignored
        assertEquals(List.of("7", "35", "21", "28", "42"), slots(host));
        host.click("tv_num1");    // a slot tapped empties it
        assertEquals("Quick pick", button.getText().toString());
        assertTrue(host.top() instanceof LottoFiveNumberActivity);
        pick(host, 7);
        host.click("Continue");
        host.until(() -> host.top() instanceof LottoOneNumberActivity);
        assertTrue(host.top() instanceof LottoOneNumberActivity);
    }

    @Test
    public void aFifthPickOfOneTicketIsRefusedWithTheRepickLimit() throws Exception {
        // the server's clock goes back to the start of this five-minute draw period, so no draw closes the ticket midway
        StandInApiServer.skewSeconds = 1 - System.currentTimeMillis() / 1000 % 300;
        AppHost host = openLotto();
        LottoListActivity list = (LottoListActivity) host.top();
        LottoCardBean.CardItem ticket = list.mLottoCardBean.getList().get(3);   // the third ticket; index 2 is a banner row
        for (int round = 1; round <= 5; round++) {
            LottoNavigator.openLottoCard(list, ticket, 2);   // as the list opens an unlocked ticket
            host.until(() -> host.top() instanceof LottoFiveNumberActivity);
            for (int step = 0; step < 4; step++) host.click("quickPickButton");   // quick pick, continue, quick pick, submit
            if (round < 5) host.until(() -> host.top() instanceof LottoResultActivity);
        }
        host.until(() -> list.getString(R.string.repick_exceed_limit).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof LottoOneNumberActivity);
        assertEquals(list.getString(R.string.repick_exceed_limit), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the lotto list through the page router, as a tile or a notification does. */
    private static AppHost openLotto() throws Exception {
        AppHost host = AppStart.home();
        PageNavigator.openPage((BaseActivity) host.top(), "lotto", false);
        assertTrue(host.until(() -> host.top() instanceof LottoListActivity && ((LottoListActivity) host.top()).mLottoCardBean != null));
        return host;
    }

    private static void pick(AppHost host, int n) throws Exception {
        RecyclerView grid = host.top().findViewById(R.id.rv_lotto);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.tv_num);
            if (cell.getText().toString().equals(String.valueOf(n))) cell.performClick();
        }
        host.settle(1500);
    }

    private static List<String> slots(AppHost host) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4, R.id.tv_num5}) {
            texts.add(((TextView) host.top().findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> balls(ViewGroup row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i).findViewById(R.id.ball_number_text_view)).getText().toString());
        }
        return texts;
    }
}
