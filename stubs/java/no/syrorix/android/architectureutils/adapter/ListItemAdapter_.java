/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): the
 * AndroidAnnotations-style subclass of ListItemAdapter that injects its root context.
 */
package no.syrorix.android.architectureutils.adapter;

import android.content.Context;

public final class ListItemAdapter_ extends ListItemAdapter {

    private Context context_;

    private ListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call returns a new adapter.
     */
    public static ListItemAdapter_ getInstance_(Context context) {
        return new ListItemAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Swaps the context that rows created afterwards are built with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
