/*
 * Builds a contact screen with shortcuts for email, WhatsApp, the phone dialer and Facebook, plus
 * a form that sends a message tied to a chosen reason. onCreateView puts a placeholder reason with
 * id "-1" into the list and then starts an asynchronous fetch. That fetch appends the server's
 * reasons to the same list and only then attaches the spinner adapter. The submit handler treats
 * the placeholder, or a spinner with no adapter yet, as no choice. onStart pushes this screen's
 * display options into the shared LocationObserver before the base call runs.
 */
package com.telrino.customerapp.rider.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentContactUsBinding;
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

public class ContactUsFragment extends Fragment {
    /**
     * Position 0 always holds the placeholder, because it is added first and the list is only ever
     * appended to afterwards. Server reasons follow in the order the response lists them.
     */
    private ArrayList<ContactReason> contactReasonArrayList;
    private FragmentContactUsBinding contactUsBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        contactUsBinding = FragmentContactUsBinding.inflate(inflater);

        contactReasonArrayList = new ArrayList<>();

        // The id "-1" is the marker the submit handler checks to refuse sending while nothing real
        // is selected.
        ContactReason defaultContactReason = new ContactReason();
        defaultContactReason.setId("-1");
        defaultContactReason.setReasonText(getString(R.string.select_contact_reason));
        contactReasonArrayList.add(defaultContactReason);

        // The request is asynchronous and the spinner adapter is set only in its callback, so the
        // spinner stays empty until the server answers.
        getContactReasonsList();

