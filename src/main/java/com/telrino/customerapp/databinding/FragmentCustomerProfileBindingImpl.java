/*
 * Binds the customer profile hierarchy to its 35 typed fields and keeps the root layout
 * separately, with no variables or observed data. The constructor maps the views into a 36-slot
 * array using the static table, passes the slots to the superclass in field order, records the
 * root and requests a rebind. executeBindings has nothing to evaluate and only clears the dirty
 * flag, so after it runs, hasPendingBindings reports false.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

public class FragmentCustomerProfileBindingImpl extends FragmentCustomerProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Assigns each id a slot from 1 to 35; slot 0 is reserved for the root. For example,
        // R.id.arrow1 maps to 16 and R.id.logout maps to 33.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.custoemrProfileHeader, 1);
        sViewsWithIds.put(R.id.userProfileIcon, 2);
        sViewsWithIds.put(R.id.firstName, 3);
        sViewsWithIds.put(R.id.editCustomerName, 4);
        sViewsWithIds.put(R.id.customerMobile, 5);
        sViewsWithIds.put(R.id.seprator, 6);
        sViewsWithIds.put(R.id.mainBalanceLabel, 7);
        sViewsWithIds.put(R.id.mainBalanceValue, 8);
        sViewsWithIds.put(R.id.bonusBalanceLabel, 9);
        sViewsWithIds.put(R.id.bonusBalanceValue, 10);
        sViewsWithIds.put(R.id.bonusBalanceExpiryDate, 11);
        sViewsWithIds.put(R.id.bonusBalanceExpiryDateValue, 12);
        sViewsWithIds.put(R.id.updateBirthDate, 13);
        sViewsWithIds.put(R.id.birthdayIcon, 14);
        sViewsWithIds.put(R.id.customerBirthdayValue, 15);
        sViewsWithIds.put(R.id.arrow1, 16);
        sViewsWithIds.put(R.id.updateCustomerGender, 17);
        sViewsWithIds.put(R.id.genderIcon, 18);
        sViewsWithIds.put(R.id.genderValue, 19);
        sViewsWithIds.put(R.id.arrow2, 20);
        sViewsWithIds.put(R.id.updateEmail, 21);
        sViewsWithIds.put(R.id.emailIcon, 22);
        sViewsWithIds.put(R.id.emailValue, 23);
        sViewsWithIds.put(R.id.arrow3, 24);
        sViewsWithIds.put(R.id.changeAppLang, 25);
        sViewsWithIds.put(R.id.languageIcon, 26);
        sViewsWithIds.put(R.id.languageLabel, 27);
        sViewsWithIds.put(R.id.languageValue, 28);
        sViewsWithIds.put(R.id.arrow5, 29);
        sViewsWithIds.put(R.id.customerOrgs, 30);
        sViewsWithIds.put(R.id.nav_mayorgs, 31);
        sViewsWithIds.put(R.id.arrow6, 32);
        sViewsWithIds.put(R.id.logout, 33);
        sViewsWithIds.put(R.id.logoutIcon, 34);
        sViewsWithIds.put(R.id.arrow7, 35);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentCustomerProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 slots hold the root plus the 35 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentCustomerProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are chosen to match the parameter order of the superclass. arrow1 comes first, so
        // bindings[16] comes first, and slot 31 (nav_mayorgs) is passed as navMayorgs.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[31]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.ImageView) bindings[2]
            );
        // The root RelativeLayout sits in slot 0; the superclass has no field for it, so it is
        // kept here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag used on the root while mapping views; setRootTag then stores this binding
        // on the root view for later bind lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer set mDirtyFlags to all ones once the superclass constructor
        // returned. invalidateAll replaces that value with 1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because every view is treated as one unit to rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock so that a concurrent invalidateAll or executeBindings is seen
            // consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps nothing, since this binding declares no variable
        // fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0, no observed object can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending state; none of the views are written here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
