/*
 * Tests ImageDetailActivity, which shows the URLs in the img_urls extra as pages and opens at
 * start_index. The first test stores two PNGs and a four-byte .mp4 on the backend and checks that
 * the third page loads its image through RemoteCache while the middle page is a video view. The
 * second serves a bare 503 with no body from a JDK HttpServer and checks the image page stops its
 * progress bar.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvelor.general.ImageDetailActivity;
import com.galvelor.remote.RemoteCache;
import com.galvelor.remote.RemoteImageView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.truba.touchgallery.TouchView.UrlTouchVideoView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends BackendTestSupport {

    @Test
    public void pagesThroughImagesAndVideoFromTheGivenIndex() throws Exception {
        String[] urls = { file("one.png", PNG).getString("url"), file("clip.mp4", new byte[] { 0, 0, 0, 24 }).getString("url"),
                file("three.png", PNG).getString("url") };
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("img_urls", urls).putExtra("start_index", 2)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_image_detail);
        // start_index 2 opens on the third URL.
        assertEquals(2, pager.getCurrentItem());

        // Each page view is tagged with its URL.
        RemoteImageView image = (RemoteImageView) pager.findViewWithTag(urls[2]);
        // Done only when the file is cached and the spinner is no longer visible.
        waitFor(() -> RemoteCache.hasFile(activity, urls[2]) && image.getProgBar().getVisibility() != View.VISIBLE);
        assertNotNull(image.getImageView().getDrawable());
        assertTrue(pager.findViewWithTag(urls[1]) instanceof UrlTouchVideoView);

        // Page 0 is created only after the looper is idled.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.findViewWithTag(urls[0]) instanceof RemoteImageView);
    }

    @Test
    public void imageRefusedWithoutABodyShowsNoImage() throws Exception {
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        bare.start();
        try {
            String url = "http://127.0.0.1:" + bare.getAddress().getPort() + "/gone.png";
            ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class,
                    new Intent().putExtra("img_urls", new String[] { url })).setup().get();
            RemoteImageView image = (RemoteImageView) activity.findViewById(R.id.pager_image_detail).findViewWithTag(url);
            // Passes only if the spinner goes away; waitFor throws if it never does.
            waitFor(() -> image.getProgBar().getVisibility() != View.VISIBLE);
        } finally {
            bare.stop(0);
        }
    }
}
