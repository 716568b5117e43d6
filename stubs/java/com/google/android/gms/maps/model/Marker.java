/*
 * Stand-in for Google Play services' maps Marker (Play services and its map renderer can't run
 * here): a marker on a GoogleMap stand-in, remembering everything set on it.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    private final String title;

    private final String snippet;

    private final float anchorU;

    private final float anchorV;

    private BitmapDescriptor icon;

    private float zIndex;

    private boolean visible = true;

    private Object tag;

    /**
     * Used by GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Not in the real API: the icon last set, for tests.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Not in the real API: the anchor's horizontal fraction, for tests.
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * Not in the real API: the anchor's vertical fraction, for tests.
     */
    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + ", visible=" + visible + ", tag=" + tag + "}";
    }
}
