/*
 * Robolectric tests that drive the main screen, started as the launcher would, into the port
 * screen and check its list, search, map markers, bottom sheets and my-location button. Each test
 * runs startApp first, either directly or through explore. startApp launches main, waits for the
 * splash to finish and returns to main. The port screen is then taken with screens.next, and map()
 * fetches its GoogleMap synchronously. The shared state is the Screens helper and the main field.
 * changePort and the AppPrefs_ checks rely on startApp having set main. A chosen port is read back
 * from AppPrefs_ and from main's visible texts.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import no.syrorix.gomarina.activity.PortListActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity_;
import no.syrorix.gomarina.prefs.AppPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Exploring ports on the map and in the list, and choosing one, from the drawer's Explore item
 * and Automat's change-port button.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorePortsTest {

    /**
     * Tracks the activities the app starts, so next, back and pressBack can step between screens
     * in the order they opened.
     */
    private final Screens screens = new Screens();
    /**
     * Assigned only by startApp; changePort and the selectedPortId checks read it, so startApp
     * must run first.
     */
    private SideMenuActivity_ main;

    /** Starts the app as the launcher would and lets the splash load the set-up. */
    private void startApp() {
        // Touches the test server before the splash starts loading the set-up; the returned
        // instance is not kept here.
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent makes main open the splash, which screens.next picks up on the next
        // line.
        main = screens.launch(SideMenuActivity_.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Activity splash = screens.next(main);
        // The splash finishing marks the end of the set-up load; reading main earlier would see it
        // unloaded.
        Screens.await(splash::isFinishing);
        // back closes the splash's record and returns to main.
        screens.back(splash);
    }

    /** Opens the drawer's Explore item and the port screen it starts. */
    private PortListActivity_ explore() {
        startApp();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_action_explore, 0);
        // Lets the menu action start the port screen before screens.next looks for it.
        Screens.idle();
        PortListActivity_ ports = screens.next(main);
        // A second idle lets the port screen lay out its list and map before callers read them.
        Screens.idle();
        return ports;
    }

    /** Taps Automat's change-port button and opens the port screen it starts. */
    private PortListActivity_ changePort() {
        // Runs pending work on main first, so its toolbar menu is in place before the action is
        // fired.
        Screens.idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_change_port, 0);
        PortListActivity_ ports = screens.next(main);
        Screens.idle();
        return ports;
    }

    private static GoogleMap map(PortListActivity_ ports) {
        // A one-element array because the lambda cannot assign a local; map[0] stays null if the
        // callback has not run by the time idle returns.
        GoogleMap[] map = new GoogleMap[1];
        ports.getMapFragment().getMapAsync(m -> map[0] = m);
        Screens.idle();
        return map[0];
    }

    /** The map's port markers (those with a title), by port name. */
    private static Marker marker(GoogleMap map, String name) {
        // orElseThrow fails the test with NoSuchElementException when no marker has that title;
        // untitled label markers never match.
        return map.getMarkers().stream().filter(m -> name.equals(m.getTitle())).findFirst().orElseThrow();
    }

    private static List<String> rows(PortListActivity_ ports) {
        RecyclerView list = ports.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's laid-out children are read, so the result is the rows on screen,
        // not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    private static int sheetState(Activity activity, int id) {
        // BottomSheetBehavior.from throws IllegalArgumentException if the view carries no
        // bottom-sheet behavior.
        return BottomSheetBehavior.from(activity.findViewById(id)).getState();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time rather than leaving it at zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void thePortListShowsEveryPortSortedWithIconAndPicksAPortWithoutMarker() {
        PortListActivity_ ports = explore();

        // Rows come sorted by name, so Svolvær Gjestehavn is last, at index 4.
        assertEquals(List.of("Bergen Gjestehavn", "Oslo Gjestehavn", "Stavanger Gjestehavn", "Stavanger Vinteropplag", "Svolvær Gjestehavn"), rows(ports));
        RecyclerView list = ports.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.icon);
            assertTrue(icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
        }
        // Index 4 is Svolvær Gjestehavn. A row tap picks the port and closes the screen with no
        // marker involved, so back returns straight to main.
        list.getChildAt(4).performClick();
        screens.back(ports);

        // The port picked from row 4 carries id 5 on the test server.
        assertEquals(5, (int) new AppPrefs_(main).selectedPortId().get());
        // Automat loads the port's products asynchronously, so the test waits for a product name
        // before checking the port name.
        Screens.await(() -> Screens.texts(main).contains("GJESTEPLASS DØGN"));
        assertTrue(Screens.texts(main).contains("Svolvær Gjestehavn"));
    }

    @Test
    public void searchFiltersTheListHighlightsMarkersAndMovesTheCameraToTheMatches() {
        PortListActivity_ ports = explore();
        GoogleMap map = map(ports);
        EditText query = ports.findViewById(R.id.query_view);

        query.requestFocus();
        query.setText("stav");
        Screens.idle();
        // "stav" matches both Stavanger ports regardless of case, and every other row is filtered
        // out.
        assertEquals(List.of("Stavanger Gjestehavn", "Stavanger Vinteropplag"), rows(ports));
        // assertSame compares icon identity: matching markers share one highlighted icon, and
        // non-matching ones keep another.
        assertSame(marker(map, "Stavanger Gjestehavn").getIcon(), marker(map, "Stavanger Vinteropplag").getIcon());
        assertNotSame(marker(map, "Stavanger Gjestehavn").getIcon(), marker(map, "Oslo Gjestehavn").getIcon());

        // Clearing the query restores all five rows and puts every marker back on the same icon.
        ports.findViewById(R.id.clear).performClick();
        Screens.idle();
        assertEquals(5, rows(ports).size());
        assertSame(marker(map, "Stavanger Gjestehavn").getIcon(), marker(map, "Oslo Gjestehavn").getIcon());

        query.setText("stav");
        // The IME search action collapses the search sheet and moves the camera to the matches;
        // for the two Stavanger ports that target is 58.972, 5.731.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(ports, R.id.searchSheet));
        assertEquals(new LatLng(58.972, 5.731), map.getCameraPosition().target);

        // With no match the camera position stays the very same object, so assertSame shows the
        // camera was not moved.
        CameraPosition before = map.getCameraPosition();
        query.setText("nowhere");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle();
        assertTrue(rows(ports).isEmpty());
        assertSame(before, map.getCameraPosition());
    }

    @Test
    public void theMapShowsAnIconAndALabelPerPortFitsThemAndTheCompassResetsBearingAndTilt() {
        PortListActivity_ ports = explore();
        GoogleMap map = map(ports);
        // Fires the camera-idle listener, which decides which markers are visible at the fitted
        // zoom.
        map.performCameraIdle();

        List<Marker> markers = map.getMarkers();
        // Eight markers, four of them titled. The untitled ones must be hidden at this zoom, and
        // every marker must lie inside the fitted view.
        assertEquals(8, markers.size());
        assertEquals(4, markers.stream().filter(m -> m.getTitle() != null).count());
        for (Marker m : markers) {
            assertEquals(m.getTitle() != null, m.isVisible());
            assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition()));
        }
        // A zoom above 5 shows the camera was fitted to the ports rather than left at a world
        // view.
        assertTrue(map.getCameraPosition().zoom > 5);

        // The CameraPosition arguments are target, zoom, tilt and bearing, so this is zoom 10,
        // tilt 30 and bearing 45. At zoom 10 the untitled markers become visible too.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(59.9, 10.7), 10f, 30f, 45f)));
        map.performCameraIdle();
        assertTrue(markers.stream().allMatch(Marker::isVisible));

        ports.findViewById(R.id.compass).performClick();
        // The compass keeps the target and the zoom and sets tilt and bearing back to 0.
        assertEquals(new CameraPosition(new LatLng(59.9, 10.7), 10f, 0f, 0f).toString(), map.getCameraPosition().toString());
    }

    @Test
    public void aTappedMarkerShowsThePortAndChoosingItSelectsItOnAutomat() {
        // Permission and last location are set before startApp so the port screen can measure
        // distances from that location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(60.396, 5.322));
        startApp();
        PortListActivity_ ports = changePort();
        GoogleMap map = map(ports);

        map.performMarkerClick(marker(map, "Oslo Gjestehavn"));
        Screens.idle();
        List<String> shown = Screens.texts(ports);
        // The 304 km is the distance from the last-known location to Oslo Gjestehavn, rounded to
        // kilometres. The shown list is the failure message.
        assertTrue(shown.toString(), shown.contains("Oslo Gjestehavn") && shown.contains("304 km"));
        ImageView image = ports.findViewById(R.id.port_image);
        // The port image loads asynchronously, so the test waits for a drawable.
        Screens.await(() -> image.getDrawable() != null);
        ports.findViewById(R.id.info).performClick();
        // The info button opens the port's page on the test server, port/1.
        assertEquals(TestServer.get().getBaseUrl() + "port/1", shadowOf(ports).getNextStartedActivity().getDataString());

        ports.findViewById(R.id.query_view).requestFocus();
        Screens.idle();
        // Focusing the query expands the search sheet over the port sheet.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(ports, R.id.searchSheet));
        // Each back undoes one layer: the first collapses the search sheet, the second hides the
        // port sheet, and the third closes the port screen and returns main.
        screens.pressBack(ports);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(ports, R.id.searchSheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(ports, R.id.bottomSheet));
        screens.pressBack(ports);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState(ports, R.id.bottomSheet));
        assertSame(main, screens.pressBack(ports));

        ports = changePort();
        map = map(ports);
        map.performMarkerClick(marker(map, "Stavanger Gjestehavn"));
        Screens.idle();
        // The Stavanger marker stands for two ports, so tapping it opens a list dialog with two
        // choices.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getCount());
        // Choice 1 is Stavanger Vinteropplag. After the choice, select_port confirms it, unlike
        // the direct row tap in the list test.
        choices.getChildAt(1).performClick();
        Screens.idle();
        assertTrue(Screens.texts(ports).contains("Stavanger Vinteropplag"));
        ports.findViewById(R.id.select_port).performClick();
        screens.back(ports);

        // Stavanger Vinteropplag has id 4, and Automat then shows its VINTEROPPLAG product.
        assertEquals(4, (int) new AppPrefs_(main).selectedPortId().get());
        Screens.await(() -> Screens.texts(main).contains("VINTEROPPLAG"));
        assertTrue(Screens.texts(main).contains("Stavanger Vinteropplag"));
    }

    @Test
    public void aMarkerTheOpenedSheetWouldCoverIsMovedAboveIt() {
        PortListActivity_ ports = explore();
        GoogleMap map = map(ports);
        View container = ports.findViewById(R.id.mapContainer), sheet = ports.findViewById(R.id.bottomSheet);
        map.performMarkerClick(marker(map, "Oslo Gjestehavn"));
        Screens.idle();
        int[] mapPos = new int[2], sheetPos = new int[2];
        container.getLocationOnScreen(mapPos);
        sheet.getLocationOnScreen(sheetPos);
        // The sheet's top edge in the map container's coordinates, measured while the sheet is
        // open for Oslo.
        int sheetTop = sheetPos[1] - mapPos[1];
        assertTrue(mapPos[1] > 0 && sheetTop > 0);
        // Closes the sheet before Bergen is positioned, so the next tap opens it afresh.
        screens.pressBack(ports);

        // Bergen just under where the sheet's top edge will be.
        Marker bergen = marker(map, "Bergen Gjestehavn");
        map.moveCamera(CameraUpdateFactory.newLatLng(bergen.getPosition()));
        // Centring on the point at y = height - below moves Bergen from the centre to y = below.
        // With sheetTop 600 and mapPos[1] 80, below is 640, so Bergen sits 40 px under the sheet's
        // top edge.
        int height = container.getHeight(), below = sheetTop + mapPos[1] / 2;
        map.moveCamera(CameraUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(new Point(container.getWidth() / 2, height - below))));
        map.performMarkerClick(bergen);
        Screens.idle();
        // With no bearing, screen up is north, so a lower latitude at the sheet's top edge means
        // the tap moved Bergen above the sheet.
        assertTrue(map.getProjection().fromScreenLocation(new Point(0, sheetTop)).latitude < bergen.getPosition().latitude);
    }

    @Test
    public void myLocationAsksForThePermissionZoomsToTheUserAndOffersTheSettingsWhenLocationIsOff() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is off from the start, so the my-location button later has to offer the
        // settings.
        shadowOf(locationManager).setLocationEnabled(false);
        PortListActivity_ ports = explore();
        GoogleMap map = map(ports);
        CameraPosition allPorts = map.getCameraPosition();

        // The port screen asks for fine location as soon as it opens.
        String[] asked = shadowOf(ports).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(ports.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric delivers no permission result by itself, so it is fed in by hand. A grant
        // while location is off shows no dialog and leaves the fitted camera as it was.
        ports.onRequestPermissionsResult(shadowOf(ports).getLastRequestedPermission().requestCode, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Screens.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(allPorts, map.getCameraPosition());

        // With location still off, the button shows a dialog whose neutral button opens the
        // location settings.
        ports.findViewById(R.id.myLocation).performClick();
        Screens.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Drops intents started earlier, so the next started activity is the settings one.
        shadowOf(ports).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ports).getNextStartedActivity().getAction());

        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(60.0, 10.0));
        ports.findViewById(R.id.myLocation).performClick();
        Screens.idle();
        // With location on, the camera goes to the last-known fix at zoom 9 with tilt and bearing
        // at 0.
        assertEquals(new CameraPosition(new LatLng(60.0, 10.0), 9f, 0f, 0f).toString(), map.getCameraPosition().toString());
    }
}
