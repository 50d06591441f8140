/*
 * Startup screen that decides where the app goes next. onCreate copies notification extras
 * ("text", "title", "type") into the shared AppContext.notification and applies the saved theme.
 * onResume continues only when Google Play services is new enough: it subscribes to the "all"
 * topic, shows the logo, posts device and customer info, and reads a '~'-separated reply for the
 * update flag, block flag and theme. It then starts the organization list fetch, and continueApp
 * schedules a fade. When the fade ends, checkUserLogin opens LoginActivity or HomeActivity
 * depending on the saved user_oid and token_id. If Play services is too old, an update dialog is
 * shown instead.
 */
package com.telrino.customerapp.rider.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.models.Notification;
import com.telrino.customerapp.rider.models.OrganizationModel;
import com.telrino.customerapp.rider.models.SplashCustomerInfo;
import com.telrino.customerapp.rider.services.LocationService;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {
    //variables
    ImageView splashGifImage;
    TextView time;
    ProgressBar counter;
    CountDownTimer countDownTimer;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the UI
     * thread. It holds the single pending fade that continueApp resets and onDestroy clears.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContext.setCurrentActivity(this);

        // Only the "text", "title" and "type" keys are copied. The Notification is created on the
        // first matching key, so extras without these keys leave AppContext.notification as it
        // was.
        if (getIntent().getExtras() != null) {
            JsonObject jsonObject = new JsonObject();

            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                if (key.equals("text")) {
                    if (AppContext.notification == null)
                        AppContext.notification = new Notification();
                    AppContext.notification.setMessageBody(value.toString());
                } else if (key.equals("title")) {
                    if (AppContext.notification == null)
                        AppContext.notification = new Notification();
                    AppContext.notification.setTitle(value.toString());
                } else if (key.equals("type")) {
                    if (AppContext.notification == null)
                        AppContext.notification = new Notification();
                    AppContext.notification.setType(value.toString());
                }
            }
        }
        // This is called before any content view is set; onResume assigns the field again after
        // setContentView, and hideSplashImage uses that value.
        splashGifImage = findViewById(R.id.splashGifImage);

        //set saved theme
        int currentTheme = AppContext.getUserPrefferences().getString("appTheme", "0") != null ?
                Integer.parseInt(AppContext.getUserPrefferences().getString("appTheme", "0")) : 0;
        setTheme(currentTheme == 0 ? R.style.DefaulttTheme : currentTheme);
        super.onCreate(savedInstanceState);

        // Asks Firebase for the current registration token; the return value is not used here.
        FirebaseInstanceId.getInstance().getToken();

    }

    /**
     * Opens the Play services store page, falling back to the web page when nothing handles the
     * store scheme.
     */
    private void updateGooglePlayServices() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&hl=en")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
        }
    }

    /**
     * A 1-second fade from full to zero opacity. Together with the 6-second delay in continueApp,
     * routing happens about 7 seconds after the last continueApp call.
     */
    private void hideSplashImage() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                splashGifImage.setVisibility(View.GONE);
                checkUserLogin();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        splashGifImage.startAnimation(fadeOut);
    }

    /**
     * Either key being empty sends the user to LoginActivity; both are written by
     * RegisterActivity.validateResponse on a successful confirmation.
     */
    private void checkUserLogin() {
        //check if user has logged in or not
        String isLoginOIDString = AppContext.getUserPrefferences().getString("user_oid", "");
        String isTokenIDString = AppContext.getUserPrefferences().getString("token_id", "");

        String sotreUserName = AppContext.getUserPrefferences().getString("firstName", "");

        Intent mainIntent;


        if (isLoginOIDString.equals("") || isTokenIDString.equals("")) {
            mainIntent = new Intent(this, LoginActivity.class);


        } else {
            mainIntent = new Intent(this, HomeActivity.class);
        }

        this.startActivity(mainIntent);
        // The location service is stopped before this screen finishes.
        stopLocationService();
        this.finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.onAttach(newBase, newBase.getSharedPreferences
                ("user_login_preff", MODE_PRIVATE).getString("defaultLanguage", "ar")));
    }


    /**
     * Reuses the shared info dialog, renames its OK button to the update label and sends the user
     * to the store. hide is used instead of dismiss.
     */
    private void showUpdateGooglePlayServices() {
        final Dialog dialog = AppContext.getInfoDialog();
        final TextView infoMessageTextView = dialog.findViewById(R.id.dialog_message);
        infoMessageTextView.setText(R.string.update_google_play_services);

        ((Button) dialog.findViewById(R.id.ok)).setText(R.string.update);
        dialog.findViewById(R.id.ok).setOnClickListener(v -> {
            dialog.hide();
            updateGooglePlayServices();
        });
        dialog.show();
    }

    /**
     * Returns true only if the Play services package is installed and its versionCode is at least
     * the fixed threshold. A missing package throws, is caught and gives false.
     */
    private boolean checkGooglePlayServicesVersionCode() {
        boolean packageFound = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (pInfo.versionCode >= 11200000) {
                packageFound = true;
            }
        } catch (Exception e) {
            // Google Play services missing or not readable
        }
        return packageFound;

    }

    /**
     * Runs on each resume, so returning from the store after an update repeats the check. The
     * layout is only set on the passing branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkGooglePlayServicesVersionCode()) {
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            setContentView(R.layout.activity_splash);
            time = findViewById(R.id.time);
            splashGifImage = findViewById(R.id.splashGifImage);
            splashGifImage.setImageResource(R.drawable.logo_04);

            SplashCustomerInfo splashCustomerInfo = new SplashCustomerInfo();

            splashCustomerInfo.setUserOID(AppContext.getUserPrefferences().getString("user_oid", ""));
            splashCustomerInfo.setToken(AppContext.getUserPrefferences().getString("token_id", ""));
            splashCustomerInfo.setPlatform("Android");
            splashCustomerInfo.setDeviceModel(AppContext.getDeviceName());
            splashCustomerInfo.setOsVersion(Build.VERSION.RELEASE);
            splashCustomerInfo.setApplicationVersion(getAppVersion());
            splashCustomerInfo.setDefaultLanguage(AppContext.getUserPrefferences().getString("defaultLanguage", "ar"));
            splashCustomerInfo.setAppCode("TELRINO");

            // Wraps the info object under "customerObject", then parses it back into a JsonObject
            // for the call.
            String json = "{\"customerObject\":" + new Gson().toJson(splashCustomerInfo) + "}";

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
            AppContext.getRitrofitComunicator().UpdateCustomerInfoOnSplash(jsonObject, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String temp = response.body().string();
                        JSONObject jsonObject = new JSONObject(temp);
                        String newTemp = jsonObject.getString("UpdateCustomerInfoOnSplashResult");
                        // The result is a '~'-separated string: index 8 is the latest version, 9
                        // the block flag and 13 the theme. A reply with fewer fields throws, and
                        // the outer catch still calls continueApp.
                        String[] values = newTemp.split("~");
                        String latestVersion = values[8];
                        // The update flag is true only when the installed version compares lower
                        // (-1); an equal or newer version clears it.
                        if (compareVersionNames(getAppVersion(), latestVersion) == -1)
                            AppContext.getUserPrefferences().edit().putBoolean("shouldUpdateApp", true).apply();
                        else
                            AppContext.getUserPrefferences().edit().putBoolean("shouldUpdateApp", false).apply();
                        String blocked = values[9];
                        AppContext.getUserPrefferences().edit().putString("appMustBeBlocked", blocked).apply();

                        try {
                            //update app theme
                            AppContext.UpdateAppTheme(values[13]);
                        } catch (Exception ignored) {
                        }
                        // Runs without waiting for a result; continueApp schedules the fade
                        // independently, so the list may arrive after routing has started.
                        getUserOrganization(AppContext.getUserPrefferences().getString("user_oid", ""), AppContext.getUserPrefferences().getString("token_id", ""));
                        continueApp();
                    } catch (Exception e) {
                        continueApp();
                        Log.d("login response", e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure still moves on after the same delay.
                    continueApp();
                    Log.d("error", t.getMessage());
                }
            });

        } else showUpdateGooglePlayServices();

    }

    private void startLocationService() {
        // Built from AppContext's current activity, which onCreate sets to this screen.
        Intent serviceIntent = new Intent(AppContext.getCurrentActivity(), LocationService.class);
        AppContext.getCurrentActivity().startService(serviceIntent);
    }

    private void stopLocationService() {
        Intent serviceIntent = new Intent(AppContext.getCurrentActivity(), LocationService.class);
        AppContext.getCurrentActivity().stopService(serviceIntent);
    }


    /**
     * Strips every backslash and then the first and last characters, so a reply like a quoted,
     * escaped {"Table":[...]} becomes plain JSON. The list is then replaced by a header entry with
     * the organization label, followed by one entry per "Table" row. A parse error before the
     * reset keeps the old list; an error after it leaves the list partly filled.
     */
    private void getUserOrganization(String userOID, String token) {
        AppContext.getRitrofitComunicator().GetCustomerOrgnizationsList(userOID, token, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String temp = response.body().string();
                    if (temp != null && !temp.equals("")) {
                        temp = temp.replace("\\", "");
                        temp = temp.substring(1, temp.length() - 1);
                        JSONObject jsonObject = new JSONObject(temp);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        AppContext.orgsList = new ArrayList<>();
                        OrganizationModel tempModel = new OrganizationModel(getResources().getString(R.string.organization));
                        AppContext.orgsList.add(tempModel);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempObject = jsonArray.getJSONObject(i);
                            tempModel = new OrganizationModel();
                            tempModel.setName(tempObject.getString("EnterpriseName"));
                            tempModel.setId(tempObject.getString("EnterpriseCustomerId"));
                            AppContext.orgsList.add(tempModel);
                        }
                    }
                } catch (Exception ignored) {
                }
                // The waiting dialog is hidden after any response, whether or not parsing
                // succeeded.
                AppContext.hideWaitingDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppContext.hideWaitingDialog();
            }
        });
    }

    private void continueApp() {
        // Clearing first keeps exactly one pending fade, so a second call restarts the full
        // 6-second wait instead of fading twice.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::hideSplashImage, 6000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending fade so routing cannot run after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails.
     */
    private String getAppVersion() {
        String version = "";
        try {
            version = SplashActivity.this.getPackageManager().getPackageInfo(SplashActivity.this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Compares dot-separated numeric parts from left to right and returns -1, 0 or 1. For example,
     * "1.2.10" against "1.2.9" gives 1 because 10 > 9. When the shared parts are equal, the longer
     * name counts as newer, so "1.2" against "1.2.0" gives -1. A part that is not a number throws
     * NumberFormatException.
     */
    public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < maxIndex; i++) {
            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return res;
    }
}
