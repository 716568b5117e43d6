/*
 * Request body that confirms an emailed PIN: the PIN goes out under the JSON key
 * confirmationToken, next to the email and loginType EMAIL.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EmailPinVerification(@SerializedName("confirmationToken")
                      val pin: String,
                           @SerializedName("email")
                      val email:String) : Serializable {

    @SerializedName("loginType")
    val loginType = LoginType.EMAIL

}
