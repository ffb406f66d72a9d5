// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// supplies tile images.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
