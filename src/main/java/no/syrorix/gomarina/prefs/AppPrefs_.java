/*
 * Stores the selected port and vehicle ids in SharedPreferences through the AndroidAnnotations
 * helpers. Reads go through the IntPrefField accessors. Writes go through the editor returned by
 * edit() and take effect once apply() is called on it.
 */
package no.syrorix.gomarina.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPrefs_
    extends SharedPreferencesHelper
{

    public AppPrefs_(Context context) {
        // The file name depends on the Context's class. Package "a.b" with class "a.b.ui.Main"
        // gives "ui.Main_AppPrefs", so different contexts read different files. Mode 0 is private.
        super(context.getSharedPreferences(getLocalClassName(context)+"_AppPrefs", 0));
    }

    public AppPrefs_.AppPrefsEditor_ edit() {
        return new AppPrefs_.AppPrefsEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int length = packageName.length();
        // The class name is stripped only when the package is followed by a dot, so a class in
        // "a.bc" keeps its full name.
        if (className.startsWith(packageName) && (className.length() > length) && (className.charAt(length) == '.')) {
            className = className.substring(length + 1);
        }

        return className;
    }

    public IntPrefField selectedPortId() {
        // A port id that was never saved reads as -1.
        return intField("selectedPortId", -1);
    }

    public IntPrefField selectedVehicleId() {
        return intField("selectedVehicleId", -1);
    }

    public static final class AppPrefsEditor_
        extends EditorHelper<AppPrefs_.AppPrefsEditor_>
    {

        AppPrefsEditor_(SharedPreferences preferences) {
            super(preferences);
        }

        public IntPrefEditorField<AppPrefs_.AppPrefsEditor_> selectedPortId() {
            return intField("selectedPortId");
        }

        public IntPrefEditorField<AppPrefs_.AppPrefsEditor_> selectedVehicleId() {
            return intField("selectedVehicleId");
        }

    }

}
