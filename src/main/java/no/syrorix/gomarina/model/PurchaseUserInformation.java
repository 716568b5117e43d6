/*
 * Collects a buyer's name, phone and stay times for a purchase and serializes them with Gson. The
 * constructor turns the arrival and departure dates into strings through the shared DATE_FORMAT.
 * isValid later parses them back with that same pattern. A null date stays null, so it can only
 * fail validation. The Intent extra key is a static constant, so Gson leaves it out.
 */
package no.syrorix.gomarina.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Defines the user information to pass along with it's purchase.
 */
public class PurchaseUserInformation implements Serializable {
    public static final transient String EXTRA_PURCHASE_USER_INFORMATION = "no.syrorix.gomarina.extra.PURCHASE_USER_INFORMATION";
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

    @SerializedName("firstname")
    String firstName;

    @SerializedName("lastname")
    String lastName;

    @SerializedName("mobileCc")
    String mobileCc;

    @SerializedName("phoneNumber")
    String phoneNumber;

    @SerializedName("arrivalTime")
    String arrivalTime;

    @SerializedName("departureTime")
    String departureTime;

    @SerializedName("travelType")
    TravelType travelType;

    public PurchaseUserInformation(String aFirstname, String aLastname, String aMobileCc, String aPhoneNumber,
                            Date aArrivalDate, Date aDepartureDate, TravelType aTravelType) {
        firstName = aFirstname;
        lastName = aLastname;
        mobileCc = aMobileCc;
        phoneNumber = aPhoneNumber;
        // A null date is kept as null rather than formatted, so allFieldsSet reports the object as
        // incomplete.
        arrivalTime = (aArrivalDate == null) ? null : DATE_FORMAT.format(aArrivalDate);
        departureTime = (aDepartureDate == null) ? null : DATE_FORMAT.format(aDepartureDate);
        travelType = aTravelType;
    }

    public boolean isValid() {
        // The field check must run first: it rules out null times before isDepartureAfterArrival
        // passes them to parse.
        return allFieldsSet() && isDepartureAfterArrival();
    }

    public boolean allFieldsSet() {
        return !TextUtils.isEmpty(firstName) &&
                !TextUtils.isEmpty(lastName) &&
                !TextUtils.isEmpty(mobileCc) &&
                !TextUtils.isEmpty(phoneNumber) &&
                arrivalTime != null &&
                departureTime != null;
    }

    /**
     * Departure must be strictly later than arrival, so two equal times are invalid. A string that
     * does not match the pattern also returns false.
     */
    public boolean isDepartureAfterArrival() {
        try {
            return DATE_FORMAT.parse(departureTime).after(DATE_FORMAT.parse(arrivalTime));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Gson writes each constant as its upper-case name.
     */
    public enum TravelType {
        @SerializedName("PRIVATE")
        PRIVATE, @SerializedName("BUSINESS")
        BUSINESS
    }
}
