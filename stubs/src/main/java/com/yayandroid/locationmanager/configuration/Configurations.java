// Stand-in for yayandroid's Configurations (com.yayandroid:LocationManager): the ready-made configuration the code uses.
package com.yayandroid.locationmanager.configuration;

public final class Configurations {
    private Configurations() {
    }

    /** Asks the user nothing; only the location providers already enabled are used. */
    public static LocationConfiguration silentConfiguration(boolean keepTracking) {
        return new LocationConfiguration(keepTracking);
    }
}
