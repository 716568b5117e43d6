/*
 * Stand-in for Google Play services' GoogleMap (Play services and its map renderer can't run
 * here): draws nothing, but keeps its markers, camera position, settings and listeners.
 *
 * The camera starts at (0, 0), zoom 2. moveCamera and animateCamera apply the update at once and
 * fire no listener. Nothing fires the listeners by itself; tests do, through the methods marked
 * "Test hook" (not in the real API): performMarkerClick, performMapClick, performCameraIdle, and
 * read the markers through getMarkers.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * @return true when the click was handled; false lets the map centre on the marker
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final List<Marker> markers = new ArrayList<>();

    private final UiSettings uiSettings = new UiSettings();

    private View view;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0f, 0f);

    private boolean myLocationEnabled;

    private OnMarkerClickListener onMarkerClickListener;

    private OnMapClickListener onMapClickListener;

    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    /** The view whose size the camera and projection use. */
    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, width(), height(), density());
    }

    /** Like moveCamera: the camera is at its new position when this returns. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, width(), height(), density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /**
     * Test hook: the markers added so far, in order.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Test hook: a tap on the marker. When no listener handles it (none set, or it returns false)
     * the camera centres on the marker, as the real map does.
     *
     * @return what the listener returned, false without a listener
     */
    public boolean performMarkerClick(Marker marker) {
        boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!handled) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return handled;
    }

    /**
     * Test hook: a tap on the map away from markers.
     */
    public void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /**
     * Test hook: the camera has stopped moving.
     */
    public void performCameraIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private int width() {
        return view == null ? 0 : view.getWidth();
    }

    private int height() {
        return view == null ? 0 : view.getHeight();
    }

    private float density() {
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }
}
