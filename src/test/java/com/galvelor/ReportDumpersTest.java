/*
 * Drives the dumper report screen through its checks. An empty form fails on the location, then on
 * a missing photo, then on a missing description, and each failure shows as an alert message. A
 * complete form hands a multi-photo mail to a chooser and finishes the screen. The second test
 * makes sure a location broadcast that arrives after the screen is destroyed is handled without
 * error.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.galvelor.stormwater.ReportDumpersActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportDumpersTest extends BackendTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String submit(Activity activity) {
        activity.findViewById(R.id.btn_report_dumper_info_submit).performClick();
        // Reads the newest alert's message; String.valueOf turns a null message into "null", which
        // still fails the equality checks clearly.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void checksPlacePhotoAndDescriptionThenMailsThePhotos() throws Exception {
        Activity activity = Robolectric.buildActivity(ReportDumpersActivity.class).setup().get();
        // With every field empty, the location check comes first.
        assertEquals(activity.getString(R.string.report_invalid_location), submit(activity));

        ((EditText) activity.findViewById(R.id.locationEditText)).setText("Lake Mead Blvd");
        assertEquals(activity.getString(R.string.report_invalid_media), submit(activity));

        // A gallery item the content resolver knows nothing of attaches nothing.
        activity.findViewById(R.id.imgbtn_report_flood_info_preview_req).performClick();
        // Choosing the first item of the source dialog starts an activity for a result, which the
        // next line answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The returned URI has no entry in the content resolver, so no photo gets attached and
        // media stays invalid.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/gone.png")));
        assertEquals(activity.getString(R.string.report_invalid_media), submit(activity));

        Uri photo = pickFromGallery(activity, R.id.imgbtn_report_flood_info_preview_req, folder.newFile("oil.png"));
        assertEquals(activity.getString(R.string.dump_invalid_description), submit(activity));

        ((EditText) activity.findViewById(R.id.messageEditText)).setText("Oil poured in the drain");
        // Cleared so the next started activity read is the one the final submit launches.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_report_dumper_info_submit).performClick();
        // The submit starts a chooser, and the mail itself is the intent wrapped in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("info@district.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // No location fix was taken, so both coordinates read "N/A" and only the typed address
        // fills the address line; the body's line order is fixed.
        assertEquals("Lat: N/A\nLon: N/A\nUser/Geocode Address: Lake Mead Blvd\nUser Comment: Oil poured in the drain\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertEquals(photo, attached.get(0));
        // The screen finishes once the mail has been handed off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationAnswerAfterTheScreenIsGoneIsIgnored() throws Exception {
        ActivityController<ReportDumpersActivity> screen = Robolectric.buildActivity(ReportDumpersActivity.class).setup();
        LocationManager lm = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Two clicks make two location requests before the screen goes away.
        screen.get().findViewById(R.id.imgbtn_report_flood_info_getcurloc).performClick();
        screen.get().findViewById(R.id.imgbtn_report_flood_info_getcurloc).performClick();
        screen.pause().stop().destroy();
        // Sent after destroy; the test passes as long as delivering it on the idled looper throws
        // nothing.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("location-updated"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
