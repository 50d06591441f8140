/*
 * Shows the details of one booking from a Booking object passed in the fragment arguments.
 * onCreateView binds the text views first and then getBookingInfo copies the booking's values into
 * them, so the binding must come before the fill. Nothing is fetched over the network; every value
 * shown comes from the passed object. onStart registers screen options with the shared
 * LocationObserver: no map, a visible action bar and the booking details title.
 */
package com.telrino.customerapp.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.adapters.OrderListAdapter;
import com.telrino.customerapp.rider.models.Booking;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

public class BookingDetailsFragment extends Fragment {
    private LinearLayout OrderBlock;
    private RecyclerView itemlist;
    private TextView tripPriceValue,fromPlace,toPlace,tripDate,tripTime,tripOrg,driverName,carType,duration,carNumber,tripDistance,discountValue,tax,govFees,tripCost,oldDebitValue,paymentMethodValue,waitingCostValue,orderTotalCost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setup toggle button on nav menu toggle
        AppContext.setUpActionBarToggleButton(true);
        // Inflate the layout for this fragment
        View fragmentLayout = inflater.inflate(R.layout.fragment_booking_details, container, false);
        // Some layout ids differ from the field names, such as taxAmount for tax and
        // oldDebitsValue for oldDebitValue.
        tripPriceValue = fragmentLayout.findViewById(R.id.tripPriceValue);
        fromPlace = fragmentLayout.findViewById(R.id.fromPlace);
        toPlace = fragmentLayout.findViewById(R.id.toPlace);
        tripDate = fragmentLayout.findViewById(R.id.tripDate);
        tripTime = fragmentLayout.findViewById(R.id.tripTime);
        tripOrg = fragmentLayout.findViewById(R.id.tripOrg);
        driverName = fragmentLayout.findViewById(R.id.driverName);
        carType = fragmentLayout.findViewById(R.id.carType);
        duration = fragmentLayout.findViewById(R.id.duration);
        carNumber = fragmentLayout.findViewById(R.id.carNumber);
        tripDistance = fragmentLayout.findViewById(R.id.tripDistance);
        discountValue = fragmentLayout.findViewById(R.id.discountValue);
        tax = fragmentLayout.findViewById(R.id.taxAmount);
        govFees = fragmentLayout.findViewById(R.id.govFees);
        tripCost = fragmentLayout.findViewById(R.id.tripCost);
        oldDebitValue = fragmentLayout.findViewById(R.id.oldDebitsValue);
        paymentMethodValue = fragmentLayout.findViewById(R.id.paymentMethod);
        // The caller must put a Booking under "bookingObjectBundle" in the arguments; the cast
        // fails if another type is stored there.
        Booking book =(Booking)getArguments().getSerializable("bookingObjectBundle");
        getBookingInfo(book);
        return fragmentLayout;
    }
    private void getBookingInfo(final Booking book) {
        // The waiting dialog is shown and hidden within this one synchronous method, because every
        // value is read straight from the booking.
        AppContext.showWaitingDialog(getActivity());
        String  user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
        String bookingID = book.getBookingID();
        String vehicleID = book.getVehicleOID();
        String entCustomerID = book.getEnterpriseCustomerId();
        String token_id = AppContext.getUserPrefferences().getString("token_id", "");
        // Each getter's string goes into its view as is, so any formatting of amounts, dates or
        // times comes from the Booking getters.
        tripPriceValue.setText(book.getPaidAmount());
        fromPlace.setText(book.getFromPlace());
        toPlace.setText(book.getToPlace());
        tripDate.setText(book.getOnlyReadableDate());
        tripTime.setText(book.getReadableTime());
        driverName.setText(book.getDriverName());
        carType.setText(book.getVehicleType());
        duration.setText(book.getDuration());
        carNumber.setText(book.getVehRegisterNo());
        tripDistance.setText(book.getDistance());
        paymentMethodValue.setText(book.getPaymentMethodText());
        discountValue.setText(book.getDiscount());
        tax.setText(book.getTax());
        tripCost.setText(book.getAmount());
        govFees.setText(book.getGovFees());
        oldDebitValue.setText(book.getDebitInCustomerCurrency());
        AppContext.hideWaitingDialog();
    }

    /**
     * Fills itemlist from orderDetails, passing the adapter's populae method the separator string
     * shown, and stacks the rows vertically.
     */
    private void initOrderItems(String orderDetails){
        OrderListAdapter orderAdapater=new OrderListAdapter(false);
        orderAdapater.populae(orderDetails,"u0009");
        itemlist.setAdapter(orderAdapater);
        itemlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }
    @Override
    public void onStart() {
        // A new options object is built on each start and handed over before super.onStart, so the
        // options are registered again every time the screen starts.
        ScreenDataOptions screenDataOptions = new ScreenDataOptions();
        screenDataOptions.setShowMap(false);
        screenDataOptions.setShowActionBar(true);
        screenDataOptions.setScreenName(getString(R.string.booking_details));
        LocationObserver.getInstance().setScreenOptions(screenDataOptions);
        super.onStart();
    }

}
