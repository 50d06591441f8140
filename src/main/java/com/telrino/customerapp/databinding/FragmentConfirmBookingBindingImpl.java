/*
 * Concrete binding for fragment_confirm_booking that only resolves its 20 views and has no
 * variables or expressions to apply. The constructor fills 21 slots from view ids, passes slots 1
 * to 20 to the superclass and keeps slot 0 as the root. invalidateAll and executeBindings only set
 * and clear a one-bit dirty mask under the instance lock. No binding pass ever changes a view.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

public class FragmentConfirmBookingBindingImpl extends FragmentConfirmBookingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot from 1 to 20. Slot 0 has no entry and is cast to the root
        // RelativeLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_inputs, 1);
        sViewsWithIds.put(R.id.txtaddressSource, 2);
        sViewsWithIds.put(R.id.imgSourceClose, 3);
        sViewsWithIds.put(R.id.frmSourceLbl, 4);
        sViewsWithIds.put(R.id.txtDestination, 5);
        sViewsWithIds.put(R.id.imgDestClose, 6);
        sViewsWithIds.put(R.id.frmDestLbl, 7);
        sViewsWithIds.put(R.id.OrderItemsLayout, 8);
        sViewsWithIds.put(R.id.order_items, 9);
        sViewsWithIds.put(R.id.imgPromocode, 10);
        sViewsWithIds.put(R.id.promoCodeValueInputLayout, 11);
        sViewsWithIds.put(R.id.promoCodeValue, 12);
        sViewsWithIds.put(R.id.PaymentMethodLL, 13);
        sViewsWithIds.put(R.id.paymentMethodLbl, 14);
        sViewsWithIds.put(R.id.PaymentMethodSpinner, 15);
        sViewsWithIds.put(R.id.estimated_trip_value, 16);
        sViewsWithIds.put(R.id.organization_block, 17);
        sViewsWithIds.put(R.id.organizations_list, 18);
        sViewsWithIds.put(R.id.orgBookingReason, 19);
        sViewsWithIds.put(R.id.confirmBooking, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentConfirmBookingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots cover indices 0 to 20. A new id mapped to 21 would need this size raised as
        // well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentConfirmBookingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.Button) bindings[20]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[16]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[7]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[19]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Spinner) bindings[18]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[14]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[5]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's binding tag after mapping. setRootTag then records this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a binding pass, which here only resets the dirty mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This layout uses a single dirty bit, 0x1, because it has no variables that need
                // their own bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until the first executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields (the count passed up is 0), so field changes are never
        // tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the mask under the lock, because this layout declares no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
