/*
 * Holds the one-day readings as raw text, and each setter keeps only the first value it receives.
 * The parse handler may report several values of one kind, such as a series of hourly
 * temperatures, and only the first of them is kept. Each getter returns null for a value that was
 * never set.
 */
package com.galvelor.weather;

public class DayWeatherData extends WeatherData {

	private String curTemp;

	private String hiTemp;

	private String lowTemp;

	private String windSpeed;

	private String windDir;

	public DayWeatherData(WeatherDataType type) {
		super(type);
	}

	public void setCurrentTemp(String curTemp) {
		if(this.curTemp == null) {
			this.curTemp = curTemp;
		}
	}

	public void setHiTemp(String hiTemp) {
		if(this.hiTemp == null) {
			this.hiTemp = hiTemp;
		}
	}

	public void setLowTemp(String lowTemp) {
		if(this.lowTemp  == null) {
			this.lowTemp = lowTemp;
		}
	}

	public void setWindSpeed(String windSpeed) {
		if(this.windSpeed == null) {
			this.windSpeed  = windSpeed;
		}
	}

	public void setWindDir(String windDir) {
		if(this.windDir == null) {
			this.windDir = windDir;
		}
	}

	public String getCurTemp() {
		return curTemp;
	}

	public String getHiTemp() {
		return hiTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public String getWindDir() {
		return windDir;
	}
}
