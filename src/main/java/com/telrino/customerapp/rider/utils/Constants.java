/*
 * Holds the app's shared constants: a base web address, a services address built from it, and a
 * long run of short string values that other code uses as names, plus hostUrl, which lets a system
 * property replace the host of such an address at run time. Only the string values matter when
 * something is stored or looked up under one of these names. Changing a value loses anything saved
 * under the old value, while renaming a constant does not. Code should refer to the constant
 * rather than retype its value.
 */
package com.telrino.customerapp.rider.utils;

public class Constants {
    /**
     * Not final, so it can be reassigned at run time. SERVICES_URL below is computed once when the
     * class initializes and keeps the old base. Code that needs a changed host must read
     * DOMAIN_URL directly or pass the address through hostUrl.
     */
    public static String DOMAIN_URL = "https://web.example/taxi/";
    /**
     * Concatenation gives the base followed by mobileservice/CustomerAppServices.svc/. The
     * trailing slash lets relative paths resolve beneath it instead of replacing its last segment.
     */
    public static final String SERVICES_URL = DOMAIN_URL+"mobileservice/CustomerAppServices.svc/";
    public final static String DEFAULT_LANGUAGE = "defaultLanguage";
    /**
     * Declared as a boxed Boolean fixed at false; a condition that tests it unboxes the value.
     */
    public static final Boolean IS_WHITELABELED  = false;
    public static final String COMPANY_CODE = "TELRINO";
    public static final String PREDEFINED_PLACE_ID = "fixedPlaceId";

    public static final String CUSTOMER_LAT = "customerLat";
    public static final String CUSTOMER_LONG = "customerLong";
    public static final String CUSTOMER_BOOKING_LAT_FROM = "customerBookingLatFrom";
    public static final String CUSTOMER_BOOKING_LONG_FROM = "customerBookingLongFrom";

    public static final String USER_NAME = "userName";
    public static final String EMAIL = "email";
    public static final String USER_OID = "user_oid";

    public static final String DRIVER_OID = "driverOID";
    public static final String DRIVER_RATING = "driverRating";
    public static final String VEHICHLE_REG_NUMBER = "vehicleRegNumber";
    public static final String TRIP_STATUS_ACCEPTED = "tripAccpeted";
    public static final String TRIP_STATUS_STARTED = "tripStarted";
    public static final String CUSTOMER_TRIP_STATUS = "customerTripStatus";
    public static final String ESTIMATED_ARRIVAL_TIME = "estimatedArrivalTime";
    public static final String AVAILABLE_TAXI_COUNT = "availableTaxiCount";

    public static final String CURRENCY = "currency";
    public static final String SHOULD_UPDATE = "shouldUpdateApp";
    public static final String APP_STATUS = "applicationStatus";
    public static final String APP_STATUS_CLOSED = "applicationStatusClosed";
    public static final String APP_STATUS_PAUSED = "applicationStatusPaused";
    public static final String APP_STATUS_RESUMED = "applicationStatusResumed";
    public static final String APP_STATUS_LOGGED_OUT = "applicationStatusLoggedOut";
    public static final String APP_MUST_BLOCKED = "appMustBeBlocked";
    public static final String APP_THEME = "appTheme";
    public static final String CUSTOMER_DISTRICT_ID = "customerDistrictId";
    public static final String TOKEN_ID = "token_id";
    public static final String IS_FROM_TRACKING_SCREEN = "isFromTrackingScreen";
    public static final String IS_USER_BLOCKED = "isUserBlocked";
    public static final String MOBILE_NO = "mobileNO";
    public static final String BOOKING_ID= "bookingID";
    public static final String NEEDS_TO_UPDATE_TOKEN= "needsToUpdateToken";
    public static final String SHOW_CUSTOMER_CANCEL_DEBIT_DIALOG= "showCustomerCancelDebitDialog";
    public static final String UPDATE_CURRENT_ADDRESS = "updateCurrentAddress";
    public static final String UPDATE_CURRENT_DISTRICT = "updateCurrentDistrict";
    public static final String UPDATE_CUSTOMER_BALANCE = "updateCustomerBalance";
    public static final String BOOKING_OFFER = "bookingOffer";
    public static final String FIXED_DESTINATION_TARIFF_OID = "fixedDestinationTariffOid";
    public static final String UPDATE_ESTIMATED_ARRIVAL_COST = "updateEstimatedArrivalCost";

    public static final String TRIP_AMOUNT = "tripAmount";
    public static final String ZOOM_TO_POINT = "zoomToPoint";
    public static final String EMEI_NUMBER = "emeiNumber";
    public static final String FRAGMENT_TRACk_TAG = "trackFragment";
    public static final String FRAGMENT_PICKUP_TAG = "pickupFragment";
    public static final String HOME_FRAGMENT_TAG = "homeFragment";
    public static final String SPECIAL_ORDER_FRAGMENT_TAG = "specialOrderFragment";
    public static final String TAXI_OFFICES_FRAGMENT_TAG = "taxiOfficesFragment";
    public static final String CONTACT_US_FRAGMENT_TAG = "contactUsFragment";
    public static final String ADD_BALANCE_COUPON_FRAGMENT_TAG = "addBalanceCoupon";
    public static final String CHARGE_BALANCE_FRAGMENT_TAG = "chargeBalanceFragment";
    public static final String NOTIFICATIONS_FRAGMENT_TAG = "notificationsListFragment";
    public static final String END_TRIP_FRAGMENT_TAG = "endTripFragment";
    public static final String MY_RIDES_FRAGMENT_TAG = "myRidesFragment";
    public static final String BOOKING_DETAILS_FRAGMENT_TAG = "bookingDetailsFragment";
    public static final String BOOKING_OBJECT_BUNDLE_TAG = "bookingObjectBundle";
    public static final String CONFIRM_BOOKING_FRAGMENT_TAG = "confirmBookingFragment";
    public static final String CUSTOMER_ORGS_FRAGMENT_TAG = "customerOrganizationsFragment";
    public static final String CUSTOEMR_PROFILE_TAG = "customerProfileFragment";
    public static final String BOOKING_CONFIG_TYPE = "bookingConfigType";


    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";

