/*
 * Confirms a ride or delivery booking: the screen shows the pickup and destination, an optional
 * promo code, organization and payment method, then sends one booking request to the server and
 * acts on its reply. onCreateView fills the views from stored preferences and wires their
 * listeners, while the place callbacks replace fromPlace or toPlace as the user picks locations. A
 * confirm click runs validateBookingInputs, may ask the user to approve a debit collection, and
 * then calls createBooking. createBooking builds a CreateBookingModel from the views, AppContext
 * preferences and SharedHelper keys, wraps it under "bookingData" and parses the server's
 * tilde-separated result string. On success the booking id and discount fields are written back to
 * preferences before WaitingTaxiAcceptanceFragment is opened.
 */
package com.telrino.customerapp.rider.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentConfirmBookingBinding;
import com.telrino.customerapp.rider.adapters.CustomerOrganizationsAdapter;
import com.telrino.customerapp.rider.adapters.OrderListAdapter;
import com.telrino.customerapp.rider.interfaces.SelectLocation;
import com.telrino.customerapp.rider.interfaces.SelectPlaceSearch;
import com.telrino.customerapp.rider.interfaces.TaskComplete;
import com.telrino.customerapp.rider.models.CreateBookingModel;
import com.telrino.customerapp.rider.models.OrganizationModel;
import com.telrino.customerapp.rider.models.PaymentMethod;
import com.telrino.customerapp.rider.models.PlaceModel;
import com.telrino.customerapp.rider.models.RecentBookedPlace;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.Constants;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for its own confirm and estimate clicks, for place selections, and for the
 * background place-list tasks reported through TaskDone, so every callback that changes the
 * booking lands on this fragment.
 */
