/*
 * Reads the device's last known position once, while the constructor runs, and passes it to a
 * GpsReadyListener. The constructor stores the context and listener before calling
 * initLocationService, so callbacks arrive synchronously before it returns, and a listener set
 * later through setGpsListener gets none of them. The listener may be called zero, one or two
 * times, with the network result first and the GPS result second. Each location may be null when
 * that provider has no cached fix.
 */
package com.telrino.customerapp.rider.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class CurrentLocation {
    public double latitude;
    public double longitude;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 0 ;
    private static final boolean forceNetwork = false;
    private static final CurrentLocation instance = null;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    private boolean isForceNetwork;
    private LocationManager locationManager;
    Context context;
    public Location location;
    private GpsReadyListener listener;

    public CurrentLocation(Context context, GpsReadyListener listner) {
        this.context = context;
        listener = listner;
        initLocationService(context);

    }

    public void setGpsListener(GpsReadyListener listener) {
        this.listener = listener;
    }

    private void initLocationService(Context context) {

        // On API 23 and later, if neither fine nor coarse location is granted, this returns before
        // any provider is read, so the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED   ) {
            return  ;
        }
        // Any exception after this point, including one thrown by the listener, ends the method
        // quietly, so a failure in the network callback also skips the GPS lookup.
        try   {
            this.longitude = 0;
            this.latitude = 0;

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // A provider that is turned off is skipped entirely, so a device with both providers
            // off produces no callback at all.
            if (isNetworkEnabled) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locationManager != null) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    listener.onGpstReady(lastKnownLocation);
                }

            }
            // if GPS Enabled get lat/long using GPS Services
            if (isGPSEnabled) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationManager != null) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    listener.onGpstReady(lastKnownLocation);
                }
            }

        } catch (Exception e){
            // location is unavailable; ignore
        }
    }


    private void updateCoordinates(Context context, Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        String latStr = String.valueOf(lat);
        String lngStr = String.valueOf(lng);
        SharedHelper.putKey(context,"user_lat",latStr);
        SharedHelper.putKey(context,"user_lng",lngStr);
        AppContext.getUserPrefferences().edit().putString(Constants.CURRENT_CUSTOMER_LAT , "" +latStr).apply();
        AppContext.getUserPrefferences().edit().putString(Constants.CURRENT_CUSTOMER_LONG , "" +lngStr).apply();
        Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();
    }
}
