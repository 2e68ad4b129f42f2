// Plain stand-in for the Places SDK enum
// com.google.android.libraries.places.widget.model.AutocompleteActivityMode, which cannot work
// here (the SDK needs Google Play services on the phone and Google's place servers); written from
// the app's calls. The stand-in screen looks the same in either mode.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
