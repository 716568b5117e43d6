/*
 * Stand-in for Google Play services' tasks API (Play services can't run here): a task that is
 * already complete, made by Tasks.forResult or Tasks.forException. Listeners are called on the
 * main thread, posted there after they are added.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;

    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Posts the result to the listener on the main thread when the task succeeded; does nothing
     * when it failed.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
