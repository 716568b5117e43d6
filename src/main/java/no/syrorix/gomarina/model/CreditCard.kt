/*
 * A stored payment card read from JSON and listed through Listable, with its nickname as title and
 * its mask as subtitle; only id, expiry, mask and nickname are public.
 */
package no.syrorix.gomarina.model

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import no.syrorix.android.architectureutils.model.Listable

class CreditCard : Listable, Serializable {

    @SerializedName("id")
    var cardId: Int = 0

    @SerializedName("expired")
    @Transient
    private var expired: Boolean = false

    @SerializedName("expiry")
    var expiry: String? = null

    @SerializedName("mask")
    var mask: String? = null

    @SerializedName("nickname")
    var nickname: String? = null

    @SerializedName("expiresNextMonth")
    @Transient
    private var willExpireNextMonth: Boolean = false


    override fun getTitle(context:Context): String? {
        // Returns null when no nickname was set.
        return nickname
    }

    override fun getSubTitle(context:Context): String? {
        return mask
    }

    /**
     * No icon resource id is given; every card returns 0.
     */
    override fun getIconResourceId(context:Context) = 0
}
