/*
 * Declares the app's REST endpoints as annotated methods. Each method pairs an HTTP verb and a
 * path relative to the root URL with a request body type and a reply type. Service_ implements
 * every method by appending the path to the root URL and calling RestTemplate.exchange.
 * Placeholders in braces are filled from the method parameters with the same names.
 */
package no.syrorix.gomarina.api;

import java.util.List;

import no.syrorix.gomarina.CustomGsonHttpMessageConverter;
import no.syrorix.gomarina.model.AcceptedTerms;
import no.syrorix.gomarina.model.BoatImage;
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.EmailPinChallenge;
import no.syrorix.gomarina.model.EmailPinVerification;
import no.syrorix.gomarina.model.EmailReceipt;
import no.syrorix.gomarina.model.PinChallenge;
import no.syrorix.gomarina.model.PinVerification;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseResult;
import no.syrorix.gomarina.model.Receipt;
import no.syrorix.gomarina.model.RecurseSetup;
import no.syrorix.gomarina.model.User;
import no.syrorix.gomarina.model.UserAgreements;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.model.VerifiedPin;

import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientHeaders;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.converter.FormHttpMessageConverter;

/**
 * Request and reply bodies go through these two converters in this order, and the first one that
 * can handle a type is the one used.
 */
@Rest(converters = {FormHttpMessageConverter.class, CustomGsonHttpMessageConverter.class})
public interface Service extends RestClientRootUrl, RestClientSupport, RestClientHeaders {

    @Get("recursetupurl")
    RecurseSetup getRecurseSetup();

    @Get("port")
    List<Port> getPorts();

    // portId fills the path segment and vehicleId the query string; for example, portId 3 and
    // vehicleId 7 give port/3/products?vehicleId=7.
    @Get("port/{portId}/products?vehicleId={vehicleId}")
    List<PortProduct> getPortProductsById(int portId, int vehicleId);

    @Get("countrycodes")
    List<CountryCode> getCountryCodes();

    @Get("user")
    User getUser();
    
    // Reads the agreements from the same path that acceptTerms posts to.
    @Get("user/agreements")
    UserAgreements getTerms();

    @Get("receipt/{receiptId}")
    Receipt getReceipt(int receiptId);

    @Get("receipt")
    List<Receipt> getReceipts();

    @Get("boat")
    List<Vehicle> getVehicles();
    
    @Get("creditcard")
    List<CreditCard> getCreditCards();
    
    @Post("purchase")
    PurchaseResult postPurchase(Purchase purchase);

    // Posts an empty form body and reads no reply.
    @Post("device")
    void postDevice();

    // The SMS and email challenges share this path and differ only in the body object sent; a Void
    // return means no reply body is parsed.
    @Post("auth/pending")
    Void postPinChallenge(PinChallenge pinChallenge);

    @Post("auth/pending")
    Void postEmailPinChallenge(EmailPinChallenge emailPinChallenge);

    // The SMS and email verifications share auth/confirm and both return a VerifiedPin.
    @Post("auth/confirm")
    VerifiedPin postSmsPinVerification(PinVerification pinVerification);

    @Post("auth/confirm")
    VerifiedPin postEmailPinVerification(EmailPinVerification pinVerification);

    @Post("user/agreements")
    Void acceptTerms(AcceptedTerms terms);
    
    @Post("emailreceipt")
    Void postEmailReceipt(EmailReceipt emailReceipt);

    @Post("boat")
    Vehicle postVehicle(Vehicle boat);

    // Sends the UserJson form of a user but reads the reply back as a full User.
    @Put("user")
    User putUser(User.UserJson user);

    // vehicleId goes in the path while boat is sent as the body; the same id form is used by the
    // image and delete calls.
    @Put("boat/{vehicleId}")
    Vehicle putVehicle(int vehicleId, Vehicle boat);

    @Put("boat/{vehicleId}/image")
    Void putVehicleImage(int vehicleId, BoatImage boatImage);

    @Put("creditcard/{cardId}")
    CreditCard putCreditCard(int cardId, CreditCard card);

    // DELETE calls send only the id in the path and parse no reply body.
    @Delete("boat/{vehicleId}")
    Void deleteVehicle(int vehicleId);

    @Delete("creditcard/{cardId}")
    Void deleteCreditCard(int cardId);
}
