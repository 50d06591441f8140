/*
 * Holds one office's id and name, which can be read back, plus a city id that can only be set; all
 * three are strings and stay null until set.
 */
package com.telrino.customerapp.rider.models;

/**
 * A taxi office the customer can pick to book through.
 */
public class TaxiOfficeModel {
    private String officeID, officeName, cityID;

    public String getOfficeID() {
        return officeID;
    }

    public void setOfficeID(String officeID) {
        this.officeID = officeID;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }
}
