package com.telrino.customerapp.rider.adapters;

import android.widget.Filterable;

import com.google.android.libraries.places.api.model.Place;

/**
 * Suggests Google places for typed text; picking one hands the place to a ClickListener.
 */
public abstract class PlacesAutoCompleteAdapter implements Filterable {

    public interface ClickListener {
        void click(Place place);
    }
}
