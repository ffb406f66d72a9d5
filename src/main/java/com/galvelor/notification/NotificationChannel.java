/*
 * Names the three push channels the user can turn on or off. For each one, getPreferenceKey gives
 * the boolean key in the settings file that holds that choice, and getChannelName gives the
 * ParsePush channel that NotificationPreferences subscribes to or unsubscribes from.
 */
package com.galvelor.notification;

public enum NotificationChannel {
    Flood,
    AlternateRoutes,
    Weather;

    public String getPreferenceKey() {
        String key = "";
        switch(this) {
            case Flood:
                key = "flood_alerts";
                break;
            case AlternateRoutes:
                key = "altroutes_alerts";
                break;
            case Weather:
                key = "weather_alerts";
                break;
        }
        return key;
    }

    public String getChannelName() {
        String channel = "";
        switch(this) {
            case Flood:
                channel = "FloodAlerts";
                break;
            case AlternateRoutes:
                channel = "AlternateRoutes";
                break;
            case Weather:
                channel = "WeatherUpdates";
                break;
        }
        return channel;
    }
}
