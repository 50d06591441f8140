/*
 * Gives typed access to the three views of fragment_notification_list: two LinearLayout and one
 * RecyclerView. Inflating the layout or binding an existing tree both end in ViewDataBinding calls
 * that use the fixed layout id, and each overload without a component supplies
 * DataBindingUtil.getDefaultComponent(). A subclass locates the views and passes them to the
 * protected constructor, which stores each in a final field.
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

public abstract class FragmentNotificationListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout clearLV;

  @NonNull
  public final LinearLayout loadMore;

  @NonNull
  public final RecyclerView notificationsList;

  /**
   * clearLV and loadMore share the LinearLayout type, so a subclass passing them in swapped order
   * would compile yet point each field at the other view.
   */
  protected FragmentNotificationListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout clearLV, LinearLayout loadMore,
      RecyclerView notificationsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearLV = clearLV;
    this.loadMore = loadMore;
    this.notificationsList = notificationsList;
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_notification_list under root; the cast matches because the layout id is
    // fixed.
    return (FragmentNotificationListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_notification_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must add the returned root to a container.
    return (FragmentNotificationListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_notification_list, null, false, component);
  }

  @NonNull
  public static FragmentNotificationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationListBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing view tree of this layout and casts it to this type.
    return (FragmentNotificationListBinding)bind(component, view, R.layout.fragment_notification_list);
  }
}
