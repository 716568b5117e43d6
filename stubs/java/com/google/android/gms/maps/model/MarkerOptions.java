/*
 * Stand-in for Google Play services' maps MarkerOptions (Play services and its map renderer can't
 * run here): what GoogleMap.addMarker makes a Marker from. Defaults: anchor (0.5, 1), z-index 0,
 * visible.
 */
package com.google.android.gms.maps.model;

/**
 * The real MarkerOptions also takes alpha, rotation, flat, draggable and visible; this stub keeps
 * only position, title, snippet, icon, anchor and z-index.
 */
public final class MarkerOptions {

    private LatLng position;

    private String title;

    private String snippet;

    private BitmapDescriptor icon;

    private float anchorU = 0.5f;

    private float anchorV = 1f;

    private float zIndex;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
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

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }
}
