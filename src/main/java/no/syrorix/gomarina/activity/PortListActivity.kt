/*
 * Shows ports as map markers and as a searchable list, and returns the port the user picks to the
 * calling activity. onResume loads the ports from the app root. onMapReady then adds a pin and a
 * text label per port, fits the camera to all ports and asks for the location permission. The pins
 * are kept in markerIconHash and the labels in markerLabelHash, both keyed by portId, and each
 * pin's tag is a MarkerState whose highlighted and selected flags choose its icon. Search updates
 * the list and the highlights through bindSearch. Selecting a pin fills and expands the info
 * sheet, and picking a port there or from the list ends the activity with RESULT_OK and
 * EXTRA_PORT.
 */
package no.syrorix.gomarina.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import no.syrorix.android.architectureutils.util.Keyboard
import no.syrorix.gomarina.R
import no.syrorix.gomarina.adapter.DividerItemDecorationWithoutLastDivider
import no.syrorix.gomarina.adapter.PortListAdapter
import no.syrorix.gomarina.adapter.PortListDialogAdapter
import no.syrorix.gomarina.api.API
import no.syrorix.gomarina.exception.RootNotLoadedException
import no.syrorix.gomarina.model.MarkerState
import no.syrorix.gomarina.model.Port
import no.syrorix.gomarina.utility.BottomSheetBehaviorWithDisabledState
import no.syrorix.gomarina.utility.GeoUtils
import no.syrorix.gomarina.view.MapMarkerView
import no.syrorix.gomarina.view.MapMarkerView_
import no.syrorix.gomarina.view.PortMapInfoWindow
import no.syrorix.gomarina.view.SearchView
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.FragmentById
import org.androidannotations.annotations.ViewById

/**
 * The location calls are reached only through onLocationPermissionGranted, which runs only after
 * getLocationPermission finds the permission granted or the request result grants it.
 */
@SuppressLint("MissingPermission")
open class PortListActivity : AppActivity(), OnMapReadyCallback, SearchView.SearchListener, GoogleMap.OnMarkerClickListener {

    @ViewById
    lateinit var toolbar: Toolbar

    @ViewById
    lateinit var mapContainer: ViewGroup

    @FragmentById
    lateinit var mapFragment: SupportMapFragment

    @ViewById
    lateinit var bottomSheet: PortMapInfoWindow
    /**
     * Tracks the info sheet; its EXPANDED and HIDDEN states drive camera panning, deselection and
     * the enabling of the search sheet in infoSheetListener.
     */
    private lateinit var infoSheetBehaviour: BottomSheetBehavior<PortMapInfoWindow>

    @ViewById
    lateinit var searchSheet: ViewGroup

    @ViewById
    lateinit var searchView: SearchView
    /**
     * init casts the behaviour found on searchSheet to this type, so the layout must attach a
     * BottomSheetBehaviorWithDisabledState or init throws ClassCastException.
     */
    internal lateinit var searchSheetBehavior: BottomSheetBehaviorWithDisabledState<View>

    @ViewById
    lateinit var list: RecyclerView

    @Bean
    lateinit var portAdapter: PortListAdapter

    @Bean
    lateinit var portListDialogAdapter: PortListDialogAdapter

    lateinit var api: API

    /**
     * Stays null until onMapReady, and every use goes through map?, so map work asked for before
     * then is skipped.
     */
    private var map: GoogleMap? = null
    private val DEFAULT_ZOOM_LEVEL = 8F
    /**
     * Labels show only when zoom is strictly above 9; at zoom 9.0 they are hidden and at 9.5 they
     * are shown.
     */
    private val LABELS_VISIBILITY_ZOOM_THRESHOLD = 9
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * reply.
     */
    private var PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0

    private var userLocation: LatLng? = null
    /**
     * Empty until onResume reads the app root, and left empty when the root is not loaded.
     */
    private var ports: List<Port> = ArrayList()

