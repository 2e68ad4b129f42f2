// Plain stand-in for the Places SDK interface
// com.google.android.libraries.places.api.net.PlacesClient, which cannot work here (it needs
// Google Play services on the phone and Google's place servers); written from the app's calls,
// which only create one and use none of its methods.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
