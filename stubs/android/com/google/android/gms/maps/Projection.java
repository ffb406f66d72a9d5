// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// the visible region of a 1080x1920 px viewport in Web Mercator, fixed when the projection is taken.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final int VIEW_WIDTH = 1080, VIEW_HEIGHT = 1920;
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera) {
        double world = 256 * Math.pow(2, camera.zoom); // world width (and height) in px
        double halfLng = VIEW_WIDTH / 2.0 / world * 360;
        double west = -180, east = 180;
        if (2 * halfLng < 360) {
            west = wrap(camera.target.longitude - halfLng);
            east = wrap(camera.target.longitude + halfLng);
        }
        double y = world * (0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2)) / (2 * Math.PI));
        y = Math.max(0, Math.min(world, y));
        double top = Math.max(0, y - VIEW_HEIGHT / 2.0), bottom = Math.min(world, y + VIEW_HEIGHT / 2.0);
        visibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(toLat(bottom, world), west), new LatLng(toLat(top, world), east)));
    }

    private static double wrap(double lng) {
        return lng < -180 ? lng + 360 : lng > 180 ? lng - 360 : lng;
    }

    private static double toLat(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
