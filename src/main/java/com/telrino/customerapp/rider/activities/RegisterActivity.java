/*
 * Shows a profile form (first name, last name, gender, birthday, email) for the mobile number
 * already saved in user preferences, prefilled from those preferences by loadData. onCreate binds
 * the layout, sets up a gender spinner whose first entry is a disabled hint, and adds a birthday
 * picker. A login click runs checkData and then confirm, which saves the fields, shows the waiting
 * dialog held in wDialog and posts the data. validateResponse then stores the returned token and
 * user id and opens HomeActivity, or shows an error dialog. wDialog is shared by confirm and every
 * response path, so confirm must assign it before any of them dismiss it.
 */
package com.telrino.customerapp.rider.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.ActivityRegisterBinding;
import com.telrino.customerapp.rider.interfaces.CountryCodeItemClickInterface;
import com.telrino.customerapp.rider.models.CountryCodeModel;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, CountryCodeItemClickInterface {

    //constants
    private static final int REQUEST_LOCATION = 1;
    //components
    private Dialog countryCodedialog;
    //view
    private ActivityRegisterBinding activityRegisterBinding;
    //variables
    Context context;
    /**
     * Built again on every tap of the birthday field, so it always opens at the date currently in
     * the field.
     */
    DatePickerDialog picker;
    /**
     * Waiting dialog created in confirm and dismissed by validateResponse, the network callbacks
     * and confirm's own catch.
     */
    Dialog wDialog;
    /**
     * Filled in confirm from the "mobileNO" preference and sent untrimmed as "mobile", unlike the
     * 12-character trimming in loadData.
     */
    private String mobileNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the views inflated later pick it up.
        setTheme(AppContext.AppTheme);
        super.onCreate(savedInstanceState);
        context = this;
        // Also set again in onResume, so returning to this screen records it as current once more.
        AppContext.setCurrentActivity(this);

        //binding
        activityRegisterBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        // Exposes this activity to the layout's binding variable.
        activityRegisterBinding.setRegisterActivity(this);

        //set screen logo
        activityRegisterBinding.loginScreenLogo.setImageResource(R.drawable.logo_04);

        //init country codes
        countryCodedialog = AppContext.initializeCountryCodeDialog(this, this);

        //gender spinner
        String[] values = getResources().getStringArray(R.array.gender);
        Spinner spinner = activityRegisterBinding.gender;
        List<String> list = new ArrayList<String>(Arrays.asList(values));
        // The adapter wraps a mutable copy of the gender array; spinner position N maps to index N
        // of the gender_code array in checkData and confirm, so the two arrays must stay aligned.
        ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.gender_spnner_item, list) {
            @Override
            public boolean isEnabled(int position) {
                // Position 0 is a hint entry and cannot be picked; getDropDownView shows it in
                // grey and real entries in black.
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        genderArrayAdapter.setDropDownViewResource(R.layout.gender_spnner_item);
        spinner.setAdapter(genderArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection is only read here; the gender actually sent comes from the spinner
                // position when confirm runs.
                String selectedItemText = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //date of birth
        activityRegisterBinding.dateofbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cldr = Calendar.getInstance();
                // The default date is ten years before today, and the same instant is used below
                // as the maximum selectable date. If today is day D of year Y, the picker opens at
                // day D of Y-10 and no later day can be chosen.
                cldr.add(Calendar.YEAR, -10);
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                try {
                    // An existing value is parsed as day/month/year: text with day 5, month 3 and
                    // year Y gives day 5, month index 2 and year Y. A non-numeric part keeps the
                    // defaults through the catch.
                    if (!activityRegisterBinding.dateofbirth.getText().toString().trim().equals("")) {
                        String dateStored = activityRegisterBinding.dateofbirth.getText().toString();
                        String[] dateParts = dateStored.split("/");
                        day = Integer.parseInt(dateParts[0]);
                        // stored month is 1-based, the picker expects 0-based
                        month = Integer.parseInt(dateParts[1]) - 1;
                        year = Integer.parseInt(dateParts[2]);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                picker = new DatePickerDialog(context, R.style.CustomDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The English locale keeps the digits ASCII. Each field is
                                // zero-padded and the 0-based month is turned back into 1-based,
                                // so day 7 with month index 0 becomes "07/01/" followed by the
                                // year, the same format parsed above.
                                activityRegisterBinding.dateofbirth.setText(String.format(new Locale("en"), "%02d", dayOfMonth) + "/" + String.format(new Locale("en"), "%02d", monthOfYear + 1) + "/" + year);

                            }
                        }, year, month, day);
                // The maximum date is the Calendar moved back ten years above.
                picker.getDatePicker().setMaxDate(cldr.getTimeInMillis());
                picker.show();
            }
        });
        //load user data
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Prefills the form from preferences, using "" for any missing key. A 12-character mobile
     * value has its first 3 characters dropped, leaving 9.
     */
    private void loadData() {
        try {
            String fName = AppContext.getUserPrefferences().getString("firstName", "");
            String lName = AppContext.getUserPrefferences().getString("lastName", "");
            String mobile = AppContext.getUserPrefferences().getString("mobileNO", "");
            if (mobile.length() == 12)
                mobile = mobile.substring(3);
            String gender = AppContext.getUserPrefferences().getString("gender", "");
            String email = AppContext.getUserPrefferences().getString("email", "");
            String birthday = AppContext.getUserPrefferences().getString("birthday", "");

            // A saved first name means a returning user: it fills the welcome line and the header
            // switches to the review text instead of the add text.
            if (!fName.isEmpty()) {
                String welcomeBack = getResources().getString(R.string.login_welcomeback, fName);
                activityRegisterBinding.loginWelcomeback.setText(welcomeBack);
                activityRegisterBinding.updateUserInfo.setText(getResources().getString(R.string.review_user_info));

            } else {
                activityRegisterBinding.updateUserInfo.setText(getResources().getString(R.string.add_user_info));
                activityRegisterBinding.loginWelcomeback.setText("");
            }

            activityRegisterBinding.firstName.setText(fName);
            activityRegisterBinding.lastName.setText(lName);
            activityRegisterBinding.email.setText(email);
            activityRegisterBinding.dateofbirth.setText(birthday);
            // Saved gender codes "m" and "f" select spinner positions 1 and 2; any other value
            // leaves the hint at position 0.
            if (gender.equals("m"))
                activityRegisterBinding.gender.setSelection(1);
            else if (gender.equals("f"))
                activityRegisterBinding.gender.setSelection(2);
        } catch (Exception e) {
            // Any failure while reading preferences or filling views ends in a short toast, and
            // the fields set before the failure keep their values.
            Toast.makeText(this, "A: " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the login view's id is handled, so clicks from other views do nothing.
        int id = view.getId();


        Intent serviceIntent = new Intent(this, RegisterActivity.class);
        switch (id) {
            case R.id.login:
                // The request is sent only when every check passes.
                if (checkData())
                    confirm();
                break;

        }
    }

    /**
     * Each name must be at least 3 characters: "Al" fails and "Ali" passes. Both names are always
     * checked, so both field errors can show at once.
     */
    private boolean checkData() {

        //to check data entered is correct
        String fname, lname, dob, email, gender;
        fname = activityRegisterBinding.firstName.getText().toString();
        lname = activityRegisterBinding.lastName.getText().toString();
        dob = activityRegisterBinding.dateofbirth.getText().toString();
        email = activityRegisterBinding.email.getText().toString();
        int selectedGenderIndex = activityRegisterBinding.gender.getSelectedItemPosition();
        String[] values = getResources().getStringArray(R.array.gender_code);
        // Maps the spinner position to its gender code, the same lookup confirm uses.
        gender = values[selectedGenderIndex];
        boolean isValid = true;
        if (fname == "" || fname.length() < 3) {
            activityRegisterBinding.firstName.setError(getResources().getString(R.string.EMPTY_FIRSTNAME_VALIDATION));
            isValid = false;
        }
        if (lname == "" || lname.length() < 3) {
            activityRegisterBinding.lastName.setError(getResources().getString(R.string.EMPTY_LAST_VALIDATION));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Accepts an address matching the platform email pattern, or an empty or whitespace-only
     * string.
     */
    private boolean validEmail(String mail) {
        return (Patterns.EMAIL_ADDRESS.matcher(mail).matches() || mail.trim().length() == 0);
    }

    /**
     * The "confirmResult" field holds a JSON string, so it is parsed a second time. A
     * case-insensitive "success" stores token_id and user_oid, the two keys
     * SplashActivity.checkUserLogin needs to route to HomeActivity. A missing key or bad JSON goes
     * to the catch and shows the same error as a failed result.
     */
    private void validateResponse(String temp) {
        //validate otp response
        try {
            JSONObject jsonObject = new JSONObject(temp);
            String temp2 = jsonObject.getString("confirmResult");
            JSONObject responseJsonObject = new JSONObject(temp2);
            String result = responseJsonObject.getString("result");
            if (result.equalsIgnoreCase("success")) {
                String tokenId = responseJsonObject.getString("token");
                // commit writes synchronously, so both values are saved before GotoHome finishes
                // this activity.
                AppContext.getUserPrefferences().edit().putString("token_id", tokenId).commit();
                String userOId = responseJsonObject.getString("userid");
                AppContext.getUserPrefferences().edit().putString("user_oid", userOId).commit();
                GotoHome();
            } else {
                wDialog.dismiss();
                Dialog dialog = AppContext.getInfoDialog();
                TextView infoMessageTextView = dialog.findViewById(R.id.dialog_message);
                String message = getResources().getString(R.string.ERROR_LOGIN);
                infoMessageTextView.setText(message);
                dialog.show();
            }
        } catch (Exception e) {
            wDialog.dismiss();
            Dialog dialog = AppContext.getInfoDialog();
            TextView infoMessageTextView = dialog.findViewById(R.id.dialog_message);
            String message = getResources().getString(R.string.ERROR_LOGIN);
            infoMessageTextView.setText(message);
            dialog.show();
        }
    }

    /**
     * Shows the waiting dialog, saves the form to preferences and then posts it. The fields are
     * stored before the request, so loadData prefills them next time even if the request fails.
     */
    private void confirm() {
        try {
            wDialog = AppContext.getWaitingDialog(this);
            wDialog.show();
            String appCode = "TELRINO";
            String os = Build.VERSION.RELEASE;
            String appVersion = AppContext.getAppVersion();
            String lang = AppContext.getApplicationLanguage();
            String device = AppContext.getDeviceName();
            String fname, lname, dob, email, gender;
            fname = activityRegisterBinding.firstName.getText().toString();
            lname = activityRegisterBinding.lastName.getText().toString();
            dob = activityRegisterBinding.dateofbirth.getText().toString();
            email = activityRegisterBinding.email.getText().toString();
            int selectedGenderIndex = activityRegisterBinding.gender.getSelectedItemPosition();
            String[] values = getResources().getStringArray(R.array.gender_code);
            // The same position-to-code lookup as checkData.
            gender = values[selectedGenderIndex];
            mobileNumber = AppContext.getUserPrefferences().getString("mobileNO", "");
            AppContext.getUserPrefferences().edit().putString("firstName", fname).commit();
            AppContext.getUserPrefferences().edit().putString("lastName", lname).commit();
            AppContext.getUserPrefferences().edit().putString("gender", gender).commit();
            AppContext.getUserPrefferences().edit().putString("email", email).commit();
            AppContext.getUserPrefferences().edit().putString("birthday", dob).commit();

            JsonObject customerDataObject = new JsonObject();
            customerDataObject.addProperty("mobile", mobileNumber);
            customerDataObject.addProperty("lang", lang);
            customerDataObject.addProperty("appcode", appCode);
            customerDataObject.addProperty("os", os);
            customerDataObject.addProperty("appversion", appVersion);
            customerDataObject.addProperty("platform", "android");
            customerDataObject.addProperty("device", device);
            customerDataObject.addProperty("fname", fname);
            customerDataObject.addProperty("lname", lname);
            customerDataObject.addProperty("dob", dob);
            customerDataObject.addProperty("gender", gender);
            customerDataObject.addProperty("email", email);
            // An empty string is sent when no push token has been saved.
            customerDataObject.addProperty("pushtoken", AppContext.getUserPrefferences().getString("FMC_TOKEN_ID", ""));

            // Wraps the customer fields under "obj", then parses the text back into a JsonObject
            // to pass to the confirm call.
            String json = "{\"obj\":" + new Gson().toJson(customerDataObject) + "}";
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
            AppContext.getRitrofitComunicator().confirm(jsonObject, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A null body throws here, and the catch closes the waiting dialog and
                        // shows the error.
                        String temp = response.body().string();
                        // On success this path opens HomeActivity; otherwise validateResponse
                        // dismisses the waiting dialog itself.
                        validateResponse(temp);
                    } catch (Exception e) {
                        wDialog.dismiss();
                        Dialog dialog = AppContext.getInfoDialog();
                        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.ERROR_LOGIN);
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows the same error message as a rejected confirmation.
                    wDialog.dismiss();
                    Dialog dialog = AppContext.getInfoDialog();
                    ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.ERROR_LOGIN);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request only closes the waiting dialog,
            // with no message to the user.
            wDialog.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language saved under "defaultLanguage", or "ar" if none
        // is saved, before attachment, so this screen's resources load in that language.
        super.attachBaseContext(LanguageHelper.onAttach(newBase, newBase.getSharedPreferences
                ("user_login_preff", MODE_PRIVATE).getString("defaultLanguage", "ar")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppContext.setCurrentActivity(this);
        // Sets the token-refresh flag on every resume; apply writes it in the background.
        AppContext.getUserPrefferences().edit().putBoolean("needsToUpdateToken", true).apply();
    }

    /**
     * Finishing here means Back from Home does not return to this form.
     */
    private void GotoHome() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Opens ConfirmUserActivity and closes this screen in the same way as GotoHome.
     */
    private void GotoOTP() {
        Intent i = new Intent(this, ConfirmUserActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Empty handler needed because this activity is passed as the listener to
     * initializeCountryCodeDialog.
     */
    @Override
    public void onCountryItemClicked(CountryCodeModel countryCodeModel) {
    }
}
