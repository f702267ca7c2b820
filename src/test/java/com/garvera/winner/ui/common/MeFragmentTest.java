/*
 * Drives the Me tab of the home screen. A Facebook login started from it must replace the
 * server-given user name with the Facebook user's name, both in the status and in tv_name. Picking
 * a language there must restart the main tab in that locale. Each test starts its own home screen
 * through AppStart.home(), using the server URL set once per class.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.main.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void facebookLoginFromTheMeTabShowsTheFacebookName() throws Exception {
        AppHost host = AppStart.home();
        host.click("me");
        // The name before login is kept so that the test proves the login changed it, rather than
        // passing because both names were already equal.
        String serverName = ((TextView) host.find("tv_name")).getText().toString();
        host.click("login");
        host.click("button");
        // The expected name comes from the Facebook SDK's local user for the application, not from
        // a literal.
        String fbName = com.facebook.internal.LocalUser.get(RuntimeEnvironment.getApplication()).name;
        // The result of until is not asserted here; if the status never takes the new name, the
        // assertions below fail instead.
        host.until(() -> fbName.equals(HomeDataManager.getInstance().getStatus().getUser_name()));
        assertEquals(fbName, ((TextView) host.top().findViewById(R.id.tv_name)).getText().toString());
        assertNotEquals(serverName, fbName);
        // The server's login took the Facebook user: the status now carries the Facebook name.
        assertEquals(fbName, HomeDataManager.getInstance().getStatus().getUser_name());
    }

    @Test
    public void choosingALanguageRestartsTheMainTabInIt() throws Exception {
        AppHost host = AppStart.home();
        // The current activity is kept so the restart can be checked by identity: a new
        // MainTabActivity instance must replace it.
        Activity before = host.top();
        host.click("me");
        host.click("ll_language");
        host.click("Deutsch");
        host.until(() -> host.top() != before);
        assertTrue(host.top() instanceof MainTabActivity);
        assertNotSame(before, host.top());
        // Both the new activity's configuration locale and AppGlobals must report "de", so the
        // choice is applied to the screen and recorded in the app's globals.
        assertEquals("de", host.top().getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", AppGlobals.getLanguage());
    }
}
