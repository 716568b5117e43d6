/*
 * A named ArrayList subtype holding Port elements, adding no behavior.
 */
package no.syrorix.gomarina.api.java.util;

import java.util.ArrayList;

import no.syrorix.gomarina.model.Port;

public class List_Port extends ArrayList<Port>{
}
