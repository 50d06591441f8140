/*
 * Callback that receives a selected PlaceModel together with a string naming the place type.
 */
package com.telrino.customerapp.rider.interfaces;

import com.telrino.customerapp.rider.models.PlaceModel;

public interface SelectLocation {
    void onPlaceSelected(String placeType, PlaceModel place);
}