    public static final String SHOW_ACTION_BAR = "showActionBar";
    public static final String HIDE_ACTION_BAR = "hideActionBar";
    public static final String SHOW_MAP_VIEW = "showMapView";
    public static final String HIDE_MAP_VIEW = "hideMapView";
    public static final String UPDATE_ESTIMATED_ARRIVAL_TIME = "updateEstimatedArrivalTime";
    public static final String CURRENT_FRAGMENT = "currentFragment";
    public static final String CURRENCY_SYMBOL = "currencySymbol";
    /**
     * Its value differs from CUSTOMER_LAT, GPS_CUSTOMER_LAT and BOOKING_GPS_LAT, so those name
     * separate entries and writing one does not update the others.
     */
    public static final String CURRENT_CUSTOMER_LAT = "currentCustomerLat";
    public static final String CURRENT_CUSTOMER_LONG = "currentCustomerLong";
    public static final String CAR_TYPE = "carType";
    public static final String LOCATION_SOURCE_FROM = "fromPlace";
    public static final String LOCATION_SOURCE_TO = "toPlace";
    public static final String WAIT_TO_ACCEPT_BOOKING = "waitToAcceptBooking";

    public static final String GET_NEAREST_VEHICLES = "getNearestVehicles";
    public static final String GET_DESTINATIONS_LIST= "getDestinationsList";
    public static final String GET_NEARBY_PLACES_LIST= "getNearbyPlacesList";
    public static final String USER_ORGANIZATIONS = "userOrganizations";
    /**
     * This is a marker value, not a key. The string "-1" stands for no organization, so a stored
     * organization id equal to it reads as none. Compare it with equals, not ==.
     */
    public static final String NO_ORGANIZATION_SELECTED = "-1";

    public static final String DRIVER_NAME = "driverName";
    public static final String DRIVER_PHONE_NUMBER = "driverPhoneNumber";
    public static final String DRIVER_ARRIVED = "driverArrived";

    public static final String TRIP_DISTANCE = "tripDistance";
    public static final String TRIP_DURATION = "tripDuration";
    public static final String TRIP_WAITING_TIME = "tripWaitingTime";

    public static final String BOOKING_GPS_LAT = "bookingGPSLat";
    public static final String BOOKING_GPS_LONG = "bookingGPSLong";
    public static final String GPS_CUSTOMER_LAT = "gpsLat";
    public static final String GPS_CUSTOMER_LONG = "gpsLong";

    public static final String CURRENT_ADDRESS_TEXT = "currentAddressText";
    public static final String TAXI_OFFICE_ID = "taxiOfficeID";
    /**
     * Differs from TAXI_OFFICE_ID only in the case of one letter. String keys are case-sensitive,
     * so the two name separate entries and must not be swapped.
     */
    public static final String TAXI_OFFICE_ID_VALUE = "taxiOfficeId";

    public static final String USER_LOGIN_SHARED_PREFF = "user_login_preff";
    public static final String USER_LOCATION_SELECT_SOURCE = "selectUserLocationSource";
    public static final String CURRENT_LOCATION_SET = "current_location_set";

    public static final String USER_ORGANIZATION = "organization";
    public static final String CUSTOMER_BASE_BALANCE = "customerBaseBalance";
    public static final String CUSTOMER_BONUS_BALANCE = "customerBonusBalance";
    public static final String CUSTOMER_TOTAL_BALANCE = "customerTotalBalance";
    public static final String CUSTOMER_BONUS_EXPRIY_DATE = "customerBonusExpiryDate";
    public static final String USER_BALANCE = "userBalance";
    public static final String CUSTOMER_POINTS = "CustomerPoints";

    public static final String DISCOUNT_TYPE = "discountType";
    public static final String DISCOUNT_PERCENT = "discountPercent";
    public static final String DISCOUNT_MAX_VALUE = "discountMaxValue";

    public static final String DRIVER_RATE_PART_1= "driverRatePart1";
    public static final String DRIVER_RATE_PART_2= "driverRatePart2";
    public static final String DRIVER_RATE_PART_3= "driverRatePart3";
    public static final String USER_LEVEL= "userLevel";
    public static final String USER_CLASSIFICATION= "userClassification";
    public static final String USER_RANK= "userRank";

    /** Puts the system property customerapp.host, when set, in place of the scheme and authority of url. */
    public static String hostUrl(String url) {
        // Read on every call rather than cached, so setting the property later takes effect on the
        // next call.
        String host = System.getProperty("customerapp.host");
        // A null or empty property means no override, and url comes back unchanged.
        if (host == null || host.isEmpty()) return url;
        // Skips past the scheme separator. For the SERVICES_URL value, "://" is found at 5, so
        // start is 8, the first character of the host. If url has no "://", indexOf gives -1 and
        // start becomes 2.
        int start = url.indexOf("://") + 3;
        // The first slash after the authority begins the path; for SERVICES_URL it is at 19, where
        // /taxi/ starts.
        int path = url.indexOf('/', start);
        // Keeps the path and drops the old scheme and authority, so SERVICES_URL becomes the
        // property value followed by /taxi/mobileservice/CustomerAppServices.svc/. With no path,
        // only the property value is returned. The property must therefore carry its own scheme
        // and no trailing slash, or the result gets a doubled slash.
        return host + (path < 0 ? "" : url.substring(path));
    }


}
