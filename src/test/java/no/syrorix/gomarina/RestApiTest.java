/*
 * Calls the app's REST jobs directly through API_, without screens, and checks the server's
 * replies and side effects. setUp makes sure TestServer exists and takes API_ from the Robolectric
 * application context. Tests that need a user call TestServer.signInNewUser first, so later calls
 * are made as that user. newBoat and newCard build the vehicle and card that the purchase, image,
 * card and receipt tests rely on. Failures come back as RestServiceException, carrying the HTTP
 * status and the server's message.
 */
package no.syrorix.gomarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.iid.InstanceID;

import java.util.Collections;
import java.util.List;

import no.syrorix.android.restserviceutils.exceptions.RestServiceException;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.BoatImage;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.EmailPinChallenge;
import no.syrorix.gomarina.model.EmailPinVerification;
import no.syrorix.gomarina.model.EmailReceipt;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseItem;
import no.syrorix.gomarina.model.PurchaseResult;
import no.syrorix.gomarina.model.Receipt;
import no.syrorix.gomarina.model.User;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.model.PinVerification;
import no.syrorix.gomarina.prefs.LoginPrefs_;
import no.syrorix.gomarina.utility.Base64Coder;
import no.syrorix.gomarina.utility.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpStatus;

/**
 * The app's REST jobs through API_ as the app builds it (its interceptor adds the stored token
 * and the instance id), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    /**
     * The application context is shared by API_, the login prefs and the instance id lookup.
     */
    private Context context;
    private API_ api;

    /**
     * Runs before each test, so each test uses the API_ for the current Robolectric application.
     */
    @Before
    public void setUp() {
        TestServer.get();
        context = RuntimeEnvironment.getApplication();
        api = API_.getInstance_(context);
    }

    /**
     * Posts a 30-foot boat and returns the server's copy, which carries the vehicle id that
     * callers need.
     */
    private Vehicle newBoat(String name) {
        Vehicle boat = new Vehicle();
        boat.setName(name);
        boat.setVehicleType("BOAT");
        boat.setLengthInFeet(30);
        return api.call(service -> service.postVehicle(boat));
    }

    private CreditCard newCard(String nickname) throws Exception {
        // The card is registered through the recurring set-up URL, then the card list is read
        // back.
        TestServer.registerCard(api.call(Service::getRecurseSetup).getRecurseSetupUrl(), "4111111111111111", nickname);
        List<CreditCard> cards = api.call(Service::getCreditCards);
        // The last card in the list is taken as the one just added.
        return cards.get(cards.size() - 1);
    }

    @Test
    public void setUpCallsRegisterTheDeviceAndLoadSortedPortsThenTheUser() {
        // Device registration sends the instance id, which the server then lists among its device
        // ids.
        api.callVoid(Service::postDevice);
        assertTrue(TestServer.get().deviceIds().contains(InstanceID.getInstance(context).getId()));
        assertEquals("NO", api.call(Service::getCountryCodes).get(0).getCode());
        List<Port> ports = api.call(Service::getPorts);
        // Five ports come back with the fourth inactive; the order is checked only through the
        // inactive port's position.
        assertEquals(5, ports.size());
        assertEquals(Port.INACTIVE_STATUS, ports.get(3).getStatus());
        // Sign-in happens after the calls above that need no user; a new user then has no receipts
        // and no vehicles.
        String number = TestServer.signInNewUser(context);
        assertEquals(number, api.call(Service::getUser).getMobileNumber());
        assertTrue(api.call(Service::getReceipts).isEmpty());
        assertTrue(api.call(Service::getVehicles).isEmpty());
        assertNotNull(api.call(Service::getRecurseSetup).getRecurseSetupUrl());
    }

    @Test
    public void emailSignInGivesATokenThatTheApiSends() {
        String email = "guest" + TestServer.newMobileNumber() + "@example.com";
        // The challenge is followed by verification; TestServer.lastPin reads the PIN the server
        // issued for that address.
        api.call(service -> service.postEmailPinChallenge(new EmailPinChallenge(email)));
        String token = api.call(service -> service.postEmailPinVerification(
                new EmailPinVerification(TestServer.get().lastPin(email), email))).getAuthToken();
        // The token is stored as the LoginPrefs password, where the interceptor reads it, so
        // getUser runs as the email user.
        new LoginPrefs_(context).edit().password().put(token).apply();
        User user = api.call(Service::getUser);
        assertEquals(email, user.getEmail());
        assertEquals("EMAIL", String.valueOf(user.getLoginType()));
    }

    @Test
    public void aWrongPinIsRefusedWithTheServersMessage() {
        String number = TestServer.newMobileNumber();
        api.call(service -> service.postPinChallenge(new no.syrorix.gomarina.model.PinChallenge("47", number)));
        // The wrong PIN is whichever of two fixed values differs from the issued one: if 0000 was
        // issued, 1111 is sent, otherwise 0000. The guess can therefore never match by chance.
        String wrong = TestServer.get().lastPin("47 " + number).equals("0000") ? "1111" : "0000";
        try {
            api.call(service -> service.postSmsPinVerification(new PinVerification(wrong, "47", number)));
            fail("a wrong PIN must be refused");
        } catch (RestServiceException e) {
            // The refusal surfaces as RestServiceException with status 400 and the server's
            // message as its text.
            assertEquals(HttpStatus.BAD_REQUEST, e.getStatusCode());
            assertEquals("Wrong PIN", e.getMessage());
        }
    }

    @Test
    public void aCallWithoutATokenIsUnauthorized() {
        // With an empty stored token, the server answers 401.
        new LoginPrefs_(context).edit().password().put("").apply();
        try {
            api.call(Service::getUser);
            fail("no token, no user");
        } catch (RestServiceException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }
    }

    @Test
    public void aPurchaseReceiptAmountsToPriceTimesQuantity() throws Exception {
        TestServer.signInNewUser(context);
        Vehicle boat = newBoat("Sjøblomsten");
        CreditCard card = newCard("Visa");
        List<PortProduct> products = api.call(service -> service.getPortProductsById(1, boat.getVehicleId()));
        PortProduct water = null;
        // The product without configurations is picked; if several match, the last one wins, and
        // if none matches, water stays null.
        for (PortProduct product : products) {
            if (product.getConfigurations().isEmpty()) {
                water = product;
            }
        }
        int productId = water.getProductId();
        Purchase purchase = new Purchase(boat.getVehicleId(), Collections.singletonList(new PurchaseItem(productId, 3)));
        purchase.setCardId(card.getCardId());
        PurchaseResult result = api.call(service -> service.postPurchase(purchase));
        assertEquals(PurchaseResult.SUCCESS, result.getResult());
        Receipt receipt = api.call(service -> service.getReceipt(result.getReceiptId()));
        // The amount must equal unit price times 3, so a unit price of 25.0 gives 75.0, with a
        // 0.001 tolerance for double rounding.
        assertEquals(water.getPrice() * 3, receipt.getAmount(), 0.001);
        assertEquals(card.getMask(), receipt.getCreditcardMask());
        assertEquals("Sjøblomsten", receipt.getBoatName());
        assertEquals(3, receipt.getReceiptItemList().get(0).getQuantity());
    }

    @Test
    public void aVehicleIsCreatedWithItsImage() throws Exception {
        TestServer.signInNewUser(context);
        Vehicle boat = newBoat("Havørn");
        BoatImage image = new BoatImage();
        image.setBoatId(boat.getVehicleId());
        // A 4x4 blank bitmap is turned into bytes and then into base64 text for the image data.
        image.setImageData(Base64Coder.encode(ImageUtils.getBytesFromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));
        api.call(service -> service.putVehicleImage(image.getBoatId(), image));
        assertEquals("Havørn", api.call(Service::getVehicles).get(0).getName());
        // The upload is checked by fetching the vehicle's image URL and expecting HTTP 200.
        assertEquals(200, TestServer.status(Vehicle.Companion.getImageUrl(context, boat.getVehicleId())));
    }

    @Test
    public void aCardNicknameIsEditedAndTheCardDeleted() throws Exception {
        TestServer.signInNewUser(context);
        CreditCard card = newCard("Old name");
        // The nickname is changed locally and then put; both the reply and a fresh read must show
        // it.
        card.setNickname("Travel card");
        assertEquals("Travel card", api.call(service -> service.putCreditCard(card.getCardId(), card)).getNickname());
        assertEquals("Travel card", api.call(Service::getCreditCards).get(0).getNickname());
        // After deletion the list is empty, because this was the new user's only card.
        api.call(service -> service.deleteCreditCard(card.getCardId()));
        assertTrue(api.call(Service::getCreditCards).isEmpty());
    }

    @Test
    public void theUserIsUpdated() {
        TestServer.signInNewUser(context);
        User user = api.call(Service::getUser);
        user.setFirstname("Ola");
        user.setCityAddress("Bergen");
        user.setAutoReceipt(true);
        // putUser takes the user's JSON form rather than the User object.
        User updated = api.call(service -> service.putUser(user.getUserJson()));
        assertEquals("Ola", updated.getFirstname());
        assertEquals("Bergen", api.call(Service::getUser).getCityAddress());
        // Auto receipt is checked on the put reply only.
        assertTrue(updated.isAutoReceipt());
    }

    @Test
    public void aReceiptIsEmailed() throws Exception {
        TestServer.signInNewUser(context);
        Vehicle boat = newBoat("Måke");
        CreditCard card = newCard("Visa");
        // Quantity 1 of one product is enough to produce a single receipt to email.
        Purchase purchase = new Purchase(boat.getVehicleId(), Collections.singletonList(new PurchaseItem(302, 1)));
        purchase.setCardId(card.getCardId());
        int receiptId = api.call(service -> service.postPurchase(purchase)).getReceiptId();
        api.call(service -> service.postEmailReceipt(new EmailReceipt(receiptId, "ola@example.com")));
        assertTrue(TestServer.get().sentEmailReceipts().contains(receiptId + " ola@example.com"));
        // The second check makes sure the record holds the given address, not just any address for
        // this receipt.
        assertFalse(TestServer.get().sentEmailReceipts().contains(receiptId + " other@example.com"));
    }
}
