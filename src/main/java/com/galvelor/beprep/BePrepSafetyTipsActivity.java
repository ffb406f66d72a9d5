/*
 * Shows the bundled safety tips page by passing its asset URL to the shared information screen
 * base.
 */
package com.galvelor.beprep;

import com.galvelor.general.InformationActivity;

/**
 * Safety Tips information activity
 *
 */
public class BePrepSafetyTipsActivity extends InformationActivity {
    private static final String URL = "file:///android_asset/info/safetytips.html";

    public BePrepSafetyTipsActivity() {
        super(BePrepSafetyTipsActivity.URL);
    }
}
