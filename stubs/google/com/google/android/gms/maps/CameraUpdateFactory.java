// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdateFactory,
// which cannot work here (the SDK needs Google Play services on the phone and Google's map
// servers); written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** padding is in pixels around the bounds. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding, null, 0);
    }

    /** Centres on latLng at the zoom level (2 shows the world, about 15 the streets, 21 the most). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(null, 0, latLng, zoom);
    }
}
