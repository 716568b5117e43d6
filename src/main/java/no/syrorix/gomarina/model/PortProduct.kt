package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PortProduct : Serializable {

    @SerializedName("id")
    var productId: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("price")
    var price: Double = 0.0

    /**
     * Null or 0 when the product sets no limit of its own.
     */
    @SerializedName("maxQuantityPerPurchase")
    var maxQuantityPerPurchase: Int? = null

    @SerializedName("configurations")
    var configurations: MutableList<ProductConfiguration> = mutableListOf()
}