    /**
     * One view is reused for every label bitmap, so it is rebound to each port before it is
     * measured and drawn.
     */
    private lateinit var markerView: MapMarkerView
    /**
     * Four icons are built once in onCreate, and getMarkerIcon picks one of them from the
     * highlighted and selected flags.
     */
    private lateinit var markerHighlighted: BitmapDescriptor
    private lateinit var markerHighlightedLarge: BitmapDescriptor
    private lateinit var markerDefault: BitmapDescriptor
    private lateinit var markerDefaultLarge: BitmapDescriptor
    private var mapMarkerWidthSpec: Int = 0
    private var mapMarkerHeightSpec: Int = 0
    private var scrollToMarker = false
    /**
     * Holds the query lowercased and trimmed; empty means no filter and no highlights.
     */
    private var searchQuery = ""
    /**
     * At most one pin is selected, and its MarkerState has selected set to true.
     */
    private var selectedMarker: Marker? = null
    /**
     * Set only by the my-location button, so the location-off dialog shows only after an explicit
     * request, and zoomToUser clears it after showing the dialog once.
     */
    private var notifyIfLocationTurnedOff = false
    /**
     * Maps portId to the pin marker; bindSearch, the camera idle listener, marker clicks and list
     * clicks all walk this map.
     */
    internal var markerIconHash = HashMap<Int, Marker>()
    private var markerLabelHash = HashMap<Int, Marker>()
    /**
     * Rising counter; each increment puts the next marker above all earlier ones. With three ports
     * added it is 4, and a later selection sets the chosen pin to 5.
     */
    private var zIndex = 1f

    /**
     * The icons are built here, before the annotated views are injected, so they are ready when
     * the map calls back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BitmapDescriptorFactory needs the Maps SDK initialised, so this call has to come before
        // the icons are built below.
        MapsInitializer.initialize(applicationContext)
        markerView = MapMarkerView_.build(baseContext)
        markerHighlighted = BitmapDescriptorFactory.fromBitmap(R.drawable.ic_map_marker_highlighted.toBitmap(this))
        markerHighlightedLarge = BitmapDescriptorFactory.fromBitmap(R.drawable.ic_map_marker_highlighted_large.toBitmap(this))
        markerDefault = BitmapDescriptorFactory.fromBitmap(R.drawable.ic_map_marker_default.toBitmap(this))
        markerDefaultLarge = BitmapDescriptorFactory.fromBitmap(R.drawable.ic_map_marker_default_large.toBitmap(this))
    }

    /**
     * Runs after view injection, so the sheets, search view and list used here already exist.
     */
    @AfterViews
    protected fun init() {
        setSupportActionBar(toolbar)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        // Without Play Services the map is never requested, map stays null and no markers are
        // added, but the list and search still work.
        val googleAvailable = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

        if (googleAvailable) mapFragment.getMapAsync(this)

        infoSheetBehaviour = BottomSheetBehavior.from(bottomSheet)
        infoSheetBehaviour.setBottomSheetCallback(infoSheetListener)
        searchSheetBehavior = BottomSheetBehavior.from(searchSheet) as BottomSheetBehaviorWithDisabledState<View>
        searchSheetBehavior.setBottomSheetCallback(searchSheetListener)

        searchView.setListener(this)

        // A list click selects the port's pin when it has one; otherwise the port is returned at
        // once.
        portAdapter.setOnItemClickListener { _, _, listable ->
            var match = false

            // The loop does not stop on a match, but keys are unique, so at most one entry
            // matches.
            for ((key, value) in markerIconHash) {
                if (key == (listable as Port).portId) {
                    selectMarker(value)
                    searchSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    // Posted so the focus is cleared on a later pass of the UI queue, after the
                    // sheet state change.
                    searchView.post { searchView.clearFocus() }
                    match = true
                }
            }

            // Ports without a marker on the map are picked directly
            if (!match) onPortSelected(listable as Port)
        }

        list.run {
            layoutManager = LinearLayoutManager(this@PortListActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecorationWithoutLastDivider(this@PortListActivity, LinearLayoutManager.VERTICAL))
            adapter = portAdapter
        }
    }

