/*
 * Lets the user enter a four-digit one-time code in four boxes, or fills the boxes from an
 * incoming SMS, and sends the code with the mobile number saved at login to the verify endpoint.
 * Typing, the confirm button and the SMS listener all lead to validateOtp, which the isValidating
 * flag limits to one request at a time. validateResponse reads the server reply and opens
 * RegisterActivity on success or shows an error dialog otherwise. dispatchKeyEvent moves focus
 * between the boxes so that they behave like one field.
 */
package com.telrino.customerapp.rider.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.ActivityConfirmUserBinding;
import com.telrino.customerapp.rider.services.Common;
import com.telrino.customerapp.rider.services.MySMSBroadcastReceiver;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmUserActivity extends Activity implements View.OnClickListener {
    ActivityConfirmUserBinding confirmUserBinding;
    Dialog wDialog;
    /**
     * The code boxes in order, filled in onCreate from otpET1 to otpET4; every method here indexes
     * them as positions 0 to 3.
     */
    EditText otpETs[] = new EditText[4];
    final int REQUEST_CODE_READ_SMS = 1003;
    /**
     * Set while a verify request is in flight and cleared in the callbacks; validateOtp returns
     * early while it is true, so the watcher and the SMS path don't send the same code twice.
     */
    Boolean isValidating = false;

    /**
     * Runs before the focused box sees the key. A digit on an empty box passes through and lands
     * there; on a filled box focus first moves to the next box, if there is one, so the dispatched
     * digit lands in that box. Delete on a filled box passes through and erases its character.
     * Delete on an empty box moves focus back one box and is consumed, so the earlier digit stays
     * until the next delete. Key-up events for these keys fall through to the final return and are
     * consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // digit keys and delete move the focus between the OTP boxes
        if ((keyCode == KeyEvent.KEYCODE_0) || (keyCode == KeyEvent.KEYCODE_1) || (keyCode == KeyEvent.KEYCODE_2) || (keyCode == KeyEvent.KEYCODE_3) || (keyCode == KeyEvent.KEYCODE_4) || (keyCode == KeyEvent.KEYCODE_5) || (keyCode == KeyEvent.KEYCODE_6) || (keyCode == KeyEvent.KEYCODE_7) || (keyCode == KeyEvent.KEYCODE_8) || (keyCode == KeyEvent.KEYCODE_9) || (keyCode == KeyEvent.KEYCODE_DEL)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode != KeyEvent.KEYCODE_DEL) {
                    int position = checkWhoHasFocus();
                    if (Helpers.trimmedText(otpETs[position]).equals("")) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        if (position < 3)
                            otpETs[position + 1].requestFocus();
                        return super.dispatchKeyEvent(event);
                    }
                } else {
                    int position = checkWhoHasFocus();
                    if (position != 123) {
                        if (Helpers.trimmedText(otpETs[position]).equals("")) {
                            if (position != 0) {
                                otpETs[position - 1].requestFocus();
                            }
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                }
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Returns the first run of four digits anywhere in the message, or an empty string when there
     * is none or matching throws, as on null. For example "Your code 4821" gives "4821", and
     * "123456" gives "1234".
     */
    private String extractOtpCode(String msg) {
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        String otpCode = "";
        try {
            Matcher matcher = pattern.matcher(msg);
            if (matcher.find()) {
                otpCode = matcher.group(0);  // 4 digit number
            }
        } catch (Exception e) {
        }
        return otpCode;

    }

    /**
     * Falls back to 0 when no box has focus, so callers then act on the first box.
     */
    private int checkWhoHasFocus() {
        for (int i = 0; i < otpETs.length; i++) {
            if (otpETs[i].hasFocus()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(AppContext.AppTheme);
        super.onCreate(savedInstanceState);
        confirmUserBinding = DataBindingUtil.setContentView(this, R.layout.activity_confirm_user);
        confirmUserBinding.confirmUser.setOnClickListener(this);
        confirmUserBinding.backArrowIcon.setOnClickListener(this);
        AppContext.setCurrentActivity(this);

        otpETs[0] = (EditText) findViewById(R.id.otpET1);
        otpETs[1] = (EditText) findViewById(R.id.otpET2);
        otpETs[2] = (EditText) findViewById(R.id.otpET3);
        otpETs[3] = (EditText) findViewById(R.id.otpET4);
        for (int i = 0; i < otpETs.length; i++) {
            otpETs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String otpCode = Helpers.trimmedText(otpETs[0]) + Helpers.trimmedText(otpETs[1]) + Helpers.trimmedText(otpETs[2]) + Helpers.trimmedText(otpETs[3]);
                    // Fires once the joined, trimmed text reaches four characters, so typing the
                    // last digit submits the code without the button.
                    if ((otpCode.length() == 4)) {
                        validateOtp(otpCode);
                    }
                }
            });
        }

        //for sms code
        // listen for incoming messages
        MySMSBroadcastReceiver.bindListener(new Common.OTPListener() {
            @Override
            public void onOTPReceived(String OTPCode) {
                try {
                    // When no four digits are found the result is empty, parseInt throws, and the
                    // catch below logs the exception and ignores the message.
                    OTPCode = extractOtpCode(OTPCode);
                    int otp = Integer.parseInt(OTPCode);
                    if (OTPCode.length() == 4) {
                        // The boxes are emptied first so the joined length stays under four until
                        // box 1, written last, completes it; the watcher then starts validation at
                        // that point.
                        for (EditText box : otpETs) box.setText("");
                        // Digits are taken from the right with % 10 and / 10. Tracing 4821: box 4
                        // gets 1, 482 gives 2 for box 3, 48 gives 8 for box 2, and 48 / 10 gives 4
                        // for box 1. A code such as 0123 parses to 123 and still fills the boxes
                        // with 0, 1, 2, 3, because 1 / 10 is 0.
                        int oneDigit = otp % 10;
                        ((EditText) findViewById(R.id.otpET4)).setText(String.valueOf(oneDigit));
                        otp = otp / 10;
                        int twoDigit = otp % 10;
                        ((EditText) findViewById(R.id.otpET3)).setText(String.valueOf(twoDigit));
                        otp = otp / 10;
                        int threeDigit = otp % 10;
                        ((EditText) findViewById(R.id.otpET2)).setText(String.valueOf(threeDigit));
                        ((EditText) findViewById(R.id.otpET1)).setText(String.valueOf(otp / 10));
                        // The watcher has normally started validation already, so this call
                        // returns at the isValidating check.
                        validateOtp(OTPCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        setBackImageView();
        this.otpETs[0].requestFocus();
        //start sms listener
        AppContext.startSmsListener(this);
    }

    /**
     * verifyResult holds a JSON string that is parsed a second time to read result. "success"
     * opens RegisterActivity and finishes this screen, and "fail" shows the wrong-code message.
     * Any other value, a missing key or unparsable text shows the generic login error. Every
     * branch dismisses the waiting dialog that validateOtp created, so this must only run after
     * that call.
     */
    private void validateResponse(String OTP) {
        try {
            JSONObject otpValidationObject = new JSONObject(OTP);
            String otpValidationString = otpValidationObject.getString("verifyResult");
            JSONObject response = new JSONObject(otpValidationString);

            if (response.getString("result").equals("success")) {
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                wDialog.dismiss();
            } else if (response.getString("result").equals("fail")) {
                wDialog.dismiss();
                Dialog dialog = AppContext.getInfoDialog();
                TextView msgtv = dialog.findViewById(R.id.dialog_message);
                msgtv.setText(getResources().getString(R.string.ERROR_PINCODE));
                dialog.show();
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

    /**
     * Sends {"obj":{"mobile":..., "otp":..., "appcode":"TELRINO"}}, built as text and then parsed
     * back into a JsonObject. The mobile number is the one LoginActivity committed before its own
     * request. The waiting dialog is kept in wDialog so that validateResponse and the callbacks
     * can dismiss it.
     */
    private void validateOtp(String OTP) {
        if (isValidating)
            return;
        try {
            isValidating = true;
            wDialog = AppContext.getWaitingDialog(this);
            wDialog.show();
            String os = Build.VERSION.RELEASE;
            String appVersion = AppContext.getAppVersion();
            String Language = AppContext.getApplicationLanguage();
            String DevName = AppContext.getDeviceName();
            String fname = AppContext.getUserPrefferences().getString("firstName", "");
            String lname = AppContext.getUserPrefferences().getString("lastName", "");
            String mobileNO = AppContext.getUserPrefferences().getString("mobileNO", "");
            String gender = AppContext.getUserPrefferences().getString("gender", "");
            String email = AppContext.getUserPrefferences().getString("email", "");
            String dob = AppContext.getUserPrefferences().getString("birthday", "");


            JsonObject gsonObject = new JsonObject();

            gsonObject.addProperty("mobile", mobileNO);
            gsonObject.addProperty("otp", OTP);
            gsonObject.addProperty("appcode", "TELRINO");


            String jsonString = "{\"obj\":" + new Gson().toJson(gsonObject) + "}";

            JsonObject normalLogin = (JsonObject) new JsonParser().parse(jsonString);
            AppContext.getRitrofitComunicator().verify(normalLogin, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit leaves body() null for an error status, so reading the body
                        // throws and the catch shows the generic error instead.
                        String responseString = response.body().string();
                        validateResponse(responseString);
                        isValidating = false;
                    } catch (Exception e) {
                        try {
                            wDialog.dismiss();
                            isValidating = false;
                            Dialog dialog = AppContext.getInfoDialog();
                            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.ERROR_LOGIN);
                            dialog.show();
                        } catch (Exception exception) {
                            wDialog.dismiss();
                            isValidating = false;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only closes the waiting dialog and allows sending again;
                    // no message is shown.
                    wDialog.dismiss();
                    isValidating = false;

                }
            });
        } catch (Exception e) {
            wDialog.dismiss();
        }
    }


    /**
     * Arabic is laid out right to left, so the back arrow is turned to point the other way.
     */
    private void setBackImageView() {
        if (AppContext.getApplicationLanguage().equals("ar"))
            confirmUserBinding.backArrowIcon.setRotation(180);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_arrow_icon) {
            GoToLogin();
            onBackPressed();
        } else if (id == R.id.confirm_user) {
            String otpCode = Helpers.trimmedText(otpETs[0]) + Helpers.trimmedText(otpETs[1]) + Helpers.trimmedText(otpETs[2]) + Helpers.trimmedText(otpETs[3]);
            // The button sends only a complete four-character code; shorter input is ignored
            // without any message.
            if ((otpCode != null) && (otpCode.length() == 4) && (!otpCode.equals(""))) {
                validateOtp(otpCode);
            }
        }
    }

    /**
     * Runs before onCreate and wraps the base context in the language saved under defaultLanguage
     * in user_login_preff, with "ar" when none is saved, so resources load in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE);
        String defaultLanguage = prefs.getString("defaultLanguage", "ar");
        super.attachBaseContext(LanguageHelper.onAttach(newBase, defaultLanguage));
    }

    private void GoToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
