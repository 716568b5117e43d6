/*
 * Server reply to a purchase, with receipt id, result string, payment page URL and a message.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PurchaseResult : Serializable {
    @SerializedName("receiptId")
    var receiptId: Int = 0
    @SerializedName("result")
    var result: String? = null
    /**
     * The JSON key completePaymentUrl is stored under a different property name, webTerminalUrl.
     */
    @SerializedName("completePaymentUrl")
    var webTerminalUrl: String? = null
    @SerializedName("resultMessage")
    var resultMessage: String? = null

    companion object {
        const val SUCCESS = "SUCCESS"
    }
}
