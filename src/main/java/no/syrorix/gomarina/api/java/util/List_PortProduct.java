/*
 * A named ArrayList subtype holding PortProduct elements, adding no behavior.
 */
package no.syrorix.gomarina.api.java.util;

import java.util.ArrayList;

import no.syrorix.gomarina.model.PortProduct;

public class List_PortProduct extends ArrayList<PortProduct>{
}
