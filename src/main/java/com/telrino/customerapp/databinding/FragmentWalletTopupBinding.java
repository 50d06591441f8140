/*
 * Gives typed access to the five views of the wallet top-up layout. Each inflate and bind entry
 * point ends in ViewDataBinding.inflateInternal or bind with R.layout.fragment_wallet_topup. That
 * call builds the generated subclass, which hands its views to the protected constructor, so the
 * final fields are filled once at construction. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), so both routes behave alike when no component has been
 * set.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyEditText;

/**
 * Binding for fragment_wallet_topup: the payment channels link, the coupon box with its button and
 * the two result messages.
 */
public abstract class FragmentWalletTopupBinding extends ViewDataBinding {
  @NonNull
  public final Button addCoupon;

  @NonNull
  public final MyEditText coupon;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final Button paymentChannels;

  @NonNull
  public final TextView successMsg;

  /**
   * Called only from the generated subclass, with the views it found by id; _localFieldCount is
   * the number of observable fields the binding watches.
   */
  protected FragmentWalletTopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addCoupon, MyEditText coupon, TextView errorMsg, Button paymentChannels,
      TextView successMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCoupon = addCoupon;
    this.coupon = coupon;
    this.errorMsg = errorMsg;
    this.paymentChannels = paymentChannels;
    this.successMsg = successMsg;
  }

  @NonNull
  public static FragmentWalletTopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root supplies layout parameters for the inflated root view even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalletTopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentWalletTopupBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wallet_topup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWalletTopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalletTopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add getRoot() to a view tree
    // itself.
    return (FragmentWalletTopupBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wallet_topup, null, false, component);
  }

  @NonNull
  public static FragmentWalletTopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalletTopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_wallet_topup layout, because the layout id decides
    // which generated binding is built for it.
    return (FragmentWalletTopupBinding)bind(component, view, R.layout.fragment_wallet_topup);
  }
}
