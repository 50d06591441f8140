// Stand-in for yayandroid's LocationBaseService (com.yayandroid:LocationManager): a Service that gets locations from android.location.LocationManager.
package com.yayandroid.locationmanager.base;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public abstract class LocationBaseService extends Service {
    /** onLocationFailed types. */
    public static final int FAIL_PERMISSION_DENIED = 1;
    public static final int FAIL_NO_PROVIDER = 2;

    private static final String TAG = "LocationBaseService";
    /**
     * A fixed interval, where the library takes its interval from the LocationConfiguration;
     * keepTracking is the only setting read here.
     */
    private static final long INTERVAL_MILLIS = 5000;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!getLocationConfiguration().keepTracking()) stopUpdates();
            if (LocationManager.isLogEnabled()) Log.d(TAG, "location from " + location.getProvider());
            LocationBaseService.this.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    public abstract void onLocationFailed(int type);

    /** A hook for the stages of getting a location; this replacement has no stages to report. */
    public void onProcessTypeChanged(int processType) {
    }

    /**
     * Asks every enabled provider (GPS, network) for updates, delivered on the main looper to
     * onLocationChanged; fails with FAIL_PERMISSION_DENIED without a location permission and with
     * FAIL_NO_PROVIDER when no provider is enabled.
     */
    public void getLocation() {
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fails at once without asking for the permission, where the library can request it
            // through its permission configuration.
            fail(FAIL_PERMISSION_DENIED);
            return;
        }
        boolean asked = false;
        // Only the platform's GPS and network providers, with no Google Play Services location as
        // the library can use.
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, INTERVAL_MILLIS, 0, listener, Looper.getMainLooper());
                asked = true;
            }
        }
        if (!asked) fail(FAIL_NO_PROVIDER);
    }

    @Override
    public void onDestroy() {
        stopUpdates();
        super.onDestroy();
    }

    private void stopUpdates() {
        ((android.location.LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(listener);
    }

    private void fail(int type) {
        if (LocationManager.isLogEnabled()) Log.d(TAG, "location failed: " + type);
        onLocationFailed(type);
    }
}
