/*
 * Implements Service on one RestTemplate whose converters are reset to a form converter and the
 * custom Gson converter. Each endpoint appends its path to rootUrl and builds an HttpEntity around
 * the body, or null for GET and DELETE. Where the path has placeholders, it also fills a map of
 * URI variables, then returns the body of exchange. rootUrl starts empty, so setRootUrl must run
 * before requests get an absolute URL.
 */
package no.syrorix.gomarina.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.syrorix.gomarina.CustomGsonHttpMessageConverter;
import no.syrorix.gomarina.api.java.util.List_CountryCode;
import no.syrorix.gomarina.api.java.util.List_CreditCard;
import no.syrorix.gomarina.api.java.util.List_Port;
import no.syrorix.gomarina.api.java.util.List_PortProduct;
import no.syrorix.gomarina.api.java.util.List_Receipt;
import no.syrorix.gomarina.api.java.util.List_Vehicle;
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

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class Service_
    implements Service
{

    /**
     * Shared by every endpoint; setRestTemplate swaps it out whole, and the replacement's own
     * converters and interceptors are then used instead.
     */
    private RestTemplate restTemplate;

    /**
     * Each auth setter replaces this value outright, so the last call wins.
     */
    private HttpAuthentication authentication;

    /**
     * Looking up an unknown name returns null, and setting a name again overwrites its old value.
     */
    private HashMap<String,String> availableCookies;

    private HashMap<String,String> availableHeaders;

    private String rootUrl;

    public Service_(Context context) {
        restTemplate = new RestTemplate();
        availableCookies = new HashMap<String, String>();
        availableHeaders = new HashMap<String, String>();
        rootUrl = "";
        // Clearing first removes RestTemplate's default converters, so only the two added below
        // are used and they are tried in this order.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new CustomGsonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public void setHttpBasicAuth(String username, String password) {
        authentication = new HttpBasicAuthentication(username, password);
    }

    @Override
    public void setBearerAuth(final String token) {
        // The header value is built on each call from the captured token; for example, token abc
        // gives "Bearer abc".
        authentication = new HttpAuthentication() {
            @Override
            public String getHeaderValue() {
                return "Bearer " + token;
            }
        };
    }

    @Override
    public void setAuthentication(HttpAuthentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public String getCookie(String name) {
        return availableCookies.get(name);
    }

    @Override
    public String getHeader(String name) {
        return availableHeaders.get(name);
    }

    @Override
    public void setCookie(String name, String value) {
        availableCookies.put(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        availableHeaders.put(name, value);
    }

    @Override
    public RecurseSetup getRecurseSetup() {
        // A null entity sends no body and no per-call headers, though interceptors on the template
        // still add theirs.
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "recursetupurl"), HttpMethod.GET, httpEntity, RecurseSetup.class).getBody();
    }

    @Override
    public List<Port> getPorts() {
        HttpEntity<Object> httpEntity = null;
        // List_Port stands in as the reply type because a generic List<Port> has no class literal.
        return restTemplate.exchange((rootUrl + "port"), HttpMethod.GET, httpEntity, List_Port.class).getBody();
    }

    @Override
    public List<PortProduct> getPortProductsById(int portId, int vehicleId) {
        HttpEntity<Object> httpEntity = null;
        // exchange fills {portId} and {vehicleId} by name from this map, so the order of the puts
        // does not matter.
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("vehicleId", vehicleId);
        uriVariables.put("portId", portId);
        return restTemplate.exchange((rootUrl + "port/{portId}/products?vehicleId={vehicleId}"), HttpMethod.GET, httpEntity, List_PortProduct.class, uriVariables).getBody();
    }

    @Override
    public List<CountryCode> getCountryCodes() {
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "countrycodes"), HttpMethod.GET, httpEntity, List_CountryCode.class).getBody();
    }

    @Override
    public User getUser() {
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "user"), HttpMethod.GET, httpEntity, User.class).getBody();
    }
    
    @Override
    public UserAgreements getTerms() {
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "user/agreements"), HttpMethod.GET, httpEntity, UserAgreements.class).getBody();
    }

    @Override
    public Receipt getReceipt(int receiptId) {
        HttpEntity<Object> httpEntity = null;
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("receiptId", receiptId);
        // Example: receiptId 42 expands the path to receipt/42.
        return restTemplate.exchange((rootUrl + "receipt/{receiptId}"), HttpMethod.GET, httpEntity, Receipt.class, uriVariables).getBody();
    }

    @Override
    public List<Receipt> getReceipts() {
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "receipt"), HttpMethod.GET, httpEntity, List_Receipt.class).getBody();
    }

    @Override
    public List<Vehicle> getVehicles() {
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "boat"), HttpMethod.GET, httpEntity, List_Vehicle.class).getBody();
    }
    
    @Override
    public List<CreditCard> getCreditCards() {
        HttpEntity<Object> httpEntity = null;
        return restTemplate.exchange((rootUrl + "creditcard"), HttpMethod.GET, httpEntity, List_CreditCard.class).getBody();
    }
    
    @Override
    public PurchaseResult postPurchase(Purchase purchase) {
        Object httpEntityBody = purchase;
        // The purchase is wrapped as the body with no extra headers, and the converter picked for
        // its type writes it.
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        return restTemplate.exchange((rootUrl + "purchase"), HttpMethod.POST, httpEntity, PurchaseResult.class).getBody();
    }

    @Override
    public void postDevice() {
        // With an empty multi-value map, the form converter writes an empty form body.
        MultiValueMap<String, Object> httpEntityBody = new LinkedMultiValueMap<String, Object>();
        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<MultiValueMap<String, Object>>(httpEntityBody);
        // A null reply type means exchange reads no reply body, which is why this method returns
        // nothing.
        restTemplate.exchange((rootUrl + "device"), HttpMethod.POST, httpEntity, (Class<Object>) null);
    }

    @Override
    public Void postPinChallenge(PinChallenge pinChallenge) {
        Object httpEntityBody = pinChallenge;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // With Void.class the reply body is not parsed, so getBody returns null; only a failed
        // status shows up, through the template's error handler.
        return restTemplate.exchange((rootUrl + "auth/pending"), HttpMethod.POST, httpEntity, Void.class).getBody();
    }

    @Override
    public Void postEmailPinChallenge(EmailPinChallenge emailPinChallenge) {
        Object httpEntityBody = emailPinChallenge;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // Same path as postPinChallenge; only the body type passed to the converter differs.
        return restTemplate.exchange((rootUrl + "auth/pending"), HttpMethod.POST, httpEntity, Void.class).getBody();
    }

    @Override
    public VerifiedPin postSmsPinVerification(PinVerification pinVerification) {
        Object httpEntityBody = pinVerification;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        return restTemplate.exchange((rootUrl + "auth/confirm"), HttpMethod.POST, httpEntity, VerifiedPin.class).getBody();
    }

    @Override
    public VerifiedPin postEmailPinVerification(EmailPinVerification pinVerification) {
        Object httpEntityBody = pinVerification;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // Same path as the SMS verification; only the body type differs.
        return restTemplate.exchange((rootUrl + "auth/confirm"), HttpMethod.POST, httpEntity, VerifiedPin.class).getBody();
    }

    @Override
    public Void acceptTerms(AcceptedTerms terms) {
        Object httpEntityBody = terms;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // Same path as getTerms, but sent as a POST carrying the accepted terms.
        return restTemplate.exchange((rootUrl + "user/agreements"), HttpMethod.POST, httpEntity, Void.class).getBody();
    }
    
    @Override
    public Void postEmailReceipt(EmailReceipt emailReceipt) {
        Object httpEntityBody = emailReceipt;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        return restTemplate.exchange((rootUrl + "emailreceipt"), HttpMethod.POST, httpEntity, Void.class).getBody();
    }

    @Override
    public Vehicle postVehicle(Vehicle boat) {
        Object httpEntityBody = boat;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // The server's reply is parsed as a Vehicle and returned, rather than the object passed
        // in.
        return restTemplate.exchange((rootUrl + "boat"), HttpMethod.POST, httpEntity, Vehicle.class).getBody();
    }

    @Override
    public User putUser(User.UserJson user) {
        Object httpEntityBody = user;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // Sends the UserJson form of the user and parses the reply as a full User.
        return restTemplate.exchange((rootUrl + "user"), HttpMethod.PUT, httpEntity, User.class).getBody();
    }

    @Override
    public Vehicle putVehicle(int vehicleId, Vehicle boat) {
        Object httpEntityBody = boat;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        // Only vehicleId is a URI variable, and boat is sent as the body; vehicleId 5 gives
        // boat/5.
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("vehicleId", vehicleId);
        return restTemplate.exchange((rootUrl + "boat/{vehicleId}"), HttpMethod.PUT, httpEntity, Vehicle.class, uriVariables).getBody();
    }

    @Override
    public Void putVehicleImage(int vehicleId, BoatImage boatImage) {
        Object httpEntityBody = boatImage;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("vehicleId", vehicleId);
        // The image is sent as the body to the vehicle's image sub-path, and no reply body is
        // parsed.
        return restTemplate.exchange((rootUrl + "boat/{vehicleId}/image"), HttpMethod.PUT, httpEntity, Void.class, uriVariables).getBody();
    }

    @Override
    public CreditCard putCreditCard(int cardId, CreditCard card) {
        Object httpEntityBody = card;
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpEntityBody);
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("cardId", cardId);
        // Example: cardId 9 gives creditcard/9 with the card as the body and the updated card
        // parsed from the reply.
        return restTemplate.exchange((rootUrl + "creditcard/{cardId}"), HttpMethod.PUT, httpEntity, CreditCard.class, uriVariables).getBody();
    }

    @Override
    public Void deleteVehicle(int vehicleId) {
        HttpEntity<Object> httpEntity = null;
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("vehicleId", vehicleId);
        // DELETE with a null entity sends no body; the id travels only in the path, and Void.class
        // makes getBody return null.
        return restTemplate.exchange((rootUrl + "boat/{vehicleId}"), HttpMethod.DELETE, httpEntity, Void.class, uriVariables).getBody();
    }

    @Override
    public Void deleteCreditCard(int cardId) {
        HttpEntity<Object> httpEntity = null;
        HashMap<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("cardId", cardId);
        // Mirrors deleteVehicle, using cardId as the only URI variable.
        return restTemplate.exchange((rootUrl + "creditcard/{cardId}"), HttpMethod.DELETE, httpEntity, Void.class, uriVariables).getBody();
    }

}
