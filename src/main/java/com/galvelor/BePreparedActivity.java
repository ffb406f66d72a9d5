/*
 * A menu screen of two entries that open the flood facts and safety tips screens.
 */
package com.galvelor;

import com.galvelor.beprep.BePrepFloodFactsActivity;
import com.galvelor.beprep.BePrepSafetyTipsActivity;
import com.galvelor.general.TwoMenuItemActivity;

public class BePreparedActivity extends TwoMenuItemActivity
{
    public BePreparedActivity() {
        // Arguments come in two groups of four, first entry then second, each as icon, label,
        // screen to open and a text string.
        super(R.drawable.beprepared_floodfacts_icon, R.string.beprep_floodfacts, BePrepFloodFactsActivity.class, "know the flood facts",
                R.drawable.beprepared_safetytips_icon, R.string.beprep_safetytips, BePrepSafetyTipsActivity.class, "safety tips");
    }
}
