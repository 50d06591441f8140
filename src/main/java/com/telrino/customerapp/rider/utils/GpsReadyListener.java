/*
 * Receives a last known location from CurrentLocation; it may be null.
 */
package com.telrino.customerapp.rider.utils;

import android.location.Location;

public interface GpsReadyListener {
    public void onGpstReady(Location location);
}
