/*
 * Connects the login layout to a LoginActivity so that taps on the login and register buttons
 * reach LoginActivity.onClick. The constructor fills 14 view slots through mapBindings, clears
 * their binding tags and calls invalidateAll. setLoginActivity later sets a dirty bit and requests
 * a rebind. executeBindings then reads and clears mDirtyFlags under the instance lock. If either
 * bit is set, it installs one shared OnClickListenerImpl on both buttons, or null when no activity
 * is set. Every access to mDirtyFlags holds that lock.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.BR;
import com.telrino.customerapp.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array. Slots 0 to 2 have no id entry
        // here, and slot 0 is cast to the root RelativeLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_inputs, 3);
        sViewsWithIds.put(R.id.login_screen_logo, 4);
        sViewsWithIds.put(R.id.powered_by, 5);
        sViewsWithIds.put(R.id.country_code_picker, 6);
        sViewsWithIds.put(R.id.country_flag, 7);
        sViewsWithIds.put(R.id.country_code, 8);
        sViewsWithIds.put(R.id.down_toggle_arrow, 9);
        sViewsWithIds.put(R.id.mobile, 10);
        sViewsWithIds.put(R.id.or_section, 11);
        sViewsWithIds.put(R.id.en, 12);
        sViewsWithIds.put(R.id.ar, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mLoginActivityOnClickAndroidViewViewOnClickListener;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: the highest slot used, 13, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[2]
            );
        // Clearing the tags drops the markers mapBindings used to find these views, so no stale
        // binding tag stays on them.
        this.login.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.register.setTag(null);
        setRootTag(root);
        // Forces a first executeBindings, so the buttons get their listener state even if
        // setLoginActivity is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is replaced. That loses nothing,
                // because executeBindings tests both bits with the same 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.loginActivity is accepted. Any other id returns false and changes nothing, and a
        // value of the wrong type throws ClassCastException at the cast.
        if (BR.loginActivity == variableId) {
            setLoginActivity((com.telrino.customerapp.rider.activities.LoginActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginActivity(@Nullable com.telrino.customerapp.rider.activities.LoginActivity LoginActivity) {
        this.mLoginActivity = LoginActivity;
        synchronized(this) {
            // Example: flags 0x0 become 0x1. Since 0x1 & 0x3 is non-zero, the next executeBindings
            // reinstalls the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginActivity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and reset happen together under the lock. A change that arrives during
            // binding then sets a fresh bit for another pass instead of being wiped.
            mDirtyFlags = 0;
        }
        com.telrino.customerapp.rider.activities.LoginActivity loginActivity = mLoginActivity;
        android.view.View.OnClickListener loginActivityOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // When the activity is null this branch is skipped and the local listener stays
                // null, which detaches any earlier listener.
                if (loginActivity != null) {
                    // read loginActivity::onClick
                    loginActivityOnClickAndroidViewViewOnClickListener = (((mLoginActivityOnClickAndroidViewViewOnClickListener == null) ? (mLoginActivityOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mLoginActivityOnClickAndroidViewViewOnClickListener).setValue(loginActivity));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both buttons share one listener. LoginActivity.onClick receives the tapped view, and
            // that view is the only way it can tell the two apart.
            this.login.setOnClickListener(loginActivityOnClickAndroidViewViewOnClickListener);
            this.register.setOnClickListener(loginActivityOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.telrino.customerapp.rider.activities.LoginActivity value;
        public OnClickListenerImpl setValue(com.telrino.customerapp.rider.activities.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is installed, because setValue returns null
            // instead of this for a null activity.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
