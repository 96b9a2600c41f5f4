// Stand-in for AMap's marker options (see MapView): kept as given.
package com.amap.api.maps.model;

public class MarkerOptions {
    /**
     * Only position, visibility and icon are kept; AMap's MarkerOptions also takes a title, a
     * snippet and an anchor.
     */
    private LatLng position;
    private boolean visible = true;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
