/*
 * Runs a started-only background service on the location manager library's LocationBaseService and
 * requests location once per service instance. Each fix is saved through SharedHelper and fills in
 * the source coordinates when the address source is the current location and no source is set yet.
 * It then signals "getNearestVehicles" through LocationObserver, plus "zoomToPoint" on the first
 * fix, as tracked by the "current_location_set" flag. Failures and process-type changes are
 * broadcast using the action and extra constants declared here, and a failure also stops the
 * service.
 */
package com.telrino.customerapp.rider.services;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;
import com.yayandroid.locationmanager.base.LocationBaseService;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public class LocationService extends LocationBaseService {

    /**
     * Broadcast receiver variables
     */
    public static final String ACTION_PROCESS_CHANGED = "com.yayandroid.locationmanager.sample.service.PROCESS_CHANGED";
    public static final String EXTRA_PROCESS_TYPE = "ExtraProcessTypeField";

    public static final String ACTION_LOCATION_FAILED = "com.yayandroid.locationmanager.sample.service.LOCATION_FAILED";
    public static final String EXTRA_FAIL_TYPE = "ExtraFailTypeField";

    public static final String ACTION_LOCATION_CHANGED = "com.yayandroid.locationmanager.sample.service.LOCATION_CHANGED";
    public static final String EXTRA_LOCATION = "ExtraLocationField";

    private boolean isLocationRequested = false;

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Uses the library's configuration that asks the user nothing; true asks it to keep
        // tracking after the first fix.
        return Configurations.silentConfiguration(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // onStartCommand runs on every startService call; this flag keeps repeated starts of the
        // same instance from issuing another location request.
        if (!isLocationRequested) {
            // Make sure location request has been called onetime
            isLocationRequested = true;
            getLocation();
        }

        // After the process is killed the system will not recreate the service, so updates stop
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Normal location updates here
        SharedHelper.putKey(this,"user_lat",""+location.getLatitude());
        SharedHelper.putKey(this,"user_lng",""+location.getLongitude());
        if (SharedHelper.getKey(this, "address_source").equals("current_location")) {
            // An empty value or one that parses to zero counts as unset; e.g. "0.0" is
            // overwritten, while any nonzero saved source is kept.
            if (SharedHelper.getKey(this, "source_lat").equals("") || Double.parseDouble(SharedHelper.getKey(this, "source_lat")) == 0) {
                SharedHelper.putKey(this, "source_lat", "" + location.getLatitude());
                SharedHelper.putKey(this, "source_lng", "" + location.getLongitude());
            }
        }
        AppContext.getUserPrefferences().edit().apply();
        // The flag defaults to "0" and is set to "1" right after the first zoom signal, so
        // "zoomToPoint" goes out once until the flag is reset.
        if(AppContext.getUserPrefferences().getString("current_location_set","0").equals("0")){
            LocationObserver.getInstance().setStringChanged("zoomToPoint");
            AppContext.getUserPrefferences().edit().putString("current_location_set","1").apply();
        }
        // Sent on every fix, unlike the one-time zoom signal above.
        LocationObserver.getInstance().setStringChanged("getNearestVehicles");
        Log.d("location", location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onLocationFailed(int type) {
        Intent intent = new Intent(ACTION_LOCATION_FAILED);
        intent.putExtra(EXTRA_FAIL_TYPE, type);
        sendBroadcast(intent);
        // The service stops after reporting the failure; a later start creates a new instance, so
        // its request flag starts false again.
        stopSelf();
    }

    @Override
    public void onProcessTypeChanged(int processType) {
        Intent intent = new Intent(ACTION_PROCESS_CHANGED);
        intent.putExtra(EXTRA_PROCESS_TYPE, processType);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }
}
