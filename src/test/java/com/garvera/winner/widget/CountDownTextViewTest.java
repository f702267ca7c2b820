/*
 * Checks that CountDownTextView counts down from 65 seconds in a given format, then clears its
 * text and fires its finish listener. Time is driven through Robolectric's main looper, and a
 * plain Application replaces the app's own, so the app's startup does not run.
 */
package com.garvera.winner.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownTextViewTest {

    @Test
    public void countsDownInTheGivenFormatAndReportsTheEnd() {
        CountDownTextView view = new CountDownTextView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda set the flag.
        boolean[] finished = {false};
        view.setOnFinishListener(() -> finished[0] = true);
        view.init(65, "Next in %s");
        view.start();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // 65 seconds formats as 01:05, minutes then seconds.
        assertEquals("Next in 01:05", view.getText().toString());

        // 66 seconds passes the 65-second count with one second to spare; at the end the text is
        // empty and the remaining count is 0.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertTrue(finished[0]);
        assertEquals("", view.getText().toString());
        assertEquals(0, view.getRemainingSeconds());
    }
}
