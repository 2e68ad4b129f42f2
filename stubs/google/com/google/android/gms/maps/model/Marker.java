// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Marker, which
// cannot work here (the SDK needs Google Play services on the phone and Google's map servers);
// written from the app's calls. GoogleMap.addMarker makes it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
