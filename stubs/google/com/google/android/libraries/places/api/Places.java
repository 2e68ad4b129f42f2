// Plain stand-in for the Places SDK class com.google.android.libraries.places.api.Places, which
// cannot work here (it needs Google Play services on the phone and Google's place servers);
// written from the app's calls. The key is kept nowhere: no server is asked.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}
