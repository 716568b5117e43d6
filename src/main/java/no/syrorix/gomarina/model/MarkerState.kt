/*
 * Pairs a Port with three display flags, each false by default.
 */
package no.syrorix.gomarina.model

data class MarkerState(var port: Port, var highlighted: Boolean = false, var selected: Boolean = false, var labelVisible: Boolean = false)
