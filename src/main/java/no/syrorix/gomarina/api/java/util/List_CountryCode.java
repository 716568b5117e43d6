/*
 * A named ArrayList subtype holding CountryCode elements, adding no behavior.
 */
package no.syrorix.gomarina.api.java.util;

import java.util.ArrayList;

import no.syrorix.gomarina.model.CountryCode;

public class List_CountryCode extends ArrayList<CountryCode>{
}
