package com.telrino.customerapp.rider.interfaces;

import com.telrino.customerapp.rider.models.PlaceModel;

import java.util.ArrayList;

/**
 * Callback that receives a list of places when a place lookup finishes.
 */
public interface TaskComplete {
    /**
     * Callback to get returned place data
     * @param call identifies which request this result belongs to
     * @param result list of places returned
     */
    void TaskDone(String call, ArrayList<PlaceModel> result);
}
