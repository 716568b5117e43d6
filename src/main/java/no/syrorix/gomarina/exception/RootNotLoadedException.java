/*
 * Thrown by root-data accessors when the data isn't loaded yet.
 */
package no.syrorix.gomarina.exception;

public class RootNotLoadedException extends Exception { }
