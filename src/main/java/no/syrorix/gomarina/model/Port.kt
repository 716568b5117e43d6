/*
 * A port read from JSON, shown in lists and, through location, as a map position. Identity is the
 * numeric id: equals and hashCode use only portId, while compareTo sorts by the trimmed display
 * name, so two ports can sort alike yet differ. A port with both coordinates null has no location
 * and gets a placeholder icon.
 */
package no.syrorix.gomarina.model

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import no.syrorix.android.architectureutils.model.Listable
import no.syrorix.gomarina.R
import no.syrorix.gomarina.utility.ServerPathUtility

class Port : Serializable, Listable, Comparable<Port> {

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("requiresHomeAddressInput")
    var isHomeAddressRequired = false

    @SerializedName("name")
    private var rawName: String? = null

    @SerializedName("id")
    var portId: Int = 0

    @SerializedName("status")
    var status: String? = null

    @SerializedName("longitude")
    var longitude: Double? = 0.0

    @SerializedName("latitude")
    var latitude: Double? = 0.0

    var name: String?
        get() = if (rawName != null) rawName!!.trim() else "(no name)"
        set(name) {
            rawName = name
        }

    constructor()

    override fun compareTo(other: Port): Int {
        // Because name is never null, this is a plain case-sensitive string comparison; ports with
        // equal names compare as 0.
        return if (name != null) name!!.compareTo(if (other.name != null) other.name!! else "") else 0
    }

    fun getImageUrl(context:Context): String {
        return ServerPathUtility.getRestURL(context.resources) + "port/" + portId + "/image"
    }

    val location: LatLng
        get() {
            // Only both null counts as unset; with latitude 59.9 and longitude null, the result is
            // LatLng(59.9, 0.0).
            if (longitude == null && latitude == null) {
                throw RuntimeException("Location not set")
            }
            return LatLng(latitude ?: 0.0, longitude ?: 0.0)
        }

    override fun getTitle(context: Context?): String? {
        return name!!
    }

    override fun getSubTitle(context: Context?): String? {
        return null
    }

    override fun getIconResourceId(context: Context?): Int {
        return if (longitude == null && latitude == null) R.drawable.ic_dummy_24dp else R.drawable.ic_map_marker_default_small
    }

    override fun equals(other: Any?): Boolean {
        return other is Port && portId == other.portId
    }

    // Equal ports hash alike, so they work as keys of hash sets and maps.
    override fun hashCode(): Int = portId.hashCode()

    companion object {
        const val ACTIVE_STATUS = "ACTIVE"
        const val INACTIVE_STATUS = "DISABLED"
    }
}
