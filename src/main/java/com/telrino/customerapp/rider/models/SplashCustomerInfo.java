/*
 * Gathers the values of the splash request through setters only: no field has a getter, so nothing
 * here reads a value back, and each value stays null until its setter runs.
 */
package com.telrino.customerapp.rider.models;

/**
 * Request body the splash screen sends each start: the user, the device and the app version.
 */
public class SplashCustomerInfo {
    /**
     * All eight values are strings, the versions and the language included, so a caller must turn
     * numbers into text before setting them.
     */
    private String userOID, token, platform, deviceModel, osVersion, applicationVersion, defaultLanguage, appCode;

    public void setUserOID(String userOID) {
        this.userOID = userOID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
