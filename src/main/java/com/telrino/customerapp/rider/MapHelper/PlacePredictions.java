package com.telrino.customerapp.rider.MapHelper;

/**
 * The predictions of an address search; the search screen only checks that it holds one.
 */
public class PlacePredictions {
}
