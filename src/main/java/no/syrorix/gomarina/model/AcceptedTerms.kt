/*
 * Carries the two consent flags as JSON fields; both default to false when not set.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AcceptedTerms(
        @SerializedName("acceptedTerms")
        var acceptedTerms: Boolean = false,

        @SerializedName("acceptedPrivacyPolicy")
        var acceptedPrivacyPolicy: Boolean = false
) : Serializable
