package com.Controller;

import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.Constants;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * Looks up and saves the app's own named addresses (building, street, neighbourhood) on the
 * company services.
 */
public class AddressHelper {

    /**
     * Asks for up to options addresses near the point that match filter ("null" for none), in the
     * customer's stored district, or district "0" while none is known.
     */
    public void get(double latitude, double longitude, String filter, int options, String token, Callback<ResponseBody> callback) {
        String district = AppContext.getUserPrefferences().getString(Constants.CUSTOMER_DISTRICT_ID, "");
        AppContext.getRitrofitComunicator().getAppAddress(district.isEmpty() ? "0" : district, latitude + "", longitude + "", filter, options + "", token, callback);
    }

    public void add(double latitude, double longitude, String building, String street, String neighbourhood, String nickName, String token, Callback<ResponseBody> callback) {
        AppContext.getRitrofitComunicator().InsertLocationAddress(latitude + "", longitude + "", building, street, neighbourhood, nickName, token, callback);
    }
}
