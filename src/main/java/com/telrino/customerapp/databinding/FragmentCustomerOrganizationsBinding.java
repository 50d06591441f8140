/*
 * Exposes the add button and the list view of the fragment_customer_organizations layout as final
 * fields. Static factories inflate that layout or bind a root that is already inflated. Factories
 * without a component argument read DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated overloads, which pass the layout id to ViewDataBinding. A subclass supplies the two
 * views through the constructor.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

public abstract class FragmentCustomerOrganizationsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addOrg;

  @NonNull
  public final ListView customerOrgsListview;

  /**
   * The subclass must pass the ImageButton and the ListView found in the inflated layout; the
   * fields are final and are set only here.
   */
  protected FragmentCustomerOrganizationsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addOrg, ListView customerOrgsListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOrg = addOrg;
    this.customerOrgsListview = customerOrgsListview;
  }

  @NonNull
  public static FragmentCustomerOrganizationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root, when not null, supplies layout parameters for the inflated view; attachToRoot decides
    // whether the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomerOrganizationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal return the binding already typed as this
    // class.
    return ViewDataBinding.<FragmentCustomerOrganizationsBinding>inflateInternal(inflater, R.layout.fragment_customer_organizations, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomerOrganizationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomerOrganizationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false are fixed here, so the caller receives a detached root and must
    // attach it to a hierarchy itself.
    return ViewDataBinding.<FragmentCustomerOrganizationsBinding>inflateInternal(inflater, R.layout.fragment_customer_organizations, null, false, component);
  }

  public static FragmentCustomerOrganizationsBinding bind(@NonNull View view) {
    // Intended for a view that is the root of fragment_customer_organizations; the overload below
    // casts the binding found for that layout id to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise
   * it will choose DataBindingComponent as default.
   */
  @Deprecated
  public static FragmentCustomerOrganizationsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls the inherited static ViewDataBinding.bind with the arguments reordered and the layout
    // id added; the cast fails at runtime if the resulting binding is of another class.
    return (FragmentCustomerOrganizationsBinding)bind(component, view, R.layout.fragment_customer_organizations);
  }
}
