/*
 * Lets the user send a contact message with a reason picked from a spinner. onCreateView seeds the
 * reason list with a placeholder whose id is "-1", asks the server for the real reasons and
 * appends them, then builds the spinner adapter from the combined list. The send button checks
 * that a real reason is selected and that the message is not empty, wraps the fields in a JSON
 * envelope and posts it. A result code of "1" in the reply means success and clears the text box.
 * onStart publishes the screen title and display flags to the LocationObserver singleton.
 */
package com.telrino.customerapp.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentSpecialOrderBinding;
import com.telrino.customerapp.rider.adapters.SpinnerListAdapter;
import com.telrino.customerapp.rider.models.ContactReason;
import com.telrino.customerapp.rider.models.CustomerMessageModel;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialOrderFragment extends Fragment  {

    private FragmentSpecialOrderBinding binding;
    /**
     * Spinner data: index 0 holds the "-1" placeholder added in onCreateView, and the server's
     * reasons follow in reply order.
     */
    private ArrayList<ContactReason> contactReasonArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentSpecialOrderBinding.inflate(inflater);

        contactReasonArrayList = new ArrayList<>();

        // The placeholder's text is the select-a-reason string. Its id "-1" is the value the send
        // handler checks to refuse a message that has no real reason.
        ContactReason defaultContactReason = new ContactReason();
        defaultContactReason.setId("-1");
        defaultContactReason.setReasonText(getString(R.string.select_contact_reason));


        contactReasonArrayList.add(defaultContactReason);


        getContactReasonsList();


        binding.addCustomerComment.setOnClickListener(v -> {
            String customer_message = binding.customerComment.getText().toString();
            ContactReason selectedContactReason = (ContactReason)binding.callReason.getSelectedItem();

            // no selection is possible while the reasons list has not been loaded
            if (selectedContactReason == null || selectedContactReason.getId().equals("-1"))
            {
                Toast.makeText(getActivity(), getString(R.string.no_contactus_reason_selected), Toast.LENGTH_SHORT).show();
            }
            else if (customer_message.equals(""))
            {
                Toast.makeText(getActivity(), getString(R.string.contact_reason_empty), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // From here every path closes the dialog, because both callbacks call
                // hideWaitingDialog before anything else.
                AppContext.showWaitingDialog(getActivity());

                String user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
                String tokenID = AppContext.getUserPrefferences().getString("token_id", "");

                CustomerMessageModel customerMessageModel =  new CustomerMessageModel();

                customerMessageModel.setUserOID(user_oid);
                customerMessageModel.setToken(tokenID);
                customerMessageModel.setContactReasonId(selectedContactReason.getId());
                customerMessageModel.setContactReason(selectedContactReason.getReasonText());
                customerMessageModel.setCustomerMessage(customer_message);
                // A fixed contact-type code sent with every message from this screen.
                customerMessageModel.setContactType("cu");


                // Gson serializes the model, and the result is nested under the "customeMessage"
                // key, as in {"customeMessage":{…model fields…}}. The string is then parsed back
                // into a JsonObject, the type the API call takes.
                String jsonCustomeMessage = "{\"customeMessage\":" + new Gson().toJson(customerMessageModel) +"}";

                JsonObject jsonObject = (JsonObject)new JsonParser().parse(jsonCustomeMessage);

                AppContext.getRitrofitComunicator().AddCustomeContactUsMessage(jsonObject, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppContext.hideWaitingDialog();
                        // A screen turned or closed meanwhile has no context left to tell it.
                        if (!isAdded())
                            return;
                        try {
                            String body =  response.body().string();

                            JSONObject result = new JSONObject(body);

                            // The reply is an object whose AddCustomeContactUsMessageResult string
                            // is "1" on success. Any other value, a missing key or an unreadable
                            // body shows the failure toast and leaves the typed message in place.
                            if (result.getString("AddCustomeContactUsMessageResult").equals("1"))
                            {
                                Toast.makeText(getActivity(), getString(R.string.customer_message_added), Toast.LENGTH_SHORT).show();
                                // The box is cleared only on success, so after a failure the user
                                // can send again without retyping.
                                binding.customerComment.setText("");
                            }
                            else
                            {
                                Toast.makeText(getActivity(), getString(R.string.customer_message_add_fail), Toast.LENGTH_SHORT).show();
                            }
                            AppContext.hideWaitingDialog();

                        }catch (Exception ex){
                            AppContext.hideWaitingDialog();
                            Toast.makeText(getActivity(), getString(R.string.customer_message_add_fail), Toast.LENGTH_SHORT).show();
                            }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppContext.hideWaitingDialog();
                        if (isAdded())
                            Toast.makeText(getActivity(), getString(R.string.customer_message_add_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });

        return binding.getRoot();
    }

    /**
     * Loads the contact reasons for the app language and the stored position, sent together with
     * the user id, the token and the fixed code "sb". The reply is JSON text wrapped in a quoted
     * string, so backslashes are removed and the outer quotes cut off before the Table array is
     * read.
     */
    private void getContactReasonsList(){

        String user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
        String tokenID = AppContext.getUserPrefferences().getString("token_id", "");
        String appLanguage = AppContext.getApplicationLanguage();
        // The coordinates come from SharedHelper storage, not from the user preferences that
        // supply the id and token.
        String user_lat = SharedHelper.getKey(getContext(), "user_lat");
        String user_lng = SharedHelper.getKey(getContext(), "user_lng");

        AppContext.getRitrofitComunicator().GetContactUsReasonsList(user_oid, tokenID, appLanguage, "sb", user_lat, user_lng, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    final String result_body = response.body().string().replace("\\", "");


                    String datastring = result_body.substring(1, result_body.length() - 1);
                    JSONObject obj = new JSONObject(datastring);
                    JSONArray m_jArry = obj.getJSONArray("Table");

                    ContactReason contactReason;

                    for (int i = 0; i < m_jArry.length(); i++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                        // Each row's OID becomes the reason id sent with a message, and
                        // ContactReasonTitle becomes its displayed text.
                        String id = jo_inside.getString("OID");
                        String reasonText = jo_inside.getString("ContactReasonTitle");


                        contactReason = new ContactReason();

                        contactReason.setId(id);
                        contactReason.setReasonText(reasonText);

                        contactReasonArrayList.add(contactReason);
                    }

                    // The adapter is created only after every row is appended. If parsing fails,
                    // no adapter is set, the spinner has no selected item, and the send handler's
                    // null check rejects the click.
                    SpinnerListAdapter spinnerListAdapter = new SpinnerListAdapter(contactReasonArrayList);

                    binding.callReason.setAdapter(spinnerListAdapter);

                    }
                catch (Exception ex){

                    Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_SHORT).show();
                }

                AppContext.hideWaitingDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppContext.hideWaitingDialog();
                Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The options are rebuilt and published on every start, before the superclass call, just as
     * the other screens' fragments do.
     */
    @Override
    public void onStart() {
        ScreenDataOptions screenOptions = new ScreenDataOptions();
        screenOptions.setShowMap(false);
        screenOptions.setShowActionBar(true);
        screenOptions.setScreenName(getString(R.string.special_order));

        LocationObserver.getInstance().setScreenOptions(screenOptions);
        super.onStart();
    }
}
