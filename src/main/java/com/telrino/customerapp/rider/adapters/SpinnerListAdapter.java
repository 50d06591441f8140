/*
 * Supplies ContactReason entries to a list, with each row showing the reason's text from
 * getReasonText. Every call inflates a fresh spinner_row_item through the current activity in
 * AppContext. BaseAdapter's default getDropDownView calls getView, so dropdown rows look the same
 * as the selected row.
 */
package com.telrino.customerapp.rider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.models.ContactReason;
import com.telrino.customerapp.rider.utils.AppContext;

import java.util.ArrayList;

public class SpinnerListAdapter extends BaseAdapter {

    private final ArrayList<ContactReason> contactReasonArrayList;

    public SpinnerListAdapter(ArrayList<ContactReason> filterList) {
        this.contactReasonArrayList = filterList;
    }

    @Override
    public int getCount() {
        return contactReasonArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactReasonArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        LayoutInflater inflter = (LayoutInflater) AppContext.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The passed convertView is overwritten with a newly inflated row, so no row is recycled.
        convertView = inflter.inflate(R.layout.spinner_row_item, parent, false);

        TextView spinnerText = (TextView) convertView.findViewById(R.id.spinner_item_text);

        spinnerText.setText(contactReasonArrayList.get(i).getReasonText());

        return convertView;
    }
}
