/*
 * Collects a street, building and neighbourhood for a map point and saves them to the server as an
 * address. setLatlng stores the point and starts a reverse lookup whose reply fills street and
 * neighbourhood; the user adds the building, and the save button sends all three with the point
 * through AddressHelper. Only a successful server reply marks the dialog as set and stores the
 * combined text, which callers read through addessSet and getAddress after it closes. The edit
 * fields are bound in onCreate, so the dialog must be created before the lookup reply arrives.
 */
package com.telrino.customerapp.rider.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.Controller.AddressHelper;
import com.google.android.gms.maps.model.LatLng;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyEditText;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.RitrofitCommunicator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressDialog extends Dialog implements View.OnClickListener {
    private MyEditText building,street,hood;
    /**
     * Stays false after a cancel or a failed or rejected save; setAddessSet lets a caller reset it
     * before reuse.
     */
    private boolean isAddressSet = false;
    private String address;
    public AddressDialog(@NonNull Activity activity) {
        super(activity);
        this.activity=activity;
    }
    public Activity activity;
    public boolean addessSet(){
        return isAddressSet;
    }
    public void setAddessSet(boolean value) {
        isAddressSet = value;
    }

    public String getAddress(){
        return address;
    }
    public void setAddress(String address){
        this.address=address;
    }
    public Button btnYes, btnNo;
    LatLng latlng;
    /**
     * Each call starts a new network lookup, and both the lookup and the save read this point, so
     * it must be set before the user presses save.
     */
    public void setLatlng(LatLng latlng)
    {
        this.latlng=latlng;
        init();
    }
    private void init() {
        RitrofitCommunicator ritrofitCommunicator=new RitrofitCommunicator();
        Callback<ResponseBody> consumption = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // A missing body, non-JSON text, a missing "address" object or fields not yet
                    // bound by onCreate all throw into the catch below, which only prints the
                    // trace.
                    String res=response.body().string();
                    JSONObject json_data = new JSONObject(res);
                    json_data = (JSONObject) json_data.get("address");
                    final JSONArray jSONArray = json_data.names();
                    String lastRecord="";
                    // The lookup fills street and neighbourhood; the building is left to the user.
                    street.setText("");
                    building.setText("");
                    // stop once the region-level address parts are reached
                    for (int i = 0; i<jSONArray.length()
                            && !jSONArray.getString(i).equals("state_district")
                            && !jSONArray.getString(i).equals("state")
                            && !jSONArray.getString(i).equals("country")
                            && !jSONArray.getString(i).equals("postcode")
                            && !jSONArray.getString(i).equals("country_code");i++ ) {
                            // Example: keys road, suburb, city, state give street the road value
                            // and the neighbourhood the suburb value; city matches none of the
                            // checks and the loop stops at state.
                            if(jSONArray.getString(i).equals("road")) street.setText(json_data.get(jSONArray.getString(i)).toString());
                            if(jSONArray.getString(i).equals("town")) lastRecord=json_data.get(jSONArray.getString(i)).toString();
                            if(jSONArray.getString(i).equals("village")) lastRecord=json_data.get(jSONArray.getString(i)).toString();
                            if(jSONArray.getString(i).equals("suburb")) lastRecord=json_data.get(jSONArray.getString(i)).toString();
                            if(jSONArray.getString(i).equals("hamlet")) lastRecord=json_data.get(jSONArray.getString(i)).toString();
                            if(jSONArray.getString(i).equals("neighbourhood")) lastRecord=json_data.get(jSONArray.getString(i)).toString();
                            // Runs on every pass, so the field ends up with the last of the five
                            // area keys met before the stop, with later ones overriding earlier
                            // ones.
                            hood.setText(lastRecord);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        };
        // The coordinates reach GetCurrentAddress as strings built by concatenation, and the reply
        // arrives in consumption above.
        ritrofitCommunicator.GetCurrentAddress(""+latlng.latitude, ""+latlng.longitude,"ar","YOUR_API_KEY",consumption);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_location_address);
        btnYes = (Button) findViewById(R.id.saveIcon);
        btnNo = (Button) findViewById(R.id.closeIcon);
        street=(MyEditText)findViewById(R.id.street);
        building=(MyEditText)findViewById(R.id.building);
        hood=(MyEditText)findViewById(R.id.neighbourhood);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveIcon:
                String streetVal;
                streetVal=street.getText().toString();
                String buildingVal;
                buildingVal=building.getText().toString();
                String hoodVal;
                hoodVal=hood.getText().toString();
                // All three fields must be non-empty; otherwise a validation toast shows and
                // nothing is sent.
                if(buildingVal.equals("")||hoodVal.equals("")||streetVal.equals("")) {
                    Toast.makeText(activity, activity.getString(R.string.address_validation), Toast.LENGTH_SHORT).show();
                    return;
                }
                String token_id = AppContext.getUserPrefferences().getString("token_id", "");
                String user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
                AddressHelper addressHelper=new AddressHelper();
                // Sends the point and the three values. The fields are read again in the reply, so
                // edits made while the request runs end up in the stored text.
                addressHelper.add(latlng.latitude, latlng.longitude, buildingVal,streetVal, hoodVal, "null", token_id, new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppContext.hideWaitingDialog();
                                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onResponse(Call call, Response response) {
                                // The waiting dialog is hidden on both the success and the failure
                                // path.
                                AppContext.hideWaitingDialog();
                                if (!response.isSuccessful()) {
                                    Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The dialog only counts as set once the server accepts it, and it
                                // then builds the text as "hood,street,building".
                                isAddressSet=true;
                                // Example: neighbourhood Nuzha, street Main Road and building 12
                                // give "Nuzha,Main Road,12"; an empty part would be dropped
                                // together with its comma.
                                address=(hood.getText().toString().equals("")?"":hood.getText().toString())+(street.getText().toString().equals("")?"":","+street.getText().toString())+(building.getText().toString().equals("")?"":","+building.getText().toString());
                                dismiss();
                            }
                        });
                break;
            case R.id.closeIcon:
                // Closing leaves isAddressSet and address unchanged.
                dismiss();
                break;
            default:
                break;
        }
    }


}
