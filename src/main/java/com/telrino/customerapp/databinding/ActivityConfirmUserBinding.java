/*
 * Binds the views of the activity_confirm_user layout to typed, non-null fields, so callers reach
 * the back arrow, confirm button, OTP label and the four OTP EditTexts directly. Every inflate and
 * bind overload ends in a ViewDataBinding call with R.layout.activity_confirm_user. The short
 * forms supply DataBindingUtil.getDefaultComponent() as the component. A concrete subclass
 * resolves the views and hands them to the protected constructor.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

public abstract class ActivityConfirmUserBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backArrowIcon;

  @NonNull
  public final Button confirmUser;

  @NonNull
  public final TextView etOtp;

  @NonNull
  public final LinearLayout loginInputs;

  @NonNull
  public final RelativeLayout newUserHeader;

  @NonNull
  public final EditText otpET1;

  @NonNull
  public final EditText otpET2;

  @NonNull
  public final EditText otpET3;

  @NonNull
  public final EditText otpET4;

  /**
   * Only a subclass calls this, once it has found every view. _localFieldCount goes to
   * ViewDataBinding, which sizes its tracking of observable fields from it.
   */
  protected ActivityConfirmUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backArrowIcon, Button confirmUser, TextView etOtp, LinearLayout loginInputs,
      RelativeLayout newUserHeader, EditText otpET1, EditText otpET2, EditText otpET3,
      EditText otpET4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backArrowIcon = backArrowIcon;
    this.confirmUser = confirmUser;
    this.etOtp = etOtp;
    this.loginInputs = loginInputs;
    this.newUserHeader = newUserHeader;
    this.otpET1 = otpET1;
    this.otpET2 = otpET2;
    this.otpET3 = otpET3;
    this.otpET4 = otpET4;
  }

  /**
   * With attachToRoot true the inflated tree is added to root. With false, root only supplies
   * layout parameters, following the usual LayoutInflater rule.
   */
  public static ActivityConfirmUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfirmUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id here is what ties this binding class to activity_confirm_user. The
    // other inflate overloads reuse it by delegation.
    return ViewDataBinding.<ActivityConfirmUserBinding>inflateInternal(inflater, R.layout.activity_confirm_user, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConfirmUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfirmUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the view comes back detached and without parent
    // layout parameters.
    return ViewDataBinding.<ActivityConfirmUserBinding>inflateInternal(inflater, R.layout.activity_confirm_user, null, false, component);
  }

  public static ActivityConfirmUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConfirmUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an activity_confirm_user layout, because the
    // lookup is keyed by that layout id.
    return (ActivityConfirmUserBinding)bind(component, view, R.layout.activity_confirm_user);
  }
}
