/*
 * Holds typed references to the views of the fragment_contact_us layout, plus static factories
 * that either inflate that layout or wrap a view that is already inflated. Each factory without a
 * component argument fetches DataBindingUtil.getDefaultComponent() and forwards to the matching
 * deprecated overload. That overload hands R.layout.fragment_contact_us to ViewDataBinding, which
 * builds the concrete binding. The concrete subclass passes the eight views to the constructor,
 * and the fields never change after that.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyEditText;

public abstract class FragmentContactUsBinding extends ViewDataBinding {
  @NonNull
  public final Button addCustomerComment;

  @NonNull
  public final Spinner callReason;

  @NonNull
  public final TextView callTelrino;

  @NonNull
  public final LinearLayout contactContainer;

  @NonNull
  public final MyEditText customerComment;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView telrinoFB;

  @NonNull
  public final TextView whatsapp;

  /**
   * Receives views already located in the inflated hierarchy. _localFieldCount is passed up so the
   * base class can size its tracking of observable fields.
   */
  protected FragmentContactUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addCustomerComment, Spinner callReason, TextView callTelrino,
      LinearLayout contactContainer, MyEditText customerComment, TextView email, TextView telrinoFB,
      TextView whatsapp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCustomerComment = addCustomerComment;
    this.callReason = callReason;
    this.callTelrino = callTelrino;
    this.contactContainer = contactContainer;
    this.customerComment = customerComment;
    this.email = email;
    this.telrinoFB = telrinoFB;
    this.whatsapp = whatsapp;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given, it supplies layout parameters for the inflated view; attachToRoot
    // decides whether the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding created for it, typed as this
    // class by the explicit type argument.
    return ViewDataBinding.<FragmentContactUsBinding>inflateInternal(inflater, R.layout.fragment_contact_us, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and no layout parameters
    // from a parent; the caller must add it to a hierarchy itself.
    return ViewDataBinding.<FragmentContactUsBinding>inflateInternal(inflater, R.layout.fragment_contact_us, null, false, component);
  }

  public static FragmentContactUsBinding bind(@NonNull View view) {
    // view should be the root of a fragment_contact_us hierarchy, because the two-argument
    // overload casts whatever binding exists for that layout id to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  public static FragmentContactUsBinding bind(@NonNull View view, @Nullable Object component) {
    // The component and view arguments are swapped into the order that the inherited static
    // ViewDataBinding.bind expects, along with the layout id.
    return (FragmentContactUsBinding)bind(component, view, R.layout.fragment_contact_us);
  }
}
