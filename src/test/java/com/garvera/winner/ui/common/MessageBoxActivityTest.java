/*
 * Checks that opening the message box from the Me tab lands on MessageBoxActivity, and that its
 * recycler view fills with at least one message from the server.
 */
package com.garvera.winner.ui.common;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void messagesFromTheMeTabListTheServersMessages() throws Exception {
        AppHost host = AppStart.home();
        host.click("me");
        host.click("message_box_view");
        assertTrue(host.top() instanceof MessageBoxActivity);
        RecyclerView list = host.top().findViewById(R.id.recycler_view);
        // The count is checked inside until rather than once, so a list that fills after the
        // screen appears still passes; a list that stays empty fails the assertion.
        assertTrue(host.until(() -> list.getAdapter().getItemCount() > 0));
    }
}
