/*
 * Shows a one-minute countdown while a placed ride waits for a driver, and asks the server for the
 * booking status on ticks whose elapsed whole seconds are a multiple of five. An accepted status
 * stores the driver and trip details in the user preferences and opens the tracking screen. A
 * canceled or no-cars status returns home. At the final check, at 60 seconds, a booking that is
 * still pending is canceled as a timeout. If that final check fails or its reply cannot be read, a
 * Handler loop keeps checking every five seconds. The user can cancel at any time, and a cancel
 * the server refuses leads back to the final check.
 */
package com.telrino.customerapp.rider.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.models.CancelBookReason;
import com.telrino.customerapp.rider.models.CancelBookingRequestModel;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

import io.github.krtkush.lineartimer.LinearTimer;
import io.github.krtkush.lineartimer.LinearTimerView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitingTaxiAcceptanceFragment extends Fragment {
    /**
     * Built and started in onCreateView, and paused by stopTimer from the final check, from each
     * terminal status and from the teardown callbacks.
     */
    LinearTimer linearTimer;
    LinearTimerView linearTimerView;
    /**
     * Countdown label; inside the tick listener, a local long named time hides this field.
     */
    TextView time;
    /**
     * Editor on the user preferences, assigned in onCreateView; the acceptance path uses it to
     * store the driver record and the rating strings.
     */
    SharedPreferences.Editor userEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_waiting_taxi_acceptance, container, false);
        setDiscountMessage(rootView);
        this.time = (TextView) rootView.findViewById(R.id.time);
        this.linearTimerView = (LinearTimerView) rootView.findViewById(R.id.countdown);
        // A duration of 60000 ms makes the whole wait one minute, which matches the 60 used both
        // in the label arithmetic and as the final-check marker.
        this.linearTimer = new LinearTimer.Builder().linearTimerView(this.linearTimerView).duration(60000)
                .timerListener(new LinearTimer.TimerListener() {
                    @Override
                    public void animationComplete() {
                    }

                    @Override
                    public void onTimerReset() {
                    }

                    @Override
                    public void timerTick(long timeLeft) {
                        // timeLeft counts up from 0 to 60000 ms (the timer counts up by default),
                        // so time is whole seconds elapsed and the label shows seconds remaining;
                        // at 42500 ms, time is 42 and the label reads 18.
                        long time = timeLeft / 1000;
                        // The local long shadows the TextView field, so the label has to be
                        // reached through WaitingTaxiAcceptanceFragment.this.
                        WaitingTaxiAcceptanceFragment.this.time.setText("" + (60 - time));
                        // Elapsed values 0, 5, 10 and so on each trigger a check, so the first one
                        // runs as soon as the timer starts; only 60 is treated as the final check.
                        if (time % 5 == 0)
                            checkBookingStatus(time);
                    }
                }).build();
        this.linearTimer.startTimer();
        SharedPreferences userPrefferences = AppContext.getUserPrefferences();
        this.userEditor = userPrefferences.edit();

        TextView cancelBooking = (TextView) rootView.findViewById(R.id.cancelBooking);
        cancelBooking.setOnClickListener((v) -> {
            // The server receives this reason string; if the server refuses the cancel, the code
            // falls back to a final status check.
            cancelBooking(new CancelBookReason("canceled_before_accept", 0));
        });
        return rootView;
    }

    private void setDiscountMessage(View rootView) {
        // Missing keys default to empty text, and an empty discountType hides the message view
        // below.
        String discountType = AppContext.getUserPrefferences().getString("discountType", "");
        String discountPercent = AppContext.getUserPrefferences().getString("discountPercent", "");
        String discountMaxValue = AppContext.getUserPrefferences().getString("discountMaxValue", "");
        String currency = AppContext.getUserPrefferences().getString("currency", "");
        String language = AppContext.getUserPrefferences().getString("defaultLanguage", "");

        String message = "";
        if (discountType.equals("P")) {
            // A stored fraction such as 0.15 becomes 15.0 and prints as 15%; intValue drops the
            // rest, so 0.125 prints as 12%.
            Double percent = Double.parseDouble(discountPercent) * 100;
            if (language.equals("ar")) {
                message = getString(R.string.got_discount_message) + " " + percent.intValue() + "% " + getString(R.string.from_your_trip_cost) + " " + getString(R.string.discount_max_message) + " " + discountMaxValue + currency;
            } else {
                message = percent.intValue() + "% " + getString(R.string.discount_message) + " " + discountMaxValue + currency;
            }
        } else {
            // Any type other than P treats discountPercent as a fixed amount in the stored
            // currency, and no maximum is shown.
            if (language.equals("ar")) {
                message = getString(R.string.got_discount_message) + " " + discountPercent + " " + currency + " " + getString(R.string.from_your_trip_cost);
            } else {
                message = discountPercent + " " + currency + " Discount " + getString(R.string.from_your_trip_cost);
            }
        }
        TextView discountMessage = (TextView) rootView.findViewById(R.id.discountMessage);
        // The message is built even when the type is empty, but it is shown only when a type is
        // stored.
        if (!discountType.equals("")) {
            discountMessage.setText(message);
        } else
            discountMessage.setVisibility(View.GONE);
    }

    private void stopTimer() {
        try {
            // Any exception from pausing is logged and ignored, so the many callers can stop the
            // timer more than once without checking its state.
            this.linearTimer.pauseTimer();
        } catch (Exception e) {
            Log.d("rider", "Timer is already stopped");
        }

    }

    /**
     * counter is the seconds-elapsed value from the tick, or 60 when called from the retry loop
     * or after a refused cancel; 60 marks the final check, which stops the timer and on failure
     * starts five-second polling.
     */
    private void checkBookingStatus(final long counter) {
        if (counter == 60) {
            stopTimer();
        }
        // Read fresh on each call rather than captured, so the polling loop sends whatever
        // bookingID is stored at that moment.
        String bookingId = AppContext.getUserPrefferences().getString("bookingID", "");

        // Retrofit runs the request asynchronously; on Android its callbacks arrive on the main
        // thread, where the toasts and fragment changes below are made.
        AppContext.getRitrofitComunicator().ValidateAccepted(bookingId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Parse errors and a null body are swallowed here so one bad poll does not end
                    // the wait; the next tick checks again, and after the final check the
                    // five-second polling does.
                    fetchBookingStatusResponse(response, counter);
                } catch (Exception e) {
                    if (counter == 60)
                        runCheckRunnable();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Before the final check, a failed request only shows the toast, and the next
                // multiple-of-five tick tries again.
                Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                if (counter == 60) {
                    // check status every 5 sec
                    runCheckRunnable();
                }
            }
        });
    }

    private Handler checkHandler;
    private Runnable checkRunnable;

    /**
     * Each call removes the loop already posted, then makes a new Handler and replaces
     * checkRunnable, so one loop runs and removeCallbacks on acceptance stops it.
     */
    private void runCheckRunnable() {
        if (this.checkHandler != null)
            this.checkHandler.removeCallbacks(checkRunnable);
        checkHandler = new Handler();
        checkRunnable = () -> {
            checkBookingStatus(60);
            // The check is asynchronous, so the next run is scheduled five seconds after this one
            // starts, not five seconds after its reply.
            checkHandler.postDelayed(checkRunnable, 5000);
        };
        checkHandler.postDelayed(checkRunnable, 5000);
    }

    private void fetchBookingStatusResponse(Response<ResponseBody> response, long counter) throws IOException {
        // A null body throws a NullPointerException here, outside the JSON catch below, and the
        // caller's catch handles it.
        String json = response.body().string();
        try {
            JSONObject responseObj = new JSONObject(json);
            // The result is a tilde-separated string: first a status code, then, for code 1, the
            // driver record as JSON text.
            String[] paryRes = responseObj.getString("ValidateAcceptedResult").split("~");
            String statusCode = paryRes[0];
            switch (statusCode) {
                case "1": // booking accepted
                    stopTimer();
                    try {
                        // The record holds its rows as JSON text under Table; getString returns
                        // that text, which is parsed again as an array, and only the first row is
                        // used.
                        JSONObject driverJson = new JSONObject(paryRes[1]);
                        String table = driverJson.getString("Table");
                        JSONArray array = new JSONArray(table);
                        JSONObject driverObj = array.getJSONObject(0);
                        this.userEditor.putString("bookingID", driverObj.getString("BookingID"));
                        this.userEditor.putString("emeiNumber", driverObj.getString("IMEIno"));
                        this.userEditor.putString("driverOID", driverObj.getString("DriverOID"));
                        this.userEditor.putString("driverName", driverObj.getString("DriverName"));
                        this.userEditor.putString("vehicleRegNumber", driverObj.getString("VehRegisterNo"));
                        this.userEditor.putString("driverPhoneNumber", driverObj.getString("DriverPhoneNo"));

                        this.userEditor.putString("customerBookingLatFrom", driverObj.getString("CustomerLat"));
                        this.userEditor.putString("customerBookingLongFrom", driverObj.getString("CustomerLong"));
                        this.userEditor.putString("carType", driverObj.getString("VehicleType"));
                        this.userEditor.putString("bookingOffer", driverObj.getString("CustomerMessage"));
                        String avrageRating = driverObj.getString("Avarge_Rating");
                        this.userEditor.apply();
                        calcRatintgStars(avrageRating);

                        LocationObserver.getInstance().setStringChanged("hideActionBar");
                        // Stops the five-second loop if the final check had started it, so the
                        // loop does not go on checking after the screen changes.
                        if (this.checkHandler != null)
                            this.checkHandler.removeCallbacks(checkRunnable);
                        AppContext.openFragment(new TrackingFragment(), "trackFragment");

                    } catch (Exception e) {
                        Log.d("rider tracking fragment", e.getMessage());
                    }
                    break;
                // Booking NOT Accepted
                case "2": // booking canceled
                    String canceledMsg = getString(R.string.BOOK_CANCELED);
                    Toast.makeText(getActivity(), canceledMsg, Toast.LENGTH_SHORT).show();
                    AppContext.openFragment(new HomeFragment(), "homeFragment");
                    stopTimer();
                    break;
                case "3": // no available cars now
                    String noCarsMsg = getString(R.string.NO_CARS);
                    Toast.makeText(getActivity(), noCarsMsg, Toast.LENGTH_SHORT).show();

                    AppContext.openFragment(new HomeFragment(), "homeFragment");
                    stopTimer();
                    break;
                default:
                    // Any other code leaves the wait running until the final check, which shows
                    // the no-cars message and cancels as a timeout; during polling, each reply
                    // with such a code sends another cancel.
                    if (counter == 60) {
                        String nocarsMsg = getString(R.string.NO_CARS);
                        Toast.makeText(getActivity(), nocarsMsg, Toast.LENGTH_SHORT).show();
                        cancelBooking(new CancelBookReason("timeout", 0));
                    }
            }
        } catch (Exception e) {
            Log.d("rider", e.getMessage());
        }
    }

    private void calcRatintgStars(String strRating) {
        String rating5stars_part1 = "";
        String rating5stars_part2 = "";
        // Example: 3.7 gives intRating 3, so part1 holds three stars, part2 holds the remaining
        // two and part3 reads 3/5; a rating of 5 leaves part2 empty.
        if (strRating != null && !strRating.equals("")) {
            Double rate = Double.parseDouble(strRating);
            int intRating = rate.intValue();
            for (int i = 0; i < intRating; i++) {
                rating5stars_part1 = rating5stars_part1 + "★";
            }
            for (int i = intRating; i < 5; i++) {
                rating5stars_part2 = rating5stars_part2 + "★";
            }
            this.userEditor.putString("driverRatePart2", rating5stars_part2);
            this.userEditor.putString("driverRatePart3", intRating + "/5");

        } else {
            // Without a rating, part2 holds the no-rating text, part1 stays empty and part3 keeps
            // whatever value was stored before.
            this.userEditor.putString("driverRatePart2", getString(R.string.NO_DRIVER_RATING));
        }
        this.userEditor.putString("driverRatePart1", rating5stars_part1);

        this.userEditor.putBoolean("isFromTrackingScreen", true).apply();
        this.userEditor.apply();
    }

    public void cancelBooking(CancelBookReason param) {
        // Missing keys fall back to 0, so every field of the request has a value.
        String bookingID = AppContext.getUserPrefferences().getString("bookingID", "0");
        String token = AppContext.getUserPrefferences().getString("token_id", "0");
        String userOid = AppContext.getUserPrefferences().getString("user_oid", "0");

        CancelBookingRequestModel request = new CancelBookingRequestModel();
        request.setBookingID(bookingID);
        request.setToken(token);
        request.setDriverOID("0");
        request.setIMEINo("0");
        request.setUserOID(userOid);
        // Gson leaves out null fields by default, so the compensation key is absent from the JSON
        // that is sent.
        request.setAcceptCancelCompensation(null);
        request.setReason(param.getReason());

        Gson gson = new Gson();
        String strRequest = gson.toJson(request);
        // The model is sent wrapped under a single cancelBookingObject key, so the body reads
        // {"cancelBookingObject":{...}}.
        strRequest = "{\"cancelBookingObject\":" + strRequest + "}";

        // Parsed back into a Gson JsonObject, which is the form the Retrofit call takes.
        JsonObject reqObj = (JsonObject) new JsonParser().parse(strRequest);

        AppContext.getRitrofitComunicator().CustomerCancelBooking(reqObj, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = response.body().string();
                    JSONObject responseObj = new JSONObject(json);

                    // Only 1 and 0 are handled; any other result leaves the screen and the timer
                    // as they are.
                    if (responseObj.getString("CustomerCancelBookingResult").equals("1")) {

                        // Reset Booking Data to empty
                        SharedPreferences.Editor userEditor = AppContext.getUserPrefferences().edit();
                        userEditor.putString("bookingID", "");
                        userEditor.putString("emeiNumber", "");
                        userEditor.putString("driverOID", "");
                        userEditor.apply();

                        // open home fragment
                        AppContext.openFragment(new HomeFragment(), "homeFragment");
                    } else if (responseObj.getString("CustomerCancelBookingResult").equals("0")) {
                        // cancel was refused, so check the booking status again
                        checkBookingStatus(60);
                    }
                } catch (Exception e) {
                    // A null body or unreadable JSON ends up here and shows the same message as a
                    // network failure.
                    Toast.makeText(getActivity(), getString(R.string.ERROR_CANCELING_BOOKING), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getActivity(), getString(R.string.ERROR_CANCELING_BOOKING), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        // Each screen publishes its options through the shared LocationObserver; this one hides
        // the action bar and the map and has no title.
        ScreenDataOptions options = new ScreenDataOptions();
        options.setScreenName("");
        options.setShowActionBar(false);
        options.setShowMap(false);
        LocationObserver.getInstance().setScreenOptions(options);
        super.onStart();
    }

    /**
     * Leaving the screen, also to the back stack, stops the countdown and the five-second polling,
     * so neither checks or cancels the booking stored after it; onCreateView starts a new wait.
     */
    @Override
    public void onDestroyView() {
        stopTimer();
        if (this.checkHandler != null)
            this.checkHandler.removeCallbacks(checkRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // When a view was created, onDestroyView runs before this, so the timer may already be
        // paused; stopTimer absorbs that.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
