/*
 * Base for screens that show one HTML page: a subclass passes its URL to the constructor, and
 * onCreate hands it to the layout's info fragment.
 */
package com.galvelor.general;

import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import com.galvelor.BaseActivity;
import com.galvelor.R;

/**
 * Activity that merely shows information
 *
 */
public abstract class InformationActivity extends BaseActivity {
    private String infoURL;

    public InformationActivity(String infoURL) {
        this.infoURL = infoURL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView.
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(R.layout.activity_information);
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        InformationFragment info = (InformationFragment) super.getSupportFragmentManager().findFragmentById(R.id.frag_info);
        info.showInfo(this.infoURL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    @Override
    public String getScreenName() {
        String screenViewedName = this.infoURL.replace("file:///android_asset/info/", "").replace(".html", "").replace("whyins", "Why You Need Insurance");
        return "Info " + screenViewedName;
    }
}
