package no.syrorix.gomarina.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import no.syrorix.gomarina.R;

public class CountryCodeUtility {

    /**
     * Returns the first field of the CountryCodes entry whose second comma-separated field equals
     * the SIM country ISO code. Returns "" when no entry matches.
     */
    public static String getCountryZipCode(Context context){
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID= manager.getSimCountryIso().toUpperCase(Locale.UK);
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        for(String g:rl){
            String[] g1 = g.split(",");
            if(g1[1].trim().equals(CountryID.trim())){
                CountryZipCode=g1[0];
                break;
            }
        }
        return CountryZipCode;
    }

    public static int getDefaultCountryCode(Context context) {
        String code = getCountryZipCode(context);
        // When no entry matches, the configured default_country_code is used instead.
        if (code.equals("")) {
            return context.getResources().getInteger(R.integer.default_country_code);
        }
        return Integer.parseInt(code);
    }
}
