package com.galvelor;

import android.app.Application;

import com.galvelor.notification.NotificationPreferences;
import com.galvelor.webservices.Util;
import com.parse.Parse;

/**
 * Sets up Parse for the whole app, then registers the push channels the user chose again.
 */
public class GalveLorApplication extends Application {

    private static final String PARSE_SERVER = "https://backend.example/parse/";

    /**
     * Kept for the REST calls that send the Parse application id header themselves.
     */
    private static String parseApplicationId;

    @Override
    public void onCreate() {
        super.onCreate();

        parseApplicationId = getString(R.string.parse_app_id);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(parseApplicationId)
                .clientKey(getString(R.string.parse_client_key))
                .server(Util.serverURL(PARSE_SERVER))
                .build());

        NotificationPreferences.resubscribeChannelsIfNeeded(this);
    }

    public static String getParseApplicationId() {
        return parseApplicationId;
    }
}