    /**
     * Ports are reloaded on every resume, but the adapter is filled only while it is empty, so
     * resuming does not add rows twice.
     */
    override fun onResume() {
        super.onResume()
        ports = try {
            app.getRoot()
                .ports
        } catch (e: RootNotLoadedException) { ArrayList() }

        if (portAdapter.itemCount == 0) portAdapter.addAll(ports)
    }

    /**
     * Rebuilds the pins and labels for every port on the current map and then applies the current
     * search to them.
     */
    private fun addMarkers() {

        map?.run {

            // A new set of pins is being added, so the old selection is dropped and the info sheet
            // hidden.
            selectedMarker = null
            infoSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN

            for (port in ports) {

                // labelVisible starts from the current zoom and is updated by the camera idle
                // listener.
                val markerState = MarkerState(port = port, labelVisible = cameraPosition.zoom > LABELS_VISIBILITY_ZOOM_THRESHOLD)

                // A port whose marker cannot be built is logged and skipped, so the others still
                // appear.
                try {
                    val labelIcon = getMarkerLabelIcon(port)
                    val icon = getMarkerIcon(markerState)
                    zIndex++
                    val marker = addMarker(MarkerOptions()
                            .position(port.location)
                            .snippet(port.portId.toString())
                            .anchor(0.5f, 1.0f)
                            .icon(icon)
                            .title(port.name)
                            .zIndex(zIndex))

                    if (marker != null) {
                        // The label shares the pin's position and zIndex but is anchored at top
                        // centre, so it hangs below the pin; it has no tag, and onMarkerClick uses
                        // that to tell labels from pins.
                        val label = addMarker(MarkerOptions()
                                .position(port.location)
                                .anchor(0.5f, 0f)
                                .icon(labelIcon)
                                .zIndex(zIndex))

                        with(marker) {
                            // Other code casts this tag to MarkerState, so every pin stored in
                            // markerIconHash carries one.
                            tag = markerState
                            markerIconHash[port.portId] = marker
                            markerLabelHash[port.portId] = label
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        bindSearch()
    }

    /**
     * Filters the ports by name, refills the list, highlights matching pins and returns bounds for
     * the camera, or null when there is nothing to include. Matching is a substring test on the
     * trimmed, lowercased name: the query "haven" matches "Sjøhaven".
     */
    private fun bindSearch(): LatLngBounds? {
        val portPosBuilder = LatLngBounds.Builder()
        val foundPorts = ArrayList<Port>()

        for (port in ports)
            // Ports with a null name never match.
            if (searchQuery.isNotEmpty() && port.name?.trim()?.toLowerCase()?.contains(searchQuery) == true) foundPorts += port

        val foundIds = ArrayList<Int>()

        for (item in foundPorts) foundIds += item.portId

        portAdapter.clear()
        portAdapter.addAll(if (searchQuery.isEmpty()) ports else foundPorts)

        for (marker in markerIconHash) {

            val foundPort = marker.key in foundIds

            // With an empty query every pin is included, so the bounds cover all ports.
            if (foundPort || searchQuery.isEmpty()) portPosBuilder.include(marker.value.position)

            if (foundPort) {
                // Matches are lifted above the other pins.
                zIndex++
                marker.value.zIndex = zIndex
            }

            val tag = marker.value.tag as MarkerState

            // Pins are un-highlighted when they do not match, so an empty query clears every
            // highlight.
            tag.highlighted = foundPort
            marker.value.setIcon(getMarkerIcon(tag))
        }

        // With no points included, build throws IllegalStateException, for example when a query
        // matches nothing; null then tells onSearchExecuted not to move the camera.
        return try {
            portPosBuilder.build()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Back first collapses an expanded search sheet, then hides an expanded info sheet, and only
     * otherwise leaves the screen.
     */
    override fun onBackPressed() {
        when {
            searchSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                searchSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                searchView.post {
                    searchView.clearFocus()
                    // Re-applies the query, so the list and highlights match the collapsed state.
                    bindSearch()
                }
            }
            infoSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED -> infoSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
            else -> super.onBackPressed()
        }
    }

    @Click
    fun onCompassClick() {
        map?.run {
            animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                    .target(cameraPosition.target)
                    .zoom(cameraPosition.zoom)
                    .bearing(0f)
                    .tilt(0f)
                    .build()))
        }
    }

    @Click
    fun onMyLocationClick() {
        // Set before the permission check so that, if no location turns out to be available,
        // zoomToUser shows the settings dialog.
        notifyIfLocationTurnedOff = true
        getLocationPermission()
    }

    /**
     * Sets the listeners first, then stores the map; map must be set before addMarkers, which does
     * nothing while it is null.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.setOnMarkerClickListener(this)

        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false

        googleMap.setOnMapClickListener {
            infoSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // When the camera stops, each label is shown or hidden from the zoom, and each pin icon is
        // set again from its tag.
        googleMap.setOnCameraIdleListener {
            for (marker in markerIconHash) {
                val tag = marker.value.tag as MarkerState
                tag.labelVisible = googleMap.cameraPosition.zoom > LABELS_VISIBILITY_ZOOM_THRESHOLD
                marker.value.setIcon(getMarkerIcon(tag))
                markerLabelHash[marker.key]?.isVisible = tag.labelVisible
            }
        }

        map = googleMap

        addMarkers()
        zoomToBounds()
        getLocationPermission()
    }

    /**
     * Fits the camera to all ports with padding; ports whose location cannot be included are
     * skipped.
     */
    private fun zoomToBounds() {
        val builder = LatLngBounds.Builder()

        ports.forEach {
            try {
                builder.include(it.location)
            } catch (ignored: Exception) {
            }
        }

        // newLatLngBounds throws IllegalStateException when no points were included or the map is
        // not laid out yet; the camera then stays as it is.
        try {
            map?.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    builder.build(), resources.getDimensionPixelSize(R.dimen.map_bounds_padding)
            ))
        } catch (ignored: IllegalStateException) {
        }
    }

    private fun zoomToUser() {
        // Copied to a local so the null check holds for the call below.
        val userLocation = this.userLocation
        if (userLocation != null) {
            // Zooms to the threshold value 9 itself, where labels stay hidden, since they need
            // zoom above 9.
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    userLocation, LABELS_VISIBILITY_ZOOM_THRESHOLD.toFloat()
            ))
        } else {
            if (notifyIfLocationTurnedOff) {
                notifyIfLocationTurnedOff = false
                AlertDialog.Builder(this)
                        .setTitle(R.string.my_location)
                        .setMessage(R.string.position_disabled)
                        .setNeutralButton(R.string.settings_item_title) { dialog, _ ->
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.dialog_button_ok) { dialog, _ -> dialog.dismiss() }
                        .show()
            }
        }
    }

