/*
 * Stand-in for Google Play services' maps MapsInitializer (Play services and its map renderer
 * can't run here): nothing needs setting up.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * @return always ConnectionResult.SUCCESS
     */
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
