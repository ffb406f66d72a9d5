/*
 * Four response kinds; parse reads the DAY kinds as one-day data and the rest as weekly.
 */
package com.galvelor.weather;

public enum WeatherDataType {
	
	DAY_ZIP,
	DAY_LATLON,
	SEVENDAY_ZIP,
	SEVENDAY_LATLON;
}
