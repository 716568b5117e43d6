/*
 * One line of a purchase: product id, quantity and an optional list of configurations.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PurchaseItem(
        @SerializedName("productId")
        val productId: Int,
        @SerializedName("quantity")
        val quantity: Int
) : Serializable {
    /**
     * Starts as an empty mutable list but is nullable, so it can also be null.
     */
    @SerializedName("configurations")
    var configurations: MutableList<ProductConfiguration>? = mutableListOf()
}
