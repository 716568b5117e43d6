/*
 * Stand-in for the maker's rest-service-utils library (not served by any registry): runs a
 * SimpleBackgroundTask's onLoadExecute on a background thread and its other callbacks on the main
 * thread: onLoadStart, then onLoadSuccess or onLoadError, then onLoadEnd. Loads run one after
 * another, in the order they were started, as Android's AsyncTask runs its tasks.
 */
package no.syrorix.android.restserviceutils.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundLoader<T> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;

    private final SimpleBackgroundTask<T> task;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BackgroundLoader(Context context, SimpleBackgroundTask<T> task) {
        this.context = context;
        this.task = task;
    }

    public void start() {
        task.onLoadStart();
        EXECUTOR.execute(() -> {
            try {
                T data = task.onLoadExecute();
                mainHandler.post(() -> {
                    task.onLoadSuccess(data);
                    task.onLoadEnd(context);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    task.onLoadError(context, e);
                    task.onLoadEnd(context);
                });
            }
        });
    }
}
