/*
 * Tests the two info menus: each button must start the expected page activity, and that page's
 * WebView must load the expected URL. For asset URLs the test also opens the asset and checks it
 * is not empty, so a missing or empty HTML file fails.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galvelor.beprep.BePrepFloodFactsActivity;
import com.galvelor.beprep.BePrepSafetyTipsActivity;
import com.galvelor.getins.GetInsFindAgentActivity;
import com.galvelor.getins.GetInsWhyActivity;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /** Opens the menu, clicks the button, opens the page it started and returns the page's URL. */
    private static String openPage(Class<? extends Activity> menu, int buttonId, Class<?> expected) throws Exception {
        // Each call builds a new menu activity, so the started intent belongs only to this click.
        Activity menuActivity = Robolectric.buildActivity(menu).setup().get();
        menuActivity.findViewById(buttonId).performClick();
        Intent started = shadowOf(menuActivity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity page = Robolectric.buildActivity((Class<? extends Activity>) expected, started).setup().get();
        // A fragment's root view takes the id of its <fragment> tag.
        int webViewId = page instanceof GetInsFindAgentActivity ? R.id.webview : R.id.frag_info;
        // The URL comes from the WebView shadow, not from the page's content.
        String url = shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
        // Only asset URLs are checked for content; other URLs are returned as they are.
        if (url.startsWith("file:///android_asset/")) {
            try (InputStream asset = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
                // available() above zero shows the asset has bytes.
                assertTrue(asset.available() > 0);
            }
        }
        return url;
    }

    @Test
    public void bePreparedOpensFloodFactsAndSafetyTips() throws Exception {
        assertEquals("file:///android_asset/info/floodfacts.html",
                openPage(BePreparedActivity.class, R.id.imgbtn_twoitem_top, BePrepFloodFactsActivity.class));
        assertEquals("file:///android_asset/info/safetytips.html",
                openPage(BePreparedActivity.class, R.id.imgbtn_twoitem_bottom, BePrepSafetyTipsActivity.class));
    }

    @Test
    public void getInsuredOpensWhyInsuranceAndFindAnAgent() throws Exception {
        assertEquals("file:///android_asset/info/whyins.html",
                openPage(GetInsuredActivity.class, R.id.imgbtn_twoitem_top, GetInsWhyActivity.class));
        // The find-agent page loads a remote URL, so only its ending is checked.
        assertTrue(openPage(GetInsuredActivity.class, R.id.imgbtn_twoitem_bottom, GetInsFindAgentActivity.class)
                .endsWith("agent_locator.jsp"));
    }
}
