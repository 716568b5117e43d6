/*
 * One product setting from JSON: its type, a value of any shape or null, and whether it is
 * required.
 */
package no.syrorix.gomarina.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProductConfiguration(
    @SerializedName("type")
    var type:PurchaseConfigurationType,
    @SerializedName("value")
    var value:Any?,
    @SerializedName("required")
    var isRequired:Boolean
) : Serializable
