package com.garvera.winner.ui.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottoFlowTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @After
    public void resetClock() {
        System.clearProperty("winner.server.skew_s");
    }

    @Test
    public void pickingFiveAndOneRecordsThePickAndTheResultScreenShowsTheDraw() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.click("Lotto");
        host.click("Pick your numbers");
        host.click("7");
        host.click("Continue");   // agrees to the rules shown with the first pick
        for (String n : new String[]{"14", "21", "28", "35"}) host.click(n);
        host.click("Continue");
        host.click("42");
        host.click("buttonTextView");

        assertTrue(host.top() instanceof LottoResultActivity);
        // the pending screen reads the pick back from the server
        assertEquals(List.of("7", "14", "21", "28", "35", "42"), balls(host.top().findViewById(R.id.lotto_own_ball_view)));

        // the draw is at most five minutes away: move the server's clock and the app's past it
        System.setProperty("winner.server.skew_s", "300");
        host.wait(300);
        List<String> draw = balls(host.top().findViewById(R.id.lotto_result_ball_view));
        assertEquals(6, draw.size());
        for (String n : draw) assertTrue(n, Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= 60);
        boolean matched = draw.subList(0, 5).stream().anyMatch(List.of("7", "14", "21", "28", "35")::contains) || draw.get(5).equals("42");
        assertEquals(matched, host.top().findViewById(R.id.rl_win).getVisibility() == View.VISIBLE);
    }

    private static List<String> balls(ViewGroup row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i).findViewById(R.id.ball_number_text_view)).getText().toString());
        }
        return texts;
    }
}
