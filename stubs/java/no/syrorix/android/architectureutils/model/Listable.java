/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): an item that a
 * list row shows as title, subtitle and icon.
 */
package no.syrorix.android.architectureutils.model;

import android.content.Context;

public interface Listable {

    String getTitle(Context context);

    String getSubTitle(Context context);

    /**
     * @return a drawable resource id, or 0 for no icon
     */
    int getIconResourceId(Context context);
}
