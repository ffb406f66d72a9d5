/*
 * Checks the settings screen against both the "settings" preferences file and the backend's
 * Installation record for this device. Checkboxes start from the stored booleans. Each toggle
 * writes its preference and changes the channel list on the backend, which the tests wait on
 * through channels(). The second test shows resubscribing runs once and does nothing on later
 * calls.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.galvelor.notification.NotificationChannel;
import com.galvelor.notification.NotificationPreferences;
import com.parse.ParseInstallation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTestSupport {

    /** This device's channels as the backend has them. */
    private static String channels() {
        try {
            String id = ParseInstallation.getCurrentInstallation().getInstallationId();
            // The matching row is found by installationId. If no row matches the result is "none",
            // and if the row has no channels field the result is "null".
            JSONArray all = query("_Installation");
            for (int i = 0; i < all.length(); i++) {
                JSONObject installation = all.getJSONObject(i);
                if (id.equals(installation.optString("installationId"))) {
                    return String.valueOf(installation.optJSONArray("channels"));
                }
            }
            return "none";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void togglesAreSavedAndSubscribeOnTheBackend() throws Exception {
        // flood_alerts is set only locally, so the backend has no channel for it and the first
        // expected list holds weather alone.
        settings().edit().putBoolean("flood_alerts", true).commit();
        Activity activity = Robolectric.buildActivity(FloodSettingsActivity.class).setup().get();
        CheckBox flood = (CheckBox) activity.findViewById(R.id.chk_settings_push_alerts);
        CheckBox weather = (CheckBox) activity.findViewById(R.id.chk_settings_push_weatherupdates);
        assertTrue(flood.isChecked());
        assertFalse(weather.isChecked());

        weather.performClick();
        assertTrue(NotificationPreferences.isSubscribed(activity, NotificationChannel.Weather));
        waitFor(() -> channels().equals("[\"WeatherUpdates\"]"));
        ((CheckBox) activity.findViewById(R.id.chk_settings_push_altroutes)).performClick();
        // Channels keep the order they were added, so the second subscription is appended after
        // "WeatherUpdates".
        waitFor(() -> channels().equals("[\"WeatherUpdates\",\"AlternateRoutes\"]"));
        weather.performClick();
        // The default true means false can only come from an explicit write by the uncheck.
        assertFalse(settings().getBoolean("weather_alerts", true));
        waitFor(() -> channels().equals("[\"AlternateRoutes\"]"));
    }

    @Test
    public void enabledChannelsAreResubscribedOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // resubscribed false makes the next call subscribe every channel enabled in settings, here
        // only flood alerts.
        settings().edit().putBoolean("resubscribed", false).putBoolean("flood_alerts", true).commit();
        NotificationPreferences.resubscribeChannelsIfNeeded(app);
        waitFor(() -> channels().equals("[\"FloodAlerts\"]"));

        settings().edit().putBoolean("weather_alerts", true).commit();
        NotificationPreferences.resubscribeChannelsIfNeeded(app);
        // The check is that nothing changes after the flag is set, which waiting for a condition
        // cannot show, so the test sleeps and then reads once.
        Thread.sleep(300);
        assertEquals("[\"FloodAlerts\"]", channels());
    }
}
