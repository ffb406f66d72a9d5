// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// told when the in-memory map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