public class ConfirmBookingFragment extends Fragment implements View.OnClickListener,
        SelectLocation, GoogleApiClient.OnConnectionFailedListener, SelectPlaceSearch, TaskComplete {

    EditText dropLocation;
    FragmentConfirmBookingBinding binding;
    private static final String TAG = "PlaceAutocompleteAd";
    private ArrayList<PlaceModel> nearbyLocations;
    private ArrayList<PlaceModel> fixedLocations;
    private PlaceModel fromPlace, toPlace;
    private AutoCompleteTextView mSerachText;
    /**
     * Lines shown in the estimate info dialog; element 0 is skipped when they are joined, so a
     * null or one-element array gives an empty message.
     */
    private String[] costMessage;
    /**
     * Shared dialog reused for every error and result message from the booking reply; its message
     * text is overwritten before each show.
     */
    private Dialog infoDialog;
    /**
     * Set once their list arrives in TaskDone; only the fixed destination flag decides when the
     * waiting dialog is hidden.
     */
    private boolean taskGetNearByPlacesCompleted = false;
    private boolean taskGetFixedDestinationListCompleted = false;
    /**
     * Null or an organization whose id is "-1" means the trip is not billed to an organization,
     * both in validation and when building the booking.
     */
    private OrganizationModel selectedOrganizationModel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentConfirmBookingBinding.inflate(inflater);
        // A missing or non-numeric stored balance throws on parsing and leaves the balance at 0,
        // which hides the payment method block below.
        float userBalance = 0;
        try{
            userBalance = Float.parseFloat(AppContext.getUserPrefferences().getString("customerTotalBalance",""));
        }catch(Exception error){

        }

        // The payment method choice is offered only for a strictly positive balance; 0 or a
        // negative balance hides it, and createBooking then falls back to its default code.
        if(userBalance > 0) {
            binding.PaymentMethodLL.setVisibility(View.VISIBLE);
        }
        else{
            binding.PaymentMethodLL.setVisibility(View.GONE);

        }
        // Must run before fromPlace is used a few lines below, since initVars is what creates it.
        initVars();

        initializeOrganizationList();
        // set up action bar
        AppContext.setUpActionBarToggleButton(true);
        // Tells the shared location observer to hide the map while this screen is shown; onStart
        // publishes the full screen options as well.
        LocationObserver.getInstance().setStringChanged("hideMapView");
        binding.confirmBooking.setOnClickListener(this);
        String currentAddress = AppContext.getUserPrefferences().getString("currentAddressText","");
        String currentLat = AppContext.getUserPrefferences().getString("currentCustomerLat","");
        String currentLong = AppContext.getUserPrefferences().getString("currentCustomerLong","");

        String service_type = SharedHelper.getKey(getContext(), "service_type");
        String order_items = SharedHelper.getKey(getContext(), "order_items");
        // The order item list and the delivery pickup and dropoff labels are used only when the
        // service type is "delivery" and order items exist; any other case uses the ride labels.
        if (order_items == null || order_items.equals("") || !service_type.equals("delivery")) {
            binding.OrderItemsLayout.setVisibility(View.GONE);
            binding.frmSourceLbl.setText(R.string.meet_point_hint);
            binding.frmDestLbl.setText(R.string.where_to_go);
        }else {
            initOrderItems(order_items);
            binding.frmSourceLbl.setText(R.string.delivery_order_pickup);
            binding.frmDestLbl.setText(R.string.delivery_order_dropoff);
        }
        // The start point comes from the stored current customer location; if either coordinate
        // string is missing or malformed, both fall back to 0,0 rather than keeping one valid
        // half.
        try {
            fromPlace.setLat(Double.parseDouble(currentLat));
            fromPlace.setLng(Double.parseDouble(currentLong));
        } catch (Exception error) {
            fromPlace.setLat(0d);
            fromPlace.setLng(0d);
        }
        fromPlace.setPlaceName(currentAddress);

        binding.txtaddressSource.setText(SharedHelper.getKey(getContext(), "source_address"));
        // Any edit to the pickup text shows its clear icon, and losing focus hides it again, so
        // the icon is only visible while the field is in use.
        binding.txtaddressSource.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.imgSourceClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.imgSourceClose.setVisibility(View.VISIBLE);
            }
        });

        binding.txtaddressSource.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.imgSourceClose.setVisibility(View.VISIBLE);
                } else
                    binding.imgSourceClose.setVisibility(View.GONE);
            }
        });
        // Clearing the pickup text also makes validateBookingInputs reject the booking until a new
        // pickup is entered.
        binding.imgSourceClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                binding.txtaddressSource.setText("");
            }
        });


        binding.txtDestination.setText(SharedHelper.getKey(getContext(), "dest_address"));
        binding.txtDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.imgDestClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.imgDestClose.setVisibility(View.VISIBLE);
            }
        });

        // Same show and hide rule for the destination clear icon as for the pickup field.
        binding.txtDestination.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.imgDestClose.setVisibility(View.VISIBLE);
                } else
                    binding.imgDestClose.setVisibility(View.GONE);
            }
        });

        binding.imgDestClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                binding.txtDestination.setText("");
            }
        });


        // get info dialog
        infoDialog = AppContext.getInfoDialog();
        // change estimated trip value appearance
        binding.estimatedTripValue.setPaintFlags(binding.estimatedTripValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The underlined estimate value is a click target; onClick opens costMessage in an info
        // dialog.
        binding.estimatedTripValue.setOnClickListener(this);
        // set up listener
        setUserHasEnteredPromoCodeListener();

        final Spinner paymentMethods = binding.PaymentMethodSpinner;
        // Spinner entries come straight from AppContext.paymentMethods; createBooking reads the
        // selected item's code.
        ArrayAdapter<PaymentMethod> paymentMethodsAdapter = new ArrayAdapter<PaymentMethod>(getContext(), R.layout.gender_spnner_item, AppContext.paymentMethods) {
            @Override
            public boolean isEnabled(int position) {
                return position != -1;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == -1) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        paymentMethodsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentMethods.setAdapter(paymentMethodsAdapter);
        // Preselects the first payment method, so a non-empty list always yields a selected item
        // for createBooking.
        paymentMethods.setSelection(0);
        return binding.getRoot();
    }

    /**
     * Fills a vertical list of order items from the stored JSON string and makes the items section
     * visible.
     */
    private void initOrderItems(String json) {
        OrderListAdapter orderAdapter = new OrderListAdapter(false);
        orderAdapter.populae(json);
        binding.orderItems.setAdapter(orderAdapter);
        binding.orderItems.setLayoutManager((new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)));
        binding.OrderItemsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Debounces promo code typing: each keystroke cancels the pending timer and starts a new one,
     * and only a code of at least 3 characters, or an empty field, schedules the estimate call
     * after 1000 ms. Typing "AB" schedules nothing; "ABC" schedules; another key within the second
     * cancels and reschedules.
     */
    private void setUserHasEnteredPromoCodeListener(){
        binding.promoCodeValue.addTextChangedListener(new TextWatcher() {
            // One Timer per watcher; a cancelled Timer cannot schedule new tasks, which is why
            // onTextChanged replaces it after cancelling.
            Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                try {
                    timer.cancel();
                    timer = new Timer();
                } catch (Exception error) {
                    Log.d("omar","timer already canceled");
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty field also schedules the call, so removing a promo code is handled the
                // same way as entering one.
                if (s.length() >= 3 || s.toString().equals("")) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer's thread and is skipped until a destination with a
                            // non-zero latitude has been picked.
                            if(toPlace != null && toPlace.getLat()!=0)
                                getEstimatedTripDurationAndDistance();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Creates empty lists and blank place models so later callbacks and onCreateView can write
     * into them without null checks.
     */
    private void initVars() {
        nearbyLocations = new ArrayList<>();
        fixedLocations = new ArrayList<>();
        fromPlace = new PlaceModel();
        toPlace = new PlaceModel();
    }

    /**
     * The reason field starts hidden and is shown only when a non-first organization is selected;
     * with no stored organizations the whole block is hidden and no organization is used.
     */
    private void initializeOrganizationList() {
        binding.orgBookingReason.setVisibility(View.GONE);
        if(AppContext.orgsList != null && AppContext.orgsList.toArray().length > 0) {
            CustomerOrganizationsAdapter adapter = new CustomerOrganizationsAdapter(AppContext.orgsList);
            binding.organizationsList.setAdapter(adapter);
            binding.organizationBlock.setVisibility(View.VISIBLE);
            binding.organizationsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index 0 is still stored as the selection, so whether it counts as an
                    // organization depends on its id being "-1" in the later checks.
                    selectedOrganizationModel = AppContext.orgsList.get(i);
                    if (i > 0)
                        binding.orgBookingReason.setVisibility(View.VISIBLE);
                    else
                        binding.orgBookingReason.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Clearing the selection also hides the reason field, so validation no longer
                    // asks for a reason.
                    selectedOrganizationModel = null;
                    binding.orgBookingReason.setVisibility(View.GONE);
                }
            });
        }else {
            binding.organizationBlock.setVisibility(View.GONE);
            selectedOrganizationModel = null;
        }

    }

    private void getEstimatedTripDurationAndDistance() {
    }


    /**
     * Handles the confirm button and the estimate value; any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirmBooking) {
            String currency = AppContext.getUserPrefferences().getString("currency","");
            if(validateBookingInputs()){
                float userBalance = 0;
                try{
                    userBalance = Float.parseFloat(AppContext.getUserPrefferences().getString("userBalance",""));
                }catch(Exception error){

                }
                // A negative stored balance means a debt: the user must approve collecting it
                // before the booking is sent, and rejecting just closes the dialog without
                // booking.
                if(userBalance < 0) {
                    // Shows the debt as a rounded positive amount: a balance of -12.6 becomes 12.6
                    // and then "13".
                    String zeroOutBalance = String.valueOf(Math.round(Math.abs(userBalance)));
                    String messsage = String.format(getResources().getString(R.string.COLLECT_DEBIT_MESAGE),zeroOutBalance,currency);
                    Dialog dialog = AppContext.getQuestionDialog();
                    ((TextView) dialog.findViewById(R.id.dialog_message)).setText(messsage);
                    ((TextView) dialog.findViewById(R.id.yes)).setText(getResources().getString(R.string.APPROVE_DEBIT_COLLECTION_LABEL));
                    ((TextView) dialog.findViewById(R.id.no)).setText(getResources().getString(R.string.REJECT_DEBIT_COLLECTION_LABEL));

                    // createBooking runs only after the dialog is dismissed, so the waiting dialog
                    // it shows is not stacked on the question dialog.
                    dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            createBooking();
                        }
                    });
                    dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    // A zero, positive or unreadable balance books directly without asking.
                    createBooking();
                }

            }
        } else if (id == R.id.estimated_trip_value) {

            // Each click builds a fresh info dialog and rejoins costMessage from index 1, one
            // entry per line.
            Dialog dialog = AppContext.getInfoDialog();
            TextView message = dialog.findViewById(R.id.dialog_message);
            String mes = "";
            if (costMessage != null) {
                for (int i = 1; i < costMessage.length; i++) {
                    mes = mes + costMessage[i] + "\n";

                }
            }

            message.setText(mes);
            dialog.findViewById(R.id.ok).setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Gathers the booking from the views, preferences and SharedHelper keys, sends it, then maps
     * the reply string to a dialog or to the waiting fragment. The waiting dialog shown first is
     * hidden in each branch of both callbacks.
     */
    private void createBooking(){
        // The pickup name is refreshed from the text field so a hand-edited address is sent rather
        // than the name from the last selection.
        AppContext.showWaitingDialog(getActivity());
        fromPlace.setPlaceName(binding.txtaddressSource.getText().toString());
        CreateBookingModel booking = new CreateBookingModel();
        String mobileNo = AppContext.getUserPrefferences().getString("mobileNO", "");
        String customerName = AppContext.getUserPrefferences().getString("firstName", "");
        // Falls back to the stored user name when no first name is saved.
        if (customerName.equals(""))
            customerName = AppContext.getUserPrefferences().getString("userName", "");
        float userBalance = 0;
        try{
            userBalance = Float.parseFloat(AppContext.getUserPrefferences().getString("userBalance",""));
        }catch(Exception error){

        }

        // Default payment code used when the spinner has no selected item, for instance when the
        // payment method list is empty.
        String paymentMethod = "CHS";

        if(binding.PaymentMethodSpinner.getSelectedItem() != null){
            PaymentMethod method = (PaymentMethod)binding.PaymentMethodSpinner.getSelectedItem();
            paymentMethod = method.getCode();
        }


        String userOID = AppContext.getUserPrefferences().getString("user_oid", "");
        String typeOfCar = SharedHelper.getKey(getContext(), "service_type_id");
        String service_type = SharedHelper.getKey(getContext(), "service_type");
        String order_items = "";
        // Order items are sent only for deliveries; ride bookings send an empty string.
        if(service_type.equals("delivery"))
            order_items = SharedHelper.getKey(getContext(), "order_items");

        // The request type is "2" for delivery and "1" for every other service type.
        booking.setRequestType(service_type.equals("delivery") ? "2":"1" );
        booking.setOrderDetails(order_items);
        String pickupLoc = binding.txtaddressSource.getText().toString();
        String dropLoc = binding.txtDestination.getText().toString();
        String customerLatFrom = SharedHelper.getKey(getContext(), "source_lat");
        // Each missing coordinate is sent as "0" instead of an empty string, so a booking without
        // stored coordinates still carries numeric text.
        if (customerLatFrom.equals(""))
            customerLatFrom = "0";
        String customerLongFrom = SharedHelper.getKey(getContext(), "source_lng");
        if (customerLongFrom.equals(""))
            customerLongFrom = "0";
        String customerLatTo = SharedHelper.getKey(getContext(), "dest_lat");
        if (customerLatTo.equals(""))
            customerLatTo = "0";
        String customerLongTo = SharedHelper.getKey(getContext(), "dest_lng");
        if (customerLongTo.equals(""))
            customerLongTo = "0";
        // Uses "1" when no office id is stored; white-labeled builds always send "0".
        String taxiOfficeID = AppContext.getUserPrefferences().getString("taxiOfficeID", "1");
        if (Constants.IS_WHITELABELED)
            taxiOfficeID = "0";

        String customerCompanyId = null;
        String customerCompanyName = null;
        // Organization id and name stay null unless a real organization, one whose id is not "-1",
        // is selected.
        if (selectedOrganizationModel != null && !selectedOrganizationModel.getId().equals("-1")) {
            customerCompanyId = selectedOrganizationModel.getId();
            customerCompanyName = selectedOrganizationModel.getName();
        }

        String promoCodeValue = binding.promoCodeValue.getText().toString().trim();

        String organizationReason = binding.orgBookingReason.getText().toString().trim();
        float balance = 0 ;
        try{
            balance = Float.parseFloat(AppContext.getUserPrefferences().getString("userBalance",""));
        }catch(Exception error){

        }
        // Math.round on a float gives an int, and Float.toString widens it, so a balance of -12.6
        // is sent as "13.0" and an unreadable balance as "0.0"; the sign is always dropped.
        String AmountDebitedFromCustomer = Float.toString(Math.round(Math.abs(balance)));

        String fixedPlaceId = AppContext.getUserPrefferences().getString("fixedPlaceId","");
        // An empty fixed place id is sent as null.
        if(fixedPlaceId.equals(""))
            fixedPlaceId= null;

        String deviceToken = AppContext.getUserPrefferences().getString("token_id","");
        booking.setMobileNo(mobileNo);
        booking.setCustomerName(customerName);
        booking.setUserID(userOID);
        booking.setCarType(typeOfCar);
        booking.setPickup_loc(pickupLoc);
        booking.setDrop_loc(dropLoc);
        booking.setCustomerLatFrom(customerLatFrom);
        booking.setCustomerLongFrom(customerLongFrom);
        booking.setCustomerLatTo(customerLatTo);
        booking.setCustomerLongTo(customerLongTo);
        booking.setCompanyId(taxiOfficeID);
        booking.setCustomerCompanyId(customerCompanyId);
        booking.setPromoCode_Text(promoCodeValue);
        booking.setEnterpriseTripReason(organizationReason);
        booking.setEnterpriseName(customerCompanyName);
        booking.setDebitAsSeenByCustomer(AmountDebitedFromCustomer);
        booking.setFixedDestinationOID(fixedPlaceId);
        booking.setTokenID(deviceToken);
        booking.setAppCode("TELRINO");
        booking.setPaymentMethod(paymentMethod);
        // Wraps the serialized booking under a single "bookingData" key and parses it back into a
        // JsonObject for the Retrofit call; default Gson leaves null fields such as a missing
        // organization id out of the JSON.
        String jsonObject = "{\"bookingData\":" + new Gson().toJson(booking) + "}";
        JsonParser parser = new JsonParser();
        JsonObject gsonObject = (JsonObject) parser.parse(jsonObject);

        // Both callbacks use getResources on the fragment, so they assume it is still attached
        // when the reply arrives.
        AppContext.getRitrofitComunicator().CreateBooking(gsonObject, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An unsuccessful response has a null body in Retrofit, so the
                    // NullPointerException here goes to the catch below and shows the generic
                    // failure message.
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    String res = jsonObject.getString("CustomerAppBookingResult");
                    // Whole-string codes are checked before splitting; "invalid_token" only hides
                    // the waiting dialog and shows nothing.
                    switch(res){
                        case "Exceeds_Debit_Limit":
                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.EXCEEDS_DEBIT_LIMIT));
                            infoDialog.show();
                            return;
                        case "invalid_token":
                            AppContext.hideWaitingDialog();
                            return;
                    }
                    // The result is "~"-separated with the status first; a code without "~", such
                    // as "invalid_promocode", splits into one element and is still matched by the
                    // switch below.
                    String[] result = res.split("~");
                    switch (result[0]) {
                        // Status "0" shows the no-cars message only when the second part is
                        // "no_near_car"; any other reason closes silently, and a bare "0" throws
                        // on result[1] and shows the generic failure.
                        case "0":
                            AppContext.hideWaitingDialog();
                            if (result[1].equals("no_near_car")) {
                                ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.NO_CARS));
                                infoDialog.show();
                            }
                            break;

                        case "invalid_promocode":
                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.INVALID_PROMO_CODE));
                            infoDialog.show();

                            break;
                        case "invalid_company_promocode":
                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.INVALID_COMPANY_COUPON));
                            infoDialog.show();
                            break;
                        case "used_code":
                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.USED_COUPON));
                            infoDialog.show();
                            break;

                        case "expired_code":
                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.EXPIRED_COUPON));
                            infoDialog.show();
                            break;

                        case "error_promo_code":
                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.ERROR_COUPON));
                            infoDialog.show();
                            break;

                        case "1":
                        {


                            // save booking data

                            try {
                                // A success reply needs at least three parts, "1~id~configType";
                                // with fewer, the index error skips apply, so nothing from this
                                // editor is saved and the discount fields are cleared.
                                String bookingId = result[1];
                                String bookingConfigType = result[2];
                                SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();
                                editor.putString("bookingID", bookingId);
                                editor.putString("bookingConfigType", bookingConfigType);
                                editor.putString("customerBookingLatFrom", SharedHelper.getKey(getContext(), "source_lat"));
                                editor.putString("customerBookingLongFrom", SharedHelper.getKey(getContext(), "source_lng"));
                                editor.apply();

                                // Passes the full split result so discount fields are read from
                                // positions 3 to 6; for "1~55~A~b~c~d~e" the booking id is "55",
                                // the config type "A", and the discount fields "b", "c", "d" and
                                // "e".
                                setDiscountValues(result);
                            }catch (Exception error){
                                // The waiting fragment is opened even when the reply could not be
                                // fully read.
                                setDiscountValues(null);
                            }
                            // start waiting fragment
                            AppContext.openFragment(new WaitingTaxiAcceptanceFragment(), "waitToAcceptBooking");
                            // dismiss the waiting dialog
                            AppContext.hideWaitingDialog();
                        }
                        break;

                        // Any unknown status shows the generic booking failure message.
                        default:

                            AppContext.hideWaitingDialog();
                            ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.BOOKING_FAILD));
                            infoDialog.show();
                    }
                } catch (Exception error) {
                    // Covers a null body, malformed JSON, a missing result key and short tilde
                    // results, all shown as the generic failure.
                    AppContext.hideWaitingDialog();
                    ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.BOOKING_FAILD));
                    AppContext.hideWaitingDialog();
                    infoDialog.show();
                }
            }

            // Network or conversion failures are shown with the same generic failure message as an
            // unknown status.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppContext.hideWaitingDialog();
                ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(getResources().getString(R.string.BOOKING_FAILD));

                infoDialog.show();
            }
        });
    }
    /**
     * Stores discount type, percent, max value and currency from the reply; null input, or a
     * config type equal to "O", clears all four to empty strings.
     */
    private void setDiscountValues(String[] result){
        SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();
        if(result==null){
            editor.putString("discountType","");
            editor.putString("discountPercent","");
            editor.putString("discountMaxValue","");
            editor.putString("currency","");
            editor.apply();
            return;
        }
        // result[2] is read without a guard, but setDiscountValues is called only after result[2]
        // has already been read successfully.
        if(!result[2].equals("O")){
            try{
                // Each field is guarded on its own, so a short reply like "1~55~A~b" keeps "b" as
                // the type and stores empty strings for the percent, max value and currency.
                editor.putString("discountType",result[3]);
            }catch(Exception error){
                editor.putString("discountType","");
            }
            try{
                editor.putString("discountPercent",result[4]);

            }catch(Exception error){
                editor.putString("discountPercent","");

            }
            try{
                editor.putString("discountMaxValue",result[5]);
            }catch(Exception error){
                editor.putString("discountMaxValue","");

            }
            try{
                editor.putString("currency",result[6]);
            }catch(Exception error){
                editor.putString("currency","");

            }
            editor.apply();

        }else{
            editor.putString("discountType","");
            editor.putString("discountPercent","");
            editor.putString("discountMaxValue","");
            editor.putString("currency","");
            editor.apply();
        }
    }
    /**
     * Only two rules are checked: the pickup text must not be empty, and a selected real
     * organization requires a booking reason. Returns false at the first failure after showing its
     * error.
     */
    private boolean validateBookingInputs() {
        if (binding.txtaddressSource.getText().toString().equals("")) {
            binding.txtaddressSource.setError(getString(R.string.BOOKING_FROM_PLACE_ERROR));
            return false;
        }
        // An empty reason is accepted when no organization is selected or the selection has id
        // "-1".
        if (binding.orgBookingReason.getText().toString().equals("")) {
            if (selectedOrganizationModel != null && !selectedOrganizationModel.getId().equals("-1")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.NO_ORGANIZATION_REASON_SELECTED), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Places picked for "fromPlace" update the pickup text, the model and the stored booking start
     * coordinates; any other view id replaces the destination and calls the estimate method
     * without changing the destination text.
     */
    @Override
    public void onPlaceSelected(String viewId, PlaceModel place) {
        // Clears the stored location source first so a later recent-place pick does not reuse a
        // stale value.
        AppContext.getUserPrefferences().edit().putString("selectUserLocationSource", "").apply();

        if (viewId.equals("fromPlace")) {
            binding.txtaddressSource.setText(place.getPlaceName());
            fromPlace = place;
            AppContext.getUserPrefferences().edit().putString("customerBookingLatFrom", "" + place.getLat()).apply();
            AppContext.getUserPrefferences().edit().putString("customerBookingLongFrom", "" + place.getLng()).apply();

        } else {
            String lang = AppContext.getUserPrefferences().getString("defaultLanguage", "ar");

            toPlace = place;

            getEstimatedTripDurationAndDistance();

        }
    }

    /**
     * A recent place without a place id is applied from its stored coordinates; otherwise its
     * geometry is fetched first and the place is applied only if that lookup succeeds.
     */
    @Override
    public void onPlaceSelected(RecentBookedPlace place) {
        if (place.getPlaceId().equals("")) {
            setPlaceObject(place);
        } else {

            // Reads result.geometry.location.lat and lng from the details reply and stores them on
            // the recent place as strings before converting it.
            AppContext.getRitrofitComunicator().GetPlaceDetils(place.getPlaceId(), "geometry", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        JSONObject geometry = json.getJSONObject("result").getJSONObject("geometry");
                        place.setPalceLat(geometry.getJSONObject("location").getString("lat"));
                        place.setPlaceLong(geometry.getJSONObject("location").getString("lng"));
                        setPlaceObject(place);
                    } catch (Exception error) {
                        // Lookup or parsing failures are only logged, so the selection is dropped
                        // and both fields keep their earlier values.
                        Log.d("omar", error.getMessage());

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("omar", t.getMessage());

                }
            });
        }

    }

    /**
     * Converts a recent place into a PlaceModel and routes it by the stored location source:
     * "fromPlace" sets the pickup, and any other value sets the destination and triggers the trip
     * estimate.
     */
    private void setPlaceObject(RecentBookedPlace place) {

        // The source is read and then cleared at once, so each stored selection routes exactly one
        // place.
        String pickUpType = AppContext.getUserPrefferences().getString("selectUserLocationSource", "");
        AppContext.getUserPrefferences().edit().putString("selectUserLocationSource", "").apply();
        PlaceModel model = new PlaceModel();
        model.setPlaceName(place.getPlaceName());
        // Unparseable coordinates give a place at 0,0, which the promo code timer treats as no
        // destination.
        try {
            model.setLat(Double.parseDouble(place.getPalceLat()));
            model.setLng(Double.parseDouble(place.getPlaceLong()));
        } catch (Exception error) {
            model.setLat(0d);
            model.setLng(0d);
        }

        if (pickUpType.equals("fromPlace")) {
            binding.txtaddressSource.setText(place.getPlaceName());
            fromPlace = model;
            AppContext.getUserPrefferences().edit().putString("customerBookingLatFrom", "" + model.getLat()).apply();
            AppContext.getUserPrefferences().edit().putString("customerBookingLongFrom", "" + model.getLng()).apply();
        } else {
            binding.txtDestination.setText(place.getPlaceName());
            toPlace = model;
            getEstimatedTripDurationAndDistance();

        }
    }


    /**
     * Publishes this screen's options, with the map hidden, the action bar shown and the confirm
     * booking title, before the base class starts the fragment.
     */
    @Override
    public void onStart() {
        // hide map view
        ScreenDataOptions opts = new ScreenDataOptions();
        opts.setShowMap(false);
        opts.setShowActionBar(true);
        opts.setScreenName(getString(R.string.confirm_booking));
        LocationObserver.getInstance().setScreenOptions(opts);
        super.onStart();
    }

    /**
     * Records which background list arrived and keeps its data; unknown task names only reach the
     * dialog check below.
     */
    @Override
    public void TaskDone(String taskName, ArrayList<PlaceModel> data) {
        switch (taskName) {
            case "getNearbyPlacesList":
                taskGetNearByPlacesCompleted = true;
                nearbyLocations = data;
                break;
            case "getDestinationsList":
                taskGetFixedDestinationListCompleted = true;
                fixedLocations = data;
                break;
        }
        // The waiting dialog closes as soon as the fixed destinations are in, whether or not the
        // nearby places have arrived.
        if (taskGetFixedDestinationListCompleted)
            AppContext.hideWaitingDialog();
    }


}
