package com.garvera.winner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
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
import org.robolectric.Robolectric;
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
        AppHost host = AppStart.home();
        Context app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !ForegroundService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing = shadowOf(manager).getNotification(257);
        assertNotNull(ongoing);
        // The server's first resident entry is the piggy bank page.
        ongoing.contentView.apply(app, null).findViewById(R.id.rootView).performClick();
        for (int i = 0; i < 30 && !(host.top() instanceof PiggyBankActivity); i++) {
            host.wait(1); // the main tab routes the extras once the splash step has ended
        }
        assertTrue(String.valueOf(host.top()), host.top() instanceof PiggyBankActivity);

        // "refresh" shows the next entry; "updateNotificationStatus" follows the user's switch.
        service.onStartCommand(new Intent(app, ForegroundService.class).setAction("refresh"), 0, 2);
        TextView name = shadowOf(manager).getNotification(257).contentView.apply(app, null).findViewById(R.id.textView);
        assertEquals("Scratch", name.getText().toString());
        AppPreferences.getInstance().putBoolean2("notificationOpen", false);
        service.onStartCommand(new Intent(app, ForegroundService.class).setAction("updateNotificationStatus"), 0, 3);
        assertNull(shadowOf(manager).getNotification(257));
    }
}
