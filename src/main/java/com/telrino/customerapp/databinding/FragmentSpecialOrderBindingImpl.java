/*
 * Concrete fragment_special_order binding: a static table gives three view ids their array slots,
 * mapBindings fills the array from the root, and the private constructor passes the entries to
 * FragmentSpecialOrderBinding. The root LinearLayout sits in slot 0 and becomes contactContainer,
 * so no separate root field is kept. With no variables or observed fields, the binding state is
 * just mDirtyFlags, set by invalidateAll, cleared by executeBindings and read by
 * hasPendingBindings, each under the object's lock.
 */
package com.telrino.customerapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrino.customerapp.R;

public class FragmentSpecialOrderBindingImpl extends FragmentSpecialOrderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root, so the three ids take slots 1 to 3, and mapBindings is told to size
        // its array as 4.
        sViewsWithIds.put(R.id.call_reason, 1);
        sViewsWithIds.put(R.id.customerComment, 2);
        sViewsWithIds.put(R.id.addCustomerComment, 3);
    }

    public FragmentSpecialOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSpecialOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // contactContainer takes bindings[0], the root itself, while the other views come from the
        // slots listed above; the 0 is the local field count.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Spinner) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (com.telrino.customerapp.rider.controls.MyEditText) bindings[2]
            );
        // Because contactContainer is the root, its plain tag is cleared here before setRootTag
        // records this binding on it.
        this.contactContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because this layout declares no variables.
                mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, and the constructor's invalidateAll replaces that with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
