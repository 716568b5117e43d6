/*
 * A country dialling entry read from JSON and shown in lists through Listable: the name is the
 * title, the call code is the subtitle, and there is no icon.
 */
package no.syrorix.gomarina.model

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import no.syrorix.android.architectureutils.model.Listable

class CountryCode : Serializable, Listable {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("callCode")
    var countryCode: Int = 0

    @SerializedName("name")
    var countryName: String? = null

    override fun getTitle(context: Context?): String? {
        // A missing name shows as "?" rather than null.
        return if (countryName != null) countryName else "?"
    }

    override fun getSubTitle(context: Context?): String? {
        // Call code 47 gives "+47"; an unset code gives "+0".
        return "+" + countryCode
    }

    override fun getIconResourceId(context: Context?): Int {
        return 0
    }

}
