// Stand-in for the Places SDK's TypeFilter (places): the place type a search is limited to.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ESTABLISHMENT
}
