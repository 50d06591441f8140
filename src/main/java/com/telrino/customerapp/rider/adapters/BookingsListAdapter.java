/*
 * Binds each Booking to a booking_list_item row and sends taps on the row to other screens. Rows
 * with status "A" show the tracking control. Its button calls ValidateAccepted, and
 * fetchBookingStatusResponse parses the reply, writes the driver and booking fields into the user
 * preferences and opens TrackingFragment. All other rows show the rating control, which stores the
 * booking id, driver and amount in the same preferences and then opens EndTripFragment. Rows with
 * status "E" also open BookingDetailsFragment, with the Booking passed in a Bundle. In every path
 * the preference writes come before openFragment is called.
 */
package com.telrino.customerapp.rider.adapters;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.fragments.BookingDetailsFragment;
import com.telrino.customerapp.rider.fragments.EndTripFragment;
import com.telrino.customerapp.rider.fragments.TrackingFragment;
import com.telrino.customerapp.rider.models.Booking;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingsListAdapter extends RecyclerView.Adapter<BookingsListAdapter.BookingsListViewHolder> {

    /**
     * Holds the caller's list by reference, not a copy, so changes the caller makes appear after a
     * notify.
     */
    ArrayList<Booking> bookings;

    public BookingsListAdapter(ArrayList<Booking> bookings) {
        this.bookings = bookings;
    }

    /**
     * Replaces the whole list and redraws every row, because no per-item change is known here.
     */
    public void setBookings(ArrayList<Booking> list) {
        this.bookings = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookingsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.booking_list_item, parent, false);
        return new BookingsListViewHolder(view);
    }

    /**
     * Both control groups get their visibility set in both branches, so a recycled holder never
     * keeps the layout of a row with a different status.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BookingsListViewHolder holder, final int position) {
        // fill all booking information in the view
        if (bookings.get(position).getBookingStatus().equals("A")) {

            // set the controls
            holder.bookingRate.setVisibility(View.GONE);
            holder.keepTracking.setVisibility(View.VISIBLE);

            // The tap sends only the booking id. What happens next depends on the server reply,
            // which fetchBookingStatusResponse handles.
            holder.trackTripBtn.setOnClickListener(view -> {

                String bookingOID = bookings.get(position).getBookingID();
                // ValidateAccepted runs asynchronously through a Retrofit Callback. Retrofit calls
                // onResponse for non-2xx HTTP replies too, and only transport failures reach
                // onFailure.
                AppContext.getRitrofitComunicator().ValidateAccepted(bookingOID, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any exception from handling the reply ends here and shows the same
                        // tracking error toast as a network failure. That includes the IOException
                        // from reading the body and a null body on a non-success reply.
                        try {
                            fetchBookingStatusResponse(response);
                        } catch (Exception ex) {
                            Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getString(R.string.ERROR_CONTINUE_TRACKING), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getString(R.string.ERROR_CONTINUE_TRACKING), Toast.LENGTH_SHORT).show();
                    }
                });
            });
        } else {

            holder.bookingRate.setVisibility(View.VISIBLE);
            holder.keepTracking.setVisibility(View.GONE);

            holder.tripRate.setOnClickListener(view -> {

                // set in preferences booking id to pass it to rate trip screen
                SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();
                editor.putString("bookingID", bookings.get(position).getBookingID());
                editor.putString("driverOID", bookings.get(position).getDriverOID());
                editor.putString("tripAmount", bookings.get(position).getAmount());
                editor.putBoolean("isFromTrackingScreen", false).apply();
                editor.apply();

                // create the screen data and show the end trip fragment
                ScreenDataOptions screenDataOptions = new ScreenDataOptions();
                screenDataOptions.setScreenName("");
                screenDataOptions.setClearMap(false);
                screenDataOptions.setShowActionBar(false);
                screenDataOptions.setShowMap(false);

                // The screen options are handed to the LocationObserver singleton before
                // openFragment is called.
                LocationObserver.getInstance().setScreenOptions(screenDataOptions);

                EndTripFragment fragment = new EndTripFragment();

                AppContext.openFragment(fragment, "endTripFragment");
            });
        }

        // The price column shows getPaidAmount. The rating path above stores getAmount, which is a
        // separate getter.
        String amount = bookings.get(position).getPaidAmount();

        holder.dayOfWeek.setText(bookings.get(position).getDayOfWeek());
        holder.tripPrice.setText(amount);
        holder.fromPlace.setText(bookings.get(position).getFromPlace());
        holder.tripDate.setText(bookings.get(position).getReadableDate());
        // getTrip_Rating supplies a drawable resource id, not a number to print.
        holder.tripRate.setImageResource(bookings.get(position).getTrip_Rating());

        // Only ended bookings get a details click listener; other rows clear the one a recycled
        // holder may keep from an earlier row.
        if (bookings.get(position).getBookingStatus().equals("E")) {
            holder.container.setOnClickListener((view -> {
                // set the data to the current booking details fragment
                Bundle data = new Bundle();
                // The whole Booking is placed in the Bundle through putSerializable, so Booking
                // must be Serializable.
                data.putSerializable("bookingObjectBundle", bookings.get(position));

                BookingDetailsFragment fragment = new BookingDetailsFragment();
                fragment.setArguments(data);

                AppContext.openFragment(fragment, "bookingDetailsFragment");
            }));
        } else {
            holder.container.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * Looks up each child view once per inflated row, so each bind reuses these references instead
     * of calling findViewById again.
     */
    public class BookingsListViewHolder extends RecyclerView.ViewHolder {
        private final TextView dayOfWeek;
        private final TextView tripPrice;
        private final TextView fromPlace;
        private final TextView tripDate;
        private final ImageView tripRate;
        private final LinearLayout keepTracking;
        private final LinearLayout bookingRate;
        private final TextView trackTripBtn;
        private final LinearLayout container;

        public BookingsListViewHolder(@NonNull View itemView) {
            super(itemView);

            dayOfWeek = itemView.findViewById(R.id.dayOfWeek);
            tripPrice = itemView.findViewById(R.id.tripPrice);
            fromPlace = itemView.findViewById(R.id.fromPlace);
            tripDate = itemView.findViewById(R.id.tripDate);
            tripRate = itemView.findViewById(R.id.tripRate);

            // keepTracking and bookingRate are the two control groups that onBindViewHolder shows
            // one at a time.
            keepTracking = itemView.findViewById(R.id.continueTracking);
            bookingRate = itemView.findViewById(R.id.bookingRate);

            trackTripBtn = itemView.findViewById(R.id.trackTripBtn);

            container = itemView.findViewById(R.id.container);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    // checks whether the accepted booking is still valid; if so, stores its data
    // in the shared preferences and opens the tracking screen
    final void fetchBookingStatusResponse(Response<ResponseBody> response) throws IOException {

        // Reads the whole body into a string once, outside the try blocks. A failure here
        // propagates to the catch in onResponse.
        String jsonData = response.body().string();

        try {

            JSONObject object = new JSONObject(jsonData);
            String result = object.getString("ValidateAcceptedResult");
            // The result is a "~"-separated string. Token 0 is the status code. For code "1",
            // token 1 is a JSON object whose "Table" field holds a JSON array encoded as a string.
            String[] myTokens = result.split("~");
            String statusCode = myTokens[0];
            SharedPreferences.Editor editor = null;

            try {

                // Only codes "1" and "2" do anything. Any other code leaves the preferences
                // untouched and shows no message.
                switch (statusCode) {

                    case "1": {

                        // save the data for the tracking fragment

                        editor = AppContext.getUserPrefferences().edit();
                        JSONObject table1 = new JSONObject(myTokens[1]);
                        String tableJson = table1.getString("Table");

                        JSONArray jsonArray = new JSONArray(tableJson);
                        // Only the first row of the table is used. An empty array throws, and the
                        // catch below shows the error toast.
                        JSONObject mainObject = jsonArray.getJSONObject(0);

                        String bookingID = mainObject.getString("BookingID");
                        String emeiNumber = mainObject.getString("IMEIno");
                        String driverOID = mainObject.getString("DriverOID");
                        String driverName = mainObject.getString("DriverName");
                        String carNumber = mainObject.getString("VehRegisterNo");
                        String phoneNumber = mainObject.getString("DriverPhoneNo");
                        String customerLatitude = mainObject.getString("CustomerLat");
                        String customerLongtitude = mainObject.getString("CustomerLong");
                        String carModel = mainObject.getString("VehicleType");
                        String amount = mainObject.getString("CustomerMessage");
                        // getString throws when a key is missing, so all eleven fields must be
                        // present before anything is saved.
                        String driverRate = mainObject.getString("Avarge_Rating");

                        editor.putString("bookingID", bookingID);
                        editor.putString("emeiNumber", emeiNumber);
                        editor.putString("driverOID", driverOID);
                        editor.putString("driverName", driverName);
                        editor.putString("vehicleRegNumber", carNumber);
                        editor.putString("driverPhoneNumber", phoneNumber);
                        editor.putString("customerBookingLatFrom", customerLatitude);
                        editor.putString("customerBookingLongFrom", customerLongtitude);
                        editor.putString("carType", carModel);
                        // The CustomerMessage field is stored under the bookingOffer key.
                        editor.putString("bookingOffer", amount);

                        try {

                            // get driver rate out of (5)
                            String part1 = "";
                            String part2 = "";

                            // Example: a rating of "3.7" truncates to 3. That gives part1 "★★★",
                            // part2 "★★" (the rest up to 5) and part3 "3/5". An empty rating
                            // stores the no-rating text in part2 and leaves part1 empty. A
                            // non-numeric rating throws before apply, so none of the keys from
                            // this case are saved.
                            if (driverRate != null && !driverRate.equals("")) {
                                Double rate = Double.parseDouble(driverRate);
                                int driverRateIntValue = rate.intValue();

                                for (int i = 0; i < driverRateIntValue; i++) {
                                    part1 = part1.concat("★");
                                }
                                for (int i = driverRateIntValue; i < 5; i++) {
                                    part2 = part2.concat("★");
                                }

                                editor.putString("driverRatePart2", part2);
                                editor.putString("driverRatePart3", String.valueOf(driverRateIntValue) + "/5");
                            } else {
                                editor.putString("driverRatePart2", AppContext.getCurrentActivity().getString(R.string.NO_DRIVER_RATING));
                            }

                            editor.putString("driverRatePart1", part1);
                            // apply commits every key written since edit(), including those from
                            // earlier in this case, before the tracking screen opens.
                            editor.apply();
                            // Posts "hideActionBar" through LocationObserver before
                            // TrackingFragment is opened.
                            LocationObserver.getInstance().setStringChanged("hideActionBar");

                            TrackingFragment fragment = new TrackingFragment();
                            AppContext.openFragment(fragment, "trackFragment");

                        } catch (Exception ex) {
                            Log.d("jdoe tracking fragment", ex.getMessage());
                            Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getString(R.string.ERROR_CONTINUE_TRACKING), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case "2": {

                        // Status "2" only shows the canceled message and writes no preferences.
                        String canceledMsg = AppContext.getCurrentActivity().getString(R.string.BOOK_CANCELED);
                        Toast.makeText(AppContext.getCurrentActivity(), canceledMsg, Toast.LENGTH_SHORT).show();

                        break;
                    }
                }
            } catch (Exception ex) {
                Log.d("jdoe tracking fragment", ex.getMessage());
                Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getString(R.string.ERROR_CONTINUE_TRACKING), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Reached when the body is not JSON or has no ValidateAcceptedResult field.
            Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getString(R.string.ERROR_CONTINUE_TRACKING), Toast.LENGTH_SHORT).show();
        }
    }
}
