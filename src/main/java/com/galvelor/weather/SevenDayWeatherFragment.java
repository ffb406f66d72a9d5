/*
 * Shows a seven-slot forecast strip. onCreateView finds the seven day layouts listed in
 * DAY_VIEW_IDS. updateWeekWeather labels the slots from today onward, fills slot i with entry i of
 * the forecast, high and low lists, uses placeholders where a list is shorter, and then reveals
 * the strip. reset brings the spinner back until the next update.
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

import java.util.Calendar;

public class SevenDayWeatherFragment extends Fragment {

	private static final int[] DAY_VIEW_IDS = new int[] {
		R.id.layout_day1,
		R.id.layout_day2,
		R.id.layout_day3,
		R.id.layout_day4,
		R.id.layout_day5,
		R.id.layout_day6,
		R.id.layout_day7,
	};

	/**
	 * Indexed 0 to 6 starting from Sunday, which matches Calendar.DAY_OF_WEEK minus one.
	 */
	private static final String[] DAYS = new String[] {
		"SUN",
		"MON",
		"TUE",
		"WED",
		"THU",
		"FRI",
		"SAT"
	};

	private View[] dayViews;

	private View viewSpinner;

	private View viewWeather;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_weatherforecast, container, false);

		// find spinner view
		viewSpinner = view.findViewById(R.id.spinner_forecast);
		viewSpinner.setVisibility(View.INVISIBLE);

		viewWeather = view.findViewById(R.id.layout_sevenday);
		viewWeather.setVisibility(View.INVISIBLE);

		dayViews = new View[DAY_VIEW_IDS.length];
		for(int i = 0; i < DAY_VIEW_IDS.length; ++i) {
			dayViews[i] = view.findViewById(DAY_VIEW_IDS[i]);
		}

		return view;
	}

	public void updateWeekWeather(WeekWeatherData weekData) {

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a Friday this gives 5, so the
		// labels read FRI and SAT, then the modulo wraps them to SUN and on through THU.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		for(int i = 0; i < dayViews.length; ++i) {

			// find forecast, high and low views and update them
			ImageView img = (ImageView) dayViews[i].findViewById(R.id.img_smallweather_weather);
			TextView txtDay = (TextView) dayViews[i].findViewById(R.id.txt_smallweather_day);
			TextView txtHi = (TextView) dayViews[i].findViewById(R.id.txt_smallweather_high);
			TextView txtLo = (TextView) dayViews[i].findViewById(R.id.txt_smallweather_low);

			txtDay.setText(DAYS[day]);
			day = (day + 1) % DAYS.length;

			// Each list is checked on its own, so a short forecast list hides only the missing
			// icons while the temperatures still show.
			if(weekData.getForecasts().size() > i) {
				String forecast = weekData.getForecasts().get(i);
				setImage(img, WeatherUtil.getConditionImageFile(forecast));
			} else {
				// hide the image
				img.setVisibility(View.INVISIBLE);
			}

			if(weekData.getHiTemps().size() > i) {
				// retrieve high temp and set it
				String hi = weekData.getHiTemps().get(i);
				txtHi.setText("Hi: " + hi + "°");
			} else {
				txtHi.setText("Hi: --" + "°");
			}

			if(weekData.getLowTemps().size() > i) {
				// retrieve low temp and set it
				String lo = weekData.getLowTemps().get(i);
				txtLo.setText("Lo: " + lo + "°");
			} else {
				txtLo.setText("Lo: --" + "°");
			}
		}
		// Unlike the current-weather panel, this strip is revealed after a single update.
		viewSpinner.setVisibility(View.INVISIBLE);
		viewWeather.setVisibility(View.VISIBLE);
	}

	private void setImage(ImageView imgWeather, String img) {
		int resId = getResources().getIdentifier(img, "drawable", super.getActivity().getPackageName());
		// A condition with no drawable of that name gives id 0, and the icon is hidden.
		if (resId == 0) {
			imgWeather.setVisibility(View.INVISIBLE);
		} else {
			imgWeather.setImageDrawable(super.getResources().getDrawable(resId));
			imgWeather.setVisibility(View.VISIBLE);
		}
	}

	public void reset() {
		viewSpinner.setVisibility(View.VISIBLE);
		viewWeather.setVisibility(View.INVISIBLE);
	}
}
