/*
 * Shows a booked ride while the driver approaches and during the trip, by polling the booking
 * status every five seconds and updating the screen, shared preferences and the map from each
 * answer. onCreateView fills the driver card from preferences cached by earlier polls, loads the
 * driver picture and starts the polling loop; trackTrip then refreshes the card, the arrival
 * estimate and the taxi position, and moves on to the end-of-trip or home screen when the status
 * says the trip ended or was cancelled. Cancelling goes through a reasons dialog that is handed
 * this fragment, and cancelBooking sends the request. Most state lives in the user preferences and
 * SharedHelper keys, which this fragment both reads and rewrites.
 */
package com.telrino.customerapp.rider.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.MapHelper.Helper;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.controls.MyTextView;
import com.telrino.customerapp.rider.dialogs.CancelBookingReasonsDialog;
import com.telrino.customerapp.rider.models.CancelBookReason;
import com.telrino.customerapp.rider.models.CancelBookingRequestModel;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.models.TaxiModel;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingFragment extends Fragment {

    private RelativeLayout trackHeader;
    private RelativeLayout driverInfo;
    /**
     * Runs trackRunnable on the thread that created it; recreated by each startTrackRunnable call.
     */
    private Handler trackHandler;
    /**
     * Built once and reused, so removeCallbacks in onDestroyView, cancelBooking and the E and C
     * branches always names the same instance that was posted.
     */
    private Runnable trackRunnable;
    private TextView estimated_arrival_time;
    private ImageView callDriver;
    private TextView cancelBookingBtn;
    private TextView emergency;
    MyTextView tvDriverName;
    MyTextView tvCarType;
    MyTextView tvCarPalte;
    private ImageView driverImage;
    /**
     * Static, so other classes can read it without a fragment reference; true from
     * startTrackRunnable until the trip ends, the driver cancels or a cancel request succeeds.
     */
    public static boolean isTracking = false;
    private ArrayList<CancelBookReason> reasonsList;
    private CancelBookingReasonsDialog cancelBookingReasonsDialog;
    /**
     * Epoch milliseconds; bookingTime is set when the view is created, so the fee window counts
     * from when this screen was last created, not from when the booking was made.
     */
    private long bookingTime , cancelBookingTime;
    private TextView newBookingBtn;

    MyTextView tv_DriverRating1, tv_DriverRating2, tv_DriverRating3;

    /**
     * Builds the screen from cached preferences first, so the card is filled before the first poll
     * answers, then wires the buttons and starts polling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        bookingTime = System.currentTimeMillis();

        View view = inflater.inflate(R.layout.fragment_tracking, container, false);

        tvDriverName = (MyTextView) view.findViewById(R.id.tv_driverName);
        tvCarType = (MyTextView) view.findViewById(R.id.tv_carType);
        tvCarPalte = (MyTextView) view.findViewById(R.id.tv_carPlate);

        // Empty strings are shown until the first status A, B or S poll has stored driver details.
        tvDriverName.setText(AppContext.getUserPrefferences().getString("driverName", ""));
        tvCarType.setText(AppContext.getUserPrefferences().getString("carType", ""));
        tvCarPalte.setText(AppContext.getUserPrefferences().getString("vehicleRegNumber", ""));

        tv_DriverRating1 = (MyTextView) view.findViewById(R.id.tv_DriverRating1);
        tv_DriverRating2 = (MyTextView) view.findViewById(R.id.tv_DriverRating2);
        tv_DriverRating3 = (MyTextView) view.findViewById(R.id.ratingNumber);

        // Falls back to "0" when no driver is stored; the picture request is still sent with that
        // value.
        String driverOID = AppContext.getUserPrefferences().getString("driverOID", "0");

        driverImage = (ImageView) view.findViewById(R.id.driverimage);

        trackHeader = (RelativeLayout) view.findViewById(R.id.trackHeader);
        driverInfo = (RelativeLayout) view.findViewById(R.id.driverInfo);

        // Posting defers fixMapHeight until after layout, when getHeight returns the measured
        // sizes instead of 0.
        view.post(new Runnable(){
            public void run() {
                fixMapHeight();
            }
        });

        // Decides by the cached first star part: a rating below 1, such as "0.5", stores an empty
        // first part and also hides the three rating views here, while trackTrip shows them
        // because it checks the raw rating instead.
        if(AppContext.getUserPrefferences().getString("driverRatePart1","").equals("")){

            tv_DriverRating1.setText(getString(R.string.NO_DRIVER_RATING));
            tv_DriverRating1.setVisibility(View.GONE);
            tv_DriverRating2.setVisibility(View.GONE);
            tv_DriverRating3.setVisibility(View.GONE);

        } else {

            tv_DriverRating1.setText(AppContext.getUserPrefferences().getString("driverRatePart1",""));
            tv_DriverRating2.setText(AppContext.getUserPrefferences().getString("driverRatePart2",""));
            tv_DriverRating3.setText(AppContext.getUserPrefferences().getString("driverRatePart3",""));

            tv_DriverRating1.setVisibility(View.VISIBLE);
            tv_DriverRating2.setVisibility(View.VISIBLE);
            tv_DriverRating3.setVisibility(View.VISIBLE);

        }


        try {
            // The answer body is taken as Base64 image text; any failure while reading or decoding
            // it is caught and leaves the image view as laid out.
            AppContext.getRitrofitComunicator().getDriverPic(driverOID, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        // body() is null for non-2xx responses. The NullPointerException that
                        // follows is caught below, and the picture stays empty.
                        String oString = response.body().string();

                        if (oString != null) {

                            oString = oString.replace("\\", "");
                            oString = oString.replace("u000a", " ");
                            byte[] imageAsBytes = Base64.decode(oString, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                            driverImage.setImageBitmap(bitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Failing to load the driver picture leaves it empty, as a failed decode does.
                    t.printStackTrace();

                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Must run before any cancel dialog is built, since both cancel paths pass reasonsList to
        // it.
        prepareCancelReasonsList();

        callDriver = (ImageView) view.findViewById(R.id.callDriver);
        estimated_arrival_time = (TextView) view.findViewById(R.id.estimated_arrival_time);
        cancelBookingBtn = (TextView) view.findViewById(R.id.cancelBookingBtn);
        newBookingBtn = (TextView) view.findViewById(R.id.newBookingBtn);

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call, and an empty stored number opens an empty dialer.
        callDriver.setOnClickListener(view1 -> {

            String driverPhoneNumber = AppContext.getUserPrefferences().getString("driverPhoneNumber", "");

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + driverPhoneNumber));
            startActivity(intent);
        });

        // Sends the home screen an "allowNewOrder" argument of "yes"; polling stops only through
        // onDestroyView when this view is torn down.
        newBookingBtn.setOnClickListener(view1 -> GoToHame());

        cancelBookingBtn.setOnClickListener(view1 -> {

            cancelBookingTime = System.currentTimeMillis();

            // Integer division drops the remainder: 119999 ms gives 119 seconds.
            long seconds = (cancelBookingTime - bookingTime) / 1000;
            String shouldDebitCustomer = "N";

            // Strictly more than 120 seconds: at 150 seconds the flag becomes "Y", at exactly 120
            // it stays "N".
            if (seconds > (2 * 60)) // more than 2 minutes
            {
                shouldDebitCustomer = "Y";
            }

            // The fee question is asked only when the server-side switch stored as "1" is on and
            // the fee window has passed; otherwise the reasons dialog opens directly.
            if (AppContext.getUserPrefferences().getString("showCustomerCancelDebitDialog","0").equals("1") && shouldDebitCustomer.equals("Y")) {

                final Dialog questionDialog = AppContext.getQuestionDialog();

                questionDialog.setCancelable(false);
                questionDialog.setCancelable(false);
                questionDialog.setCanceledOnTouchOutside(false);

                TextView dialogMessage = (TextView) questionDialog.findViewById(R.id.dialog_message);
                dialogMessage.setText(getResources().getString(R.string.CANCEL_BOOKING_FEES_MESSAGE));

                TextView approve = (TextView) questionDialog.findViewById(R.id.yes);
                approve.setText(getResources().getString(R.string.APPROVE_LABEL));

                TextView reject = (TextView) questionDialog.findViewById(R.id.no);
                reject.setText(getResources().getString(R.string.REJECT_LABEL));

                // Approving the fee opens the reasons dialog; rejecting only closes the question,
                // so the booking and polling go on unchanged.
                questionDialog.findViewById(R.id.yes).setOnClickListener(view2 -> {

                    cancelBookingReasonsDialog = new CancelBookingReasonsDialog(TrackingFragment.this.getContext(), reasonsList, TrackingFragment.this);
                    cancelBookingReasonsDialog.show();

                    // The width and height are applied after show, since the dialog window's
                    // attributes are copied and rewritten to stretch it to the full screen width.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(cancelBookingReasonsDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    cancelBookingReasonsDialog.getWindow().setAttributes(lp);

                    questionDialog.dismiss();
                });

                questionDialog.findViewById(R.id.no).setOnClickListener(view2 -> questionDialog.dismiss());

                questionDialog.show();

            } else {

                // Same reasons dialog as the approve path; here the layout params are prepared
                // before show and applied after it.
                cancelBookingReasonsDialog = new CancelBookingReasonsDialog(TrackingFragment.this.getContext(), reasonsList, TrackingFragment.this);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(cancelBookingReasonsDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                cancelBookingReasonsDialog.show();
                cancelBookingReasonsDialog.getWindow().setAttributes(lp);
            }
        });

        // Started last, after every view field is assigned, because the first trackTrip call and
        // its answer write into those views.
        startTrackRunnable();
        return view;
    }

    /**
     * Turns a rating string into three cached display parts: filled stars, empty stars and a
     * count. For "3.7", intValue gives 3, so part 1 is "★★★", part 2 is "★★" and part 3 is "3/5".
     * A rating of 5 or more leaves part 2 empty, and a non-numeric one throws
     * NumberFormatException to the caller.
     */
    private void calcRatintgStars(String driverRating) {

        SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();

        String ratingpart1 = "";
        String ratingpart2 = "";

        // The literal text "null" is treated like a missing rating; part 3 is not written in this
        // case, so any earlier count stays stored.
        if (driverRating == null || driverRating.equals("null") || driverRating.equals("")) {

            ratingpart1 = "";
            ratingpart2 = getString(R.string.NO_DRIVER_RATING);
            editor.putString("driverRatePart2", ratingpart2);

        } else {

            Double db = Double.parseDouble(driverRating);

            int rounded = db.intValue();

            for (int i = 0; i < rounded; i++) {

                ratingpart1 += "★";

            }

            for (int i = rounded; i < 5; i++) {

                ratingpart2 += "★";
            }

            editor.putString("driverRatePart2", ratingpart2);
            editor.putString("driverRatePart3", rounded + "/5");
        }

        editor.putString("driverRatePart1", ratingpart1);
        // Also marks that the preferences were last written from this screen; both apply calls
        // commit the same editor.
        editor.putBoolean("isFromTrackingScreen", true).apply();
        editor.apply();

    }

    /**
     * Opens a fresh home screen that is told a new order is allowed, without changing the stored
     * booking.
     */
    private void GoToHame() {
        Fragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("allowNewOrder", "yes");
        fragment.setArguments(bundle);
        AppContext.openFragment(fragment, "homeFragment");
    }

    /**
     * Shrinks the shared map so it fills only the space below the header and the driver card. For
     * a 1600 px map view, a 200 px header and a 300 px card, the map gets 1100 px height and a 500
     * px top margin.
     */
    private void fixMapHeight() {

        int headerHeight = trackHeader.getHeight();
        int driverInfoHeight = driverInfo.getHeight();

        int mapHeight = HomeActivity.mSupportMapFragment.getView().getHeight() - headerHeight - driverInfoHeight;

        ViewGroup.LayoutParams mapDimensions = HomeActivity.mSupportMapFragment.getView().getLayoutParams();
        // Both names refer to the same LayoutParams object, so setting the margin here and the
        // height above are both applied by the single setLayoutParams call.
        ViewGroup.MarginLayoutParams mMapMargins = (ViewGroup.MarginLayoutParams) HomeActivity.mSupportMapFragment.getView().getLayoutParams();
        mapDimensions.height = mapHeight;
        mMapMargins.setMargins(0, (headerHeight + driverInfoHeight), 0, 0);

        HomeActivity.mSupportMapFragment.getView().setLayoutParams(mapDimensions);
        // Turns off the map's own location layer while a taxi is tracked.
        AppContext.mGoogleMap.setMyLocationEnabled(false);
    }

    /**
     * Shows the driver's arrival estimate, querying the distance service only when it is needed
     * and otherwise showing the estimate stored in SharedHelper under "EstimatedArrivalTime". The
     * taxi coordinates come from the current poll; the pickup point comes from the booking
     * preferences.
     */
    private void getEstimatedArrivalTime(String taxtCurrentLat, String taxtCurrentLong) {

        String custLat = AppContext.getUserPrefferences().getString("customerBookingLatFrom", "");
        String custLong = AppContext.getUserPrefferences().getString("customerBookingLongFrom", "");

        // These stay 0 when the stored keys are missing or not numeric; parsing stops at the first
        // failure, so a bad "lastKnownTaxiLat" also leaves the longitude at 0.
        float lastDistanceAPICalled = 0;

        float lastTaxiLat = 0, lastTaxiLong = 0;

        try {

            lastDistanceAPICalled = Float.parseFloat(SharedHelper.getKey(TrackingFragment.this.getContext(), "LastKnownDistance"));
            lastTaxiLat = Float.parseFloat(SharedHelper.getKey(TrackingFragment.this.getContext(), "lastKnownTaxiLat"));
            lastTaxiLong = Float.parseFloat(SharedHelper.getKey(TrackingFragment.this.getContext(), "lastKnownTaxiLng"));


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Any coordinate that is not numeric skips the whole distance step, and only the stored
        // estimate is shown.
        try {
            double customerLat = Double.parseDouble(custLat);
            double customerLong = Double.parseDouble(custLong);
            double taxiLat = Double.parseDouble(taxtCurrentLat);
            double taxiLong = Double.parseDouble(taxtCurrentLong);

            float[] results = new float[1];
            new Location("");
            // Distance in metres the taxi has moved since the position saved by the last distance
            // query.
            Location.distanceBetween(taxiLat, taxiLong, lastTaxiLat, lastTaxiLong, results);


            float[] results2 = new float[1];
            // Straight-line distance in metres from the taxi to the pickup point.
            Location.distanceBetween(taxiLat, taxiLong, customerLat, customerLong, results2);


            // The movement distance is stored on every poll, so the next poll compares against
            // this value rather than against the value at the last query.
            SharedHelper.putKey(TrackingFragment.this.getContext(), "LastKnownDistance", results[0] + "");


            // Inside 200 m the estimate is set directly without calling the distance service.
            if (results2[0] < 200) { // less than 200 meter

                SharedHelper.putKey(TrackingFragment.this.getContext(), "EstimatedArrivalTime", getString(R.string.TAXI_ARRIVES_ANY_MOMENT));


            } else {

                // Queries when the stored movement is exactly 0, as on a first run or after a poll
                // where the taxi had not moved since the last query, or when the taxi has moved
                // more than 100 m. For a taxi 150 m from the last queried spot and 800 m from the
                // pickup, a query is made; after a 50 m move with a nonzero stored distance it is
                // not.
                if (lastDistanceAPICalled == 0 || Math.abs(results[0]) > 100) { //there is a new distance


                    Helper helper = new Helper();
                    helper.getDistanceInfo(this.getContext(), taxiLat, taxiLong, customerLat, customerLong, element -> {


                        // A duration value below 1 is shown as arriving any moment; otherwise the
                        // traffic-aware duration text is shown.
                        if (element.getDuration().getValue() < 1) {

                            SharedHelper.putKey(TrackingFragment.this.getContext(), "EstimatedArrivalTime", getString(R.string.TAXI_ARRIVES_ANY_MOMENT));

                        } else {

                            String ETA = getString(R.string.TAXI_ARRIVES_IN, element.getDurationInTraffic().getText());
                            SharedHelper.putKey(TrackingFragment.this.getContext(), "EstimatedArrivalTime", ETA);

                        }

                        // Saving the taxi position only after a query makes the next 100 m check
                        // measure movement from the point of the last query.
                        SharedHelper.putKey(TrackingFragment.this.getContext(), "lastKnownTaxiLat", taxtCurrentLat);
                        SharedHelper.putKey(TrackingFragment.this.getContext(), "lastKnownTaxiLng", taxtCurrentLong);

                    });


                }

            }


        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }


        // Read after the query is started, so if the callback runs later, the label shows the
        // estimate stored by an earlier call until the next poll.
        String ETA = SharedHelper.getKey(this.getContext(), "EstimatedArrivalTime");
        estimated_arrival_time.setText(ETA);
    }

    /**
     * Polls immediately and then every five seconds until removeCallbacks is called.
     */
    private void startTrackRunnable() {
        isTracking = true;

        try {
            // Clears all markers and shapes from the shared map before tracking draws on it; a
            // failure is only logged.
            AppContext.mGoogleMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }


        trackHandler = new Handler();

        // Keeping one runnable means a second call does not create a runnable that the stored
        // reference could no longer remove.
        if (trackRunnable == null) {
            // Each run polls and then reposts itself, so polling continues every five seconds
            // whether or not the previous request has answered or failed.
            trackRunnable = () -> {

                trackTrip();
                trackHandler.postDelayed(trackRunnable, 5 * 1000);
            };
        }

        trackTrip();

        trackHandler.postDelayed(trackRunnable, 5 * 1000);
    }

    /**
     * Leaving the screen, also to the back stack, stops the polling; onCreateView starts it again
     * when the screen is shown anew.
     */
    @Override
    public void onDestroyView() {
        trackHandler.removeCallbacks(trackRunnable);
        super.onDestroyView();
    }

    /**
     * Sends the cancel request with the chosen reason and the booking ids cached in preferences.
     * On a "1" result it stops polling, clears the booking keys and sends the user home; any other
     * result, an unreadable answer or a network failure shows an error and leaves polling running.
     * Expects cancelBookingReasonsDialog to have been created first.
     */
    public void cancelBooking(CancelBookReason cancelBookReason) {
        CancelBookingRequestModel model = new CancelBookingRequestModel();

        String BookingId = AppContext.getUserPrefferences().getString("bookingID", "0");
        String token_id = AppContext.getUserPrefferences().getString("token_id", "0");
        String driverOID = AppContext.getUserPrefferences().getString("driverOID", "0");
        String IMEINo = AppContext.getUserPrefferences().getString("emeiNumber", "0");
        String UserOID = AppContext.getUserPrefferences().getString("user_oid", "0");

        model.setBookingID(BookingId);
        model.setToken(token_id);
        model.setDriverOID(driverOID);
        model.setIMEINo(IMEINo);
        model.setUserOID(UserOID);
        // Always sent as "1", also when the fee question was never asked.
        model.setAcceptCancelCompensation("1");
        model.setReason(cancelBookReason.getReason());


        String jsonObject = new Gson().toJson(model);
        // Wraps the model under one key: {"BookingID":...} becomes
        // {"cancelBookingObject":{"BookingID":...}}.
        jsonObject = "{\"cancelBookingObject\":" + jsonObject + "}";

        JsonObject body = (JsonObject) new JsonParser().parse(jsonObject);

        AppContext.getRitrofitComunicator().CustomerCancelBooking(body, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {

                    // A null body on a non-2xx answer throws here and is caught below as a failed
                    // cancel.
                    final String string = response.body().string();
                    JSONObject resJson = new JSONObject(string);
                    String resultCode = resJson.getString("CustomerCancelBookingResult");

                    if (resultCode.equals("1")) {

                        // Polling is stopped before the booking keys are cleared, so a pending
                        // poll cannot write them back from a later run.
                        trackHandler.removeCallbacks(trackRunnable);
                        SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();

                        // Only these three keys are cleared; the other cached driver and trip keys
                        // keep their values.
                        editor.putString("bookingID", "");
                        editor.putString("emeiNumber", "");
                        editor.putString("driverOID", "");
                        editor.apply();

                        cancelBookingReasonsDialog.dismiss();

                        final Dialog d2 = AppContext.getInfoDialog();
                        String message = getString(R.string.BOOKING_CANCELED_BY_USER);
                        TextView dialogMessage = (TextView) d2.findViewById(R.id.dialog_message);
                        dialogMessage.setText(message);

                        Button btnOk = (Button) d2.findViewById(R.id.ok);

                        btnOk.setOnClickListener(view -> {
                            d2.dismiss();
                            AppContext.openFragment(new HomeFragment(), "homeFragment");
                        });

                        d2.show();

                        isTracking = false;

                    } else {

                        errorCancelBooking();

                    }

                } catch (Exception e) {
                    errorCancelBooking();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                errorCancelBooking();

            }

        });

    }

    /**
     * Shows a plain error dialog whose OK only closes it; nothing else changes, so the booking
     * stays active.
     */
    private void errorCancelBooking() {

        final Dialog d2 = AppContext.getInfoDialog();
        String message = getString(R.string.ERROR_CANCELING_BOOKING);
        TextView dialogMessage = (TextView) d2.findViewById(R.id.dialog_message);
        dialogMessage.setText(message);

        Button btnOk = (Button) d2.findViewById(R.id.ok);

        btnOk.setOnClickListener(view -> {
            d2.dismiss();
        });

        d2.show();

    }

    /**
     * Polls the booking status once and acts on it. The answer is read as a JSON object encoded
     * inside a string, so backslashes are removed and the outer quotes cut off:
     * "{\"status\":\"A\"}" with its quotes becomes {"status":"A"}. Statuses E, C, A, B and S have
     * branches; any other status changes nothing and the next poll follows as scheduled.
     */
    private void trackTrip() {
        String token_id = AppContext.getUserPrefferences().getString("token_id", "");
        String bookingId = AppContext.getUserPrefferences().getString("bookingID", "");

        AppContext.getRitrofitComunicator().TrackMyCab(bookingId, token_id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();

                JSONObject jsonTrackObject;
                try {
                    String jsonInString = response.body().string();

                    jsonInString = jsonInString.replace("\\", "");
                    // Assumes the text is wrapped in exactly one leading and one trailing
                    // character; shorter text throws and is caught below.
                    jsonInString = jsonInString.substring(1, jsonInString.length() - 1);
                    jsonTrackObject = new JSONObject(jsonInString);

                    String trackOrderStatus = jsonTrackObject.getString("status");

                    switch (trackOrderStatus) {
                        // Stores the end-of-trip figures for the next screen, tells
                        // LocationObserver to hide the map, stops polling and opens the
                        // end-of-trip screen.
                        case "E":

                            String tripDuration = jsonTrackObject.getString("duration");
                            String tripAmount = jsonTrackObject.getString("amount");
                            String tripDistance = jsonTrackObject.getString("distance");
                            String tripWaitingTime = jsonTrackObject.getString("waiting_time");
                            String currencySymbol = jsonTrackObject.getString("currency");

                            editor.putString("tripDuration", tripDuration);
                            editor.putString("tripAmount", tripAmount);
                            editor.putString("tripDistance", tripDistance);
                            editor.putString("tripWaitingTime", tripWaitingTime);
                            editor.putString("currencySymbol", currencySymbol);
                            editor.apply();


                            LocationObserver.getInstance().setStringChanged("hideMapView");
                            trackHandler.removeCallbacks(trackRunnable);
                            isTracking = false;
                            AppContext.openFragment(new EndTripFragment(), "endTripFragment");


                            break;

                        // Stops polling and clears the booking keys before the dialog, so the OK
                        // button only has to navigate home; the dialog cannot be dismissed any
                        // other way.
                        case "C":

                            trackHandler.removeCallbacks(trackRunnable);
                            editor.putString("bookingID", "");
                            editor.putString("emeiNumber", "");
                            editor.putString("driverOID", "");
                            editor.apply();

                            final Dialog d2 = AppContext.getInfoDialog();
                            d2.setCancelable(false);
                            String message = getString(R.string.BOOKING_CANCELED_BY_DRIVER);
                            TextView dialogMessage = (TextView) d2.findViewById(R.id.dialog_message);
                            dialogMessage.setText(message);

                            Button btnOk = (Button) d2.findViewById(R.id.ok);

                            btnOk.setOnClickListener(view -> {
                                d2.dismiss();
                                AppContext.openFragment(new HomeFragment(), "homeFragment");
                            });

                            d2.show();
                            isTracking = false;

                            break;

                        // Refreshes the taxi position and the cached driver details. A key missing
                        // before editor.apply throws and discards every put of this poll, since
                        // the editor is never applied.
                        case "A":


                            TaxiModel taxiModel = new TaxiModel();
                            taxiModel.setLatitude(jsonTrackObject.getString("latitude"));
                            taxiModel.setLongitude(jsonTrackObject.getString("longitude"));
                            taxiModel.setDirection(jsonTrackObject.getString("direction"));

                            editor.putString("bookingID", jsonTrackObject.getString("bookingid"));
                            editor.putString("emeiNumber", jsonTrackObject.getString("imei"));
                            editor.putString("driverOID", jsonTrackObject.getString("driverid"));
                            editor.putString("driverName", jsonTrackObject.getString("driver"));
                            editor.putString("vehicleRegNumber", jsonTrackObject.getString("plate"));
                            editor.putString("driverPhoneNumber", jsonTrackObject.getString("phone"));
                            // customerLat and customerLong receive the same latitude and longitude
                            // that go into the taxi model.
                            editor.putString("customerLat", jsonTrackObject.getString("latitude"));
                            editor.putString("customerLong", jsonTrackObject.getString("longitude"));
                            editor.putString("carType", jsonTrackObject.getString("model"));
                            editor.putString("driverRating", jsonTrackObject.getString("rating"));
                            editor.putString("driverArrived", jsonTrackObject.getString("arrived"));

                            // "0" means the estimate is computed; any other value shows the
                            // arrived text instead.
                            if (jsonTrackObject.getString("arrived").equals("0")) { // waiting for driver
                                getEstimatedArrivalTime(jsonTrackObject.getString("latitude"), jsonTrackObject.getString("longitude"));

                            } else { // driver arrived

                                estimated_arrival_time.setText(R.string.tixi_arrived);

                            }

                            // Applied before the views below read the preferences back; apply
                            // updates the in-memory values at once, so the reads see the new
                            // driver details.
                            editor.apply();


                            // Writes the three rating parts to preferences, which the views read
                            // just below.
                            calcRatintgStars(jsonTrackObject.getString("rating"));

                            tvDriverName.setText(AppContext.getUserPrefferences().getString("driverName", ""));
                            tvCarType.setText(AppContext.getUserPrefferences().getString("carType", ""));
                            tvCarPalte.setText(AppContext.getUserPrefferences().getString("vehicleRegNumber", ""));

                            // Checks the raw rating, not the cached first part, so any non-empty
                            // rating shows all three views.
                            if (jsonTrackObject.getString("rating").equals("")) {

                                tv_DriverRating1.setText(getString(R.string.NO_DRIVER_RATING));
                                tv_DriverRating1.setVisibility(View.GONE);
                                tv_DriverRating2.setVisibility(View.GONE);
                                tv_DriverRating3.setVisibility(View.GONE);

                            } else {

                                tv_DriverRating1.setText(AppContext.getUserPrefferences().getString("driverRatePart1", ""));
                                tv_DriverRating2.setText(AppContext.getUserPrefferences().getString("driverRatePart2", ""));
                                tv_DriverRating3.setText(AppContext.getUserPrefferences().getString("driverRatePart3", ""));

                                tv_DriverRating1.setVisibility(View.VISIBLE);
                                tv_DriverRating2.setVisibility(View.VISIBLE);
                                tv_DriverRating3.setVisibility(View.VISIBLE);
                            }


                            // Written with its own editor and applied at once, separately from the
                            // editor used above.
                            AppContext.getUserPrefferences().edit().putString("customerTripStatus", "tripAccpeted").apply();
                            // Hands the new taxi position to LocationObserver; unlike status B,
                            // this branch hides the waiting dialog.
                            LocationObserver.getInstance().setTrackTaxiModel(taxiModel);

                            AppContext.hideWaitingDialog();


                            break;

                        // Caches the driver details like status A but does not move the taxi or
                        // update the views, and shows the waiting dialog.
                        case "B":

                            editor.putString("bookingID", jsonTrackObject.getString("bookingid"));
                            editor.putString("emeiNumber", jsonTrackObject.getString("imei"));
                            editor.putString("driverOID", jsonTrackObject.getString("driverid"));
                            editor.putString("driverName", jsonTrackObject.getString("driver"));
                            editor.putString("vehicleRegNumber", jsonTrackObject.getString("plate"));
                            editor.putString("driverPhoneNumber", jsonTrackObject.getString("phone"));
                            editor.putString("customerLat", jsonTrackObject.getString("latitude"));
                            editor.putString("customerLong", jsonTrackObject.getString("longitude"));
                            editor.putString("carType", jsonTrackObject.getString("model"));
                            editor.putString("driverRating", jsonTrackObject.getString("rating"));
                            editor.apply();

                            AppContext.showWaitingDialog(getActivity());
                            break;

                        case "S":

                            AppContext.getUserPrefferences().edit().putString("customerTripStatus", "tripStarted").apply();

                            estimated_arrival_time.setText(R.string.wish_you_safe_trip);
                            // Hiding the cancel button means no cancel can be started from this
                            // screen once this status arrives.
                            cancelBookingBtn.setVisibility(View.GONE);

                            TaxiModel trip_started_model = new TaxiModel();
                            trip_started_model.setLatitude(jsonTrackObject.getString("latitude"));
                            trip_started_model.setLongitude(jsonTrackObject.getString("longitude"));
                            trip_started_model.setDirection(jsonTrackObject.getString("direction"));

                            editor.putString("bookingID", jsonTrackObject.getString("bookingid"));
                            editor.putString("emeiNumber", jsonTrackObject.getString("imei"));
                            editor.putString("driverOID", jsonTrackObject.getString("driverid"));
                            editor.putString("driverName", jsonTrackObject.getString("driver"));
                            editor.putString("vehicleRegNumber", jsonTrackObject.getString("plate"));
                            editor.putString("driverPhoneNumber", jsonTrackObject.getString("phone"));
                            editor.putString("customerLat", jsonTrackObject.getString("latitude"));
                            editor.putString("customerLong", jsonTrackObject.getString("longitude"));
                            editor.putString("carType", jsonTrackObject.getString("model"));
                            editor.putString("driverRating", jsonTrackObject.getString("rating"));
                            editor.apply();

                            // Moves the taxi on the map as in status A; the rating views and the
                            // estimate are not refreshed.
                            LocationObserver.getInstance().setTrackTaxiModel(trip_started_model);
                            AppContext.hideWaitingDialog();
                            break;
                    }


                } catch (Exception ex) {
                    // Any parse error, missing key or null body ends this poll, hides the waiting
                    // dialog and leaves polling running.
                    Log.d("sam track trip", ex.getMessage());

                    AppContext.hideWaitingDialog();
                }


            }

            // A failed request does nothing; the runnable has already scheduled the next poll.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the five fixed cancel reasons in display order, each with 0 as its second value; must
     * be called while the fragment is attached, because getString needs a context.
     */
    private void prepareCancelReasonsList() {
        reasonsList = new ArrayList<>();

        CancelBookReason r1 = new CancelBookReason(getString(R.string.changed_my_mind), 0);

        CancelBookReason r2 = new CancelBookReason(getString(R.string.driver_too_late), 0);

        CancelBookReason r3 = new CancelBookReason(getString(R.string.driver_too_far), 0);

        CancelBookReason r4 = new CancelBookReason(getString(R.string.car_not_suitable), 0);

        CancelBookReason r5 = new CancelBookReason(getString(R.string.block_driver), 0);

        reasonsList.add(r1);
        reasonsList.add(r2);
        reasonsList.add(r3);
        reasonsList.add(r4);
        reasonsList.add(r5);
    }

    /**
     * Tells LocationObserver that this screen shows the map without an action bar, and shows any
     * stored booking offer text.
     */
    @Override
    public void onStart() {

        ScreenDataOptions screenDataOptions = new ScreenDataOptions();
        screenDataOptions.setScreenName("");
        screenDataOptions.setShowActionBar(false);
        screenDataOptions.setShowMap(true);

        LocationObserver.getInstance().setScreenOptions(screenDataOptions);
        super.onStart();

        // The offer text is not cleared here, so the dialog appears again on each start while the
        // preference holds a non-empty value.
        String bookingOffer = AppContext.getUserPrefferences().getString("bookingOffer", "");
        if (!bookingOffer.equals("")) {
            final Dialog questionDialog = AppContext.getInfoDialog();
            questionDialog.setCancelable(false);
            questionDialog.setCancelable(false);
            questionDialog.setCanceledOnTouchOutside(false);

            TextView dialogMessage = (TextView) questionDialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(bookingOffer);

            questionDialog.findViewById(R.id.ok).setOnClickListener(view2 -> questionDialog.dismiss());

            questionDialog.show();
        }
    }

}
