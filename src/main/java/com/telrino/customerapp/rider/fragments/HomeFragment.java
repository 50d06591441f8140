/*
 * Runs the home booking screen on the map that HomeActivity and AppContext share. Pickup and
 * drop-off coordinates and addresses are kept under SharedHelper keys, drawn as markers, and, once
 * both ends exist, joined by a Directions route that is downloaded, parsed and animated. The
 * screen gets its data through LocationObserver: onStart registers this fragment, and update()
 * takes either a JSONArray of service types, which fills the service list, or named string events.
 * When a route is parsed, a "updateEstimatedArrivalCost" event leads to a price request, and the
 * prices it returns are shown on the service rows. Address picks come back through
 * onActivityResult, and the confirm button checks the stored values before it asks for an address,
 * opens the service list or reports that no cars are available.
 */
package com.telrino.customerapp.rider.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentHomeBinding;
import com.telrino.customerapp.rider.MapHelper.DataParser;
import com.telrino.customerapp.rider.MapHelper.MapAnimator;
import com.telrino.customerapp.rider.activities.ActivityLocationAddress;
import com.telrino.customerapp.rider.activities.AddressSearchActivity;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.adapters.OrderListAdapter;
import com.telrino.customerapp.rider.adapters.PlacesAutoCompleteAdapter;
import com.telrino.customerapp.rider.controls.MyTextView;
import com.telrino.customerapp.rider.dialogs.AddressDialog;
import com.telrino.customerapp.rider.models.CustomerLocationModel;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.services.LocationService;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.Constants;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.RitrofitCommunicator;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements PlacesAutoCompleteAdapter.ClickListener, View.OnClickListener, Observer {
    /**
     * Created on the first onStart that finds GPS off, reused on later starts, and dismissed by an
     * onStart that finds GPS on.
     */
    private Dialog GPSDialog;
    private FragmentHomeBinding binding;
    private PlacesAutoCompleteAdapter mAutoCompleteAdapter;
    EditText mSearchText;
    private RecyclerView recyclerView;
    OrderListAdapter orderListAdapter;
    /**
     * Each of these markers is removed before it is replaced, so the map holds at most one pickup
     * and one drop-off marker from this fragment.
     */
    private Marker sourceMarker, destinationMarker, providerMarker;
    Context context;
    /**
     * Set to this fragment in onCreateView.
     */
    private View.OnClickListener me;
    private Dialog waitingDialog;
    /**
     * True only when the fragment arguments carry "allowNewOrder" equal to "yes".
     */
    private boolean allowNewOrder=false;
    /**
     * Price estimates per service type. estimateprice fills the list, getEstimatePrice reads it
     * for each row, and stopAnim empties it, so the rows fall back to minimum charges.
     */
    List<Estimate> estimates= new ArrayList<Estimate>();
    // Filters the autocomplete suggestions and shows the list only while there is text
    private final TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text runs the adapter filter and shows the list. Cleared text hides the
            // list without filtering.
            if (!s.toString().equals("")) {
                mAutoCompleteAdapter.getFilter().filter(s.toString());
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    String current_lat = "";
    String current_lng = "";
    /**
     * Builds the screen, then resets the route state. All six pickup and drop-off keys are blanked
     * first, so the booking checks and onActivityResult treat both ends as unset until the user
     * picks them again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        me = this;
        // Works only on the map fragment view owned by HomeActivity, so it can run before this
        // fragment's binding exists.
        fixMapHeight();
        context = getActivity();
        SharedHelper.putKey(context, "source_lat", "");
        SharedHelper.putKey(context, "source_lng", "");
        SharedHelper.putKey(context, "source_address", "");
        SharedHelper.putKey(context, "dest_lat", "");
        SharedHelper.putKey(context, "dest_lng", "");
        SharedHelper.putKey(context, "dest_address", "");
        binding = FragmentHomeBinding.inflate(inflater);
        binding.estimatedTripPriceTV.setVisibility(View.GONE);

        binding.confirmBooking.setOnClickListener(this);
        binding.btnAddMyLocation.setOnClickListener(this);
        binding.btnAddOrderItem.setOnClickListener(this);
        binding.frmSource.setOnClickListener(this);
        binding.toDestination.setOnClickListener(this);
        binding.imgSourceClose.setOnClickListener(this);
        binding.imgDestClose.setOnClickListener(this);
        binding.SelectCarType.setOnClickListener(this);
        binding.serviceTypeName.setOnClickListener(this);
        binding.serviceTypeImage.setOnClickListener(this);
        binding.serviceTypeDesc.setOnClickListener(this);
        binding.arrow2.setOnClickListener(this);
        binding.serviceTypeLayout.setOnClickListener(this);
        binding.btnFinishOrderItem.setOnClickListener(this);
        binding.goToCurrentLocation.setOnClickListener(this);

        // stopAnim writes to the binding, so it must come after inflation above. It also clears
        // any route animation and estimates left over from an earlier visit.
        stopAnim();
        checkTaxiOfficeID();
        checkIfTripIsInProgress();

        Bundle b = getArguments();
        // A missing bundle, a missing key or any value other than "yes" gives false.
        allowNewOrder = b != null && b.getString("allowNewOrder") != null && b.getString("allowNewOrder").equals("yes");
        // The first "updateCurrentAddress" event in update() resets this flag to false.
        loadServicesNow = true;
        // Because the default is "ar", a missing language preference also counts as Arabic, and
        // the arrow is turned 180 degrees for right-to-left layout.
        if(AppContext.getUserPrefferences().getString("defaultLanguage", "ar").equals("ar")){
            binding.arrow2.setRotation(180);
        }
        // Publishes the "getNearestVehicles" event string to the other observers of the shared
        // LocationObserver.
        LocationObserver.getInstance().setStringChanged("getNearestVehicles");
        Places.initialize(getContext(), getResources().getString(R.string.google_maps_key));
        // Marks the pickup as the device location. onActivityResult switches this to
        // "autocomplete" after a search result.
        SharedHelper.putKey(context, "address_source", "current_location");
        // A pending notification is repackaged as a JsonObject with text, title and type and
        // republished. It is then nulled, so it is delivered only once.
        if(AppContext.notification != null){
            JsonObject obj = new JsonObject();
            obj.addProperty("text",AppContext.notification.getMessageBody());
            obj.addProperty("title",AppContext.notification.getTitle());
            obj.addProperty("type",AppContext.notification.getType());
            LocationObserver.getInstance().setMessageReceived(obj);
            AppContext.notification = null;
        }
        return binding.getRoot();
    }

    @Override
    public void click(Place place) {
        Toast.makeText(getContext(), (place.getAddress() + ", " + place.getLatLng().latitude + place.getLatLng().longitude), Toast.LENGTH_SHORT).show();
    }

    /**
     * Created by getServiceList only when the service array is non-empty. estimateprice refreshes
     * it when prices arrive.
     */
    ServiceListAdapter serviceListAdapter;
    /**
     * Fills the service header and the service list from the array. With a saved service_type_id,
     * every matching entry overwrites the header fields, so the last match wins, and with no match
     * the fields stay empty. Example: saved "3" and entries with type_id 1, 3, 3 gives the header
     * of the third entry. The order list is then rebuilt from saved "order_items". An empty array
     * instead stores id "1" and type "ride" and hides the selector and order buttons.
     */
    public void getServiceList(JSONArray serviceList) {
        String name = "", description = "", image = "", mincharge = "";
        String service_selected_id = SharedHelper.getKey(context, "service_type_id");
        // With no saved selection, the first entry becomes the default. An empty array is left to
        // the empty-list branch below.
        if (service_selected_id.equalsIgnoreCase("") && serviceList.length() > 0) {
            SharedHelper.putKey(context, "service_type_id", "" + serviceList.optJSONObject(0).optString("type_id"));
            name = serviceList.optJSONObject(0).optString("type");
            description = serviceList.optJSONObject(0).optString("description");
            image = serviceList.optJSONObject(0).optString("image");
            mincharge = serviceList.optJSONObject(0).optString("mincharge");
        } else {
            for (int i = 0; i < serviceList.length(); i++) {
                if (service_selected_id.equalsIgnoreCase(serviceList.optJSONObject(i).optString("type_id"))) {
                    name = serviceList.optJSONObject(i).optString("type");
                    description = serviceList.optJSONObject(i).optString("description");
                    image = serviceList.optJSONObject(i).optString("image");
                    mincharge = serviceList.optJSONObject(i).optString("mincharge");
                }
            }

        }

        binding.serviceTypeName.setText(name);
        binding.serviceTypeDesc.setText(description);
        binding.minChargeValue.setText(mincharge);

        // The icon chosen by AppContext for this image value is used both as the placeholder and
        // as the error image.
        Glide.with(getActivity()).load(image).apply(new RequestOptions().placeholder(AppContext.getServiceTypeIcon(image)).dontAnimate().error(AppContext.getServiceTypeIcon(image))).into(binding.serviceTypeImage);
        // A fresh adapter on each call, so the order list shows only what was saved under
        // "order_items", not items added since the last save.
        orderListAdapter= new OrderListAdapter();
        String orderitems= SharedHelper.getKey(getContext(), "order_items");
        if(orderitems != null && !orderitems.equals("")){
            orderListAdapter.populae(orderitems);
        }
        binding.orderItems.setAdapter(orderListAdapter);
        binding.orderItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (serviceList.length() > 0) {
            // Reset here, but onBindViewHolder reads the position again from
            // "service_type_position" for every row.
            currentPostion = 0;
            serviceListAdapter = new ServiceListAdapter(serviceList);
            binding.cartypes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            binding.cartypes.setAdapter(serviceListAdapter);
        } else {
            SharedHelper.putKey(context, "service_type_id", "1");
            SharedHelper.putKey(context, "service_type", "ride");
            binding.SelectCarType.setVisibility(View.GONE);
            binding.btnAddMyLocation.setVisibility(View.GONE);
        }
        // Runs after service_type may have been written above, so the labels and buttons match the
        // chosen type.
        setServiceTypeLayout();
    }

    /**
     * Stores "0" when no office id is saved, so later reads get a numeric string instead of an
     * empty one.
     */
    private void checkTaxiOfficeID(){
        if(AppContext.getUserPrefferences().getString("taxiOfficeID", "").equals("")){
            AppContext.getUserPrefferences().edit().putString("taxiOfficeID", "0").apply();
        }
    }
    /**
     * Runs only when a bookingID is stored. It asks the server for that trip and, if the trip
     * status is "A", leads to the tracking screen. Errors while parsing the reply and network
     * failures are swallowed, so the home screen simply stays.
     */
    private void checkIfTripIsInProgress(){
        String bookNow = AppContext.getUserPrefferences().getString("bookingID", "");
        if(!bookNow.equals("")){
            String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
            AppContext.getRitrofitComunicator().TrackMyCab(bookNow, tokenId, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The body is a quoted JSON string with escaped quotes. Example:
                        // "{\"status\":\"A\"}" loses its backslashes here and its outer quotes on
                        // the next line, which leaves {"status":"A"}.
                        String strRes = response.body().string().replace("\\", "");
                        strRes = strRes.substring(1, strRes.length() - 1);
                        JSONObject obj = new JSONObject(strRes);
                        if (obj.getString("status").equals("A")) {
                            // With the arrival flag set, tracking opens at once. Otherwise a
                            // non-cancelable dialog whose only button opens tracking is shown.
                            if(AppContext.ArrivalNotification){
                                AppContext.openFragment(new TrackingFragment(), "trackFragment");
                            }else{
                                String message = HomeFragment.this.getResources().getString(R.string.CONTINUE_TRACK_TRIP);
                                Dialog dialog = new Dialog(AppContext.getCurrentActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setContentView(R.layout.continue_tracking_dialog);
                                dialog.setCancelable(false);
                                Button dialog_ok = dialog.findViewById(R.id.yes);
                                TextView dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
                                dialog_message.setText(message);
                                dialog_ok.setOnClickListener(view -> {
                                    dialog.dismiss();
                                    AppContext.openFragment(new TrackingFragment(), "trackFragment");
                                });
                                dialog.show();

                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }
    /**
     * Stretches the shared map view to full height with zero margins. Both variables come from
     * getLayoutParams on the same view, so the margin change is applied by the setLayoutParams
     * call below.
     */
    private void fixMapHeight() {
        ViewGroup.LayoutParams params = HomeActivity.mSupportMapFragment.getView().getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) HomeActivity.mSupportMapFragment.getView().getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        marginParams.setMargins(0, 0, 0, 0);
        HomeActivity.mSupportMapFragment.getView().setLayoutParams(params);
        // The my-location layer is enabled only once the map is ready, because mGoogleMap stays
        // null until then.
        if(AppContext.mGoogleMap != null){
            AppContext.mGoogleMap.setMyLocationEnabled(true);
        }
    }
    /**
     * Blanks every stored balance value, clears the blocked flag, and then publishes
     * "updateCustomerBalance" so observers reload the balance.
     */
    private void errorCustomerBalance(){
        SharedPreferences.Editor e = AppContext.getUserPrefferences().edit();
        e.putString("customerTotalBalance",  "");
        e.putString("customerBonusBalance",  "");
        e.putString("customerBaseBalance",  "");
        e.putString("customerBonusExpiryDate",  "");
        e.putString("showCustomerCancelDebitDialog",  "");
        e.putBoolean("isUserBlocked", false);
        e.apply();

        LocationObserver.getInstance().setStringChanged("updateCustomerBalance");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishes "showMapView" once the view exists.
        LocationObserver.getInstance().setStringChanged("showMapView");
    }

    @Override
    public void onDetach() {
        LocationObserver.getInstance().deleteObserver(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LocationObserver.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * The observer is removed in onStop, onDetach and onDestroy. Removing an observer that is not
     * registered does nothing in java.util.Observable, so the repeated calls are harmless, and
     * onStart adds the fragment again.
     */
    @Override
    public void onStop() {
        LocationObserver.getInstance().deleteObserver(this);
        super.onStop();
    }

    /**
     * The GPS check is wrapped in a try, so a failure there still lets the fragment register as an
     * observer and publish its screen options. Observable.addObserver ignores an observer that is
     * already present, so repeated starts do not register it twice.
     */
    @Override
    public void onStart() {
        try {
            final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (GPSDialog == null) {
                    GPSDialog = AppContext.getInfoDialog();
                }
                // The OK button only opens the location settings. The dialog stays up until a
                // later onStart finds GPS enabled.
                GPSDialog.findViewById(R.id.ok).setOnClickListener(view -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                GPSDialog.setCancelable(false);
                GPSDialog.setCanceledOnTouchOutside(false);
                ((TextView) GPSDialog.findViewById(R.id.dialog_message)).setText(R.string.enable_gps);
                GPSDialog.show();
            } else {
                if (GPSDialog != null) {
                    GPSDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
        LocationObserver.getInstance().addObserver(this);
        ScreenDataOptions screenDataOptions = new ScreenDataOptions();
        screenDataOptions.setScreenName(getString(R.string.home_screen));
        screenDataOptions.setShowActionBar(true);
        screenDataOptions.setShowMap(true);
        // The screen options ask for the action bar and the map, and for the map to be cleared,
        // before this screen is shown.
        screenDataOptions.setClearMap(true);
        LocationObserver.getInstance().setScreenOptions(screenDataOptions);

        AppContext.setUpActionBarToggleButton(false);
        super.onStart();
    }

    /**
     * Opens the address screen with the saved pickup under request code 5556. Only the string "0"
     * blocks it, so empty coordinates still open the screen.
     */
    private void showAddLocation() {
        Intent i = new Intent(getActivity(), ActivityLocationAddress.class);
        String latitude = SharedHelper.getKey(context, "source_lat");
        String longitude =SharedHelper.getKey(context, "source_lng");
        if(!latitude.equals("0") && !longitude.equals("0")) {
            i.putExtra("current_lat", latitude);
            i.putExtra("current_lng", longitude);
            startActivityForResult(i, 5556);
        }
    }
    /**
     * Animates the camera to the point at zoom level 15, and does nothing while the map is not
     * ready.
     */
    private void zoomToPoint(LatLng latLng){
        if(AppContext.mGoogleMap != null){
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latLng.latitude,latLng.longitude))    // Sets the center of the map
                    .zoom(15).build();                   // Sets the zoom
            AppContext.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
    /**
     * Handles only RESULT_OK. Code 5556 recenters on the current camera target, code 5557 sets the
     * pickup, and code 5558 sets the drop-off. After any of them, an existing drop-off marker
     * triggers a fresh route between the two ends.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 5556){
                zoomToPoint(AppContext.mGoogleMap.getCameraPosition().target);
            }
            else if (requestCode == 5557) {
                SharedHelper.putKey(getActivity(), "address_source", "autocomplete");
                String address = data.getExtras().getString("address");
                double lat = data.getExtras().getDouble("latitude");
                double lon = data.getExtras().getDouble("longitude");
                // A zero in either coordinate rejects the result. For example, latitude 0 with
                // longitude 35.9 leaves the pickup keys and the marker unchanged.
                if(lat != 0 && lon != 0){
                    SharedHelper.putKey(context, "source_lat", String.valueOf(lat));
                    SharedHelper.putKey(context, "source_lng", String.valueOf(lon));
                    SharedHelper.putKey(context, "source_address", address);
                    LatLng latLng = new LatLng(lat, lon);
                    binding.frmSource.setText(address);
                    if(sourceMarker != null){
                        sourceMarker.remove();
                    }
                    MarkerOptions options = new MarkerOptions() // initializing marker options
                            .anchor(0.5f, 0.75f)
                            .position(latLng)
                            .title(address)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_marker));
                    sourceMarker = AppContext.mGoogleMap.addMarker(options);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(sourceMarker.getPosition());
                    // The bounds hold a single point, so this centers on the pickup. The 400 px
                    // padding decides how far the camera zooms.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 400);
                    AppContext.mGoogleMap.moveCamera(cu);
                }
            }
            else if(requestCode == 5558){
                SharedHelper.putKey(getActivity(), "address_source", "autocomplete");
                String address = data.getExtras().getString("address");
                double lat = data.getExtras().getDouble("latitude");
                double lon = data.getExtras().getDouble("longitude");
                // The drop-off keys are saved before the zero check, so a 0,0 result still
                // overwrites them even though no marker is drawn.
                SharedHelper.putKey(context, "dest_address", address);
                SharedHelper.putKey(context, "dest_lat", String.valueOf(lat));
                SharedHelper.putKey(context, "dest_lng", String.valueOf(lon));
                if(lat != 0 && lon != 0) {
                    LatLng latLng = new LatLng(lat, lon);
                    binding.toDestination.setText(address);
                    if (destinationMarker != null) {
                        destinationMarker.remove();
                    }
                    MarkerOptions options = new MarkerOptions() // initializing marker options
                            .anchor(0.5f, 0.75f)
                            .position(latLng)
                            .title(address)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.provider_marker));
                    destinationMarker = AppContext.mGoogleMap.addMarker(options);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(destinationMarker.getPosition());
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 300);
                    AppContext.mGoogleMap.moveCamera(cu);
                }
            }
            // Also true when the drop-off marker comes from an earlier result, so a new pickup is
            // routed against the old drop-off. The pickup is read back from the saved keys rather
            // than from the marker.
            if(destinationMarker != null){
                double lat = Double.parseDouble(SharedHelper.getKey(context, "source_lat"));
                double lon = Double.parseDouble(SharedHelper.getKey(context, "source_lng"));
                String address = SharedHelper.getKey(context, "source_address");
                LatLng latLng = new LatLng(lat, lon);
                MarkerOptions options = new MarkerOptions() // initializing marker options
                        .anchor(0.5f, 0.75f)
                        .position(latLng)
                        .title(address)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_marker));
                // The new pickup marker replaces the previous one.
                if (sourceMarker != null) {
                    sourceMarker.remove();
                }
                sourceMarker = AppContext.mGoogleMap.addMarker(options);
                try {
                    String url = getUrl(sourceMarker.getPosition().latitude, sourceMarker.getPosition().longitude,
                            destinationMarker.getPosition().latitude, destinationMarker.getPosition().longitude);
                    // FetchUrl downloads in the background and hands its text to ParserTask, which
                    // draws and animates the route. The camera fits both markers with 250 px
                    // padding meanwhile.
                    FetchUrl FetchUrl = new FetchUrl();
                    // Start downloading json data from Google Directions API
                    FetchUrl.execute(url);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(sourceMarker.getPosition());
                    builder.include(destinationMarker.getPosition());
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 250);
                    AppContext.mGoogleMap.moveCamera(cu);
                } catch (Exception e) {

                }
            }
        }
    }
    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, for use as a marker icon.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorResId) {
        Drawable vectorDrawable = context.getResources().getDrawable(vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Downloads the Directions reply off the main thread. Any error leaves an empty string, and
     * onPostExecute passes that string on anyway, so ParserTask fails to parse it and draws no
     * route.
     */
    private class FetchUrl extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
// For storing data from web service
            String data = "";
            try {
// Fetching the data from web service
                data = downloadUrl(url[0]);
                Log.d("Background Task data", data);
            } catch (Exception e) {

                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
// Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }
    /**
     * Reads the reply line by line and joins the lines without separators, which is harmless for
     * JSON. Any error inside the try is logged and gives "". The finally block closes the stream
     * and disconnects, and a failing close is thrown to the caller.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            Log.d("downloadUrl", data.toString());
            br.close();

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
    /**
     * Stops the route animation only when the map exists, but always hides the price label and
     * empties the estimates.
     */
    private void stopAnim() {
        if (AppContext.mGoogleMap != null) {
            MapAnimator.getInstance().stopAnim();
        }
        binding.estimatedTripPriceTV.setVisibility(View.GONE);
        estimates.clear();
    }
    /**
     * Reset to "" whenever the route is cleared or another service type is chosen.
     */
    String estimatedTripPrice = "";
    /**
     * Animates only with a ready map and at least two points, since one point makes no line.
     */
    private void startAnim(ArrayList<LatLng> ride_request) {
        if (AppContext.mGoogleMap != null) {
            if(ride_request.size() > 1) {
                MapAnimator.getInstance().animateRoute(AppContext.mGoogleMap, ride_request);
            }
        }
    }
    /**
     * Builds a Directions request. Example: 31.9,35.9 to 32.0,35.8 gives
     * "origin=31.9,35.9&destination=32.0,35.8&sensor=false" plus the maps key on the json
     * endpoint. The result of Constants.hostUrl is what the method returns.
     */
    private String getUrl(double source_latitude, double source_longitude, double dest_latitude, double dest_longitude) {
// Origin of route
        String str_origin = "origin=" + source_latitude + "," + source_longitude;
// Destination of route
        String str_dest = "destination=" + dest_latitude + "," + dest_longitude;
// Sensor parameter
        String sensor = "sensor=false";
// Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
// Output format
        String output = "json";
// Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters+"&"+"key="+ getResources().getString(R.string.google_maps_key);
        return Constants.hostUrl(url);
    }

    /**
     * The pickup coordinates are read once here, and the pickup search, drop-off search and
     * drop-off clear cases below use these values.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String sourceLat = SharedHelper.getKey(getContext(), "source_lat");
        String sourceLng = SharedHelper.getKey(getContext(), "source_lng");
        Boolean bookHere = false;
        switch (id) {
            // Any part of the service header opens the service type list.
            case R.id.SelectCarType:
            case R.id.serviceTypeName:
            case R.id.serviceTypeImage:
            case R.id.serviceTypeDesc:
            case R.id.arrow2:
            case R.id.serviceTypeLayout:
                binding.CarTypesLayout.setVisibility(View.VISIBLE);
                break;
            // Toggles the order-details panel between shown and hidden.
            case R.id.btnAddMyLocation:
                if(binding.OrderLayout.getVisibility() == View.GONE){
                    binding.OrderLayout.setVisibility(View.VISIBLE);
                }else{
                    binding.OrderLayout.setVisibility(View.GONE);
                    String orderitems= SharedHelper.getKey(getContext(), "order_items");
                }
                break;
            case R.id.btnAddOrderItem:
                // Empty input is ignored. The order adapter is the one created by getServiceList.
                String s = binding.OrderItem.getText().toString();
                if(s.length() > 0) {
                    orderListAdapter.addOrderItem(s);
                    binding.OrderItem.setText("");
                }
                break;
            case R.id.btnFinishOrderItem:
                binding.OrderLayout.setVisibility(View.GONE);
                break;
            // A pickup counts as set when both coordinates are neither "" nor "0". A drop-off also
            // needs a non-blank address.
            case R.id.confirm_booking:
                String srcLat = SharedHelper.getKey(context, "source_lat");
                String srcLon = SharedHelper.getKey(context, "source_lng");
                String srcaddress = SharedHelper.getKey(context, "source_address");
                String destlat = SharedHelper.getKey(context, "dest_lat");
                String destlng = SharedHelper.getKey(context, "dest_lng");
                String destaddress = SharedHelper.getKey(context, "dest_address");
                Boolean isSrcLocationSet = false;
                Boolean isDestLocationSet = false;
                if(!srcLat.equals("") && !srcLat.equals("0") && !srcLon.equals("") && !srcLon.equals("0")){
                    isSrcLocationSet = true;
                }
                if(!destlat.equals("") && !destlat.equals("0") && !destlng.equals("") && !destlng.equals("0") && !destaddress.equals("") && destaddress.trim().length() != 0){
                    isDestLocationSet = true;
                }
                String serviceType = SharedHelper.getKey(context, "service_type");
                // && binds tighter than ||, so this reads (both set) || not delivery. Delivery
                // therefore needs both ends, and every other type passes here but must still have
                // a pickup at the next check. Example: a ride with no pickup shows the
                // pickup-empty toast.
                if(isSrcLocationSet && isDestLocationSet || !serviceType.equals("delivery")){
                    if(isSrcLocationSet || serviceType.equals("delivery")){
                        // Delivery needs at least one order item, which is saved for the booking
                        // screen. Other types clear the saved items.
                        if(serviceType.equals("delivery")){
                            String orderitems= orderListAdapter.getOrderItemDetails();
                            if(orderitems == null || orderitems.equals("")){
                                String msg = getString(R.string.add_order_items);
                                Toast.makeText(AppContext.getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            SharedHelper.putKey(context, "order_items", orderitems);
                        }else{
                            SharedHelper.putKey(context, "order_items", "");
                        }

                        // Checks again for a running trip. If one exists, it may open tracking
                        // once the reply arrives.
                        checkIfTripIsInProgress();

                        // Defaults to 0 when no count is stored, which leads to the no-cars path.
                        int taxiCount =  AppContext.getUserPrefferences().getInt("availableTaxiCount", 0);
                        // An empty address, or one wrapped in square brackets such as "[31.9,
                        // 35.9]", counts as missing. The user must then confirm an address in the
                        // dialog before the booking can go on.
                        if(srcaddress.equals("") || srcaddress.startsWith("[") && srcaddress.endsWith("]")) {
                            Intent i = new Intent(context, ActivityLocationAddress.class);
                            String latitude = SharedHelper.getKey(context, "source_lat");
                            String longitude = SharedHelper.getKey(context, "source_lng");
                            if (!latitude.equals("0") && !longitude.equals("0") && !latitude.equals("") && !longitude.equals("")) {
                                AddressDialog dialog = new AddressDialog(getActivity());
                                dialog.setLatlng(new LatLng(Double.parseDouble(sourceLat), Double.parseDouble(sourceLng)));
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dismissedDialog) {
                                        // Dismissing the dialog without setting an address does
                                        // nothing. With an address set, it is saved and the flow
                                        // either goes to confirmation or reports no cars.
                                        if(dialog.addessSet()){
                                            String address = dialog.getAddress();
                                            SharedHelper.putKey(context, "source_address", address);
                                            if (taxiCount > 0) {
                                                GotoConfirmBooking();
                                            }else{
                                                String msg = getString(R.string.NO_AVAILABLE_CARS);
                                                Toast.makeText(AppContext.getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
                                                sendNoAvailableCarsLocation();
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }else{
                            // With a real address and cars available, the service list opens and
                            // the confirm button hides. Tapping a service row then goes on to
                            // confirmation.
                            if (taxiCount > 0) {
                                binding.CarTypesLayout.setVisibility(View.VISIBLE);
                                binding.confirmBooking.setVisibility(View.GONE);
                            }else{
                                String msg = getString(R.string.NO_AVAILABLE_CARS);
                                Toast.makeText(AppContext.getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
                                sendNoAvailableCarsLocation();

                            }
                        }
                    }else{
                        String msg = getString(R.string.PICKU_LOCATION_CANNOT_BE_EMPTY);
                        Toast.makeText(AppContext.getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    String msg = getString(R.string.PICKU_AND_BROP_LOCATION_CANNOT_BE_EMPTY);
                    Toast.makeText(AppContext.getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                break;
            // Starts the pickup search with the current text and coordinates. The result comes
            // back as request 5557.
            case R.id.frmSource:
                Intent intent = new Intent(getActivity(), AddressSearchActivity.class);
                intent.putExtra("address", binding.frmSource.getText().toString());
                intent.putExtra("latitude", sourceLat);
                intent.putExtra("longitude", sourceLng);
                startActivityForResult(intent, 5557);
                break;
            case R.id.goToCurrentLocation:
                // Publishes "zoomToPoint" for the observer that owns the current location.
                LocationObserver.getInstance().setStringChanged("zoomToPoint");
                break;
            // Clears the drop-off, the route, the estimates and everything on the map, then zooms
            // back to the pickup. dest_lat becomes "" while dest_lng and dest_address become "0",
            // and either value fails the drop-off check in confirm booking.
            case R.id.imgDestClose:
                if (sourceMarker != null) {
                    sourceMarker.remove();
                }
                if (destinationMarker != null) {
                    destinationMarker.remove();
                }
                estimatedTripPrice = "";
                stopAnim();
                SharedHelper.putKey(context, "estimated_distance", "");
                SharedHelper.putKey(context, "estimated_duration", "");
                AppContext.mGoogleMap.clear();
                binding.toDestination.setText("");
                SharedHelper.putKey(getContext(), "dest_lat", "");
                SharedHelper.putKey(getContext(), "dest_lng", "0");
                SharedHelper.putKey(getContext(), "dest_address", "0");
                try{
                    // An empty or non-numeric pickup makes parsing throw, and the camera then
                    // stays where it is.
                    zoomToPoint(new LatLng(Double.parseDouble(sourceLat), Double.parseDouble(sourceLng)));
                }catch (Exception e){

                }
                setServiceTypeLayout();
                break;
            // Resets the pickup to the last stored user location and clears both text fields and
            // the drop-off keys. It also marks the pickup as coming from the current location
            // again.
            case R.id.imgSourceClose:
                if (sourceMarker != null) {
                    sourceMarker.remove();
                }
                if (destinationMarker != null) {
                    destinationMarker.remove();
                }
                SharedHelper.putKey(context, "estimated_distance", "");
                SharedHelper.putKey(context, "estimated_duration", "");
                stopAnim();
                estimatedTripPrice = "";
                AppContext.mGoogleMap.clear();
                SharedHelper.putKey(getContext(), "address_source", "current_location");
                String lat = SharedHelper.getKey(context, "user_lat");
                String lng =SharedHelper.getKey(context, "user_lng");
                SharedHelper.putKey(getContext(), "source_lat", lat);
                SharedHelper.putKey(getContext(), "source_lng", lng);
                binding.frmSource.setText("");
                binding.toDestination.setText("");
                SharedHelper.putKey(getContext(), "dest_lat", "");
                SharedHelper.putKey(getContext(), "dest_lng", "0");
                SharedHelper.putKey(getContext(), "dest_address", "0");
                try {
                    zoomToPoint(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                }catch (Exception e){

                }
                if(sourceMarker != null) {
                    sourceMarker.remove();
                }
                setServiceTypeLayout();
                break;
            // Starts the drop-off search near the pickup. The result comes back as request 5558.
            case R.id.to_destination:
                Intent i = new Intent(getActivity(), AddressSearchActivity.class);
                i.putExtra("latitude", sourceLat);
                i.putExtra("longitude", sourceLng);
                startActivityForResult(i, 5558);
                break;
        }
    }
    /**
     * Stops LocationService before opening the confirmation screen. onResume starts it again when
     * this fragment comes back.
     */
    private void GotoConfirmBooking(){
        Intent stopIntent = new Intent(AppContext.getCurrentActivity(), LocationService.class);
        AppContext.getCurrentActivity().stopService(stopIntent);
        AppContext.openFragment(new ConfirmBookingFragment(), "confirmBookingFragment");
    }
    /**
     * Reports the customer's stored position, name and mobile number when no cars are available.
     * The model is wrapped as {"customerLocation":{...}} and parsed back into a JsonObject for the
     * call, and the reply is only logged.
     */
    private void sendNoAvailableCarsLocation(){
        String userOID = AppContext.getUserPrefferences().getString("user_oid", "");
        String token = AppContext.getUserPrefferences().getString("token_id", "");
        String lat = AppContext.getUserPrefferences().getString("currentCustomerLat", "");
        String lng = AppContext.getUserPrefferences().getString("currentCustomerLong", "");
        String firstName = AppContext.getUserPrefferences().getString("firstName", "");
        String mobileNo = AppContext.getUserPrefferences().getString("mobileNO", "");
        CustomerLocationModel customerLocationModel = new CustomerLocationModel();
        customerLocationModel.setUserOID(userOID);
        customerLocationModel.setToken(token);
        customerLocationModel.setCustomerLat(lat);
        customerLocationModel.setCustomerLong(lng);
        customerLocationModel.setCustomerName(firstName);
        customerLocationModel.setCustomerMobile(mobileNo);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(customerLocationModel);
        jsonStr = "{" +
                "\"customerLocation\":" + jsonStr +
                "}";
        JsonObject jq = (JsonObject) new JsonParser().parse(jsonStr);
        AppContext.getRitrofitComunicator().NoCarsAvailableBookingLocation(jq, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("tamsin", "Send No Cars Available Customer location SUCCESS");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("tamsin", "Send No Cars Available Customer Location Faild: " + t.getMessage());
            }
        });
    }
    /**
     * Switches labels, hints, the button text and the vehicle marker drawable in AppContext
     * between delivery and the other service types. Non-delivery types also hide the order panel
     * and erase the saved order items. onBindViewHolder calls this for every bound row, so it runs
     * again on each list refresh.
     */
    private void setServiceTypeLayout(){
        String buttonText;
        String serviceType = SharedHelper.getKey(context, "service_type");
        if(serviceType.equals("delivery")){
            AppContext.VehicleMarker = R.drawable.ic_delivery_marker;
            binding.frmSource.setHint(R.string.delivery_order_pickup_lbl);
            binding.frmSourceLbl.setText(R.string.delivery_order_pickup);
            binding.toDestination.setHint(R.string.delivery_order_dropoff);
            binding.frmDestLbl.setText(R.string.delivery_order_dropoff_lbl);
            buttonText = getResources().getString(R.string.order_now);
            binding.btnAddMyLocation.setVisibility( View.VISIBLE);
            String orderitems= SharedHelper.getKey(getContext(), "order_items");
            binding.btnAddMyLocation.setText(R.string.order_details);
        }else{
            AppContext.VehicleMarker = R.drawable.car_icon;
            binding.frmSource.setHint(R.string.meet_point_hint);
            binding.frmSourceLbl.setText(R.string.pickup_loction_lbl);
            binding.toDestination.setHint(R.string.where_to_go);
            binding.frmDestLbl.setText(R.string.dropoff_locatioon_lbl);
            buttonText = getResources().getString(R.string.book_here);
            binding.btnAddMyLocation.setVisibility(View.GONE);
            binding.OrderLayout.setVisibility(View.GONE);
            SharedHelper.putKey(getContext(), "order_items", "");
        }
        binding.confirmBooking.setText(buttonText);
    }
    private boolean loadServicesNow=false;
    String strPickType="";
    String strPickLocation="";
    /**
     * Index of the selected service row, shared by getServiceList, onBindViewHolder and the row
     * click handler.
     */
    int currentPostion = 0;
    /**
     * Dispatches observer events. ScreenDataOptions are skipped and a JSONArray goes to
     * getServiceList. Anything else is matched by its string value, and unknown strings are
     * ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ScreenDataOptions) {
            return;
        }
        if (arg instanceof JSONArray) {
            getServiceList((JSONArray) arg);
            return;
        }
        switch (arg.toString()){
            case "updateCurrentAddress":
                String districtId = AppContext.getUserPrefferences().getString("customerDistrictId", "");
                // Whichever way the check goes, loadServicesNow is false afterwards: a true flag
                // always makes the condition true.
                if (AppContext.CurrentDistractID.equals("0") || AppContext.CurrentDistractID.equals("") || !AppContext.CurrentDistractID.equals(districtId) || loadServicesNow) {
                    loadServicesNow = false;
                }
                String address = SharedHelper.getKey(context, "currentAddressText");
                // For delivery the device address is shown as the drop-off. For every other type
                // it is shown as the pickup.
                if(SharedHelper.getKey(context, "service_type").equals("delivery")){
                    binding.toDestination.setText(address);
                }else{
                    binding.frmSource.setText(address);
                }
                break;
            case "updateEstimatedArrivalTime":
                AppContext.getUserPrefferences().getString("estimatedArrivalTime", "");
                int taxicount = AppContext.getUserPrefferences().getInt("availableTaxiCount", 0);
                // A missing or zero count shows the no-cars label in place of the available-cars
                // label.
                if(taxicount == 0){
                    binding.noCars.setVisibility(View.VISIBLE);
                    binding.availbleCars.setVisibility(View.GONE);
                }else{
                    binding.noCars.setVisibility(View.GONE);
                    binding.availbleCars.setVisibility(View.VISIBLE);
                }
                break;
            case "updateEstimatedArrivalCost":
                // Runs only when "show_etp" is "true". It sends the route distance, the duration,
                // both ends and the selected service_type_id as cartype, wrapped as {"obj":{...}}.
                if(SharedHelper.getKey(context, "show_etp").equals("true")) {
                    String distance = SharedHelper.getKey(context, "estimated_distance");
                    String duration = SharedHelper.getKey(context, "estimated_duration");
                    String source_lat = SharedHelper.getKey(context, "source_lat");
                    String dest_lat = SharedHelper.getKey(context, "dest_lat");
                    String source_lng = SharedHelper.getKey(context, "source_lng");
                    String dest_lng = SharedHelper.getKey(context, "dest_lng");
                    String service_type = SharedHelper.getKey(context, "service_type_id");
                    String customerBaseBalance =
                            AppContext.getUserPrefferences().getString("userBalance", "");
                    String user_oid= AppContext.getUserPrefferences().getString("user_oid", "");
                    String token_id= AppContext.getUserPrefferences().getString("token_id", "");
                    String language= AppContext.getUserPrefferences().getString("defaultLanguage", "");
                    JsonObject object = new JsonObject();
                    object.addProperty("distance", distance);
                    object.addProperty("duration", duration);
                    object.addProperty("sourcelat", source_lat);
                    object.addProperty("destlat", dest_lat);
                    object.addProperty("sourcelng", source_lng);
                    object.addProperty("destlng", dest_lng);
                    object.addProperty("promocode", "");
                    object.addProperty("language", language);
                    object.addProperty("userid", user_oid);
                    object.addProperty("token", token_id);
                    object.addProperty("cartype", service_type);
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(object);
                    jsonStr = "{" +
                            "\"obj\":" + jsonStr +
                            "}";
                    JsonObject jq = (JsonObject) new JsonParser().parse(jsonStr);
                    estimateprice(jq, new Handler(Looper.getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message message) {
                            Bundle bundle = message.getData();
                            String price1 = bundle.getString("price1");
                            return true;
                        }
                    }));
                }
                break;
        }
    }

    /**
     * Requests prices and, on success, replaces the estimates list and refreshes the service rows.
     * The reply's "estimatepriceResult" is itself a JSON string, so it is parsed a second time.
     * Example:
     * {"estimatepriceResult":"{\"estimates\":[{\"typeid\":\"2\",\"price\":\"5.5\",\"currency\":\"USD\"}]}"}
     * makes the row with type_id 2 show "5.5 USD". Any failure is only printed.
     */
    private void estimateprice(final JsonObject data, final Handler handler) {
        new RitrofitCommunicator().estimateprice(data, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    JSONObject obj2 = new JSONObject(obj.getString("estimatepriceResult"));
                    JSONArray array=obj2.getJSONArray("estimates");
                    // A new reply replaces the estimates of the previous destination.
                    estimates.clear();
                    for(int i=0;i<array.length();i++){
                        Estimate estimate=new Estimate();
                        estimate.setCurrency(array.optJSONObject(i).get("currency").toString());
                        estimate.setPrice(array.optJSONObject(i).get("price").toString());
                        estimate.setTypeid(array.optJSONObject(i).get("typeid").toString());
                        estimates.add(estimate);
                    }
                    serviceListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    /**
     * Lists the service types from the JSONArray. The selected row is stored as
     * "service_type_position" in SharedHelper, and selectedItem changes only on a click.
     */
    public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceListViewHolder> {
        JSONArray jsonArray;
        private int selectedItem;

        public int getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }

        public ServiceListAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        public JSONArray getData() {
            return jsonArray;
        }



        @Override
        public ServiceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_type_list_item, parent, false);
            return new ServiceListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServiceListViewHolder holder, int position) {

            try {
                // "0" means no estimate for this type, so the row shows the minimum charge
                // instead.
                String estimateprice = getEstimatePrice(jsonArray.optJSONObject(position).optString("type_id"));
                holder.serviceTitle.setText(jsonArray.optJSONObject(position).optString("type"));
                holder.serviceDescription.setText(jsonArray.optJSONObject(position).optString("description"));
                String image = jsonArray.optJSONObject(position).optString("image");
                if(!estimateprice.equals("0")){
                    holder.minChargeTtitle.setText(getResources().getString(R.string.estimate_price));
                    holder.minChargeValue.setText(estimateprice);
                }else {
                    holder.minChargeTtitle.setText(getString(R.string.min_charge));
                    holder.minChargeValue.setText(jsonArray.optJSONObject(position).optString("mincharge"));
                }



                // Re-read on every bind, with an empty value meaning row 0. A non-numeric value
                // throws and lands in the catch below.
                currentPostion= !SharedHelper.getKey(context, "service_type_position").equals("")?Integer.parseInt(SharedHelper.getKey(context, "service_type_position")):0;
                if (position == currentPostion) {
                    // Binding the selected row also stores it as the current service. service_type
                    // is written twice, and the value from the entry's "service_type" field is the
                    // one kept.
                    SharedHelper.putKey(context, "service_type", "" + jsonArray.optJSONObject(position).optString("type_id"));
                    SharedHelper.putKey(context, "service_type_name", "" + jsonArray.optJSONObject(position).optString("type"));
                    SharedHelper.putKey(context, "service_type", "" + jsonArray.optJSONObject(position).optString("service_type"));
                    SharedHelper.putKey(context, "service_type_id", "" + jsonArray.optJSONObject(position).optString("type_id"));
                    Glide.with(getActivity()).load(jsonArray.optJSONObject(position).optString("image")).apply(new RequestOptions().placeholder(AppContext.getServiceTypeIcon(image)).dontAnimate().error(AppContext.getServiceTypeIcon(image))).into(holder.serviceImg);
                    holder.linearLayoutOfList.setBackgroundResource(R.drawable.selected_rounded_button);
                    holder.serviceTitle.setTextColor(getResources().getColor(R.color.qaf_text));
                    holder.serviceDescription.setTextColor(getResources().getColor(R.color.qaf_text));
                    holder.minChargeTtitle.setTextColor(getResources().getColor(R.color.qaf_text));
                    holder.minChargeValue.setTextColor(getResources().getColor(R.color.qaf_text));
                    holder.serviceTitle.setTypeface(holder.serviceTitle.getTypeface(), Typeface.BOLD);
                }else{
                    Glide.with(getActivity()).load(jsonArray.optJSONObject(position).optString("image")).apply(new RequestOptions().placeholder(AppContext.getServiceTypeIcon(image)).dontAnimate().error(AppContext.getServiceTypeIcon(image))).into(holder.serviceImg);
                    holder.linearLayoutOfList.setBackgroundResource(R.drawable.unselected_rounded_button);
                    holder.serviceTitle.setTextColor(getResources().getColor(R.color.GRAY));
                    holder.serviceDescription.setTextColor(getResources().getColor(R.color.GRAY));
                    holder.serviceTitle.setTypeface(holder.serviceTitle.getTypeface(), Typeface.ITALIC);
                }
                // The tag carries the row position to the click handler below.
                holder.linearLayoutOfList.setTag(position);
                setServiceTypeLayout();
                // A tap saves the row as the selection, updates the header, hides the list, clears
                // the route and the map, redraws the rows, and goes straight to booking
                // confirmation.
                holder.linearLayoutOfList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int oldCurrentPos = currentPostion;
                        currentPostion = Integer.parseInt(view.getTag().toString());
                        selectedItem = currentPostion;
                        String name = jsonArray.optJSONObject(Integer.parseInt(view.getTag().toString())).optString("type");
                        String description = jsonArray.optJSONObject(Integer.parseInt(view.getTag().toString())).optString("description");
                        String image = jsonArray.optJSONObject(Integer.parseInt(view.getTag().toString())).optString("image");
                        String mincharge = jsonArray.optJSONObject(Integer.parseInt(view.getTag().toString())).optString("mincharge");
                        SharedHelper.putKey(context, "service_type_position", String.valueOf(currentPostion));
                        SharedHelper.putKey(context, "service_type_id", "" + jsonArray.optJSONObject(Integer.parseInt(view.getTag().toString())).optString("type_id"));
                        SharedHelper.putKey(context, "service_type", "" + jsonArray.optJSONObject(Integer.parseInt(view.getTag().toString())).optString("service_type"));
                        SharedHelper.putKey(context, "name", "" + jsonArray.optJSONObject(currentPostion).optString("name"));
                        binding.serviceTypeName.setText(name);
                        binding.serviceTypeDesc.setText(description);
                        binding.minChargeValue.setText(mincharge);

                        Glide.with(getActivity()).load(image).apply(new RequestOptions().placeholder(AppContext.getServiceTypeIcon(image)).dontAnimate().error(AppContext.getServiceTypeIcon(image))).into(binding.serviceTypeImage);
                        binding.CarTypesLayout.setVisibility(View.GONE);
                        estimatedTripPrice = "";
                        stopAnim();
                        AppContext.mGoogleMap.clear();
                        setServiceTypeLayout();
                        notifyDataSetChanged();
                        GotoConfirmBooking();

                    }



                });
            }
            catch (Exception e){
                SharedHelper.putKey(context, "service_type_id", "1");
            }
        }
        /**
         * Returns the first estimate whose typeid matches, as "price currency", for example "5.5
         * USD". With no match it returns "0", which the bind step reads as no estimate.
         */
        private String getEstimatePrice(String typeId){
            for(int i=0;i< estimates.size();i++){
                if(estimates.get(i).getTypeid().equals(typeId)){
                    return estimates.get(i).getPrice()+" "+ estimates.get(i).getCurrency();
                }
            }
            return "0";
        }
        @Override
        public int getItemCount() {
            return jsonArray.length();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Caches the views of one service_type_list_item row.
         */
        public class ServiceListViewHolder extends RecyclerView.ViewHolder {
            MyTextView serviceDescription;
            LinearLayout selector_background;
            MyTextView minChargeValue;
            MyTextView minChargeTtitle;
            ImageView serviceImg;
            TextView serviceTitle;
            LinearLayout linearLayoutOfList;
            public ServiceListViewHolder(View itemView) {
                super(itemView);
                serviceTitle = (TextView) itemView.findViewById(R.id.serviceItem);
                serviceDescription = (MyTextView) itemView.findViewById(R.id.serviceItemDesc);
                minChargeValue = (MyTextView) itemView.findViewById(R.id.minChargeValue);
                minChargeTtitle = (MyTextView) itemView.findViewById(R.id.minChargeTtitle);
                serviceImg = (ImageView) itemView.findViewById(R.id.serviceImg);
                linearLayoutOfList = (LinearLayout) itemView.findViewById(R.id.LinearLayoutOfList);
            }
        }
    }
    /**
     * Parses the Directions JSON into routes in the background. Each route is a list of points
     * stored as maps with "lat" and "lng" strings. Only a successful parse publishes
     * "updateEstimatedArrivalCost", and a failure returns null, so no route is drawn.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0]);
                DataParser parser = new DataParser();
                Log.d("ParserTask", parser.toString());
                routes = parser.parse(jObject);
                LocationObserver.getInstance().setStringChanged("updateEstimatedArrivalCost");
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());
            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        /**
         * Redraws both markers and fits the camera for each parsed route, then animates the points
         * of the last route. A null result skips the loop and only logs.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            String address = SharedHelper.getKey(getContext(), "dest_address");
            String destLng = SharedHelper.getKey(getContext(), "dest_lng");
            String dest_lat = SharedHelper.getKey(getContext(), "dest_lat");
            String source_address = SharedHelper.getKey(getContext(), "source_address");
            String source_lat = SharedHelper.getKey(getContext(), "source_lat");
            String source_lng = SharedHelper.getKey(getContext(), "source_lng");
            ArrayList<LatLng> ride_request = null;
            PolylineOptions lineOptions = null;
            for (int i = 0; result != null && i < result.size(); i++) {
                ride_request = new ArrayList<>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    ride_request.add(new LatLng(lat, lng));
                }
                // The pickup marker is redrawn only when both pickup coordinates are non-empty.
                // This marker is draggable, unlike the one drawn in onActivityResult.
                if(!source_lat.equalsIgnoreCase("") && !source_lng.equalsIgnoreCase("")){
                    try {
                        LatLng location = new LatLng(Double.parseDouble(source_lat), Double.parseDouble(source_lng));
                        if (sourceMarker != null) {
                            sourceMarker.remove();
                        }
                        MarkerOptions options;
                        options = new MarkerOptions()
                                .anchor(0.5f, 0.75f)
                                .position(location)
                                .title(source_address)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_marker));
                        sourceMarker = AppContext.mGoogleMap.addMarker(options);
                    }catch (Exception e){

                    }
                }
                // The drop-off needs a latitude that is neither "" nor "0". The camera then
                // animates to fit both markers with 150 px padding.
                if(!dest_lat.equalsIgnoreCase("") && !dest_lat.equalsIgnoreCase("0")){
                    try{
                        LatLng location = new LatLng(Double.parseDouble(dest_lat), Double.parseDouble(destLng));
                        if (destinationMarker != null) {
                            destinationMarker.remove();
                        }
                        MarkerOptions optionDest = new MarkerOptions().position(location).title(address).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.provider_marker));
                        destinationMarker = AppContext.mGoogleMap.addMarker(optionDest);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(sourceMarker.getPosition());
                        builder.include(destinationMarker.getPosition());
                        CameraUpdate cu;
                        int padding = 150;

                        cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                        AppContext.mGoogleMap.animateCamera(cu);

                    }catch (Exception e){

                    }
                }
                // lineOptions is never added to the map. It only serves as the non-null check
                // below, and the line is drawn by startAnim.
                lineOptions.addAll(ride_request);
                lineOptions.width(5);
                lineOptions.color(Color.BLACK);
                Log.d("onPostExecute", "onPostExecute lineoptions decoded");
            }
// Animating the last decoded route on the map
            if (lineOptions != null && ride_request != null) {
                startAnim(ride_request);
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
        }
    }

    /**
     * Marks the current location as not yet set, then starts LocationService again, matching the
     * stop in GotoConfirmBooking.
     */
    @Override
    public void onResume() {
        Intent serviceIntent = new Intent(AppContext.getCurrentActivity(), LocationService.class);
        AppContext.getUserPrefferences().edit().putString("current_location_set", "0").apply();
        AppContext.getCurrentActivity().startService(serviceIntent);
        super.onResume();
    }
}
