/*
 * Shows today's date, the current weather and a seven-day forecast for a location that comes
 * either from a location service or from text the user enters. On start it checks the GPS
 * provider: if a MODE preference is already stored it requests weather for the stored coordinates,
 * otherwise it starts LocationService behind a cancellable progress dialog, and a local
 * "location-updated" broadcast closes that dialog so weather is fetched from the stored
 * coordinates. The location button opens SelLocDialog, whose choices come back through the
 * useLocation* methods. Each choice resets both fragments, geocodes where needed and issues a day
 * request and a week request. GetWeather answers those requests through response and error. State
 * is shared through the "location_preferences" keys MODE, latitude, longitude, postal, city and
 * state.
 */
package com.galvelor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvelor.diag.SelLocDialog;
import com.galvelor.location.GeocodeCallback;
import com.galvelor.location.LocationCallback;
import com.galvelor.location.LocationHelper;
import com.galvelor.location.State;
import com.galvelor.util.FontUtility;
import com.galvelor.weather.CurrentWeatherFragment;
import com.galvelor.weather.DayWeatherData;
import com.galvelor.weather.SevenDayWeatherFragment;
import com.galvelor.weather.WeatherData;
import com.galvelor.weather.WeatherDataType;
import com.galvelor.weather.WeekWeatherData;
import com.galvelor.webservices.GetWeather;
import com.galvelor.webservices.RESTCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/***
 * The My Weather Activity
 * Shows the current weather and the seven day forecast for the selected location,
 * using location services or a location entered by the user.
 *
 */
