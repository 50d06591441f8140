/*
 * Shows country entries as rows with a flag, name and code, and passes the tapped CountryCodeModel
 * to a CountryCodeItemClickInterface. Rows are inflated and their flags resolved through the
 * current activity held in AppContext, so an activity must be current whenever the list draws.
 */
package com.telrino.customerapp.rider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.interfaces.CountryCodeItemClickInterface;
import com.telrino.customerapp.rider.models.CountryCodeModel;
import com.telrino.customerapp.rider.utils.AppContext;

import java.util.ArrayList;

public class CountryCodesAdapter extends BaseAdapter {

    private final ArrayList<CountryCodeModel> countryCodeModels;
    private final CountryCodeItemClickInterface countryCodeItemClickInterface;

    public CountryCodesAdapter(ArrayList<CountryCodeModel> countryCodeModelArrayList, CountryCodeItemClickInterface interfaceObj) {
        this.countryCodeModels = countryCodeModelArrayList;
        this.countryCodeItemClickInterface = interfaceObj;
    }

    @Override
    public int getCount() {
        return countryCodeModels.size();
    }

    @Override
    public Object getItem(int i) {
        return countryCodeModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) AppContext.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with the parent and false gives the row its layout params without attaching
        // it. A new row is built on each call rather than reusing convertView.
        View countryCodeView = inflater.inflate(R.layout.country_code_list_item, parent, false);

        TextView countryCode = countryCodeView.findViewById(R.id.country_code);
        TextView countryName = countryCodeView.findViewById(R.id.country_name);
        ImageView countryFlag = countryCodeView.findViewById(R.id.country_flag);

        // getFlagId supplies a drawable resource id, which is resolved through the activity's
        // resources.
        countryFlag.setImageDrawable(AppContext.getCurrentActivity().getResources().getDrawable(countryCodeModels.get(i).getFlagId()));
        countryName.setText(countryCodeModels.get(i).getCountryName());
        countryCode.setText(countryCodeModels.get(i).getCountryCode());

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index i is captured per row, so the callback receives the model drawn in that
                // row.
                countryCodeItemClickInterface.onCountryItemClicked(countryCodeModels.get(i));
            }
        });

        return countryCodeView;
    }
}
