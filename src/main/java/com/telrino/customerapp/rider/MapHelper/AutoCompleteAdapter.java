package com.telrino.customerapp.rider.MapHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrino.customerapp.rider.adapters.PlacesAutoCompleteAdapter;

import java.util.List;

/**
 * Lists the address search results, each row showing the place's name over its description.
 * Picking a row is handled by the list's item click listener.
 */
public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> places, PlacesAutoCompleteAdapter.ClickListener clickListener) {
        super(context, android.R.layout.simple_list_item_2, places);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        PlaceAutoComplete place = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(place.getPlaceName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(place.getPlaceDesc());
        return view;
    }
}
