/*
 * Inflates the balance-charging stores screen, binds its pay button and reads the stored user id;
 * no click handling or data loading happens here.
 */
package com.telrino.customerapp.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.utils.AppContext;

public class ChargeBalanceStoresFragment extends Fragment {
    private Button payNow;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment.
     */
    public ChargeBalanceStoresFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge_balance_stores, container, false);
        payNow = (Button)view.findViewById(R.id.payNow);
        String user_oid  = AppContext.getUserPrefferences().getString("user_oid", "");


        return view;
    }

}
