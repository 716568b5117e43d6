/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): ready-made
 * intents.
 */
package no.syrorix.android.architectureutils.intent;

import android.content.Intent;
import android.net.Uri;

public final class IntentUtility {

    private IntentUtility() {
    }

    /**
     * An intent that opens the link in the browser (or another app that views it).
     */
    public static Intent getLinkIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
