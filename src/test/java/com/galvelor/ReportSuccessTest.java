/*
 * Tests the success screen's share buttons and its back behaviour. The package manager is given
 * one share app that takes an image with ACTION_SEND, and checkActivities(true) makes
 * startActivity throw when nothing can handle an intent. This is how a missing app turns into the
 * error dialogs checked below. Pressing back finishes the screen and reopens the main menu with
 * the map flag set.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galvelor.repflood.ReportFloodSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ReportSuccessTest {

    @Test
    public void sharesToInstalledAppsReportsMissingOnesAndBackOpensTheMainMenu() throws Exception {
        // The device has the Facebook app but not the Twitter app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        pm.addActivityIfNotPresent(facebook);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter accepts only "image/jpeg" sends, so the share intent must carry that type to
        // resolve to this package.
        send.addDataType("image/jpeg");
        pm.addIntentFilterForActivity(facebook, send);
        // With activity checks on, an intent no installed activity handles makes startActivity
        // throw instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Uri photo = Uri.parse("content://gallery/images/street.png");
        Intent extras = new Intent().putExtra("message", "Water over the curb").putExtra("image1", photo);
        Activity activity = Robolectric.buildActivity(ReportFloodSuccessActivity.class, extras).setup().get();

        activity.findViewById(R.id.btn_repflood_success_facebook).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", shared.getPackage());
        assertEquals("Water over the curb", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The shared intent targets the installed package and carries the report message as text
        // and the photo URI as the stream.
        assertEquals(photo, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btn_repflood_success_twitter).performClick();
        // No package handles the second button's intent, so its share_twitter_error message
        // appears in place of a started activity.
        assertEquals(activity.getString(R.string.share_twitter_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Once the package is gone, the same first button leads to share_fb_error.
        pm.removeActivity(facebook);
        activity.findViewById(R.id.btn_repflood_success_facebook).performClick();
        assertEquals(activity.getString(R.string.share_fb_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloodMainActivity.class.getName(), main.getComponent().getClassName());
        // The main menu is asked, through LOAD_MAP_ACTIVITY, to go on to the map.
        assertTrue(main.getBooleanExtra("LOAD_MAP_ACTIVITY", false));
    }
}
