/*
 * Checks three things against the app's notification code: push broadcasts are stored as recent
 * notifications, the history screen renders and recycles its rows, and the driving-warning flag
 * persists. The @Before step gives each test an empty notifications file. The push helper then
 * fires the same broadcast a push would. It drains the main looper so the receiver has written the
 * file before the test reads it through RecentNotifications.load. The history test uses a report
 * stored on the backend, so View map can move the map camera to that report's coordinates.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.notification.NotificationData;
import com.galvelor.notification.NotificationPreferences;
import com.galvelor.notification.RecentNotifications;
import com.galvelor.util.CustomTypefaceSpan;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends BackendTestSupport {

    @Before
    public void deviceFolder() {
        // RecentNotifications keeps its file in the app's data folder at a fixed path.
        new File("/data/data/com.galvelor").mkdirs();
        // Deleted after mkdirs so pushes from an earlier test in the same run never leak into this
        // one's list.
        new File("/data/data/com.galvelor/notifications.json").delete();
    }

    private static void push(String alert, String floodId) throws Exception {
        // The payload travels as a JSON string in the "com.parse.Data" extra, with the message
        // under "alert" and the report id under "flood_id".
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setPackage("com.galvelor")
                .putExtra("com.parse.Data", new JSONObject().put("alert", alert).put("flood_id", floodId).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Broadcasts are only delivered when the main looper runs, so idling here makes the push
        // fully handled when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesAreRecordedFiveNewestKept() throws Exception {
        // Six pushes against a five-entry limit, newest first: index 0 is "Flood 6", index 4 is
        // "Flood 2", and "Flood 1" has been dropped.
        for (int i = 1; i <= 6; i++) {
            push("Flood " + i, "id" + i);
        }
        List<NotificationData> recent = RecentNotifications.load();
        assertEquals(5, recent.size());
        assertEquals("Flood 6", recent.get(0).getMessage());
        assertEquals("id6", recent.get(0).getFloodId());
        assertEquals("Flood 2", recent.get(4).getMessage());
    }

    @Test
    public void historyListsThemAndViewMapCentresTheMapOnThatReport() throws Exception {
        // The returned id goes into the first notification, and the map test below expects the
        // camera at this report's coordinates, 35.5 and -114.5.
        String id = flood("Main St", true, 1, 35.5, -114.5, "main.png");
        // The second entry is 2 * 86400000 ms, that is two days, old, which is what gets it the
        // struck-through grey style that the fresh entry lacks.
        RecentNotifications.set(Arrays.asList(new NotificationData("Flood on Main St", new Date(), id),
                new NotificationData("Old flood", new Date(System.currentTimeMillis() - 2 * 86400000L), "old")));
        Activity history = Robolectric.buildActivity(NotificationHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listView);
        // Without populating, the ListView has no child rows for getChildAt to return.
        shadowOf(list).populateItems();

        TextView date = (TextView) list.getChildAt(0).findViewById(R.id.timeView);
        Spanned spans = (Spanned) date.getText();
        CustomTypefaceSpan[] parts = spans.getSpans(0, spans.length(), CustomTypefaceSpan.class);
        // The first typeface span must end exactly at the '|' in the date text, so the part before
        // the bar and the part after it get different typefaces.
        assertEquals(date.getText().toString().indexOf('|'), spans.getSpanEnd(parts[0]));
        TextPaint bold = new TextPaint(), light = new TextPaint();
        parts[0].updateDrawState(bold);
        parts[1].updateDrawState(light);
        assertNotEquals(bold.getTypeface(), light.getTypeface());
        TextView recent = (TextView) list.getChildAt(0).findViewById(R.id.messageView);
        TextView old = (TextView) list.getChildAt(1).findViewById(R.id.messageView);
        assertFalse((recent.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(Color.LTGRAY, old.getCurrentTextColor());
        // The old report's row, recycled for the recent one, is plain again.
        TextView rebound = (TextView) list.getAdapter().getView(0, list.getChildAt(1), list).findViewById(R.id.messageView);
        assertFalse((rebound.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(recent.getCurrentTextColor(), rebound.getCurrentTextColor());

        list.getChildAt(0).findViewById(R.id.viewMapView).performClick();
        Intent viewMap = shadowOf(history).getNextStartedActivity();
        // The View map button must start FloodMapActivity_ with the report in its intent, and that
        // intent is fed straight into building the map screen.
        assertEquals(FloodMapActivity_.class.getName(), viewMap.getComponent().getClassName());
        FloodMapActivity map = Robolectric.buildActivity(FloodMapActivity_.class, viewMap).setup().get();
        // A one-element array, because the lambda below cannot assign a local variable.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentByTag("currentfrag")).getMapAsync(m -> googleMap[0] = m);
        // The camera moves asynchronously, so the test waits until the map exists and its target
        // equals the report's point.
        waitFor(() -> googleMap[0] != null && googleMap[0].getCameraPosition().target.equals(new LatLng(35.5, -114.5)));
    }

    @Test
    public void drivingWarningFlagIsKept() {
        // A fresh app starts with the flag false, and one set call is enough for later reads to
        // see true.
        assertFalse(NotificationPreferences.hasViewedDrivingWarning(RuntimeEnvironment.getApplication()));
        NotificationPreferences.setHasViewedDrivingWarning(RuntimeEnvironment.getApplication(), true);
        assertTrue(NotificationPreferences.hasViewedDrivingWarning(RuntimeEnvironment.getApplication()));
    }
}
