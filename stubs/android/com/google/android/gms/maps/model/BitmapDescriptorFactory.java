// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// makes icons that remember their source.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId, null, null, null); }
    public static BitmapDescriptor fromBitmap(Bitmap image) { return new BitmapDescriptor(0, image, null, null); }
    public static BitmapDescriptor fromPath(String absolutePath) { return new BitmapDescriptor(0, null, absolutePath, null); }
    /** The default (red) pin: hue 0. */
    public static BitmapDescriptor defaultMarker() { return defaultMarker(0f); }
    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(0, null, null, hue); }
}
