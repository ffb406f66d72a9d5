/*
 * Tests the flood map screen against the local backend, which is seeded once per class with five
 * Flood reports and a KML file of warnings. Each test builds FloodMapActivity_, gets its GoogleMap
 * from the fragment tagged "currentfrag", and polls with waitFor, because reports and warnings
 * arrive from background tasks. Pins and clusters are both untitled markers and are told apart
 * only by icon resource. The seeded data is shared by all tests, and the refresh test adds a
 * report, so counts are taken from the backend or from an earlier reading rather than fixed.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.general.ImageDetailActivity;
import com.galvelor.remote.RemoteCache;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.util.FileUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FloodMapTest extends BackendTestSupport {

    @BeforeClass
    public static void seed() throws Exception {
        // JUnit runs the superclass's @BeforeClass first, so dataDir already exists and the server
        // is up when the KML is copied into its data folder.
        Files.copy(Paths.get("stubs/data/poly.kml"), new File(dataDir, "poly.kml").toPath());
        // Two reports close together (a cluster), one apart (a pin), one older than a day.
        flood("near one", true, 1, 36.170, -115.140, "near1.png");
        // Unapproved: the history test finds it by its location prefix and expects a click on it
        // to start nothing.
        flood("near two", false, 2, 36.171, -115.141, "near2.png");
        // Far from the other reports, so it stays a single pin; the callout test finds it at 35.5,
        // -114.5.
        flood("apart", true, 3, 35.500, -114.500, "apart.png");
        // Two media items, which is why clicking it in the history list gives the gallery two
        // URLs, the first ending old1.png.
        flood("old", true, 48, 36.000, -115.000, "old1.png", "old2.png");
        // No media names, so its callout must hide the thumbnail.
        flood("no photo", true, 4, 35.000, -114.000);
    }

    /**
     * The callback must write to an array because a lambda cannot assign a local. getMapAsync
     * delivers through the main looper, so idling it first makes map[0] set; otherwise null is
     * returned.
     */
    private static GoogleMap map(FloodMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("currentfrag")).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Calls equals on the argument, so the null titles of pins and clusters are skipped; returns
     * null if no marker has the title.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    /** Pins drawn with the flood pin icon; cluster markers use the library's own icon. */
    private static long pins(GoogleMap map) {
        // The null-title check leaves out titled markers such as the KML placemark, so only report
        // pins are counted.
        return map.getMarkers().stream().filter(m -> m.getTitle() == null && m.getIcon().getResourceId() == R.drawable.floodzone_pin).count();
    }

    /**
     * Any untitled marker whose icon is not the flood pin counts as a cluster.
     */
    private static long clusters(GoogleMap map) {
        return map.getMarkers().stream().filter(m -> m.getTitle() == null && m.getIcon().getResourceId() != R.drawable.floodzone_pin).count();
    }

    @Test
    public void currentTabShowsTodaysReportsAndTheRadarWarnings() throws Exception {
        FloodMapActivity activity = Robolectric.buildActivity(FloodMapActivity_.class).setup().get();
        GoogleMap map = map(activity);
        // One cluster holds the two nearby reports; the single polyline is the warning line from
        // the KML.
        waitFor(() -> clusters(map) == 1 && pins(map) >= 1 && map.getPolylines().size() == 1);
        // Kept so the refresh check compares with this count and not with a fixed number, since
        // other tests may have added reports.
        long pinsBefore = pins(map);

        // The KML was rewritten: no <pre> markers, no IconStyle.
        String kml = FileUtils.getStringFromFile(new File(activity.getFilesDir(), "temp_warnings").getPath());
        // The app stores its rewritten copy of the warnings as temp_warnings in its files folder.
        assertFalse(kml.contains("<pre>") || kml.contains("IconStyle"));
        Polyline line = map.getPolylines().get(0);
        assertEquals(3, line.getPoints().size());
        // ARGB 0xffff0000 is opaque red.
        assertEquals(0xffff0000, line.getColor());
        assertEquals(3f, line.getWidth(), 0);

        // The KML placemark named Las Vegas Wash becomes a titled marker; clicking its info window
        // opens a dialog with that name and its description.
        Marker point = marker(map, "Las Vegas Wash");
        map.clickInfoWindow(point);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Las Vegas Wash", shadowOf(dialog).getTitle());
        assertEquals("Water over the road at Las Vegas Wash.", shadowOf(dialog).getMessage());

        // Refresh picks up a new report.
        flood("new", true, 0, 34.000, -116.000, "new.png");
        // On this screen btn_settings reloads; the new report, zero hours old and far from the
        // others at 34, -116, must show up as exactly one more pin.
        activity.findViewById(R.id.btn_settings).performClick();
        waitFor(() -> pins(map) == pinsBefore + 1);
    }

    @Test
    public void historyTabShowsAllReportsAndSwapsToTheList() throws Exception {
        // The list is shown before the reports arrive, so it must be told of them.
        Runnable release = holdNetwork();
        FloodMapActivity activity = Robolectric.buildActivity(FloodMapActivity_.class).setup().get();
        GoogleMap map = map(activity);
        // Tab 1 is history; btn_settings then swaps the map for the list, which detaches the map
        // fragment.
        activity.tabhost.setCurrentTab(1);
        activity.findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("currentfrag").isDetached());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        release.run();
        // Read from the backend after release, so it counts every Flood stored, including ones
        // other tests added.
        int total = query("Flood").length();
        waitFor(() -> list.getCount() == total);

        // Indices stay -1 if a report is missing; "old " with its space matches only the report
        // named old.
        int old = -1, unapproved = -1;
        for (int i = 0; i < total; i++) {
            String location = ((FloodData) list.getAdapter().getItem(i)).getLocation();
            old = location.startsWith("old ") ? i : old;
            unapproved = location.startsWith("near two") ? i : unapproved;
        }
        // The unapproved report opens nothing; the old one opens ImageDetailActivity with its two
        // media URLs in order.
        shadowOf(list).performItemClick(unapproved);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(list).performItemClick(old);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayExtra("img_urls").length);
        assertTrue(gallery.getStringArrayExtra("img_urls")[0].endsWith("old1.png"));

        // Back to the map: all reports, the two close ones clustered, no radar warnings.
        activity.findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every report except the two clustered ones is a pin, so pins equal total minus two; the
        // history map draws no warning polylines.
        waitFor(() -> pins(map) == total - 2 && clusters(map) == 1 && map.getPolylines().isEmpty());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("currentfrag").isDetached());
    }

    @Test
    public void pinCalloutAndClusterClickOpenTheGallery() throws Exception {
        FloodMapActivity activity = Robolectric.buildActivity(FloodMapActivity_.class).setup().get();
        GoogleMap map = map(activity);
        waitFor(() -> clusters(map) == 1 && pins(map) >= 1);
        // The pin for the apart report.
        Marker pin = map.getMarkers().stream().filter(m -> m.getPosition().equals(new LatLng(35.5, -114.5))).findFirst().get();
        // At least three cache files, each fully downloaded, must exist before the callout is
        // built, so its thumbnail is ready.
        waitFor(() -> new File(activity.getFilesDir(), "cache").list().length >= 3
                && Arrays.stream(new File(activity.getFilesDir(), "cache").listFiles()).allMatch(f -> RemoteCache.isDownloaded(f)));

        map.clickMarker(pin);
        View callout = pin.getInfoWindowView();
        assertEquals("apart St, Las Vegas, NV", ((TextView) callout.findViewById(R.id.txt_location)).getText().toString());
        assertTrue(((TextView) callout.findViewById(R.id.txt_title)).getText().toString().contains(" at "));
        // The apart report has a photo, so the thumbnail shows; the no-photo report below has it
        // GONE.
        assertEquals(View.VISIBLE, callout.findViewById(R.id.img_thumbnail).getVisibility());

        Marker bare = map.getMarkers().stream().filter(m -> m.getPosition().equals(new LatLng(35.0, -114.0))).findFirst().get();
        map.clickMarker(bare);
        assertEquals("no photo St, Las Vegas, NV", ((TextView) bare.getInfoWindowView().findViewById(R.id.txt_location)).getText().toString());
        assertEquals(View.GONE, bare.getInfoWindowView().findViewById(R.id.img_thumbnail).getVisibility());

        Marker cluster = map.getMarkers().stream().filter(m -> m.getTitle() == null && m != pin).findFirst().get();
        // A cluster click opens the gallery with one URL per clustered report, two here.
        map.clickMarker(cluster);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayExtra("img_urls").length);
    }

    @Test
    public void backendErrorShowsTheDataErrorDialog() throws Exception {
        // Points the app at an unreachable port and expects the flood data error dialog.
        assertBackendDownShowsDataError(FloodMapActivity_.class);
    }
}
