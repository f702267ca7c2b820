/*
 * Checks under Robolectric that the home grid drops a BAOQU tile whose game the game SDK does not
 * list, and that a listed one opens its game and logs in the game account. An extra tile goes into
 * StandInApiServer.EXTRA_TILES before AppStart.home() loads the home. The tiles HomeDataManager
 * then holds are scanned for the BAOQU one. The grid is scrolled to it, and the tap is followed
 * into H5GameActivity and on to the token AccountManager ends up with.
 */
package com.garvera.winner.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.HomeConfigBean;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaoquTileTest {

    @BeforeClass
    public static void startServer() {
        // Set before any test starts the app, so each home load in this class asks the server
        // whose base URL start() returns.
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void baoquTileOfAListedGameOpensThatGame() throws Exception {
        // A BAOQU tile whose game is not in the game SDK's list is dropped.
        Map<String, Object> unlisted = new HashMap<>();
        unlisted.put("type", "BAOQU");
        unlisted.put("game_id", "unlisted");
        StandInApiServer.EXTRA_TILES.add(unlisted);
        AppHost host;
        try {
            host = AppStart.home();
        } finally {
            StandInApiServer.EXTRA_TILES.clear();
        }
        List<HomeConfigBean.HomeConfig> configs = HomeDataManager.getInstance().getHomeConfigs();
        // Stays -1 if no BAOQU tile comes back, so configs.get(tile) below throws rather than
        // letting the test pass.
        int tile = -1;
        for (int i = 0; i < configs.size(); i++) {
            assertFalse("unlisted".equals(configs.get(i).game_id));
            if ("BAOQU".equals(configs.get(i).type)) tile = i;
        }
        assertEquals("bubble", configs.get(tile).game_id);
        ((RecyclerView) host.top().findViewById(R.id.recycleview)).scrollToPosition(tile);
        host.until(() -> AppStart.shows(host, "Bubble Shooter"));
        host.click("Bubble Shooter");
        assertTrue(host.until(() -> host.top() instanceof H5GameActivity));
        WebView game = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // The whole URL is compared as one string, so a change in any query parameter or in their
        // order fails here.
        assertEquals(StandInApiServer.baseUrl() + "h5/game/bubble.html?region=oversea&platform=cm_api&appid=winner&luckytime=true",
                shadowOf(game).getLastLoadedUrl());
        // The home started the game account: its token comes from the stand-in's account/login.
        host.until(() -> AccountManager.getToken() != null && AccountManager.getToken().startsWith("game-"));
        assertTrue(AccountManager.getToken(), AccountManager.getToken().startsWith("game-"));
    }
}
