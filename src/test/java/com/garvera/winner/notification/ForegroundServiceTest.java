package com.garvera.winner.notification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garvera.winner.R;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.piggybank.PiggyBankActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    @Test
    public void mainTabStartsTheOngoingNotificationItsClickOpensTheFirstResidentPageAndItsActionsUpdateIt() throws Exception {
        // A returning user's stored status has the piggy bank on: the service keeps its entry even if it starts before the status is fetched.
        AppPreferences.getInstance().setStatus("{\"saving_pot_status\":1}");
        AppHost host = AppStart.home();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The main tab starts the service; the host creates it, and it posts the ongoing notification.
        assertTrue(host.until(() -> shadowOf(manager).getNotification(257) != null));
        // The server's first resident entry is the piggy bank page: a tap on the entry opens it.
        host.click("rootView");
        assertTrue(String.valueOf(host.top()), host.until(() -> host.top() instanceof PiggyBankActivity));

        // "refresh" shows the next entry; "updateNotificationStatus" follows the user's switch.
        app.startService(new Intent(app, ForegroundService.class).setAction("refresh"));
        assertTrue(host.until(() -> "Scratch".equals(((TextView) shadowOf(manager).getNotification(257).contentView
                .apply(app, null).findViewById(R.id.textView)).getText().toString())));
        AppPreferences.getInstance().putBoolean("notificationOpen", false);
        app.startService(new Intent(app, ForegroundService.class).setAction("updateNotificationStatus"));
        assertTrue(host.until(() -> shadowOf(manager).getNotification(257) == null));
    }
}
