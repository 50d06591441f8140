/*
 * Gives typed access to the four views of fragment_special_order: a Button, a Spinner, a
 * LinearLayout and a MyEditText. The inflate overloads create the layout and bind wraps an
 * existing tree, each overload without a component using DataBindingUtil.getDefaultComponent() and
 * delegating to one that takes an explicit component. A subclass finds the views and passes them
 * to the protected constructor in field order, where each is stored in a final field.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyEditText;

public abstract class FragmentSpecialOrderBinding extends ViewDataBinding {
  @NonNull
  public final Button addCustomerComment;

  @NonNull
  public final Spinner callReason;

  @NonNull
  public final LinearLayout contactContainer;

  @NonNull
  public final MyEditText customerComment;

  /**
   * Parameters must arrive in field order, as the subclass constructor relies on it when it picks
   * each view from its array slot.
   */
  protected FragmentSpecialOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addCustomerComment, Spinner callReason, LinearLayout contactContainer,
      MyEditText customerComment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCustomerComment = addCustomerComment;
    this.callReason = callReason;
    this.contactContainer = contactContainer;
    this.customerComment = customerComment;
  }

  @NonNull
  public static FragmentSpecialOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSpecialOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_special_order under root, attaching it only when attachToRoot is true.
    return (FragmentSpecialOrderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_special_order, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSpecialOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSpecialOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the root view is returned detached.
    return (FragmentSpecialOrderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_special_order, null, false, component);
  }

  @NonNull
  public static FragmentSpecialOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSpecialOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_special_order tree; the result is cast to this type.
    return (FragmentSpecialOrderBinding)bind(component, view, R.layout.fragment_special_order);
  }
}
