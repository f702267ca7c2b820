/*
 * Drives the scratch-card screen end to end under Robolectric. Each test starts the app at home
 * through AppStart and sets whether the next card wins on StandInApiServer. It then opens the
 * scratch page through PageNavigator, rubs the current card's scratch layer with synthetic touch
 * events, and checks the result dialog, the balances the activity holds and what home shows
 * afterwards. openScratch must run before layer and scratch, because those read the activity's
 * pager and current fragment. The helpers share the static nextCardWins flag and HomeDataManager's
 * singleton status, so values read before a scratch are the baseline for the coin and cash checks.
 */
package com.garvera.winner.ui.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvera.winner.AppStart;
import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.main.MainFragment;
import com.garvera.winner.widget.ScratchResultDialog;

import java.lang.reflect.Field;
import java.util.List;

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

    /**
     * Starts the server once for the class and puts its base URL in the winner.api.url system
     * property before any test starts the app.
     */
    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /** Opens scratch from home; the stand-in makes the card opened first a win or a loss. */
    private static ScratcherNewActivity openScratch(AppHost host, boolean wins, boolean guideDone) throws Exception {
        // Marking the guide as done (guide_status 1) on the shared status before opening the page
        // lets the tests skip the first-time path; the guide test passes false and then expects
        // Guide2Dialog.
        if (guideDone) {
            HomeDataManager.getInstance().getStatus().setGuide_status(1);
        }
        // Set before openPage, because the flag applies to the card the page opens first; the loss
        // test sets it again before continuing to the second card.
        StandInApiServer.nextCardWins = wins;
        PageNavigator.openPage((BaseActivity) host.top(), "scratch", false);
        // until polls for up to 30 seconds, and the cast below relies on the condition having
        // held.
        assertTrue(host.until(() -> host.top() instanceof ScratcherNewActivity));
        return (ScratcherNewActivity) host.top();
    }

    /** The scratch layer of the card on show. */
    private static View layer(ScratcherNewActivity activity) {
        // Goes through the pager's adapter to the fragment on show, because each page has its own
        // scratch_view and a plain lookup could return one that is off screen.
        return ((ScratcherFragmentAdapter) activity.viewPager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.scratch_view);
    }

    /** Drags a finger over the given share of the layer's rows, from the top. */
    private static void scratch(AppHost host, View layer, double share) throws Exception {
        // Example: a layer 1000 pixels tall with share 0.25 gives h = 250, so moves run on rows 0,
        // 20, …, 240, which is 13 rows, each stroked from the left edge to the right.
        int w = layer.getWidth(), h = (int) (layer.getHeight() * share);
        // Every event carries the same down time and event time; only the positions differ.
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= h; y += 20) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
        // host.wait(2) advances the main looper two seconds and fires any alarms due, so delayed
        // work posted by the scratch gets to run.
        host.wait(2);
    }

    /** Whether the dialog on top is one of the type and shows. */
    private static boolean showing(Class<? extends Dialog> type) {
        // The type check comes first, so a null latest dialog yields false before isShowing is
        // reached.
        return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Strips thousands separators before parsing, so "1,250" becomes 1250; any other non-digit
     * text throws NumberFormatException.
     */
    private static int shownCoins(AppHost host) {
        return Integer.parseInt(((TextView) host.find("rewards_coins")).getText().toString().replace(",", ""));
    }

    @Test
    public void aWinShowsPrizeAndBonusThenTheNextCardAndHomeWithoutTheCard() throws Exception {
        AppHost host = AppStart.home();
        ScratcherNewActivity activity = openScratch(host, true, true);
        // The card, reward and balances are captured before scratching, because the activity
        // replaces cardDataBean and rewardBean when it moves on to the next card.
        HomeDataBean.CardDataBean card = activity.cardDataBean;
        RewardBean reward = activity.rewardBean;
        StatusBean before = HomeDataManager.getInstance().getStatus();
        long coins = before.getCoin();
        int cash = before.getCash();
        scratch(host, layer(activity), 1.0);

        assertTrue(host.until(() -> showing(ScratchResultDialog.class)));
        assertEquals(1, reward.getWon());
        // The dialog shows the prize and the bonus as one number; for example, a prize of 500 and
        // a bonus of 100 should read 600.
        assertEquals(reward.getReward_coin_num() + reward.getBouns(), shownCoins(host));
        // the server was told this card finished (status 2): it paid the prize and the bonus
        assertEquals(coins + reward.getReward_coin_num() + reward.getBouns(), activity.currentCoin);
        assertEquals(cash + reward.getReward_cash_num(), activity.currentCash);

        host.click("continue_btn");
        // The result of until is ignored here, so the assert on the next line does the actual
        // check that the pager moved from page 0 to 1.
        host.until(() -> activity.viewPager.getCurrentItem() == 1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The new page holds a different card, and the reward now loaded must belong to that card.
        assertNotEquals(card.getCard_id(), activity.cardDataBean.getCard_id());
        assertEquals(activity.cardDataBean.getCard_id(), activity.rewardBean.getCard_id());

        // home drops the card from the cards it shows again (1003)
        host.back();
        // Searches the fragments of the activity now on top for home's MainFragment; if there are
        // several, the last match wins.
        MainFragment home = null;
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                home = (MainFragment) f;
            }
        }
        // listInit is private, so it is read by reflection through field.
        List<HomeDataBean.CardDataBean> cards = (List<HomeDataBean.CardDataBean>) field(home, "listInit");
        // Requiring a non-empty list keeps the loop below from passing with nothing to check.
        assertFalse(cards.isEmpty());
        for (HomeDataBean.CardDataBean c : cards) {
            assertNotEquals(card.getUnique_id(), c.getUnique_id());
        }
    }

    @Test
    public void aLossShowsTheBonusOnlyAndOffersTheDoubleUntilItsDailyLimit() throws Exception {
        AppHost host = AppStart.home();
        ScratcherNewActivity activity = openScratch(host, false, true);
        // one double left today
        ScratcherNewActivity.scratchDoubleRewardCountReachLimit(true);
        // With a configured limit L, storing L - 1 leaves exactly one double before the limit; for
        // example, L = 3 stores 2.
        int limit = ConfigManager.getInstance().getAppConfig().getScratch().getDouble_reward_limit();
        AppPreferences.getInstance().putInt("scratch_double_reward_count", limit - 1);
        AppPreferences.getInstance().putInt("scratch_not_win_count", 0);   // no 5000 offer yet
        RewardBean reward = activity.rewardBean;
        long coins = HomeDataManager.getInstance().getStatus().getCoin();
        scratch(host, layer(activity), 1.0);
        host.until(() -> showing(ScratchResultDialog.class));

        assertEquals(0, reward.getWon());
        // On a loss, only the bonus is shown and credited.
        assertEquals(reward.getBouns(), shownCoins(host));
        assertEquals(coins + reward.getBouns(), activity.currentCoin);
        String offerDouble = activity.getString(R.string.scratcher_double_reward);
        // invite_btn carrying the double-reward text is how the double offer shows.
        assertEquals(offerDouble, ((TextView) host.find("invite_btn")).getText().toString());

        // a double is used (as the app counts one after the ad): that was the last of the day
        ScratcherNewActivity.scratchDoubleRewardCountReachLimit(true);
        // Reset before continuing, because the next card is opened when the pager moves on.
        StandInApiServer.nextCardWins = false;
        host.click("continue_btn");
        host.until(() -> activity.viewPager.getCurrentItem() == 1);
        // the next loss offers no double
        scratch(host, layer(activity), 1.0);
        host.until(() -> showing(ScratchResultDialog.class));
        assertEquals(0, activity.rewardBean.getWon());
        // Either the invite container is hidden or its button shows some other offer; both
        // outcomes count as no double.
        assertTrue(host.find("invite_container").getVisibility() == View.GONE
                || !offerDouble.contentEquals(((TextView) host.find("invite_btn")).getText()));
    }

    @Test
    public void aFirstTimePlayerScratchesTheGuideCardThenTheGuideIsDone() throws Exception {
        AppHost host = AppStart.home();
        ScratcherNewActivity activity = openScratch(host, true, false);
        RewardBean reward = activity.rewardBean;
        // Without guide_status 1, the first-time Guide2Dialog is on top once the page opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Guide2Dialog);
        // The guide card's layer is found through host.find, which prefers the view on screen,
        // rather than through the pager's adapter.
        scratch(host, host.find("scratch_view"), 1.0);

        // The guide card ends in ScratchRewardDialog, not the ScratchResultDialog that the other
        // tests wait for.
        assertTrue(host.until(() -> showing(ScratchRewardDialog.class)));
        assertEquals(String.valueOf(reward.getReward_coin_num() + reward.getBouns()), ((TextView) host.find("coinsView")).getText().toString());
        host.click("closeButton");
        // refreshStatus reloads the shared status, so the poll below can see guide_status become
        // 1.
        HomeDataManager.getInstance().refreshStatus();
        host.until(() -> HomeDataManager.getInstance().getStatus().getGuide_status() == 1 && activity.viewPager.getCurrentItem() == 1);
        assertEquals(1, HomeDataManager.getInstance().getStatus().getGuide_status());
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void scratchingLessThanTheThresholdRevealsNothing() throws Exception {
        AppHost host = AppStart.home();
        ScratcherNewActivity activity = openScratch(host, true, true);
        long before = HomeDataManager.getInstance().getStatus().getCoin();
        // Only a quarter of the rows are scratched, which falls short of the reveal threshold.
        scratch(host, layer(activity), 0.25);
        host.settle(1500);   // nothing to wait for: the card stays covered
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null dialog also passes, since it means no dialog was shown at all.
        assertTrue(dialog == null || !(dialog instanceof ScratchResultDialog));
        assertEquals(before, activity.currentCoin);
    }

    /**
     * Looks only on the target's own class; getDeclaredField does not search superclasses, so a
     * field declared in a parent throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
