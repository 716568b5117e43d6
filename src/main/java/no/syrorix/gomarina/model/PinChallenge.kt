/*
 * Request body that asks for a PIN by phone: the country code and the number go as separate JSON
 * fields, with loginType MOBILE.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PinChallenge(
        @SerializedName("mobileCc")
        val mobileCC: String,
        @SerializedName("mobileNumber")
        val mobileNumber: String) : Serializable {

    @SerializedName("loginType")
    val loginType = LoginType.MOBILE

}
