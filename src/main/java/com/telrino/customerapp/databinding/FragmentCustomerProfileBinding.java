/*
 * Gives typed access to the views of the fragment_customer_profile layout: image views, text
 * views, row containers and one plain View, all final fields set once by the constructor. The
 * static inflate and bind factories behave like those of the other bindings in this package. The
 * overloads without a component fetch DataBindingUtil.getDefaultComponent() and defer to the
 * deprecated ones, which pass R.layout.fragment_customer_profile to ViewDataBinding. The
 * constructor parameters follow the alphabetical order of the fields. Many parameters share a
 * type, so the compiler would not catch views passed in the wrong order.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

public abstract class FragmentCustomerProfileBinding extends ViewDataBinding {
  /**
   * Six ImageView fields share the arrow prefix, each filled from its own id.
   */
  @NonNull
  public final ImageView arrow1;

  @NonNull
  public final ImageView arrow2;

  @NonNull
  public final ImageView arrow3;

  @NonNull
  public final ImageView arrow5;

  @NonNull
  public final ImageView arrow6;

  @NonNull
  public final ImageView arrow7;

  @NonNull
  public final ImageView birthdayIcon;

  @NonNull
  public final TextView bonusBalanceExpiryDate;

  @NonNull
  public final TextView bonusBalanceExpiryDateValue;

  @NonNull
  public final TextView bonusBalanceLabel;

  @NonNull
  public final TextView bonusBalanceValue;

  /**
   * One of seven RelativeLayout fields, alongside custoemrProfileHeader, customerOrgs, logout,
   * updateBirthDate, updateCustomerGender and updateEmail; the root layout is not among them.
   */
  @NonNull
  public final RelativeLayout changeAppLang;

  /**
   * Spelled as it stands, because the field name must match what the subclass passes in.
   */
  @NonNull
  public final RelativeLayout custoemrProfileHeader;

  @NonNull
  public final TextView customerBirthdayValue;

  @NonNull
  public final TextView customerMobile;

  @NonNull
  public final RelativeLayout customerOrgs;

  @NonNull
  public final ImageView editCustomerName;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final TextView emailValue;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final ImageView genderIcon;

  @NonNull
  public final TextView genderValue;

  @NonNull
  public final ImageView languageIcon;

  @NonNull
  public final TextView languageLabel;

  @NonNull
  public final TextView languageValue;

  @NonNull
  public final RelativeLayout logout;

  @NonNull
  public final ImageView logoutIcon;

  @NonNull
  public final TextView mainBalanceLabel;

  @NonNull
  public final TextView mainBalanceValue;

  /**
   * Filled from the view with id nav_mayorgs; the id's underscore form becomes this camel-case
   * field name.
   */
  @NonNull
  public final ImageView navMayorgs;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View seprator;

  @NonNull
  public final RelativeLayout updateBirthDate;

  @NonNull
  public final RelativeLayout updateCustomerGender;

  @NonNull
  public final RelativeLayout updateEmail;

  @NonNull
  public final ImageView userProfileIcon;

  /**
   * Takes 35 views after the three base arguments: 14 ImageView, 13 TextView, 7 RelativeLayout and
   * 1 View. The order matches the order of the fields, which the subclass relies on when it passes
   * array slots.
   */
  protected FragmentCustomerProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrow1, ImageView arrow2, ImageView arrow3, ImageView arrow5,
      ImageView arrow6, ImageView arrow7, ImageView birthdayIcon, TextView bonusBalanceExpiryDate,
      TextView bonusBalanceExpiryDateValue, TextView bonusBalanceLabel, TextView bonusBalanceValue,
      RelativeLayout changeAppLang, RelativeLayout custoemrProfileHeader,
      TextView customerBirthdayValue, TextView customerMobile, RelativeLayout customerOrgs,
      ImageView editCustomerName, ImageView emailIcon, TextView emailValue, TextView firstName,
      ImageView genderIcon, TextView genderValue, ImageView languageIcon, TextView languageLabel,
      TextView languageValue, RelativeLayout logout, ImageView logoutIcon, TextView mainBalanceLabel,
      TextView mainBalanceValue, ImageView navMayorgs, View seprator,
      RelativeLayout updateBirthDate, RelativeLayout updateCustomerGender,
      RelativeLayout updateEmail, ImageView userProfileIcon) {
    // The base class is set up before any field assignment, so the view fields are still unset
    // while its constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow1 = arrow1;
    this.arrow2 = arrow2;
    this.arrow3 = arrow3;
    this.arrow5 = arrow5;
    this.arrow6 = arrow6;
    this.arrow7 = arrow7;
    this.birthdayIcon = birthdayIcon;
    this.bonusBalanceExpiryDate = bonusBalanceExpiryDate;
    this.bonusBalanceExpiryDateValue = bonusBalanceExpiryDateValue;
    this.bonusBalanceLabel = bonusBalanceLabel;
    this.bonusBalanceValue = bonusBalanceValue;
    this.changeAppLang = changeAppLang;
    this.custoemrProfileHeader = custoemrProfileHeader;
    this.customerBirthdayValue = customerBirthdayValue;
    this.customerMobile = customerMobile;
    this.customerOrgs = customerOrgs;
    this.editCustomerName = editCustomerName;
    this.emailIcon = emailIcon;
    this.emailValue = emailValue;
    this.firstName = firstName;
    this.genderIcon = genderIcon;
    this.genderValue = genderValue;
    this.languageIcon = languageIcon;
    this.languageLabel = languageLabel;
    this.languageValue = languageValue;
    this.logout = logout;
    this.logoutIcon = logoutIcon;
    this.mainBalanceLabel = mainBalanceLabel;
    this.mainBalanceValue = mainBalanceValue;
    this.navMayorgs = navMayorgs;
    this.seprator = seprator;
    this.updateBirthDate = updateBirthDate;
    this.updateCustomerGender = updateCustomerGender;
    this.updateEmail = updateEmail;
    this.userProfileIcon = userProfileIcon;
  }

  @NonNull
  public static FragmentCustomerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is not null, it supplies layout parameters; attachToRoot controls whether the
    // inflated view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding created for it, typed as this
    // class.
    return ViewDataBinding.<FragmentCustomerProfileBinding>inflateInternal(inflater, R.layout.fragment_customer_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixes a null parent and false, so the root comes back detached and the caller must place it
    // in a hierarchy.
    return ViewDataBinding.<FragmentCustomerProfileBinding>inflateInternal(inflater, R.layout.fragment_customer_profile, null, false, component);
  }

  public static FragmentCustomerProfileBinding bind(@NonNull View view) {
    // The view should be the root of fragment_customer_profile, because the overload below casts
    // the binding for that layout id to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  public static FragmentCustomerProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to the inherited static ViewDataBinding.bind with the component first and the
    // layout id last, then casts the result.
    return (FragmentCustomerProfileBinding)bind(component, view, R.layout.fragment_customer_profile);
  }
}
