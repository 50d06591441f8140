package com.telrino.customerapp.rider.models;

/**
 * A row of the country code picker: the flag drawable, the country's name and its dialling code.
 */
public class CountryCodeModel {
    private final int flagId;
    private final String countryName, countryCode;

    public CountryCodeModel(int flagId, String countryName, String countryCode) {
        this.flagId = flagId;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public int getFlagId() {
        return flagId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
