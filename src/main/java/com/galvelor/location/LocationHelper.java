/*
 * Location utilities: checking whether GPS or network location is on, opening location settings,
 * taking one fix with its reverse-geocoded address, and geocoding a text query. getLocation keeps
 * its GetLocationTask in a static field read by cancelLocateTask. The task requests updates in
 * onPreExecute and blocks in a Looper loop until onLocationChanged handles the first fix, calls
 * back and quits the loop. Contexts and callbacks are held weakly, so a collected callback is
 * skipped.
 */
package com.galvelor.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.galvelor.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
  private static final String TAG = "LocationHelper";

  /**
   * Latest task started by getLocation, replaced on each call; cancelLocateTask reads it, so
   * getLocation must have run first.
   */
  private static GetLocationTask glt;

  public static boolean areLocationServicesAvailable( Context context ){
    LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) || locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  public static void promptLocationEnableDialog(final Context context){
    AlertDialog.Builder adb = new AlertDialog.Builder(context);
    adb.setTitle(context.getString(R.string.location_error_title));
    adb.setMessage(context.getString(R.string.location_error_message));
    // The positive button only dismisses, via its null listener; the negative one opens the system
    // location settings.
    adb.setPositiveButton(context.getString(R.string.location_error_cancel),null);
    adb.setNegativeButton(context.getString(R.string.location_error_settings), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
      }
    });
    adb.create().show();
  }

  public static void cancelLocateTask(){
    glt.cancel(true);
    // The task waits for its fix in onPreExecute, so the updates are stopped and its loop ended.
    glt.mLocMgr.removeUpdates(glt);
    // mLooper stays null until onPreExecute has set up its loop, so there may be nothing to quit
    // yet.
    if( glt.mLooper != null ) glt.mLooper.quit();
  }

  public static void getLocation( Context context, LocationCallback locCB ){
    glt = new GetLocationTask(context,locCB);
    // onPreExecute loops on the calling thread and then quits its Looper, which must not be the
    // main one, and geocodes there: from the main thread the task starts on a thread of its own.
    if( Looper.myLooper() == Looper.getMainLooper() ){
      final GetLocationTask task = glt;
      new Thread(new Runnable() {
        // onPreExecute runs synchronously inside executeOnExecutor, so this worker thread blocks
        // here until the fix arrives or the wait is cancelled.
        public void run() { task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); }
      }).start();
      return;
    }
    // Off the main thread the call blocks the caller the same way before doInBackground is queued
    // on the pool.
    glt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void reverseGeocode( Context context, String query, GeocodeCallback geoCB ){
    new GeocodeStringTask(context, query, geoCB).execute();
  }

  /**
   * Serves as its own LocationListener, so the updates requested in onPreExecute arrive in
   * onLocationChanged on the looping thread.
   */
  private static class GetLocationTask extends AsyncTask<Void,Void,Void> implements LocationListener{

    private LocationManager mLocMgr;
    /**
     * The Looper that onPreExecute waits on, so cancelLocateTask can end the wait.
     */
    private volatile Looper mLooper;
    private WeakReference<Context> contextRef;
    private WeakReference<LocationCallback> locCB;

    public GetLocationTask( Context context, LocationCallback locCB ){
      super();
      contextRef = new WeakReference<Context>(context);
      mLocMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      this.locCB = new WeakReference<LocationCallback>(locCB);
    }

    @Override
    protected void onPreExecute(){
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setCostAllowed(true);
      String provider = mLocMgr.getBestProvider(criteria, false);

      // Looper.prepare throws if the thread already has a Looper; requestLocationUpdates without a
      // Looper argument needs one on this thread.
      if( Looper.myLooper() == null ) Looper.prepare();
        mLooper = Looper.myLooper();
        // Updates at most every 1000 ms and 10 m, dispatched on this thread's Looper.
        mLocMgr.requestLocationUpdates(provider, 1000, 10, this);
        // Blocks until onLocationChanged or cancelLocateTask quits this Looper.
        Looper.loop();
    }

    @Override
    protected Void doInBackground(Void... voids) { return null; }

    @Override
    public void onLocationChanged(Location loc) {
      Log.i(TAG, "Got location: " + loc);
      Address address = null;

      Context context = contextRef.get();

      if( context != null && loc != null ){
        Geocoder mGeocoder = new Geocoder(context, Locale.US);
        List<Address> addresses = null;

        try {
          Log.i(TAG, "Attempting to geocode");
          addresses = mGeocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
          Log.i(TAG, "Geocode successfully completed");
        } catch ( IOException e ) {
          // A failed lookup leaves addresses null, so the callback still fires with a null
          // address.
          Log.e(TAG,"Error geocoding",e);
        }

        if( addresses != null && addresses.size() > 0 ){
          address = addresses.get(0);
        }

        LocationCallback lcb = locCB.get();
        if( lcb != null ){
          lcb.location(loc, loc.getLatitude(), loc.getLongitude(), address);
        }
      }
      else{
        LocationCallback lcb = locCB.get();
        if( lcb != null ){
          // -999 for both latitude and longitude marks a missing fix or a collected context.
          lcb.location(loc, -999f, -999f, null);
        }
      }

      // One-shot: updates stop after the first fix, and quitting this thread's Looper lets
      // Looper.loop in onPreExecute return.
      mLocMgr.removeUpdates(this);
      if( Looper.myLooper() != null ){
        Looper.myLooper().quit();
      }
    }



    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}
  }


  /**
   * Resolves free text to at most one Address; null when the context is gone, the lookup throws,
   * or nothing matches.
   */
  private static class GeocodeStringTask extends AsyncTask<Void, Void, Address>  {

    private String text;
    private WeakReference<Context> contextRef;
    private WeakReference<GeocodeCallback> geoCBRef;

    public GeocodeStringTask(Context context, String text, GeocodeCallback geoCB) {
      super();

      contextRef = new WeakReference<Context>(context);
      this.geoCBRef = new WeakReference<GeocodeCallback>(geoCB);
      this.text = text;
    }

    @Override
    protected Address doInBackground(Void... params) {
      Context context = contextRef.get();

      if( context != null ){
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses = null;
        try {
          addresses = geocoder.getFromLocationName(text, 1);
        } catch (IOException e) {
          Log.e(TAG, "Error geocoding", e);
        }

        if (addresses != null && addresses.size() > 0) {
          return addresses.get(0);
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Address addr) {
      GeocodeCallback gcb = geoCBRef.get();

      if( gcb != null ){
        gcb.geocodeResult(text, addr);
      }
    }
  }
}
