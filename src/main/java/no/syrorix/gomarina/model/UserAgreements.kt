/*
 * Two Gson-read flags for privacy policy and terms; each stays false if missing.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserAgreements : Serializable {

    @SerializedName("shouldUpdatePrivacyPolicy")
    var shouldUpdatePrivacyPolicy: Boolean = false

    @SerializedName("shouldUpdateTerms")
    var shouldUpdateTerms: Boolean = false

}
