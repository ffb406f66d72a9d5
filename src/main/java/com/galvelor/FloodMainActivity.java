/*
 * Builds the app's main menu. onCreate requests the custom title bar, inflates the layout and
 * shows the title's settings button. It routes clicks from that button and from each id in
 * BUTTON_IDS to onClick, which maps the clicked view's id to an activity class and starts it. The
 * LOAD_MAP_ACTIVITY extra is checked both when the activity is created and when a new intent
 * reaches a running instance, so either path opens the flood map on top of the menu.
 */
package com.galvelor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.galvelor.game.GameActivity;
import com.galvelor.repflood.ReportFloodViewArchActivity;
import com.galvelor.util.FontUtility;

/**
 * The main menu: one button a section, and the settings button in the title bar. Started with
 * LOAD_MAP_ACTIVITY set, it opens the flood map at once.
 */
public class FloodMainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Each id here must exist in activity_flood_main, because onCreate sets a listener on
     * findViewById's result with no null check. An id added here also needs a case in onClick, or
     * its click starts nothing.
     */
    private static final int[] BUTTON_IDS = new int[] {
        R.id.btn_main_floodmap,
        R.id.btn_main_weather,
        R.id.btn_main_beprepared,
        R.id.btn_main_getinsured,
        R.id.btn_main_stormwater,
        R.id.btn_main_archive,
        R.id.btn_main_game,
        R.id.btn_main_notifications
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout set afterwards.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_flood_main);
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        // Looked up only after setFeatureInt has applied the custom title layout, so the title's
        // views are already in the window.
        ImageButton settingsBtn = (ImageButton) super.findViewById(R.id.btn_settings);
        settingsBtn.setBackgroundResource(R.drawable.main_settingsbtn);
        settingsBtn.setContentDescription("main settings icon");
        settingsBtn.setVisibility(View.VISIBLE);
        settingsBtn.setOnClickListener(this);

        for (int id : BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        FontUtility.applyCommonFonts(this);

        // Covers the launch intent only; an intent delivered to an instance that is already
        // running arrives through onNewIntent instead.
        loadMapIfRequested(getIntent());
    }

    /**
     * ReportFloodSuccessActivity brings this screen back with CLEAR_TOP, which delivers its intent
     * here instead of creating the activity again.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see this one rather than
        // the original launch intent.
        setIntent(intent);
        loadMapIfRequested(intent);
    }

    private void loadMapIfRequested(Intent intent)
    {
        // A missing extra reads as false, so an ordinary launch only shows the menu.
        if (intent.getBooleanExtra("LOAD_MAP_ACTIVITY", false)) {
            startActivity(new Intent(this, FloodMapActivity_.class));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Stays null for an id with no case below, and then nothing is started.
        Class<?> target = null;
        switch (v.getId())
        {
            case R.id.btn_settings:
                target = FloodSettingsActivity.class;
                break;
            case R.id.btn_main_floodmap:
                target = FloodMapActivity_.class;
                break;
            case R.id.btn_main_weather:
                target = MyWeatherActivity.class;
                break;
            case R.id.btn_main_beprepared:
                target = BePreparedActivity.class;
                break;
            case R.id.btn_main_getinsured:
                target = GetInsuredActivity.class;
                break;
            case R.id.btn_main_stormwater:
                target = StormWaterActivity.class;
                break;
            case R.id.btn_main_archive:
                target = ReportFloodViewArchActivity.class;
                break;
            case R.id.btn_main_game:
                target = GameActivity.class;
                break;
            case R.id.btn_main_notifications:
                target = NotificationHistoryActivity.class;
                break;
        }
        if (target != null) {
            startActivity(new Intent(this, target));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public String getScreenName()
    {
        return "Main Menu";
    }
}
