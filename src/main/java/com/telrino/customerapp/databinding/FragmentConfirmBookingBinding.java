/*
 * Gives typed access to the 20 views of the fragment_confirm_booking layout. These are source and
 * destination address inputs with their close icons and labels, an order-items RecyclerView, a
 * promo-code input, payment and organization Spinners, an estimated trip value, a booking-reason
 * input and a confirm button. All inflate and bind overloads pass
 * R.layout.fragment_confirm_booking to ViewDataBinding, and the shorter ones supply
 * DataBindingUtil.getDefaultComponent(). The abstract class holds no binding variables. A concrete
 * subclass finds the views and passes them, in parameter order, to the protected constructor.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyEditText;
import com.telrino.customerapp.rider.controls.MyTextView;

public abstract class FragmentConfirmBookingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout OrderItemsLayout;

  @NonNull
  public final LinearLayout PaymentMethodLL;

  @NonNull
  public final Spinner PaymentMethodSpinner;

  @NonNull
  public final Button confirmBooking;

  @NonNull
  public final MyTextView estimatedTripValue;

  @NonNull
  public final MyTextView frmDestLbl;

  @NonNull
  public final MyTextView frmSourceLbl;

  @NonNull
  public final ImageView imgDestClose;

  @NonNull
  public final ImageView imgPromocode;

  @NonNull
  public final ImageView imgSourceClose;

  @NonNull
  public final LinearLayout loginInputs;

  @NonNull
  public final RecyclerView orderItems;

  @NonNull
  public final MyEditText orgBookingReason;

  @NonNull
  public final LinearLayout organizationBlock;

  @NonNull
  public final Spinner organizationsList;

  @NonNull
  public final MyTextView paymentMethodLbl;

  @NonNull
  public final MyEditText promoCodeValue;

  @NonNull
  public final TextInputLayout promoCodeValueInputLayout;

  @NonNull
  public final MyEditText txtDestination;

  @NonNull
  public final MyEditText txtaddressSource;

  /**
   * Parameter order must match the order the subclass passes its casted views. Swapping two views
   * of the same type would compile but put the wrong view in a field.
   */
  protected FragmentConfirmBookingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout OrderItemsLayout, LinearLayout PaymentMethodLL,
      Spinner PaymentMethodSpinner, Button confirmBooking, MyTextView estimatedTripValue,
      MyTextView frmDestLbl, MyTextView frmSourceLbl, ImageView imgDestClose, ImageView imgPromocode,
      ImageView imgSourceClose, LinearLayout loginInputs, RecyclerView orderItems,
      MyEditText orgBookingReason, LinearLayout organizationBlock, Spinner organizationsList,
      MyTextView paymentMethodLbl, MyEditText promoCodeValue,
      TextInputLayout promoCodeValueInputLayout, MyEditText txtDestination,
      MyEditText txtaddressSource) {
    // Forwards the local field count, which ViewDataBinding uses to size its tracking of
    // observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.OrderItemsLayout = OrderItemsLayout;
    this.PaymentMethodLL = PaymentMethodLL;
    this.PaymentMethodSpinner = PaymentMethodSpinner;
    this.confirmBooking = confirmBooking;
    this.estimatedTripValue = estimatedTripValue;
    this.frmDestLbl = frmDestLbl;
    this.frmSourceLbl = frmSourceLbl;
    this.imgDestClose = imgDestClose;
    this.imgPromocode = imgPromocode;
    this.imgSourceClose = imgSourceClose;
    this.loginInputs = loginInputs;
    this.orderItems = orderItems;
    this.orgBookingReason = orgBookingReason;
    this.organizationBlock = organizationBlock;
    this.organizationsList = organizationsList;
    this.paymentMethodLbl = paymentMethodLbl;
    this.promoCodeValue = promoCodeValue;
    this.promoCodeValueInputLayout = promoCodeValueInputLayout;
    this.txtDestination = txtDestination;
    this.txtaddressSource = txtaddressSource;
  }

  public static FragmentConfirmBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience form that fills in the default component. With attachToRoot false, root only
    // lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConfirmBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties this binding to fragment_confirm_booking, and every inflate overload
    // reaches this call or the one below.
    return ViewDataBinding.<FragmentConfirmBookingBinding>inflateInternal(inflater, R.layout.fragment_confirm_booking, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConfirmBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConfirmBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached view tree that has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentConfirmBookingBinding>inflateInternal(inflater, R.layout.fragment_confirm_booking, null, false, component);
  }

  public static FragmentConfirmBookingBinding bind(@NonNull View view) {
    // Binds an existing view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConfirmBookingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_confirm_booking layout, since the lookup is
    // keyed by that layout id.
    return (FragmentConfirmBookingBinding)bind(component, view, R.layout.fragment_confirm_booking);
  }
}
