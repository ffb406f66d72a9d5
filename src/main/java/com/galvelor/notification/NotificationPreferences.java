/*
 * Stores per-channel opt-in flags and two one-time flags in one SharedPreferences file.
 * setSubscribed saves the flag and then asks ParsePush to subscribe or unsubscribe in the
 * background. resubscribeChannelsIfNeeded reads the saved flags to register the enabled channels
 * again, but only once: its own flag blocks later runs. A separate flag records whether the
 * driving warning has been shown.
 */
package com.galvelor.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParsePush;

/**
 * Manages the user's preferences for which notifications to receive.
 */
public class NotificationPreferences {

    /**
     * All values share the "settings" preferences file, opened with MODE_PRIVATE.
     */
    private static final String RESUBSCRIBED_KEY = "resubscribed";
    private static final String SETTINGS_NAME = "settings";
    private static final String VIEWED_DRIVING_WARNING_KEY = "viewedDrivingWarning";

    public static boolean isSubscribed(Context context, NotificationChannel channel) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // A channel counts as off until setSubscribed has stored true for it.
        return settings.getBoolean(channel.getPreferenceKey(), false);
    }

    public static void setSubscribed(Context context, NotificationChannel channel, boolean preference) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putBoolean(channel.getPreferenceKey(), preference);
        // commit writes synchronously, unlike apply in the other setters, so the flag is on disk
        // before the push call starts.
        settingsEditor.commit();
        // The local flag is already saved whatever the background subscribe or unsubscribe later
        // does, so the two can disagree if that call fails.
        if (preference) {
            ParsePush.subscribeInBackground(channel.getChannelName());
        }
        else {
            ParsePush.unsubscribeInBackground(channel.getChannelName());
        }
    }

    public static void resubscribeChannelsIfNeeded(Context context) {
        // The private helpers use the context as passed, so it is switched to the application
        // context here once for all of them.
        context = context.getApplicationContext();
        if (!hasResubscribed(context)) {
            // The flag is set before the channels are subscribed, so a background subscribe that
            // fails is not retried by later calls to this method.
            setResubscribed(context, true);

            // Re-register every channel the user has enabled.
            if (isSubscribed(context, NotificationChannel.Flood)) {
                ParsePush.subscribeInBackground(NotificationChannel.Flood.getChannelName());
            }
            if (isSubscribed(context, NotificationChannel.AlternateRoutes)) {
                ParsePush.subscribeInBackground(NotificationChannel.AlternateRoutes.getChannelName());
            }
            if (isSubscribed(context, NotificationChannel.Weather)) {
                ParsePush.subscribeInBackground(NotificationChannel.Weather.getChannelName());
            }
        }
    }

    private static void setResubscribed(Context context, boolean resubscribed) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putBoolean(RESUBSCRIBED_KEY, resubscribed);
        settingsEditor.apply();
    }

    private static boolean hasResubscribed(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(RESUBSCRIBED_KEY, false);
    }

    /**
     * False until setHasViewedDrivingWarning stores true.
     */
    public static boolean hasViewedDrivingWarning(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(VIEWED_DRIVING_WARNING_KEY, false);
    }

    public static void setHasViewedDrivingWarning(Context context, boolean hasViewedDrivingWarning) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putBoolean(VIEWED_DRIVING_WARNING_KEY, hasViewedDrivingWarning);
        settingsEditor.apply();
    }
}
