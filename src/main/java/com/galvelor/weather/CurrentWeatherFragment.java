/*
 * Shows the current conditions panel: temperatures and wind from a one-day result, a summary and
 * icon from the first entry of a week forecast, and a location string. The update methods use the
 * views found in onCreateView, so they must come after it. After reset shows the spinner,
 * updateDayWeather and updateWeekWeather may arrive in either order; each sets its own flag, and
 * whichever completes the pair swaps the spinner for the weather layout.
 */
package com.galvelor.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.R;

public class CurrentWeatherFragment extends Fragment {

	/**
	 * Nine entries so directions that round up to 360 degrees, index 8, map back to N.
	 */
	private static final String[] DIRECTIONS = new String[] {
		"N",
		"NE",
		"E",
		"SE",
		"S",
		"SW",
		"W",
		"NW",
		"N"
	};

	private TextView txtCurTemp;

	private TextView txtCurHigh;

	private TextView txtCurLow;

	private TextView txtWindDir;

	private TextView txtWindSpeed;

	private TextView txtConditions;
	
	private TextView txtLocation;

	private ImageView imgWeather;

	private View viewSpinner;

	private View viewWeather;

	private boolean dayDone;

	private boolean weekDone = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_currentweather, container, false);

		// find the current weather views
		txtCurTemp = (TextView) view.findViewById(R.id.curweather_curtemp);
		txtCurHigh = (TextView) view.findViewById(R.id.curweather_curhigh_val);
		txtCurLow = (TextView) view.findViewById(R.id.curweather_low_val);

		txtWindDir = (TextView) view.findViewById(R.id.curweather_winds_dir);
		txtWindSpeed = (TextView) view.findViewById(R.id.curweather_winds_speed);

		txtConditions = (TextView) view.findViewById(R.id.curweather_conditions);
		
		txtLocation = (TextView) view.findViewById(R.id.curweather_loc);

		imgWeather = (ImageView) view.findViewById(R.id.img_curweather);

		viewSpinner = view.findViewById(R.id.curweather_spinner);
		// Both start hidden, so the fragment is blank until reset shows the spinner or both
		// updates have arrived.
		viewSpinner.setVisibility(View.INVISIBLE);

		viewWeather = view.findViewById(R.id.curweather_layout);
		viewWeather.setVisibility(View.INVISIBLE);

		return view;
	}

	public void updateDayWeather(DayWeatherData dayData) {

		dayDone = true;
		txtCurTemp.setText(dayData.getCurTemp() + "°");
		txtCurHigh.setText("Hi: " + dayData.getHiTemp() + "°");
		txtCurLow.setText("Low: " + dayData.getLowTemp() + "°");

		// convert dir to string
		int windDirIdx = (int) Math.round(Double.parseDouble(dayData.getWindDir()) / 45.0);
		// Rounds to the nearest entry: 22 degrees gives index 0 (N), 100 gives 2 (E), 350 gives 8 (N).
		String windDir = DIRECTIONS[windDirIdx];

		// convert knots to mph
		double windSpeed = Double.parseDouble(dayData.getWindSpeed()) * 1.15078;

		txtWindDir.setText(windDir);
		// Two decimals: for example, 10 knots times 1.15078 gives 11.5078, shown as 11.51 mph.
		txtWindSpeed.setText(String.format("%.2f mph", windSpeed));

		// Only the second of the two updates after a reset reveals the weather; the first one
		// leaves the spinner up.
		if(dayDone && weekDone) {
			viewSpinner.setVisibility(View.INVISIBLE);
			viewWeather.setVisibility(View.VISIBLE);
		}
	}

	public void updateWeekWeather(WeekWeatherData weekData) {

		// only update if we actually have forecasts returned
		weekDone = true;
		// weekDone is set even when the forecast list is empty, so an empty week result still lets
		// the panel appear, with the conditions text and icon left as they were.
		if(weekData.getForecasts().size() != 0) {

			// update current weather text
			String conditions = weekData.getForecasts().get(0);
			txtConditions.setText(conditions);

			// determine image to use from conditions
			String img = WeatherUtil.getConditionImageFile(conditions);
			
			int resId = super.getResources().getIdentifier(img, "drawable", super.getActivity().getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so an unknown condition
			// hides the icon instead of leaving an old one showing.
			if (resId == 0) {
				imgWeather.setVisibility(View.INVISIBLE);
			} else {
				imgWeather.setImageDrawable(super.getResources().getDrawable(resId));
				imgWeather.setVisibility(View.VISIBLE);
			}
		}
		if(dayDone && weekDone) {
			viewSpinner.setVisibility(View.INVISIBLE);
			viewWeather.setVisibility(View.VISIBLE);
		}
	}

	public void updateLocation(String location) {
		txtLocation.setText(location);
	}

	public void reset() {
		// Clears both flags so that the next pair of updates reveals the layout again.
		viewSpinner.setVisibility(View.VISIBLE);
		viewWeather.setVisibility(View.INVISIBLE);
		dayDone = false;
		weekDone = false;
	}
}
