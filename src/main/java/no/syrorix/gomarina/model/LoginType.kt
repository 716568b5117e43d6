/*
 * Login channels, written to JSON under the same names as the constants.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class LoginType: Serializable{
    @SerializedName("MOBILE")
    MOBILE,

    @SerializedName("EMAIL")
    EMAIL,
}
