/*
 * Request body that asks for a PIN by email; loginType is always sent as EMAIL.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EmailPinChallenge (
        @SerializedName("email")
        var email:String) : Serializable {

    @SerializedName("loginType")
    val loginType = LoginType.EMAIL

}
