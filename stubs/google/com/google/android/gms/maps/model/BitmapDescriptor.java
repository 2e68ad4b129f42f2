// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor,
// which cannot work here (the SDK needs Google Play services on the phone and Google's map
// servers); written from the app's calls. It holds the marker's image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
