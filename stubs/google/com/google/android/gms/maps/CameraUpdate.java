// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdate, which
// cannot work here (the SDK needs Google Play services on the phone and Google's map servers);
// written from the app's calls. It holds the bounds and padding the camera was asked to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
