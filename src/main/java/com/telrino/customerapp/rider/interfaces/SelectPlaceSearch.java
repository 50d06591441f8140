/*
 * Callback that receives the RecentBookedPlace a user selected.
 */
package com.telrino.customerapp.rider.interfaces;

import com.telrino.customerapp.rider.models.RecentBookedPlace;

public interface SelectPlaceSearch {
    void onPlaceSelected(RecentBookedPlace place);
}
