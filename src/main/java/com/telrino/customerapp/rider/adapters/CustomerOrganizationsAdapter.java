/*
 * Adapts a list of OrganizationModel entries to rows that show only each organization's name. Rows
 * are inflated through the current activity in AppContext and have no click handling.
 */
package com.telrino.customerapp.rider.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.models.OrganizationModel;
import com.telrino.customerapp.rider.utils.AppContext;

import java.util.ArrayList;

public class CustomerOrganizationsAdapter extends BaseAdapter {

    ArrayList<OrganizationModel> organizations;
    public CustomerOrganizationsAdapter(ArrayList<OrganizationModel> organizations) {
        this.organizations = organizations;

    }

    @Override
    public int getCount() {
        return organizations.size();
    }

    @Override
    public Object getItem(int position) {
        return organizations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Inflating with a null root drops the layout params of the XML root view. A fresh row is
        // built on every call instead of reusing convertView.
        View itemView = AppContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.organization_item, null);

        TextView _orgName = itemView.findViewById(R.id.org_name);
        _orgName.setText(organizations.get(position).getName());

        return itemView;
    }
}
