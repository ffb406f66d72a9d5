/*
 * Drives MyWeatherActivity against a weather fixture file and a shadowed geocoder holding two
 * places. The place comes from stored preferences, the location service or text typed into the
 * search dialog. Each path ends on the weather views, which assertWeather polls until they are
 * filled. The tests also cover the alert messages for an unknown place, a place without data and
 * disabled location services.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class WeatherTest extends BackendTestSupport {

    private LocationManager lm;

    @BeforeClass
    public static void weather() throws Exception {
        // Each row is a key (a zip or "lat,lon"), then current, high, low, wind speed, wind
        // direction in degrees, and then seven conditions, seven highs and seven lows, as the
        // assertions below read them.
        Files.write(new File(dataDir, "weather.txt").toPath(), String.join("\n",
                "89109|88|95|72|9|100|Sunny;Sunny;Sunny;Sunny;Sunny;Sunny;Sunny|95,97,93,90,92,96,99|72,74,73,70,69,71,75",
                "36.17,-115.14|86|94|71|12|350|Mostly Sunny;Sunny;Sunny;Rain;Partly Cloudy;Sunny;Sunny|94,96,95,89,91,93,97|71,73,72,68,68,70,74",
                "36.03,-114.98|80|90|65|5|45|Rain;Rain;Rain;Rain;Rain;Rain;Rain|90,91,92,93,94,95,96|65,65,65,65,65,65,65").getBytes());
    }

    @Before
    public void device() {
        // PLACES is static, so it is emptied first to keep one test's places from reaching the
        // next.
        PlacesGeocoder.PLACES.clear();
        PlacesGeocoder.add("1 Main St", "Las Vegas", "Nevada", "89109", 36.17, -115.14);
        PlacesGeocoder.add("2 Water St", "Henderson", "Nevada", "89015", 36.03, -114.98);
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Activity openWithStoredPlace() {
        // The stored latlon mode with 36.17/-115.14 matches the fixture row keyed 36.17,-115.14,
        // hence 86° in the stored-place tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("location_preferences", Context.MODE_PRIVATE).edit()
                .putString("MODE", "latlon").putFloat("latitude", 36.17f).putFloat("longitude", -115.14f)
                .putString("city", "Las Vegas").putString("state", "NV").commit();
        // Answers that come before the screen is up are dropped.
        Runnable release = holdNetwork();
        Activity activity = Robolectric.buildActivity(MyWeatherActivity.class).setup().get();
        release.run();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for today's temperature and the seventh day's high, then checks place and temperature. */
    private static void assertWeather(Activity activity, String temp, String place) throws Exception {
        // Waiting on the seventh day's high as well as the top views keeps callers' later checks
        // on the week from running before the forecast shows.
        waitFor(() -> text(activity, R.id.curweather_curtemp).equals(temp) && text(activity, R.id.curweather_loc).equals(place)
                && ((TextView) activity.findViewById(R.id.layout_day7).findViewById(R.id.txt_smallweather_high)).getText().length() > 0);
    }

    private static void search(Activity activity, String text) {
        activity.findViewById(R.id.btn_settings).performClick();
        // Idling runs the click's fragment transaction, so the dialog and its view exist before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((MyWeatherActivity) activity).getSupportFragmentManager().findFragmentByTag("frag_selloc");
        ((EditText) dialog.getView().findViewById(R.id.edit_selloc_loc)).setText(text);
        dialog.getView().findViewById(R.id.btn_searchloc).performClick();
    }

    private static String message() throws Exception {
        // Any alert satisfies this, so a test expecting a second message must call
        // ShadowAlertDialog.reset() in between.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void storedPlaceShowsTodayAndTheWeek() throws Exception {
        Activity activity = openWithStoredPlace();
        assertWeather(activity, "86°", "Las Vegas, NV");
        assertEquals("Hi: 94°", text(activity, R.id.curweather_curhigh_val));
        assertEquals("Low: 71°", text(activity, R.id.curweather_low_val));
        assertEquals("N", text(activity, R.id.curweather_winds_dir));
        // The row's wind speed of 12 shows as 13.81 mph, and its direction of 350 shows as N.
        assertEquals("13.81 mph", text(activity, R.id.curweather_winds_speed));
        assertEquals("Mostly Sunny", text(activity, R.id.curweather_conditions));
        // The day 7 high is the last of 94,96,95,89,91,93,97, so 97; the day 4 low is the fourth
        // of 71,73,72,68,68,70,74, so 68.
        assertEquals("Hi: 97°", ((TextView) activity.findViewById(R.id.layout_day7).findViewById(R.id.txt_smallweather_high)).getText().toString());
        assertEquals("Lo: 68°", ((TextView) activity.findViewById(R.id.layout_day4).findViewById(R.id.txt_smallweather_low)).getText().toString());
    }

    @Test
    public void currentPlaceComesFromTheLocationService() throws Exception {
        ActivityController<MyWeatherActivity> screen = Robolectric.buildActivity(MyWeatherActivity.class).setup();
        Activity activity = screen.get();
        // Another window covers the screen while the service locates.
        screen.pause();
        // setup() asked for the LocationService; its intent is taken from the shadow and run by
        // hand, because Robolectric does not start services itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.17);
        fix.setLongitude(-115.14);
        // The fix is simulated on every poll, so a listener registered after an earlier poll still
        // receives it.
        waitFor(() -> {
            shadowOf(lm).simulateLocation(fix);
            return text(activity, R.id.curweather_curtemp).length() > 0;
        });
        // The temperature filled in while paused; after resume, the whole screen must show the Las
        // Vegas row.
        screen.resume();
        assertWeather(activity, "86°", "Las Vegas, NV");
    }

    @Test
    public void searchDialogRestoredAfterRotationOnlyCloses() throws Exception {
        ActivityController<MyWeatherActivity> screen = Robolectric.buildActivity(MyWeatherActivity.class).setup();
        screen.get().findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity, and the fragment manager restores the open dialog
        // under the same tag, so the button pressed belongs to the restored instance.
        MyWeatherActivity activity = screen.recreate().get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_selloc");
        dialog.getView().findViewById(R.id.btn_usecur).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("frag_selloc"));
    }

    @Test
    public void typedZip() throws Exception {
        Activity activity = openWithStoredPlace();
        assertWeather(activity, "86°", "Las Vegas, NV");
        search(activity, "89109");
        // Zip 89109 selects its own row: 88°, and direction 100 shows as E; the place name still
        // reads Las Vegas, NV.
        assertWeather(activity, "88°", "Las Vegas, NV");
        assertEquals("E", text(activity, R.id.curweather_winds_dir));
    }

    @Test
    public void typedCityAndState() throws Exception {
        Activity activity = openWithStoredPlace();
        // Henderson, NV resolves through the geocoder to 36.03,-114.98, whose row gives 80°, and
        // direction 45 shows as NE.
        search(activity, "Henderson, NV");
        assertWeather(activity, "80°", "Henderson, NV");
        assertEquals("NE", text(activity, R.id.curweather_winds_dir));
    }

    @Test
    public void typedFreeText() throws Exception {
        Activity activity = openWithStoredPlace();
        // The extra words still match the 2 Water St entry, giving the same Henderson row.
        search(activity, "2 Water St near the lake");
        assertWeather(activity, "80°", "Henderson, NV");
    }

    @Test
    public void unknownPlaceAndPlaceWithoutDataShowTheirMessages() throws Exception {
        Activity activity = openWithStoredPlace();
        // Nowhere, ZZ is not among the geocoder places, while 00000 below has no fixture row and
        // so gets the data-error message instead.
        search(activity, "Nowhere, ZZ");
        assertEquals(activity.getString(R.string.location_invalid_location), message());
        ShadowAlertDialog.reset();
        search(activity, "00000");
        assertEquals(activity.getString(R.string.get_weather_data_error_message), message());
    }

    @Test
    public void locationServicesOffShowsTheirMessage() throws Exception {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity activity = openWithStoredPlace();
        assertEquals(activity.getString(R.string.location_services_disabled), message());
    }
}
