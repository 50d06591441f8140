/*
 * Resolves a layout resource to the binding object for its inflated views, and converts between
 * root tags and layout ids. A layout id is first narrowed to a local number 1..13 through
 * INTERNAL_LAYOUT_ID_LOOKUP. That number picks a switch case, which checks the root view's tag and
 * builds the matching binding. getLayoutId runs the reverse path from tag string to layout id
 * through InnerLayoutIdLookup, and convertBrIdToString turns a variable id into its name. Every
 * table is static and filled once, so an instance holds no state of its own. Adding a layout means
 * adding its constant, its lookup entry, its switch case and its tag entry together.
 */
package com.telrino.customerapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.telrino.customerapp.databinding.ActivityConfirmUserBindingImpl;
import com.telrino.customerapp.databinding.ActivityLoginBindingImpl;
import com.telrino.customerapp.databinding.ActivityRegisterBindingImpl;
import com.telrino.customerapp.databinding.FragmentConfirmBookingBindingImpl;
import com.telrino.customerapp.databinding.FragmentContactUsBindingImpl;
import com.telrino.customerapp.databinding.FragmentCustomerOrganizationsBindingImpl;
import com.telrino.customerapp.databinding.FragmentCustomerProfileBindingImpl;
import com.telrino.customerapp.databinding.FragmentHomeBindingImpl;
import com.telrino.customerapp.databinding.FragmentMyRidesBindingImpl;
import com.telrino.customerapp.databinding.FragmentNotificationListBindingImpl;
import com.telrino.customerapp.databinding.FragmentSpecialOrderBindingImpl;
import com.telrino.customerapp.databinding.FragmentTaxiOfficesBindingImpl;
import com.telrino.customerapp.databinding.FragmentWalletTopupBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, which leaves
   * 0 free to mean an unlisted layout.
   */
  private static final int LAYOUT_ACTIVITYCONFIRMUSER = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYREGISTER = 3;

  private static final int LAYOUT_FRAGMENTCONFIRMBOOKING = 4;

  private static final int LAYOUT_FRAGMENTCONTACTUS = 5;

  private static final int LAYOUT_FRAGMENTCUSTOMERORGANIZATIONS = 6;

  private static final int LAYOUT_FRAGMENTCUSTOMERPROFILE = 7;

  private static final int LAYOUT_FRAGMENTHOME = 8;

  private static final int LAYOUT_FRAGMENTMYRIDES = 9;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONLIST = 10;

  private static final int LAYOUT_FRAGMENTSPECIALORDER = 11;

  private static final int LAYOUT_FRAGMENTTAXIOFFICES = 12;

  private static final int LAYOUT_FRAGMENTWALLETTOPUP = 13;

  /**
   * Maps each R.layout id to its local number; the capacity of 13 matches the thirteen puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Each put pairs a layout resource with the constant of the same name. A layout left out here
    // makes both getDataBinder overloads return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.activity_confirm_user, LAYOUT_ACTIVITYCONFIRMUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_confirm_booking, LAYOUT_FRAGMENTCONFIRMBOOKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_contact_us, LAYOUT_FRAGMENTCONTACTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_customer_organizations, LAYOUT_FRAGMENTCUSTOMERORGANIZATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_customer_profile, LAYOUT_FRAGMENTCUSTOMERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_my_rides, LAYOUT_FRAGMENTMYRIDES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_notification_list, LAYOUT_FRAGMENTNOTIFICATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_special_order, LAYOUT_FRAGMENTSPECIALORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_taxi_offices, LAYOUT_FRAGMENTTAXIOFFICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telrino.customerapp.R.layout.fragment_wallet_topup, LAYOUT_FRAGMENTWALLETTOPUP);
  }

  /**
   * Returns the binding for a single-root layout, or null when layoutId is not one of the listed
   * layouts. For example, R.layout.fragment_home looks up to 8 and selects LAYOUT_FRAGMENTHOME;
   * with the tag "layout/fragment_home_0" it yields a new FragmentHomeBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is unlisted, which skips straight to the null at the end without
    // reading the view at all.
    if(localizedLayoutId > 0) {
      // The tag is read only for listed layouts, so a listed layout whose root has no tag fails
      // with a RuntimeException rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact "layout/<name>_0" string. Any other tag, such as one from
      // a different layout, raises IllegalArgumentException naming the expected layout and the tag
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONFIRMUSER: {
          if ("layout/activity_confirm_user_0".equals(tag)) {
            return new ActivityConfirmUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_confirm_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIRMBOOKING: {
          if ("layout/fragment_confirm_booking_0".equals(tag)) {
            return new FragmentConfirmBookingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_confirm_booking is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTACTUS: {
          if ("layout/fragment_contact_us_0".equals(tag)) {
            return new FragmentContactUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMERORGANIZATIONS: {
          if ("layout/fragment_customer_organizations_0".equals(tag)) {
            return new FragmentCustomerOrganizationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customer_organizations is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMERPROFILE: {
          if ("layout/fragment_customer_profile_0".equals(tag)) {
            return new FragmentCustomerProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customer_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYRIDES: {
          if ("layout/fragment_my_rides_0".equals(tag)) {
            return new FragmentMyRidesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_rides is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONLIST: {
          if ("layout/fragment_notification_list_0".equals(tag)) {
            return new FragmentNotificationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPECIALORDER: {
          if ("layout/fragment_special_order_0".equals(tag)) {
            return new FragmentSpecialOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_special_order is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAXIOFFICES: {
          if ("layout/fragment_taxi_offices_0".equals(tag)) {
            return new FragmentTaxiOfficesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_taxi_offices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWALLETTOPUP: {
          if ("layout/fragment_wallet_topup_0".equals(tag)) {
            return new FragmentWalletTopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wallet_topup is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unlisted layouts, since every case above either returns or throws, and the
    // lookup yields only the values 1..13 or 0.
    return null;
  }

  /**
   * Multi-root variant: null or empty views return null at once; otherwise only the first view's
   * tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a listed layout with a tagged first view ends in null
      // here.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to its layout resource id, giving 0 for a null or unknown tag;
   * "layout/activity_login_0" gives R.layout.activity_login.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The Integer is unboxed only after the null check, because unboxing a missing entry would
    // throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id into its name through InnerBrLookup. For example, 1 gives "loginActivity",
   * while an id outside 0..2 gives null, since SparseArray.get defaults to null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base adapters library's mapper as this mapper's
   * dependency, with a new instance built on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so its table is built on the first convertBrIdToString call rather than
   * when the mapper class loads. The three entries mirror the BR constants and must change with
   * them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "loginActivity");
      sKeys.put(2, "registerActivity");
    }
  }

  /**
   * The same lazy holder pattern, for the tag-to-layout table read by getLayoutId. Each key must
   * equal the tag string tested in the matching getDataBinder case.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_confirm_user_0", com.telrino.customerapp.R.layout.activity_confirm_user);
      sKeys.put("layout/activity_login_0", com.telrino.customerapp.R.layout.activity_login);
      sKeys.put("layout/activity_register_0", com.telrino.customerapp.R.layout.activity_register);
      sKeys.put("layout/fragment_confirm_booking_0", com.telrino.customerapp.R.layout.fragment_confirm_booking);
      sKeys.put("layout/fragment_contact_us_0", com.telrino.customerapp.R.layout.fragment_contact_us);
      sKeys.put("layout/fragment_customer_organizations_0", com.telrino.customerapp.R.layout.fragment_customer_organizations);
      sKeys.put("layout/fragment_customer_profile_0", com.telrino.customerapp.R.layout.fragment_customer_profile);
      sKeys.put("layout/fragment_home_0", com.telrino.customerapp.R.layout.fragment_home);
      sKeys.put("layout/fragment_my_rides_0", com.telrino.customerapp.R.layout.fragment_my_rides);
      sKeys.put("layout/fragment_notification_list_0", com.telrino.customerapp.R.layout.fragment_notification_list);
      sKeys.put("layout/fragment_special_order_0", com.telrino.customerapp.R.layout.fragment_special_order);
      sKeys.put("layout/fragment_taxi_offices_0", com.telrino.customerapp.R.layout.fragment_taxi_offices);
      sKeys.put("layout/fragment_wallet_topup_0", com.telrino.customerapp.R.layout.fragment_wallet_topup);
    }
  }
}
