/*
 * Checks the app's start on Robolectric. It checks that the Application ran the channel
 * resubscription once and that a Parse save reaches the backend. It then checks that the splash
 * screen opens the main menu at exactly one second and not before.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseObject;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestSupport {

    @Test
    public void applicationSetsUpParseAndSplashOpensMainMenuAfterOneSecond() throws Exception {
        // The Application ran the channel resubscription once and Parse talks to the backend.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("resubscribed", false));
        // A throwaway ReportError row shows that a save goes through: the id that save() assigns
        // must equal the objectId of the first row the backend returns for that class.
        ParseObject probe = new ParseObject("ReportError");
        probe.put("type", "probe");
        probe.save();
        JSONArray stored = query("ReportError");
        assertEquals(probe.getObjectId(), stored.getJSONObject(0).getString("objectId"));

        Activity splash = Robolectric.buildActivity(FloodSplashActivity.class).create().get();
        // 999 ms is one short of the one-second delay, so nothing may have started and the splash
        // must still be alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // This last millisecond reaches 1000 ms; getNextStartedActivity, unlike peek above, also
        // consumes the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FloodMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
