// Plain stand-in for the Google Maps SDK class com.google.android.gms.maps.MapView, which cannot
// work here (it needs Google Play services on the phone and Google's map servers); written from
// the app's calls. It draws no map: it only hands out a GoogleMap that keeps what the app sets.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app forwards its lifecycle here; the stand-in has no state to create. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The app forwards its lifecycle here; the stand-in has nothing to resume. */
    public void onResume() {
    }

    /** The app forwards its lifecycle here; the stand-in has nothing to pause. */
    public void onPause() {
    }

    /** The app forwards its lifecycle here; the stand-in has nothing to release. */
    public void onDestroy() {
    }

    /** Like the real one, answers later on the main thread, never within this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** For tests: the map handed out by getMapAsync, or null before it was asked for. */
    public GoogleMap getMap() {
        return map;
    }
}
