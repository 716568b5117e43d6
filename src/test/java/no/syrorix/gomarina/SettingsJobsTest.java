/*
 * Drives the Settings screens through their UI in Robolectric against the shared TestServer, one
 * flow per test: boats, cars, the first-run vehicle picker, payment cards and user details. Each
 * test signs a user in with signIn, which goes through the app's own login, PIN, splash and terms
 * screens, and then works on the drawer screen it returns. Child screens come from the test's own
 * Screens instance with next, and are closed with close. The static helpers (menu, tap, press,
 * dialog, text) end with Screens.idle, so posted work has run before the next assertion.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.activity.PictureActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity_;
import no.syrorix.gomarina.activity.SplashScreenActivity_;
import no.syrorix.gomarina.activity.TermsActivity_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.User;
import no.syrorix.gomarina.model.Vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Settings jobs (boats, cars, the vehicle picker, cards, user details) as a new user does
 * them: signed in through the app's PIN screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * JUnit makes a new test-class instance per test, so each test tracks its screens in a fresh
     * Screens.
     */
    private final Screens screens = new Screens();

    @Before
    public void startPicasso() {
        // On a device Picasso's provider (declared in the manifest) starts with the app;
        // Robolectric starts none by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Starts the app, asks for Settings and signs a new user in (or registers one) with a mobile
     * number or an e-mail address through the app's PIN screens; lets the splash load their
     * set-up and accepts the terms. Returns the drawer screen the app comes back to.
     */
    static SideMenuActivity_ signIn(Screens screens, String login, boolean register) {
        // Makes sure the server listens before the app sends its first requests at launch; after
        // the first call of the run it returns the running server.
        TestServer.get();
        SideMenuActivity_ main = screens.launch(SideMenuActivity_.class, new Intent());
        // The screen the app opens over the drawer at launch finishes by itself and is closed
        // before Settings is asked for.
        close(screens, screens.next(main));
        // Asking for Settings while signed out makes the app open the sign-in choice screen, which
        // is then handed to signInOnScreens.
        main.goToMenuItem(R.id.drawer_action_settings);
        // register picks the register button over log-in; a login containing "@" takes the e-mail
        // fields instead of the mobile ones.
        SideMenuActivity_ home = TestServer.signInOnScreens(screens, screens.next(main), login, register);
        // Over it come the splash, which loads the user's set-up, and the terms to accept.
        close(screens, screens.next(home, SplashScreenActivity_.class));
        // The terms screen comes over the same home screen only after the splash is closed, so
        // this order of steps matters.
        Activity terms = screens.next(home, TermsActivity_.class);
        terms.findViewById(R.id.accept_button).performClick();
        close(screens, terms);
        return home;
    }

    /**
     * Signs in an existing login (register false, so no vehicle picker follows) and opens the
     * Settings item on the drawer screen that came back.
     */
    private SideMenuActivity_ settings(String login) {
        SideMenuActivity_ home = signIn(screens, login, false);
        home.goToMenuItem(R.id.drawer_action_settings);
        // Lets the Settings content load before the caller reads its rows.
        Screens.idle();
        return home;
    }

    /** Waits until the screen finishes by itself and closes it. */
    static void close(Screens screens, Activity activity) {
        // Waiting for isFinishing first means any result the screen set is in place before back
        // returns to the screen below it.
        Screens.await(activity::isFinishing);
        screens.back(activity);
    }

    /** Taps an item of the screen's toolbar menu. */
    static void menu(Activity activity, int itemId) {
        // The item comes from the toolbar's own menu, and onOptionsItemSelected is called directly
        // instead of clicking a view.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
        activity.onOptionsItemSelected(item);
        Screens.idle();
    }

    static AlertDialog dialog() {
        // The cast requires the latest dialog to be an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the list row that shows the text. */
    static void tap(Activity activity, String text) {
        // Finds the first TextView in the window, depth-first, whose text equals the given text;
        // if none matches, row returns null and the next line throws NullPointerException.
        View view = row(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the item view directly under the RecyclerView, because
        // the click listener sits on the row and not on the text.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    private static View row(View view, String text) {
        // contentEquals compares characters only, so styled or spanned text still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses a button of the dialog on top. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        Screens.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Takes a photo in the picture menu: the camera app writes it, and the screen comes back with it. */
    private void takePhoto(Activity activity) throws IOException {
        activity.findViewById(R.id.image_button).performClick();
        // Position 0 of the picture menu is the camera entry; position 2 opens the picture viewer
        // in the boat test.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a start-for-result in two queues; this second call takes the same
        // camera start out of the for-result queue too.
        shadowOf(activity).getNextStartedActivityForResult();
        // The app chose where the photo must go in EXTRA_OUTPUT; the test writes a 40×30 JPEG at
        // quality 90 to that path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The null data intent is enough here, because the picture is read back from the output
        // file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Resumes the editor as it would be on coming back from the camera, so it loads the photo.
        screens.resume(activity);
    }

    private static boolean shows(ImageView view) {
        return view.getDrawable() != null;
    }

    @Test
    public void boatsAreAddedWithAPictureShownEditedAndDeleted() throws Exception {
        SideMenuActivity_ home = settings(TestServer.newMobileNumber());
        home.findViewById(R.id.btn_add_boat).performClick();
        Activity editor = screens.next(home);
        // Saving with no photo is refused with the no-picture message before the name and length
        // are checked. The next saves then show the name error, then the length error.
        menu(editor, R.id.action_save);
        assertEquals(editor.getString(R.string.no_boat_picture_taken_message), message(dialog()));
        takePhoto(editor);
        Screens.await(() -> shows(editor.findViewById(R.id.iv_image)));
        EditText name = editor.findViewById(R.id.et_name_value), length = editor.findViewById(R.id.et_length_value);
        menu(editor, R.id.action_save);
        assertEquals(editor.getString(R.string.required), name.getError());
        name.setText("Havørn");
        menu(editor, R.id.action_save);
        assertEquals(editor.getString(R.string.required), length.getError());
        // Spaces around the number are accepted; the edit screen later shows this 27.6 as 28.
        length.setText(" 27.6 ");
        menu(editor, R.id.action_save);
        close(screens, editor);
        assertTrue(Screens.texts(home).contains("Havørn"));
        // Reads the saved boat back from the server through the app's own API client.
        Vehicle boat = API_.getInstance_(home).call(Service::getVehicles).get(0);
        // A 200 for the boat's image URL shows that the photo reached the server with the boat.
        assertEquals(200, TestServer.status(boat.getImageUrl(home)));

        tap(home, "Havørn");
        Activity edit = screens.next(home);
        assertEquals("Havørn", text(edit, R.id.et_name_value));
        assertEquals("28", text(edit, R.id.et_length_value));
        Screens.await(() -> shows(edit.findViewById(R.id.iv_image)));
        edit.findViewById(R.id.image_button).performClick();
        dialog().getListView().performItemClick(null, 2, 2);
        Activity picture = screens.next(edit);
        assertTrue(picture instanceof PictureActivity_);
        Screens.await(() -> shows(picture.findViewById(R.id.imageView)));
        ((PictureActivity_) picture).onSupportNavigateUp();
        screens.back(picture);
        ((EditText) edit.findViewById(R.id.et_name_value)).setText("Havørn II");
        menu(edit, R.id.action_save);
        close(screens, edit);
        assertTrue(Screens.texts(home).contains("Havørn II"));

        tap(home, "Havørn II");
        Activity delete = screens.next(home);
        menu(delete, R.id.action_delete);
        // The confirmation message names the boat being deleted.
        assertEquals("Are you sure you want to delete Havørn II?", message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        close(screens, delete);
        assertFalse(Screens.texts(home).contains("Havørn II"));
        assertTrue(API_.getInstance_(home).call(Service::getVehicles).isEmpty());
    }

    @Test
    public void carsNeedOnlyANameAndAreEditedAndDeleted() {
        SideMenuActivity_ home = settings(TestServer.newMobileNumber());
        home.findViewById(R.id.btn_add_car).performClick();
        Activity editor = screens.next(home);
        menu(editor, R.id.action_save);
        // An empty name is the only error the first save of a new car shows.
        assertEquals(editor.getString(R.string.required), ((EditText) editor.findViewById(R.id.et_car_name_value)).getError());
        ((EditText) editor.findViewById(R.id.et_car_name_value)).setText("Bobil");
        ((EditText) editor.findViewById(R.id.et_car_type_value)).setText("Hymer");
        menu(editor, R.id.action_save);
        close(screens, editor);
        assertTrue(Screens.texts(home).containsAll(List.of("Bobil", "Hymer")));

        tap(home, "Bobil");
        Activity edit = screens.next(home);
        assertEquals("Bobil", text(edit, R.id.et_car_name_value));
        ((EditText) edit.findViewById(R.id.et_car_name_value)).setText("Familiebil");
        menu(edit, R.id.action_save);
        close(screens, edit);
        assertTrue(Screens.texts(home).contains("Familiebil"));

        tap(home, "Familiebil");
        Activity delete = screens.next(home);
        menu(delete, R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        close(screens, delete);
        assertFalse(Screens.texts(home).contains("Familiebil"));
        assertTrue(API_.getInstance_(home).call(Service::getVehicles).isEmpty());
    }

    @Test
    public void aFirstTimeUserPicksACarEditorAndLandsInSettingsWithTheCar() {
        // A newly registered user gets the vehicle picker over the home screen, with its skip
        // option visible.
        SideMenuActivity_ home = signIn(screens, TestServer.newMobileNumber(), true);
        Activity picker = screens.next(home);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_skip_vehicle_picker).getVisibility());
        picker.findViewById(R.id.btn_add_cars).performClick();
        Activity editor = screens.next(picker);
        ((EditText) editor.findViewById(R.id.et_car_name_value)).setText("Bobil");
        menu(editor, R.id.action_save);
        close(screens, editor);
        // The picker handed its request on (FLAG_ACTIVITY_FORWARD_RESULT), so the editor's result
        // goes to the drawer screen.
        assertTrue((editor.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Robolectric does not pass a forwarded result on by itself, so the editor's result is
        // copied onto the picker before it closes and reaches the drawer screen.
        picker.setResult(shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screens.back(picker);
        // The forwarded result switches the drawer screen to Settings, shown by its toolbar title.
        assertEquals(home.getString(R.string.settings_item_title), home.getSupportActionBar().getTitle().toString());
        assertTrue(Screens.texts(home).contains("Bobil"));
    }

    @Test
    public void cardsAreAddedRenamedAndDeleted() throws Exception {
        SideMenuActivity_ home = settings(TestServer.newMobileNumber());
        home.findViewById(R.id.btn_add_creditcard).performClick();
        Activity page = screens.next(home);
        WebView web = page.findViewById(R.id.external_payment_web_view);
        // The user fills in the card-registration page, which ends on its success URL.
        String done = TestServer.registerCard(shadowOf(web).getLastLoadedUrl(), "4111111111111111", "Visa");
        // Hands the success URL to the page's WebViewClient as the WebView would on that redirect.
        // Dropping the Location's first character joins its path to the base URL, which
        // registerCard also uses with no slash added.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TestServer.get().getBaseUrl() + done.substring(1));
        close(screens, page);
        // The saved card appears with its nickname and a mask that keeps only the last four
        // digits.
        assertTrue(Screens.texts(home).containsAll(List.of("Visa", "**** **** **** 1111")));

        tap(home, "Visa");
        AlertDialog card = dialog();
        assertEquals("**** **** **** 1111", ((TextView) card.findViewById(R.id.tvCreditcardDialogMask)).getText().toString());
        assertEquals("12/39", ((TextView) card.findViewById(R.id.tvCreditcardDialogExpiry)).getText().toString());
        EditText nickname = card.findViewById(R.id.etCreditcardDialogNickname);
        assertEquals("Visa", nickname.getText().toString());
        nickname.setText("Reisekort");
        press(DialogInterface.BUTTON_POSITIVE);
        // The rename reaches the list only after the server call, so the test waits for it rather
        // than checking once.
        Screens.await(() -> Screens.texts(home).contains("Reisekort"));
        CreditCard stored = API_.getInstance_(home).call(Service::getCreditCards).get(0);
        assertEquals("Reisekort", stored.getNickname());

        tap(home, "Reisekort");
        // In the card dialog the neutral button starts the removal, which asks for confirmation in
        // a second dialog.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(home.getString(R.string.creditcard_remove_message_key), message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        Screens.await(() -> !Screens.texts(home).contains("Reisekort"));
        assertTrue(API_.getInstance_(home).call(Service::getCreditCards).isEmpty());
    }

    @Test
    public void userDetailsAreShownAndSavedWithTheMobileFieldsLockedForAMobileLogin() {
        String number = TestServer.newMobileNumber();
        SideMenuActivity_ home = settings(number);
        // A mobile login shows the number twice: as "MOBILE: 47 " plus the number, and as "+47 "
        // plus the number.
        assertTrue(Screens.texts(home).containsAll(List.of("MOBILE: 47 " + number, "+47 " + number)));
        tap(home, "+47 " + number);
        Activity form = screens.next(home);
        assertEquals("47", text(form, R.id.country_code));
        assertEquals(number, text(form, R.id.phone_number));
        // For a mobile login both the country code and the number are locked, since they are the
        // login itself.
        assertFalse(form.findViewById(R.id.country_code).isEnabled() || form.findViewById(R.id.phone_number).isEnabled());
        ((CheckBox) form.findViewById(R.id.auto_receipt)).setChecked(true);
        menu(form, R.id.action_save);
        // Turning on automatic receipts with no receipt e-mail makes the save show this toast
        // instead of closing the form.
        assertEquals(form.getString(R.string.userdata_change_dialog_no_email), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.first_name)).setText("Ola");
        ((EditText) form.findViewById(R.id.last_name)).setText("Nordmann");
        ((EditText) form.findViewById(R.id.receipt_email)).setText("ola@example.com");
        ((EditText) form.findViewById(R.id.address_street)).setText("Storgata 1");
        ((EditText) form.findViewById(R.id.address_zip)).setText("0155");
        ((EditText) form.findViewById(R.id.address_city)).setText("Oslo");
        ((EditText) form.findViewById(R.id.address_country)).setText("Norge");
        menu(form, R.id.action_save);
        close(screens, form);
        // The address row joins street, zip and city, and country as "street, zip city, country".
        assertTrue(Screens.texts(home).containsAll(List.of("Ola Nordmann", "ola@example.com", "Storgata 1, 0155 Oslo, Norge")));
        User user = API_.getInstance_(home).call(Service::getUser);
        assertEquals("Ola", user.getFirstname());
        assertTrue(user.isAutoReceipt());

        // As after the app's process was restarted: the profile closes instead of failing.
        ((App) home.getApplication()).setRoot(null);
        tap(home, "Ola Nordmann");
        // With no loaded root, the profile screen finishes straight away after opening.
        assertTrue(screens.next(home).isFinishing());
    }

    @Test
    public void anEmailUserTakesTheCountryCodeFromThePicker() {
        // The "@" sends sign-in through the e-mail fields; the fresh number keeps the address
        // unused by other tests.
        SideMenuActivity_ home = settings("kari" + TestServer.newMobileNumber() + "@example.com");
        // An e-mail user's profile is opened from the row that shows the name string.
        tap(home, home.getString(R.string.name));
        Activity form = screens.next(home);
        form.findViewById(R.id.country_code).performClick();
        Activity codes = screens.next(form);
        tap(codes, "Sweden");
        close(screens, codes);
        assertEquals("+46", text(form, R.id.country_code));
        ((EditText) form.findViewById(R.id.phone_number)).setText("701234567");
        menu(form, R.id.action_save);
        close(screens, form);
        assertTrue(Screens.texts(home).contains("+46 701234567"));
        assertEquals("46", API_.getInstance_(home).call(Service::getUser).getMobileCc());
    }
}
