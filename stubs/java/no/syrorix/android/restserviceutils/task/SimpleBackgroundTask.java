/*
 * Stand-in for the maker's rest-service-utils library (not served by any registry): the callbacks
 * of a BackgroundLoader. onLoadExecute runs off the main thread, the others on it.
 */
package no.syrorix.android.restserviceutils.task;

import android.content.Context;
import android.widget.Toast;

public abstract class SimpleBackgroundTask<T> {

    public void onLoadStart() {
    }

    public abstract T onLoadExecute() throws Exception;

    public void onLoadSuccess(T data) {
    }

    /**
     * Tells the user what failed.
     */
    public void onLoadError(Context context, Exception e) {
        String message = e.getMessage();
        Toast.makeText(context, message == null || message.isEmpty() ? e.getClass().getSimpleName() : message, Toast.LENGTH_LONG).show();
    }

    public void onLoadEnd(Context context) {
    }
}
