// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.model.MarkerOptions,
// which cannot work here (the SDK needs Google Play services on the phone and Google's map
// servers); written from the app's calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
