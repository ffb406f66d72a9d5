/*
 * Supplies InformationActivity with the URL of a bundled stormwater HTML page inside the app's
 * assets.
 */
package com.galvelor.stormwater;

import com.galvelor.general.InformationActivity;

public class StormWaterFactsActivity extends InformationActivity 
{
	private static final String URL = "file:///android_asset/info/stormwater.html";
	
	public StormWaterFactsActivity() 
	{
		super(URL);
	}
}
