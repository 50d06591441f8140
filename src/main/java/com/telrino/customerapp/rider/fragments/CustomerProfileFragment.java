/*
 * Shows the signed-in customer's profile from values in AppContext's user preferences, and lets
 * the customer edit name, birth date, gender, email and language, log out, or open the
 * organizations screen. onCreateView inflates the view binding, fills it from preferences, wires
 * the click listeners and flips the arrow images for Arabic. Each edit opens a Dialog and builds a
 * CustomerInfoModel holding the token, the user OID and one changed field. It wraps that model as
 * {"customerObject": ...} and sends it through ModifyCustomerInfo. Only when the reply's
 * ModifyCustomerInfoResult is "1" are the preference and the shown text updated; a language change
 * also restarts the host activity.
 */
package com.telrino.customerapp.rider.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentCustomerProfileBinding;
import com.telrino.customerapp.rider.activities.LoginActivity;
import com.telrino.customerapp.rider.models.CustomerInfoModel;
import com.telrino.customerapp.rider.models.DeviceTokenModel;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;
import com.telrino.customerapp.rider.utils.LocationObserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every profile value is read from and written back to AppContext.getUserPrefferences(), so these
 * keys must match the ones the rest of the app writes: firstName, lastName, mobileNO, birthday,
 * gender, email, defaultLanguage, token_id and user_oid.
 */
public class CustomerProfileFragment extends Fragment {


    /**
     * Assigned in onCreateView and used by the listeners and by the network callbacks, which write
     * into it after the reply arrives.
     */
    FragmentCustomerProfileBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppContext.setUpActionBarToggleButton(true);

