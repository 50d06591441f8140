/*
 * Gives typed access to the single ListView in fragment_taxi_offices, by inflating that layout or
 * by binding an existing view tree. Each inflate and bind overload without a component forwards to
 * one that takes DataBindingUtil.getDefaultComponent(), and that one casts the ViewDataBinding
 * result found for the fixed layout id. A subclass supplies the ListView to the protected
 * constructor, which stores it in a final field.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telrino.customerapp.R;

public abstract class FragmentTaxiOfficesBinding extends ViewDataBinding {
  @NonNull
  public final ListView companiesListview;

  /**
   * Only one view is taken, so no argument order can be confused; the other arguments go unchanged
   * to ViewDataBinding.
   */
  protected FragmentTaxiOfficesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView companiesListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companiesListview = companiesListview;
  }

  @NonNull
  public static FragmentTaxiOfficesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTaxiOfficesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the tree is not added to
    // it.
    return (FragmentTaxiOfficesBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_taxi_offices, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTaxiOfficesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTaxiOfficesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must attach the returned root itself.
    return (FragmentTaxiOfficesBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_taxi_offices, null, false, component);
  }

  @NonNull
  public static FragmentTaxiOfficesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTaxiOfficesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_taxi_offices tree; the binding for it is cast to
    // this type.
    return (FragmentTaxiOfficesBinding)bind(component, view, R.layout.fragment_taxi_offices);
  }
}
