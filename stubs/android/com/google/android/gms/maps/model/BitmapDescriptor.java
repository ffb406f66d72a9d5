// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// an icon, kept as what it was made from (a resource id, a bitmap, a file path or a default-marker hue).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final String path;
    private final Float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, String path, Float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.path = path;
        this.hue = hue;
    }

    /** 0 unless made by fromResource. */
    public int getResourceId() { return resourceId; }
    /** null unless made by fromBitmap. */
    public Bitmap getBitmap() { return bitmap; }
    /** null unless made by fromPath. */
    public String getPath() { return path; }
    /** null unless made by defaultMarker. */
    public Float getHue() { return hue; }
}
