/*
 * Declares the registration screen's typed views, including a gender Spinner and a Material
 * TextInputLayout for date of birth, plus a nullable RegisterActivity variable. Callers get
 * instances from the static inflate and bind factories, which all route through ViewDataBinding
 * with R.layout.activity_register. inflate builds new views, while bind wraps views that already
 * exist and goes through the mapper's activity_register tag check. A concrete subclass implements
 * setRegisterActivity and stores the value in mRegisterActivity.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.activities.RegisterActivity;
import com.telrino.customerapp.rider.controls.MyEditText;

/**
 * Binding for activity_register, with the RegisterActivity variable that the login and register
 * buttons call back.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  /**
   * Views are final and assigned once from the subclass's mapped views. Here dateofbirth, email,
   * firstName and lastName are the app's MyEditText control.
   */
  @NonNull
  public final MyEditText dateofbirth;

  @NonNull
  public final TextInputLayout dateofbirthTIL;

  @NonNull
  public final MyEditText email;

  @NonNull
  public final MyEditText firstName;

  @NonNull
  public final Spinner gender;

  @NonNull
  public final MyEditText lastName;

  @NonNull
  public final Button login;

  @NonNull
  public final LinearLayout loginInputs;

  @NonNull
  public final ImageView loginScreenLogo;

  @NonNull
  public final TextView loginWelcomeback;

  @NonNull
  public final LinearLayout orSection;

  @NonNull
  public final Button register;

  @NonNull
  public final TextView updateUserInfo;

  @Bindable
  protected RegisterActivity mRegisterActivity;

  /**
   * The base class receives the component, the root and the count of observed fields; the thirteen
   * view arguments are stored in parameter order.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyEditText dateofbirth, TextInputLayout dateofbirthTIL, MyEditText email,
      MyEditText firstName, Spinner gender, MyEditText lastName, Button login,
      LinearLayout loginInputs, ImageView loginScreenLogo, TextView loginWelcomeback,
      LinearLayout orSection, Button register, TextView updateUserInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateofbirth = dateofbirth;
    this.dateofbirthTIL = dateofbirthTIL;
    this.email = email;
    this.firstName = firstName;
    this.gender = gender;
    this.lastName = lastName;
    this.login = login;
    this.loginInputs = loginInputs;
    this.loginScreenLogo = loginScreenLogo;
    this.loginWelcomeback = loginWelcomeback;
    this.orSection = orSection;
    this.register = register;
    this.updateUserInfo = updateUserInfo;
  }

  /**
   * Left to the subclass, which decides how a new value reaches the views.
   */
  public abstract void setRegisterActivity(@Nullable RegisterActivity registerActivity);

  @Nullable
  public RegisterActivity getRegisterActivity() {
    return mRegisterActivity;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_register into root, attaching only when attachToRoot is true.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, by way of the deprecated overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the inflated view is neither given a parent nor attached.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    // Wraps an existing view with the default component; the view must carry the
    // "layout/activity_register_0" root tag or the mapper throws.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // Names the layout explicitly, so the mapper's activity_register case is the one that checks
    // the tag.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
