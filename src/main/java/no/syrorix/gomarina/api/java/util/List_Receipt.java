/*
 * A named ArrayList subtype holding Receipt elements, adding no behavior.
 */
package no.syrorix.gomarina.api.java.util;

import java.util.ArrayList;

import no.syrorix.gomarina.model.Receipt;

public class List_Receipt extends ArrayList<Receipt>{
}
