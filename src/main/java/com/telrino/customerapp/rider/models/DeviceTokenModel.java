package com.telrino.customerapp.rider.models;

/**
 * Request body registering the device's push token for a user; an empty push token unregisters it.
 */
public class DeviceTokenModel {
    private String userId, tokenId, appCode, pushToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
