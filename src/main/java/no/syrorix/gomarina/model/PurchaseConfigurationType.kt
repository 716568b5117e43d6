/*
 * Product configuration kinds, each mapped by Gson to a fixed JSON string.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

enum class PurchaseConfigurationType {
    @SerializedName("SLIP")
    SLIP,
    @SerializedName("SOCKET")
    SOCKET,
    /**
     * The JSON value is GUESTS, not the constant's name.
     */
    @SerializedName("GUESTS")
    NUMBER_OF_GUESTS,
    @SerializedName("PURCHASE_USER_INFO")
    PURCHASE_USER_INFO
}