        // Only the exact value "ar" gives right-to-left layout; any other locale string gives
        // left-to-right. This reads AppContext.getAppLocale(), while rotateArrowsImages reads the
        // defaultLanguage preference instead.
        if (AppContext.getAppLocale().equals("ar")) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // The binding must exist before the next three calls, because each of them reads or writes
        // its views.
        binding = FragmentCustomerProfileBinding.inflate(inflater);
        setProfileValues();
        setOnclickListeners();
        rotateArrowsImages();
        return binding.getRoot();
    }


    /**
     * Turns the listed arrow images by 180 degrees so they point the other way in a right-to-left
     * layout. Arrows keep their layout rotation for any other language.
     */
    private void rotateArrowsImages() {
        // A missing defaultLanguage key falls back to "ar", so the arrows are turned in that case
        // too.
        String lang = AppContext.getUserPrefferences().getString("defaultLanguage", "ar");
        if (lang.equals("ar")) {
            binding.arrow1.setRotation(180);
            binding.arrow2.setRotation(180);
            binding.arrow3.setRotation(180);
            binding.arrow5.setRotation(180);
            binding.arrow6.setRotation(180);
            binding.arrow7.setRotation(180);
        }


    }


    /**
     * Every preference read defaults to "", so a missing key shows as empty, as zero for balances,
     * or as the NOT_AVAILBLE text, depending on the field.
     */
    private void setProfileValues() {

        // With both name keys missing, the shown name is a single space rather than empty.
        String customerName = AppContext.getUserPrefferences().getString("firstName", "") + " " + AppContext.getUserPrefferences().getString("lastName", "");
        String customerMobileNumber = AppContext.getUserPrefferences().getString("mobileNO", "");
        String customerMainBalance = AppContext.getUserPrefferences().getString("customerBaseBalance", "");
        String customerBonusBalance = AppContext.getUserPrefferences().getString("customerBonusBalance", "");
        String currency = AppContext.getUserPrefferences().getString("currency", "");
        String customerBonusExpiryDate = AppContext.getUserPrefferences().getString("customerBonusExpiryDate", "");

        String customerBirthDate = AppContext.getUserPrefferences().getString("birthday", "");
        String customerGender = AppContext.getUserPrefferences().getString("gender", "");
        String customerEmail = AppContext.getUserPrefferences().getString("email", "");
        String customerLang = AppContext.getUserPrefferences().getString("defaultLanguage", "");


        String customerMainBalanceStr, customerBonusBalanceStr;
        try {
            // Locale.US keeps a dot as the decimal separator whatever the device locale. For
            // example, "12.5" becomes "12.50" and "7" becomes "7.00".
            customerMainBalanceStr = String.format(Locale.US, "%.2f", Double.parseDouble(customerMainBalance));

        } catch (Exception e) {
            // Empty or non-numeric stored text makes parseDouble throw, and the balance is then
            // shown as zero.
            customerMainBalanceStr = "0.00";

        }


        try {
            customerBonusBalanceStr = String.format(Locale.US, "%.2f", Double.parseDouble(customerBonusBalance));

        } catch (Exception e) {
            customerBonusBalanceStr = "0.00";

        }

        // The currency text is joined to the amount with no space, so currency "USD" and "12.50"
        // show as "USD12.50".
        String mainBalance = currency + customerMainBalanceStr;


        binding.firstName.setText(customerName);
        binding.customerMobile.setText(customerMobileNumber);
        binding.mainBalanceValue.setText(mainBalance);


        // The value here comes from %.2f or the fallback, so any bonus that rounds to zero, such
        // as 0.004, gives "0.00" and hides all four bonus views.
        if (customerBonusBalanceStr.equals("0") || customerBonusBalanceStr.equals("0.00") || customerBonusBalanceStr.equals("")) {
            binding.bonusBalanceLabel.setVisibility(View.GONE);
            binding.bonusBalanceValue.setVisibility(View.GONE);
            binding.bonusBalanceExpiryDate.setVisibility(View.GONE);
            binding.bonusBalanceExpiryDateValue.setVisibility(View.GONE);
        } else {
            String bonusBalance = currency + customerBonusBalanceStr;
            binding.bonusBalanceValue.setText(bonusBalance);
            // getFormatedBonusExpiryDate returns "" when the stored expiry text does not parse, so
            // the expiry value is then blank while its label stays visible.
            binding.bonusBalanceExpiryDateValue.setText(getFormatedBonusExpiryDate(customerBonusExpiryDate));

        }

        // The stored birthday is shown exactly as kept; only blank or whitespace-only text is
        // replaced by NOT_AVAILBLE.
        binding.customerBirthdayValue.setText(customerBirthDate.trim().equals("") ? getResources().getString(R.string.NOT_AVAILBLE) : customerBirthDate);


        // Gender is stored as the single letters "m" or "f"; any other value, including empty,
        // shows NOT_AVAILBLE.
        if (customerGender.equals("m"))
            binding.genderValue.setText(getString(R.string.male_gender));
        else if (customerGender.equals("f"))
            binding.genderValue.setText(getString(R.string.female_gender));
        else
            binding.genderValue.setText(getResources().getString(R.string.NOT_AVAILBLE));

        binding.emailValue.setText(customerEmail.trim().equals("") ? getResources().getString(R.string.NOT_AVAILBLE) : customerEmail);


        // Only "en" shows the English label; every other value, including an empty one, shows the
        // Arabic label.
        if (customerLang.equals("en"))
            binding.languageValue.setText(getString(R.string.en_lang));
        else
            binding.languageValue.setText(getString(R.string.ar_lang));


    }

    /**
     * Binds each profile row to its action. The edit rows open their dialogs, the organizations
     * row opens another fragment, and logout starts the token reset.
     */
    private void setOnclickListeners() {


        binding.editCustomerName.setOnClickListener(view -> updateCustomerNameDialog());


        binding.updateBirthDate.setOnClickListener(view -> updateCustomerBirthDateDialog());


        binding.updateCustomerGender.setOnClickListener(view -> updateCustomerGenderDialog());


        binding.updateEmail.setOnClickListener(view -> updateCustomerEmailDialog());


        binding.changeAppLang.setOnClickListener(view -> updateCustomerLanguageDialog());


        // A new fragment is built on each click and handed to AppContext.openFragment under a
        // fixed tag.
        binding.customerOrgs.setOnClickListener(view -> {

            CustomerOrganizationsFragment customerOrganizationsFragment = new CustomerOrganizationsFragment();

            AppContext.openFragment(customerOrganizationsFragment, "customerOrganizationsFragment");




        });


        binding.logout.setOnClickListener(view -> clearDeviceToken());



    }


    /**
     * Logs out by sending the device record again with an empty push token, then wiping local
     * state. Preferences are cleared only in onResponse, whatever the HTTP status. onFailure does
     * nothing, so after a network error the customer stays on this screen with all data kept.
     */
    private void clearDeviceToken() {
        String userOid = AppContext.getUserPrefferences().getString("user_oid", "");
        String tokenId = AppContext.getUserPrefferences().getString("token_id", "");


        DeviceTokenModel deviceTokenModel = new DeviceTokenModel();
        deviceTokenModel.setUserId(userOid);
        deviceTokenModel.setTokenId(tokenId);
        // The app code is a fixed value sent with the user id, token id and empty push token.
        deviceTokenModel.setAppCode("TELRINO");
        deviceTokenModel.setPushToken("");

        // Gson serialises the model and the text is wrapped under a "deviceObj" key, giving
        // {"deviceObj":{...}}. It is then parsed back into a JsonObject, the type
        // RegisterDeviceToken takes.
        String jsonInString = "{\"deviceObj\":" + new Gson().toJson(deviceTokenModel) + "}";
        JsonObject deviceTokenObj = (JsonObject) new JsonParser().parse(jsonInString);

        AppContext.getRitrofitComunicator().RegisterDeviceToken(deviceTokenObj, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Clearing must come before setting needsToUpdateToken; in the other order the
                // clear would also erase the flag. Each apply() updates the in-memory preferences
                // at once, in call order.
                AppContext.getUserPrefferences().edit().clear().apply();
                AppContext.getUserPrefferences().edit().putBoolean("needsToUpdateToken", true).apply();

                // Finishing the host activity after starting LoginActivity keeps the back button
                // from returning to the signed-in screens.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    /**
     * Opens the gender dialog with the stored value pre-selected; saving is left to
     * updateCustomerGender.
     */
    private void updateCustomerGenderDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.update_customer_gender);

        String gender = AppContext.getUserPrefferences().getString("gender", "");

        RadioButton maleBtn = dialog.findViewById(R.id.male);
        RadioButton femaleBtn = dialog.findViewById(R.id.female);

        final Button updateGender = dialog.findViewById(R.id.updateGender);
        final Button closeBtn = dialog.findViewById(R.id.closeDialog);


        // Any stored value other than "m", including an empty one, pre-selects female, so one
        // button is always checked.
        if (gender.equals("m"))
            maleBtn.setChecked(true);
        else
            femaleBtn.setChecked(true);


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        updateGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCustomerGender(dialog);
            }
        });


        dialog.show();

    }


    /**
     * Sends the gender chosen in the dialog and, on success, stores it, updates the shown label
     * and closes the dialog. On any failure the dialog stays open and an error toast appears.
     */
    private void updateCustomerGender(final Dialog dialog) {

        String gender;

        RadioGroup radioGroup = dialog.findViewById(R.id.genderRadioGroup);

        // Any checked id other than the male button yields "f", so the request always carries one
        // of the two letters.
        if (radioGroup.getCheckedRadioButtonId() == R.id.male)
            gender = "m";
        else
            gender = "f";


        String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
        String userOID = AppContext.getUserPrefferences().getString("user_oid", "");

        CustomerInfoModel customerInfoModel = new CustomerInfoModel();
        customerInfoModel.setToken(tokenId);
        customerInfoModel.setUserOID(userOID);
        customerInfoModel.setGender(gender);


        // Same wrapping as the other edits: the model goes under a "customerObject" key and is
        // parsed back into a JsonObject for ModifyCustomerInfo.
        String jsonInString = "{\"customerObject\":" + new Gson().toJson(customerInfoModel) + "}";
        JsonObject customerInfoObj = (JsonObject) new JsonParser().parse(jsonInString);


        // The waiting dialog is shown before the call, and each callback path hides it first, so
        // both the success and the failure paths remove it.
        AppContext.showWaitingDialog(getActivity());

        // gender is assigned in two branches and so is not effectively final; this final copy lets
        // the anonymous callback read it.
        final String customerGenderValue = gender;

        AppContext.getRitrofitComunicator().ModifyCustomerInfo(customerInfoObj, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppContext.hideWaitingDialog();

                try {
                    // Retrofit gives a null body for non-2xx replies, so string() then throws and
                    // the catch below shows the error toast. Missing JSON keys end up there the
                    // same way.
                    String resp = response.body().string();

                    JSONObject jsonObject = new JSONObject(resp);
                    String result = jsonObject.getString("ModifyCustomerInfoResult");

                    // A result other than "1" does nothing visible: the dialog stays open and no
                    // toast is shown.
                    if (result.equals("1")) {
                        AppContext.getUserPrefferences().edit().putString("gender", customerGenderValue).apply();
                        if (customerGenderValue.equals("m"))
                            binding.genderValue.setText(getString(R.string.male_gender));
                        else
                            binding.genderValue.setText(getString(R.string.female_gender));

                        dialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.data_updated_successfully), Toast.LENGTH_SHORT).show();

                    }


                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppContext.hideWaitingDialog();
                Toast.makeText(getActivity(), getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Opens the language dialog; saving happens inline in the update button's listener rather than
     * in a separate method.
     */
    private void updateCustomerLanguageDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.update_customer_lang);

        String defaultLang = AppContext.getUserPrefferences().getString("defaultLanguage", "");

        RadioButton arabicBtn = dialog.findViewById(R.id.ar);
        RadioButton englishBtn = dialog.findViewById(R.id.en);

        final Button updateLanguage = dialog.findViewById(R.id.updateLanguage);
        final Button closeBtn = dialog.findViewById(R.id.closeDialog);


        // Only a stored "ar" pre-selects Arabic; any other value, including empty, pre-selects
        // English.
        if (defaultLang.equals("ar"))
            arabicBtn.setChecked(true);
        else
            englishBtn.setChecked(true);


        closeBtn.setOnClickListener(view -> dialog.dismiss());


        updateLanguage.setOnClickListener(view -> {

            String language;

            RadioGroup radioGroup = dialog.findViewById(R.id.langRadioGroup);

            // The checked id decides the code sent, and anything other than the Arabic button
            // gives "en".
            if (radioGroup.getCheckedRadioButtonId() == R.id.ar)
                language = "ar";
            else
                language = "en";


            String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
            String userOID = AppContext.getUserPrefferences().getString("user_oid", "");

            CustomerInfoModel customerInfoModel = new CustomerInfoModel();
            customerInfoModel.setToken(tokenId);
            customerInfoModel.setUserOID(userOID);
            customerInfoModel.setDefaultLanguage(language);


            String jsonInString = "{\"customerObject\":" + new Gson().toJson(customerInfoModel) + "}";
            JsonObject customerInfoObj = (JsonObject) new JsonParser().parse(jsonInString);


            AppContext.showWaitingDialog(getActivity());


            AppContext.getRitrofitComunicator().ModifyCustomerInfo(customerInfoObj, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppContext.hideWaitingDialog();

                    try {
                        String resp = response.body().string();

                        JSONObject jsonObject = new JSONObject(resp);
                        String result = jsonObject.getString("ModifyCustomerInfoResult");

                        if (result.equals("1")) {
                            // The preference is written before the restart below, so the restarted
                            // screens read the new language.
                            AppContext.getUserPrefferences().edit().putString("defaultLanguage", language).apply();

                            if (language.equals("ar"))
                                binding.languageValue.setText(getString(R.string.ar_lang));
                            else
                                binding.languageValue.setText(getString(R.string.en_lang));

                            dialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.data_updated_successfully), Toast.LENGTH_SHORT).show();

                            // LanguageHelper applies the chosen locale and restartActivity
                            // recreates the host activity so its text reloads. The success toast
                            // is shown just before this and may appear over the new activity.
                            LanguageHelper.setLanguage(getActivity(), language);
                            restartActivity();
                        }


                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppContext.hideWaitingDialog();
                    Toast.makeText(getActivity(), getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                }
            });
        });

        dialog.show();
    }


    /**
     * Starts a fresh instance of the host activity's own class and finishes the current one. This
     * needs the fragment to be attached, since every step calls getActivity().
     */
    final void restartActivity() {
        final Intent intent = new Intent(getActivity(), getActivity().getClass());
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Opens the birth date dialog with day, month and year boxes. It prefills them from the stored
     * birthday and, once the date is checked, sends it as a millisecond timestamp.
     */
    private void updateCustomerBirthDateDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.update_customer_birthdate);


        String birthDate = AppContext.getUserPrefferences().getString("birthday", "");

        final EditText day = dialog.findViewById(R.id.birhday);
        final EditText month = dialog.findViewById(R.id.birhMonth);
        final EditText year = dialog.findViewById(R.id.birhYear);

        final Button updateCustomerBirthDate = dialog.findViewById(R.id.updateCustomerBirthDate);
        final Button closeBtn = dialog.findViewById(R.id.closeDialog);


        String birthDay, birthMonth, birthYear;

        // getBirthDatePart returns "" when the stored text does not match its pattern, so in that
        // case the boxes stay empty.
        if (!birthDate.equals("")) {

            // MM/dd/yyyy hh:mm:ss a
            birthDay = getBirthDatePart(birthDate, "day");
            birthMonth = getBirthDatePart(birthDate, "month");
            birthYear = getBirthDatePart(birthDate, "year");

            day.setText(birthDay);
            month.setText(birthMonth);
            year.setText(birthYear);
        }


        closeBtn.setOnClickListener(view -> dialog.dismiss());


        updateCustomerBirthDate.setOnClickListener(view -> {


            String editDayValue = day.getText().toString();
            String editMonthValue = month.getText().toString();
            String editYearValue = year.getText().toString();


            // All three boxes must be non-empty; the checks on range and calendar validity are
            // left to createDateObject.
            if (!editDayValue.equals("") && !editMonthValue.equals("") && !editYearValue.equals("")) {

                // Two forms of the same input: day "5", month "3" and a year give "5-3-year" for
                // display here, and "3/5/year" below for the birthday preference.
                String birthDateObj = editDayValue + "-" + editMonthValue + "-" + editYearValue;

                String birthDateTime = editMonthValue + "/" + editDayValue + "/" + editYearValue;

                // The arguments go in year, month, day order, unlike the order of the boxes.
                Date dateObj = createDateObject(editYearValue, editMonthValue, editDayValue);

                if (dateObj == null) {
                    Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.invalid_inserted_date), Toast.LENGTH_SHORT).show();
                } else {


                    // getTime() is milliseconds since the epoch for local midnight in the device's
                    // default time zone. It is sent in the "/Date(ms)/" text form.
                    String birthdateValue = "/Date(" + dateObj.getTime() + ")/";


                    String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
                    String userOID = AppContext.getUserPrefferences().getString("user_oid", "");

                    CustomerInfoModel customerInfoModel = new CustomerInfoModel();
                    customerInfoModel.setDateOfBirth(birthdateValue);
                    customerInfoModel.setToken(tokenId);
                    customerInfoModel.setUserOID(userOID);


                    String jsonInString = "{\"customerObject\":" + new Gson().toJson(customerInfoModel) + "}";
                    JsonObject customerInfoObj = (JsonObject) new JsonParser().parse(jsonInString);


                    AppContext.showWaitingDialog(getActivity());


                    AppContext.getRitrofitComunicator().ModifyCustomerInfo(customerInfoObj, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            AppContext.hideWaitingDialog();

                            try {
                                String resp = response.body().string();

                                JSONObject jsonObject = new JSONObject(resp);
                                String result = jsonObject.getString("ModifyCustomerInfoResult");

                                if (result.equals("1")) {
                                    // The preference gets the month/day/year form while the screen
                                    // shows the day-month-year form built above.
                                    AppContext.getUserPrefferences().edit().putString("birthday", birthDateTime).apply();
                                    binding.customerBirthdayValue.setText(birthDateObj.trim().equals("") ? getResources().getString(R.string.NOT_AVAILBLE) : birthDateObj);
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.data_updated_successfully), Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppContext.hideWaitingDialog();
                            Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                        }
                    });


                }

            } else {
                Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.birthdate_parts_empty), Toast.LENGTH_SHORT).show();
            }


        });


        dialog.show();


    }


    /**
     * Returns the parsed date, or null when any part is non-numeric, out of range, or not a real
     * calendar date. A null here makes the dialog show the invalid-date toast instead of sending.
     */
    private Date createDateObject(String year, String month, String day) {
        Date dateObj = null;
        try {

            int yearInt = Integer.parseInt(year);
            int monthInt = Integer.parseInt(month);
            int dayInt = Integer.parseInt(day);


            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            // The year must lie between 1970 and the current year, and month and day must pass
            // rough bounds. For example, 1969 or month 13 returns null at once, while day 31 in a
            // 30-day month is left to the strict parse.
            if (yearInt < 1970 || yearInt > currentYear || monthInt < 1 || monthInt > 12 || dayInt < 1 || dayInt > 32)
                return null;

            // The parser is strict, so a day past the end of its month is refused as well.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            sdf.setLenient(false);
            // MM and dd also accept single digits when parsing, so "3" and "03" both work. For
            // example, day 29 of month 2 in a non-leap year passes the bounds but throws here.
            dateObj = sdf.parse(year + "/" + month + "/" + day);
            return dateObj;

        } catch (Exception e) {
            // dateObj is still null whenever an exception reaches this point, so failures always
            // return null.
            return dateObj;
        }

    }


    /**
     * Opens the name dialog prefilled with the stored first and last names; both must be non-empty
     * before anything is sent.
     */
    private void updateCustomerNameDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.update_customer_name);


        final EditText first_name = dialog.findViewById(R.id.first_name);
        final EditText last_name = dialog.findViewById(R.id.last_name);

        first_name.setText(AppContext.getUserPrefferences().getString("firstName", ""));
        last_name.setText(AppContext.getUserPrefferences().getString("lastName", ""));


        final Button updateCustomerName = dialog.findViewById(R.id.updateCustomerName);
        final Button closeBtn = dialog.findViewById(R.id.closeDialog);


        closeBtn.setOnClickListener(view -> dialog.dismiss());


        updateCustomerName.setOnClickListener(view -> {


            // Only empty text is refused; a name made of spaces passes this check.
            if (!first_name.getText().toString().equals("") && !last_name.getText().toString().equals("")) {

                String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
                String userOID = AppContext.getUserPrefferences().getString("user_oid", "");

                CustomerInfoModel customerInfoModel = new CustomerInfoModel();
                // The server gets one combined "first last" string, while the preferences keep the
                // two parts under separate keys.
                customerInfoModel.setName(first_name.getText().toString() + " " + last_name.getText().toString());
                customerInfoModel.setToken(tokenId);
                customerInfoModel.setUserOID(userOID);


                String jsonInString = "{\"customerObject\":" + new Gson().toJson(customerInfoModel) + "}";
                JsonObject customerInfoObj = (JsonObject) new JsonParser().parse(jsonInString);


                AppContext.showWaitingDialog(getActivity());


                AppContext.getRitrofitComunicator().ModifyCustomerInfo(customerInfoObj, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppContext.hideWaitingDialog();

                        try {
                            String resp = response.body().string();

                            JSONObject jsonObject = new JSONObject(resp);
                            String result = jsonObject.getString("ModifyCustomerInfoResult");

                            if (result.equals("1")) {
                                // Both names are read again from the text boxes when the reply
                                // arrives, not taken at send time.
                                AppContext.getUserPrefferences().edit().putString("firstName", first_name.getText().toString()).apply();
                                AppContext.getUserPrefferences().edit().putString("lastName", last_name.getText().toString()).apply();
                                binding.firstName.setText(first_name.getText().toString() + " " + last_name.getText().toString());

                                dialog.dismiss();
                                Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.customer_name_updated_successfully), Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.customer_name_update_error), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppContext.hideWaitingDialog();
                        Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.customer_name_update_error), Toast.LENGTH_SHORT).show();
                    }
                });


            } else {
                Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.empty_customer_name), Toast.LENGTH_SHORT).show();
            }


        });


        dialog.show();


    }


    /**
     * Opens the email dialog prefilled with the stored address; the value must match
     * Patterns.EMAIL_ADDRESS before it is sent.
     */
    private void updateCustomerEmailDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.update_customer_email);


        final EditText email = dialog.findViewById(R.id.customerEmail);
        email.setText(AppContext.getUserPrefferences().getString("email", ""));

        final Button updateCustomerEmail = dialog.findViewById(R.id.updateCustomerEmail);
        final Button closeBtn = dialog.findViewById(R.id.closeDialog);


        closeBtn.setOnClickListener(view -> dialog.dismiss());


        updateCustomerEmail.setOnClickListener(view -> {


            // Captured once so that the value sent, stored and shown is the same even if the box
            // changes while the request runs.
            final String emailValue = email.getText().toString();

            if (!emailValue.equals("") && Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {

                String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
                String userOID = AppContext.getUserPrefferences().getString("user_oid", "");

                CustomerInfoModel customerInfoModel = new CustomerInfoModel();
                customerInfoModel.setEmail(emailValue);
                customerInfoModel.setToken(tokenId);
                customerInfoModel.setUserOID(userOID);


                String jsonInString = "{\"customerObject\":" + new Gson().toJson(customerInfoModel) + "}";
                JsonObject customerInfoObj = (JsonObject) new JsonParser().parse(jsonInString);


                AppContext.showWaitingDialog(getActivity());


                AppContext.getRitrofitComunicator().ModifyCustomerInfo(customerInfoObj, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppContext.hideWaitingDialog();

                        try {
                            String resp = response.body().string();

                            JSONObject jsonObject = new JSONObject(resp);
                            String result = jsonObject.getString("ModifyCustomerInfoResult");

                            if (result.equals("1")) {
                                AppContext.getUserPrefferences().edit().putString("email", emailValue).apply();
                                binding.emailValue.setText(emailValue);
                                dialog.dismiss();
                                Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.data_updated_successfully), Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppContext.hideWaitingDialog();
                        Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.customer_name_update_error), Toast.LENGTH_SHORT).show();
                    }
                });


            } else {
                Toast.makeText(getActivity(), CustomerProfileFragment.this.getString(R.string.add_valid_email), Toast.LENGTH_SHORT).show();
            }


        });


        dialog.show();


    }

    /**
     * Each time the fragment starts, it tells the shared LocationObserver to hide the map, show
     * the action bar and use the profile title. This runs before the superclass call.
     */
    @Override
    public void onStart() {
        ScreenDataOptions screenDataOptions = new ScreenDataOptions();
        screenDataOptions.setShowMap(false);
        screenDataOptions.setShowActionBar(true);
        screenDataOptions.setScreenName(getString(R.string.customer_profile));
        LocationObserver.getInstance().setScreenOptions(screenDataOptions);
        AppContext.setUpActionBarToggleButton(true);
        super.onStart();
    }


    // MM/dd/yyyy hh:mm:ss a
    private String getBirthDatePart(String birthDate, String part) {

        // Returns one field of a birthday stored as "MM/dd/yyyy hh:mm:ss a": the day, the month
        // (Calendar.MONTH is zero-based, hence the +1) or the year, as plain digits with no
        // padding. For example, month "03" yields "3". An unknown part name or an unparseable date
        // returns "".
        String value = "";

        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(formatter.parse(birthDate));

            if (part.equals("day"))
                value = "" + cal.get(Calendar.DAY_OF_MONTH);

            else if (part.equals("month"))
                value = "" + (cal.get(Calendar.MONTH) + 1);

            else if (part.equals("year"))
                value = "" + cal.get(Calendar.YEAR);


        } catch (Exception e) {
            // The parse error is only logged; the caller gets the empty default.
            Log.d("jdoe", e.getMessage());
        }


        return value;

    }


    private String getFormatedBonusExpiryDate(String date) {

        // Returns text such as "day MonthName, year hh:mm AM", or "" when the input does not
        // parse.
        String value = "";

        // The months array is indexed by the zero-based Calendar month, so it needs twelve entries
        // in calendar order; month "03" picks the third entry.
        String[] months = getResources().getStringArray(R.array.months);

        // hh is the 1–12 hour and the pattern has no AM/PM marker, so every time parses as
        // morning, and the default parser is lenient. For example, "12:30:00" means half past
        // midnight and "13:05:00" rolls over to 1:05 in the afternoon.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(formatter.parse(date));

            String time;

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // Calendar.HOUR runs from 0 to 11, so the midnight example above prints "00:30 AM" and
            // the 13:05 example prints "01:05 PM".
            int hour = cal.get(Calendar.HOUR);
            int min = cal.get(Calendar.MINUTE);

            String amPm = cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";

            value = day + " " + months[month] + ", " + year;

            time = String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", min) + " " + amPm;
            value = value + " " + time;


        } catch (Exception e) {
            Log.d("jdoe", e.getMessage());
        }


        return value;

    }

    private String getReadableDate(String date) {

        // Turns a "MM/dd/yyyy hh:mm:ss a" date into day-month-year with dashes and no zero
        // padding, so month 03 and day 05 give "5-3-" followed by the year. Unparseable text
        // returns "".
        String value = "";

        // MM/dd/yyyy hh:mm:ss a
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(formatter.parse(date));

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // Calendar.MONTH is zero-based, hence the +1 to print the calendar month number.
            value = day + "-" + (month + 1) + "-" + year;


        } catch (Exception e) {
            Log.d("jdoe", e.getMessage());
        }


        return value;

    }
}
