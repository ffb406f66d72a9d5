/*
 * Hosts an embedded Corona view loaded from the assets' Corona folder and forwards the activity's
 * resume, pause and destroy events to it.
 */
package com.galvelor.game;

import android.os.Bundle;
import android.view.Window;

import com.ansca.corona.CoronaView;
import com.galvelor.BaseActivity;
import com.galvelor.R;
import com.galvelor.util.FontUtility;

/**
 * Game screen
 *
 */
public class GameActivity extends BaseActivity {

    CoronaView coronaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws; the custom title layout is set right
        // after the content.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(R.layout.activity_game);
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        FontUtility.applyCommonFonts(this);

        this.coronaView = (CoronaView) findViewById(R.id.view_game);

        // Directory within assets that holds the Corona app
        this.coronaView.init("Corona/");
    }

    @Override
    public void onResume() {
        // coronaView is set in onCreate, which runs before any of these lifecycle callbacks.
        super.onResume();

        this.coronaView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.coronaView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.coronaView.destroy();
    }

    @Override
    public String getScreenName() {
        return "Game";
    }
}
