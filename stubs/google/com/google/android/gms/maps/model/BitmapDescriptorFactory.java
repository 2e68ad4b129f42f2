// Plain stand-in for the Google Maps SDK class
// com.google.android.gms.maps.model.BitmapDescriptorFactory, which cannot work here (the SDK needs
// Google Play services on the phone and Google's map servers); written from the app's calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
