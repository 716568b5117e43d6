/*
 * Bundles everything loaded for the user: receipts, cards, vehicles, ports and country codes, plus
 * optional user and recurse setup. Its helpers scan these lists one by one to pick items by id or
 * by type. Fields carry no SerializedName, so their JSON keys are the property names.
 */
package no.syrorix.gomarina.model

import java.io.Serializable

class RootResource : Serializable {

    var recurseSetup: RecurseSetup? = null
    var user: User? = null
    var receipts: List<Receipt> = ArrayList()
    var countryCodes: List<CountryCode> = ArrayList()
    var creditCards: List<CreditCard> = ArrayList()
    var vehicles: List<Vehicle> = ArrayList()
    var ports: List<Port> = ArrayList()

    /**
     * Despite the name, this matches any vehicleType exactly, e.g. "CAR" returns cars; it gives an
     * empty list when nothing matches.
     */
    fun getAllBoatsByType(type: String): List<Vehicle> {
        return this.vehicles.filter { it.vehicleType == type }
    }

    /**
     * Each getter here returns the first entry with that id, or null when none matches.
     */
    fun getPortById(selectedPortId: Int): Port? {
        return ports.firstOrNull { it.portId == selectedPortId }
    }

    fun getVehicleById(boatId: Int): Vehicle? {
        return vehicles.firstOrNull { it.vehicleId == boatId }
    }

    fun getReceiptById(receiptId: Int): Receipt? {
        return receipts.firstOrNull { it.receiptId == receiptId }
    }

    fun getCreditCardById(creditCardId: Int): CreditCard? {
        return creditCards.firstOrNull { it.cardId == creditCardId }
    }
}
