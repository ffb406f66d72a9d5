/*
 * Builds a request URL for one of four cases, today or the week, by coordinates or by zip code,
 * and starts the task at once from a static helper. Each helper records the matching
 * WeatherDataType, and parseResponse hands it to WeatherData.parse along with the response body.
 */
package com.galvelor.webservices;

import com.galvelor.weather.WeatherData;
import com.galvelor.weather.WeatherDataType;

/**
 * Asks the National Weather Service's NDFD XML service for today's readings or the seven day
 * forecast, by coordinates or by zip code, and parses the DWML answer.
 */
public class GetWeather extends RESTTask<WeatherData> {

    private static final String NDFD_URL = "https://graphical.weather.gov/xml/sample_products/browser_interface/";
    /**
     * Asks for a time series of temperature, daily maximum and minimum, and wind speed and
     * direction.
     */
    private static final String DAY_URL = NDFD_URL
            + "ndfdXMLclient.php?product=time-series&temp=temp&maxt=maxt&mint=mint&wspd=wspd&wdir=wdir";
    /**
     * One 24-hourly summary per day over seven days.
     */
    private static final String WEEK_URL = NDFD_URL + "ndfdBrowserClientByDay.php?format=24+hourly&numDays=7";

    private String url;
    private WeatherDataType type;

    /**
     * Private, so requests are made only through the static helpers, and each helper also executes
     * the task.
     */
    private GetWeather(RESTCallback<WeatherData> cb, String url, WeatherDataType type) {
        super(cb);
        this.url = url;
        this.type = type;
    }

    public static void retrieveDayWeatherByLatLon(RESTCallback<WeatherData> cb, double lat, double lon) {
        // The coordinates go in through double's string form: 29.3 and -94.8 give
        // "&lat=29.3&lon=-94.8".
        new GetWeather(cb, DAY_URL + "&lat=" + lat + "&lon=" + lon, WeatherDataType.DAY_LATLON).execute();
    }

    public static void retrieveWeekWeatherByLatLon(RESTCallback<WeatherData> cb, double lat, double lon) {
        new GetWeather(cb, WEEK_URL + "&lat=" + lat + "&lon=" + lon, WeatherDataType.SEVENDAY_LATLON).execute();
    }

    public static void retrieveDayWeatherByZip(RESTCallback<WeatherData> cb, String zip) {
        // The zip is appended as given, without URL encoding.
        new GetWeather(cb, DAY_URL + "&zipCodeList=" + zip, WeatherDataType.DAY_ZIP).execute();
    }

    public static void retrieveWeekWeatherByZip(RESTCallback<WeatherData> cb, String zip) {
        new GetWeather(cb, WEEK_URL + "&zipCodeList=" + zip, WeatherDataType.SEVENDAY_ZIP).execute();
    }

    @Override
    protected RESTResponse<WeatherData> doInBackground(Void... params) {
        return doRequest(new RESTRequest(url, "GET"));
    }

    @Override
    public WeatherData parseResponse(int code, String resp) {
        // A null body gives null without calling the parser.
        return resp == null ? null : WeatherData.parse(resp, type);
    }
}
