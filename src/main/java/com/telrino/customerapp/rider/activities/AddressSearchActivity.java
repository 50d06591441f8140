/*
 * Lets the user pick a pickup or meeting address and hands it back to the calling activity with
 * its coordinates. Typing more than two characters schedules a search one second after the last
 * edit. The search goes to a custom backend, an OSM-style autocomplete or Google Places, depending
 * on the stored "address_provider" key. Results replace the rows of one list adapter that starts
 * out holding the favorites. A result can be chosen by tapping a list row or by confirming the map
 * centre in a dialog. Those paths, the back arrow and the back button all end in GoToHome, which
 * reads the text field and the shared latitude and longitude fields. The isManualSet flag makes
 * the watcher ignore the next text change, so programmatic setText calls do not start a new
 * search.
 */
package com.telrino.customerapp.rider.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Controller.AddressHelper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.MapHelper.AutoCompleteAdapter;
import com.telrino.customerapp.rider.MapHelper.PlaceAutoComplete;
import com.telrino.customerapp.rider.MapHelper.PlacePredictions;
import com.telrino.customerapp.rider.adapters.PlacesAutoCompleteAdapter;
import com.telrino.customerapp.rider.controls.MyTextView;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;
import com.telrino.customerapp.rider.utils.RitrofitCommunicator;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressSearchActivity extends AppCompatActivity implements PlacesAutoCompleteAdapter.ClickListener {
    /**
     * Filled from the text field only when GoToHome's delayed runnable runs.
     */
    String address;
    /**
     * Final and set at construction, so it is never null and GoToHome's null check always picks
     * the RESULT_OK branch.
     */
    private final PlacePredictions placePredictions = new PlacePredictions();
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    Context context;
    ImageView backArrow;
    Activity thisActivity;
    MapView mMapView;
    ImageView imgClose;
    String serviceType = "";
    TextView select_on_map;
    /**
     * Current selection. It starts from the intent extras, is overwritten by whichever path picks
     * a result, and is returned by GoToHome. The custom provider also uses it as its search
     * origin.
     */
    double longitude, latitude;
    private EditText txtaddress;
    private LinearLayout toobarSelect;
    private MyTextView fromSourceLbl;
    private ListView searchResultListView;
    /**
     * True means the next text change runs a search. Set it to false just before a programmatic
     * setText; afterTextChanged then skips that one change and sets it back to true.
     */
    private boolean isManualSet = true;

    /**
     * Either "ps" or "jo". It is passed to the OSM autocomplete and drives the tab highlight in
     * updateSelectedCountry.
     */
    String selectedCountry = "ps";
    TextView palestine, jordan;

    LinearLayout countriesList;
    TextView country;

    /**
     * Builds the screen and wires every listener. The intent must carry string extras "latitude"
     * and "longitude"; a missing or unparsable value makes parseDouble throw, and both coordinates
     * then fall back to 0.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views are inflated
        // with it.
        setTheme(AppContext.AppTheme);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_address_search);

        // A failure to initialise the maps library is printed and otherwise ignored, and setup
        // continues.
        try {
            MapsInitializer.initialize(this.context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        thisActivity = this;
        String strlatitude = getIntent().getExtras().getString("latitude");
        String strlongitude = getIntent().getExtras().getString("longitude");


        try {
            latitude = Double.parseDouble(strlatitude);
            longitude = Double.parseDouble(strlongitude);
        } catch (Exception ignored) {
            latitude = 0;
            longitude = 0;
        }

        txtaddress = findViewById(R.id.txtaddressSource);
        fromSourceLbl = findViewById(R.id.frmSourceLbl);
        toobarSelect = findViewById(R.id.toobarSelect);


        // The stored mobile number only decides the default country tab below.
        String phone = AppContext.getUserPrefferences().getString("mobileNO", "");

        countriesList = findViewById(R.id.countriesList);

        country = findViewById(R.id.country);
        country.setOnClickListener(v -> {
            countriesList.setVisibility(View.VISIBLE);
        });
        palestine = findViewById(R.id.palestine);
        palestine.setOnClickListener(v -> {
            selectedCountry = "ps";
            countriesList.setVisibility(View.GONE);
            updateSelectedCountry();
        });

        jordan = findViewById(R.id.jordan);
        jordan.setOnClickListener(v -> {
            selectedCountry = "jo";
            countriesList.setVisibility(View.GONE);
            updateSelectedCountry();
        });

        // A number starting with "972" selects ps. Anything else, including the empty default,
        // selects jo.
        if (phone.startsWith("972"))
            selectedCountry = "ps";
        else
            selectedCountry = "jo";

        updateSelectedCountry();


        // A "delivery" service type labels the field as a pickup point; any other value uses the
        // meeting-point hint.
        serviceType = SharedHelper.getKey(context, "service_type");

        if (serviceType.equals("delivery"))
            fromSourceLbl.setText(R.string.delivery_order_pickup);
        else
            fromSourceLbl.setText(R.string.meet_point_hint);


        backArrow = findViewById(R.id.back_arrow_icon);
        imgClose = findViewById(R.id.imgSourceClose);
        select_on_map = findViewById(R.id.select_on_map);

        rotateBackIcon();


        // Focus goes to the address field at once. The watcher attached next drives all searching.
        txtaddress.requestFocus();
        txtaddress.addTextChangedListener(filterTextWatcher1);

        // Clearing the text fires the watcher with length 0. That empties the adapter, favorites
        // included, and schedules no search.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtaddress.setText("");
                imgClose.setVisibility(View.GONE);
                txtaddress.requestFocus();
            }
        });

        // Opens a full-screen map dialog where the user drags the map and confirms its centre as
        // the address.
        select_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The no-title flag and a transparent window background let the layout draw its
                // own frame.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_map_search);

                mMapView = dialog.findViewById(R.id.mapView);
                // Until the camera first stops, select takes the point the map opens on.
                mapLatLng = new LatLng(latitude, longitude);

                // The dialog's MapView is not tied to the activity lifecycle, so onCreate and
                // onResume are forwarded here by hand, using the activity's saved state, and
                // onPause and onDestroy when the dialog is dismissed.
                mMapView.onCreate(savedInstanceState);
                mMapView.onResume();

                // The layout must provide select and no buttons. No just dismisses, and the
                // dismiss listener then tears the map down.
                Button select = dialog.findViewById(R.id.select);
                Button no = dialog.findViewById(R.id.no);

                no.setOnClickListener(view -> dialog.dismiss());

                // The address for mapLatLng comes back through a main-thread Handler as a message
                // bundle under "address". isManualSet is cleared first so the setText does not
                // start a search. Coordinates are copied from mapLatLng before dismiss and
                // GoToHome.
                select.setOnClickListener(view -> {
                    AppContext.getAddress(mapLatLng, new Handler(message -> {
                        isManualSet = false;
                        txtaddress.setText(message.getData().getString("address"));
                        longitude = mapLatLng.longitude;
                        latitude = mapLatLng.latitude;
                        dialog.dismiss();

                        GoToHome();
                        return true;
                    }));

                });

                dialog.setCancelable(false);

                dialog.setCancelable(false);
                // With cancel and outside-touch dismissal disabled, the dialog closes only through
                // its two buttons.
                dialog.setCanceledOnTouchOutside(false);
                // Pairs with the manual onCreate and onResume above; every dismissal pauses and
                // destroys the dialog's MapView.
                dialog.setOnDismissListener(d -> {
                    mMapView.onPause();
                    mMapView.onDestroy();
                });


                // onMapReady stores the map in the shared AppContext.googleMap. If any step throws
                // (setMyLocationEnabled throws a SecurityException without location permission),
                // the empty catch skips the rest. No marker, camera move or idle listener is
                // added, and select keeps the initial point.
                if (mMapView != null) {
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap mMap) {

                            try {

                                AppContext.googleMap = mMap;

                                AppContext.googleMap.setMyLocationEnabled(true);

                                // Missing or unparsable source coordinates leave both at 0. The
                                // marker and camera then go to latitude 0, longitude 0.
                                String source_lat = SharedHelper.getKey(context, "source_lat");
                                String source_lng = SharedHelper.getKey(context, "source_lng");

                                double slat = 0;
                                double slng = 0;
                                try {
                                    slat = Double.parseDouble(source_lat);
                                    slng = Double.parseDouble(source_lng);

                                } catch (Exception ex) {
                                }
                                LatLng currentPostion = new LatLng(slat, slng);


                                // The marker marks the stored source point. It does not follow the
                                // camera, so the selected point is the map centre, not the marker.
                                AppContext.googleMap.addMarker(new MarkerOptions().
                                        position(currentPostion).icon(
                                        AppContext.bitmapDescriptorFromVector(context, R.drawable.customer_location))
                                        .title("Marker Title").snippet("Marker Description"));


                                // Zoom 16 centred on the source point, animated rather than
                                // jumped.
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(currentPostion).zoom(16).build();

                                AppContext.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // Fires each time the camera settles, including after the opening
                                // animation. It keeps mapLatLng equal to the screen centre that
                                // select will use.
                                AppContext.googleMap.setOnCameraIdleListener(() -> mapLatLng = AppContext.googleMap.getCameraPosition().target);


                            } catch (Exception ex) {

                            }


                        }
                    });
                }

                // Shown only after all listeners are set, so the first idle event is not missed.
                dialog.show();

            }
        });


        searchResultListView = findViewById(R.id.searchResultLV);
        // Before any typing the list shows AppContext.favoritesList. The adapter is built over
        // modelsArrayList, which later searches replace.
        modelsArrayList.addAll(AppContext.favoritesList);
        mAutoCompleteAdapter = new AutoCompleteAdapter(this, modelsArrayList, this);

        // Non-favorite rows from Google, or with an empty source, carry only a place ID. Their
        // coordinates are fetched first, and GoToHome runs only on success. Favorites and custom
        // or OSM rows already hold coordinates and return at once.
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before either branch's setText so the watcher skips that change. The
                // failure path sets it back because no setText happened.
                isManualSet = false;
                PlaceAutoComplete result = (PlaceAutoComplete) parent.getItemAtPosition(position);
                if (!result.isFavorite() && (result.getSource().equals("google")
                        || result.getSource().equals(""))) {
                    String placeID = result.getPlaceID();
                    // Only ID and LAT_LNG are requested; the description shown comes from the row
                    // itself.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);

// Construct a request object, passing the place ID and fields array.
                    FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeID, placeFields);

                    PlacesClient placesClient = Places.createClient(context);

                    // If the place has no LatLng, the exception is swallowed and the previous
                    // coordinates are returned with the new text.
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                        Place place = response.getPlace();
                        try {
                            longitude = place.getLatLng().longitude;
                            latitude = place.getLatLng().latitude;
                        } catch (Exception ignored) {
                        }
                        txtaddress.setText(result.getPlaceDesc());
                        mAutoCompleteAdapter.clear();
                        GoToHome();
                    }).addOnFailureListener((exception) -> {
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            apiException.getStatusCode();
                        }
                        // Restored so the next edit searches again. A toast tells the user and the
                        // screen stays open.
                        isManualSet = true;
                        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    });
                } else {
                    txtaddress.setText(result.getPlaceDesc());
                    latitude = result.getLatitude();
                    longitude = result.getLongitude();
                    mAutoCompleteAdapter.clear();
                    GoToHome();
                }
            }
        });

        searchResultListView.setAdapter(mAutoCompleteAdapter);

        // The back arrow returns whatever text and coordinates are current, exactly like the back
        // button.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToHome();
            }
        });

    }

    /**
     * Underlines the chosen tab and sets the country label. Any value other than "ps" is shown as
     * jo.
     */
    private void updateSelectedCountry() {
        if (selectedCountry.equals("ps")) {
            palestine.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_line_selected));
            jordan.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_line));
            country.setText(R.string.PS);
        } else {
            jordan.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_line_selected));
            palestine.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_line));
            country.setText(R.string.JO);
        }
    }

    /**
     * Point the map dialog's select button resolves. It is reset to the intent coordinates each
     * time the dialog opens and then follows the camera.
     */
    LatLng mapLatLng;


    /**
     * Callback from PlacesAutoCompleteAdapter. It sets the text to name plus address and the
     * coordinates, then hides the list but does not return. isManualSet is untouched, so this
     * setText runs the watcher like a typed edit.
     */
    @Override
    public void click(Place place) {
        txtaddress.setText(place.getName() + " " + place.getAddress());
        latitude = place.getLatLng().latitude;
        longitude = place.getLatLng().longitude;
        searchResultListView.setVisibility(View.GONE);

    }

    private final TextWatcher filterTextWatcher1 = new TextWatcher() {

        // A length of 2 or less, for example "ab", clears the list. A length of 3 or more, for
        // example "abc", shows the close icon and schedules a search.
        public void afterTextChanged(Editable s) {
            if (!isManualSet) {
                isManualSet = true;
                return;
            }

            if (s.toString().length() > 2) {
                imgClose.setVisibility(View.VISIBLE);


                // Debounced search, runs one second after the last edit
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked when the search runs, since the text may have shrunk to two
                        // characters or fewer during the one-second wait.
                        if (txtaddress.getText().toString().length() > 2) {
                            String token = AppContext.getUserPrefferences().getString("token_id", "");

                            // Source coordinates are parsed as floats and default to 0. They
                            // centre the OSM box and the Google bias area.
                            float clongitude = 0;
                            float clatitude = 0;

                            try {
                                clatitude = Float.parseFloat(SharedHelper.getKey(context, "source_lat"));
                                clongitude = Float.parseFloat(SharedHelper.getKey(context, "source_lng"));
                            } catch (Exception ignored) {
                            }
                            // Order is lon+0.1, lat+0.1, lon-0.1, lat-0.1. A source at latitude
                            // 32, longitude 35 gives about "35.1,32.1,34.9,31.9".
                            String box = (clongitude + 0.1) + "," + (clatitude + 0.1) + "," + (clongitude - 0.1) + "," + (clatitude - 0.1);
                            // "custom" and "osm" pick those backends. Any other value falls
                            // through to Google Places.
                            String pro = SharedHelper.getKey(context, "address_provider");
                            if (pro.equals("custom")) {
                                // Searches around the current selection (latitude, longitude), not
                                // the source point used for the box, and sends the stored
                                // token_id.
                                new AddressHelper().get(latitude, longitude, s.toString(), 10, token, new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response2) {


                                        try {
                                            String response = response2.body().string();
                                            JSONArray array;

                                            if (response != null && !response.equals("")) {

                                                // Every backslash is removed and the first and last
                                                // characters are cut. A quoted body like
                                                // "{\"Table\":[...]}" thus becomes a bare object
                                                // that JSONObject can parse.
                                                response = response.replace("\\", "");
                                                response = response.substring(1, response.length() - 1);

                                                JSONObject jsonobj = new JSONObject(response);
                                                array = jsonobj.getJSONArray("Table");
                                                // Replaces the field list the adapter was first
                                                // built on. Rows are rebuilt for each response.
                                                modelsArrayList = new ArrayList<>();

                                                // An empty Table leaves the list showing its
                                                // previous rows.
                                                if (array.length() > 0) {

                                                    for (int i = 0; i < array.length(); i++) {
                                                        PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete();
                                                        String customaddress = "";
                                                        // getString throws when a key is missing, and the
                                                        // catch below then drops the whole response. A JSON
                                                        // null reads as the text "null".
                                                        String buildiing = array.getJSONObject(i).getString("building");
                                                        // Each part is appended after a comma. Building
                                                        // "null", street "Main" and neighbouhood "Centre"
                                                        // give ", Main, Centre".
                                                        if (!buildiing.equals("null"))
                                                            customaddress = buildiing;
                                                        String street = array.getJSONObject(i).getString("street");
                                                        if (!street.equals("null"))
                                                            customaddress += (", " + street);

                                                        String neighbouhood = array.getJSONObject(i).getString("neighbouhood");
                                                        if (!neighbouhood.equals("null"))
                                                            customaddress += (", " + neighbouhood);


                                                        // Coordinates arrive as strings. A non-numeric value
                                                        // throws, and the catch drops the whole response.
                                                        placeAutoComplete.setLatitude(Double.parseDouble(array.getJSONObject(i).getString("latitude")));
                                                        placeAutoComplete.setLongitude(Double.parseDouble(array.getJSONObject(i).getString("longitude")));
                                                        placeAutoComplete.setPlaceDesc(customaddress);
                                                        placeAutoComplete.setSource("custom");
                                                        placeAutoComplete.setFavorite(false);
                                                        // Source "custom" with an empty place ID makes the
                                                        // item click use these coordinates directly instead
                                                        // of fetching.
                                                        placeAutoComplete.setPlaceID("");

                                                        modelsArrayList.add(placeAutoComplete);
                                                    }

                                                    // This branch, unlike the other two, also makes the
                                                    // list visible again, undoing the hide done by
                                                    // click(Place).
                                                    if (mAutoCompleteAdapter == null) {
                                                        searchResultListView.setVisibility(View.VISIBLE);
                                                        mAutoCompleteAdapter = new AutoCompleteAdapter(AddressSearchActivity.this, modelsArrayList, AddressSearchActivity.this);
                                                        searchResultListView.setAdapter(mAutoCompleteAdapter);
                                                    } else {
                                                        searchResultListView.setVisibility(View.VISIBLE);
                                                        mAutoCompleteAdapter.clear();
                                                        mAutoCompleteAdapter.addAll(modelsArrayList);
                                                        mAutoCompleteAdapter.notifyDataSetChanged();
                                                        searchResultListView.invalidate();
                                                    }
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    // A failed request leaves the list unchanged and shows
                                    // nothing.
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                                    }
                                });
                            } else if (pro.equals("osm")) {
                                // Query, language "ar", the box from above, a count of "10" and
                                // the selected country code.
                                new RitrofitCommunicator().AutoComplete(s.toString(), "ar", box,
                                        "10", "LOCATIONIQ_API_KEY", selectedCountry, new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response2) {

                                                try {
                                                    String response = response2.body().string();
                                                    JSONArray array;

                                                    if (response == null || response.equals(""))
                                                        return;

                                                    array = new JSONArray(response);
                                                    // This local list shadows the field, so the OSM
                                                    // branch never changes modelsArrayList.
                                                    List<PlaceAutoComplete> modelsArrayList = new ArrayList<>();

                                                    if (array.length() > 0) {
                                                        for (int i = 0; i < array.length(); i++) {
                                                            PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete();
                                                            placeAutoComplete.setPlaceID("");

                                                            placeAutoComplete.setLatitude(Double.parseDouble(array.getJSONObject(i).getString("lat")));
                                                            placeAutoComplete.setLongitude(Double.parseDouble(array.getJSONObject(i).getString("lon")));
                                                            placeAutoComplete.setPlaceName(array.getJSONObject(i).getString("display_place"));
                                                            placeAutoComplete.setSource("osm");
                                                            placeAutoComplete.setFavorite(false);


                                                            // Each result must hold an "address" object. A
                                                            // missing key throws and the catch drops the whole
                                                            // response.
                                                            JSONObject addressAfter = (JSONObject) array.getJSONObject(i).get("address");
                                                            JSONArray arr = addressAfter.names();

                                                            // Collect address parts until the first region-level key
                                                            StringBuilder strAfterResult = new StringBuilder();
                                                            // Keys are read in the order names() returns them,
                                                            // and each value is followed by ", ". road "A",
                                                            // suburb "B", city "C", state "D" give "A, B, C, ".
                                                            // Nothing after the first state_district, state,
                                                            // country, postcode or country_code key is read.
                                                            for (int index = 0; index < arr.length(); index++) {
                                                                if (!(arr.getString(index).equals("state_district") || arr.getString(index).equals("state")
                                                                        ||
                                                                        arr.getString(index).equals("country") || arr.getString(index).equals("postcode")
                                                                        || arr.getString(index).equals("country_code"))) {

                                                                    if (!arr.getString(index).equals("state")) {
                                                                        strAfterResult.append(addressAfter.get(arr.getString(index)));
                                                                        strAfterResult.append(", ");
                                                                    }
                                                                } else {
                                                                    break;
                                                                }
                                                            }
                                                            // A result whose first key is region-level has an
                                                            // empty description and is left out of the list.
                                                            if (strAfterResult.length() > 0 && !strAfterResult.toString().equals("")) {
                                                                String customaddress = strAfterResult.toString();
                                                                placeAutoComplete.setPlaceDesc(customaddress);

                                                                modelsArrayList.add(placeAutoComplete);
                                                            }
                                                        }

                                                        // This branch updates the adapter but does not
                                                        // change the list's visibility.
                                                        if (mAutoCompleteAdapter == null) {
                                                            mAutoCompleteAdapter = new AutoCompleteAdapter(AddressSearchActivity.this, modelsArrayList, AddressSearchActivity.this);
                                                            searchResultListView.setAdapter(mAutoCompleteAdapter);

                                                        } else {
                                                            mAutoCompleteAdapter.clear();
                                                            mAutoCompleteAdapter.addAll(modelsArrayList);
                                                            mAutoCompleteAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                } catch (Exception ignored) {
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            }
                                        });
                            } else {
                                // A fresh field list, a new session token and a new client are
                                // made for every search.
                                modelsArrayList = new ArrayList<>();

                                AutocompleteSessionToken token1 = AutocompleteSessionToken.newInstance();

// Use the builder to create a FindAutocompletePredictionsRequest.
                                PlacesClient placesClient = Places.createClient(context);

                                // Bias box of ±0.1 degrees around the source point. The
                                // ESTABLISHMENT filter limits predictions to establishments.
                                RectangularBounds bounds = RectangularBounds.newInstance(
                                        new LatLng(clatitude - 0.1, clongitude - 0.1),
                                        new LatLng(clatitude + 0.1, clongitude + 0.1));

                                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                                        .setLocationBias(bounds)
                                        .setTypeFilter(TypeFilter.ESTABLISHMENT)
                                        .setSessionToken(token1)
                                        .setQuery(s.toString())
                                        .build();

                                // Unlike the other branches, an empty prediction list still
                                // replaces the adapter contents and clears the list.
                                placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                                        PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete();
                                        placeAutoComplete.setPlaceName(prediction.getPrimaryText(null).toString());
                                        placeAutoComplete.setPlaceDesc(prediction.getFullText(null).toString());

                                        // The place ID is kept with source "google" so the item
                                        // click can fetch coordinates later.
                                        placeAutoComplete.setPlaceID(prediction.getPlaceId());
                                        placeAutoComplete.setSource("google");
                                        placeAutoComplete.setFavorite(false);

                                        modelsArrayList.add(placeAutoComplete);
                                    }
                                    if (mAutoCompleteAdapter == null) {
                                        mAutoCompleteAdapter = new AutoCompleteAdapter(AddressSearchActivity.this, modelsArrayList, AddressSearchActivity.this);
                                        searchResultListView.setAdapter(mAutoCompleteAdapter);
                                    } else {
                                        mAutoCompleteAdapter.clear();
                                        mAutoCompleteAdapter.addAll(modelsArrayList);
                                        mAutoCompleteAdapter.notifyDataSetChanged();
                                    }
                                }).addOnFailureListener((exception) -> {
                                    if (exception instanceof ApiException) {
                                        ApiException apiException = (ApiException) exception;
                                    }
                                });
                            }
                        }
                    }
                };

                // Each qualifying edit cancels the pending search before posting a new one. Typing
                // "abcd" quickly runs one search, one second after the "d".
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                else
                    handler = new Handler();

                handler.postDelayed(r, 1000);


            } else {
                // The pending search is not cancelled here. The length re-check inside the
                // runnable keeps it from running.
                if (mAutoCompleteAdapter != null) {
                    mAutoCompleteAdapter.clear();
                    mAutoCompleteAdapter.notifyDataSetChanged();
                }
            }

        }

        // Created on the first qualifying edit, on the main thread, so searches and their UI
        // updates start there.
        private Handler handler;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The close icon appears from the first character. Only afterTextChanged's length gate
        // decides whether a search runs.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                imgClose.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The stored "defaultLanguage" (default "ar") is read from "user_login_preff" before super.
     * The activity then uses the context LanguageHelper.onAttach returns, so resources load in
     * that language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences preferences = base.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE);
        String defaultLanguage = preferences.getString("defaultLanguage", "ar");
        super.attachBaseContext(LanguageHelper.onAttach(base, defaultLanguage));
    }

    /**
     * Turns the back arrow 180 degrees when the app language is "ar"; other languages keep the
     * default direction.
     */
    private void rotateBackIcon() {
        if (AppContext.getApplicationLanguage().equals("ar"))
            backArrow.setRotation(180);
    }

    /**
     * Only request code 30 is handled. A grant does nothing and a denial or empty result shows a
     * long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOC: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Please grant permission for using this app!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Shared by every search branch and the item click, which clears it after a pick.
     */
    private AutoCompleteAdapter mAutoCompleteAdapter;
    List<PlaceAutoComplete> modelsArrayList = new ArrayList<>();

    /**
     * super.onBackPressed is not called, so back closes the screen only through GoToHome's finish.
     */
    @Override
    public void onBackPressed() {
        // GoToHome delivers its result and finishes after a 500 ms delay.
        GoToHome();
    }

    /**
     * Each call posts its own runnable. Two quick back presses therefore set the same result twice
     * and call finish twice.
     */
    private void GoToHome() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent returnIntent = new Intent();
                // Read when the runnable runs, so text set during the 500 ms wait is what gets
                // returned.
                address = txtaddress.getText().toString();

                if (AddressSearchActivity.this.placePredictions != null) {
                    // Longitude and latitude go out as double extras, while the incoming extras
                    // were strings.
                    returnIntent.putExtra("address", address);
                    returnIntent.putExtra("longitude", longitude);
                    returnIntent.putExtra("latitude", latitude);
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                }
                finish();
            }
        }, 500);
    }
}
