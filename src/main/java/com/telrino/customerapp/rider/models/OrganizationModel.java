package com.telrino.customerapp.rider.models;

import com.telrino.customerapp.rider.utils.Constants;

/**
 * An organization the customer may book for. A model built from a name alone is the "no
 * organization" row, so its id stays Constants.NO_ORGANIZATION_SELECTED.
 */
public class OrganizationModel {
    private String id = Constants.NO_ORGANIZATION_SELECTED;
    private String name;

    public OrganizationModel() {
    }

    public OrganizationModel(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
