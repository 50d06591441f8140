package com.telrino.customerapp.rider.models;

/**
 * A place booked before. An empty place id means the coordinates are held here; otherwise they
 * are looked up by the id.
 */
public class RecentBookedPlace {
    private String placeId, placeName, palceLat, placeLong;

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPalceLat() {
        return palceLat;
    }

    public void setPalceLat(String palceLat) {
        this.palceLat = palceLat;
    }

    public String getPlaceLong() {
        return placeLong;
    }

    public void setPlaceLong(String placeLong) {
        this.placeLong = placeLong;
    }
}
