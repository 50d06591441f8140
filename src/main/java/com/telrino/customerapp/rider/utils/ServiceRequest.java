/*
 * Retrofit declaration of the app's HTTP calls. A Retrofit instance turns it into a proxy, and
 * each method returns a Call whose execute or enqueue performs the request and yields the raw
 * ResponseBody for the caller to parse and close. Every path is relative and resolves against that
 * instance's base URL, which must end in a slash. Most endpoints carry identifiers and the token
 * as path segments filled by @Path name. POST endpoints send a JsonObject serialized by the
 * instance's converter, and the lookups near the end use @Query parameters instead.
 */
package com.telrino.customerapp.rider.utils;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServiceRequest {


    @POST("login")
    Call<ResponseBody> login(@Body JsonObject data);

    @POST("verify")
    Call<ResponseBody> verify(@Body JsonObject data);

    /**
     * A null path value makes Retrofit throw when it builds the request, so callers must pass a
     * string for every segment.
     */
    @GET("GetCustomerOrgnizationsList/{userOID}/{tokenID}")
    Call<ResponseBody> GetCustomerOrgnizationsList(@Path("userOID") String userOID,@Path("tokenID") String tokenID);

    /**
     * The JsonObject is sent as given; nothing here checks its field names, so a misspelled
     * property reaches the server unchanged.
     */
    @POST("estimateprice")
    Call<ResponseBody> estimateprice(@Body JsonObject data);


    @GET("GetAppAddress/{district}/{lat}/{lon}/{filter}/{options}/{token}")
    Call<ResponseBody> getAppAddress(@Path("district") String district, @Path("lat") String lat, @Path("lon") String lon, @Path("filter") String filter, @Path("options") String options, @Path("token") String token);

    @GET("ActivateCustomerCompanies/{userOID}/{orgCode}/{tokenID}")
    Call<ResponseBody> ActivateCustomerCompanies(@Path("userOID") String userOID, @Path("orgCode") String orgCode, @Path("tokenID") String tokenID);

    @POST("CustomerCancelBooking")
    Call<ResponseBody> CustomerCancelBooking(@Body JsonObject requestBodyJson);

    @POST("confirm")
    Call<ResponseBody> confirm(@Body JsonObject data);

    /**
     * All is fixed text in the template, not a parameter, so every call sends that literal segment
     * between the user and lastItemId segments.
     */
    @GET("GetAllBookings/{UserID}/All/{lastItemId}/{tokenID}")
    Call<ResponseBody> GetAllBookings(@Path("UserID") String UserID, @Path("lastItemId") String lastItemId, @Path("tokenID") String tokenID);

    @POST("addfavorite")
    Call<ResponseBody> addfavorite(@Body JsonObject data);

    /**
     * Retrofit binds arguments by the annotation name, not the Java parameter name, so the
     * argument called AppCode fills the userid segment.
     */
    @GET("getfavorites/{userid}/{Token}")
    Call<ResponseBody> getfavorites(@Path("userid") String AppCode, @Path("Token") String token);

    /**
     * The template puts longitude before latitude, the reverse of lat/lon templates such as
     * GetDestinationsList, so arguments must follow this order.
     */
    @GET("adget/{userid}/{longitude}/{latitude}/{Token}")
    Call<ResponseBody> adget(@Path("userid") String AppCode, @Path("longitude") String longitude,
                                          @Path("latitude") String latitude, @Path("Token") String token);

    @GET("adview/{userid}/{adid}/{longitude}/{latitude}/{Token}")
    Call<ResponseBody> adview(@Path("userid") String AppCode, @Path("adid") String adid, @Path("longitude") String longitude,
                              @Path("latitude") String latitude, @Path("Token") String token);

    @GET("adremove/{userid}/{adid}/{longitude}/{latitude}/{Token}")
    Call<ResponseBody> adremove(@Path("userid") String AppCode, @Path("adid") String adid, @Path("longitude") String longitude,
                              @Path("latitude") String latitude, @Path("Token") String token);

    @GET("removefavorite/{userid}/{Token}/{oid}")
    Call<ResponseBody> removefavorite(@Path("userid") String AppCode, @Path("Token") String token,
                                       @Path("oid") String oid);

    @POST("CustomerAppBooking")
    Call<ResponseBody> CreateBooking(@Body JsonObject data);

    /**
     * Every segment is required, since Retrofit has no optional path parts; EnterpriseCustomerId
     * and VehicleID need a value even when unused.
     */
    @GET("GetBookingInfo/{UserID}/{BookingID}/{VehicleID}/{EnterpriseCustomerId}/{tokenID}")
    Call<ResponseBody> GetBookingInfo(@Path("UserID") String UserID, @Path("BookingID") String BookingID,
                                      @Path("VehicleID") String VehicleID, @Path("EnterpriseCustomerId") String EnterpriseCustomerId, @Path("tokenID") String tokenID);

    /**
     * Latitude comes before longitude here, the order opposite to adget. Swapping them sends wrong
     * coordinates without any error at this layer.
     */
    @GET("getAvailableCars/{latitude}/{longitude}/{carType}/{taxiOfficeId}/{UserOID}/{TokenID}")
    Call<ResponseBody> GetNearestVehicles(@Path("latitude") String latitude, @Path("longitude") String longitude,
                                          @Path("carType") String carType, @Path("taxiOfficeId") String taxiOfficeId, @Path("UserOID") String UserOID, @Path("TokenID") String TokenID);

    @GET("booked_car_info/{BookID}/{tokenID}")
    Call<ResponseBody> TrackMyCab(@Path("BookID") String BookID, @Path("tokenID") String tokenID);

    @GET("GetDestinationsList/{lat}/{lng}/{userOID}/{tokenID}")
    Call<ResponseBody> GetDestinationsList(@Path("lat") String lat, @Path("lng") String lng,@Path("userOID") String userOID, @Path("tokenID") String tokenID);

    @POST("NoCarsAvailableBookingLocation")
    Call<ResponseBody> NoCarsAvailableBookingLocation(@Body JsonObject requestBodyJson);

    /**
     * Unlike most calls here, no token segment is sent.
     */
    @GET("ValidateAccepted/{BookID}")
    Call<ResponseBody> ValidateAccepted(@Path("BookID") String BookID);

    /**
     * The review text becomes a single path segment, so Retrofit percent-encodes characters such
     * as spaces in it.
     */
    @GET("updateTripRating/{UserID}/{TokenID}/{bookingId}/{DriverOID}/{Trip_Rating}/{Trip_Review}")
    Call<ResponseBody> UpdateTripRating(@Path("UserID") String UserID,@Path("TokenID")String TokenID,@Path("bookingId")String bookingId,@Path("DriverOID")String DriverOID,@Path("Trip_Rating")String Trip_Rating,@Path("Trip_Review")String Trip_Review);

    @GET("getDriverPic/{DriverOID}")
    Call<ResponseBody> getDriverPic(@Path("DriverOID") String DriverOID);

    @GET("JPay/{UserId}/{Amount}/{Token}")
    Call<ResponseBody> JPay(@Path("UserId") String UserID, @Path("Amount") String Amount, @Path("Token") String Token);

    @POST("AddCustomeContactUsMessage")
    Call<ResponseBody> AddCustomeContactUsMessage(@Body JsonObject data);

    @POST("ModifyCustomerInfo")
    Call<ResponseBody> ModifyCustomerInfo(@Body JsonObject data);

    /**
     * Six segments, including the language and the caller's coordinates; none of them may be null.
     */
    @GET("GetContactUsReasonsList/{UserID}/{tokenID}/{userLang}/{source}/{customerLat}/{customerLng}")
    Call<ResponseBody> GetContactUsReasonsList(@Path("UserID") String UserID, @Path("tokenID")String tokenID, @Path("userLang")String userLang, @Path("source")String source, @Path("customerLat")String customerLat, @Path("customerLng")String customerLng);

    @GET("getPointConvertDtls/{userid}/{Token}")
    Call<ResponseBody> getPointConvertDtls(@Path("userid") String UserId, @Path("Token") String Token);

    @GET("ConvertPointsToCredit/{userid}/{Token}")
    Call<ResponseBody> ConvertPointsToCredit(@Path("userid") String UserId, @Path("Token") String Token);

    @POST("UpdateCustomerInfoOnSplash")
    Call<ResponseBody> UpdateCustomerInfoOnSplash(@Body JsonObject requestBodyJson);

    @GET("GetCompaniesList/{userLat}/{userLng}/{userOID}/{tokenID}")
    Call<ResponseBody> GetCompaniesList(@Path("userLat") String userLat, @Path("userLng") String userLng, @Path("userOID") String userOID, @Path("tokenID") String tokenID);



    @GET("reverse.php")
    Call<ResponseBody> GetCurrentAddress(@Query("format") String format, @Query("accept-language") String acceptLanguage, @Query("lat") String lat,
                                         @Query("lon") String lon, @Query("zoom") String zoom, @Query("addressdetails") String addressDetails,
                                         @Query("key") String key,@Query("normalizeaddress") String normalizeaddress);

    /**
     * q carries the caller's raw search text, which Retrofit encodes as a query value.
     */
    @GET("search.php")
    Call<ResponseBody> AutoComplete(@Query("q")String query,@Query("accept-language") String accept_language,@Query("viewbox") String viewbox,
                                    @Query("limit") String limit,@Query("key") String key,@Query("bounding") String bounding,
                                    @Query("countrycodes") String countrycodes,@Query("format") String format);

    @GET("nearbysearch/json")
    Call<ResponseBody> GetNearbyPlaces(@Query("location") String location, @Query("key") String key, @Query("language") String language,@Query("rankby") String rankby ,  @Query("fields") String fields);

    @GET("autocomplete/json")
    Call<ResponseBody> AutoCompleteSearch(@Query("input")String query, @Query("location") String location,
                                    @Query("radius") String radius,@Query("language") String language,@Query("key") String key);

    /**
     * fields is a single query value, so the caller must join several field names into one string.
     */
    @GET("details/json")
    Call<ResponseBody> GetPlaceDetils(@Query("placeid") String placeID, @Query("fields") String fields, @Query("key")String key);
    /**
     * The fixed overview=false query in the template is sent on every call, after the substituted
     * points segment.
     */
    @GET("driving/{points}?overview=false")
    Call<ResponseBody> GetEstimatedArrivalTime(@Path("points") String points);

    @GET("InsertLocationAddress/{lat}/{lon}/{building}/{street}/{Neigbourhood}/{NickName}/{token}")
    Call<ResponseBody> InsertLocationAddress(@Path("lat") String lat, @Path("lon") String lon, @Path("building") String building,
                                             @Path("street") String street, @Path("Neigbourhood") String neighbourhood,
                                             @Path("NickName") String nickName, @Path("token") String token);

    @GET("GetCustomerBalance/{UserID}/{TokenID}")
    Call<ResponseBody> GetCustomerBalance(@Path("UserID") String UserID, @Path("TokenID")String TokenID);

    @GET("ReedemPromotionCode/{UserID}/{promoCode}/{token}")
    Call<ResponseBody> ReedemPromotionCode(@Path("UserID") String UserID, @Path("promoCode")String promoCode, @Path("token")String token);

    @POST("RegisterDeviceToken")
    Call<ResponseBody> RegisterDeviceToken(@Body JsonObject requestBodyJson);

    @GET("GetUserNotifications/{userid}/{Token}")
    Call<ResponseBody> GetUserNotifications(@Path("userid") String UserID, @Path("Token")String Token);

    /**
     * Segments are placed by the template, not by argument order. The fourth argument, lang, fills
     * the fifth segment, and the fifth argument, AppCode, fills the fourth, so the URL reads
     * userid/lng/lat/appcode/lang/token.
     */
    @GET("GetServiceList/{userid}/{lng}/{lat}/{appcode}/{lang}/{token}")
    Call<ResponseBody> GetServiceList(@Path("userid") String UserId, @Path("lng") String longitude, @Path("lat")String latitude, @Path("lang")String lang, @Path("appcode") String AppCode, @Path("token") String Token);
}
