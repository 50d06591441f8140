/*
 * Holds one taxi as the server describes it: position, heading and distance are kept as raw
 * strings, next to the map Marker that draws the taxi and a flag saying whether it is moving.
 * Callers parse the strings themselves, and the id can be set but not read back here.
 */
package com.telrino.customerapp.rider.models;

import com.google.android.gms.maps.model.Marker;

/**
 * A taxi shown on the map: its position, heading and distance as the server sends them, and the
 * marker that draws it.
 */
public class TaxiModel {
    /**
     * Kept as the server's text; each stays null until its setter runs, so a caller parsing them
     * must allow for null.
     */
    private String id, latitude, longitude, direction, distance;
    /**
     * Null until a marker is attached. The moving flag below defaults to false.
     */
    private Marker marker;
    private boolean moving;

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }
}
