/*
 * Checks the game web view. Opening the "knife" route must download and unpack the game under
 * files/games/knife, load its index.html into AppWebView, and answer the page's rewarded-video
 * request by calling the page's callback with 1. A second test starts the same game in landscape,
 * checks the requested orientation, and checks that back returns to the home activity. Native
 * graphics mode is set for the whole class.
 */
package com.garvera.winner.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import java.io.File;

import com.garvera.winner.R;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.ui.base.BaseActivity;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWebViewActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void homeGameTileDownloadsUnpacksAndPlaysItsPackage() throws Exception {
        AppHost host = AppStart.home();
        // The home tile of this game, or a notification, routes its id through the page router.
        PageNavigator.openPage((BaseActivity) host.top(), "knife", false);
        // The unpacked package is expected under the app's files directory as
        // games/<id>/index.html, with a libs folder beside it.
        File index = new File(host.top().getFilesDir(), "games/knife/index.html");
        // The test waits for both the activity and the file, since the file can appear after the
        // activity opens.
        assertTrue(host.until(() -> host.top() instanceof AppWebViewActivity && index.exists()));
        assertTrue(index.exists());
        assertTrue(new File(host.top().getFilesDir(), "games/knife/libs").isDirectory());
        AppWebView webView = host.top().findViewById(R.id.appWebView);
        ShadowWebView shadow = shadowOf(webView);
        // The last loaded URL must be the file URI of the unpacked index, so the page is loaded
        // from disk.
        assertEquals(Uri.fromFile(index).toString(), shadow.getLastLoadedUrl());

        // The page has loaded and asks for a rewarded video; the game hears it paid out.
        host.js("luckygame", "showAd", "game_reward", "reward", "onReward");
        host.until(() -> "javascript:onReward(1)".equals(shadow.getLastLoadedUrl()));
        assertEquals("javascript:onReward(1)", shadow.getLastLoadedUrl());
    }

    @Test
    public void aLandscapeGameTurnsTheScreenAndClosesWithoutACrash() throws Exception {
        AppHost host = AppStart.home();
        Activity home = host.top();
        // The third argument true requests landscape, which the orientation check below confirms.
        AppWebViewActivity.startGame(home, "knife", true);
        assertTrue(host.until(() -> host.top() instanceof AppWebViewActivity));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.top().getRequestedOrientation());
        host.back();
        // Comparing by identity with the saved home activity shows that back closed the game
        // rather than opening a new home screen.
        assertTrue(host.until(() -> home == host.top()));
    }
}
