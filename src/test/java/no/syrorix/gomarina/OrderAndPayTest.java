/*
 * Robolectric tests that walk Automat from first launch through sign-in, port choice and product
 * counts. They go on through vehicle handling, the preparation screens and the payment screen to
 * the receipt. Helpers carry the steps. start loads the set-up through the splash. signIn and
 * newUser create a user through the PIN flow and seed vehicles, cards and a country code through
 * the API. choosePort goes through the port list. productsLoaded waits for Automat's loads before
 * any list is read. Screens tracks started activities, so next, back and pressBack must follow the
 * order screens opened. Server state is read back through API_ to check what the app sent.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.syrorix.gomarina.activity.PaymentActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity;
import no.syrorix.gomarina.activity.SideMenuActivity_;
import no.syrorix.gomarina.activity.SignInOrRegisterActivity_;
import no.syrorix.gomarina.activity.SplashScreenActivity_;
import no.syrorix.gomarina.activity.TermsActivity_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.ProductConfiguration;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseUserInformation;
import no.syrorix.gomarina.model.User;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.utility.FormatTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering and paying from the Automat section, as a new user signed in through the app's PIN flow
 * does it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OrderAndPayTest {

    /**
     * Application context, used only to resolve string resources into expected texts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Screens screens = new Screens();

    /** Robolectric installs no content providers of the manifest; a device installs Picasso's. */
    @Before
    public void installPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void automatShowsThePortTheVehiclesAndTheProductsAndCountsWithinTheLimits() throws Exception {
        SideMenuActivity main = start();
        // Before sign-in and port choice, Automat shows no port and no products.
        assertTrue(Screens.texts(main).containsAll(Arrays.asList(s(R.string.no_port_selected), s(R.string.no_products_found))));
        assertEquals(s(R.string.select_port), portAction(main).getTitle().toString());
        // The spinner's last entry is the add entry; tapped while signed out, it opens the sign-in
        // choice that signIn picks up.
        tapVehicleEntry(main, spinner(main).getCount() - 1);
        // signIn returns the main screen opened after sign-in, so the earlier reference is
        // replaced.
        main = signIn(main, "BOAT Elida", "CAR Bobil");
        choosePort(main, "Oslo Gjestehavn");

        assertTrue(Screens.texts(main).contains("Oslo Gjestehavn"));
        assertEquals(s(R.string.change_port), portAction(main).getTitle().toString());
        main.findViewById(R.id.about_port).performClick();
        String page = outside(main).getDataString();
        assertEquals(TestServer.get().getBaseUrl() + "port/1", page);
        // Fetching the page confirms the server serves the URL the app opened.
        assertEquals(200, TestServer.status(page));

        assertEquals(Arrays.asList("Elida", "Bobil", s(R.string.add_boat_or_vehicle)), vehicleEntries(main));
        assertEquals(Arrays.asList("GJESTEPLASS DØGN", "STRØM DØGN", "DUSJ"), productNames(main));
        View payButton = main.findViewById(R.id.rl_purchase_button);
        assertFalse(payButton.isEnabled());
        // Eight taps give a count of 7 and ten taps give 9, so each product stops at its own
        // limit. The total is 7 × 350 + 9 × 20 = 2630.
        tap(main, "GJESTEPLASS DØGN", R.id.ll_port_product_add, 8);
        tap(main, "DUSJ", R.id.ll_port_product_add, 10);
        assertEquals("7", count(main, "GJESTEPLASS DØGN"));
        assertEquals("9", count(main, "DUSJ"));
        assertEquals(total(7 * 350 + 9 * 20), totalText(main));
        assertTrue(payButton.isEnabled());
        // Seven removals bring GJESTEPLASS DØGN to 0 and hide its remove control. One removal
        // leaves DUSJ at 8, so the total is 8 × 20 = 160.
        tap(main, "GJESTEPLASS DØGN", R.id.ll_product_remove, 7);
        tap(main, "DUSJ", R.id.ll_product_remove, 1);
        assertEquals("0", count(main, "GJESTEPLASS DØGN"));
        assertEquals(View.GONE, row(main.findViewById(R.id.lv_port_product), "GJESTEPLASS DØGN").findViewById(R.id.ll_product_remove).getVisibility());
        assertEquals(total(8 * 20), totalText(main));
        tap(main, "DUSJ", R.id.ll_product_remove, 8);
        assertEquals(total(0), totalText(main));
        // A zero total disables the pay button again.
        assertFalse(payButton.isEnabled());
    }

    @Test
    public void vehiclesArePickedAddedAndDeletedOnAutomat() throws Exception {
        SideMenuActivity main = newUser("BOAT Elida", "CAR Bobil");
        choosePort(main, "Oslo Gjestehavn");

        // Index 1 is Bobil. The product list follows the vehicle type, so the car gets
        // BOBILPARKERING DØGN and no GJESTEPLASS DØGN.
        tapVehicleEntry(main, 1);
        productsLoaded(main);
        assertEquals("Bobil", selectedVehicle(main));
        assertEquals(Arrays.asList("STRØM DØGN", "DUSJ", "BOBILPARKERING DØGN"), productNames(main));
        // A trip to Receipts and back checks that the vehicle selection survives leaving Automat.
        main.goToMenuItem(R.id.drawer_action_receipts);
        Screens.idle();
        main.goToMenuItem(R.id.drawer_action_automat);
        Screens.idle();
        assertEquals("Bobil", selectedVehicle(main));

        // The added boat becomes the selected vehicle, and boat products such as GJESTEPLASS DØGN
        // return.
        addBoat(main, "Havørn");
        assertEquals("Havørn", selectedVehicle(main));
        assertEquals(Arrays.asList("Elida", "Bobil", "Havørn", s(R.string.add_boat_or_vehicle)), vehicleEntries(main));
        assertTrue(productNames(main).contains("GJESTEPLASS DØGN"));

        // Index 2 is Havørn; delete asks for confirmation with the vehicle's name.
        tapVehicleDelete(main, 2);
        AlertDialog ask = latestDialog();
        assertEquals(String.format(s(R.string.are_you_sure_you_want_to_delete_x), "Havørn"), message(ask));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // The delete goes through the server, so the test waits for the selection to move.
        Screens.await(() -> !"Havørn".equals(selectedVehicle(main)));
        // The server list no longer holds Havørn, and the selection falls back to the first
        // vehicle.
        assertEquals(Arrays.asList("Elida", "Bobil"), serverVehicles());
        assertEquals("Elida", selectedVehicle(main));
        assertEquals(Arrays.asList("Elida", "Bobil", s(R.string.add_boat_or_vehicle)), vehicleEntries(main));
    }

    @Test
    public void purchaseChecksSignInVehicleAndPortStatusInTurn() throws Exception {
        // The checks run in order. Signed out, paying opens sign-in; then a missing vehicle gives
        // a dialog; then an inactive port gives a dialog and starts nothing; then an active port
        // with a vehicle reaches payment.
        SideMenuActivity main = start();
        choosePort(main, "Oslo Gjestehavn");
        tap(main, "DUSJ", R.id.ll_port_product_add, 1);
        pay(main);
        main = signIn(main);

        // The chosen port survives the sign-in.
        assertTrue(Screens.texts(main).contains("Oslo Gjestehavn"));
        tap(main, "DUSJ", R.id.ll_port_product_add, 1);
        pay(main);
        assertEquals(s(R.string.no_vehicle_selected), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        addBoat(main, "Elida");
        choosePort(main, "Stavanger Vinteropplag");
        tap(main, "VINTEROPPLAG", R.id.ll_port_product_add, 1);
        pay(main);
        assertEquals(s(R.string.inactive_port_message), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // startedAny false shows the inactive-port dialog stops the purchase before any screen
        // opens.
        assertFalse(Screens.startedAny(main));

        choosePort(main, "Oslo Gjestehavn");
        tap(main, "DUSJ", R.id.ll_port_product_add, 1);
        assertTrue(toPayment(main) instanceof PaymentActivity_);
    }

    @Test
    public void paymentPreparationAsksEachConfigurationAndSendsTheValues() throws Exception {
        // "CC 46" sets the user's mobile country code, which the guest JSON later carries as
        // mobileCc.
        SideMenuActivity main = newUser("BOAT Elida", "CC 46");
        choosePort(main, "Oslo Gjestehavn");
        tap(main, "GJESTEPLASS DØGN", R.id.ll_port_product_add, 2);
        pay(main);
        Activity preparation = screens.next(main);
        Activity slip = screens.next(preparation);
        // Backing out of the slip screen cancels the whole preparation; nothing is started and
        // Automat reloads its products.
        screens.pressBack(slip);
        screens.back(preparation);
        productsLoaded(main);
        assertFalse(Screens.startedAny(main));

        tap(main, "GJESTEPLASS DØGN", R.id.ll_port_product_add, 2);
        pay(main);
        preparation = screens.next(main);
        slip = screens.next(preparation);
        View slipButton = slip.findViewById(R.id.slip_selected_button);
        // The slip button stays disabled until a slip number is typed.
        assertFalse(slipButton.isEnabled());
        ((EditText) slip.findViewById(R.id.slip_number_edittext)).setText("A12");
        assertTrue(slipButton.isEnabled());
        slipButton.performClick();
        screens.back(slip);
        Activity guests = screens.next(preparation);
        ((EditText) guests.findViewById(R.id.number_of_guests_edittext)).setText("0");
        guests.findViewById(R.id.done_button).performClick();
        assertEquals(s(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
        assertFalse(guests.isFinishing());
        // Back from the guests screen returns to the slip screen, which keeps the typed A12.
        screens.pressBack(guests);
        slip = screens.next(preparation);
        assertEquals("A12", ((EditText) slip.findViewById(R.id.slip_number_edittext)).getText().toString());
        slip.findViewById(R.id.slip_selected_button).performClick();
        screens.back(slip);
        guests = screens.next(preparation);
        ((EditText) guests.findViewById(R.id.number_of_guests_edittext)).setText("3");
        guests.findViewById(R.id.done_button).performClick();
        screens.back(guests);
        screens.back(preparation);
        Activity payment = screens.next(main);
        // Configuration values arrive in order: the slip number as a string, then the guest count
        // as an integer.
        List<ProductConfiguration> sent = purchase(payment).getItems().get(0).getConfigurations();
        assertEquals("A12", sent.get(0).getValue());
        assertEquals(3, sent.get(1).getValue());
        screens.pressBack(payment);

        // At Bergen, GJESTEPLASS DØGN asks for guest details instead of a guest count.
        choosePort(main, "Bergen Gjestehavn");
        tap(main, "GJESTEPLASS DØGN", R.id.ll_port_product_add, 1);
        pay(main);
        preparation = screens.next(main);
        slip = screens.next(preparation);
        ((EditText) slip.findViewById(R.id.slip_number_edittext)).setText("B7");
        slip.findViewById(R.id.slip_selected_button).performClick();
        screens.back(slip);
        Activity guest = screens.next(preparation);
        // Pressing next with every field empty gives the all-fields toast.
        guest.findViewById(R.id.next_button).performClick();
        assertEquals(s(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
        ((EditText) guest.findViewById(R.id.first_name)).setText("Ola");
        ((EditText) guest.findViewById(R.id.last_name)).setText("Nordmann");
        ((EditText) guest.findViewById(R.id.phone_number)).setText("41234567");
        // DatePickerDialog months are zero-based, so month 6 is July and the JSON shows
        // 2031-07-10. A departure on the 9th, before the arrival on the 10th, gives the
        // departure-before-arrival toast.
        pickDate(guest, R.id.arrival_date, 2031, 6, 10);
        pickTime(guest, R.id.arrival_time, 14, 0);
        pickDate(guest, R.id.departure_date, 2031, 6, 9);
        pickTime(guest, R.id.departure_time, 12, 0);
        guest.findViewById(R.id.next_button).performClick();
        assertEquals(s(R.string.departure_before_arrival), ShadowToast.getTextOfLatestToast());
        pickDate(guest, R.id.departure_date, 2031, 6, 12);
        // The business choice is sent as travelType BUSINESS.
        guest.findViewById(R.id.ownership_business).performClick();
        guest.findViewById(R.id.next_button).performClick();
        screens.back(guest);
        screens.back(preparation);
        payment = screens.next(main);
        sent = purchase(payment).getItems().get(0).getConfigurations();
        assertEquals("B7", sent.get(0).getValue());
        PurchaseUserInformation information = (PurchaseUserInformation) sent.get(1).getValue();
        assertTrue(information.isValid());
        // Serialising with Gson checks the field names and the date format the server receives.
        String json = new Gson().toJson(information);
        assertTrue(json, json.contains("\"firstname\":\"Ola\"") && json.contains("\"mobileCc\":\"46\"")
                && json.contains("\"arrivalTime\":\"2031-07-10 14:00:00\"") && json.contains("\"departureTime\":\"2031-07-12 12:00:00\"")
                && json.contains("\"travelType\":\"BUSINESS\""));
    }

    @Test
    public void paymentScreenPaysWithAConfirmedCardThroughTheWebTerminalAndShowsTheReceipt() throws Exception {
        SideMenuActivity main = newUser("BOAT Elida", "CARD Visa", "CARD Master 3DS");
        choosePort(main, "Oslo Gjestehavn");
        tap(main, "DUSJ", R.id.ll_port_product_add, 2);
        Activity payment = toPayment(main);
        List<String> shown = Screens.texts(payment);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Oslo Gjestehavn", "Elida", "Dusj", "2",
                FormatTools.monetary(40) + " NOK", "PAY " + FormatTools.monetary(40) + " NOK", "Visa", "Master 3DS")));
        // With saved cards, the first add-card button shows and the second is hidden; confirm is
        // hidden because the total is not zero.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.btn_add_creditcard).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.btn_add_creditcard2).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.confirm_button).getVisibility());

        // The first dialog is lost when the activity is recreated; a tap on the new instance must
        // show a new dialog, which assertNotSame checks.
        row(payment.findViewById(R.id.creditcard_list), "Visa").performClick();
        AlertDialog lost = latestDialog();
        payment = screens.recreate(payment);
        row(payment.findViewById(R.id.creditcard_list), "Visa").performClick();
        AlertDialog confirm = latestDialog();
        assertNotSame(lost, confirm);
        // The message shows the card nickname and its masked number.
        assertEquals(String.format(s(R.string.payment_confirmation_message), "Visa", "**** **** **** 1111"), message(confirm));
        // The negative button cancels without paying.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        row(payment.findViewById(R.id.creditcard_list), "Master 3DS").performClick();
        // The 3DS card is paid through the web terminal screen.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Activity terminal = screens.next(payment);
        WebView web = terminal.findViewById(R.id.external_payment_web_view);
        String terminalUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals(200, TestServer.status(terminalUrl));
        // The cancel URL closes the terminal while the payment screen stays open, and no receipt
        // is created.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TestServer.get().getBaseUrl() + "payment/cancel");
        screens.back(terminal);
        assertFalse(payment.isFinishing());
        assertEquals(0, api().call(Service::getReceipts).size());

        row(payment.findViewById(R.id.creditcard_list), "Master 3DS").performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        terminal = screens.next(payment);
        web = terminal.findViewById(R.id.external_payment_web_view);
        // Rewriting the path to /terminal/complete? and following its redirect gives the URL the
        // terminal lands on; absolute resolves a relative redirect against the page.
        String pay = shadowOf(web).getLastLoadedUrl().replace("/terminal?", "/terminal/complete?");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, absolute(pay, TestServer.follow(pay)));
        screens.back(terminal);
        // A completed payment finishes the payment screen, and main then shows Receipts.
        Screens.await(payment::isFinishing);
        screens.back(payment);
        assertReceiptShown(main, "Oslo Gjestehavn", 40);
    }

    @Test
    public void refusedPurchasesShowTheServersMessageAndZeroTotalsNeedNoCard() throws Exception {
        SideMenuActivity main = newUser("BOAT Elida", "CARD Visa");
        choosePort(main, "Oslo Gjestehavn");
        // The server refuses STRØM DØGN without a power socket number, and the failure dialog
        // shows the server's own text.
        tap(main, "STRØM DØGN", R.id.ll_port_product_add, 1);
        Activity payment = toPayment(main);
        row(payment.findViewById(R.id.creditcard_list), "Visa").performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Screens.await(() -> latestDialog() != null && s(R.string.payment_failed_title).equals(title(latestDialog())));
        assertEquals("Strøm døgn needs a power socket number", message(latestDialog()));
        assertFalse(payment.isFinishing());
        screens.pressBack(payment);

        choosePort(main, "Bergen Gjestehavn");
        // SEPTIKTØMMING at Bergen totals 0, so the card list is hidden and confirm pays directly.
        tap(main, "SEPTIKTØMMING", R.id.ll_port_product_add, 1);
        payment = toPayment(main);
        assertEquals(View.GONE, payment.findViewById(R.id.card_list_layout).getVisibility());
        payment.findViewById(R.id.confirm_button).performClick();
        // Confirm is tapped twice, yet assertReceiptShown expects exactly one receipt on the
        // server.
        payment.findViewById(R.id.confirm_button).performClick();
        Screens.await(payment::isFinishing);
        screens.back(payment);
        assertReceiptShown(main, "Bergen Gjestehavn", 0);
    }

    @Test
    public void aCardAddedOnThePaymentScreenPays() throws Exception {
        SideMenuActivity main = newUser("BOAT Elida");
        choosePort(main, "Oslo Gjestehavn");
        tap(main, "DUSJ", R.id.ll_port_product_add, 1);
        Activity payment = toPayment(main);
        // With no saved card, only the second add-card button shows.
        assertEquals(View.GONE, payment.findViewById(R.id.btn_add_creditcard).getVisibility());
        payment.findViewById(R.id.btn_add_creditcard2).performClick();
        Activity addCard = screens.next(payment);
        WebView web = addCard.findViewById(R.id.external_payment_web_view);
        String setupUrl = shadowOf(web).getLastLoadedUrl();
        // registerCard submits the card on the setup page and returns the location to finish on,
        // which is resolved against the setup URL.
        String done = TestServer.registerCard(setupUrl, "5555444433331111", "Reise");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, absolute(setupUrl, done));
        Screens.await(addCard::isFinishing);
        screens.back(addCard);
        // After the card is added, the payment screen asks for confirmation with the new card's
        // nickname.
        AlertDialog confirm = latestDialog();
        assertEquals(String.format(s(R.string.payment_confirmation_message), "Reise", "**** **** **** 1111"), message(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        Screens.await(payment::isFinishing);
        screens.back(payment);
        assertReceiptShown(main, "Oslo Gjestehavn", 20);
    }

    // ---------------------------------------------------------------- helpers

    private String s(int id) {
        return context.getString(id);
    }

    private static API_ api() {
        // API_ calls run as whichever user the app has signed in.
        return API_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /** Starts the app as the launcher does and lets the splash load the set-up. */
    private SideMenuActivity start() {
        TestServer.get();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return loadSetUp(screens.launch(SideMenuActivity_.class, launch));
    }

    private <T extends Activity> T loadSetUp(T screen) {
        // next is given the splash class, so the screen taken must be the splash.
        Activity splash = screens.next(screen, SplashScreenActivity_.class);
        Screens.await(splash::isFinishing);
        return screens.back(splash);
    }

    /** A new user, signed in from Automat's vehicle spinner; see signIn. */
    private SideMenuActivity newUser(String... setUp) {
        SideMenuActivity main = start();
        // The last spinner entry is the add entry, which opens sign-in for a signed-out user.
        tapVehicleEntry(main, spinner(main).getCount() - 1);
        return signIn(main, setUp);
    }

    /**
     * Signs a new mobile user in through the app's PIN flow from the sign-in screen that main
     * opened, gives the user vehicles ("BOAT name", "CAR name"), cards ("CARD nickname") and a
     * mobile country code ("CC code") on the server, lets the set-up load, accepts the terms and
     * returns the new main screen.
     */
    private SideMenuActivity signIn(SideMenuActivity main, String... setUp) {
        Activity choice = screens.next(main);
        assertTrue(choice instanceof SignInOrRegisterActivity_);
        // A fresh mobile number gives each test its own new user.
        SideMenuActivity signedIn = TestServer.signInOnScreens(screens, choice, TestServer.newMobileNumber(), false);
        for (String item : setUp) {
            // Splits at the first space, so "CARD Master 3DS" gives type CARD and name "Master
            // 3DS". An item with no space makes indexOf -1 and substring throws
            // StringIndexOutOfBoundsException.
            String type = item.substring(0, item.indexOf(' ')), name = item.substring(item.indexOf(' ') + 1);
            if (type.equals("CC")) {
                // Reads the user, changes the country code and writes the whole user back.
                User user = api().call(Service::getUser);
                user.setMobileCc(name);
                api().call(service -> service.putUser(user.getUserJson()));
            } else if (type.equals("CARD")) {
                registerCard(api().call(Service::getRecurseSetup).getRecurseSetupUrl(), "4111111111111111", name);
            } else {
                // Any other type, such as BOAT or CAR, is passed as the vehicle type as it stands.
                Vehicle vehicle = new Vehicle();
                vehicle.setName(name);
                vehicle.setVehicleType(type);
                api().call(service -> service.postVehicle(vehicle));
            }
        }
        // The set-up loads after the seeding, so the app sees the new vehicles and cards.
        loadSetUp(signedIn);
        Activity terms = screens.next(signedIn, TermsActivity_.class);
        terms.findViewById(R.id.accept_button).performClick();
        Screens.await(terms::isFinishing);
        // The terms screen returns to main, which is handed back once its products have loaded.
        return productsLoaded(screens.back(terms));
    }

    private static String registerCard(String setupUrl, String number, String nickname) {
        try {
            return TestServer.registerCard(setupUrl, number, nickname);
        } catch (java.io.IOException e) {
            // The checked IOException becomes an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    private static MenuItem portAction(Activity main) {
        // The toolbar item whose title switches between select port and change port.
        return shadowOf(main).getOptionsMenu().findItem(R.id.action_change_port);
    }

    /** Chooses the port in the port list that Automat's port action opens. */
    private void choosePort(SideMenuActivity main, String name) {
        main.onMenuItemSelected(0, portAction(main));
        Activity ports = screens.next(main);
        Screens.await(() -> Screens.startedAny(ports));
        outside(ports); // the location permission the map asks for: left unanswered
        row(ports.findViewById(R.id.list), name).performClick();
        Screens.idle();
        // If the row tap did not already close the port screen, the sheet's select button confirms
        // the port.
        if (!ports.isFinishing()) {
            ports.findViewById(R.id.select_port).performClick();
        }
        screens.back(ports);
        productsLoaded(main);
    }

    /** Waits until Automat's product loads are shown (a resume may start two, one after the other). */
    private static <T extends Activity> T productsLoaded(T main) {
        // Each round waits for the progress view to hide, then sleeps 300 ms so a following load
        // can start before idling.
        for (int load = 0; load < 2; load++) {
            Screens.await(() -> !main.findViewById(R.id.progress_view).isShown());
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Screens.idle();
        }
        return main;
    }

    /** Adds a boat through the add entry of the vehicle spinner, the vehicle picker and the boat form. */
    private void addBoat(SideMenuActivity main, String name) throws Exception {
        tapVehicleEntry(main, spinner(main).getCount() - 1);
        Activity picker = screens.next(main);
        picker.findViewById(R.id.btn_add_boats).performClick();
        Activity form = screens.next(picker);
        form.findViewById(R.id.image_button).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        // The camera intent's EXTRA_OUTPUT URI gives the file path the form reads the photo from.
        Intent camera = outside(form);
        // A small solid-colour bitmap stands in for the camera shot.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff2a6f97);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the camera result as a success.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // The form handles the result only after it is resumed.
        screens.resume(form);
        ((EditText) form.findViewById(R.id.et_name_value)).setText(name);
        ((EditText) form.findViewById(R.id.et_length_value)).setText("28");
        form.onOptionsItemSelected(shadowOf(form).getOptionsMenu().findItem(R.id.action_save));
        Screens.await(form::isFinishing);
        // The picker handed the form's result on to the screen that opened the picker.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        screens.back(form);
        screens.back(picker);
        productsLoaded(main);
    }

    /** Takes the intent the activity started for another app (a browser, the camera, the permission dialog). */
    private static Intent outside(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // If the same intent was also started for a result, it is taken from that queue too, so a
        // later for-result lookup does not return it again.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null
                && shadowOf(activity).peekNextStartedActivityForResult().intent.filterEquals(intent)) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        return intent;
    }

    private static Spinner spinner(Activity main) {
        return main.findViewById(R.id.boat_spinner);
    }

    private static String selectedVehicle(Activity main) {
        // Reads the name label of the spinner's selected view.
        return ((TextView) spinner(main).getSelectedView().findViewById(R.id.name)).getText().toString();
    }

    private static List<String> serverVehicles() {
        List<String> names = new ArrayList<>();
        api().call(Service::getVehicles).forEach(vehicle -> names.add(vehicle.getName()));
        return names;
    }

    /** Opens the vehicle spinner's list. */
    private static ListView openVehicles(Activity main) {
        spinner(main).performClick();
        Screens.idle();
        // The spinner's dropdown is shown in a popup window; its list is found inside the content
        // view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return findList(popup.getContentView());
    }

    private static List<String> vehicleEntries(Activity main) {
        ListView list = openVehicles(main);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        // Dismissed so the next open builds a fresh popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Screens.idle();
        return labels;
    }

    /** Opens the vehicle spinner and taps the entry at the position. */
    private static void tapVehicleEntry(Activity main, int position) {
        openVehicles(main).getChildAt(position).findViewById(R.id.ll_boat_select).performClick();
        Screens.idle();
    }

    private static void tapVehicleDelete(Activity main, int position) {
        openVehicles(main).getChildAt(position).findViewById(R.id.delete_button).performClick();
        Screens.idle();
    }

    private static ListView findList(View view) {
        // A depth-first search returns the first ListView found, or null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> productNames(Activity main) {
        ListView list = main.findViewById(R.id.lv_port_product);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are read; the tall screen qualifier gives the list room for every
            // product.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString());
        }
        return names;
    }

    /** Taps the control of the product's row the given number of times. */
    private static void tap(Activity main, String product, int control, int times) {
        for (int i = 0; i < times; i++) {
            // The row is looked up again on each tap, because the list may rebuild its rows after
            // a count changes.
            row(main.findViewById(R.id.lv_port_product), product).findViewById(control).performClick();
        }
        Screens.idle();
    }

    private static String count(Activity main, String product) {
        return ((TextView) row(main.findViewById(R.id.lv_port_product), product).findViewById(R.id.tv_product_count)).getText().toString();
    }

    private static String totalText(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_total_price)).getText().toString().trim();
    }

    private String total(double sum) {
        // Builds the expected label as text, formatted amount and " NOK"; with 2630 it is the
        // label followed by the monetary form of 2630 and NOK.
        return s(R.string.payment_button_total_text) + " " + FormatTools.monetary(sum) + " NOK";
    }

    private static void pay(Activity main) {
        main.findViewById(R.id.rl_purchase_button).performClick();
        Screens.idle();
    }

    /** Pays on Automat for products that ask for nothing: preparation passes straight on to payment. */
    private Activity toPayment(SideMenuActivity main) {
        pay(main);
        Activity preparation = screens.next(main);
        // The preparation screen finishes at once for such products, so the next screen from main
        // is the payment screen.
        screens.back(preparation);
        return screens.next(main);
    }

    private static Purchase purchase(Activity payment) {
        // The purchase reaches the payment screen as a serialized intent extra.
        return (Purchase) payment.getIntent().getSerializableExtra(PaymentActivity_.PURCHASE_EXTRA);
    }

    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here as well.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static String absolute(String page, String location) throws Exception {
        // Resolves a relative location against the page's URL and leaves an absolute one
        // unchanged.
        return new URL(new URL(page), location).toString();
    }

    /** After a payment the app shows Receipts, which lists the new receipt. */
    private void assertReceiptShown(SideMenuActivity main, String port, double amount) {
        // Waits for both the Receipts title and the port's name, because the receipt list loads
        // asynchronously.
        Screens.await(() -> Screens.texts(main).contains(s(R.string.drawer_receipts)) && Screens.texts(main).contains(port));
        List<String> shown = Screens.texts(main);
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains(FormatTools.monetary(amount))));
        // Exactly one receipt on the server shows a single purchase was made.
        assertEquals(1, api().call(Service::getReceipts).size());
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is an AlertDialog that is still showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String title(AlertDialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // Returns null when the dialog has no title view.
        return title == null ? null : title.getText().toString();
    }

    /** The row of the list that shows the text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message names the text that was not found.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean contains(View view, String text) {
        // The whole text must match exactly, not just a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
