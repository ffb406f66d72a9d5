/*
 * Storm water menu screen: it passes the ThreeMenuItemActivity constructor three entries in
 * display order, each made of an icon drawable, a label string resource, the activity class that
 * entry opens and a short text.
 */
package com.galvelor;

import com.galvelor.general.ThreeMenuItemActivity;
import com.galvelor.stormwater.ReportDumpersActivity;
import com.galvelor.stormwater.StormWaterFactsActivity;
import com.galvelor.stormwater.StormWaterLakeFriendlyActivity;

public class StormWaterActivity extends ThreeMenuItemActivity {

	public StormWaterActivity() {
		super(	R.drawable.beprepared_floodfacts_icon, R.string.stormwater_facts, StormWaterFactsActivity.class, "know the facts",
				R.drawable.stormwatch_dumpers_icon, R.string.stormwater_report, ReportDumpersActivity.class, "report dumpers",
				R.drawable.main_sewerbtn, R.string.stormwater_lake_friendly, StormWaterLakeFriendlyActivity.class, "be lake friendly");
	}

}
