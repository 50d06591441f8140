/*
 * Callback that hands the chosen CountryCodeModel to the code handling a country item click.
 */
package com.telrino.customerapp.rider.interfaces;

import com.telrino.customerapp.rider.models.CountryCodeModel;

public interface CountryCodeItemClickInterface {
    void onCountryItemClicked(CountryCodeModel selectedCode);
}
