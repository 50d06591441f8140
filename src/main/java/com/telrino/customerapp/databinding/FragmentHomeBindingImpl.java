/*
 * Concrete fragment_home binding that finds the layout's views once, hands them to
 * FragmentHomeBinding and keeps a minimal dirty-flag state. A static table gives each view id a
 * slot in an array filled by mapBindings, and the private constructor reads those slots in the
 * order the parent constructor expects. The layout declares no variables and no observed fields,
 * so setVariable, onFieldChange and executeBindings change no views; invalidateAll and
 * executeBindings only set and clear mDirtyFlags under the object's lock, and hasPendingBindings
 * reads it there.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrino.customerapp.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    /**
     * Stays null because this layout includes no other layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root view, and ids get slots 1 through 35, so the count of 36
        // passed to mapBindings is those 35 views plus the root. A new view with an id needs its
        // own slot here, a larger count and a matching cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fromToBox, 1);
        sViewsWithIds.put(R.id.lnrSearch, 2);
        sViewsWithIds.put(R.id.frmDestination, 3);
        sViewsWithIds.put(R.id.dest_border_img, 4);
        sViewsWithIds.put(R.id.destinationLayer, 5);
        sViewsWithIds.put(R.id.destination, 6);
        sViewsWithIds.put(R.id.imgSourceClose, 7);
        sViewsWithIds.put(R.id.frmSourceLbl, 8);
        sViewsWithIds.put(R.id.btnAddMyLocation, 9);
        sViewsWithIds.put(R.id.frmSource, 10);
        sViewsWithIds.put(R.id.imgDestClose, 11);
        sViewsWithIds.put(R.id.frmDestLbl, 12);
        sViewsWithIds.put(R.id.destTIL, 13);
        sViewsWithIds.put(R.id.to_destination, 14);
        sViewsWithIds.put(R.id.estimatedTripPriceTV, 15);
        sViewsWithIds.put(R.id.map_center_marker, 16);
        sViewsWithIds.put(R.id.noCars, 17);
        sViewsWithIds.put(R.id.availbleCars, 18);
        sViewsWithIds.put(R.id.goToCurrentLocation, 19);
        sViewsWithIds.put(R.id.SelectCarType, 20);
        sViewsWithIds.put(R.id.arrow2, 21);
        sViewsWithIds.put(R.id.MinCharge, 22);
        sViewsWithIds.put(R.id.minChargeValue, 23);
        sViewsWithIds.put(R.id.serviceTypeLayout, 24);
        sViewsWithIds.put(R.id.serviceTypeName, 25);
        sViewsWithIds.put(R.id.serviceTypeDesc, 26);
        sViewsWithIds.put(R.id.serviceTypeImage, 27);
        sViewsWithIds.put(R.id.confirm_booking, 28);
        sViewsWithIds.put(R.id.CarTypesLayout, 29);
        sViewsWithIds.put(R.id.cartypes, 30);
        sViewsWithIds.put(R.id.OrderLayout, 31);
        sViewsWithIds.put(R.id.order_items, 32);
        sViewsWithIds.put(R.id.OrderItem, 33);
        sViewsWithIds.put(R.id.btnAddOrderItem, 34);
        sViewsWithIds.put(R.id.btnFinishOrderItem, 35);
    }
    /**
     * The root RelativeLayout is held here because the parent class has no field for the root.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an array where bindings[i] is the view whose id
        // was given slot i in sViewsWithIds, with the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order while indexes follow the slot table; for
        // example, CarTypesLayout comes first but was given slot 29, so bindings[29] is passed
        // first, and MinCharge with slot 22 is passed second. The 0 is the local field count,
        // since nothing here is observed.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[22]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[33]
            , (android.widget.RelativeLayout) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[18]
            , (com.telrino.customerapp.rider.controls.MyButton) bindings[9]
            , (com.telrino.customerapp.rider.controls.MyButton) bindings[34]
            , (com.telrino.customerapp.rider.controls.MyButton) bindings[35]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (android.widget.Button) bindings[28]
            , (android.widget.ImageView) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.telrino.customerapp.rider.controls.MyBoldTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[15]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[12]
            , (android.widget.FrameLayout) bindings[3]
            , (com.telrino.customerapp.rider.controls.MyBoldTextView) bindings[10]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[23]
            , (android.widget.ImageView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (com.telrino.customerapp.rider.controls.MyTextView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (com.telrino.customerapp.rider.controls.MyBoldTextView) bindings[14]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so one pending-bindings pass runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set; with no variables there is nothing finer to track than "needs
                // a pass".
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules the pending pass instead of running executeBindings at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value and the 0x1
            // set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is reported as set while nothing is stored or bound, because this
        // layout has no variables to hold a value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, the pass only clears the flags, and afterwards
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces that with 0x1;
     * the lock on this object guards every read and write.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
