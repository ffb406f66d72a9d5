package com.galvelor.weather;

import java.util.Locale;

public class WeatherUtil {

	/**
	 * Drawable name for a forecast summary such as "Chance Rain Showers" or "Mostly Sunny". The
	 * first matching word wins; a missing or unknown summary gives the cloudy image.
	 */
	public static String getConditionImageFile(String summary) {
		String s = summary == null ? "" : summary.toLowerCase(Locale.US);

		if(s.contains("thunder") || s.contains("t-storm")) {
			return "wx_tstorms";
		} else if(s.contains("snow") || s.contains("sleet") || s.contains("ice") || s.contains("flurries")) {
			return "wx_snow";
		} else if(s.contains("rain") || s.contains("shower") || s.contains("drizzle")) {
			return "wx_rain";
		} else if(s.contains("fog") || s.contains("haze") || s.contains("smoke") || s.contains("dust")) {
			return "wx_fog";
		} else if(s.contains("partly") || s.contains("mostly sunny") || s.contains("mostly clear")) {
			return "wx_partlycloudy";
		} else if(s.contains("sunny") || s.contains("clear") || s.contains("fair")) {
			return "wx_sunny";
		}
		return "wx_cloudy";
	}
}
