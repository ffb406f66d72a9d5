package com.galvelor.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven day forecast: one summary, high and low per day, in the order the response lists them.
 */
public class WeekWeatherData extends WeatherData {

	/**
	 * Stays null until the first forecast, so a response without any reads as no data.
	 */
	private List<String> forecasts;

	private List<String> hiTemps = new ArrayList<String>();

	private List<String> lowTemps = new ArrayList<String>();

	public WeekWeatherData(WeatherDataType type) {
		super(type);
	}

	public void addForecast(String forecast) {
		if(forecasts == null) {
			forecasts = new ArrayList<String>();
		}
		forecasts.add(forecast);
	}

	public void addHiTemp(String hiTemp) {
		hiTemps.add(hiTemp);
	}

	public void addLowTemp(String lowTemp) {
		lowTemps.add(lowTemp);
	}

	public List<String> getForecasts() {
		return forecasts;
	}

	public List<String> getHiTemps() {
		return hiTemps;
	}

	public List<String> getLowTemps() {
		return lowTemps;
	}
}
