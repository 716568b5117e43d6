/*
 * Holds the account profile as Gson maps it from JSON, each field under its serialized key, and
 * derives a display form of the mobile number from the country code and number. getUserJson copies
 * the current values into a UserJson, which carries the profile fields and the auto-receipt flag
 * but leaves loginType and loginCredential out.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class User : Serializable {

    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("mobileCc")
    var mobileCc: String? = null

    @SerializedName("mobileNumber")
    var mobileNumber: String? = null

    @SerializedName("streetAddress")
    var streetAddress: String? = null

    @SerializedName("zipCode")
    var zipCode: String? = null

    @SerializedName("cityAddress")
    var cityAddress: String? = null

    @SerializedName("country")
    var country: String? = null

    /**
     * The Kotlin name gives Java callers isAutoReceipt() and setAutoReceipt(), while the JSON key
     * stays autoReceipt.
     */
    @SerializedName("autoReceipt")
    var isAutoReceipt: Boolean = false

    @SerializedName("loginType")
    var loginType: LoginType? = null

    @SerializedName("loginCredential")
    var loginCredential: String? = null

    /**
     * For example mobile cc 47 and number 12345678 give "+47 12345678"; null without a number.
     */
    val fullMobileNumber: String?
        get() = if (mobileNumber.isNullOrEmpty()) null else (if (mobileCc.isNullOrEmpty()) "" else "+$mobileCc ") + mobileNumber

    /**
     * A new UserJson is built on each call, so it holds the fields as they are at that moment.
     */
    fun getUserJson() = UserJson(this)

    /**
     * The body of PUT user: the fields the user may change, without the login.
     */
    class UserJson(user: User) : Serializable {
        // Each val is read from the user once, in the constructor, so later changes to the User
        // don't show in an existing UserJson.
        @SerializedName("firstname") val firstname = user.firstname
        @SerializedName("lastname") val lastname = user.lastname
        @SerializedName("email") val email = user.email
        @SerializedName("mobileCc") val mobileCc = user.mobileCc
        @SerializedName("mobileNumber") val mobileNumber = user.mobileNumber
        @SerializedName("streetAddress") val streetAddress = user.streetAddress
        @SerializedName("zipCode") val zipCode = user.zipCode
        @SerializedName("cityAddress") val cityAddress = user.cityAddress
        @SerializedName("country") val country = user.country
        @SerializedName("autoReceipt") val autoReceipt = user.isAutoReceipt
    }
}
