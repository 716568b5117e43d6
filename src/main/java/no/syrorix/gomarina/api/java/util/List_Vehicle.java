/*
 * A named ArrayList subtype holding Vehicle elements, adding no behavior.
 */
package no.syrorix.gomarina.api.java.util;

import java.util.ArrayList;

import no.syrorix.gomarina.model.Vehicle;

public class List_Vehicle extends ArrayList<Vehicle>{
}
