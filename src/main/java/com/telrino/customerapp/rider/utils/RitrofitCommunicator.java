/*
 * Wraps three Retrofit proxies of the same ServiceRequest interface, one for each base URL: the
 * company services, the geocoder and the places service. Each public method passes its arguments,
 * in order, to the matching ServiceRequest call on one of these proxies and enqueues it. It then
 * returns at once, and the reply or failure later reaches the given callback on the main thread.
 * All three proxies share one static OkHttpClient, so its dispatcher sees every call in flight.
 */
package com.telrino.customerapp.rider.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Enqueues the ServiceRequest calls, one method per call the app makes, and hands each reply to
 * the caller's callback on the main thread. The company services, the geocoder and the places
 * service each have their own base URL.
 */
public class RitrofitCommunicator {
    /**
     * Both URLs end in "/", which Retrofit requires of a base URL with a path. The relative
     * endpoint paths in ServiceRequest resolve against them.
     */
    private static final String GEOCODER_URL = "https://us1.locationiq.com/v1/";
    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";
    /**
     * Placeholder key for the places service, like the keys the callers pass to the geocoder.
     */
    private static final String PLACES_API_KEY = "YOUR_API_KEY";
    /**
     * One client serves every proxy of every instance, sharing one connection pool and dispatcher.
     * AccountScreensTest reads this field by reflection under the name "client" to wait for
     * running calls, so renaming it breaks that test.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Each proxy exposes every ServiceRequest method, but only the calls routed to it below are
     * used on it.
     */
    private final ServiceRequest services;
    private final ServiceRequest geocoder;
    private final ServiceRequest places;

    /**
     * Builds all three proxies eagerly, so a communicator is ready as soon as it is constructed.
     */
    public RitrofitCommunicator() {
        services = create(Constants.SERVICES_URL);
        geocoder = create(GEOCODER_URL);
        places = create(PLACES_URL);
    }

