/*
 * Shows the finished trip's saved amount and currency and lets the user pick a smiley rating with
 * an optional comment, then either send it or skip it. The smiley listener writes rateValue and
 * the send button reads it. Skipping, or any server response to the rating, clears the saved
 * booking keys and opens the home screen or the rides list, chosen by the isFromTrackingScreen
 * flag. Only a failed request keeps the user here and shows a toast.
 */
package com.telrino.customerapp.rider.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hsalf.smilerating.SmileRating;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.utils.AppContext;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndTripFragment extends Fragment {
    /**
     * An empty string means no rating and blocks sending. Otherwise it holds "1" through "5",
     * mapped from TERRIBLE up to GREAT.
     */
    private String rateValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_end_trip, container, false);
        SmileRating ratingView = view.findViewById(R.id.ratingView);
        TextView tripPrice = view.findViewById(R.id.tripPrice);
        TextView tripCurrency = view.findViewById(R.id.tripCurrency);

        tripPrice.setText(AppContext.getUserPrefferences().getString("tripAmount", ""));
        tripCurrency.setText(AppContext.getUserPrefferences().getString("currencySymbol",""));


        //remove the customer from location
        AppContext.getUserPrefferences().edit().putString("customerBookingLatFrom", "").apply();
        AppContext.getUserPrefferences().edit().putString("customerBookingLongFrom", "").apply();

        // The reselected flag is ignored. Choosing NONE resets the value to empty, which blocks
        // sending again.
        ratingView.setOnSmileySelectionListener((smiley, reselected) -> {
            switch (smiley) {
                case SmileRating.TERRIBLE:
                    rateValue = "1";
                    break;
                case SmileRating.BAD:
                    rateValue = "2";
                    break;
                case SmileRating.OKAY:
                    rateValue = "3";
                    break;
                case SmileRating.GOOD:
                    rateValue = "4";
                    break;
                case SmileRating.GREAT:
                    rateValue = "5";
                    break;
                case SmileRating.NONE:
                    rateValue = "";
                    break;
            }
        });

        Button rateTripLater = view.findViewById(R.id.rateTripLater);
        Button sendTripRate = view.findViewById(R.id.sendTripRate);
        EditText customerComments = view.findViewById(R.id.customerComments);

        rateTripLater.setOnClickListener(v -> {
            clearBookingData();
            // The default of true means that a missing flag leads back to the home screen.
            if (AppContext.getUserPrefferences().getBoolean("isFromTrackingScreen", true))
                AppContext.openFragment(new HomeFragment(), "homeFragment");
            else
                AppContext.openFragment(new MyRidesFragment(), "myRidesFragment");
        });
        sendTripRate.setOnClickListener(v -> {
            if (rateValue.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.EMPTY_RATE_TRIP_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                //check customer comments
                String customerComment = customerComments.getText().toString();
                // Comments longer than 200 characters are rejected. For example, 201 characters
                // shows the error toast, while exactly 200 is sent.
                if (!customerComment.equals("") && customerComment.length() > 200) {
                    Toast.makeText(getActivity(), getString(R.string.CUSTOMER_COMMENT_LENGTH_ERROR), Toast.LENGTH_SHORT).show();
                } else {
                    AppContext.showWaitingDialog(getActivity());

                    String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
                    String token_id = AppContext.getUserPrefferences().getString("token_id", "");

                    //send driver rate to server
                    String bookingOID = AppContext.getUserPrefferences().getString("bookingID", "");
                    String driverOID = AppContext.getUserPrefferences().getString("driverOID", "");
                    // An empty comment is sent as the literal text "NULL".
                    String sentComment = customerComment.equals("") ? "NULL" : customerComment;

                    AppContext.getRitrofitComunicator().UpdateTripRating(user_id, token_id, bookingOID, driverOID, rateValue, sentComment, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Any HTTP response, whatever its status or body, counts as done: the
                            // booking data is cleared and the screen moves on without reading the
                            // reply.
                            clearBookingData();
                            AppContext.hideWaitingDialog();
                            if (AppContext.getUserPrefferences().getBoolean("isFromTrackingScreen", true))
                                AppContext.openFragment(new HomeFragment(), "homeFragment");
                            else
                                AppContext.openFragment(new MyRidesFragment(), "myRidesFragment");
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppContext.hideWaitingDialog();
                            // A screen turned or closed meanwhile has no context left to tell it.
                            if (isAdded())
                                Toast.makeText(getActivity(), getString(R.string.ERROR_RATING_TRIP), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        return view;

    }

    /**
     * Blanks the booking keys by writing empty strings rather than removing them, and a single
     * apply saves them all in the background. The trip amount, the currency, isFromTrackingScreen
     * and the booking start coordinates are not cleared here.
     */
    final void clearBookingData(){
        SharedPreferences.Editor tripBookingSharedPrefs = AppContext.getUserPrefferences().edit();
        tripBookingSharedPrefs.putString("bookingID", "");
        tripBookingSharedPrefs.putString("emeiNumber", "");
        tripBookingSharedPrefs.putString("driverOID", "");
        tripBookingSharedPrefs.putString("driverName", "");
        tripBookingSharedPrefs.putString("vehicleRegNumber", "");
        tripBookingSharedPrefs.putString("driverPhoneNumber", "");
        tripBookingSharedPrefs.putString("customerLat", "");
        tripBookingSharedPrefs.putString("customerLong", "");
        tripBookingSharedPrefs.putString("carType", "");
        tripBookingSharedPrefs.putString("bookingOffer", "");
        tripBookingSharedPrefs.putString("driverRatePart1", "");
        tripBookingSharedPrefs.putString("driverRatePart2", "");
        tripBookingSharedPrefs.putString("driverRatePart3", "");

        tripBookingSharedPrefs.apply();

    }
}
