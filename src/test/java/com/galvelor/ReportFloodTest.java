/*
 * Exercises the flood report screen with PlacesGeocoder in place of the device geocoder. @Before
 * leaves one known place in PLACES and opens the screen. The helper submits, waits past the
 * progress spinner, and returns the message of the alert that follows. One test goes the full
 * path: two photos, a location from the location service, a post to the backend, then the success
 * screen. Two others check the validation messages and the error dialog shown when the upload
 * fails.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;

import com.galvelor.repflood.ReportFloodInfoActivity_;
import com.galvelor.repflood.ReportFloodSuccessActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class ReportFloodTest extends BackendTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void open() {
        // PLACES is static, so it is emptied before each test adds the one place every test relies
        // on.
        PlacesGeocoder.PLACES.clear();
        PlacesGeocoder.add("1 Main St", "Las Vegas", "Nevada", "89109", 36.17, -115.14);
        activity = Robolectric.buildActivity(ReportFloodInfoActivity_.class).setup().get();
    }

    private String submitAndReadMessage() throws Exception {
        activity.findViewById(R.id.button_report_submit).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips the spinner and stops at the
        // first alert that is something else.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void reportWithCurrentPlaceAndTwoPhotosIsPostedThenSuccessOpens() throws Exception {
        Uri photo = pickFromGallery(activity, R.id.imgbtn_report_flood_info_preview_req, folder.newFile("street.png"));
        // The optional photo slot is enabled only once the required slot holds a photo.
        assertTrue(activity.findViewById(R.id.imgbtn_report_flood_info_preview_opt).isEnabled());
        Uri second = takePhoto(activity, R.id.imgbtn_report_flood_info_preview_opt);

        // Current place: the service gets one fix, stores it and broadcasts; the field is filled.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.imgbtn_report_flood_info_getcurloc).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records a started service without running it, so the captured intent is used
        // to create the service and deliver one start command by hand.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.17);
        fix.setLongitude(-115.14);
        fix.setTime(System.currentTimeMillis());
        EditText place = (EditText) activity.findViewById(R.id.locationEditText);
        // The fix is resent on every check, so a location listener that registers after this point
        // still gets it; the wait ends once the field has text.
        waitFor(() -> {
            shadowOf(lm).simulateLocation(fix);
            return place.getText().length() > 0;
        });
        // The fix lies within 0.01 degrees of the one place, and the filled text shows the state
        // name reduced to "NV".
        assertEquals("1 Main St, Las Vegas, NV 89109", place.getText().toString());

        ((EditText) activity.findViewById(R.id.messageEditText)).setText("Water over the curb");
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.button_report_submit).performClick();
        // The upload runs off the main thread, so the test waits until the success screen is
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportFloodSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("Water over the curb", success.getStringExtra("message"));
        assertEquals(photo, success.getParcelableExtra("image1"));
        assertEquals(second, success.getParcelableExtra("image2"));

        JSONObject flood = query("Flood").getJSONObject(0);
        assertEquals("Water over the curb", flood.getString("message"));
        // A newly posted report is stored unapproved.
        assertFalse(flood.getBoolean("approved"));
        assertEquals("1 Main St, Las Vegas, NV 89109", flood.getString("location"));
        assertEquals(36.17, flood.getJSONObject("geoPoint").getDouble("latitude"), 1e-9);
        JSONArray media = flood.getJSONArray("media");
        assertEquals(2, media.length());
        assertEquals("image/png", query("Media").getJSONObject(0).getString("type"));
        String url = query("Media").getJSONObject(0).getJSONObject("file").getString("url");
        assertFalse(request("GET", url.substring(base.length()), null, null).isEmpty());
    }

    @Test
    public void missingPlaceThenMissingPhotoAreReported() throws Exception {
        assertEquals(activity.getString(R.string.report_invalid_location), submitAndReadMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) activity.findViewById(R.id.locationEditText)).setText("Las Vegas");
        assertEquals(activity.getString(R.string.report_invalid_media), submitAndReadMessage());
    }

    @Test
    public void failedPostShowsTheErrorDialog() throws Exception {
        // The backend refuses an empty file.
        File picture = folder.newFile("empty.png");
        pickFromGallery(activity, R.id.imgbtn_report_flood_info_preview_req, picture);
        // The file is emptied only after it is picked, so the pick succeeds but the upload sends
        // zero bytes.
        new java.io.FileOutputStream(picture).close();
        ((EditText) activity.findViewById(R.id.locationEditText)).setText("89109");
        assertEquals(activity.getString(R.string.report_unknown_error), submitAndReadMessage());

        // So does a gallery item that has no file path.
        ShadowAlertDialog.reset();
        Uri noPath = pickFromGallery(activity, R.id.imgbtn_report_flood_info_preview_req, folder.newFile("nopath.png"));
        // The cursor answers "image/png" for column 0 and null for every other column, so the
        // picked item has a type but no file path.
        shadowOf(activity.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return column == 0 ? "image/png" : null; }
            @Override public void close() { }
        });
        assertEquals(activity.getString(R.string.report_unknown_error), submitAndReadMessage());
    }
}
