/*
 * Lists the reasons a booking may be cancelled and forwards the chosen one to the tracking screen.
 * The adapter gets this dialog as its click listener, so picking a reason only records it here.
 * The confirm button then hands the last recorded reason to TrackingFragment.cancelBooking, and
 * the close button dismisses the dialog.
 */
package com.telrino.customerapp.rider.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.adapters.CancelBookingReasonsAdapter;
import com.telrino.customerapp.rider.fragments.TrackingFragment;
import com.telrino.customerapp.rider.interfaces.OnCancelBookingDialogButtonClicked;
import com.telrino.customerapp.rider.models.CancelBookReason;

import java.util.ArrayList;

public class CancelBookingReasonsDialog extends Dialog implements OnCancelBookingDialogButtonClicked, View.OnClickListener {
    private final Context context;
    private final ArrayList<CancelBookReason> cancelReasonsList;
    private final TrackingFragment trackingFragment;
    /**
     * Null until the adapter reports a pick; each later pick replaces the earlier one.
     */
    private CancelBookReason cancelBookReason;


    public CancelBookingReasonsDialog(Context context, ArrayList<CancelBookReason> cancelReasonsList, TrackingFragment trackingFragment) {
        super(context);
        this.context = context;
        this.cancelReasonsList = cancelReasonsList;
        this.trackingFragment = trackingFragment;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        if (window != null) {
            // Window features must be requested before setContentView below, because Android
            // throws once content has been set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setContentView(R.layout.cancel_booking_reasons_dialog);

        ListView cancelReasonsList = (ListView) findViewById(R.id.cancelReasons);
        // Passing this as the third argument is what routes row clicks into OnButtonClicked.
        cancelReasonsList.setAdapter(new CancelBookingReasonsAdapter(context, this.cancelReasonsList, this));

        Button closeDialog = (Button) findViewById(R.id.closeDialog);
        Button confirmBookingCancelling = (Button) findViewById(R.id.confirmCancelBooking);

        closeDialog.setOnClickListener(this);
        confirmBookingCancelling.setOnClickListener(this);

    }


    @Override
    public void OnButtonClicked(CancelBookReason cancelBookReason) {
        this.cancelBookReason = cancelBookReason;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeDialog:
                dismiss();
                break;
            case R.id.confirmCancelBooking:
                // Confirming does not dismiss the dialog itself, and the reason passed is whatever
                // was last recorded, or null if none was.
                trackingFragment.cancelBooking(cancelBookReason);
                break;
        }

    }
}
