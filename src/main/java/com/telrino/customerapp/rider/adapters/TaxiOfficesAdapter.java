/*
 * Shows a list of taxi offices, one row per office, and lets the user choose one. Each row reads
 * the chosen office id from user preferences and highlights itself when it matches. Tapping a row
 * writes that office's id back under the same key and opens the home screen, so the choice
 * persists and the next draw of the list highlights it.
 */
package com.telrino.customerapp.rider.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.fragments.HomeFragment;
import com.telrino.customerapp.rider.models.TaxiOfficeModel;
import com.telrino.customerapp.rider.utils.AppContext;

import java.util.ArrayList;

public class TaxiOfficesAdapter extends BaseAdapter {
    private final ArrayList<TaxiOfficeModel> Officeslist;
    private final Activity activity;

    public TaxiOfficesAdapter(ArrayList<TaxiOfficeModel> Officeslist, Activity activity){
        this.Officeslist = Officeslist;
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return Officeslist.size();
    }

    @Override
    public TaxiOfficeModel getItem(int position) {
        return Officeslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so an office is identified by its position through getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read again for each row, so the highlight follows the latest stored choice.
        String selectedOfficeId = AppContext.getUserPrefferences().getString("taxiOfficeID", "");

        @SuppressLint("ViewHolder") View Vlist = vi.inflate(R.layout.office_list_item, parent, false);
        TextView officeName = Vlist.findViewById(R.id.officeName);
        officeName.setText(Officeslist.get(position).getOfficeName());
        if (selectedOfficeId.equals(Officeslist.get(position).getOfficeID())){
            Vlist.setBackground(activity.getDrawable(R.drawable.selected_taxi_office_bg));
            officeName.setTextColor(Color.WHITE);
        }

        // The position is captured for each row, so a click stores the id of the office drawn in
        // that row.
        Vlist.setOnClickListener(v -> {
            AppContext.getUserPrefferences().edit().putString("taxiOfficeID", Officeslist.get(position).getOfficeID()).apply();
            AppContext.openFragment(new HomeFragment(),"homeFragment");
        });
        return Vlist;
    }
}
