package com.telrino.customerapp.rider.interfaces;

import com.telrino.customerapp.rider.MapHelper.Element;

/**
 * Callback for listening to distance between two locations
 */
public interface OnDistanceInfoListener {
    /**
     * Called when the distance information has been received
     * @param steps the received distance information
     */
    void OnDistanceRecieved(Element steps);
}
