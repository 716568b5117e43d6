/*
 * A named ArrayList subtype holding CreditCard elements, adding no behavior.
 */
package no.syrorix.gomarina.api.java.util;

import java.util.ArrayList;

import no.syrorix.gomarina.model.CreditCard;

public class List_CreditCard extends ArrayList<CreditCard>{
}
