/*
 * Holds one map point as a latitude and longitude pair plus the name shown for it, through plain
 * getters and setters that check neither range nor null.
 */
package com.telrino.customerapp.rider.models;

/**
 * A pickup or destination point with its shown name.
 */
public class PlaceModel {
    /**
     * Both coordinates default to 0.0 until set, so an unset place reads as latitude 0, longitude
     * 0.
     */
    private double lat, lng;
    private String placeName;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
}
