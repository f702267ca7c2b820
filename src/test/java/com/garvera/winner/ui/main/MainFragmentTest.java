/*
 * Drives the home screen under Robolectric against the server from StandInApiServer.start(), one
 * fresh AppStart.home() per test. The tests cover tile taps and their target screens, the GET5000
 * card's pay, cooldown and daily cap, version filtering of tiles, the error dialog for a card
 * load, the guides, back-to-exit, page routing, the shortcut screen and the daily draw.
 * Server-side state is changed through the static EXTRA_TILES and FROZEN sets and through
 * AppPreferences, and each test that changes them restores them in a finally. The helpers
 * scrollTo, get5000Card and backHome share one order: scroll the grid so a tile's row exists, act
 * on it, then finish screens until MainTabActivity is on top again.
 */
package com.garvera.winner.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.ShortCutActivity;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.common.dialog.LuckyDrawDialog;
import com.garvera.winner.widget.LuckyWinResultDialog;
import com.garvera.winner.ui.lotto.LottoListActivity;
import com.garvera.winner.ui.common.LeaderBoardActivity;
import com.garvera.winner.ui.common.dialog.BaseDialog;
import com.garvera.winner.ui.eggs.LuckyEggsActivity;
import com.garvera.winner.ui.invite.InviteFriendsActivity;
import com.garvera.winner.ui.luckpan.LuckPanActivity;
import com.garvera.winner.ui.piggybank.PiggyBankActivity;
import com.garvera.winner.ui.scratch.ScratcherNewActivity;
import com.fyber.OfferWallActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void leaderboardTileAndWheelIconOpenTheirScreens() throws Exception {
        AppHost host = AppStart.home();
        // The Leaderboard title is only findable once the grid has laid out the LEADER_BOARD row,
        // hence the scroll first.
        scrollTo(host, "LEADER_BOARD");
        host.click("Leaderboard");
        assertTrue(host.until(() -> host.top() instanceof LeaderBoardActivity));
        // The wheel icon is on the home, so the leaderboard screen must be closed before it can be
        // tapped.
        backHome(host);
        host.click("lucky_wheel_view");
        assertTrue(host.until(() -> host.top() instanceof LuckPanActivity));
    }

    @Test
    public void get5000CardPaysFiveThousandCoinsAfterTheAd() throws Exception {
        AppHost host = AppStart.home();
        // Read from the status HomeDataManager holds now; the later refresh must raise exactly
        // this value by 5000.
        long before = HomeDataManager.getInstance().getStatus().getCoin();
        // performClick returns true only when a click listener ran, so this fails if the card's
        // row has no handler.
        assertTrue(get5000Card(host).findViewById(R.id.rv_whole).performClick());
        host.until(() -> ShadowDialog.getLatestDialog() instanceof LuckyWinResultDialog);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof LuckyWinResultDialog);
        HomeDataManager.getInstance().refreshStatus();
        // Waits until the refreshed status shows the pay, e.g. 1200 coins before means waiting for
        // 6200.
        host.until(() -> HomeDataManager.getInstance().getStatus().getCoin() == before + 5000);
        assertEquals(before + 5000, HomeDataManager.getInstance().getStatus().getCoin());
        // Then, during its cooldown (request_interval 120 s, counted from its first tick), a tap only asks to wait.
        host.until(() -> ((MainAdapter) ((RecyclerView) host.top().findViewById(R.id.recycleview)).getAdapter()).isCounting);
        // Cleared so the wait below can only be satisfied by a toast from the second tap.
        ShadowToast.reset();
        get5000Card(host).findViewById(R.id.rv_whole).performClick();
        host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.top().getString(R.string.gift_show_try_later), ShadowToast.getTextOfLatestToast());
        HomeDataManager.getInstance().refreshStatus();
        // There is no event to wait for when nothing should be paid, so a fixed settle gives the
        // refresh time before the coins are checked as unchanged.
        host.settle(1500);
        assertEquals(before + 5000, HomeDataManager.getInstance().getStatus().getCoin());
    }

    @Test
    public void get5000CardLeavesTheGridWhenTheClaimReachesTheDailyCap() throws Exception {
        // Nine of today's ten claims (gift_reward_count of the stand-in's config) used: the card still shows.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // getServerTime is in seconds and Calendar wants milliseconds; the day is taken in UTC,
        // e.g. a server time of 3456000 s is 40 days after the epoch, day of year 41.
        day.setTimeInMillis(AppPreferences.getInstance().getServerTime() * 1000L);
        AppPreferences.getInstance().putInt("gift_reward_day", day.get(Calendar.DAY_OF_YEAR));
        // The count is stored next to today's day number, so it is read as today's claims.
        AppPreferences.getInstance().putInt("gift_reward_count", 9);
        try {
            AppHost host = AppStart.home();
            assertTrue(get5000Card(host).findViewById(R.id.rv_whole).performClick());
            // The dialog, the toast and the tile's removal arrive separately, so one wait covers
            // all three before any is asserted.
            host.until(() -> ShadowDialog.getLatestDialog() instanceof LuckyWinResultDialog && ShadowToast.getTextOfLatestToast() != null
                    && HomeDataManager.getInstance().getHomeConfigs().stream().noneMatch(c -> "GET5000".equals(c.type)));
            assertTrue(ShadowDialog.getLatestDialog() instanceof LuckyWinResultDialog);
            // The limit message is formatted with 10, the daily cap, not with the count stored
            // before.
            assertEquals(host.top().getString(R.string.gift_show_limit, 10), ShadowToast.getTextOfLatestToast());
            for (HomeConfigBean.HomeConfig c : HomeDataManager.getInstance().getHomeConfigs()) {
                assertFalse("GET5000".equals(c.type));
            }
        } finally {
            // The preferences outlive a test in this process.
            AppPreferences.getInstance().putInt("gift_reward_count", 0);
        }
    }

    @Test
    public void tilesOutsideTheVersionWindowAreDropped() throws Exception {
        // The app is version 75: min_version above it, or a set max_version below it, drops a tile.
        int[][] windows = {{75, 0}, {76, 0}, {0, 75}, {0, 74}};
        for (int[] w : windows) {
            StandInApiServer.EXTRA_TILES.add(tile("v" + w[0] + "-" + w[1], w[0], w[1]));
        }
        // A tile without a name passes the name rule (StringUtils.isValid) untouched.
        StandInApiServer.EXTRA_TILES.add(tile(null, 0, 0));
        List<String> names = new ArrayList<>();
        try {
            AppStart.home();
            for (HomeConfigBean.HomeConfig c : HomeDataManager.getInstance().getHomeConfigs()) {
                names.add(c.name);
            }
        } finally {
            StandInApiServer.EXTRA_TILES.clear();
        }
        // ArrayList.contains(null) matches a null element, which is how the unnamed tile is found.
        assertTrue(names.toString(), names.contains("v75-0") && names.contains("v0-75") && names.contains(null));
        assertFalse(names.toString(), names.contains("v76-0") || names.contains("v0-74"));
    }

    @Test
    public void cardsErrorShowsTheServersMessageInADialogOnlyForCode9060() throws Exception {
        AppHost host = AppStart.home();
        // Another failure (9001, a user the server does not know): no dialog, the tiles stay.
        String token = AppPreferences.getInstance().getString("token", "");
        // The stored token is a JSON object; one naming an unknown token makes the next card load
        // fail with a code other than 9060.
        AppPreferences.getInstance().putString("token", "{\"token\":\"unknown\"}");
        try {
            EventBus.getDefault().post(1); // the home reloads its cards
            // A fixed settle, since the expected outcome is that no dialog appears and there is
            // nothing to wait for.
            host.settle(2000);
        } finally {
            // Restored before FROZEN is used, because the frozen entry below must be the real
            // token.
            AppPreferences.getInstance().putString("token", token);
        }
        assertFalse(String.join("\n", host.texts()).contains("not registered"));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.recycleview).getVisibility());
        // Putting the user's real token in FROZEN makes the next card load fail with the code that
        // does show the dialog.
        StandInApiServer.FROZEN.add(AppPreferences.getInstance().getToken().getToken());
        try {
            EventBus.getDefault().post(1); // the home reloads its cards
            host.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BaseDialog && d.isShowing()));
        } finally {
            // Cleared in finally so later tests in this JVM are not refused.
            StandInApiServer.FROZEN.clear();
        }
        // The dialog must be a showing BaseDialog whose message view carries the server's text,
        // not just any dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BaseDialog && d.isShowing()
                && ((TextView) d.findViewById(R.id.message)).getText().toString().contains("account under review")));
    }

    @Test
    public void homeGuidesLeadToTheGameAndTheLotto() throws Exception {
        AppHost host = AppStart.home();
        // The guide overlay is attached to the decor view, not to the fragment, so it is looked up
        // by its tag there.
        ViewGroup guide = host.top().getWindow().getDecorView().findViewWithTag("guide1");
        // The guide's highlight over the scratch tile is its last child.
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        assertTrue(host.until(() -> host.top() instanceof ScratcherNewActivity));
        // The local status is put back to 0 first, so a 1 after the refresh can only come from the
        // server.
        HomeDataManager.getInstance().getStatus().setGuide_status(0);
        HomeDataManager.getInstance().refreshStatus();
        host.until(() -> HomeDataManager.getInstance().getStatus().getGuide_status() == 1);
        assertEquals(1, HomeDataManager.getInstance().getStatus().getGuide_status());
        // Once the lotto is on (after the first scratch), its guide explains it in a dialog, then opens it.
        backHome(host);
        HomeDataManager.getInstance().setLottoOn(true);
        // A layout pass is requested so the grid runs again with the lotto on and can add the
        // guide4 overlay.
        host.top().findViewById(R.id.recycleview).requestLayout();
        host.until(() -> host.top().getWindow().getDecorView().findViewWithTag("guide4") != null);
        guide = host.top().getWindow().getDecorView().findViewWithTag("guide4");
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog));
        host.click("button");
        assertTrue(host.until(() -> host.top() instanceof LottoListActivity));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        AppHost host = AppStart.home();
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null) {
            popup.dismiss();
        }
        // Pressed as the system does, without the host's settling: a destroyed home releases the ad library for the tests after.
        Activity main = host.top();
        main.onBackPressed();
        // The first press only shows the exit toast and leaves the activity running.
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press within the window finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageRouterOpensTheScreenOfEachPageId() throws Exception {
        AppHost host = AppStart.home();
        // The offer wall stand-in closes as soon as it opens (no offers): seen as started. Game ids: AppWebViewActivityTest.
        PageNavigator.openPage((BaseActivity) host.top(), "offer_wall", false);
        // Idling the main looper lets the start request be recorded; peekNextStartedActivity reads
        // it without removing it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OfferWallActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        // The offer wall closes itself, so the loop below starts from the home again.
        host.until(() -> host.top() instanceof MainTabActivity);
        // Page id to the exact activity it must open; lotto and mega lead to the same
        // LottoListActivity.
        Object[][] pages = {{"scratch", ScratcherNewActivity.class}, {"lotto", LottoListActivity.class},
                {"mega", LottoListActivity.class}, {"wheel", LuckPanActivity.class}, {"luckyeggs", LuckyEggsActivity.class}, {"invite", InviteFriendsActivity.class}, {"piggybank", PiggyBankActivity.class}};
        for (Object[] page : pages) {
            PageNavigator.openPage((BaseActivity) host.top(), (String) page[0], false);
            // Compares classes with ==, so a subclass of the expected activity would not match.
            host.until(() -> host.top().getClass() == page[1]);
            assertEquals((String) page[0], page[1], host.top().getClass());
            backHome(host);
        }
    }

    @Test
    public void shortcutScreenListsTheGames() throws Exception {
        AppHost host = AppStart.home();
        host.open(new Intent(RuntimeEnvironment.getApplication(), ShortCutActivity.class));
        host.until(() -> AppStart.shows(host, "Knife Hit"));
        host.find("Knife Hit");   // each game's row, scrolled to as a person would
        host.find("Lucky Slots");
        host.click("rl_right"); // "more"
        assertTrue(host.until(() -> host.top() instanceof MainTabActivity));
    }

    @Test
    public void luckyDrawTileShowsTheDrawWhichPaysTheCashItShowsOnceADay() throws Exception {
        AppHost host = AppStart.home();
        // Cash is kept in hundredths of what the draw shows: a shown 0.35 must raise it by 35.
        int cash = HomeDataManager.getInstance().getStatus().getCash();
        scrollTo(host, "H5");
        host.click("Daily lucky draw");
        host.until(() -> ShadowDialog.getLatestDialog() instanceof LuckyDrawDialog);
        Dialog draw = ShadowDialog.getLatestDialog();
        assertTrue(draw instanceof LuckyDrawDialog);
        host.click("us_item_05");
        assertTrue(host.until(() -> draw.findViewById(R.id.won_view).getVisibility() == View.VISIBLE));
        float shown = Float.parseFloat(((TextView) draw.findViewById(R.id.won_num_view)).getText().toString());
        HomeDataManager.getInstance().refreshStatus();
        assertTrue(host.until(() -> HomeDataManager.getInstance().getStatus().getCash() == cash + Math.round(shown * 100)));
        // The next load of the day reports the draw as done: no second dialog.
        EveryDayMission drawn = HomeDataManager.getInstance().everyDayMission;
        HomeDataManager.getInstance().refreshStatus();
        assertTrue(host.until(() -> HomeDataManager.getInstance().everyDayMission != drawn));
        // With the refreshed mission reporting the draw as done, this must answer false, so no
        // second dialog would open.
        assertFalse(MainTabActivity.checkShowDrawDialog(host.top()));
    }

    /**
     * Finishes the top activity and settles 500 between finishes so the one below comes to the
     * top, until MainTabActivity is reached.
     */
    private static void backHome(AppHost host) throws Exception {
        while (!(host.top() instanceof MainTabActivity)) {
            host.top().finish();
            host.settle(500);
        }
    }

    /**
     * Looks only at the grid's attached children and returns null when no Get5000ViewHolder row is
     * laid out, so callers fail on findViewById.
     */
    private static View get5000Card(AppHost host) throws Exception {
        RecyclerView grid = scrollTo(host, "GET5000");
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)) instanceof MainAdapter.Get5000ViewHolder) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Builds an extra LEADER_BOARD tile whose name tells its version window apart in the asserts;
     * 0 stands for an unset bound, and a null name is stored as given.
     */
    private static Map<String, Object> tile(String name, int minVersion, int maxVersion) {
        Map<String, Object> tile = new HashMap<>();
        tile.put("type", "LEADER_BOARD");
        tile.put("name", name);
        tile.put("min_version", minVersion);
        tile.put("max_version", maxVersion);
        return tile;
    }

    /**
     * Scrolls to each index whose type matches, so with several matches the last one is scrolled
     * to; with none the grid stays where it was. The settle lets the rows bind before the caller
     * looks at them.
     */
    private static RecyclerView scrollTo(AppHost host, String type) throws Exception {
        RecyclerView grid = host.top().findViewById(R.id.recycleview);
        for (int j = 0; j < HomeDataManager.getInstance().getHomeConfigs().size(); j++) {
            if (type.equals(HomeDataManager.getInstance().getHomeConfigs().get(j).type)) {
                grid.scrollToPosition(j);
            }
        }
        host.settle(500);
        return grid;
    }
}
