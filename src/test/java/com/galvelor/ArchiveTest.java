/*
 * Runs the flood archive screen under Robolectric against reports seeded through
 * BackendTestSupport. The seed holds 102 reports, 101 of them approved. The main test checks
 * several steps in turn: that the first load ends in the footer row, that thumbnails download into
 * the cache, that scrolling loads later pages until the list ends, and that list and grid clicks
 * open the gallery at the right photo. A second test checks the error dialog when the backend is
 * down.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.galvelor.general.ImageDetailActivity;
import com.galvelor.remote.RemoteCache;
import com.galvelor.remote.RemoteImageView;
import com.galvelor.repflood.ReportFloodViewArchActivity;
import com.galvelor.repflood.model.FloodData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends BackendTestSupport {

    @BeforeClass
    public static void seed() throws Exception {
        // Newest first: r1, then a report with two photos, then r3..r101; one unapproved among them.
        flood("r1", true, 1, 36.1, -115.1, "r1.png");
        // Its two photos push each later report's first photo one place past its row index in the
        // flattened URL list.
        flood("two", true, 2, 36.1, -115.1, "two-a.png", "two-b.png");
        for (int i = 3; i <= 101; i++) {
            flood("r" + i, true, i, 36.1, -115.1, "r" + i + ".png");
        }
        // Unapproved; the row counts below only add up if it is left out of the list.
        flood("hidden", false, 50, 36.1, -115.1, "hidden.png");
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount();
    }

    /** Scrolls to the last row, as a user reaching the end does. */
    private static void scrollToEnd(AbsListView view) {
        // Selecting the last row and then running a measure and layout pass at a fixed 480x800
        // lays out the rows, so the list reports its new position to the scroll listener, which
        // asks for the next page.
        view.setSelection(view.getAdapter().getCount() - 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void pagesThroughApprovedReportsInListAndGrid() throws Exception {
        ReportFloodViewArchActivity activity = Robolectric.buildActivity(ReportFloodViewArchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // r1, "two" and r3 to r99 make 99 approved reports, plus the footer row, for 100 rows.
        waitFor(() -> list.getAdapter() != null && rows(list) == 100);
        assertTrue(((FloodData) list.getAdapter().getItem(99)) == FloodData.FOOTER);

        // The first rows' thumbnails are downloaded into the cache and shown.
        shadowOf(list).populateItems();
        RemoteImageView thumb = (RemoteImageView) list.getChildAt(0).findViewById(R.id.imgbtn_listitem_report_viewarch);
        // Waits until the file is in the cache and the progress bar has been hidden, meaning the
        // image was applied.
        waitFor(() -> RemoteCache.hasFile(activity, thumb.getImageURL()) && thumb.getProgBar().getVisibility() != View.VISIBLE);
        assertNotNull(thumb.getImageView().getDrawable());

        // The end of the list asks for page 2 (r100, r101), then page 3 is past the end: no footer.
        scrollToEnd(list);
        // Page 2 adds r100 and r101 ahead of the footer: 101 reports plus the footer make 102
        // rows.
        waitFor(() -> rows(list) == 102);
        scrollToEnd(list);
        // The empty page 3 removes the footer, leaving the 101 approved reports.
        waitFor(() -> rows(list) == 101);
        assertEquals("r101 St, Las Vegas, NV", ((FloodData) list.getAdapter().getItem(100)).getLocation());

        // A row opens the gallery at its report's first photo.
        shadowOf(list).performItemClick(2);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), gallery.getComponent().getClassName());
        // Row 2 is r3. Its photo follows r1.png at index 0 and the two photos of "two" at 1 and 2,
        // so it sits at index 3.
        assertEquals(3, gallery.getIntExtra("start_index", -1));
        assertTrue(gallery.getStringArrayExtra("img_urls")[3].endsWith("-r3.png"));

        // On this screen the title-bar button switches the archive to its grid, which holds the
        // same 101 reports without a footer.
        activity.findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.grid_repflood_viewarch);
        assertEquals(101, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(3);
        gallery = shadowOf(activity).getNextStartedActivity();
        // Grid cell 3 is r4, whose photo follows r3's at index 3, so it sits at index 4.
        assertEquals(4, gallery.getIntExtra("start_index", -1));
        assertTrue(gallery.getStringArrayExtra("img_urls")[4].endsWith("-r4.png"));
    }

    @Test
    public void backendErrorShowsTheDataErrorDialog() throws Exception {
        assertBackendDownShowsDataError(ReportFloodViewArchActivity.class);
    }
}
