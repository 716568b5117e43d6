/*
 * Request body for a purchase: a boat id, its items, and a card id assigned afterwards.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Purchase(
        @SerializedName("boatId")
        val boatId: Int,
        @SerializedName("items")
        val items: List<PurchaseItem>
) : Serializable {
    /**
     * Not a constructor parameter; stays 0 until set.
     */
    @SerializedName("cardId")
    var cardId: Int = 0
}
