// Stand-in for yayandroid's LocationConfiguration (com.yayandroid:LocationManager): whether to keep tracking after the first fix.
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {
    private final boolean keepTracking;

    LocationConfiguration(boolean keepTracking) {
        this.keepTracking = keepTracking;
    }

    public boolean keepTracking() {
        return keepTracking;
    }
}
