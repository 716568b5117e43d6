/*
 * Stores the login username and password as strings in one fixed preferences file. The file is the
 * same whatever Context is passed. Reads return an empty string when nothing is stored. Writes go
 * through the editor from edit() and need apply().
 */
package no.syrorix.gomarina.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class LoginPrefs_
    extends SharedPreferencesHelper
{

    public LoginPrefs_(Context context) {
        super(context.getSharedPreferences("LoginPrefs", 0));
    }

    public LoginPrefs_.LoginPrefsEditor_ edit() {
        return new LoginPrefs_.LoginPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField password() {
        // Default is an empty string, not null.
        return stringField("password", "");
    }

    public StringPrefField username() {
        return stringField("username", "");
    }

    public static final class LoginPrefsEditor_
        extends EditorHelper<LoginPrefs_.LoginPrefsEditor_>
    {

        LoginPrefsEditor_(SharedPreferences preferences) {
            super(preferences);
        }

        public StringPrefEditorField<LoginPrefs_.LoginPrefsEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<LoginPrefs_.LoginPrefsEditor_> username() {
            return stringField("username");
        }

    }

}
