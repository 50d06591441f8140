// Stand-in for Google Maps' MapView (play-services-maps): an empty view that hands its GoogleMap to getMapAsync.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is drawn, so there is no state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /** Nothing is drawn, so there is nothing to pause or release. */
    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The callback runs from the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
