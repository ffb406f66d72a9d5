/*
 * Hands InformationActivity, through its constructor, the URL of the lake-friendly HTML page
 * bundled in the app's assets.
 */
package com.galvelor.stormwater;

import com.galvelor.general.InformationActivity;

public class StormWaterLakeFriendlyActivity extends InformationActivity 
{
	private static final String URL = "file:///android_asset/info/lakefriendly.html";
	
	public StormWaterLakeFriendlyActivity() 
	{
		super(URL);
	}
}
