/*
 * Shows cancel reasons as radio rows and keeps one row checked, tracked by
 * currentlyCheckedReasonIndex. Tapping a row or its radio button moves that index and reports the
 * reason to the OnCancelBookingDialogButtonClicked callback. It then redraws all rows so the
 * earlier choice unchecks.
 */
package com.telrino.customerapp.rider.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.interfaces.OnCancelBookingDialogButtonClicked;
import com.telrino.customerapp.rider.models.CancelBookReason;

import java.util.ArrayList;

public class CancelBookingReasonsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CancelBookReason> reasonsList;

    /**
     * Starts at 0, so the first reason is selected, and reported to the callback, as soon as its
     * row is drawn.
     */
    private int currentlyCheckedReasonIndex = 0;
    private final OnCancelBookingDialogButtonClicked onCancelBookingDialogButtonClicked;

    public CancelBookingReasonsAdapter(Context context, ArrayList<CancelBookReason> reasonsList, OnCancelBookingDialogButtonClicked onCancelBookingDialogButtonClicked) {
        this.context = context;
        this.reasonsList = reasonsList;
        this.onCancelBookingDialogButtonClicked = onCancelBookingDialogButtonClicked;
    }

    @Override
    public int getCount() {
        return reasonsList.size();
    }

    @Override
    public Object getItem(int i) {
        return reasonsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so every redraw builds
        // fresh listeners.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.cancel_reason_item, null);

        TextView reasonText = view.findViewById(R.id.reasonText);
        final RadioButton cancelRadio = view.findViewById(R.id.readioCancel);

        final CancelBookReason temObj = reasonsList.get(i);

        // The callback fires here on every draw of the checked row, not only on taps, so it can
        // receive the same reason more than once.
        if (i == currentlyCheckedReasonIndex) {
            cancelRadio.setChecked(true);
            onCancelBookingDialogButtonClicked.OnButtonClicked(temObj);
        } else cancelRadio.setChecked(false);


        reasonText.setText(temObj.getReason());

        cancelRadio.setOnClickListener(view1 -> setRadioChecked(cancelRadio, i, temObj));
        view.setOnClickListener(view1 -> setRadioChecked(cancelRadio, i, temObj));

        return view;
    }

    /**
     * The redraw at the end is what unchecks the previously checked row. setChecked alone changes
     * only this button.
     */
    private void setRadioChecked(final RadioButton cancelRadio, final int i, final CancelBookReason temObj) {
        cancelRadio.setChecked(true);
        currentlyCheckedReasonIndex = i;
        onCancelBookingDialogButtonClicked.OnButtonClicked(temObj);
        notifyDataSetChanged();
    }
}
