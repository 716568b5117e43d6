/*
 * Drives the account flows through real screens under Robolectric against a local test server:
 * start-up with the splash loading the set-up, registering and signing in by mobile or email PIN,
 * the offline, unreachable-server and server-error dialogs, a token the server no longer knows,
 * drawer navigation and back presses, the terms and privacy-policy prompts, and logging out.
 * Screens moves from one started activity to the next, and Screens.await polls conditions whose
 * outcome arrives after a network call. Tests that stop the server restart it in a finally block,
 * so the next test finds one running.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import no.syrorix.gomarina.activity.CountryCodeActivity_;
import no.syrorix.gomarina.activity.EmailPinValidationActivity_;
import no.syrorix.gomarina.activity.FinishingActivity;
import no.syrorix.gomarina.activity.PortListActivity_;
import no.syrorix.gomarina.activity.RegistrationActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity_;
import no.syrorix.gomarina.activity.SignInOrRegisterActivity_;
import no.syrorix.gomarina.activity.SmsPinValidationActivity_;
import no.syrorix.gomarina.activity.SplashScreenActivity_;
import no.syrorix.gomarina.activity.TermsActivity_;
import no.syrorix.gomarina.activity.VehiclePickerActivity_;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.prefs.LoginPrefs_;
import no.syrorix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up, navigation and the account jobs, driven through the real screens from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own Screens.
     */
    private final Screens screens = new Screens();
    private Context context;
    /**
     * Reassigned with the value of TestServer.restart in the tests that stop the server.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the main screen with an explicit intent for the generated activity class; the tests
     * expect it to start the splash.
     */
    private SideMenuActivity_ launch() {
        return screens.launch(SideMenuActivity_.class, new Intent(context, SideMenuActivity_.class));
    }

    /** Lets the splash that the screen started load the set-up, and returns to the screen. */
    private <T extends Activity> T loadSetUp(T screen) {
        Activity splash = screens.next(screen, SplashScreenActivity_.class);
        Screens.await(splash::isFinishing);
        return screens.back(splash);
    }

    private static void select(SideMenuActivity_ main, int itemId) {
        NavigationView navView = main.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item's action as a tap in the drawer would, and idling
        // afterwards lets the resulting screen change happen before the caller checks it.
        navView.getMenu().performIdentifierAction(itemId, 0);
        Screens.idle();
    }

    private static String title(Activity activity) {
        // String.valueOf turns a missing title into the text null, so a comparison fails instead
        // of throwing.
        return String.valueOf(((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    /** From the drawer to a signed-in main screen by mobile PIN; returns the new main screen. */
    private SideMenuActivity_ signInByMobile(SideMenuActivity_ main, boolean register, String number) {
        // Signed out, the settings item leads to the sign-in choice, which signInOnScreens takes
        // from there with the given number.
        select(main, R.id.drawer_action_settings);
        SideMenuActivity_ signedIn = TestServer.signInOnScreens(screens, screens.next(main), number, register);
        return loadSetUp(signedIn);
    }

    @Test
    public void registeringByMobileSignsInLoadsTheDataAndOpensTheVehiclePicker() throws Exception {
        SideMenuActivity_ main = loadSetUp(launch());
        select(main, R.id.drawer_action_settings);
        SignInOrRegisterActivity_ choice = screens.next(main);
        choice.findViewById(R.id.btn_register).performClick();
        RegistrationActivity_ picking = screens.next(choice);
        assertEquals(context.getString(R.string.registration), title(picking));
        assertEquals(context.getString(R.string.registration_intro_text), ((TextView) picking.findViewById(R.id.tv_registration_intro)).getText().toString());

        TextView cc = picking.findViewById(R.id.country_code_text_view);
        // The first tap opens the country-code list, and backing out without a choice leaves the
        // default +47.
        cc.performClick();
        screens.pressBack(screens.next(picking));
        assertEquals("+47", cc.getText().toString());
        cc.performClick();
        CountryCodeActivity_ codes = screens.next(picking);
        RecyclerView list = codes.findViewById(R.id.country_code_list_view);
        // A RecyclerView creates no rows until it is measured and laid out; a 2000-pixel height is
        // enough for row 1 to have a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The second row of the list sets +46 here, which the PIN lookup below depends on.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screens.back(codes);
        assertEquals("+46", cc.getText().toString());
        // Recreating the registration screen checks that the chosen code survives an activity
        // restart.
        RegistrationActivity_ registration = screens.recreate(picking);
        assertEquals("+46", ((TextView) registration.findViewById(R.id.country_code_text_view)).getText().toString());

        Button fetch = registration.findViewById(R.id.btnRegisterFetchKey);
        EditText mobile = registration.findViewById(R.id.etRegisterMobileNumber);
        // A two-digit number keeps the fetch button disabled; the generated number enables it.
        mobile.setText("12");
        assertFalse(fetch.isEnabled());
        String number = TestServer.newMobileNumber();
        mobile.setText(number);
        assertTrue(fetch.isEnabled());
        fetch.performClick();
        // Fetching calls the server, so the test waits until the screen has started another one.
        Screens.await(() -> Screens.startedAny(registration));
        SmsPinValidationActivity_ pinScreen = screens.next(registration);

        EditText pin = pinScreen.findViewById(R.id.pin_view);
        Button next = pinScreen.findViewById(R.id.next_button);
        // lastPin is keyed by code and number separated by a space, here 46 and the new number.
        String sent = server.lastPin("46 " + number);
        // Wrong PINs are picked against the sent one: if it is 0000 they are 111 and 1111,
        // otherwise 000 and 0000. The three-digit one must leave next disabled.
        pin.setText(sent.equals("0000") ? "111" : "000");
        assertFalse(next.isEnabled());
        pin.setText(sent.equals("0000") ? "1111" : "0000");
        // The four-digit wrong PIN is sent, shows the toast and keeps the PIN screen open.
        next.performClick();
        Screens.await(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pinScreen.isFinishing());

        pin.setText(sent);
        next.performClick();
        Screens.await(() -> Screens.startedAny(pinScreen));
        // A correct PIN leads back to the main screen, which loads the set-up through the splash.
        SideMenuActivity_ signedIn = loadSetUp(screens.next(pinScreen));
        App app = (App) signedIn.getApplication();
        // The loaded user, recurse set-up and empty card list show that the set-up ran for the new
        // account.
        assertEquals(number, app.getRoot().getUser().getMobileNumber());
        assertNotNull(app.getRoot().getRecurseSetup().getRecurseSetupUrl());
        assertTrue(app.getRoot().getCreditCards().isEmpty());
        // A newly registered user is sent both to the vehicle picker and to the terms.
        screens.next(signedIn, VehiclePickerActivity_.class);
        screens.next(signedIn, TermsActivity_.class);
    }

    @Test
    public void signingInByEmailStoresTheLoginAndLoadsTheUser() throws Exception {
        SideMenuActivity_ main = loadSetUp(launch());
        // Receipts need an account, so signed out they lead to the sign-in choice.
        select(main, R.id.drawer_action_receipts);
        SignInOrRegisterActivity_ choice = screens.next(main);
        choice.findViewById(R.id.btn_log_in).performClick();
        RegistrationActivity_ login = screens.next(choice);
        assertEquals(context.getString(R.string.log_in), title(login));
        assertEquals(context.getString(R.string.tv_login_text), ((TextView) login.findViewById(R.id.tv_registration_intro)).getText().toString());
        // The address embeds a number from TestServer.newMobileNumber, the same source the mobile
        // tests use for new accounts.
        String email = "guest" + TestServer.newMobileNumber() + "@example.com";
        ((EditText) login.findViewById(R.id.etRegisterEmail)).setText(email);
        login.findViewById(R.id.btnRegisterEmail).performClick();
        EmailPinValidationActivity_ pinScreen = screens.next(login);
        ((EditText) pinScreen.findViewById(R.id.pin_view)).setText(server.lastPin(email));
        pinScreen.findViewById(R.id.next_button).performClick();
        SideMenuActivity_ signedIn = loadSetUp(screens.next(pinScreen));

        // The email becomes the stored username in the login preferences.
        assertEquals(email, new LoginPrefs_(context).username().get());
        assertEquals(email, ((App) signedIn.getApplication()).getRoot().getUser().getEmail());
        // After sign-in the main screen shows the automat section, not the receipts section picked
        // while signed out.
        assertEquals(context.getString(R.string.drawer_automat), title(signedIn));
    }

    private static String dialogMessage() {
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    private static String dialogTitle() {
        // AppCompat dialogs put their title in androidx.appcompat.R.id.alertTitle, not in a
        // platform id.
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    /**
     * which is one of the DialogInterface.BUTTON_ constants; the idle afterwards lets the click
     * take effect before the caller looks.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Screens.idle();
    }

    @Test
    public void offlineTheSetUpShowsTheErrorAndRunsOnTheNextResume() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back to go online again.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app is offline, and the splash is expected to show the error
        // without reaching the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = screens.next(launch(), SplashScreenActivity_.class);
        assertEquals(context.getString(R.string.network_error_message), dialogMessage());
        assertFalse(splash.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Resuming the splash with the network back runs the set-up again, which then finishes it.
        screens.resume(splash);
        Screens.await(splash::isFinishing);
    }

    @Test
    public void anUnreachableServerShowsTheErrorWhoseOkRetriesAndCancelCloses() {
        // With the server stopped, connections are refused, and the error dialog appears after the
        // failed call, hence the wait.
        server.stop();
        try {
            Activity closed = screens.next(launch(), SplashScreenActivity_.class);
            Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(context.getString(R.string.network_error_title), dialogTitle());
            // Cancel on the error closes the splash.
            clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(closed.isFinishing());

            Activity splash = screens.next(launch(), SplashScreenActivity_.class);
            Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The server is back before OK, so the retry that OK starts can succeed.
            server = TestServer.restart();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Screens.await(splash::isFinishing);
        } finally {
            // The finally restarts the server whatever failed, so later tests have one.
            server = TestServer.restart();
        }
    }

    @Test
    public void aServerErrorShowsTheErrorWhoseOkRetries() throws Exception {
        server.stop();
        // A JDK HttpServer takes over the stopped server's port, so the app's unchanged base URL
        // reaches it.
        HttpServer failing = HttpServer.create(new InetSocketAddress(URI.create(server.getBaseUrl()).getPort()), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"message\":\"Closed for maintenance\"}".getBytes(StandardCharsets.UTF_8);
            // Every path answers 503 with a JSON body whose message field the app shows.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            Activity splash = screens.next(launch(), SplashScreenActivity_.class);
            Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The message from the error body becomes the dialog text.
            assertEquals("Closed for maintenance", dialogMessage());
            // The failing server must release the port before the test server can start on it
            // again.
            failing.stop(0);
            server = TestServer.restart();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Screens.await(splash::isFinishing);
        } finally {
            // Stopping again in finally covers a failure before the first stop.
            failing.stop(0);
            server = TestServer.restart();
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsBlankedAndTheSplashCloses() {
        // Stores a token the server does not know before the app starts.
        new LoginPrefs_(context).edit().password().put("forgotten-token").apply();
        SideMenuActivity_ main = launch();
        Activity splash = screens.next(main, SplashScreenActivity_.class);
        Screens.await(splash::isFinishing);
        // The rejected token is replaced by an empty password, and App no longer reports
        // credentials.
        assertEquals("", new LoginPrefs_(context).password().get());
        assertFalse(((App) main.getApplication()).hasCredentials());
    }

    @Test
    public void theDrawerOpensEachSectionAndBackReturnsToAutomatThenLeaves() {
        SideMenuActivity_ main = loadSetUp(launch());
        assertEquals(context.getString(R.string.drawer_automat), title(main));
        select(main, R.id.drawer_action_receipts);
        // Signed out, receipts and settings each open the sign-in choice, and back returns to the
        // main screen on automat.
        screens.pressBack(screens.next(main, SignInOrRegisterActivity_.class));
        select(main, R.id.drawer_action_settings);
        screens.pressBack(screens.next(main, SignInOrRegisterActivity_.class));
        assertEquals(context.getString(R.string.drawer_automat), title(main));
        select(main, R.id.drawer_action_explore);
        // Explore opens the port list as its own screen, while about is shown inside the main
        // screen.
        screens.pressBack(screens.next(main, PortListActivity_.class));
        select(main, R.id.drawer_action_about);
        assertEquals(context.getString(R.string.drawer_about), title(main));
        assertNotNull(main.findViewById(R.id.tv_about_provider_message));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer; the about section stays.
        main.onBackPressed();
        // The drawer slides shut frame by frame as it is drawn; Robolectric draws nothing by itself.
        Screens.await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertEquals(context.getString(R.string.drawer_about), title(main));
        // The second back returns from about to automat without leaving.
        main.onBackPressed();
        Screens.idle();
        assertEquals(context.getString(R.string.drawer_automat), title(main));
        assertFalse(main.isFinishing());
        // From automat, back leaves the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsMustBeAcceptedAndDecliningSignsOut() {
        SideMenuActivity_ signedIn = signInByMobile(loadSetUp(launch()), false, TestServer.newMobileNumber());
        TermsActivity_ terms = screens.next(signedIn, TermsActivity_.class);
        // Back is ignored on the terms screen, so the terms can't be skipped.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        // Declining signs out, closes the terms and starts the finishing screen and a new splash.
        terms.findViewById(R.id.decline_button).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(((App) terms.getApplication()).hasCredentials());
        screens.next(terms, FinishingActivity.class);
        Activity splash = screens.next(terms, SplashScreenActivity_.class);
        Screens.await(splash::isFinishing);

        // Signing in again from a fresh main screen, with another number, gives terms that are
        // accepted this time.
        SideMenuActivity_ again = signInByMobile(launch(), false, TestServer.newMobileNumber());
        TermsActivity_ accept = screens.next(again, TermsActivity_.class);
        accept.findViewById(R.id.accept_button).performClick();
        Screens.await(accept::isFinishing);
        screens.back(accept);
        // Accepting clears the server's flag for pending terms.
        assertFalse(TestServer.agreements(context).getShouldUpdateTerms());
    }

    @Test
    public void aChangedPrivacyPolicyIsShownAndAcknowledged() {
        SideMenuActivity_ signedIn = signInByMobile(loadSetUp(launch()), false, TestServer.newMobileNumber());
        TermsActivity_ terms = screens.next(signedIn, TermsActivity_.class);
        terms.findViewById(R.id.accept_button).performClick();
        Screens.await(terms::isFinishing);
        // The server now reports a newer privacy policy than the one already accepted.
        server.bumpPrivacyPolicy();
        SideMenuActivity_ main = launch();
        // The notice appears after the set-up request returns, hence the wait.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.privacy_policy_updated), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // OK opens the privacy page under the server's base URL in another activity.
        assertEquals(server.getBaseUrl() + "privacy", shadowOf(main).getNextStartedActivity().getDataString());
        // The acknowledgement reaches the server after the click, so the flag is polled.
        Screens.await(() -> !TestServer.agreements(context).getShouldUpdatePrivacyPolicy());
    }

    @Test
    public void loggingOutFromSettingsSignsOutAndReturnsToAutomat() {
        SideMenuActivity_ signedIn = signInByMobile(loadSetUp(launch()), false, TestServer.newMobileNumber());
        // Signed in, settings opens inside the main screen rather than the sign-in choice.
        select(signedIn, R.id.drawer_action_settings);
        assertEquals(context.getString(R.string.settings_item_title), title(signedIn));
        // Log out asks for confirmation before doing anything.
        shadowOf(signedIn).clickMenuItem(R.id.action_log_out);
        assertEquals(context.getString(R.string.log_out_conf_dialog_message), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming drops the credentials and shows the automat section again.
        assertFalse(((App) signedIn.getApplication()).hasCredentials());
        assertEquals(context.getString(R.string.drawer_automat), title(signedIn));
        select(signedIn, R.id.drawer_action_receipts);
        // Signed out again, receipts lead back to the sign-in choice.
        assertTrue(screens.next(signedIn, SignInOrRegisterActivity_.class) != null);
    }
}
