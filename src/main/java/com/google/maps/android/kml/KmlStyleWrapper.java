/*
 * Wraps a KmlStyle so callers can read its polyline options through this class.
 */
package com.google.maps.android.kml;

import com.google.android.gms.maps.model.PolylineOptions;

public class KmlStyleWrapper {
    KmlStyle style;

    public static KmlStyleWrapper from(KmlStyle style) {
        return new KmlStyleWrapper(style);
    }

    public KmlStyleWrapper(KmlStyle style){
        this.style=style;
    }

    /**
     * Delegates on every call to the stored style, so a null style fails here rather than at
     * construction.
     */
    public PolylineOptions getPolylineOptions() {
        return style.getPolylineOptions();
    }
}
