/*
 * Wraps an inflated confirm-user screen, handing its id-bearing child views to the parent class
 * and keeping the root RelativeLayout itself. Construction maps the views, clears the root's
 * layout tag, registers the binding on the root and marks it dirty. Because nothing is bound,
 * executeBindings only clears that dirty state.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

/**
 * Binding with no variables. The 9 child ids map to slots 1..9, and the root takes slot 0.
 */
public class ActivityConfirmUserBindingImpl extends ActivityConfirmUserBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves views by id alone.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.new_user_header, 1);
        sViewsWithIds.put(R.id.back_arrow_icon, 2);
        sViewsWithIds.put(R.id.login_inputs, 3);
        sViewsWithIds.put(R.id.et_otp, 4);
        sViewsWithIds.put(R.id.otpET1, 5);
        sViewsWithIds.put(R.id.otpET2, 6);
        sViewsWithIds.put(R.id.otpET3, 7);
        sViewsWithIds.put(R.id.otpET4, 8);
        sViewsWithIds.put(R.id.confirm_user, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityConfirmUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A slot count of 10 covers the nine ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityConfirmUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. Slot 2
        // (back_arrow_icon, an ImageView) goes first and slot 9 (confirm_user, a Button) second,
        // and a layout view of another type fails its cast. The 0 is the observed-field count,
        // since nothing is watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the "layout/activity_confirm_user_0" tag that the mapper checked before building
        // this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The dirty field already starts with all bits set, so the binding reports pending work
        // before this call too. This call narrows the flag to bit 0 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag counts as pending, so this stays true from construction until
     * executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and value without storing anything, and always reports success.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the dirty flag, under the same lock that invalidateAll and hasPendingBindings
     * take.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
