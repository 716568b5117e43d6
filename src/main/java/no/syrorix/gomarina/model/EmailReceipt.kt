/*
 * JSON body that pairs a receipt id with an email address.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EmailReceipt (
        @SerializedName("receiptId") val receiptId:Int,
        @SerializedName("email") val email:String
) : Serializable
