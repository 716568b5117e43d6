/*
 * Wraps a single URL, read from the JSON key url.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RecurseSetup : Serializable {
    @SerializedName("url")
    var recurseSetupUrl: String? = null
}
