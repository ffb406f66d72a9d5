/*
 * Checks helper rules that need no backend: state names turning into abbreviations, weather
 * summaries mapping to drawable names, the server setting rewriting URLs, parsing of flood-report
 * responses, and string edits on KML text.
 */
package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvelor.location.State;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.util.KMLUtils;
import com.galvelor.weather.WeatherUtil;
import com.galvelor.webservices.GetFloodReportsTask;
import com.galvelor.webservices.Util;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void stateNamesBecomeAbbreviationsOtherTextStays() {
        assertEquals("NV", State.abbrValueOfState("Nevada"));
        assertEquals("DC", State.abbrValueOfState("DISTRICT OF COLUMBIA"));
        // Text that is already an abbreviation passes through unchanged, as does a region outside
        // the state list.
        assertEquals("NV", State.abbrValueOfState("NV"));
        assertEquals("Ontario", State.abbrValueOfState("Ontario"));
    }

    @Test
    public void everyWeatherSummaryHasADrawable() {
        // null and "" are included, so the lookup must return an existing drawable name even when
        // there is no summary.
        String[] summaries = { null, "", "Sunny", "Mostly Clear", "Partly Cloudy", "Cloudy", "Chance Rain Showers",
                "Slight Chance Thunderstorms", "Snow Likely", "Patchy Fog", "Hot" };
        for (String summary : summaries) {
            String name = WeatherUtil.getConditionImageFile(summary);
            // getIdentifier returns 0 for a missing resource, so each summary must map to a
            // drawable that exists in the app.
            assertNotEquals(summary, 0, RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(name, "drawable", "com.galvelor"));
        }
        // A summary that names both showers and thunderstorms maps to the storm image.
        assertEquals("wx_tstorms", WeatherUtil.getConditionImageFile("Chance Showers And Thunderstorms"));
        assertEquals("wx_partlycloudy", WeatherUtil.getConditionImageFile("Partly Sunny"));
    }

    @Test
    public void settingRewritesHostKeepingPathAndQuery() {
        String url = "https://radar.weather.gov/data/radar/poly.kml?v=12";
        System.clearProperty(Util.SERVER_PROPERTY);
        // With the property cleared the URL comes back unchanged.
        assertEquals(url, Util.serverURL(url));
        System.setProperty(Util.SERVER_PROPERTY, "http://127.0.0.1:8080");
        try {
            // Only the scheme, host and port are replaced; the path "/data/radar/poly.kml" and the
            // query "?v=12" are kept.
            assertEquals("http://127.0.0.1:8080/data/radar/poly.kml?v=12", Util.serverURL(url));
            assertEquals("http://127.0.0.1:8080/parse/", Util.serverURL("https://backend.example/parse/"));
        } finally {
            System.clearProperty(Util.SERVER_PROPERTY);
        }
    }

    @Test
    public void floodReportsParse() {
        GetFloodReportsTask task = new GetFloodReportsTask(null);
        // 204 yields an empty list, while a 404 with an error body yields null, so callers can
        // tell no reports apart from failure.
        assertTrue(task.parseResponse(204, "").isEmpty());
        assertNull(task.parseResponse(404, "{\"code\":101,\"error\":\"x\"}"));
        ArrayList<FloodData> floods = task.parseResponse(200, "[{\"objectId\":\"a\",\"createdAt\":\"2026-01-02T03:04:05.678Z\","
                + "\"approved\":true,\"geoPoint\":{\"latitude\":1.5,\"longitude\":2.5},"
                + "\"media\":[{\"type\":\"video/mp4\",\"file\":{\"url\":\"http://h/f.mp4\"}},"
                + "{\"type\":\"image/png\",\"file\":{\"url\":\"http://h/f.png\"},\"thumbnail\":{\"url\":\"http://h/t.png\"}}]}]");
        FloodData flood = floods.get(0);
        assertEquals("a", flood.getId());
        // The createdAt string, milliseconds and UTC 'Z' included, must parse to exactly this
        // epoch-millisecond value.
        assertEquals(1767323045678L, flood.getDate().getTime());
        assertTrue(flood.isApproved());
        assertEquals("1.5, 2.5", flood.getLocation());
        // A video entry has no thumbnail, so its own file URL is used; the image entry uses its
        // thumbnail URL.
        assertEquals("http://h/f.mp4", flood.getMedia().get(0).getThumb());
        assertEquals("http://h/t.png", flood.getMedia().get(1).getThumb());
    }

    @Test
    public void kmlTagsAreRemovedAndPreTextWrapped() {
        // The IconStyle element and all it contains are removed.
        assertEquals("<a></a>", KMLUtils.removeAllTags("IconStyle", "<a><IconStyle><b/></IconStyle></a>"));
        // An opening tag with no closing tag is left as it is.
        assertEquals("<x><IconStyle>", KMLUtils.removeAllTags("IconStyle", "<x><IconStyle>"));
        // The pre element is wrapped in CDATA, so the bare "<" inside it no longer breaks XML
        // parsing.
        assertEquals("<d><![CDATA[<pre>a<b</pre>]]></d>", KMLUtils.wrapCDATA("pre", "<d><pre>a<b</pre></d>"));
    }
}
