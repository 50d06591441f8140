package com.telrino.customerapp.rider.models;

/**
 * Request body for changing the customer's profile. Only the fields that are set are sent, so
 * each request carries the one value being changed.
 */
public class CustomerInfoModel {
    private String token, userOID, gender, defaultLanguage, dateOfBirth, name, email;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserOID(String userOID) {
        this.userOID = userOID;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
