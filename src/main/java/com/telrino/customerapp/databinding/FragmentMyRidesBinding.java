/*
 * Gives typed access to the two views of fragment_my_rides, a RecyclerView and a LinearLayout,
 * either by inflating that layout or by binding an existing view tree. Each overload without a
 * component forwards to the one that takes DataBindingUtil.getDefaultComponent(), and those cast
 * the ViewDataBinding found for the fixed layout id to this type. The protected constructor stores
 * the views a subclass supplies, in field order.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telrino.customerapp.R;

public abstract class FragmentMyRidesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView bookingsList;

  @NonNull
  public final LinearLayout loadMore;

  /**
   * The two views have unrelated types, so passing them in swapped order from a subclass would
   * fail to compile instead of binding wrongly.
   */
  protected FragmentMyRidesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView bookingsList, LinearLayout loadMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookingsList = bookingsList;
    this.loadMore = loadMore;
  }

  @NonNull
  public static FragmentMyRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return (FragmentMyRidesBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_my_rides, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyRidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is returned detached.
    return (FragmentMyRidesBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_my_rides, null, false, component);
  }

  @NonNull
  public static FragmentMyRidesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyRidesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_my_rides tree; the result is cast to this type.
    return (FragmentMyRidesBinding)bind(component, view, R.layout.fragment_my_rides);
  }
}
