package com.galvelor;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.galvelor.location.LocationCallback;
import com.galvelor.location.LocationHelper;
import com.galvelor.location.State;

/**
 * Gets one location fix, stores it in the "location_preferences" preferences and then sends the
 * local "location-updated" broadcast, fix or not. LocationHelper loops on the calling thread's
 * Looper and quits it after the fix, so this runs on the IntentService's own worker thread.
 */
public class LocationService extends IntentService implements LocationCallback
{
    public LocationService()
    {
        super("LocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Returns only once the first fix has ended the loop.
        LocationHelper.getLocation(this, this);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("location-updated"));
    }

    @Override
    public void location(Location location, double lat, double lng, Address addr)
    {
        // -999 marks a missing fix; the stored location is then left as it was.
        if (lat == -999)
        {
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences("location_preferences", MODE_PRIVATE).edit();
        editor.putFloat("latitude", (float) lat);
        editor.putFloat("longitude", (float) lng);
        editor.putString("MODE", "latlon");
        if (addr != null)
        {
            editor.putString("address", addr.getAddressLine(0));
            editor.putString("city", addr.getLocality());
            editor.putString("state", State.abbrValueOfState(addr.getAdminArea()));
            editor.putString("postal", addr.getPostalCode());
        }
        // commit, so the values are stored before the broadcast goes out.
        editor.commit();
    }
}
