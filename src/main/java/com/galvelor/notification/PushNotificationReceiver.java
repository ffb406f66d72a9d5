/*
 * Intercepts each Parse push before the default handling and stores its alert text, time of
 * receipt and flood id in RecentNotifications. It then calls the superclass, so Parse still shows
 * the notification.
 */
package com.galvelor.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Records each push in RecentNotifications, then lets Parse show it as usual.
 */
public class PushNotificationReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = "PushNotificationReceiver";

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        try {
            JSONObject data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            // A missing alert becomes an empty string and a missing flood_id becomes null. The
            // date is the moment the device received the push.
            RecentNotifications.add(new NotificationData(data.optString("alert"), new Date(), data.optString("flood_id", null)));
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable push data", e);
        }
        // Outside the try, so Parse still handles the push even when its payload could not be
        // read.
        super.onPushReceive(context, intent);
    }
}
