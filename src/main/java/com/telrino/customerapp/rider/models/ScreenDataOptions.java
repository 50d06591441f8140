/*
 * Describes how a named screen is shown: whether the map and action bar appear and whether the map
 * is cleared. Plain getters and setters.
 */
package com.telrino.customerapp.rider.models;

public class ScreenDataOptions {
    private String screenName;
    private boolean showMap;
    private boolean showActionBar;
    /**
     * Set to false explicitly; showMap and showActionBar also start false by Java default, and
     * screenName starts null.
     */
    private boolean clearMap = false;

    public ScreenDataOptions() {
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public boolean isShowMap() {
        return showMap;
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    public boolean isShowActionBar() {
        return showActionBar;
    }

    public void setShowActionBar(boolean showActionBar) {
        this.showActionBar = showActionBar;
    }

    public boolean isClearMap() {
        return clearMap;
    }

    public void setClearMap(boolean clearMap) {
        this.clearMap = clearMap;
    }
}
