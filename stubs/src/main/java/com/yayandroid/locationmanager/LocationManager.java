// Stand-in for yayandroid's LocationManager library entry point (com.yayandroid:LocationManager): the log switch.
package com.yayandroid.locationmanager;

public final class LocationManager {
    private static boolean logEnabled;

    private LocationManager() {
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
