/*
 * Shows the bundled flood facts page by passing its asset URL to the shared information screen
 * base.
 */
package com.galvelor.beprep;

import com.galvelor.general.InformationActivity;

/**
 * Flood Facts information activity
 *
 */
public class BePrepFloodFactsActivity extends InformationActivity {
    private static final String URL = "file:///android_asset/info/floodfacts.html";

    public BePrepFloodFactsActivity() {
        super(BePrepFloodFactsActivity.URL);
    }
}
