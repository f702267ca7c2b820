/*
 * Opens LuckyMissionActivity over the home and checks that the mission list shows the sections and
 * rows the server sends, with the check-in view. It then checks that tapping the invite block
 * opens BrowserActivity with an invite URL.
 */
package com.garvera.winner.ui.missions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvera.winner.hybrid.BrowserActivity;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckyMissionActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void theMissionListShowsTheServersSectionsAndItsInviteBlockOpensTheInvitePage() throws Exception {
        AppHost host = AppStart.home();
        host.open(new Intent(RuntimeEnvironment.getApplication(), LuckyMissionActivity.class));   // as TasksAdapter's mission entry starts it
        host.until(() -> AppStart.shows(host, "Follow us on facebook"));
        // host.find is called for each text so a row missing from the list fails here, one text at
        // a time.
        for (String text : new String[]{"Daily missions", "Scratch 5 cards", "Follow us", "Follow us on facebook"}) host.find(text);
        assertTrue(host.find("check_in_view").isShown());
        host.click("Invite friends");   // the invite block sits above the mission sections
        host.until(() -> host.top() instanceof BrowserActivity);
        assertTrue(host.top() instanceof BrowserActivity);
        // Only the end of the url extra is checked, so the invite page is told apart by its
        // #/invite route whatever base comes before it.
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("#/invite"));
    }
}
