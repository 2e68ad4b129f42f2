// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.MapsInitializer, which
// cannot work here (it needs Google Play services on the phone and Google's map servers); written
// from the app's calls. There is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the success code of Google Play services. */
    public static int initialize(Context context) {
        return 0;
    }
}
