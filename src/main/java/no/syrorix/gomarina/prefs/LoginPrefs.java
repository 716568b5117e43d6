package no.syrorix.gomarina.prefs;

/**
 * Each method name matches a preference key read and written by LoginPrefs_.
 */
public interface LoginPrefs {

    String username();

    String password();

}
