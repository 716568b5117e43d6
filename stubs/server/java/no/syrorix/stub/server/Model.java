package no.syrorix.stub.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory records of the stub server. Field names are the JSON keys the app reads. Transient
 * fields are server-side only: read from the seed, never written to a response.
 */
final class Model {
    private Model() {
    }

    /** Root of stubserver/data.json. */
    static final class Seed {
        int privacyPolicyVersion = 1;
        List<CountryCode> countryCodes = new ArrayList<>();
        List<Port> ports = new ArrayList<>();
    }

    static final class CountryCode {
        String code, name;
        int callCode;
    }

    static final class Port {
        int id;
        String name, currency, status;
        boolean requiresHomeAddressInput;
        Double latitude, longitude;
        /** Colour of the generated port image ("#rrggbb") and text of the port info page. */
        transient String color, info;
        transient List<Product> products = new ArrayList<>();
    }

    static final class Product {
        int id;
        String name;
        double price;
        Integer maxQuantityPerPurchase;
        List<Config> configurations = new ArrayList<>();
        /** BOAT and/or CAR; empty or absent means every vehicle. */
        transient List<String> vehicleTypes;
        /** Copied to receipts; "{base}" in extraLinkText becomes the server's base URL. */
        transient String extraInfo, extraLinkTitle, extraLinkText;
    }

    /** type is SLIP, SOCKET, GUESTS or PURCHASE_USER_INFO; value is whatever the app filled in. */
    static final class Config {
        String type;
        JsonElement value;
        boolean required;
    }

    static final class User {
        transient int id;
        String firstname, lastname, email, mobileCc, mobileNumber, streetAddress, zipCode, cityAddress, country;
        boolean autoReceipt;
        String loginType, loginCredential;
        transient boolean acceptedTerms;
        transient int acknowledgedPrivacyVersion;
    }

    static final class Vehicle {
        int id, userId;
        String name, description, modelOrMake, registrationNumber;
        int lengthInFeet;
        String vehicleType;
    }

    static final class Card {
        int id;
        String mask, expiry, nickname; // expiry is "MM/YY"
        boolean expired, expiresNextMonth;
        transient int userId;
    }

    static final class Receipt {
        int id, userId;
        String portName, boatName, purchaseTime;
        double amount;
        String currency;
        List<ReceiptItem> items = new ArrayList<>();
        String creditcardMask, extraInfo, extraLinkTitle, extraLinkText;
    }

    /** price is the unit price of the product; the line total is price * quantity. */
    static final class ReceiptItem {
        String productName;
        int quantity;
        double price;
    }

    /** Body of POST /api/purchase. */
    static final class PurchaseRequest {
        Integer boatId, cardId;
        List<PurchaseItem> items;
    }

    static final class PurchaseItem {
        Integer productId, quantity;
        List<Config> configurations;
    }

    /** A purchase waiting in the web terminal; its receipt is stored when it is paid. */
    static final class Pending {
        int id;
        Receipt receipt;
    }
}
