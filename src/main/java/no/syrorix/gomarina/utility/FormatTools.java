/*
 * Formats values for display: monetary prints two decimals with a comma separator, so 12.5 becomes
 * "12,50", and convertServerStringToDisplayFormat rewrites a yyyy-MM-dd'T'HH:mm:ss timestamp as
 * dd/MM/yyyy HH:mm.
 */
package no.syrorix.gomarina.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatTools {

    public static String monetary(double value){
        return String.format(Locale.UK,"%.2f", value).replace(".", ",");
    }

    public static String convertServerStringToDisplayFormat(String serverString) {

        // Stays the result when parsing fails, so input that does not match is shown as received.
        String dateString = serverString;

        Date date = null;
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
            date = input.parse(serverString);

            SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            dateString = output.format(date);

        } catch (ParseException e) {}

        return dateString;
    }
}
