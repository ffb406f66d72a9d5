// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// a polygon on the in-memory map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> owner; // the map's live polygon list
    private final List<LatLng> points;
    private boolean visible;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(List<Polygon> owner, PolygonOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
        visible = options.isVisible();
    }

    public void remove() { owner.remove(this); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
}