    private static ServiceRequest create(String baseUrl) {
        // The base URL passes through Constants.hostUrl before Retrofit sees it. The callback
        // executor posts each callback to the main looper through a new Handler, so callbacks may
        // touch views. Gson converts the JsonObject bodies.
        return new Retrofit.Builder()
                .baseUrl(Constants.hostUrl(baseUrl))
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServiceRequest.class);
    }

    /**
     * Every method here enqueues instead of executing. None of them blocks the caller or throws
     * for a network error; those arrive through the callback's onFailure.
     */
    public void login(JsonObject data, Callback<ResponseBody> callback) {
        services.login(data).enqueue(callback);
    }

    public void verify(JsonObject data, Callback<ResponseBody> callback) {
        services.verify(data).enqueue(callback);
    }

    public void confirm(JsonObject data, Callback<ResponseBody> callback) {
        services.confirm(data).enqueue(callback);
    }

    public void UpdateCustomerInfoOnSplash(JsonObject data, Callback<ResponseBody> callback) {
        services.UpdateCustomerInfoOnSplash(data).enqueue(callback);
    }

    public void GetCustomerOrgnizationsList(String userOID, String tokenID, Callback<ResponseBody> callback) {
        services.GetCustomerOrgnizationsList(userOID, tokenID).enqueue(callback);
    }

    /**
     * Forwards to the service's getfavorites method; the two names differ.
     */
    public void getvaforites(String userId, String token, Callback<ResponseBody> callback) {
        services.getfavorites(userId, token).enqueue(callback);
    }

    public void ModifyCustomerInfo(JsonObject data, Callback<ResponseBody> callback) {
        services.ModifyCustomerInfo(data).enqueue(callback);
    }

    /**
     * Longitude goes before latitude here, matching adget's parameters. GetNearestVehicles takes
     * latitude first, so mixing up the two orders swaps the coordinates.
     */
    public void ad_get(String userId, String longitude, String latitude, String token, Callback<ResponseBody> callback) {
        services.adget(userId, longitude, latitude, token).enqueue(callback);
    }

    public void adview(String userId, String adId, String longitude, String latitude, String token, Callback<ResponseBody> callback) {
        services.adview(userId, adId, longitude, latitude, token).enqueue(callback);
    }

    public void adremove(String userId, String adId, String longitude, String latitude, String token, Callback<ResponseBody> callback) {
        services.adremove(userId, adId, longitude, latitude, token).enqueue(callback);
    }

    public void GetNearestVehicles(String latitude, String longitude, String carType, String taxiOfficeId, String userOID, String tokenID, Callback<ResponseBody> callback) {
        services.GetNearestVehicles(latitude, longitude, carType, taxiOfficeId, userOID, tokenID).enqueue(callback);
    }

    public void getPointConvertDtls(String userId, String token, Callback<ResponseBody> callback) {
        services.getPointConvertDtls(userId, token).enqueue(callback);
    }

    public void ConvertPointsToCredit(String userId, String token, Callback<ResponseBody> callback) {
        services.ConvertPointsToCredit(userId, token).enqueue(callback);
    }

    public void RegisterDeviceToken(JsonObject data, Callback<ResponseBody> callback) {
        services.RegisterDeviceToken(data).enqueue(callback);
    }

    /**
     * Asks for JSON, bounded to the viewbox.
     */
    public void AutoComplete(String query, String acceptLanguage, String viewbox, String limit, String key, String countryCodes, Callback<ResponseBody> callback) {
        // The fixed strings fill the remaining parameters by position, so their places must follow
        // ServiceRequest.AutoComplete. The caller supplies the geocoder key.
        geocoder.AutoComplete(query, acceptLanguage, viewbox, limit, key, "1", countryCodes, "json").enqueue(callback);
    }

    /**
     * Asks for JSON at street zoom with the "address" details, normalized.
     */
    public void GetCurrentAddress(String lat, String lon, String acceptLanguage, String key, Callback<ResponseBody> callback) {
        // Here the format comes first, and the caller's lat and lon sit between the language and
        // the fixed values. Reordering ServiceRequest.GetCurrentAddress would send values to the
        // wrong parameters.
        geocoder.GetCurrentAddress("json", acceptLanguage, lat, lon, "18", "1", key, "1").enqueue(callback);
    }

    public void GetPlaceDetils(String placeId, String fields, Callback<ResponseBody> callback) {
        // Unlike the geocoder calls, this one takes its key from PLACES_API_KEY and not from the
        // caller, who chooses only the place and the fields.
        places.GetPlaceDetils(placeId, fields, PLACES_API_KEY).enqueue(callback);
    }

    /**
     * Takes coordinates, yet it goes to the company services and not to the geocoder.
     */
    public void getAppAddress(String district, String lat, String lon, String filter, String options, String token, Callback<ResponseBody> callback) {
        services.getAppAddress(district, lat, lon, filter, options, token).enqueue(callback);
    }

    public void InsertLocationAddress(String lat, String lon, String building, String street, String neighbourhood, String nickName, String token, Callback<ResponseBody> callback) {
        services.InsertLocationAddress(lat, lon, building, street, neighbourhood, nickName, token).enqueue(callback);
    }

    public void TrackMyCab(String bookingId, String tokenID, Callback<ResponseBody> callback) {
        services.TrackMyCab(bookingId, tokenID).enqueue(callback);
    }

    public void NoCarsAvailableBookingLocation(JsonObject data, Callback<ResponseBody> callback) {
        services.NoCarsAvailableBookingLocation(data).enqueue(callback);
    }

    public void estimateprice(JsonObject data, Callback<ResponseBody> callback) {
        services.estimateprice(data).enqueue(callback);
    }

    public void GetAllBookings(String userID, String lastItemId, String tokenID, Callback<ResponseBody> callback) {
        services.GetAllBookings(userID, lastItemId, tokenID).enqueue(callback);
    }

    public void AddCustomeContactUsMessage(JsonObject data, Callback<ResponseBody> callback) {
        services.AddCustomeContactUsMessage(data).enqueue(callback);
    }

    public void GetContactUsReasonsList(String userID, String tokenID, String userLang, String source, String customerLat, String customerLng, Callback<ResponseBody> callback) {
        services.GetContactUsReasonsList(userID, tokenID, userLang, source, customerLat, customerLng).enqueue(callback);
    }

    /**
     * Sends only the booking id, with no user id or token, as getDriverPic does.
     */
    public void ValidateAccepted(String bookingId, Callback<ResponseBody> callback) {
        services.ValidateAccepted(bookingId).enqueue(callback);
    }

    public void CustomerCancelBooking(JsonObject data, Callback<ResponseBody> callback) {
        services.CustomerCancelBooking(data).enqueue(callback);
    }

    public void ReedemPromotionCode(String userID, String promoCode, String token, Callback<ResponseBody> callback) {
        services.ReedemPromotionCode(userID, promoCode, token).enqueue(callback);
    }

    public void getDriverPic(String driverOID, Callback<ResponseBody> callback) {
        services.getDriverPic(driverOID).enqueue(callback);
    }

    public void GetCompaniesList(String userLat, String userLng, String userOID, String tokenID, Callback<ResponseBody> callback) {
        services.GetCompaniesList(userLat, userLng, userOID, tokenID).enqueue(callback);
    }

    public void ActivateCustomerCompanies(String userOID, String orgCode, String tokenID, Callback<ResponseBody> callback) {
        services.ActivateCustomerCompanies(userOID, orgCode, tokenID).enqueue(callback);
    }

    public void UpdateTripRating(String userID, String tokenID, String bookingId, String driverOID, String tripRating, String tripReview, Callback<ResponseBody> callback) {
        services.UpdateTripRating(userID, tokenID, bookingId, driverOID, tripRating, tripReview).enqueue(callback);
    }

    public void GetUserNotifications(String userID, String token, Callback<ResponseBody> callback) {
        services.GetUserNotifications(userID, token).enqueue(callback);
    }

    /**
     * The whole booking travels as one JsonObject, like the other JsonObject calls here.
     */
    public void CreateBooking(JsonObject data, Callback<ResponseBody> callback) {
        services.CreateBooking(data).enqueue(callback);
    }
}
