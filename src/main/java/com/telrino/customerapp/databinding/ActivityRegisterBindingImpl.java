/*
 * Connects the registration layout to a RegisterActivity and forwards clicks on its login and
 * register buttons to RegisterActivity.onClick. The layout also holds name, email and
 * date-of-birth inputs and a gender Spinner. This class only resolves those inputs into slots and
 * binds nothing to them. A two-bit dirty mask, read and written under the instance lock, decides
 * when executeBindings reinstalls the shared click listener. Setting the activity or calling
 * invalidateAll each request that rebind.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.BR;
import com.telrino.customerapp.R;

public class ActivityRegisterBindingImpl extends ActivityRegisterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here are indices into the bindings array built by mapBindings. Slots 1 and
        // 2 are not keyed by id here, and the constructor casts them to Buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_inputs, 3);
        sViewsWithIds.put(R.id.login_screen_logo, 4);
        sViewsWithIds.put(R.id.login_welcomeback, 5);
        sViewsWithIds.put(R.id.update_user_info, 6);
        sViewsWithIds.put(R.id.first_name, 7);
        sViewsWithIds.put(R.id.last_name, 8);
        sViewsWithIds.put(R.id.gender, 9);
        sViewsWithIds.put(R.id.dateofbirthTIL, 10);
        sViewsWithIds.put(R.id.dateofbirth, 11);
        sViewsWithIds.put(R.id.email, 12);
        sViewsWithIds.put(R.id.or_section, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mRegisterActivityOnClickAndroidViewViewOnClickListener;

    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 14 covers indices 0 to 13. Raising a slot number in sViewsWithIds
        // above 13 would need this size raised too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[12]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[7]
            , (android.widget.Spinner) bindings[9]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[8]
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Removes the binding tags left on the views after mapping. setRootTag then marks the root
        // so this binding can be found from it again.
        this.login.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.register.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings run with flags 0x2. That clears or installs the click
        // listeners even before any activity is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit. It overwrites the mask instead of OR-ing,
                // which is harmless because either bit triggers the same work.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while either bit remains. executeBindings resets the mask to 0, so this
            // turns false after each binding pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Other variable ids are rejected with false. A non-RegisterActivity value for this id
        // fails the cast with ClassCastException.
        if (BR.registerActivity == variableId) {
            setRegisterActivity((com.telrino.customerapp.rider.activities.RegisterActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRegisterActivity(@Nullable com.telrino.customerapp.rider.activities.RegisterActivity RegisterActivity) {
        this.mRegisterActivity = RegisterActivity;
        synchronized(this) {
            // Example: mask 0x0 becomes 0x1. Then 0x1 & 0x3 is non-zero, so the requested rebind
            // hands the new activity to the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.registerActivity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The mask is copied and zeroed in one locked step, so bits set by a setter during
            // this pass survive for the next one.
            mDirtyFlags = 0;
        }
        com.telrino.customerapp.rider.activities.RegisterActivity registerActivity = mRegisterActivity;
        android.view.View.OnClickListener registerActivityOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (registerActivity != null) {
                    // read registerActivity::onClick
                    registerActivityOnClickAndroidViewViewOnClickListener = (((mRegisterActivityOnClickAndroidViewViewOnClickListener == null) ? (mRegisterActivityOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mRegisterActivityOnClickAndroidViewViewOnClickListener).setValue(registerActivity));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both buttons get the same listener, possibly null. RegisterActivity.onClick
            // distinguishes them by the view argument.
            this.login.setOnClickListener(registerActivityOnClickAndroidViewViewOnClickListener);
            this.register.setOnClickListener(registerActivityOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.telrino.customerapp.rider.activities.RegisterActivity value;
        public OnClickListenerImpl setValue(com.telrino.customerapp.rider.activities.RegisterActivity value) {
            this.value = value;
            // Returning null for a null activity keeps a listener with no target from ever being
            // installed.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
