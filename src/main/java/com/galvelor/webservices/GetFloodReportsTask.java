/*
 * Requests a page of flood reports from the floods endpoint and turns the JSON answer into
 * FloodData objects. doInBackground builds the query from hours, page size and page index, and
 * sends it with the Parse application id header. parseResponse then reads each report: objectId
 * and createdAt are required, while message, approval, location, coordinates and media are
 * optional. Each media entry becomes a ReportFloodMedia carrying its type, its file URL and a
 * thumbnail URL.
 */
package com.galvelor.webservices;

import com.galvelor.GalveLorApplication;
import com.galvelor.repflood.model.FloodData;
import com.galvelor.repflood.model.ReportFloodMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fetches one page of flood reports, newest first. An empty body (204, past the last page) gives
 * an empty list; a body that is not a JSON array gives null, which RESTTask reports as an error.
 */
public class GetFloodReportsTask extends RESTTask<ArrayList<FloodData>> {

    private static final String FLOODS_URL = "https://backend.example/parse/floods";

    private int hours, pageSize, pageIndex;

    /**
     * The reports of the last 24 hours.
     */
    public GetFloodReportsTask(RESTCallback<ArrayList<FloodData>> cb) {
        // 24 hours, 100 reports, first page.
        this(cb, 24, 100, 1);
    }

    /**
     * Page pageIndex (from 1) of pageSize reports from the last hours hours; 0 hours means no
     * bound.
     */
    public GetFloodReportsTask(RESTCallback<ArrayList<FloodData>> cb, int hours, int pageSize, int pageIndex) {
        super(cb);
        this.hours = hours;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    protected RESTResponse<ArrayList<FloodData>> doInBackground(Void... params) {
        Map<String, String> headers = new HashMap<String, String>();
        // Reads the id stored by GalveLorApplication.onCreate, so the application must have been
        // created before this runs.
        headers.put("X-Parse-Application-Id", GalveLorApplication.getParseApplicationId());
        // The defaults give FLOODS_URL followed by "?hours=24&limit=100&page=1".
        String url = FLOODS_URL + "?hours=" + hours + "&limit=" + pageSize + "&page=" + pageIndex;
        return doRequest(new RESTRequest(url, "GET", headers));
    }

    @Override
    public ArrayList<FloodData> parseResponse(int code, String resp) {
        // A null body yields null, the error case, while a blank body below is a valid empty page.
        if (resp == null) {
            return null;
        }
        ArrayList<FloodData> floods = new ArrayList<FloodData>();
        if (resp.trim().length() == 0) {
            return floods;
        }
        try {
            // Built on each call because SimpleDateFormat keeps state between parses. Times are
            // read as UTC whatever the device's zone.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Throws JSONException, and so gives null, when the body is a JSON object rather than
            // an array.
            JSONArray reports = new JSONArray(resp);
            for (int i = 0; i < reports.length(); i++) {
                JSONObject report = reports.getJSONObject(i);
                // A report missing objectId or createdAt makes the whole page null, not just that
                // report.
                FloodData flood = new FloodData(report.getString("objectId"));
                flood.setDate(isoFormat.parse(report.getString("createdAt")));
                flood.setMessage(report.optString("message", null));
                flood.setApproved(report.optBoolean("approved", false));
                flood.setLocation(report.optString("location", null));
                // Coordinates are set only when geoPoint is present; a geoPoint lacking latitude
                // or longitude fails the whole page.
                JSONObject geoPoint = report.optJSONObject("geoPoint");
                if (geoPoint != null) {
                    flood.setLatitude(geoPoint.getDouble("latitude"));
                    flood.setLongitude(geoPoint.getDouble("longitude"));
                }
                JSONArray media = report.optJSONArray("media");
                // The null check sits in the loop condition, so a report without media runs the
                // loop zero times.
                for (int m = 0; media != null && m < media.length(); m++) {
                    JSONObject item = media.getJSONObject(m);
                    String url = fileURL(item.optJSONObject("file"));
                    // Media without a thumbnail of its own shows the full file.
                    String thumb = fileURL(item.optJSONObject("thumbnail"));
                    flood.addMedia(new ReportFloodMedia(item.optString("type", null), url, thumb == null ? url : thumb));
                }
                floods.add(flood);
            }
        } catch (JSONException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
        return floods;
    }

    private static String fileURL(JSONObject file) {
        // A missing file object and a missing url field both give null; for the thumbnail, null
        // triggers the fallback to the full file.
        return file == null ? null : file.optString("url", null);
    }
}
