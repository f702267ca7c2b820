/*
 * Checks the local push path: LocalPushReceiver shows a push in the background only while today's
 * count is under the config's day_max[0] cap. The pushed notification's click intent opens
 * MainTabActivity, which posts the sticky "startScratch" event. In the foreground a push is not
 * shown even with the count at 0.
 */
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

import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.garvera.winner.ui.main.MainTabActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
        // Local noon, outside the default push rest hours.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a zone whose local hour is 12: with UTC hour 3 the offset is 12 - 3 = 9, GMT+9;
        // with UTC hour 22 it is -10, GMT-10. TimeZone.setDefault changes the default zone for the
        // whole JVM.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour > 12 ? 12 - utcHour - 24 : 12 - utcHour)));
    }

    @Test
    public void pushIsShownInTheBackgroundUpToTheDailyCapAndItsClickAsksTheHomeForTheScratchCards() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh install has day_max[0] pushes a day; one is left.
        AppPreferences.getInstance().putLong("last_show_notifi_time", System.currentTimeMillis());
        // One below the cap, so the first push fits and any further one is over it.
        AppPreferences.getInstance().putInt("today_show_notifi_times", ConfigManager.getInstance().getNotificationConfig().day_max[0] - 1);
        // Scratch is sent first so it takes the last slot and the lotto push that follows is over
        // the cap.
        app.sendBroadcast(new Intent(app, LocalPushReceiver.class).setAction("scratchpush"));
        app.sendBroadcast(new Intent(app, LocalPushReceiver.class).setAction("lottopush"));
        // Runs the receivers' work queued on the main looper before the notifications are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids are the NotificationType ordinals, so each type is looked up by its own
        // ordinal.
        int id = NotificationTrigger.NotificationType.SCRATCH.ordinal();
        int lotto = NotificationTrigger.NotificationType.LottoList.ordinal();
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull(notification);
        assertNull(shadowOf(manager).getNotification(lotto));

        // The intent wrapped by the contentIntent PendingIntent; its FromNotification extra
        // carries the type id.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(id, click.getIntExtra("FromNotification", -1));
        AppHost host = new AppHost(System.out);
        host.open(click);
        // Waits up to 30 steps; the event is sticky, so it can be read after it was posted.
        for (int i = 0; i < 30 && !"startScratch".equals(EventBus.getDefault().getStickyEvent(String.class)); i++) {
            host.wait(1);
        }
        // The main tab hands the scratch request to the home grid, which opens it on its next card load.
        assertTrue(host.top() instanceof MainTabActivity);
        assertEquals("startScratch", EventBus.getDefault().getStickyEvent(String.class));

        // In the foreground no push is shown, even under the cap.
        AppPreferences.getInstance().putInt("today_show_notifi_times", 0);
        // The count was reset to 0 just before, so no lotto push here means the foreground, not
        // the cap, held it back.
        host.broadcast(new Intent(app, LocalPushReceiver.class).setAction("lottopush"));
        assertNull(shadowOf(manager).getNotification(lotto));
    }
}
