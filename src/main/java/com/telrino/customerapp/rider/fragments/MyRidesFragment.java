/*
 * Shows the signed-in user's past bookings in a vertical list, fetched from the server in two
 * pages. onCreateView starts the first request with the marker "0", then binds an adapter to the
 * shared bookings list. Each response parses its rows into Booking objects, appends them to that
 * same list and hands the list to the adapter. When the first page is in, its last BookingID is
 * sent as the marker for a second request, and the second page's reply, or any error, closes the
 * waiting dialog and hides the load-more view. onStart publishes this screen's title and display
 * flags to the LocationObserver singleton.
 */
package com.telrino.customerapp.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentMyRidesBinding;
import com.telrino.customerapp.rider.adapters.BookingsListAdapter;
import com.telrino.customerapp.rider.models.Booking;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRidesFragment extends Fragment   {

    /**
     * View binding kept in a field so the network callbacks and errorGetBookings can reach the
     * list and the load-more view after onCreateView has returned.
     */
    private FragmentMyRidesBinding myRidesBinding;
    private BookingsListAdapter bookingsListAdapter;
    /**
     * Grows across both pages: the adapter is built on this list, and every parsed row is appended
     * here rather than to a fresh list.
     */
    private ArrayList<Booking> bookings;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myRidesBinding = FragmentMyRidesBinding.inflate(inflater);

        bookings = new ArrayList<>();

        // The marker "0" stands for the first page; the response callback compares against it to
        // decide whether to ask for a second page.
        getUserBookingsList("0");


        bookingsListAdapter = new BookingsListAdapter(bookings);

        myRidesBinding.bookingsList.setAdapter(bookingsListAdapter);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        myRidesBinding.bookingsList.setLayoutManager(linearLayoutManager);

        return myRidesBinding.getRoot();

    }


    /**
     * Fetches bookings for the given marker, "0" on the first call and otherwise a BookingID,
     * using the user id and token from the stored preferences. The waiting dialog opened here is
     * closed only through errorGetBookings, so every path that ends loading must pass through it.
     */
    private void getUserBookingsList (String lastItemID){

        AppContext.showWaitingDialog(getActivity());

        String user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
        String tokenID = AppContext.getUserPrefferences().getString("token_id", "");

        AppContext.getRitrofitComunicator().GetAllBookings(user_oid, lastItemID, tokenID , new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is JSON text wrapped in a quoted string, so the escape backslashes
                    // are removed first: a reply of "{\"Table\":[]}" becomes "{"Table":[]}", and
                    // the next line cuts off the first and last character to leave {"Table":[]}.
                    final String result_body = response.body().string().replace("\\", "");


                    String datastring = result_body.substring(1, result_body.length() - 1);
                    JSONObject obj = new JSONObject(datastring);
                    // Each element of Table is one booking row. getString throws if a key is
                    // absent, and the outer catch turns that into errorGetBookings.
                    JSONArray m_jArry = obj.getJSONArray("Table");

                    Booking booking;

                    String Book_DateTime, FromPlace, ToPlace, BookingID, BookingStatus, Trip_Rating, DriverOID, DriverName, Amount, VehicleOID, PaymentMethod, EnterpriseCustomerId, Duration, Distance, WaitingTime, VehRegisterNo, govFees, currency_symbol, debitInCustomerCurrency, tax, amountPaid, discountValue, vehicleType;

                    for (int i = 0; i < m_jArry.length(); i++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                        Book_DateTime = jo_inside.getString("Book_DateTime");
                        FromPlace = jo_inside.getString("FromPlace");
                        ToPlace = jo_inside.getString("ToPlace");
                        BookingID = jo_inside.getString("BookingID");
                        BookingStatus = jo_inside.getString("BookingStatus");
                        Trip_Rating = jo_inside.getString("Trip_Rating");
                        DriverOID = jo_inside.getString("DriverOID");
                        DriverName = jo_inside.getString("DriverName");
                        Amount = jo_inside.getString("Amount");
                        VehicleOID = jo_inside.getString("VehicleOID");
                        PaymentMethod = jo_inside.getString("PaymentMethod");
                        EnterpriseCustomerId = jo_inside.getString("EnterpriseCustomerId");
                        Duration = jo_inside.getString("Duration");
                        Distance = jo_inside.getString("Distance");
                        // These fields are read in a block of their own. If any one is missing,
                        // handling of the whole page stops here: rows already appended stay in
                        // bookings, but the adapter is not given the list for this page.
                        try {
                            WaitingTime = jo_inside.getString("WaitingTime");
                            VehRegisterNo = jo_inside.getString("VehRegisterNo");
                            currency_symbol = jo_inside.getString("Currency_Symbol");
                            debitInCustomerCurrency = jo_inside.getString("DebitInCustomerCurrency");
                            tax = jo_inside.getString("Tax");
                            govFees = jo_inside.getString("GovFees");
                            amountPaid = jo_inside.getString("AmountPaid");
                            discountValue = jo_inside.getString("DiscountValue");
                            vehicleType = jo_inside.getString("VehicleType");
                        }catch (Exception enf){
                            errorGetBookings();
                            return;
                        }


                        booking = new Booking();
                        booking.setBook_DateTime(Book_DateTime);
                        booking.setFromPlace(FromPlace);
                        booking.setToPlace(ToPlace);
                        booking.setBookingID(BookingID);
                        booking.setBookingStatus(BookingStatus);
                        booking.setTrip_Rating(Trip_Rating);
                        booking.setDriverOID(DriverOID);
                        booking.setDriverName(DriverName);
                        booking.setAmount(Amount);
                        booking.setVehicleOID(VehicleOID);
                        booking.setPaymentMethod(PaymentMethod);
                        booking.setEnterpriseCustomerId(EnterpriseCustomerId);
                        booking.setDuration(Duration);
                        booking.setDistance(Distance);
                        booking.setWaitingTime(WaitingTime);
                        booking.setVehRegisterNo(VehRegisterNo);
                        booking.setCurrency_Symbol(currency_symbol);
                        booking.setDebitInCustomerCurrency(debitInCustomerCurrency);
                        booking.setTax(tax);
                        booking.setGovFees(govFees);
                        booking.setPaidAmount(amountPaid);
                        booking.setDiscount(discountValue);
                        booking.setVehicleType(vehicleType);



                        bookings.add(booking);

                    }

                    // The adapter gets the same accumulated list, so after the second page it
                    // holds the rows of both pages.
                    bookingsListAdapter.setBookings(bookings);

                    // Only the first call, with marker "0", asks for more, passing the last
                    // BookingID received as the next marker; the second reply ends loading. An
                    // empty first page makes bookings.get(-1) throw, and the catch below sends
                    // that to errorGetBookings.
                    if (lastItemID.equals("0"))
                        getUserBookingsList(bookings.get(bookings.size() - 1).getBookingID());
                    else
                        errorGetBookings();
                } catch (Exception exa) {
                    errorGetBookings();
                }
            }



            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                errorGetBookings();
            }
        });

    }

    /**
     * Ends loading for every outcome, including a successful second page: it closes the waiting
     * dialog and hides the load-more view.
     */
    private void errorGetBookings(){
        AppContext.hideWaitingDialog();
        myRidesBinding.loadMore.setVisibility(View.GONE);
    }

    /**
     * A new ScreenDataOptions is built and published on every start, before the superclass call,
     * so the settings are applied again each time the fragment starts.
     */
    @Override
    public void onStart() {

        ScreenDataOptions screenOptions = new ScreenDataOptions();
        screenOptions.setScreenName(getString(R.string.my_rides));
        screenOptions.setShowMap(false);
        screenOptions.setShowActionBar(true);

        LocationObserver.getInstance().setScreenOptions(screenOptions);

        super.onStart();
    }
}
