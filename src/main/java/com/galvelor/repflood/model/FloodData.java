/*
 * Holds one flood report: an id, a message, a date, a coordinate pair, its media entries, an
 * approval flag, two drawables and a display location. getPosition returns the coordinates as a
 * LatLng, so a report can be placed by the maps clustering library. getLocation falls back to a
 * "lat, lon" string when no location text was set. The shared FOOTER instance is compared by
 * identity in the adapters to mark a row that holds no report.
 */
package com.galvelor.repflood.model;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Date;

public class FloodData implements ClusterItem {

    /**
     * Sentinel with an empty id. The adapters test for it with == and not by content, so a
     * separate FloodData with an empty id is not treated as the footer.
     */
    public static final FloodData FOOTER = new FloodData("");

    private String id;

    private String msg;
    private Date date;
    private double lon;
    private double lat;

    private ArrayList<ReportFloodMedia> media;

    private boolean approved;

    private Drawable reqImg;
    private Drawable optImg;

    private String location;

    public FloodData(String id) {
        super();
        this.id = id;
        // Starts with room for two entries, but the list still grows if more media are added.
        media = new ArrayList<ReportFloodMedia>(2);
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLocation() {

        // The derived text is stored on first use: lat 29.7 and lon -95.3 give "29.7, -95.3".
        // Later setLatitude or setLongitude calls do not change it, but setLocation(null) makes it
        // be derived again on the next call.
        if (location == null) {
            this.location = lat + ", " + lon;
        }

        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Drawable getReqImg() {
        return reqImg;
    }

    public void setReqImg(Drawable reqImg) {
        this.reqImg = reqImg;
    }

    public Drawable getOptImg() {
        return optImg;
    }

    public void setOptImg(Drawable optImg) {
        this.optImg = optImg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    public void setLongitude(double lon) {
        this.lon = lon;
    }

    public double getLongitude() {
        return lon;
    }

    public void setLatitude(double lat) {
        this.lat = lat;
    }

    public double getLatitude() {
        return lat;
    }

    public void addMedia(ReportFloodMedia m) {
        this.media.add(m);
    }

    public ArrayList<ReportFloodMedia> getMedia() {
        return media;
    }

    public String toString() {
        String ret = "";

        ret += "id: " + id;
        ret += " date: " + date;
        ret += " msg: " + ((msg == null) ? "no msg" : msg);
        ret += " lat: " + lat;
        ret += " lon: " + lon;
        // Appends one " media: type@url" part for each entry, in list order.
        for (ReportFloodMedia m : media) {
            ret += " media: " + m.getType() + "@" + m.getUrl();
        }

        return ret;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isApproved() {
        return approved;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the current lat and lon on every call.
        return new LatLng(lat, lon);
    }
}
