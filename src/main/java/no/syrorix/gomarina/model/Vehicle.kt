/*
 * A user's car or boat as read by Gson, also shown in lists through Listable. Its title is the
 * name, while its subtitle and icon depend on the exact vehicleType string, "CAR" or "BOAT". The
 * image URL is built from the REST base URL and the vehicle id, so any vehicle type gets a boat
 * image path.
 */
package no.syrorix.gomarina.model

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import no.syrorix.android.architectureutils.model.Listable
import no.syrorix.gomarina.R
import no.syrorix.gomarina.utility.ServerPathUtility

class Vehicle : Serializable, Listable {

    @SerializedName("description")
    var description: String? = null
    @SerializedName("lengthInFeet")
    var lengthInFeet: Int = 0
    @SerializedName("modelOrMake")
    var model: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("registrationNumber")
    var registrationNumber: String? = null
    @SerializedName("id")
    var vehicleId: Int = 0
    @SerializedName("userId")
    var userId: Int = 0
    @SerializedName("vehicleType")
    var vehicleType: String? = null

    fun getImageUrl(context: Context): String {
        return getImageUrl(context, vehicleId)
    }

    override fun getTitle(context: Context): String? {
        return name
    }

    override fun getSubTitle(context: Context): String? {
        // Cars show their model; every other type, including null, shows the registration number.
        return if (vehicleType == "CAR") model else registrationNumber
    }

    override fun getIconResourceId(context: Context): Int {
        // Gives 0 for any type other than CAR or BOAT, including null.
        return when {
            vehicleType == "CAR" -> R.drawable.ic_vehicle
            vehicleType == "BOAT" -> R.drawable.ic_boat
            else -> 0
        }
    }

    companion object {
        val NO_BOAT_ID = -1

        /**
         * Appends boat/<id>/image.jpg to the REST base, e.g. id 7 gives <base>boat/7/image.jpg.
         */
        fun getImageUrl(context: Context, boatId: Int): String {
            return ServerPathUtility.getRestURL(context.resources) + "boat/" + boatId + "/image.jpg"
        }
    }
}
