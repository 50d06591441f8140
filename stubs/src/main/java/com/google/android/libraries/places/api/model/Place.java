// Stand-in for the Places SDK's Place (places): a place as the places web service describes it.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    /** A field a details request asks for, under its web-service name. */
    public enum Field {
        ID("place_id"), LAT_LNG("geometry");

        public final String webName;

        Field(String webName) {
            this.webName = webName;
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
