/*
 * Application subclass that applies the saved locale to its base context and again on each
 * configuration change, and holds process-wide static state shared by screens: the current
 * activity, map references, a lazily opened preferences file, the chosen theme, a cached network
 * communicator and one loading dialog. Many helpers read the activity stored by
 * setCurrentActivity, so that call must come first or they act on null. Other helpers build
 * dialogs, swap fragments into the frame container, store notifications as JSON and turn a LatLng
 * into address text through one of three providers. The address text is posted to a Handler as
 * message 1 under the key "address".
 */
package com.telrino.customerapp.rider.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Controller.AddressHelper;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.MapHelper.PlaceAutoComplete;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.adapters.CountryCodesAdapter;
import com.telrino.customerapp.rider.interfaces.CountryCodeItemClickInterface;
import com.telrino.customerapp.rider.models.CountryCodeModel;
import com.telrino.customerapp.rider.models.Notification;
import com.telrino.customerapp.rider.models.OrganizationModel;
import com.telrino.customerapp.rider.models.PaymentMethod;
import com.yayandroid.locationmanager.LocationManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppContext extends Application {
    /**
     * Set only through setCurrentActivity; being static, it keeps the activity referenced until
     * another one replaces it.
     */
    private static Activity currentActivity;
    public static Notification notification;
    public static ArrayList<PaymentMethod> paymentMethods;
    /**
     * Opened lazily by getUserPrefferences from the current activity; it stays null while no
     * activity has been registered.
     */
    public static SharedPreferences userPrefferences;
    public static GoogleMap googleMap;
    /**
     * Style resource id that bitmapDescriptorFromVector uses as the drawable theme; UpdateAppTheme
     * changes it, and it starts at the default style.
     */
    public static int AppTheme = R.style.DefaulttTheme;
    public static boolean ArrivalNotification = false;
    /**
     * Built by the first getRitrofitComunicator call and reused after that.
     */
    private static RitrofitCommunicator communicator;
    public static Menu myMenu;
    public static String CurrentDistractID = "";
    public static int VehicleMarker = R.drawable.car_icon;
    /**
     * This is the map reference that enableMyLocationIfPermitted uses; googleMap above is a
     * separate field.
     */
    public static GoogleMap mGoogleMap;
    /**
     * The one loading dialog shared by showWaitingDialog, hideWaitingDialog and getWaitingDialog;
     * it is rebuilt whenever a different activity asks for it.
     */
    public static Dialog loadingDialog;
    /**
     * Created when the class loads, so it starts empty rather than null.
     */
    public static  List<PlaceAutoComplete> favoritesList = new ArrayList<>();
    public static ArrayList<OrganizationModel> orgsList;

    /**
     * Stores the language through LocaleManager, then restarts the given activity's own intent so
     * screens are rebuilt under the new locale. NEW_TASK is needed because startActivity is called
     * on the Application, not on an activity, and CLEAR_TASK discards the existing back stack.
     */
    private void setNewLocale(AppCompatActivity mContext, String language) {
        LocaleManager.setNewLocale(this, language);
        Intent intent = mContext.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LocationManager.enableLog(true);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before it is attached, so resources that the application
        // resolves already use the saved locale.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can bring back the system locale, so the saved locale is applied
        // again after super has run.
        LocaleManager.setLocale(this);
    }

    /**
     * Starts the Play services SMS retriever; a matching message is delivered by its broadcast,
     * not through this task. Both listeners are empty, so success and failure have no effect here.
     */
    public static void startSmsListener(Context context) {

        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });


    }

    /**
     * Method is used to check the user interface language.
     *
     * @return The language code
     */
    public static String getApplicationLanguage() {
        // Reads the JVM default locale, which can differ from the activity's resource locale that
        // getAppLocale returns.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Maps a service type key to its drawable; any unmatched key, including "", falls through to
     * the scooter icon. A null key throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static int getServiceTypeIcon(String vehicleBrand) {
        switch (vehicleBrand) {
            case "taxi":
                return R.drawable.service_taxi;

            case "service_minivan":
                return R.drawable.service_minivan;

            case "microbus":
                return R.drawable.service_microbus;

            case "pickup":
                return R.drawable.service_pickup;

            case "van":
                return R.drawable.service_van;

            case "coupe":
                return R.drawable.service_small;

            case "vip":
                return R.drawable.serevice_vip;

            default:
                return R.drawable.service_scoter;

        }
    }

    /**
     * Each known name selects its style, and unknown names fall back to the default style, the
     * same as "DefaultTheme". For example, "RedTheme" sets AppTheme to R.style.RedTheme and stores
     * that int id as text.
     */
    public static void UpdateAppTheme(String theme) {
        switch (theme) {
            case "BlackTheme":
                AppTheme = R.style.BlackTheme;
                break;
            case "GrayTheme":
                AppTheme = R.style.GrayTheme;
                break;
            case "BlueTheme":
                AppTheme = R.style.BlueTheme;
                break;
            case "AzureTheme":
                AppTheme = R.style.AzureTheme;
                break;
            case "SkyBlueTheme":
                AppTheme = R.style.SkyBlueTheme;
                break;
            case "GreenTheme":
                AppTheme = R.style.GreenTheme;
                break;
            case "LightGreen":
                AppTheme = R.style.LightGreen;
                break;
            case "RedTheme":
                AppTheme = R.style.RedTheme;
                break;
            case "PinkTheme":
                AppTheme = R.style.PinkTheme;
                break;
            case "VioletTheme":
                AppTheme = R.style.VioletTheme;
                break;
            case "YellowTheme":
                AppTheme = R.style.YellowTheme;
                break;
            case "MagentaTheme":
                AppTheme = R.style.MagentaTheme;
                break;
            case "OrangeTheme":
                AppTheme = R.style.OrangeTheme;
                break;
            case "RoseTheme":
                AppTheme = R.style.RoseTheme;
                break;
            case "DefaultTheme":
                AppTheme = R.style.DefaulttTheme;
                break;
            default:
                AppTheme = R.style.DefaulttTheme;
                break;
        }
        // Requires a registered activity, because getUserPrefferences returns null without one and
        // edit() would then throw.
        SharedPreferences.Editor editor = getUserPrefferences().edit();
        editor.putString("appTheme", String.valueOf(AppTheme));
        editor.apply();

    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * The file is opened once from whichever activity is current and is then reused after that
     * activity changes; before any activity is set, this returns null.
     */
    public static SharedPreferences getUserPrefferences() {
        if (userPrefferences == null) {
            if (getCurrentActivity() != null)
                userPrefferences = getCurrentActivity().getSharedPreferences("user_login_preff", MODE_PRIVATE);
        }
        return userPrefferences;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the versionName of this package, or "" only when the lookup throws
     * NameNotFoundException; with no current activity, the NullPointerException is not caught
     * here.
     */
    public static String getAppVersion() {
        String version = "";
        try {
            Context context = getCurrentActivity();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size for use as a map
     * marker, resolving theme attributes against AppTheme. A 48x48 px drawable yields a 48x48
     * bitmap of 48*48*4 = 9216 bytes; a drawable with no intrinsic size reports -1, and
     * createBitmap then throws IllegalArgumentException.
     */
    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Context contextWrapper = new ContextThemeWrapper(context, AppTheme);
        Drawable vectorDrawable = ResourcesCompat.getDrawable(context.getResources(), vectorResId, contextWrapper.getTheme());

        // A drawable's default bounds are empty, so without this line draw would paint nothing
        // onto the bitmap.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    public static RitrofitCommunicator getRitrofitComunicator() {
        if (communicator == null) {
            communicator = new RitrofitCommunicator();
        }
        return communicator;
    }

    /**
     * When fine location is not granted, this asks for it with request code 1 and returns false;
     * the answer reaches the activity's onRequestPermissionsResult. It returns true when
     * permission is granted, but turns on the my-location layer only if mGoogleMap is set, so true
     * does not mean the layer is on.
     */
    public static boolean enableMyLocationIfPermitted() {
        boolean res = true;

        if (ContextCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            res = false;
        } else if (mGoogleMap != null) {

                mGoogleMap.setMyLocationEnabled(true);
        }
        return res;

    }

    public static void openFragment(final Fragment fragment, String fragmentTag) {

        //save the original fragment in sharredPrefrence
        SharedPreferences.Editor editor = getUserPrefferences().edit();
        // The tag is recorded before the transaction, so the preference names the new fragment
        // even if the commit is later lost.
        editor.putString("currentFragment", fragmentTag);
        editor.apply();

        // The current activity must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) AppContext.getCurrentActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces whatever is in R.id.frame; addToBackStack lets the back key restore the
        // previous fragment.
        fragmentTransaction.replace(R.id.frame, fragment, fragmentTag);
        fragmentTransaction.addToBackStack(null);
        // Unlike commit, this does not throw after the activity has saved its state, but the
        // change can be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Builds, but does not show, a title-less dialog that lists Whitelabel.COUNTRIES; a row click
     * goes to clickInterface. The dialog belongs to the given activity, while the inflater comes
     * from the current activity.
     */
    public static Dialog initializeCountryCodeDialog(CountryCodeItemClickInterface clickInterface,Activity activity) {

        Dialog dialog = new Dialog(activity);

        LayoutInflater li = (LayoutInflater) getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = li.inflate(R.layout.country_listview, null, false);

        ArrayList<CountryCodeModel> codes = Whitelabel.COUNTRIES;
        // Window features must be requested before setContentView; the framework throws
        // AndroidRuntimeException if content is already set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        ListView lv = (ListView) dialog.findViewById(R.id.country_list);

        CountryCodesAdapter adapter = new CountryCodesAdapter(codes, clickInterface);
        lv.setAdapter(adapter);
        return dialog;
    }

    /**
     * Builds an unshown info dialog on the current activity with a transparent window background;
     * OK only dismisses it, and the caller fills in the text and calls show.
     */
    public static Dialog getInfoDialog() {
        Dialog dialog = new Dialog(getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.information_dialog_layout);
        (dialog.findViewById(R.id.ok)).setOnClickListener(view -> {
            dialog.dismiss();
        });


        return dialog;
    }


    /**
     * Builds an unshown yes/no dialog in which only the no button is wired, to dismiss; the caller
     * looks up R.id.yes itself to attach the confirm action.
     */
    public static Dialog getQuestionDialog() {
        Dialog dialog = new Dialog(getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.yesno_dialog_layout);
        Button yes = (Button) dialog.findViewById(R.id.yes);

        (dialog.findViewById(R.id.no)).setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setCancelable(false);
        dialog.setCancelable(false);
        // With cancel by back key and by outside touch both turned off, only the buttons can close
        // it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Avoids doubling the maker name: manufacturer "abc" with model "X100" gives "Abc X100", while
     * model "abc X100" gives "Abc X100" from the model alone, because the prefix check ignores
     * case.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged; null or empty input
     * yields "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the real display size in pixels, including system decorations. Any param other than
     * "width" returns the height, both values are 0 with no current activity, and a null param
     * throws.
     */
    public static int getScreenDimenssion(String param) {
        Point size = new Point();
        if (getCurrentActivity() != null) {
            Display d = getCurrentActivity().getWindowManager().getDefaultDisplay();
            d.getRealSize(size);
        }
        int screenWidth = size.x;
        int screenHeight = size.y;

        if (param.equals("width"))
            return screenWidth;
        else
            return screenHeight;

    }

    /**
     * Shows the single shared loading dialog of this activity, built by getWaitingDialog on first
     * use and for each new activity. Exceptions such as a window that is no longer valid are
     * printed and swallowed, so callers never see them.
     */
    public static void showWaitingDialog(Activity activity) {
        try {
            loadingDialog = getWaitingDialog(activity);
            // A dialog that is already showing is left as it is, so repeated calls do not stack
            // dialogs.
            if (loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
            else if (loadingDialog == null) {
                loadingDialog = getWaitingDialog(activity);

                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses but keeps the reference, so a later request from the same activity reuses the
     * dialog; dismiss errors, such as a window already gone, are printed.
     */
    public static void hideWaitingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Dialog getWaitingDialog(Activity activity) {

        // Dialog wraps its context in a ContextThemeWrapper, so comparing the base context tells
        // whether the cached dialog was built for this activity.
        if (loadingDialog != null && ((ContextThemeWrapper) loadingDialog.getContext()).getBaseContext() == activity) {
            // reuse the dialog already built for this activity
        } else {
            // With no current activity this is 0, and the dialog then gets a width of 0.
            int screenWidth = getScreenDimenssion("width");

            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setContentView(R.layout.loading_dialog_layout);
            // The width is four fifths of the screen, with integer division: 1080 px gives
            // 1080*4/5 = 864 px.
            dialog.getWindow().setLayout((screenWidth * 4 / 5), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back cannot close it, so it stays until hideWaitingDialog is called.
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }


        return loadingDialog;
    }

    public static String getCountryCode(Context context) {
        // Read and written through SharedHelper under "country_code", not through
        // userPrefferences.
        return SharedHelper.getKey(context, "country_code");
    }

    public static void setCountryCode(Context context, String code) {
        SharedHelper.putKey(context, "country_code", code);
    }

    public static String getAppLocale() {
        // Reads the language from the current activity's resource configuration, which can differ
        // from getApplicationLanguage.
        Locale applicationLocale = getCurrentActivity().getResources().getConfiguration().locale;
        return applicationLocale.getLanguage();
    }

    /**
     * Shows either a back arrow or the menu toggle as the action bar home icon, keeps home-as-up
     * enabled in both cases and records the mode in HomeActivity.isBackButton. The current
     * activity must be an AppCompatActivity.
     */
    public static void setUpActionBarToggleButton(boolean isBackButton) {

        ActionBar myActionBar = ((AppCompatActivity) AppContext.getCurrentActivity()).getSupportActionBar();
        // "ar" is used when no language has been saved, which selects ic_back_ar below.
        String language = AppContext.getUserPrefferences().getString("defaultLanguage", "ar");
        if (myActionBar != null) {

            if (isBackButton) {
                //replace toggle button with back button
                if (language.equals("ar"))
                    myActionBar.setHomeAsUpIndicator(R.drawable.ic_back_ar);
                else
                    myActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
                myActionBar.setDisplayHomeAsUpEnabled(true);
                HomeActivity.isBackButton = true;
            } else {
                myActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_toggle);
                myActionBar.setDisplayHomeAsUpEnabled(true);
                HomeActivity.isBackButton = false;
            }
        }
    }

    public static void saveNotifications(List<Notification> notifications) {

        Gson gson = new Gson();
        // The whole list is stored as one JSON string and replaces the previous value.
        String json = gson.toJson(notifications);
        SharedPreferences.Editor editor = getUserPrefferences().edit();
        editor.putString("NOTIFICATION_LIST", json).apply();
    }

    public static List<Notification> getNotifications() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Notification>>() {
        }.getType();
        String json = getUserPrefferences().getString("NOTIFICATION_LIST", "");
        // Gson returns null for the empty default, so this is null, not an empty list, when
        // nothing has been saved.
        return gson.fromJson(json, type);
    }

    /**
     * Chooses the lookup by the "address_provider" key: "custom" uses AddressHelper with the saved
     * token, "osm" uses GetCurrentAddress, and any other value uses the platform Geocoder. Every
     * path ends by sending exactly one message, what = 1, to the handler, with the text under
     * "address". A null provider value throws here before any lookup.
     */
    public static void getAddress(final LatLng latLng, final Handler handler) {
        // Shared by the callbacks below; only one of them runs per request, so it is filled once.
        StringBuilder address = new StringBuilder();
        String addressProvider = SharedHelper.getKey(getCurrentActivity(), "address_provider");
        String token = AppContext.getUserPrefferences().getString("token_id", "");
        if (addressProvider.equals("custom")) {
            new AddressHelper().get(latLng.latitude, latLng.longitude, "null", 1, token, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String responseString = response.body().string();
                        // An empty body, or "0" with or without quotes, counts as no result and
                        // leads to the coordinate fallback.
                        if (responseString != null && !responseString.equals("") && !responseString.replace("\"", "").equals("0")) {
                            responseString = responseString.replace("\\", "");
                            // The body is a JSON string holding JSON: for "{\"Table\":[...]}"
                            // wrapped in quotes, removing backslashes leaves {"Table":[...]}
                            // between quotes, and substring drops those quotes. Removing every
                            // backslash also strips escapes inside values.
                            JSONObject jsonObject = new JSONObject(responseString.substring(1, responseString.length() - 1));
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws when a key is missing; the catch below then
                                    // keeps whatever was already appended, and the fallback
                                    // applies only if nothing was.
                                    String district = jsonArray.getJSONObject(i).getString("neighbouhood");
                                    if (district != null) {
                                        address.append(district).append(", ");
                                    }
                                    district = jsonArray.getJSONObject(i).getString("street");
                                    if (district != null) {
                                        address.append(district).append(", ");
                                    }
                                    district = jsonArray.getJSONObject(i).getString("building");
                                    if (district != null) {
                                        address.append(district);
                                    }
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // The fallback shows the coordinates to four places in US format: 24.713642,
                    // 46.675296 gives "[24.7136,46.6753]".
                    if(address.toString().equals(""))
                        address.append("[").append(String.format(Locale.US, "%.4f", latLng.latitude)).append(",").append(String.format(Locale.US, "%.4f", latLng.longitude)).append("]");
                    // The message is sent to the handler's own thread, so it can update views
                    // there.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", address.toString());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure still sends a message, so the handler always gets an answer.
                    if(address.toString().equals(""))
                        address.append("[").append(String.format(Locale.US, "%.4f", latLng.latitude)).append(",").append(String.format(Locale.US, "%.4f", latLng.longitude)).append("]");
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", address.toString());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            });
        }else if(addressProvider.equals("osm")){
            // Coordinates go as plain decimal strings, and "ar" is the requested language.
            new RitrofitCommunicator().GetCurrentAddress("" + latLng.latitude, "" + latLng.longitude, "ar", "YOUR_API_KEY", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONObject jsonObject1 = (JSONObject) jsonObject.get("address");
                        JSONArray jsonArray = jsonObject1.names();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Appends values in the order that names() returns until it meets the
                            // first of state_district, state, country, postcode or country_code,
                            // which ends the loop. Keys road "R", suburb "S", city "C", then state
                            // give "R, S, C, ".
                            if (!jsonArray.getString(i).equals("state_district") && !jsonArray.getString(i).equals("state") && !jsonArray.getString(i).equals("country") && !jsonArray.getString(i).equals("postcode") && !jsonArray.getString(i).equals("country_code")) {
                                address.append(jsonObject1.get(jsonArray.getString(i))).append(", ");
                            } else {
                                break;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if(address.toString().equals(""))
                        address.append("[").append(String.format(Locale.US, "%.4f", latLng.latitude)).append(",").append(String.format(Locale.US, "%.4f", latLng.longitude)).append("]");
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", address.toString());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(address.toString().equals(""))
                        address.append("[").append(String.format(Locale.US, "%.4f", latLng.latitude)).append(",").append(String.format(Locale.US, "%.4f", latLng.longitude)).append("]");
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", address.toString());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            });
        } else{
            try {
                // Geocoder blocks the calling thread; an empty result makes get(0) throw
                // IndexOutOfBoundsException, which is caught and leads to the fallback.
                Geocoder geocoder = new Geocoder(getCurrentActivity(), new Locale("ar", "sa"));
                List<Address> list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                Address address1 = list.get(0);
                String city = list.get(0).getLocality();
                String state = list.get(0).getAdminArea();
                String country = list.get(0).getCountryName();
                String postalCode = list.get(0).getPostalCode();
                String knownName = list.get(0).getFeatureName();
                // Only the first address line is used as the text.
                address.append(address1.getAddressLine(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(address.toString().equals("")){
                address.append("[");
                address.append(String.format(Locale.US, "%.4f", latLng.latitude));
                address.append(",");
                address.append(String.format(Locale.US, "%.4f", latLng.longitude));
                address.append("]");
            }
            // This branch sends the message synchronously before getAddress returns, unlike the
            // two network branches.
            Message msg = Message.obtain();
            msg.setTarget(handler);
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("address", address.toString());
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
}
