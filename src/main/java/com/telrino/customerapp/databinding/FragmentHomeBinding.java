/*
 * Holds typed references to the views of the fragment_home layout, so callers reach them through
 * fields instead of looking each one up by id. The static inflate overloads create the layout
 * through ViewDataBinding.inflateInternal, and bind wraps a view tree that already exists. Because
 * the class is abstract, both paths return a concrete subclass, whose constructor hands each
 * located view to the protected constructor here to store in a final field. Each overload without
 * a component argument passes DataBindingUtil.getDefaultComponent() to the overload that takes
 * one.
 */
package com.telrino.customerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyBoldTextView;
import com.telrino.customerapp.rider.controls.MyButton;
import com.telrino.customerapp.rider.controls.MyEditText;
import com.telrino.customerapp.rider.controls.MyTextView;

/**
 * Declares only view fields and factory methods; the fields are filled by a subclass that knows
 * which view sits in which slot.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  /**
   * Each view field is public, final and marked NonNull, so after construction a caller can use it
   * directly without a null check, and it keeps pointing at the same view for the life of this
   * binding.
   */
  @NonNull
  public final RelativeLayout CarTypesLayout;

  @NonNull
  public final LinearLayout MinCharge;

  @NonNull
  public final MyEditText OrderItem;

  @NonNull
  public final RelativeLayout OrderLayout;

  @NonNull
  public final ConstraintLayout SelectCarType;

  @NonNull
  public final ImageView arrow2;

  @NonNull
  public final ImageView availbleCars;

  @NonNull
  public final MyButton btnAddMyLocation;

  @NonNull
  public final MyButton btnAddOrderItem;

  @NonNull
  public final MyButton btnFinishOrderItem;

  @NonNull
  public final RecyclerView cartypes;

  @NonNull
  public final Button confirmBooking;

  @NonNull
  public final ImageView destBorderImg;

  @NonNull
  public final TextInputLayout destTIL;

  @NonNull
  public final MyBoldTextView destination;

  @NonNull
  public final LinearLayout destinationLayer;

  @NonNull
  public final MyTextView estimatedTripPriceTV;

  @NonNull
  public final MyTextView frmDestLbl;

  @NonNull
  public final FrameLayout frmDestination;

  @NonNull
  public final MyBoldTextView frmSource;

  @NonNull
  public final MyTextView frmSourceLbl;

  @NonNull
  public final RelativeLayout fromToBox;

  @NonNull
  public final ImageView goToCurrentLocation;

  @NonNull
  public final ImageView imgDestClose;

  @NonNull
  public final ImageView imgSourceClose;

  @NonNull
  public final RelativeLayout lnrSearch;

  @NonNull
  public final ImageView mapCenterMarker;

  @NonNull
  public final MyTextView minChargeValue;

  @NonNull
  public final ImageView noCars;

  @NonNull
  public final RecyclerView orderItems;

  @NonNull
  public final MyTextView serviceTypeDesc;

  @NonNull
  public final ImageView serviceTypeImage;

  @NonNull
  public final LinearLayout serviceTypeLayout;

  @NonNull
  public final TextView serviceTypeName;

  @NonNull
  public final MyBoldTextView toDestination;

  /**
   * The views arrive in the same order the fields are declared, and a subclass must keep exactly
   * that order: many parameters share a type (several ImageView and RelativeLayout arguments, and
   * three MyButton in a row), so a swap would still compile but wire a field to the wrong view.
   * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout CarTypesLayout, LinearLayout MinCharge, MyEditText OrderItem,
      RelativeLayout OrderLayout, ConstraintLayout SelectCarType, ImageView arrow2,
      ImageView availbleCars, MyButton btnAddMyLocation, MyButton btnAddOrderItem,
      MyButton btnFinishOrderItem, RecyclerView cartypes, Button confirmBooking,
      ImageView destBorderImg, TextInputLayout destTIL, MyBoldTextView destination,
      LinearLayout destinationLayer, MyTextView estimatedTripPriceTV, MyTextView frmDestLbl,
      FrameLayout frmDestination, MyBoldTextView frmSource, MyTextView frmSourceLbl,
      RelativeLayout fromToBox, ImageView goToCurrentLocation, ImageView imgDestClose,
      ImageView imgSourceClose, RelativeLayout lnrSearch, ImageView mapCenterMarker,
      MyTextView minChargeValue, ImageView noCars, RecyclerView orderItems,
      MyTextView serviceTypeDesc, ImageView serviceTypeImage, LinearLayout serviceTypeLayout,
      TextView serviceTypeName, MyBoldTextView toDestination) {
    super(_bindingComponent, _root, _localFieldCount);
    // Plain one-to-one stores with no checks; a null passed in here would end up in a field marked
    // NonNull.
    this.CarTypesLayout = CarTypesLayout;
    this.MinCharge = MinCharge;
    this.OrderItem = OrderItem;
    this.OrderLayout = OrderLayout;
    this.SelectCarType = SelectCarType;
    this.arrow2 = arrow2;
    this.availbleCars = availbleCars;
    this.btnAddMyLocation = btnAddMyLocation;
    this.btnAddOrderItem = btnAddOrderItem;
    this.btnFinishOrderItem = btnFinishOrderItem;
    this.cartypes = cartypes;
    this.confirmBooking = confirmBooking;
    this.destBorderImg = destBorderImg;
    this.destTIL = destTIL;
    this.destination = destination;
    this.destinationLayer = destinationLayer;
    this.estimatedTripPriceTV = estimatedTripPriceTV;
    this.frmDestLbl = frmDestLbl;
    this.frmDestination = frmDestination;
    this.frmSource = frmSource;
    this.frmSourceLbl = frmSourceLbl;
    this.fromToBox = fromToBox;
    this.goToCurrentLocation = goToCurrentLocation;
    this.imgDestClose = imgDestClose;
    this.imgSourceClose = imgSourceClose;
    this.lnrSearch = lnrSearch;
    this.mapCenterMarker = mapCenterMarker;
    this.minChargeValue = minChargeValue;
    this.noCars = noCars;
    this.orderItems = orderItems;
    this.serviceTypeDesc = serviceTypeDesc;
    this.serviceTypeImage = serviceTypeImage;
    this.serviceTypeLayout = serviceTypeLayout;
    this.serviceTypeName = serviceTypeName;
    this.toDestination = toDestination;
  }

  /**
   * Inflates fragment_home with the default component; with attachToRoot false, root only supplies
   * layout parameters and the caller must add the returned root view to a parent itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast to FragmentHomeBinding matches the result because the layout id passed is fixed to
   * R.layout.fragment_home.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentHomeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout parameters from
   * a container until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag match the overload above that takes no parent.
    return (FragmentHomeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_home; the default component is
   * filled in before delegating.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the static bind inherited from ViewDataBinding with the fixed fragment_home id, then
    // casts the result to this type.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
