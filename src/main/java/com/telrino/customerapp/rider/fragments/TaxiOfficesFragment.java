/*
 * Shows a list of taxi offices near the customer's stored position, headed by an all-offices
 * entry. onCreateView builds that entry with office and city ids "0", inflates the layout and
 * starts the request. The reply is parsed into TaxiOfficeModel rows appended after the entry. The
 * adapter is set in both the success and failure callbacks, so the list always shows at least the
 * default entry. onStart publishes the screen title and display flags to the LocationObserver
 * singleton.
 */
package com.telrino.customerapp.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentTaxiOfficesBinding;
import com.telrino.customerapp.rider.adapters.TaxiOfficesAdapter;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.models.TaxiOfficeModel;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaxiOfficesFragment extends Fragment {
    private FragmentTaxiOfficesBinding binding;
    /**
     * Index 0 is the all-offices entry with ids "0"/"0"; fetched offices follow in reply order.
     */
    private ArrayList<TaxiOfficeModel> taxiOfficesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        taxiOfficesList = new ArrayList<>();
        TaxiOfficeModel allOffices = new TaxiOfficeModel();
        allOffices.setOfficeName(getString(R.string.All_OFFICES));
        // Both ids are "0" for the entry labelled with the all-offices string, so it carries no
        // real city or office id.
        allOffices.setCityID("0");
        allOffices.setOfficeID("0");

        taxiOfficesList.add(allOffices);
        binding = FragmentTaxiOfficesBinding.inflate(inflater);

        getTaxiOffices();

        return binding.getRoot();
    }

    private void getTaxiOffices(){
        AppContext.showWaitingDialog(getActivity());
        // If no position is stored, empty strings are sent as the coordinates.
        String currentLat = AppContext.getUserPrefferences().getString("currentCustomerLat", "");
        String currentLong = AppContext.getUserPrefferences().getString("currentCustomerLong", "");
        String user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
        String token_id = AppContext.getUserPrefferences().getString("token_id", "");

        AppContext.getRitrofitComunicator().GetCompaniesList(currentLat, currentLong, user_oid, token_id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppContext.hideWaitingDialog();

                //susscess. here comes the result;

                String body = null;
                try {
                    // The reply is JSON text wrapped in a quoted string: backslashes are removed
                    // and the first and last characters cut off, leaving {"Table":[…]}.
                    body = response.body().string().replace("\\", "");
                    String datastring = body.substring(1, body.length() - 1);
                    JSONObject obj = new JSONObject(datastring);
                    JSONArray m_jArry = obj.getJSONArray("Table");

                    TaxiOfficeModel officeModel;
                    for (int i = 0; i < m_jArry.length(); i++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(i);

                        officeModel = new TaxiOfficeModel();
                        // OID, City and CompanyName map to the office id, city id and displayed
                        // name.
                        officeModel.setOfficeID(jo_inside.getString("OID"));
                        officeModel.setCityID(jo_inside.getString("City"));
                        officeModel.setOfficeName(jo_inside.getString("CompanyName"));

                        taxiOfficesList.add(officeModel);
                    }
                } catch (Exception ignored) {
                }

                // Reached even when parsing failed, because the catch above is empty. Offices
                // parsed before the error are kept and shown after the default entry, and a null
                // body gives just the default entry.
                TaxiOfficesAdapter adapter = new TaxiOfficesAdapter(taxiOfficesList, getActivity());
                binding.companiesListview.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppContext.hideWaitingDialog();

                // A failed request still shows the list, holding only the default entry.
                TaxiOfficesAdapter adapter = new TaxiOfficesAdapter(taxiOfficesList, getActivity());
                binding.companiesListview.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onStart() {
        ScreenDataOptions screenOptions = new ScreenDataOptions();
        screenOptions.setShowMap(false);
        screenOptions.setShowActionBar(true);
        screenOptions.setScreenName(getString(R.string.taxi_office));

        LocationObserver.getInstance().setScreenOptions(screenOptions);
        super.onStart();
    }
}
