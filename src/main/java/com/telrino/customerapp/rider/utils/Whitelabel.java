package com.telrino.customerapp.rider.utils;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.models.CountryCodeModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The countries this build serves, as offered by the country code picker.
 */
public class Whitelabel {
    public static final ArrayList<CountryCodeModel> COUNTRIES = new ArrayList<>(Arrays.asList(
            new CountryCodeModel(R.drawable.ic_ps_flag, "Palestine", "+972"),
            new CountryCodeModel(R.drawable.ic_jo_flag, "Jordan", "+962")));
}
