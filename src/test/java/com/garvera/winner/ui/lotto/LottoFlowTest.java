package com.garvera.winner.ui.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        System.clearProperty("winner.server.skew_s");
        LottoCountDownManager.getInstance().cancel();   // a countdown outlives the test's main looper
    }

    @Test
    public void pickingFiveAndOneRecordsThePickAndTheResultMarksTheMatches() throws Exception {
        AppHost host = new AppHost(System.out);
        openLotto(host);
        int[] draw = StandInApiServer.draw(((LottoListActivity) host.top()).mLottoCardBean.getList().get(0).getOpen_time(), 5, 1, 60);
        // two of the five drawn, then numbers not drawn at all
        List<Integer> picks = new ArrayList<>(List.of(draw[0], draw[1]));
        for (int n = 1; picks.size() < 6; n++) {
            boolean drawn = false;
            for (int d : draw) drawn |= d == n;
            if (!drawn) picks.add(n);
        }
        host.click("Pick your numbers");
        pick(host, picks.get(0));
        host.click("Continue");   // agrees to the rules shown with the first pick
        for (int n : picks.subList(1, 5)) pick(host, n);
        host.click("Continue");
        pick(host, picks.get(5));
        host.click("buttonTextView");

        assertTrue(host.top() instanceof LottoResultActivity);
        // the pending screen reads the pick back from the server, the first five in order
        List<String> mine = new ArrayList<>();
        picks.subList(0, 5).stream().sorted().forEach(n -> mine.add(String.valueOf(n)));
        mine.add(String.valueOf(picks.get(5)));
        assertEquals(mine, balls(host.top().findViewById(R.id.lotto_own_ball_view)));

        // the draw is at most five minutes away: move the server's clock and the app's past it
        System.setProperty("winner.server.skew_s", "300");
        host.wait(300);
        List<String> drawn = balls(host.top().findViewById(R.id.lotto_result_ball_view));
        assertEquals(String.valueOf(draw[5]), drawn.get(5));
        assertTrue(drawn.containsAll(List.of(String.valueOf(draw[0]), String.valueOf(draw[1]))));
        for (LottoBall ball : ((LottoBallView) host.top().findViewById(R.id.lotto_own_ball_view)).getLottoNumberBallBeans()) {
            boolean match = ball.text.equals(String.valueOf(draw[0])) || ball.text.equals(String.valueOf(draw[1]));
            assertEquals(ball.text, match, ball.iconRes == R.mipmap.ic_red_big_ball);
        }
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.rl_win).getVisibility());
    }

    @Test
    public void fivePicksMustBeDistinctAndCompleteBeforeContinuing() throws Exception {
        AppHost host = new AppHost(System.out);
        openLotto(host);
        LottoListActivity list = (LottoListActivity) host.top();
        LottoNavigator.openLottoCard(list, list.mLottoCardBean.getList().get(1), 1);   // as the list opens an unlocked ticket
        host.settle(1500);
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
        assertTrue(host.top() instanceof LottoOneNumberActivity);
    }

    @Test
    public void aFifthPickOfOneTicketIsRefusedWithTheRepickLimit() throws Exception {
        // the server's clock starts a five-minute draw period, so no draw closes the ticket midway
        System.setProperty("winner.server.skew_s", String.valueOf(301 - System.currentTimeMillis() / 1000 % 300));
        AppHost host = new AppHost(System.out);
        openLotto(host);
        LottoListActivity list = (LottoListActivity) host.top();
        LottoCardBean.CardItem ticket = list.mLottoCardBean.getList().get(3);   // the third ticket; index 2 is a banner row
        for (int round = 1; round <= 5; round++) {
            LottoNavigator.openLottoCard(list, ticket, 2);   // as the list opens an unlocked ticket
            host.settle(1500);
            for (int step = 0; step < 4; step++) host.click("quickPickButton");   // quick pick, continue, quick pick, submit
        }
        assertTrue(host.top() instanceof LottoOneNumberActivity);
        assertEquals(list.getString(R.string.repick_exceed_limit), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the lotto list through the page router, as a tile or a notification does. */
    private static void openLotto(AppHost host) throws Exception {
        host.launch();
        PageNavigator.openPage((BaseActivity) host.top(), "lotto", false);
        host.settle(1500);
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
