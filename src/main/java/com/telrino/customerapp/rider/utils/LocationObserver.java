/*
 * Single shared broadcaster built on java.util.Observable, created lazily by getInstance. Each
 * setter marks it changed and notifies every registered observer with the value. Observers receive
 * a plain Object and must check its type to tell the payload kinds apart.
 */
package com.telrino.customerapp.rider.utils;

import com.google.gson.JsonObject;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.models.TaxiModel;

import java.util.Observable;

import org.json.JSONArray;

public class LocationObserver extends Observable {
    private static LocationObserver instance = null;

    private LocationObserver() {

    }

    public static LocationObserver getInstance() {
        if (instance == null) {
            instance = new LocationObserver();
        }
        return instance;
    }

    public void setStringChanged(String newStr) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each setter sets it first.
        setChanged();
        notifyObservers(newStr);
    }

    public void setMessageReceived(JsonObject msg) {
        setChanged();
        notifyObservers(msg);
    }

    public void setServicesChanged(JSONArray services) {
        setChanged();
        notifyObservers(services);
    }

    public void setTrackTaxiModel(TaxiModel taxiModel) {
        setChanged();
        notifyObservers(taxiModel);
    }
    public void setScreenOptions(ScreenDataOptions screenOptions) {
        setChanged();
        notifyObservers(screenOptions);
    }

}
