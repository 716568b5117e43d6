/*
 * Request body that confirms a PIN received by phone: the PIN goes under confirmationToken, the
 * country code and number under mobileCc and mobileNumber, and loginType is fixed at MOBILE.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PinVerification(@SerializedName("confirmationToken")
                      val pin: String,
                      @SerializedName("mobileCc")
                      val mobileCC: String,
                      @SerializedName("mobileNumber")
                      val mobileNumber: String) : Serializable {

    @SerializedName("loginType")
    val loginType = LoginType.MOBILE

}