public class MyWeatherActivity extends BaseActivity 
							   implements View.OnClickListener,
							   			  RESTCallback<WeatherData>, 
	   					   				  SelLocDialog.LocationSelectListener, 
	   					   				  LocationCallback
{
	// latitude value marking a location that could not be determined
	private static final int INVALID_LOCATION = -999;
	
	/**
	 * Looked up in onCreate and dereferenced without null checks afterwards, so the layout must
	 * contain both fragments.
	 */
	private CurrentWeatherFragment  mCurWeather;
	private SevenDayWeatherFragment mSevenDayWeather;
	
	/**
	 * Stays null until updateLocation shows the dialog, which is why the receiver checks it before
	 * cancelling.
	 */
	private ProgressDialog mProgDiag;
	
	/**
	 * Calling cancel() rather than dismiss() fires the dialog's OnCancelListener, so receiving the
	 * broadcast ends in updateWeather("latlon"). The intent's contents are never read; the
	 * coordinates come from preferences.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// when we get our location services callback, close the dialog
			if (mProgDiag != null)
			{
				mProgDiag.cancel();
			}
		}
	};
	
    @Override
	protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        
        // The custom title must be requested before setContentView; Android rejects window
        // features requested after content is set.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.my_weather);
        
        super.getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        
        // set the location button
        ImageButton btn = (ImageButton) super.findViewById (R.id.btn_settings);
        btn.setBackgroundResource (R.drawable.myweather_locationbtn);
        btn.setVisibility(View.VISIBLE);
        // Clicks are handled by onClick, which opens the location selection dialog.
        btn.setOnClickListener(this);
        btn.setContentDescription("main locate icon");
        
        FontUtility.applyCommonFonts (this);
        
        // show today's date
        Calendar rightNow = Calendar.getInstance ();
        // Locale.US keeps weekday and month names in English whatever the device language; the
        // pattern gives the full weekday, full month name, day without a leading zero and
        // four-digit year.
        SimpleDateFormat df = new SimpleDateFormat ("EEEE, MMMM d, yyyy", Locale.US);
        String startDate = df.format (rightNow.getTime ());
        
        ((TextView)findViewById(R.id.txt_weather_date)).setText (startDate);
        
        // Fragments...
        mCurWeather = (CurrentWeatherFragment) super.getSupportFragmentManager ().findFragmentById (R.id.frag_cur_weather);
        mSevenDayWeather = (SevenDayWeatherFragment) super.getSupportFragmentManager ().findFragmentById (R.id.frag_sevenday_weather);
        
		// Must run after both fragments are assigned, because updateLocation resets them.
		updateLocation ();
	}
    
    /**
     * If GPS is disabled, no request is made and a dialog says so. Otherwise the fragments are
     * cleared, and weather is either fetched at once from stored coordinates or fetched after
     * LocationService reports a location.
     */
    public void updateLocation ()
	{
		SharedPreferences prefs = super.getSharedPreferences ("location_preferences", MODE_PRIVATE);
		
		// Adding location services check
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		
		try 
		{
			// Any exception leaves gps_enabled false, so the device is treated as having location
			// services disabled.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) 
		{
			// treated as disabled
		}
		 
		if (gps_enabled)
		{
			mCurWeather.reset ();
			mSevenDayWeather.reset ();
			
			// Check if MODE is already set
			String mode = prefs.getString ("MODE", null);
			// Any stored MODE value, not only "latlon", takes the stored-coordinates path here.
			if (mode != null)
			{
				updateWeather ("latlon");
			}
			else
			{
				// Registered before the service starts, so a broadcast sent early is not missed.
				LocalBroadcastManager.getInstance (this).registerReceiver (locationReceiver,
						new IntentFilter("location-updated"));
				
				mProgDiag = ProgressDialog.show (this, null, "Getting Location...");
				
				// Cancelling by hand, for example with the back button, runs the same listener, so
				// the weather still loads from whatever coordinates are stored.
				mProgDiag.setCancelable (true);
				mProgDiag.setOnCancelListener (new DialogInterface.OnCancelListener ()
				{
					@Override
					public void onCancel (DialogInterface dialogInterface)
					{
						// when the dialog is canceled we will default to the last location and 
						// pull the weather from that location
						updateWeather ("latlon");
					}
				});
				
				mProgDiag.show ();
				
				ComponentName comp = new ComponentName (getPackageName (), LocationService.class.getName ());
				ComponentName service = startService (new Intent ().setComponent (comp));
				
				
				// startService returns null when no matching service is found; this is only
				// logged, and the progress dialog stays up until the user cancels it.
				if (service == null)
				{
					Log.e ("LocationServiceManager", "Could not start service " + comp.toString ());
				}
			}
		}
		else
		{
			// No request is made, so the fragments keep whatever they already show.
			showDialog (getString (R.string.location_services_disabled));
    		Log.e("WeatherActivity", "Location Services Disabled");
		}
	}
    
	/**
	 * "latlon" selects the stored coordinates and any other value selects the stored postal code;
	 * mode must not be null. Both branches issue a day request and a week request, and each
	 * arrives separately in response.
	 */
	public void updateWeather (String mode)
	{
		SharedPreferences prefs = super.getSharedPreferences ("location_preferences", MODE_PRIVATE);
		
		if (mode.equals ("latlon"))
		{
			// Both default to 0.0 when no coordinates have been stored.
			float lat = prefs.getFloat ("latitude", 0.0f);
			float lon = prefs.getFloat ("longitude", 0.0f);
			
			GetWeather.retrieveDayWeatherByLatLon (this, lat, lon);
			GetWeather.retrieveWeekWeatherByLatLon (this, lat, lon);
		}
		else
		{
			// use the stored postal code
			String zip = prefs.getString ("postal", "89109");
			
			GetWeather.retrieveDayWeatherByZip (this, zip);
			GetWeather.retrieveWeekWeatherByZip (this, zip);
		}
		
		// update location
		String city = prefs.getString ("city", null);
		String state = prefs.getString ("state", null);
		String cityState = "Unknown";
		
		// The label needs both keys, e.g. city "Springfield" and state "IL" give "Springfield,
		// IL"; if either is missing the label is "Unknown".
		if (city != null && state != null)
		{
			cityState = city + ", " + state;
		}
		
		mCurWeather.updateLocation (cityState);
        
        // remove the location callback
		LocalBroadcastManager.getInstance (this).unregisterReceiver (locationReceiver);
	}
    
	// no options menu on this screen
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning false keeps the options menu from being displayed.
		return false;
	}

	private void setLocationData (double latitude, double longitude)
	{
	}
	
	private void setLocationData (String postal)
	{
	}
	
	private void setLocationGeocode (String geocode)
	{
	}
	
	@Override
	public void onClick(View v) 
	{
		FragmentManager fm = super.getSupportFragmentManager ();
		
		// A new dialog per click; it reports the user's choice back through the
		// LocationSelectListener methods of this activity.
		SelLocDialog dialog = new SelLocDialog ();
		
		dialog.setCallback (this);
		dialog.show (fm, "frag_selloc");
	}
	
	@Override
	public void response(int code, WeatherData data)
	{
		// Results are dropped when the current-weather fragment is detached or hidden.
		if (!mCurWeather.isDetached () && mCurWeather.isVisible ())
		{
			// Only the two day types are treated as day data; every other type is cast to
			// WeekWeatherData.
			if (data.getType () == WeatherDataType.DAY_LATLON || 
					data.getType () == WeatherDataType.DAY_ZIP)
			{
				DayWeatherData weather = (DayWeatherData) data;
						
				// A day result without a current temperature is treated as a failed request and
				// shows the error dialog.
				if (weather.getCurTemp () == null)
				{
					error( );
				}
				else
				{
					mCurWeather.updateDayWeather(weather);
				}
			}
			else
			{
				WeekWeatherData weekData = (WeekWeatherData) data;					
				if (weekData.getForecasts () == null)
				{
					error( );
				}
				else
				{
					// Week data feeds both fragments, the current-weather one as well as the
					// seven-day list.
					mCurWeather.updateWeekWeather (weekData);
					mSevenDayWeather.updateWeekWeather (weekData);
				}
			}
		}
	}

	@Override
	public void error ()
	{
		// we will show an error dialog to state that we could not pull the data
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		
		builder.setTitle ( getString( R.string.get_weather_data_error_title ) );
		builder.setMessage ( getString( R.string.get_weather_data_error_message ) );
		builder.setNegativeButton( "OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss ();
			}
		});
		
		builder.create().show ();
	}
	
	@Override
	public void useLocationServices()
	{
		SharedPreferences prefs = super.getSharedPreferences ("location_preferences", MODE_PRIVATE);
		
		// only switch to lat/lon mode if MODE is already set
		String mode = prefs.getString ("MODE", null);
		if (mode != null)
		{
			SharedPreferences.Editor editor = prefs.edit ();
			
			editor.putString ("MODE", "latlon");

			// apply() updates the in-memory preferences at once, so the reads just below see the
			// new value even before it reaches disk.
			editor.apply ();
			
			// we can pull the last location from our preferences and update from that now
			float lat = prefs.getFloat ("latitude", 0.0f);
			float lon = prefs.getFloat ("longitude", 0.0f);
			
			GetWeather.retrieveDayWeatherByLatLon (this, lat, lon);
			GetWeather.retrieveWeekWeatherByLatLon (this, lat, lon);
			
			// update location
			String city = prefs.getString ("city", null);
			String state = prefs.getString ("state", null);
			String cityState = "Unknown";
			
			if (city != null && state != null)
			{
				cityState = city + ", " + state;
			}
			
			mCurWeather.updateLocation (cityState);
		}
	}

	@Override
	public void location(Location location, final double latitude, final double longitude, Address geocodedAddress) 
	{
		// this must be a valid location for us to proceed
		if (latitude != INVALID_LOCATION)
		{
			GetWeather.retrieveDayWeatherByLatLon (this, latitude, longitude);
			GetWeather.retrieveWeekWeatherByLatLon (this, latitude, longitude);
			String locationStr = null;
			
			// Without a geocoded address the label falls back to "Unknown".
			if (geocodedAddress != null)
			{
				locationStr = geocodedAddress.getLocality() + ", " + 
							  State.abbrValueOfState(geocodedAddress.getAdminArea());
			}
			else
			{
				locationStr = "Unknown";
			}
			
			setLocationGeocode (locationStr);
			setLocationData (latitude, longitude);
			
			final String finLocationStr = locationStr;
			
			// update the UI
			super.runOnUiThread (new Runnable ()
			{
	            @Override
	            public void run ()
	            {
	            	mCurWeather.reset ();
	    			mSevenDayWeather.reset ();
	    			
	    			mCurWeather.updateLocation (finLocationStr);
	            }
			});
		}
	}

	@Override
	public void useLocationZipText(String locationText) 
	{
		// Cleared first so stale data is not shown while the new requests are pending.
		mCurWeather.reset ();
		mSevenDayWeather.reset ();
		
		// The text goes to the weather service as a postal code without any checking.
		GetWeather.retrieveDayWeatherByZip (this, locationText);
		GetWeather.retrieveWeekWeatherByZip (this, locationText);
		
		LocationHelper.reverseGeocode (this, locationText, new GeocodeCallback ()
		{
			@Override
			public void geocodeResult (String text, Address address)
			{
				// The label changes only when geocoding finds an address; otherwise it stays as it
				// is.
				if (address != null)
				{
					String location = address.getLocality () + ", " + 
									  State.abbrValueOfState (address.getAdminArea ());
					
					mCurWeather.updateLocation (location);
					
					setLocationGeocode (location);
				}
			}
		});
		
		setLocationData (locationText);
	} 
	
	@Override
	public void useLocationCityStateText (String city, String state)
	{
		// City and state are geocoded first, and the weather is then requested by the address's
		// coordinates rather than by the text.
		LocationHelper.reverseGeocode (this, city + ", " + state, new GeocodeCallback ()
		{
			@Override
			public void geocodeResult (String text, Address address)
			{
				if (address != null)
				{
					String city = address.getLocality ();
					
					// some addresses will return the subadmin location instead of the city string
					if (city == null)
					{
						// If both locality and sub-admin area are null, the label is just the
						// state abbreviation.
						city = address.getSubAdminArea ();
					}
					
					String location = city != null 
							          ? city + ", " + State.abbrValueOfState (address.getAdminArea ())
							          : State.abbrValueOfState (address.getAdminArea ());
					
					mCurWeather.updateLocation (location);
					
					mCurWeather.reset ();
					mSevenDayWeather.reset ();
					
					GetWeather.retrieveDayWeatherByLatLon (MyWeatherActivity.this, address.getLatitude (), address.getLongitude ());
					GetWeather.retrieveWeekWeatherByLatLon (MyWeatherActivity.this, address.getLatitude (), address.getLongitude ());
					
					setLocationGeocode (location);
					setLocationData (address.getLatitude (), address.getLongitude ());
				}
				else
				{
					// setCancelable(false) means only the OK button closes this message.
					AlertDialog.Builder builder = new AlertDialog.Builder (MyWeatherActivity.this);
					
					builder.setMessage (getString (R.string.location_invalid_location))
						   .setCancelable (false)
						   .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
						   {
							    public void onClick (DialogInterface dialog, int id)
							    {
							    	dialog.dismiss ();
							    }
						   });
						
					builder.create().show();
				}
			}
		});
	}

	@Override
	public void useLocationFreeformText (String freeForm)
	{
		// Follows the same path as useLocationCityStateText; only the failure message differs.
		LocationHelper.reverseGeocode (this, freeForm, new GeocodeCallback ()
		{
			@Override
			public void geocodeResult (String text, Address address)
			{
				if (address != null)
				{
					String city = address.getLocality ();
					
					if (city == null)
					{
						city = address.getSubAdminArea ();
					}
					
					String location = city != null 
							          ? city + ", " + State.abbrValueOfState (address.getAdminArea ())
							          : State.abbrValueOfState (address.getAdminArea ());
					
					mCurWeather.updateLocation (location);
					
					mCurWeather.reset ();
					mSevenDayWeather.reset ();
					
					GetWeather.retrieveDayWeatherByLatLon (MyWeatherActivity.this, address.getLatitude (), address.getLongitude ());
					GetWeather.retrieveWeekWeatherByLatLon (MyWeatherActivity.this, address.getLatitude (), address.getLongitude ());
					
					setLocationGeocode (location);
					setLocationData (address.getLatitude (), address.getLongitude ());
				}
				else
				{
					// Adding location services check
					LocationManager lm = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
					boolean gps_enabled = false;
					
					try 
					{
						gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
					} catch(Exception ex) 
					{
						// treated as disabled
					}
					
					// With GPS on, the failure is blamed on the entered text; with GPS off, the
					// message points to disabled location services instead.
					if (gps_enabled)
					{
						showDialog (getString (R.string.location_invalid_location));
					}
					else
					{
						showDialog (getString (R.string.location_services_disabled));
					}
				}
			}
		});
	}
	
	/**
	 * Shows a dialog with the given message
	 * 
	 * @param message a dialog message
	 */
	public void showDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (MyWeatherActivity.this);
		
		// Not cancelable, so the back button cannot close it; only OK does.
		builder.setMessage (message)
			   .setCancelable (false)
			   .setPositiveButton ("OK", new DialogInterface.OnClickListener ()
			   {
				    public void onClick (DialogInterface dialog, int id)
				    {
				    	dialog.dismiss ();
				    }
			   });
			
		builder.create().show();
	}

	// remove any previous listeners on the activity
	@Override
	protected void onDestroy ()
	{
		// Kept while paused, so a location found meanwhile still closes the dialog.
		LocalBroadcastManager.getInstance (this).unregisterReceiver (locationReceiver);
		super.onDestroy ();
	}

	@Override
	public String getScreenName() 
	{
		return "Weather";
	}
	
}
