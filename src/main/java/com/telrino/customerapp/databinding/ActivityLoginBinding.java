/*
 * Declares the login screen's typed view fields and its nullable LoginActivity variable, plus the
 * static factories that create the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_login. The bind overloads instead pass an
 * existing view through the layout mapper, whose activity_login case checks the root tag and
 * builds ActivityLoginBindingImpl. A subclass supplies setLoginActivity, and the getter returns
 * whatever that subclass stored.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.activities.LoginActivity;
import com.telrino.customerapp.rider.controls.MyEditText;

/**
 * Binding for activity_login, with the LoginActivity variable that the login and register buttons
 * call back.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once in the constructor from views the subclass has already
   * mapped.
   */
  @NonNull
  public final TextView ar;

  @NonNull
  public final TextView countryCode;

  @NonNull
  public final LinearLayout countryCodePicker;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final ImageView downToggleArrow;

  @NonNull
  public final TextView en;

  @NonNull
  public final Button login;

  @NonNull
  public final LinearLayout loginInputs;

  @NonNull
  public final ImageView loginScreenLogo;

  /**
   * MyEditText is the app's own control, so the layout's mobile view must be of that class.
   */
  @NonNull
  public final MyEditText mobile;

  @NonNull
  public final LinearLayout orSection;

  @NonNull
  public final TextView poweredBy;

  @NonNull
  public final Button register;

  /**
   * Protected so a subclass can write it from setLoginActivity; it stays null until then.
   */
  @Bindable
  protected LoginActivity mLoginActivity;

  /**
   * _localFieldCount tells the base class how many observed fields the subclass tracks.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ar, TextView countryCode, LinearLayout countryCodePicker, ImageView countryFlag,
      ImageView downToggleArrow, TextView en, Button login, LinearLayout loginInputs,
      ImageView loginScreenLogo, MyEditText mobile, LinearLayout orSection, TextView poweredBy,
      Button register) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ar = ar;
    this.countryCode = countryCode;
    this.countryCodePicker = countryCodePicker;
    this.countryFlag = countryFlag;
    this.downToggleArrow = downToggleArrow;
    this.en = en;
    this.login = login;
    this.loginInputs = loginInputs;
    this.loginScreenLogo = loginScreenLogo;
    this.mobile = mobile;
    this.orSection = orSection;
    this.poweredBy = poweredBy;
    this.register = register;
  }

  public abstract void setLoginActivity(@Nullable LoginActivity loginActivity);

  @Nullable
  public LoginActivity getLoginActivity() {
    return mLoginActivity;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and forwards to the four-argument form, which
    // takes the component as a plain Object.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root, with the same meaning as in
    // LayoutInflater.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, through the deprecated two-argument overload
    // below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * Binds a view that is already inflated; a root carrying another layout's tag makes the mapper's
   * tag check throw IllegalArgumentException.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id explicitly, so the mapper picks the activity_login case instead of
    // working the layout out from the view.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
