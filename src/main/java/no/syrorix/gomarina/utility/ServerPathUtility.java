/*
 * Builds server URLs by appending a path string resource to the api_url string resource. Nothing
 * is inserted between the two, so any separating slash has to be part of the resources themselves.
 */
package no.syrorix.gomarina.utility;

import android.content.res.Resources;

import no.syrorix.gomarina.R;

public class ServerPathUtility {

    private static String getBasicURL(Resources resources){
        return resources.getString(R.string.api_url);
    }

    public static String getRestURL(Resources resources) {
        return  getBasicURL(resources) + resources.getString(R.string.rest_url);
    }

    /**
     * PortHeaderView appends a port id directly to this URL.
     */
    public static String getPortInfoURL(Resources resources){
        return getBasicURL(resources)+resources.getString(R.string.port_link);
    }

    public static String getTermsUrl(Resources resources) {
        return  getBasicURL(resources) + resources.getString(R.string.terms_url);
    }

    public static String getPrivacyPolicyUrl(Resources resources) {
        return  getBasicURL(resources) + resources.getString(R.string.privacy_policy_url);
    }
}
