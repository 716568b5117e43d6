/*
 * Signs in a fresh user through the app's PIN screens, places purchases directly through the REST
 * client, and then checks what the Receipts and About drawer pages show and open. The helpers run
 * in a fixed order. buy creates one boat and registers one card before posting the purchases.
 * receipts opens the drawer page and waits until its adapter holds the expected count. texts
 * flattens a row into its visible strings for comparison. Screens holds the activity stack that
 * the screen steps of a test share.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.syrorix.gomarina.activity.ExtraLinksActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.ProductConfiguration;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseConfigurationType;
import no.syrorix.gomarina.model.PurchaseItem;
import no.syrorix.gomarina.model.Receipt;
import no.syrorix.gomarina.model.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Receipts and About from the drawer as a new user has them: signed in through the app's PIN
 * screens, with purchases made through REST as set-up, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsAndAboutTest {

    /**
     * JUnit builds a new test instance per test method, so each test starts with its own empty
     * activity stack.
     */
    private final Screens screens = new Screens();

    /** A guest berth at Stavanger, whose receipts carry the gate-code link. */
    private static final int STAVANGER_BERTH = 301;

    /** A shower at Oslo, whose receipts have no link. */
    private static final int OSLO_SHOWER = 103;

    /** Buys each product in turn (set-up through REST) with the user's boat "Måke" and a new card. */
    private static void buy(Activity activity, int... productIds) throws Exception {
        API_ api = API_.getInstance_(activity);
        Vehicle boat = new Vehicle();
        boat.setName("Måke");
        boat.setVehicleType("BOAT");
        // The boat is created once, and its server-assigned id is what every purchase in the loop
        // refers to.
        int boatId = api.call(service -> service.postVehicle(boat)).getVehicleId();
        // The card is added by registering through the recurring set-up URL, then the list is read
        // back to get its id; the first entry is taken because this user has only this card.
        TestServer.registerCard(api.call(Service::getRecurseSetup).getRecurseSetupUrl(), "4111111111111111", "Visa");
        int cardId = api.call(Service::getCreditCards).get(0).getCardId();
        for (int productId : productIds) {
            // Every product is bought with quantity 2 and a number-of-guests configuration of 3.
            // For the Oslo shower the row therefore shows "2 " next to 20,00 NOK and a line total
            // of 40,00 NOK.
            PurchaseItem item = new PurchaseItem(productId, 2);
            item.getConfigurations().add(new ProductConfiguration(PurchaseConfigurationType.NUMBER_OF_GUESTS, 3, true));
            Purchase purchase = new Purchase(boatId, List.of(item));
            purchase.setCardId(cardId);
            // Each product gets its own purchase and so its own receipt, so five OSLO_SHOWER ids
            // give five receipts.
            api.call(service -> service.postPurchase(purchase));
        }
    }

    /** Opens Receipts from the drawer and waits for the given number of receipts. */
    private static RecyclerView receipts(SideMenuActivity_ home, int count) {
        // The page opens through the drawer, and idle lets the drawer's delayed posts run before
        // the list is looked up.
        home.goToMenuItem(R.id.drawer_action_receipts);
        Screens.idle();
        RecyclerView list = home.findViewById(R.id.receipt_list);
        // The adapter fills from background work, so the count is polled rather than read once; a
        // count that never matches ends in Screens.await timing out.
        Screens.await(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The texts a view shows, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view is skipped along with all its children, so a GONE button's label
        // never shows up in the list.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews are left out so that blank fields don't shift the indices the tests
            // compare.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            // Depth-first recursion keeps layout order: a view's own text comes before its
            // children's.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void receiptsShowNewestFirstWithTheirDetailsAndTheLinkWhenTheyHaveOne() throws Exception {
        SideMenuActivity_ home = SettingsJobsTest.signIn(screens, TestServer.newMobileNumber(), false);
        buy(home, STAVANGER_BERTH, OSLO_SHOWER);
        RecyclerView list = receipts(home, 2);
        // The highest receipt id belongs to the last purchase, the Oslo shower, which the list is
        // expected to show first.
        int newest = API_.getInstance_(home).call(Service::getReceipts).stream().mapToInt(Receipt::getReceiptId).max().getAsInt();

        View oslo = list.findViewHolderForAdapterPosition(0).itemView;
        List<String> shown = texts(oslo);
        assertEquals("Oslo Gjestehavn", shown.get(0));
        // The second text is the purchase date and time, checked by shape only because it depends
        // on when the test runs.
        assertTrue(shown.get(1), shown.get(1).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        // Indices 2 to 8 are seven texts: boat, quantity, price, product, line total, masked card
        // and receipt number; quantity 2 at 20,00 NOK gives 40,00 NOK.
        assertEquals(List.of("Måke", "2 ", "20,00 NOK", "Dusj", "40,00 NOK", "Paid with **** **** **** 1111",
                "Receipt number " + newest), shown.subList(2, 9));
        // A receipt without a link hides its link button entirely.
        assertEquals(View.GONE, oslo.findViewById(R.id.button_qr_code).getVisibility());

        // Row 1 may not be laid out yet, so the list scrolls and idles before its holder is asked
        // for.
        list.scrollToPosition(1);
        Screens.idle();
        View stavanger = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(stavanger).containsAll(List.of("Stavanger Gjestehavn", "Gjesteplass døgn", "560,00 NOK", "Gate code")));
        // The click starts ExtraLinksActivity_, which screens.next takes off the started-activity
        // queue and opens.
        stavanger.findViewById(R.id.button_qr_code).performClick();
        Activity link = screens.next(home);
        assertTrue(link instanceof ExtraLinksActivity_);
        assertEquals("Gate code", ((AppCompatActivity) link).getSupportActionBar().getTitle().toString());
        WebView page = link.findViewById(R.id.wvExtraLinks);
        // The link's page is loaded from an address relative to the server base URL.
        assertEquals(TestServer.get().getBaseUrl() + "gatecode", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aReceiptRowReusedForAnotherReceiptShowsItsLink() throws Exception {
        SideMenuActivity_ home = SettingsJobsTest.signIn(screens, TestServer.newMobileNumber(), false);
        // One Stavanger receipt and five Oslo ones: newest first puts the Stavanger receipt, the
        // only one with a link, at position 5, below five linkless rows.
        buy(home, STAVANGER_BERTH, OSLO_SHOWER, OSLO_SHOWER, OSLO_SHOWER, OSLO_SHOWER, OSLO_SHOWER);
        RecyclerView list = receipts(home, 6);
        // Scrolling in 100-pixel steps lets the RecyclerView recycle rows from the top, so
        // position 5 can be bound into a holder last used for a linkless receipt.
        while (list.findViewHolderForAdapterPosition(5) == null) {
            list.scrollBy(0, 100);
            Screens.idle();
        }
        // After rebinding, the button must be visible again rather than left GONE from the receipt
        // the row showed before.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.button_qr_code).getVisibility());
    }

    @Test
    public void aReceiptIsEmailedToTheUsersAddress() throws Exception {
        // This user signs in by email; the generated mobile number only makes the address unique.
        String email = "ola" + TestServer.newMobileNumber() + "@example.com";
        SideMenuActivity_ home = SettingsJobsTest.signIn(screens, email, false);
        buy(home, OSLO_SHOWER);
        RecyclerView list = receipts(home, 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.receipt_button).performClick();
        EditText address = SettingsJobsTest.dialog().findViewById(R.id.et_email);
        // The dialog comes pre-filled with the signed-in user's email.
        assertEquals(email, address.getText().toString());
        SettingsJobsTest.press(DialogInterface.BUTTON_POSITIVE);
        // Sending runs in the background, and the toast with the sent message marks that it
        // finished.
        Screens.await(() -> home.getString(R.string.receipt_was_send_message).equals(ShadowToast.getTextOfLatestToast()));
        // With a single purchase the receipt list has one entry, so index 0 is that receipt.
        int receiptId = API_.getInstance_(home).call(Service::getReceipts).get(0).getReceiptId();
        // The server records each emailed receipt as its id, a space and the address.
        assertTrue(TestServer.get().sentEmailReceipts().contains(receiptId + " " + email));
    }

    @Test
    public void aboutShowsTheProviderTextWithLinksAndOpensEachLink() {
        // TestServer.get() is called before the activity starts, so the server exists when the app
        // makes its first calls.
        TestServer.get();
        SideMenuActivity_ home = screens.launch(SideMenuActivity_.class, new Intent());
        // Launching opens a first screen over home, and it is closed to get back to the drawer.
        SettingsJobsTest.close(screens, screens.next(home));
        home.goToMenuItem(R.id.drawer_action_about);
        Screens.idle();
        TextView provider = home.findViewById(R.id.tv_about_provider_message);
        assertTrue(provider.getText().toString().startsWith("Marina services by the port operator."));
        // The provider text carries URLSpans: the first is a mail link and the second a web link.
        URLSpan[] links = ((Spanned) provider.getText()).getSpans(0, provider.length(), URLSpan.class);
        assertEquals("mailto:post@marina.example", links[0].getURL());
        assertTrue(provider.getMovementMethod() instanceof LinkMovementMethod);
        // Clicking the span starts an activity, which the shadow application records for the check
        // below.
        links[1].onClick(provider);
        assertEquals("https://www.marina.example", shadowOf(home.getApplication()).getNextStartedActivity().getDataString());
        String base = TestServer.get().getBaseUrl();
        // Buttons and expected URLs are paired by index, and the last two are relative to the
        // server base URL.
        int[] buttons = {R.id.btn_twitter, R.id.btn_facebook, R.id.terms_button, R.id.privacy_policy_button};
        String[] urls = {"https://twitter.com/", "https://www.facebook.com/", base + "terms", base + "privacy"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each iteration sees only the
            // start caused by its own click.
            Intent opened = shadowOf(home.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
        }
    }
}
