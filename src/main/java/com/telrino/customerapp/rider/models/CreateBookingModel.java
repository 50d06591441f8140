/*
 * Collects every value of a new booking request as text: user and contact details, car type,
 * pickup and drop place names with their coordinates, company and enterprise data, promo code,
 * order details, app code, payment method and request type. Callers fill it through setters; the
 * class does no parsing, defaulting or validation, so each field stays null until set.
 */
package com.telrino.customerapp.rider.models;

/**
 * Fields have no access modifier, so code in the same package can read or write them directly
 * without going through the accessors.
 */
public class CreateBookingModel {
    /**
     * Exposed through getTokenID and setTokenID; there is no getToken or setToken, so the accessor
     * names differ from the field name.
     */
    String token;
    String userID;
    String customerName;
    String mobileNo;
    String carType;
    String pickup_loc;
    String drop_loc;
    /**
     * Coordinates are kept as strings, so whatever number format the caller used is passed on
     * unchanged.
     */
    String CustomerLatFrom;
    String CustomerLongFrom;
    String CustomerLatTo;
    String CustomerLongTo;
    String CompanyId;
    String customerCompanyId;
    /**
     * Stored as given; the promo code is not checked or normalized here.
     */
    String PromoCode_Text;
    String EnterpriseTripReason;
    String EnterpriseName;
    /**
     * Held as text like every other field; no currency or decimal formatting happens here, unlike
     * the money getters of Booking.
     */
    String debitAsSeenByCustomer;
    String fixedDestinationOID;
    /**
     * A single string; any structure inside it is left to the code that sets and reads it.
     */
    String OrderDetails;
    String AppCode;
    String PaymentMethod;
    String requestType;

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public String getOrderDetails() {
        return OrderDetails;
    }

    public void setOrderDetails(String orderDetails) {
        OrderDetails = orderDetails;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getAppCode() {
        return AppCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getPickup_loc() {
        return pickup_loc;
    }

    public void setPickup_loc(String pickup_loc) {
        this.pickup_loc = pickup_loc;
    }

    public String getDrop_loc() {
        return drop_loc;
    }

    public void setDrop_loc(String drop_loc) {
        this.drop_loc = drop_loc;
    }

    public String getCustomerLatFrom() {
        return CustomerLatFrom;
    }

    public void setCustomerLatFrom(String customerLatFrom) {
        CustomerLatFrom = customerLatFrom;
    }

    public String getCustomerLongFrom() {
        return CustomerLongFrom;
    }

    public void setCustomerLongFrom(String customerLongFrom) {
        CustomerLongFrom = customerLongFrom;
    }

    public String getCustomerLatTo() {
        return CustomerLatTo;
    }

    public void setCustomerLatTo(String customerLatTo) {
        CustomerLatTo = customerLatTo;
    }

    public String getCustomerLongTo() {
        return CustomerLongTo;
    }

    public void setCustomerLongTo(String customerLongTo) {
        CustomerLongTo = customerLongTo;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getCustomerCompanyId() {
        return customerCompanyId;
    }

    public void setCustomerCompanyId(String customerCompanyId) {
        this.customerCompanyId = customerCompanyId;
    }

    public String getPromoCode_Text() {
        return PromoCode_Text;
    }

    public void setPromoCode_Text(String promoCode_Text) {
        PromoCode_Text = promoCode_Text;
    }

    public String getEnterpriseTripReason() {
        return EnterpriseTripReason;
    }

    public void setEnterpriseTripReason(String enterpriseTripReason) {
        EnterpriseTripReason = enterpriseTripReason;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        EnterpriseName = enterpriseName;
    }

    public String getDebitAsSeenByCustomer() {
        return debitAsSeenByCustomer;
    }

    public void setDebitAsSeenByCustomer(String debitAsSeenByCustomer) {
        this.debitAsSeenByCustomer = debitAsSeenByCustomer;
    }

    public String getFixedDestinationOID() {
        return fixedDestinationOID;
    }

    public void setFixedDestinationOID(String fixedDestinationOID) {
        this.fixedDestinationOID = fixedDestinationOID;
    }

    public String getTokenID() {
        return token;
    }

    public void setTokenID(String tokenID) {
        this.token = tokenID;
    }
}
