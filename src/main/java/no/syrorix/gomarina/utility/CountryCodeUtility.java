/*
 * Looks up the calling code for the SIM card's country in the CountryCodes string array, whose
 * entries read calling code, comma, ISO code. getDefaultCountryCode parses that code as an int, or
 * uses the default_country_code resource when nothing matched.
 */
package no.syrorix.gomarina.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import no.syrorix.gomarina.R;

public class CountryCodeUtility {

    public static String getSimCountryCallingCode(Context context){
        String callingCode = "";

        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = manager.getSimCountryIso().toUpperCase(Locale.UK);
        String[] countryCodeEntries = context.getResources().getStringArray(R.array.CountryCodes);
        for(String entry:countryCodeEntries){
            String[] fields = entry.split(",");
            if(fields[1].trim().equals(simCountryIso.trim())){
                callingCode=fields[0];
                break;
            }
        }
        return callingCode;
    }

    public static int getDefaultCountryCode(Context context) {
        String code = getSimCountryCallingCode(context);
        // An empty result means no entry matched; the first field is returned untrimmed, so it
        // must be bare digits for parseInt to accept it.
        if (code.equals("")) {
            return context.getResources().getInteger(R.integer.default_country_code);
        }
        return Integer.parseInt(code);
    }
}
