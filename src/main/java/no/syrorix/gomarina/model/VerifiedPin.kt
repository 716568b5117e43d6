/*
 * Holds the authToken string read by Gson, null if absent.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

class VerifiedPin {
    @SerializedName("authToken")
    var authToken: String? = null
}
