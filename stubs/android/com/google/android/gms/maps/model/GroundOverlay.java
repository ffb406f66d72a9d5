// Stand-in for Google Play services maps, which needs the Play services app and is not served here:
// a ground overlay on the in-memory map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner; // the map's live overlay list
    private boolean visible;

    /** Made by GoogleMap.addGroundOverlay. */
    public GroundOverlay(List<GroundOverlay> owner, GroundOverlayOptions options) {
        this.owner = owner;
        visible = options.isVisible();
    }

    public void remove() { owner.remove(this); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
