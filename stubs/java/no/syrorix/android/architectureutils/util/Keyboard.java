/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): soft keyboard
 * helpers.
 */
package no.syrorix.android.architectureutils.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class Keyboard {

    private Keyboard() {
    }

    /**
     * Hides the soft keyboard from the activity's window.
     */
    public static void hide(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