    /**
     * Asks for fine location if it is missing; otherwise goes straight on to enabling it.
     */
    private fun getLocationPermission() {
        when {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ->
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)
            else -> onLocationPermissionGranted()
        }
    }

    /**
     * Only one permission is requested, so only the first result is checked; a denial or an empty
     * result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGranted()
                }
            }
        }
    }

    private fun onLocationPermissionGranted() {
        map?.isMyLocationEnabled = true

        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        @Suppress("DEPRECATION")
        fusedLocationProviderClient.lastLocation?.addOnSuccessListener {
            userLocation = it?.run { LatLng(it.latitude, it.longitude) }
            zoomToUser()
        }
    }

    /**
     * Expanding the info sheet locks the search sheet and pans the map so the selected pin stays
     * visible; hiding it unlocks the search sheet and clears the selection.
     */
    private val infoSheetListener = object : BottomSheetBehavior.BottomSheetCallback() {

        // Reused buffers for getLocationOnScreen, which writes x into index 0 and y into index 1.
        val mapPos = intArrayOf(0, 0)
        val bottomSheetPos = intArrayOf(0, 0)

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {

                BottomSheetBehavior.STATE_EXPANDED -> {
                    scrollToMarker = false
                    searchSheetBehavior.setEnable(false)

                    val marker = selectedMarker

                    if (marker != null) {
                        val m = map
                        if (m != null) {
                            // The map area not covered by the sheet runs from the map's top-left
                            // to the point at the map width and the sheet's top edge, taken
                            // relative to the map.
                            val upperLeft = m.projection.fromScreenLocation(Point(0, 0))
                            mapContainer.getLocationOnScreen(mapPos)
                            bottomSheet.getLocationOnScreen(bottomSheetPos)

                            val lowerRight = m.projection.fromScreenLocation(Point(mapContainer.width, bottomSheetPos[1] - mapPos[1]))
                            // Negative, because the visible south edge lies below the latitude at
                            // the sheet's top edge. If the south edge is 59.0 and the sheet top is
                            // at 59.4, this is -0.4, so the camera centres 0.2 south of the pin
                            // and the pin shows 0.2 above the centre.
                            val latitudeDistanceBetweenZoomAndBottomSheet = m.projection.visibleRegion.latLngBounds.southwest.latitude - lowerRight.latitude

                            // Move the selected marker into the part of the map not covered by the sheet
                            if (!LatLngBounds.Builder().include(upperLeft).include(lowerRight).build().contains(marker.position)) {
                                m.animateCamera(CameraUpdateFactory.newLatLng(
                                        LatLng(marker.position.latitude + (latitudeDistanceBetweenZoomAndBottomSheet / 2), marker.position.longitude)))
                            }
                        }
                    }
                }
                // Marks the pin as no longer selected and gives it the normal-size icon again.
                BottomSheetBehavior.STATE_HIDDEN -> {
                    scrollToMarker = false
                    searchSheetBehavior.setEnable(true)
                    if (selectedMarker != null) {
                        val tag = selectedMarker?.tag as MarkerState

                        tag.selected = false
                        selectedMarker?.setIcon(getMarkerIcon(tag))
                    }
                    selectedMarker = null
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    private val searchSheetListener = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // A collapsed search sheet no longer needs input, so focus and the keyboard are
                // dropped once the state change has settled.
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    searchView.post {
                        searchView.clearFocus()
                        Keyboard.hide(this@PortListActivity)
                    }
                }
                else -> {
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Hands the port back to the caller under EXTRA_PORT and closes the screen.
     */
    internal fun onPortSelected(port: Port) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PORT, port))
        finish()
    }

    /**
     * Returns false for labels, which carry no tag, so the map handles those clicks itself;
     * returning true for pins stops the map's own camera move and info window.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (marker.getTag() == null) return false

        val markersAtSameLocation = ArrayList<Marker>()

        for (item in markerIconHash.entries) {
            if ((item.value.tag as MarkerState)
                    .port
                    .portId != (marker.tag as MarkerState).port
                    .portId) {

                // Pins exactly on top of each other cannot be clicked apart, so any other pin at
                // distance 0 is collected here.
                if (GeoUtils.getDistance(marker.position, item.value.position) == 0) markersAtSameLocation += item.value
            }
        }

        if (markersAtSameLocation.size == 0) {
            selectMarker(marker)
        } else {
            // The dialog lists the clicked pin first, then the others at the same spot.
            portListDialogAdapter.clear()
            portListDialogAdapter.add(marker)
            portListDialogAdapter.addAll(markersAtSameLocation)
            val alertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.select_port)
                    .setAdapter(portListDialogAdapter) { _, _ -> }
                    .setNegativeButton(R.string.dialog_button_cancel) { dialog, _ -> dialog.dismiss() }
                    .show()

            portListDialogAdapter.run {
                setListener {
                    alertDialog.dismiss()
                    selectMarker(it)
                }
            }
        }

        return true
    }

    /**
     * Unmarks the old pin, marks and raises the new one, binds the info sheet to its port and
     * expands the sheet, which makes infoSheetListener pan the camera.
     */
    internal fun selectMarker(marker: Marker) {
        scrollToMarker = true

        selectedMarker?.run {
            with(selectedMarker?.tag as MarkerState) {
                this.selected = false
                selectedMarker?.setIcon(getMarkerIcon(this))
            }
        }

        val tag = (marker.tag as MarkerState).apply { selected = true }

        marker.run {
            setIcon(getMarkerIcon(tag))

            zIndex++
            setZIndex(zIndex)

            selectedMarker = marker
        }

        bottomSheet.run {
            // userLocation can be null here when no location has been received.
            bind(tag.port, userLocation)
            setListener {
                onPortSelected(it)
            }
        }

        infoSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onSearchCleared() {
        searchQuery = ""
        bindSearch()

    }

    override fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            searchSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onQueryChanged(q: String) {
        // Normalised here so that bindSearch can compare it with the lowercased, trimmed port
        // names.
        searchQuery = q.toLowerCase().trim()
        bindSearch()

    }

    /**
     * Collapses the search sheet and animates the camera to the matching pins, or to all pins when
     * the query is empty; with no bounds the camera stays put.
     */
    override fun onSearchExecuted(q: String) {
        searchSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val bounds = bindSearch()
        bounds?.run { map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelSize(R.dimen.map_bounds_padding))) }
    }

    /**
     * Renders the port's label view into a new bitmap at the fixed label dimensions: bind, measure
     * with EXACTLY specs, lay out, then draw on an ARGB_8888 canvas.
     */
    private fun getMarkerLabelIcon(port: Port): BitmapDescriptor {

        val markerLabelWidth = resources.getDimensionPixelSize(R.dimen.map_marker_text_label_width)
        val markerLabelHeight = resources.getDimensionPixelSize(R.dimen.map_marker_text_label_height)

        mapMarkerWidthSpec = View.MeasureSpec.makeMeasureSpec(markerLabelWidth, View.MeasureSpec.EXACTLY)
        mapMarkerHeightSpec = View.MeasureSpec.makeMeasureSpec(markerLabelHeight, View.MeasureSpec.EXACTLY)

        markerView.bind(port)
        markerView.measure(mapMarkerWidthSpec, mapMarkerHeightSpec)

        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)

        val bitmap = Bitmap.createBitmap(
                markerView.measuredWidth,
                markerView.measuredHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        markerView.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Selection chooses the large variant and a search match chooses the highlighted one;
     * labelVisible does not affect the icon.
     */
    private fun getMarkerIcon(state: MarkerState): BitmapDescriptor {
        return if (state.highlighted) {
            if (state.selected) markerHighlightedLarge
            else markerHighlighted
        } else {
            if (state.selected) markerDefaultLarge
            else markerDefault
        }
    }

    /**
     * Turns a drawable resource id into a bitmap at the drawable's intrinsic size, or returns null
     * when no drawable is found.
     */
    fun Int.toBitmap(context: Context): Bitmap? {
        return ContextCompat.getDrawable(context, this)?.run {

            // The bounds are set before drawing, because a drawable draws only inside its bounds.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            draw(canvas)

            bitmap
        }
    }

    companion object {

        /**
         * Key under which onPortSelected puts the chosen Port in the result intent.
         */
        const val EXTRA_PORT = "no.syrorix.gomarina.extra.PORT_ID"
    }
}
