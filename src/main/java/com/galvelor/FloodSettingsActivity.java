/*
 * Links three checkboxes to three notification channels. On create, each box is set from
 * NotificationPreferences. After that, each toggle writes the new state for its channel.
 */
package com.galvelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvelor.notification.NotificationChannel;
import com.galvelor.notification.NotificationPreferences;
import com.galvelor.util.FontUtility;

public class FloodSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener 
{
    private CheckBox floodCheckbox;
    private CheckBox alternateRouteCheckbox;
    private CheckBox weatherCheckbox;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The custom title feature must be requested before setContentView, and setFeatureInt must
        // be called after it.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_settings);
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        
        this.floodCheckbox = (CheckBox)super.findViewById(R.id.chk_settings_push_alerts);
        this.alternateRouteCheckbox = (CheckBox)super.findViewById(R.id.chk_settings_push_altroutes);
        this.weatherCheckbox = (CheckBox)super.findViewById(R.id.chk_settings_push_weatherupdates);
        
        this.floodCheckbox.setChecked(NotificationPreferences.isSubscribed(this, NotificationChannel.Flood));
        this.alternateRouteCheckbox.setChecked(NotificationPreferences.isSubscribed(this, NotificationChannel.AlternateRoutes));
        this.weatherCheckbox.setChecked(NotificationPreferences.isSubscribed(this, NotificationChannel.Weather));
        
        // Listeners are attached after the initial setChecked calls, so loading the saved state
        // does not write it back.
        this.floodCheckbox.setOnCheckedChangeListener(this);
        this.alternateRouteCheckbox.setOnCheckedChangeListener(this);
        this.weatherCheckbox.setOnCheckedChangeListener(this);

        FontUtility.applyCommonFonts(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Returning false means no options menu is shown.
        return false;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Maps the toggled box's view id to its channel; other ids are ignored.
		switch (buttonView.getId()) 
		{
			case R.id.chk_settings_push_alerts:
				NotificationPreferences.setSubscribed(this, NotificationChannel.Flood, isChecked);
				break;
			case R.id.chk_settings_push_altroutes:
				NotificationPreferences.setSubscribed(this, NotificationChannel.AlternateRoutes, isChecked);
				break;
			case R.id.chk_settings_push_weatherupdates:
				NotificationPreferences.setSubscribed(this, NotificationChannel.Weather, isChecked);
				break;
		}
	}
}
