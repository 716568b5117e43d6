/*
 * Holds one receipt line as Gson reads it from JSON: product name, quantity and price, zero or
 * null until set.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReceiptItem : Serializable {

    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("quantity")
    var quantity: Int = 0

    @SerializedName("price")
    var price: Double = 0.0
}
