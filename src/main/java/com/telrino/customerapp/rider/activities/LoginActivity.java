/*
 * Signs the rider in by mobile number. The user keeps or picks a country code, types a number and
 * confirms it in a dialog, and login then posts the number to the server. validateResponse stops
 * blocked users, stores or clears the saved profile in the user preferences, and then opens
 * ConfirmUserActivity for the code check. On each start the screen checks GPS and, when location
 * is available, reverse-geocodes it to preset the country code and save the coordinates. The
 * language buttons save the choice and relaunch this activity.
 */
package com.telrino.customerapp.rider.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.ActivityLoginBinding;
import com.telrino.customerapp.rider.interfaces.CountryCodeItemClickInterface;
import com.telrino.customerapp.rider.models.CountryCodeModel;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.CurrentLocation;
import com.telrino.customerapp.rider.utils.GpsReadyListener;
import com.telrino.customerapp.rider.utils.LanguageHelper;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CountryCodeItemClickInterface {
    private ActivityLoginBinding activityLoginBinding;
    Context context;
    private String mobileNumber = "";
    private Dialog countryCodedialog;
    /**
     * Waiting dialog created once in onCreate and reused; login shows it, and validateResponse and
     * the callbacks dismiss it.
     */
    Dialog wDialog;
    /**
     * Created on first need and kept, so repeated onStart calls reuse one GPS prompt instead of
     * stacking new ones.
     */
    private Dialog GPSDialog;
    DatePickerDialog picker;
    /**
     * Results that come back with this request code make onRequestPermissionsResult retry
     * getCoordinates.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppContext.AppTheme);
        super.onCreate(savedInstanceState);
        context = this;
        AppContext.setCurrentActivity(this);
        activityLoginBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        activityLoginBinding.setLoginActivity(this);
        activityLoginBinding.loginScreenLogo.setImageResource(R.drawable.logo_04);
        // This activity is passed as the listener, so the dialog reports the chosen country back
        // through onCountryItemClicked.
        this.countryCodedialog = AppContext.initializeCountryCodeDialog(this, this);
        activityLoginBinding.countryCodePicker.setOnClickListener(this);
        activityLoginBinding.register.setOnClickListener(this::onClick);
        String firstName = AppContext.getUserPrefferences().getString("firstName", "");
        String loginWelcome = getResources().getString(R.string.login_welcomeback, firstName);
        setCurrentSelectedLanguageBackground();
        activityLoginBinding.ar.setOnClickListener(this);
        activityLoginBinding.en.setOnClickListener(this);
        wDialog = AppContext.getWaitingDialog(LoginActivity.this);
    }

    /**
     * Runs on every start, including the return from the location settings screen, so the GPS
     * prompt is shown or dismissed to match the current state.
     */
    @Override
    public void onStart() {
        super.onStart();
        getCoordinates();
    }

    private void getCoordinates(){
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // With GPS off, a non-cancelable prompt stays up. Its OK button opens the location
            // settings without closing the prompt, and the next onStart dismisses it once GPS is
            // on.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (GPSDialog == null)
                    GPSDialog = AppContext.getInfoDialog();
                GPSDialog.findViewById(R.id.ok).setOnClickListener(view -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                GPSDialog.setCancelable(false);
                GPSDialog.setCanceledOnTouchOutside(false);
                ((TextView)GPSDialog.findViewById(R.id.dialog_message)).setText(R.string.enable_gps);
                GPSDialog.show();
            } else {
                if (GPSDialog != null)
                    GPSDialog.dismiss();
            }


        } catch (Exception ignore) {
        }
        // The location lookup runs whether or not GPS is on, gated only by AppContext's permission
        // check; the fix arrives later through the listener.
        if (AppContext.enableMyLocationIfPermitted()) {
            new CurrentLocation(context, new GpsReadyListener() {
                @Override
                public void onGpstReady(Location location) {
                    getCountry(location);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries whatever the grant result; getCoordinates decides through AppContext whether
        // location can be used.
        if (requestCode == REQUEST_LOCATION) {
            getCoordinates();
        }
    }

    /**
     * Saves the coordinates as strings through SharedHelper (user_lat, user_lng) and in the user
     * preferences (currentCustomerLat, currentCustomerLong), then reverse-geocodes one address.
     * The country code found, or "PS" when it is null or empty, is saved with
     * AppContext.setCountryCode. A null location, an empty result list (get(0) throws
     * IndexOutOfBoundsException) or an IOException returns "PS" without saving a code.
     */
    private String getCountry(Location location) {
        String backUpCountry = "PS";
        Address addressServer;
        if (location != null) {
            double currentLat = location.getLatitude();
            double currentLong = location.getLongitude();
            String latitude = String.valueOf(currentLat);
            String longitude = String.valueOf(currentLong);

            SharedHelper.putKey(context, "user_lat", latitude);
            SharedHelper.putKey(context, "user_lng", longitude);
            AppContext.getUserPrefferences().edit().putString("currentCustomerLat", "" + latitude).apply();
            AppContext.getUserPrefferences().edit().putString("currentCustomerLong", "" + longitude).apply();

            Geocoder geocoder = new Geocoder(context, new Locale("ar", "jo"));
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                addressServer = addresses.get(0);

                backUpCountry = addressServer.getCountryCode();
                if (backUpCountry == null || backUpCountry.equals(""))
                    backUpCountry = "PS";

                AppContext.setCountryCode(context, backUpCountry);
                // Only a JO result changes the form, to the matching flag and +962; for other
                // countries the picker stays as it is.
                if(backUpCountry.equalsIgnoreCase("JO")) {
                    activityLoginBinding.countryFlag.setImageResource(R.drawable.ic_jo_flag);
                    activityLoginBinding.countryCode.setText("+962");
                }
                return backUpCountry;
            } catch (IOException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                return backUpCountry;
            }
        }
        return backUpCountry;
    }

    /**
     * With no saved language the default is "ar", so the Arabic button is marked.
     */
    private void setCurrentSelectedLanguageBackground() {
        String defaultLanguage = getSharedPreferences("user_login_preff", Context.MODE_PRIVATE).getString("defaultLanguage", "ar");
        if (defaultLanguage.equals("en")) {
            activityLoginBinding.en.setBackground(getDrawable(R.drawable.selected_en_lang));
            activityLoginBinding.en.setTextColor(getColor(R.color.qaf_text));
        } else {
            activityLoginBinding.ar.setBackground(getDrawable(R.drawable.selected_ar_lang));
            activityLoginBinding.ar.setTextColor(getColor(R.color.qaf_text));
        }

    }

    /**
     * Example: "+962" and "0791234567" give "962791234567"; only one leading zero is removed.
     */
    private String getFullMobileNumber() {
        String code = activityLoginBinding.countryCode.getText().toString().replace("+", "");
        String mobile = activityLoginBinding.mobile.getText().toString();
        if(mobile.startsWith("0"))
            mobile = mobile.substring(1);
        return code + mobile;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = new Intent(this, LoginActivity.class);
        switch (id) {
            case R.id.country_code_picker:
                countryCodedialog.show();
                break;
            case R.id.ar:
                // The check defaults to "en" here and to "ar" in the en case. So with no saved
                // language either button saves its choice and relaunches the screen, while tapping
                // the language already saved does nothing.
                if (!getSharedPreferences("user_login_preff", Context.MODE_PRIVATE).getString("defaultLanguage", "en").equals("ar")) {
                    getSharedPreferences("user_login_preff", Context.MODE_PRIVATE).edit().putString("defaultLanguage", "ar").apply();
                    LanguageHelper.setLanguage(this, "ar");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.en:
                if (!getSharedPreferences("user_login_preff", Context.MODE_PRIVATE).getString("defaultLanguage", "ar").equals("en")) {
                    getSharedPreferences("user_login_preff", Context.MODE_PRIVATE).edit().putString("defaultLanguage", "en").apply();
                    LanguageHelper.setLanguage(this, "en");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.login:
                mobileNumber = activityLoginBinding.mobile.getText().toString();
                // Blank input gets the empty-number error. Otherwise the untrimmed text must be at
                // least nine characters, so "79123456" (eight) gets the invalid-number error.
                // Either error ends the case without a request.
                if (mobileNumber.trim().isEmpty()) {
                    activityLoginBinding.mobile.setError(getResources().getString(R.string.EMPTY_MOBILE_VALIDATION));
                    break;
                } else if (mobileNumber.length() < 9) {
                    activityLoginBinding.mobile.setError(getResources().getString(R.string.INVALID_MOBILE_VALIDATION));
                    break;
                }

                // From here on mobileNumber holds the full number, which the dialog shows and
                // login sends and saves.
                mobileNumber = getFullMobileNumber();

                mobileNumber = getFullMobileNumber();
                String question = getResources().getString(R.string.confirm_mobile_number, mobileNumber);
                //ask if user want to continue with the entered mobile number
                Dialog dialog = AppContext.getQuestionDialog();
                ((TextView) dialog.findViewById(R.id.dialog_message)).setText(Html.fromHtml(question));
                // Only the yes button starts the request; no just closes the dialog.
                dialog.findViewById(R.id.yes).setOnClickListener(v -> {
                            dialog.dismiss();
                            //API call with mobile number
                            login();
                        }
                );
                dialog.findViewById(R.id.no).setOnClickListener(v -> {
                            dialog.dismiss();
                        }
                );
                dialog.show();


                break;
        }
    }


    /**
     * Sends {"obj":{"mobile":..., "appcode":"TELRINO"}}, built as text and parsed back into a
     * JsonObject. A readable body goes to validateResponse. A body that can't be read, such as
     * Retrofit's null body on an error status, shows the generic error. A network failure only
     * closes the waiting dialog.
     */
    private void login() {
        wDialog.show();

        JsonObject gsonObject = new JsonObject();

        gsonObject.addProperty("mobile", mobileNumber);
        gsonObject.addProperty("appcode", "TELRINO");

        String jsonString = "{\"obj\":" + new Gson().toJson(gsonObject) + "}";

        JsonObject normalLogin = (JsonObject) new JsonParser().parse(jsonString);
        // Written with commit, synchronously and before the request, because ConfirmUserActivity
        // reads mobileNO when it sends the code.
        AppContext.getUserPrefferences().edit().putString("mobileNO", mobileNumber).commit();
        AppContext.getRitrofitComunicator().login(normalLogin, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String OTP = response.body().string();
                    validateResponse(OTP);
                } catch (Exception e) {
                    wDialog.dismiss();
                    Dialog dialog = AppContext.getInfoDialog();
                    ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.ERROR_LOGIN);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                wDialog.dismiss();
            }
        });
    }

    /**
     * loginResult holds a JSON string that is parsed a second time. A result of "ok" in any letter
     * case continues; anything else, or a missing key that makes getString throw, shows the
     * generic login error.
     */
    private void validateResponse(String OTP) {

        try {
            JSONObject otpValidationObject = new JSONObject(OTP);
            String otpValidationString = otpValidationObject.getString("loginResult");
            JSONObject response = new JSONObject(otpValidationString);
            if (response.getString("result").equalsIgnoreCase("ok")) {
                // A blocked account gets its own message and stays on this screen; no preferences
                // are changed.
                if (response.getString("isBlocked").equals("1")) {
                    wDialog.dismiss();
                    Dialog dialog = AppContext.getInfoDialog();
                    TextView msgtv = dialog.findViewById(R.id.dialog_message);
                    msgtv.setText(getResources().getString(R.string.USER_BLOCKED));
                    dialog.show();
                    return;
                }
                // For a known user (isNew is "N") the reply's profile fields are stored. For any
                // other value they are set to empty strings, so a profile saved for an earlier
                // number does not carry over.
                if (response.getString("isNew").equals("N")) {
                    AppContext.getUserPrefferences().edit().putString("firstName", response.getString("fname")).commit();
                    AppContext.getUserPrefferences().edit().putString("lastName", response.getString("lname")).commit();
                    AppContext.getUserPrefferences().edit().putString("gender", response.getString("gender")).commit();
                    AppContext.getUserPrefferences().edit().putString("email", response.getString("email")).commit();
                    AppContext.getUserPrefferences().edit().putString("birthday", response.getString("dob")).commit();
                    AppContext.getUserPrefferences().edit().putString("user_oid", response.getString("userid")).commit();
                } else {
                    AppContext.getUserPrefferences().edit().putString("firstName", "").commit();
                    AppContext.getUserPrefferences().edit().putString("lastName", "").commit();
                    AppContext.getUserPrefferences().edit().putString("gender", "").commit();
                    AppContext.getUserPrefferences().edit().putString("email", "").commit();
                    AppContext.getUserPrefferences().edit().putString("birthday", "").commit();
                    AppContext.getUserPrefferences().edit().putString("user_oid", "").commit();
                }

                GotoOTP();
                wDialog.dismiss();
            } else {
                wDialog.dismiss();
                Dialog dialog = AppContext.getInfoDialog();
                TextView msgtv = dialog.findViewById(R.id.dialog_message);
                msgtv.setText(getResources().getString(R.string.ERROR_LOGIN));
                dialog.show();
            }

        } catch (Exception e) {
            wDialog.dismiss();
            Dialog dialog = AppContext.getInfoDialog();
            TextView msgtv = dialog.findViewById(R.id.dialog_message);
            msgtv.setText(getResources().getString(R.string.ERROR_LOGIN));
            dialog.show();
        }

    }

    private void GotoOTP() {
        startActivity(new Intent(this, ConfirmUserActivity.class));
        finish();
    }

    /**
     * Shows the chosen country's flag and code; getFullMobileNumber later reads that code.
     */
    @Override
    public void onCountryItemClicked(CountryCodeModel countryCodeModel) {
        activityLoginBinding.countryFlag.setImageResource(countryCodeModel.getFlagId());
        activityLoginBinding.countryCode.setText(countryCodeModel.getCountryCode());
        countryCodedialog.dismiss();
    }

    private void fillUserInfo() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
