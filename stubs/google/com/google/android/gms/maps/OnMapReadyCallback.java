// Plain stand-in for the Google Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback,
// which cannot work here (the SDK needs Google Play services on the phone and Google's map
// servers); written from the app's calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
