/*
 * Checks computed rules of the models and utilities directly, with objects built by hand or by
 * Gson from small JSON strings and no screens or server. Covered are count limits and sums of
 * product selections, validity of purchase details, money and timestamp formatting, distances,
 * port sorting and location, and lookups in the root resource. Robolectric supplies the Android
 * resources that the icon checks compare against.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.model.PurchaseUserInformation;
import no.syrorix.gomarina.model.RootResource;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.utility.FormatTools;
import no.syrorix.gomarina.utility.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the ordering and sign-in jobs rest on, through the first commit's classes.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * max is boxed so tests can pass null as well as 0.
     */
    private static PortProduct product(double price, Integer max) {
        PortProduct product = new PortProduct();
        product.setPrice(price);
        product.setMaxQuantityPerPurchase(max);
        return product;
    }

    @Test
    public void productSelectionClampsToTheProductLimitOrNine() {
        // Without a limit of its own the count is capped at 9: 12 becomes 9 for both null and 0.
        assertEquals(9, new ProductSelection(12, product(10, null)).getCount());
        assertEquals(9, new ProductSelection(12, product(10, 0)).getCount());
        // A negative start is raised to 0.
        assertEquals(0, new ProductSelection(-1, product(10, 4)).getCount());
        ProductSelection limited = new ProductSelection(product(10, 2));
        // Three increases from 0 with a limit of 2 stop at 2; one decrease then gives 1, which
        // still counts as selected.
        limited.increase();
        limited.increase();
        limited.increase();
        assertEquals(2, limited.getCount());
        limited.decrease();
        assertEquals(1, limited.getCount());
        assertTrue(limited.isSelected());
    }

    @Test
    public void productSumsCountOnlySelectedItems() {
        // Each product gets a selection that starts unselected, so the sum starts at 0.
        List<ProductSelection> selections = ProductSelection.getSelectionList(Arrays.asList(product(50, null), product(30, null)));
        assertEquals(0.0, ProductSelection.getProductsSum(selections), 0.0);
        selections.get(0).increase();
        selections.get(0).increase();
        // Two of the 50 product give 100; the unselected 30 product adds nothing.
        assertEquals(100.0, ProductSelection.getProductsSum(selections), 0.0);
        assertEquals(100.0, selections.get(0).getProductTotalSum(), 0.0);
        assertFalse(selections.get(1).isSelected());
        // A null product list gives an empty selection list rather than null.
        assertTrue(ProductSelection.getSelectionList(null).isEmpty());
    }

    @Test
    public void purchaseUserInformationNeedsEveryFieldAndDepartureAfterArrival() {
        Date arrival = new Date(1_700_000_000_000L);
        // later is one hour, 3,600,000 ms, after arrival.
        Date later = new Date(arrival.getTime() + 3_600_000L);
        PurchaseUserInformation.TravelType type = PurchaseUserInformation.TravelType.PRIVATE;
        assertTrue(new PurchaseUserInformation("Ola", "Nordmann", "47", "12345678", arrival, later, type).isValid());
        PurchaseUserInformation noName = new PurchaseUserInformation("", "Nordmann", "47", "12345678", arrival, later, type);
        assertFalse(noName.allFieldsSet());
        PurchaseUserInformation noDeparture = new PurchaseUserInformation("Ola", "Nordmann", "47", "12345678", arrival, null, type);
        assertFalse(noDeparture.isValid());
        // Swapped times keep every field set but fail the departure check.
        PurchaseUserInformation backwards = new PurchaseUserInformation("Ola", "Nordmann", "47", "12345678", later, arrival, type);
        assertTrue(backwards.allFieldsSet());
        assertFalse(backwards.isDepartureAfterArrival());
        // A one-digit number together with departure equal to arrival is not valid.
        assertFalse(new PurchaseUserInformation("Ola", "Nordmann", "47", "1", arrival, arrival, type).isValid());
    }

    @Test
    public void formatToolsFormatMoneyAndServerTimes() {
        // Money uses a comma and two decimals with no grouping: 1234.5 gives 1234,50 and 0 gives
        // 0,00.
        assertEquals("1234,50", FormatTools.monetary(1234.5));
        assertEquals("0,00", FormatTools.monetary(0));
        // A server timestamp becomes day/month/year hours:minutes with the seconds dropped, and
        // text that isn't a timestamp comes back as it was.
        assertEquals("05/03/2026 14:07", FormatTools.convertServerStringToDisplayFormat("2026-03-05T14:07:09"));
        assertEquals("yesterday", FormatTools.convertServerStringToDisplayFormat("yesterday"));
    }

    @Test
    public void geoUtilsGivesWholeMetresAndNamesAMissingPoint() {
        LatLng bergen = new LatLng(60.3913, 5.3221);
        LatLng oslo = new LatLng(59.9139, 10.7522);
        // The distance comes back in whole metres; these two points are expected between 300 and
        // 310 km apart.
        int metres = GeoUtils.getDistance(bergen, oslo);
        assertTrue(String.valueOf(metres), metres > 300_000 && metres < 310_000);
        assertEquals(0, GeoUtils.getDistance(oslo, oslo));
        try {
            // A null destination throws with a message naming it; the return inside catch ends the
            // test, and the AssertionError after it is reached when nothing is thrown.
            GeoUtils.getDistance(oslo, null);
        } catch (NullPointerException e) {
            assertEquals("To position is null", e.getMessage());
            return;
        }
        throw new AssertionError("a missing point must throw");
    }

    @Test
    public void portsSortByTrimmedNameAndGiveTheirLocation() {
        Gson gson = new Gson();
        // Zeta's name has spaces around it and a null longitude.
        Port zeta = gson.fromJson("{\"id\":1,\"name\":\" Zeta \",\"latitude\":59.1,\"longitude\":null}", Port.class);
        Port alpha = gson.fromJson("{\"id\":2,\"name\":\"alpha\",\"latitude\":null,\"longitude\":null}", Port.class);
        Port brygge = gson.fromJson("{\"id\":3,\"name\":\"Brygge\",\"latitude\":60.0,\"longitude\":5.0}", Port.class);
        List<Port> ports = new ArrayList<>(Arrays.asList(alpha, zeta, brygge));
        Collections.sort(ports);
        // Sorting ignores the spaces, and alpha comes after Zeta, as a case-sensitive comparison
        // of the trimmed names orders them.
        assertEquals(Arrays.asList(brygge, zeta, alpha), ports);
        assertEquals("Zeta", zeta.getName());
        // The null longitude reads as 0.0 in the location.
        assertEquals(new LatLng(59.1, 0.0), zeta.getLocation());
        // Called with a null context, a port without coordinates gets the dummy icon and one with
        // both coordinates the default small marker.
        assertEquals(R.drawable.ic_dummy_24dp, alpha.getIconResourceId(null));
        assertEquals(R.drawable.ic_map_marker_default_small, brygge.getIconResourceId(null));
        try {
            // A port with no coordinates throws rather than giving a location.
            alpha.getLocation();
        } catch (RuntimeException e) {
            assertEquals("Location not set", e.getMessage());
            return;
        }
        throw new AssertionError("a port without coordinates has no location");
    }

    @Test
    public void rootResourceLooksUpByIdAndVehicleTypeAndEqualPortsHashAlike() {
        Gson gson = new Gson();
        RootResource root = new RootResource();
        Vehicle boat = gson.fromJson("{\"id\":7,\"vehicleType\":\"BOAT\"}", Vehicle.class);
        Vehicle car = gson.fromJson("{\"id\":8,\"vehicleType\":\"CAR\"}", Vehicle.class);
        Vehicle untyped = gson.fromJson("{\"id\":9}", Vehicle.class);
        root.setVehicles(Arrays.asList(boat, car, untyped));
        root.setPorts(Arrays.asList(gson.fromJson("{\"id\":4}", Port.class), gson.fromJson("{\"id\":4,\"name\":\"second\"}", Port.class)));
        // Only the vehicle typed BOAT matches; the car and the untyped vehicle are left out.
        assertEquals(Collections.singletonList(boat), root.getAllBoatsByType("BOAT"));
        assertSame(car, root.getVehicleById(8));
        assertNull(root.getVehicleById(1));
        // Lookup by id returns the first of the two ports with id 4, and a HashSet keeps one of
        // them, so these ports count as equal and hash alike.
        assertSame(root.getPorts().get(0), root.getPortById(4));
        assertEquals(1, new HashSet<>(root.getPorts()).size());
        // A vehicle without a type gives icon 0.
        assertEquals(0, untyped.getIconResourceId(RuntimeEnvironment.getApplication()));
        // With no receipts or cards set, lookups give null.
        assertNull(root.getReceiptById(1));
        assertNull(root.getCreditCardById(1));
    }
}