        setButtonsOnclickListener();
        return contactUsBinding.getRoot();
    }

    private void setButtonsOnclickListener(){
        contactUsBinding.email.setOnClickListener(v -> {
            // The chooser is addressed to the configured contact address and uses a fixed subject
            // line.
            composeEmail(getString(R.string.contact_email), "Qaf App");
        });
        contactUsBinding.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsapp();
            }
        });
        contactUsBinding.addCustomerComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each validation branch below hides the dialog again, so a rejected form never
                // leaves it showing.
                AppContext.showWaitingDialog(getActivity());
                String enteredCustomerMessage = contactUsBinding.customerComment.getText().toString();
                // This cast assumes the spinner's adapter holds ContactReason items. If no adapter
                // was set because loading failed, getSelectedItem returns null, which counts as
                // nothing chosen.
                ContactReason selectedContactReason = (ContactReason) contactUsBinding.callReason.getSelectedItem();
                //check user selected contact reason
                if(selectedContactReason == null || selectedContactReason.getId().equals("-1")){
                    AppContext.hideWaitingDialog();
                    Toast.makeText(getActivity(), getString(R.string.no_contactus_reason_selected), Toast.LENGTH_SHORT).show();
                }else{
                    // Only an exactly empty string is rejected; text made only of spaces passes
                    // and is sent.
                    if(enteredCustomerMessage.equals("")){
                        AppContext.hideWaitingDialog();
                        Toast.makeText(getActivity(), getString(R.string.contact_reason_empty), Toast.LENGTH_SHORT).show();
                    }else{
                        AppContext.hideWaitingDialog();
                        //send customer message to server
                        String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
                        String token_id = AppContext.getUserPrefferences().getString("token_id", "");

                        // The user id and token are read on every tap, so they reflect the current
                        // saved session.
                        CustomerMessageModel customerMessageModel = new CustomerMessageModel();
                        customerMessageModel.setUserOID(user_id);
                        customerMessageModel.setToken(token_id);
                        customerMessageModel.setContactReasonId(selectedContactReason.getId());
                        customerMessageModel.setContactReason(selectedContactReason.getReasonText());
                        customerMessageModel.setCustomerMessage(enteredCustomerMessage);
                        // "cu" is the same contact type that getContactReasonsList sends when it
                        // fetches the reasons.
                        customerMessageModel.setContactType("cu");


                        // Gson serializes the model, and the result is nested under the key
                        // "customeMessage", giving {"customeMessage":{...model fields...}}. It is
                        // then reparsed into a JsonObject so it can be passed to
                        // AddCustomeContactUsMessage.
                        String convertedBodyObject = "{\"customeMessage\":" + new Gson().toJson(customerMessageModel) + "}";
                        JsonParser jsonParser = new JsonParser();
                        JsonObject objectJson = (JsonObject) jsonParser.parse(convertedBodyObject);

                        AppContext.getRitrofitComunicator().AddCustomeContactUsMessage(objectJson, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                AppContext.hideWaitingDialog();
                                // A reply that comes after the screen has gone shows nothing.
                                if (!isAdded()) return;
                                try {
                                    // Retrofit returns a null body for non-2xx responses, so that
                                    // case throws here and falls into the catch, which shows the
                                    // failure toast.
                                    String finalResult = response.body().string();
                                    JSONObject jObject = new JSONObject(finalResult);
                                    String addContactMessageResult = jObject.getString("AddCustomeContactUsMessageResult");
                                    // Only the string "1" counts as success. Any other value, or a
                                    // missing result key, shows the failure toast. Success clears
                                    // the comment box but keeps the chosen reason.
                                    if(addContactMessageResult.equals("1")){
                                        //sent ok
                                        Toast.makeText(getActivity(), getString(R.string.customer_message_added), Toast.LENGTH_SHORT).show();
                                        contactUsBinding.customerComment.setText("");
                                    }else{
                                        Toast.makeText(getActivity(), getString(R.string.customer_message_add_fail), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getString(R.string.customer_message_add_fail), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                AppContext.hideWaitingDialog();
                                if (!isAdded()) return;
                                Toast.makeText(getActivity(), getString(R.string.customer_message_add_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        contactUsBinding.callTelrino.setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+ getString(R.string.phone_number)));
            startActivity(intent);
        });
        // The link is chosen by getFacebookPageURL at the moment of the tap, so it reflects the
        // Facebook app as installed then.
        contactUsBinding.telrinoFB.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getFacebookPageURL(getActivity())))));
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String FACEBOOK_URL = getString(R.string.facebook_url);
        String FACEBOOK_PAGE_ID = getString(R.string.facebook_page_id);
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws this when the package is not installed, and the plain web URL
            // is returned for a browser.
            return FACEBOOK_URL; //normal web url
        }
    }

    public void composeEmail(String mailAddress, String subject) {
        // ACTION_SENDTO with a mailto URI limits the offered apps to ones that handle email. The
        // body starts empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+mailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Chooser Title"));

    }
    private void openWhatsapp() {
        // Opens the configured WhatsApp link with whichever app handles that URI.
        String uri = getString(R.string.whatsapp_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Requests the reasons for contact type "cu", sending the session id and token, the current
     * app language, and the last coordinates saved under "user_lat" and "user_lng".
     */
    private void getContactReasonsList(){

        String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
        String token_id = AppContext.getUserPrefferences().getString("token_id", "");
        String currentLang = AppContext.getApplicationLanguage();
        String currentLat = SharedHelper.getKey(getContext(), "user_lat");
        String currentLong = SharedHelper.getKey(getContext(), "user_lng");

        AppContext.getRitrofitComunicator().GetContactUsReasonsList(user_id,
                token_id, currentLang, "cu", currentLat, currentLong, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String finalResult = response.body().string();
                            // The body arrives as quoted, escaped JSON. Removing every backslash
                            // and dropping the first and last characters unwraps it; for example,
                            // "{\"Table\":[]}" with its outer quotes becomes {"Table":[]}.
                            finalResult = finalResult.replace("\\", "");
                            finalResult = finalResult.substring(1, finalResult.length() - 1);

                            JSONObject jObject = new JSONObject(finalResult);
                            // Each row maps OID to the id and ContactReasonTitle to the text. A
                            // row missing either key throws, which keeps the rows already added
                            // but skips setting the adapter.
                            JSONArray jsonArray = jObject.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject locationObject = jsonArray.getJSONObject(i);
                                ContactReason tempModel = new ContactReason();
                                tempModel.setId(locationObject.getString("OID"));
                                tempModel.setReasonText(locationObject.getString("ContactReasonTitle"));
                                contactReasonArrayList.add(tempModel);
                            }

                            // The adapter is built once, after every row has been appended, so the
                            // spinner opens on the placeholder at index 0.
                            SpinnerListAdapter arrayAdapter = new SpinnerListAdapter(contactReasonArrayList);
                            contactUsBinding.callReason.setAdapter(arrayAdapter);

                        } catch (Exception e) {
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

    @Override
    public void onStart() {
        // These options are set each time the fragment starts: no map, action bar shown, and the
        // contact-us label as the title. Coming back to this screen therefore restores them.
        ScreenDataOptions contactUsOptions = new ScreenDataOptions();
        contactUsOptions.setShowMap(false);
        contactUsOptions.setShowActionBar(true);
        contactUsOptions.setScreenName(getString(R.string.contact_us_label));
        LocationObserver.getInstance().setScreenOptions(contactUsOptions);
        super.onStart();
    }
}
