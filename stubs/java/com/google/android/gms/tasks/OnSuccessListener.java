/*
 * Stand-in for Google Play services' tasks API (Play services can't run here): the listener of a
 * task's success.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
