package com.telrino.customerapp.rider.interfaces;

import com.telrino.customerapp.rider.models.CancelBookReason;

/**
 * Callback for listening to the user choice in the cancel booking dialog
 */
public interface OnCancelBookingDialogButtonClicked {
    /**
     * Called when user made a choice
     * @param bookCancelReason that user chose to cancel his booking
     */
    void OnButtonClicked(CancelBookReason bookCancelReason);
}
