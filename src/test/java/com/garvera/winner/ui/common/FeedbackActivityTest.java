/*
 * Checks that submitting feedback closes FeedbackActivity and that MessageBoxActivity then lists
 * an entry containing the submitted email.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void sentFeedbackClosesTheScreenAndIsAnsweredInTheMessages() throws Exception {
        AppHost host = AppStart.home();
        host.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        host.type("et_feebback", "Great app");
        host.type("et_mail", "me@example.com");
        host.click("iv_submit");
        // The screen closing marks that the submit finished.
        assertTrue(host.until(() -> !(host.top() instanceof FeedbackActivity)));
        host.open(new Intent(RuntimeEnvironment.getApplication(), MessageBoxActivity.class));
        // The email appears only via the server's message list, so finding it shows the feedback
        // was answered there.
        assertTrue(host.until(() -> host.texts().toString().contains("me@example.com")));
    }
}
