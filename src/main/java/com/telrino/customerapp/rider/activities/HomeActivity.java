/*
 * Runs the rider's main screen: a navigation drawer, a toolbar, a map fragment and a content frame
 * whose screens are swapped through AppContext.openFragment. When the map camera comes to rest on
 * the home screen, its centre becomes the pickup point, its address is looked up, and a
 * nearest-vehicles request is triggered through the shared LocationObserver. That reply refreshes
 * balances, district, payment methods, service types and the taxi markers on the map. The activity
 * also observes LocationObserver, so fragments drive it with string messages, ScreenDataOptions,
 * TaxiModel and JsonObject notifications, all handled in update. Most shared state lives in
 * AppContext statics, user preferences and SharedHelper keys rather than in fields.
 */
package com.telrino.customerapp.rider.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.MapHelper.PlaceAutoComplete;
import com.telrino.customerapp.rider.controls.MyTextView;
import com.telrino.customerapp.rider.dialogs.AdDialog;
import com.telrino.customerapp.rider.fragments.BookingDetailsFragment;
import com.telrino.customerapp.rider.fragments.ChargeBalanceStoresFragment;
import com.telrino.customerapp.rider.fragments.ConfirmBookingFragment;
import com.telrino.customerapp.rider.fragments.ContactUsFragment;
import com.telrino.customerapp.rider.fragments.CustomerOrganizationsFragment;
import com.telrino.customerapp.rider.fragments.CustomerProfileFragment;
import com.telrino.customerapp.rider.fragments.HomeFragment;
import com.telrino.customerapp.rider.fragments.MyRidesFragment;
import com.telrino.customerapp.rider.fragments.NotificationList;
import com.telrino.customerapp.rider.fragments.SpecialOrderFragment;
import com.telrino.customerapp.rider.fragments.TaxiOfficesFragment;
import com.telrino.customerapp.rider.fragments.TrackingFragment;
import com.telrino.customerapp.rider.fragments.WaitingTaxiAcceptanceFragment;
import com.telrino.customerapp.rider.fragments.WalletTopupFragment;
import com.telrino.customerapp.rider.models.CustomerInfoModel;
import com.telrino.customerapp.rider.models.DeviceTokenModel;
import com.telrino.customerapp.rider.models.Notification;
import com.telrino.customerapp.rider.models.PaymentMethod;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.models.TaxiModel;
import com.telrino.customerapp.rider.services.LocationService;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;
import com.telrino.customerapp.rider.utils.TaskLoadedCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes three callback roles: TaskLoadedCallback receives a finished route polyline,
 * OnMapReadyCallback receives the map, and Observer receives LocationObserver broadcasts.
 */
public class HomeActivity extends AppCompatActivity implements TaskLoadedCallback, OnMapReadyCallback, Observer {

	/**
	 * Read in onOptionsItemSelected: when true, the toolbar home icon acts as Back; when false, it
	 * opens or closes the drawer.
	 */
	public static boolean isBackButton;
	/**
	 * Set from the drawer selection. The values are not in menu order (for example, balance charge
	 * is 8). Special order, logout and language leave the previous value in place.
	 */
	public static int navItemIndex;

	/**
	 * Static so hideMap and showMap can reach the map fragment's view. setUpMap reuses the
	 * fragment already in the container or creates a new one.
	 */
	public static SupportMapFragment mSupportMapFragment;
	/**
	 * Tag under which the taxi offices screen is opened.
	 */
	private static final String TAG_SETTINGS = "settings";

	/**
	 * Kept so that repeated invalid_token replies do not stack a second dialog while one is still
	 * showing.
	 */
	private Dialog tokenExpiredDialog;
	public FrameLayout mapFrameLayout;
	private NavigationView navigationView;
	private DrawerLayout drawer;
	private Toolbar toolbar;
	/**
	 * Taxi id to model for every taxi marker on the map. drawTaxiOnMap reconciles it with each
	 * reply, and update clears it whenever the map is wiped for a screen change.
	 */
	private Map<String, TaxiModel> availableTaxis;
	/**
	 * Route drawn by onTaskDone. The previous route is removed before a new one is added, so at
	 * most one route from this field is on the map.
	 */
	private Polyline currentPolyline;
	/**
	 * Taxi followed on the tracking screen. The first TaxiModel broadcast creates its marker;
	 * later ones animate that marker.
	 */
	private TaxiModel trackScreenTaxi;
	/**
	 * Pickup marker shown while a trip is accepted. It is created once per tracking session and
	 * reset to null when update clears the map.
	 */
	private Marker customerTrackTripMarker;
	Context context;
	/**
	 * Stays true until the first camera idle with a non-zero latitude, or until the first address
	 * is resolved. It gates the one-time ad request and the user_lat/user_lng save.
	 */
	boolean justOpenned = true;
	/**
	 * The waiting dialog is shown only while this is true. It is cleared after the first
	 * nearest-vehicles reply that has a body, so later periodic requests run without a dialog.
	 */
	boolean firstCarsHit = true;
	Activity activity;
	/**
	 * Static flag set in onResume and cleared in onPause. A failed vehicles request shows its
	 * no-internet toast only while the screen is visible.
	 */
	private static boolean activityVisible;

	@Override
	public void onTaskDone(Object... values) {
		if (currentPolyline != null)
			currentPolyline.remove();
		currentPolyline = AppContext.mGoogleMap.addPolyline((PolylineOptions) values[0]);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (LatLng latLng : currentPolyline.getPoints()) {
			builder.include(latLng);
		}
		LatLngBounds bounds = builder.build();
		AppContext.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that views inflated afterwards use
		// AppContext.AppTheme.
		setTheme(AppContext.AppTheme);
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		// Turns on automatic Firebase Cloud Messaging initialisation so a push token can be
		// generated for sendRegistrationToServerIfNeeded.
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);

		// Each start resets pickup to "current location" and blanks the stored source and
		// destination. The camera idle listener then fills the source from the map centre.
		SharedHelper.putKey(context, "address_source", "current_location");
		SharedHelper.putKey(context, "source_lat", "");
		SharedHelper.putKey(context, "source_lng", "");
		SharedHelper.putKey(context, "source_address", "");

		SharedHelper.putKey(context, "dest_lng", "");
		SharedHelper.putKey(context, "dest_lat", "");
		SharedHelper.putKey(context, "dest_address", "");

		AppContext.setCurrentActivity(this);

		// Resets the current_location_set flag to "0" for this session.
		AppContext.getUserPrefferences().edit().putString("current_location_set", "0").apply();

		// add observer before creating views
		LocationObserver.getInstance().addObserver(this);

		setContentView(R.layout.activity_home);
		// Must run before setSupportActionBar, because the toolbar field stays null until this
		// lookup.
		setUpActivityVariables();
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_toggle);
		}
		// Tapping the user name area in the drawer header opens the profile screen and closes the
		// drawer again.
		View navHeader = navigationView.getHeaderView(0);
		LinearLayout userNameLL = navHeader.findViewById(R.id.name_settings);
		userNameLL.setOnClickListener(v -> {
			AppContext.openFragment(new CustomerProfileFragment(), "customerProfileFragment");
			openCloseDrawer();
		});

		// The push token is registered first, then drawer handling is wired. The map is requested
		// asynchronously, so onMapReady and initMap run later.
		sendRegistrationToServerIfNeeded();
		setUpNavigationView();
		setUpMap();
		String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
		String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
		// Loads the saved favourite places into AppContext.favoritesList, using the stored user id
		// and session token. Failures are ignored, and any earlier list is kept.
		AppContext.getRitrofitComunicator().getvaforites(user_id, tokenId, new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				// The favourites reply is a JSON string with escaped quotes. Outer quotes are
				// stripped first, then backslashes become quotes, and the "Table" field holds the
				// rows as a JSON string. The reply replaces the favourites of an earlier start.
				if (response.body() != null && !response.body().equals("")) {
					try {
						// Worked example: the body "{\"a\":\"1\"}" with its outer quotes becomes
						// {\a\:\1\} after quotes are removed, and {"a":"1"} after backslashes
						// become quotes.
						String responseString = response.body().string().replace("\"", "");
						responseString = responseString.replace("\\", "\"");
						JSONObject jsonResponse;
						jsonResponse = new JSONObject(responseString);

						JSONArray jsonArray = new JSONArray(jsonResponse.getString("Table"));

						// If parsing fails before this line, the previous favourites remain. If a
						// row fails inside the loop, only the rows before it are kept.
						AppContext.favoritesList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							PlaceAutoComplete placeAutoComplete = new PlaceAutoComplete();
							// Coordinates arrive as strings. A non-numeric value throws, which
							// ends the loop in the catch.
							placeAutoComplete.setLatitude(Double.parseDouble(item.getString("latitude")));
							placeAutoComplete.setLongitude(Double.parseDouble(item.getString("longitude")));
							placeAutoComplete.setPlaceDesc(item.getString("address"));
							placeAutoComplete.setPlaceName(item.getString("nickname"));
							placeAutoComplete.setPlaceID(item.getString("oid"));
							placeAutoComplete.setFavorite(true);
							AppContext.favoritesList.add(placeAutoComplete);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
			}
		});
		// Either opens the home screen at once or, when an update is required, shows the update
		// dialog first.
		checkUpdateApp();
		// Clears the global arrival-notification flag for this new session.
		AppContext.ArrivalNotification = false;
	}

	/**
	 * Shows the store-update dialog when the shouldUpdateApp preference is true. appMustBeBlocked
	 * defaults to "1", so a missing value makes the dialog non-cancelable with its close button
	 * hidden. The home screen opens only from the dismiss listener. In blocked mode nothing here
	 * dismisses the dialog, so the home screen is not opened behind it.
	 */
	private void checkUpdateApp() {
		if (AppContext.getUserPrefferences().getBoolean("shouldUpdateApp", false)) {
			String appMustBeBlocked = AppContext.getUserPrefferences().getString("appMustBeBlocked", "1");
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.update_app_dialog);

			if (appMustBeBlocked.equals("1")) {
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
			if (appMustBeBlocked.equals("1")) {
				dialog.findViewById(R.id.closeDialog).setVisibility(View.GONE);
			}
			dialog.findViewById(R.id.closeDialog).setOnClickListener(v -> dialog.dismiss());
			// The OK button only launches the store; the dialog itself stays open.
			dialog.findViewById(R.id.ok).setOnClickListener(v -> {
				final String packageName = getPackageName();
				try {
					// Tries the market: scheme first. If no app can handle it,
					// ActivityNotFoundException falls back to the web store page for the same
					// package name.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
			});
			dialog.setOnDismissListener(dismissedDialog -> AppContext.openFragment(new HomeFragment(), "homeFragment"));
			dialog.show();
		} else {
			AppContext.openFragment(new HomeFragment(), "homeFragment");
		}
	}

	/**
	 * The drawer opens from the right when the stored language is Arabic, which is also the
	 * default, and from the left otherwise. Each toggle reapplies the item and menu backgrounds.
	 */
	private void openCloseDrawer() {
		navigationView.setItemBackgroundResource(R.drawable.bottom_line);
		navigationView.setBackgroundResource(R.color.qaf_light);
		String lang = AppContext.getUserPrefferences().getString("defaultLanguage", "ar");
		if (lang.equals("ar")) {
			if (drawer.isDrawerOpen(Gravity.RIGHT)) {
				drawer.closeDrawer(Gravity.RIGHT);
			} else {
				drawer.openDrawer(Gravity.RIGHT);
			}
		} else {
			if (drawer.isDrawerOpen(Gravity.LEFT)) {
				drawer.closeDrawer(Gravity.LEFT);
			} else {
				drawer.openDrawer(Gravity.LEFT);
			}
		}
	}


	/**
	 * Multiplies by the screen density. For example, 16 dp at density 2.0 gives 32 px.
	 */
	public float convertDpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return dp * displayMetrics.density;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		AppContext.mGoogleMap = googleMap;

		if (AppContext.enableMyLocationIfPermitted()) {
			initMap();
		}
	}


	/**
	 * Installs the camera idle listener, which acts only while the currentFragment preference is
	 * "homeFragment". It then starts the location service.
	 */
	private void initMap() {
		AppContext.mGoogleMap.setOnCameraIdleListener(() -> {
			String currentFragment = AppContext.getUserPrefferences().getString("currentFragment", "");
			if (currentFragment.equals("homeFragment")) {
				String address_source = SharedHelper.getKey(context, "address_source");
				LatLng latLng = AppContext.mGoogleMap.getCameraPosition().target;
				// The camera target is stored as text. trackTrip later parses these keys as the
				// customer's position.
				AppContext.getUserPrefferences().edit().putString("currentCustomerLat", latLng.latitude + "").apply();
				AppContext.getUserPrefferences().edit().putString("currentCustomerLong", latLng.longitude + "").apply();
				// On the first idle with a non-zero latitude, an ad is requested for that spot.
				// The spot is also saved as user_lat/user_lng, which the "zoomToPoint" message
				// reads back.
				if (justOpenned && latLng != null && latLng.latitude != 0) {
					getAdd(latLng);
					SharedHelper.putKey(context, "user_lat", String.valueOf(latLng.latitude));
					SharedHelper.putKey(context, "user_lng", String.valueOf(latLng.longitude));
					justOpenned = false;
				}
				if (latLng != null) {
					// Only in current-location mode does the map centre become the pickup source
					// and get its address resolved. A pickup chosen elsewhere stays untouched
					// while the map is panned.
					if (address_source.equals("current_location")) {
						SharedHelper.putKey(context, "source_lat", String.valueOf(latLng.latitude));
						SharedHelper.putKey(context, "source_lng", String.valueOf(latLng.longitude));
						getCurrentAddress(latLng);
					}
				}
				// update, in this same class, answers this broadcast by reading
				// source_lat/source_lng and requesting nearby taxis.
				LocationObserver.getInstance().setStringChanged("getNearestVehicles");
			}
		});
		// The location service keeps running until GoToParcels or logout stops it.
		startLocationService();
	}

	private void startLocationService() {
		// Uses the activity stored in AppContext, which onCreate set to this instance.
		Intent intent = new Intent(AppContext.getCurrentActivity(), LocationService.class);
		AppContext.getCurrentActivity().startService(intent);
	}

	private void stopLocationService() {
		Intent intent = new Intent(AppContext.getCurrentActivity(), LocationService.class);
		AppContext.getCurrentActivity().stopService(intent);
	}

	private void setToolbarTitle(String pageName) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(pageName);
		}
	}

	private void hideActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	private void showActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
		}
	}

	/**
	 * Every selection, including logout and language, checks the tapped item and closes the
	 * drawers before returning true.
	 */
	private void setUpNavigationView() {
		navigationView.setNavigationItemSelectedListener(menuItem -> {
			switch (menuItem.getItemId()) {
				case R.id.nav_main:
					navItemIndex = 0;
					AppContext.openFragment(new HomeFragment(), "homeFragment");
					break;
				case R.id.nav_my_rides:
					navItemIndex = 1;
					AppContext.openFragment(new MyRidesFragment(), "myRidesFragment");
					break;
				case R.id.nav_balance_charge:
					navItemIndex = 8;
					AppContext.openFragment(new ChargeBalanceStoresFragment(), "chargeBalanceFragment");
					break;
				case R.id.nav_special_order:
					AppContext.openFragment(new SpecialOrderFragment(), "specialOrderFragment");
					break;
				case R.id.nav_notifications:
					navItemIndex = 2;
					AppContext.openFragment(new NotificationList(), "notificationsListFragment");
					break;
				case R.id.nav_balance_coupon:
					navItemIndex = 3;
					AppContext.openFragment(new WalletTopupFragment(), "addBalanceCoupon");
					break;
				case R.id.nav_parcels:
					navItemIndex = 4;
					// Goes through GoToParcels, which restarts this same activity.
					GoToParcels();
					break;
				case R.id.nav_call_us:
					navItemIndex = 5;
					AppContext.openFragment(new ContactUsFragment(), "contactUsFragment");
					break;
				case R.id.nav_taxi_offices:
					navItemIndex = 7;
					AppContext.openFragment(new TaxiOfficesFragment(), TAG_SETTINGS);
					break;
				case R.id.nav_myorgs:
					AppContext.openFragment(new CustomerOrganizationsFragment(), "customerOrganizationsFragment");
					navItemIndex = 6;
					break;
				case R.id.nav_logout:
					logout();
					break;
				case R.id.nav_language:
					updateCustomerLanguageDialog();
					break;
				default:
					navItemIndex = 0;
					break;
			}

			menuItem.setChecked(true);
			drawer.closeDrawers();
			return true;
		});

	}

	/**
	 * Radio buttons are preselected from the stored language. Any value other than "ar", including
	 * an empty one, checks English. The choice is sent to the server before anything changes
	 * locally.
	 */
	private void updateCustomerLanguageDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.update_customer_lang);

		String lang = AppContext.getUserPrefferences().getString("defaultLanguage", "");

		RadioButton ar = dialog.findViewById(R.id.ar);
		RadioButton en = dialog.findViewById(R.id.en);
		Button closeDialog = dialog.findViewById(R.id.closeDialog);
		Button updateLanguage = dialog.findViewById(R.id.updateLanguage);
		if (lang.equals("ar")) {
			ar.setChecked(true);
		} else {
			en.setChecked(true);
		}
		closeDialog.setOnClickListener(v -> dialog.dismiss());
		updateLanguage.setOnClickListener(v -> {
			String customerSelectedLanguage;
			RadioGroup langsGroup = dialog.findViewById(R.id.langRadioGroup);

			// Anything other than the Arabic radio button, including no selection, is sent as
			// "en".
			if (langsGroup.getCheckedRadioButtonId() == R.id.ar) {
				customerSelectedLanguage = "ar";
			} else {
				customerSelectedLanguage = "en";
			}
			String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
			String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
			CustomerInfoModel customerInfoModel = new CustomerInfoModel();
			customerInfoModel.setToken(tokenId);
			customerInfoModel.setUserOID(user_id);
			customerInfoModel.setDefaultLanguage(customerSelectedLanguage);
			// Wraps the serialised model under a "customerObject" key and parses it back into a
			// Gson JsonObject, which is the form ModifyCustomerInfo takes.
			String json = "{\"customerObject\":" + new Gson().toJson(customerInfoModel) + "}";
			JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
			AppContext.showWaitingDialog(this);
			AppContext.getRitrofitComunicator().ModifyCustomerInfo(jsonObject, new Callback<ResponseBody>() {
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
					AppContext.hideWaitingDialog();
					try {
						String responseString = response.body().string();
						JSONObject jsonResponse;
						jsonResponse = new JSONObject(responseString);
						String result = jsonResponse.getString("ModifyCustomerInfoResult");
						// Only "1" counts as success. Other results close the waiting dialog but
						// leave the language dialog open without a message. On success, the
						// language is stored, the locale applied and the activity recreated, so
						// attachBaseContext reads the new language.
						if (result.equals("1")) {
							AppContext.getUserPrefferences().edit().putString("defaultLanguage", customerSelectedLanguage).apply();
							dialog.dismiss();
							Toast.makeText(HomeActivity.this, getString(R.string.data_updated_successfully), Toast.LENGTH_SHORT).show();

							LanguageHelper.setLanguage(HomeActivity.this, customerSelectedLanguage);
							restartActivity();
						}
					} catch (Exception e) {
						// A missing body or unreadable JSON lands here and shows the update-error
						// toast.
						Toast.makeText(HomeActivity.this, getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
					AppContext.hideWaitingDialog();
					Toast.makeText(HomeActivity.this, getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
				}
			});
		});

		dialog.show();
	}

	/**
	 * Starts a fresh instance of this class and finishes the current one, so the old screen is
	 * removed from the back stack.
	 */
	final void restartActivity() {
		Intent intent = new Intent(this, getClass());
		startActivity(intent);
		finish();
	}

	/**
	 * Stops the location service, then launches a new HomeActivity. That instance's onCreate
	 * resets the stored source and destination and starts the service again once the map is ready.
	 */
	private void GoToParcels() {
		Intent delevery = new Intent(this, HomeActivity.class);
		stopLocationService();
		startActivity(delevery);
		finish();

	}

	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawers();
			return;
		}

		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
		if (currentFragment instanceof MyRidesFragment ||
				currentFragment instanceof WalletTopupFragment ||
				currentFragment instanceof ContactUsFragment ||
				currentFragment instanceof SpecialOrderFragment ||
				currentFragment instanceof CustomerProfileFragment ||
				currentFragment instanceof ConfirmBookingFragment ||
				currentFragment instanceof NotificationList ||
				currentFragment instanceof WaitingTaxiAcceptanceFragment) {
			AppContext.openFragment(new HomeFragment(), "homeFragment");
		} else if (currentFragment instanceof CustomerOrganizationsFragment) {
			AppContext.openFragment(new CustomerProfileFragment(), "customerProfileFragment");
		} else if (currentFragment instanceof BookingDetailsFragment) {
			AppContext.openFragment(new MyRidesFragment(), "myRidesFragment");
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		AppContext.myMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// android.R.id.home is the toolbar's home-as-up icon, which onCreate replaced with the
		// menu toggle drawable.
		if (id == android.R.id.home) {
			if (isBackButton) {
				onBackPressed();
			} else {
				openCloseDrawer();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finds the main views and creates the taxi map before any vehicles reply can reach
	 * drawTaxiOnMap. It also marks the first drawer item as checked.
	 */
	private void setUpActivityVariables() {
		toolbar = findViewById(R.id.toolbar);
		navigationView = findViewById(R.id.nav_view);
		drawer = findViewById(R.id.drawer_layout);
		availableTaxis = new HashMap<>();
		mapFrameLayout = findViewById(R.id.mapwhere);
		navigationView.getMenu().getItem(0).setChecked(true);
	}

	/**
	 * After a recreation, the map fragment already in the R.id.mapwhere container is reused.
	 * Otherwise a new one is committed there. getMapAsync later calls onMapReady.
	 */
	private void setUpMap() {
		mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapwhere);
		if (mSupportMapFragment == null) {
			mSupportMapFragment = SupportMapFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.mapwhere, mSupportMapFragment).commit();
		}
		if (mSupportMapFragment != null) {
			mSupportMapFragment.getMapAsync(this);
		}
	}

	/**
	 * Coordinates with a zero latitude or longitude are skipped. AppContext.getAddress returns the
	 * text through a Handler message under "address". In current-location mode, a "delivery"
	 * service type stores it as the destination; any other type stores it as the source. The
	 * method then broadcasts updateCurrentAddress.
	 */
	private void getCurrentAddress(final LatLng latLng) {
		if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
			AppContext.getAddress(latLng, new Handler(msg -> {
				String address;
				address = msg.getData().getString("address");
				String service_type = SharedHelper.getKey(context, "service_type");
				String address_source = SharedHelper.getKey(context, "address_source");
				// commit writes the preference synchronously, so it is stored before observers of
				// the broadcast below read it.
				AppContext.getUserPrefferences().edit().putString("currentAddressText", address).commit();

				SharedHelper.putKey(context, "currentAddressText", address);

				if (address_source.equals("current_location")) {
					if (service_type.equals("delivery")) {
						SharedHelper.putKey(context, "dest_address", address);
						SharedHelper.putKey(context, "dest_lat", String.valueOf(latLng.latitude));
						SharedHelper.putKey(context, "dest_lng", String.valueOf(latLng.longitude));
					} else {
						SharedHelper.putKey(context, "source_address", address);
						SharedHelper.putKey(context, "source_lat", String.valueOf(latLng.latitude));
						SharedHelper.putKey(context, "source_lng", String.valueOf(latLng.longitude));

					}
				}
				LocationObserver.getInstance().setStringChanged("updateCurrentAddress");
				justOpenned = false;
				return true;
			}));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			try {
				super.onActivityResult(requestCode, resultCode, data);

				if (requestCode == 5556) {
					//Current location address from marker
					getCurrentAddress(AppContext.mGoogleMap.getCameraPosition().target);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The ad parameters must be set before init, which uses them to show the dialog.
	 */
	private void showAdd(JSONObject pramas) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		AdDialog dialogFragment = new AdDialog(fragmentManager);
		dialogFragment.setParams(pramas);
		dialogFragment.init();
	}

	/**
	 * Asks the server for an ad at the given spot. The reply is a JSON string literal that
	 * contains JSON: a body of only quotes is skipped, and otherwise JsonParser unwraps the
	 * literal before it is parsed. The ad is shown only when its "oid" is non-empty. A missing
	 * "oid" throws and is logged.
	 */
	private void getAdd(LatLng latLng) {
		String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
		String tokenId = AppContext.getUserPrefferences().getString("token_id", "");


		AppContext.getRitrofitComunicator().ad_get(user_id, latLng.longitude + "", latLng.latitude + "", tokenId, new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				try {
					if (response.body() != null) {
						String responseString = response.body().string();
						if (!responseString.replace("\"", "").equals("")) {
							responseString = new JsonParser().parse(responseString).getAsString();
							JSONObject jsonResponse = new JSONObject(responseString);
							if (jsonResponse.getString("oid") != null && !jsonResponse.getString("oid").equals("")) {
								showAdd(jsonResponse);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
			}
		});
	}

	private void getNearestVehicles(final LatLng latLng) {
		// Skipped entirely while the tracking screen is active, so tracking markers are not mixed
		// with nearby-taxi markers.
		if (TrackingFragment.isTracking)
			return;
		if (firstCarsHit)
			AppContext.showWaitingDialog(this);
		String latitude = latLng.latitude + "";
		String longitude = latLng.longitude + "";
		String taxiOfficeId = AppContext.getUserPrefferences().getString("taxiOfficeID", "0");
		String service_type_id = "-1";
		if (SharedHelper.getKey(context, "service_type_id").equals(""))
			service_type_id = "-1";

		String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
		String tokenId = AppContext.getUserPrefferences().getString("token_id", "");

		AppContext.getRitrofitComunicator().GetNearestVehicles(latitude, longitude, service_type_id, "0", user_id, tokenId, new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				Map<String, TaxiModel> returnedTaxi;
				try {
					if (response.body() != null) {
						String responseString = response.body().string();
						// The user block, count, payment_methods and serviceTypes are read before
						// "result" is checked, so every result must carry them. A missing field
						// throws into the catch, which hides the waiting dialog and zeroes the
						// taxi count.
						JSONObject jsonResponse = new JSONObject(responseString);
						String result = jsonResponse.getString("result");
						JSONObject userJson = jsonResponse.getJSONObject("user");
						SharedPreferences.Editor editor = AppContext.getUserPrefferences().edit();
						editor.putString("customerTotalBalance", userJson.getString("total_balance"));
						editor.putString("customerBonusBalance", userJson.getString("bonus_balance"));
						editor.putString("customerBaseBalance", userJson.getString("base_balance"));
						editor.putString("customerBonusExpiryDate", userJson.getString("bonus_expiry_date"));
						editor.putString("showCustomerCancelDebitDialog", "1");
						editor.putString("CustomerPoints", userJson.getString("points"));
						editor.putString("userBalance", userJson.getString("base_balance"));
						editor.putString("currency", userJson.getString("currency"));
						editor.apply();
						String addProv = userJson.getString("address_provider");
						SharedHelper.putKey(context, "address_provider", addProv);
						String etp = userJson.getString("etp");
						SharedHelper.putKey(context, "show_etp", etp);
						// This class answers the broadcast by refreshing the balance and points
						// shown in the drawer header.
						LocationObserver.getInstance().setStringChanged("updateCustomerBalance");
						int taxiCount = jsonResponse.getInt("count");

						String clatDistrictId = userJson.getString("district");
						AppContext.getUserPrefferences().edit().putString("customerDistrictId", clatDistrictId).commit();
						// Broadcasts updateCurrentDistrict only when the district differs from
						// AppContext.CurrentDistractID, which is then updated. A repeated district
						// causes no broadcast.
						if (!AppContext.CurrentDistractID.equals(clatDistrictId)) {
							LocationObserver.getInstance().setStringChanged("updateCurrentDistrict");
							AppContext.CurrentDistractID = clatDistrictId;
						}
						JSONArray paymentMethodsJson = jsonResponse.getJSONArray("payment_methods");
						// The payment methods are replaced on every reply. An empty array leaves
						// an empty list.
						AppContext.paymentMethods = new ArrayList<>();
						if (paymentMethodsJson.length() > 0) {
							for (int i = 0; i < paymentMethodsJson.length(); i++) {
								AppContext.paymentMethods.add(new PaymentMethod(paymentMethodsJson.getJSONObject(i).getString("code"), paymentMethodsJson.getJSONObject(i).getString("name")));
							}
						}
						JSONArray arrServiceTypes = jsonResponse.getJSONArray("serviceTypes");
						// Service types are forwarded only when the array is non-empty, so
						// observers keep their previous list otherwise.
						if (arrServiceTypes != null && arrServiceTypes.length() > 0) {
							LocationObserver.getInstance().setServicesChanged(arrServiceTypes);
						}

						// "success" redraws taxis. "invalid_token" and "blocked" both lead to
						// logout once OK is pressed. "no_operation" only informs the user.
						if (result.equals("success")) {
							AppContext.getUserPrefferences().edit().putInt("availableTaxiCount", taxiCount).apply();
							if (taxiCount > 0) {
								JSONArray cars = jsonResponse.getJSONArray("cars");
								returnedTaxi = new HashMap<>();
								for (int i = 0; i < cars.length(); i++) {
									JSONObject car = cars.getJSONObject(i);
									// Only the first car's coordinates are passed to
									// getEstimatedArriavalTime.
									if (i == 0)
										getEstimatedArriavalTime(car.getString("latitude"), car.getString("longitude"));
									TaxiModel taxi = new TaxiModel();
									taxi.setId(car.getString("oid"));
									taxi.setDirection(car.getString("direction"));
									taxi.setDistance(car.getString("distance"));
									taxi.setLatitude(car.getString("latitude"));
									taxi.setLongitude(car.getString("longitude"));
									// Cars are keyed by "oid". If the same oid appears twice, the
									// later entry wins.
									returnedTaxi.put(car.getString("oid"), taxi);
								}
								drawTaxiOnMap(returnedTaxi);
							} else {
								// With zero taxis, the markers of earlier replies are removed.
								drawTaxiOnMap(new HashMap<>());
								AppContext.getUserPrefferences().edit().putString("estimatedArrivalTime", "").commit();
								AppContext.getUserPrefferences().edit().putString("customerDistrictId", "").commit();
								LocationObserver.getInstance().setStringChanged("updateEstimatedArrivalTime");
							}
						} else if (result.equals("invalid_token")) {
							// A new dialog is built only when none exists or the previous one is
							// no longer showing.
							if (tokenExpiredDialog == null || (tokenExpiredDialog != null && !tokenExpiredDialog.isShowing())) {
								tokenExpiredDialog = AppContext.getInfoDialog();
								tokenExpiredDialog.setCancelable(false);
								tokenExpiredDialog.setCanceledOnTouchOutside(false);
								((TextView) tokenExpiredDialog.findViewById(R.id.dialog_message)).setText(R.string.token_changed);
								tokenExpiredDialog.findViewById(R.id.ok).setOnClickListener(v -> {
									tokenExpiredDialog.dismiss();
									logout();
								});
								tokenExpiredDialog.show();
							}
						} else if (result.equals("blocked")) {
							// Zeroes the taxi count and blanks the arrival time and district, then
							// broadcasts so other screens drop their estimates. The dialog cannot
							// be cancelled and logs out on OK.
							AppContext.getUserPrefferences().edit().putInt("availableTaxiCount", 0).commit();
							AppContext.getUserPrefferences().edit().putString("estimatedArrivalTime", "").commit();
							AppContext.getUserPrefferences().edit().putString("customerDistrictId", "").commit();
							LocationObserver.getInstance().setStringChanged("updateEstimatedArrivalTime");
							Dialog dialog = AppContext.getInfoDialog();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.USER_BLOCKED);
							dialog.findViewById(R.id.ok).setOnClickListener(v -> {
								dialog.dismiss();
								logout();
							});
							dialog.show();
						} else if (result.equals("no_operation")) {
							AppContext.getUserPrefferences().edit().putInt("availableTaxiCount", 0).commit();
							AppContext.getUserPrefferences().edit().putString("estimatedArrivalTime", "").commit();
							AppContext.getUserPrefferences().edit().putString("customerDistrictId", "").commit();
							LocationObserver.getInstance().setStringChanged("updateEstimatedArrivalTime");
							Dialog dialog = AppContext.getInfoDialog();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.NOT_OPERATIONAL);
							dialog.findViewById(R.id.ok).setOnClickListener(v -> dialog.dismiss());
							dialog.show();
						}
						// Reached only when the body was non-null, so after a null body the next
						// request still shows the waiting dialog.
						firstCarsHit = false;
						AppContext.hideWaitingDialog();
					}
					// Sent after every reply that did not throw, including one with a null body.
					LocationObserver.getInstance().setStringChanged("updateEstimatedArrivalTime");
				} catch (Exception e) {
					AppContext.hideWaitingDialog();
					Log.d("data", e.getMessage());
					AppContext.getUserPrefferences().edit().putInt("availableTaxiCount", 0).apply();
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
				try {
					if (activityVisible) {
						Toast.makeText(HomeActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
						AppContext.getUserPrefferences().edit().putInt("availableTaxiCount", 0).apply();
					}
				} catch (Exception e) {

				}
				AppContext.hideWaitingDialog();
			}
		});
	}

	/**
	 * Clears every user preference, then sets needsToUpdateToken, so the next HomeActivity start
	 * registers the push token again. Both edits use apply and keep their order. The location
	 * service is stopped before the login screen opens.
	 */
	private void logout() {
		AppContext.getUserPrefferences().edit().clear().apply();
		AppContext.getUserPrefferences().edit().putBoolean("needsToUpdateToken", true).apply();
		Intent goToLogin = new Intent(this, LoginActivity.class);
		stopLocationService();
		startActivity(goToLogin);
		finish();
	}

	private void displayProgress() {

	}

	private void getEstimatedArriavalTime(String latitude, String longitude) {

	}

	public void dismissProgress() {

	}

	/**
	 * Reconciles the markers with a reply. Ids missing from the reply lose their marker; they are
	 * collected first and removed afterwards, because removing from a map while iterating its key
	 * set throws ConcurrentModificationException. For example, with {A,B} on the map and {B,C}
	 * returned, A's marker is removed, B is animated, C is added, and availableTaxiCount becomes
	 * 2.
	 */
	private void drawTaxiOnMap(Map<String, TaxiModel> returnedTaxi) {
		List<String> unReturnedTaxis = new ArrayList<>();
		for (String taxiID : availableTaxis.keySet()) {
			if (returnedTaxi.get(taxiID) == null) {
				availableTaxis.get(taxiID).getMarker().remove();
				unReturnedTaxis.add(taxiID);
			}
		}

		for (int i = 0; i < unReturnedTaxis.size(); i++) {
			availableTaxis.remove(unReturnedTaxis.get(i));
		}
		for (String taxiID : returnedTaxi.keySet()) {
			if (availableTaxis.get(taxiID) != null) {
				// moveMarker must run before the stored coordinates are overwritten, because it
				// measures the distance from the last known position.
				moveMarker(availableTaxis.get(taxiID), returnedTaxi.get(taxiID), availableTaxis.get(taxiID).getMarker());
				availableTaxis.get(taxiID).setLatitude(returnedTaxi.get(taxiID).getLatitude());
				availableTaxis.get(taxiID).setLongitude(returnedTaxi.get(taxiID).getLongitude());
				availableTaxis.get(taxiID).setDirection(returnedTaxi.get(taxiID).getDirection());
				availableTaxis.get(taxiID).setDistance(returnedTaxi.get(taxiID).getDistance());

			} else {
				Double lat = Double.parseDouble(returnedTaxi.get(taxiID).getLatitude());
				Double lng = Double.parseDouble(returnedTaxi.get(taxiID).getLongitude());

				LatLng pos = new LatLng(lat, lng);
				// The direction must parse as a float. Otherwise the exception ends the whole
				// reply handling in the caller's catch.
				float rotation = Float.parseFloat(returnedTaxi.get(taxiID).getDirection());

				MarkerOptions options = new MarkerOptions();
				options.position(pos);
				options.rotation(rotation);
				options.icon(AppContext.bitmapDescriptorFromVector(this, AppContext.VehicleMarker));
				// Anchor fractions place the icon point at 23.8% of its width and 40% of its
				// height on the coordinates. The same anchor is used for every marker in this
				// class.
				options.anchor((float) 0.238, (float) 0.4);
				Marker mMarker = AppContext.mGoogleMap.addMarker(options);
				returnedTaxi.get(taxiID).setMarker(mMarker);
				availableTaxis.put(taxiID, returnedTaxi.get(taxiID));
			}
		}
		AppContext.getUserPrefferences().edit().putInt("availableTaxiCount", availableTaxis.size()).apply();
	}

	/**
	 * The first TaxiModel creates an unrotated marker and is stored as trackScreenTaxi. Later ones
	 * animate that marker through moveMarker. Both paths then reframe the camera through
	 * trackTrip.
	 */
	private void trackTaxi(TaxiModel taxi) {
		if (trackScreenTaxi == null) {
			Double lat = Double.parseDouble(taxi.getLatitude());
			Double lng = Double.parseDouble(taxi.getLongitude());

			LatLng pos = new LatLng(lat, lng);

			MarkerOptions options = new MarkerOptions();
			options.position(pos);
			options.icon(AppContext.bitmapDescriptorFromVector(this, AppContext.VehicleMarker));
			options.anchor((float) 0.238, (float) 0.4);
			Marker myMarker = AppContext.mGoogleMap.addMarker(options);
			taxi.setMarker(myMarker);
			trackScreenTaxi = taxi;
			trackTrip(new LatLng(lat, lng));
		} else {
			moveMarker(trackScreenTaxi, taxi, trackScreenTaxi.getMarker());
			Double lat = Double.parseDouble(taxi.getLatitude());
			Double lng = Double.parseDouble(taxi.getLongitude());
			trackTrip(new LatLng(lat, lng));
		}
	}

	/**
	 * Both branches parse currentCustomerLat/currentCustomerLong, so those keys must hold numbers
	 * already written by the camera idle listener. An empty value throws NumberFormatException
	 * into update's catch. With "tripAccpeted", the default, the camera fits the taxi, customer
	 * and pickup with 200 px padding. Any other status removes the pickup marker and zooms to the
	 * taxi.
	 */
	private void trackTrip(LatLng taxiLatLong) {
		String TripStatus = AppContext.getUserPrefferences().getString("customerTripStatus", "tripAccpeted");
		Double currentCustomerLat = Double.parseDouble(AppContext.getUserPrefferences().getString("currentCustomerLat", ""));
		Double currentCustomerLong = Double.parseDouble(AppContext.getUserPrefferences().getString("currentCustomerLong", ""));
		LatLng currentCustomerLatLong = new LatLng(currentCustomerLat, currentCustomerLong);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(taxiLatLong);
		if (TripStatus.equals("tripAccpeted")) {
			builder.include(currentCustomerLatLong);
			Double bookingFromLat = Double.parseDouble(AppContext.getUserPrefferences().getString("customerBookingLatFrom", ""));
			Double bookingFromLong = Double.parseDouble(AppContext.getUserPrefferences().getString("customerBookingLongFrom", ""));
			LatLng booingLatLong = new LatLng(bookingFromLat, bookingFromLong);
			builder.include(booingLatLong);
			// The pickup marker is added once. Later updates only reframe the camera.
			if (customerTrackTripMarker == null)
				addTripCustomerMarker(booingLatLong);
			LatLngBounds bounds = builder.build();
			AppContext.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
		} else {
			if (customerTrackTripMarker != null)
				customerTrackTripMarker.remove();
			zoomToPoint(taxiLatLong);
		}
	}

	/**
	 * Places the pickup icon at the booking origin and keeps it so trackTrip and update can remove
	 * it.
	 */
	private void addTripCustomerMarker(LatLng bookingLatLong) {
		MarkerOptions options = new MarkerOptions();
		options.position(bookingLatLong);
		options.icon(AppContext.bitmapDescriptorFromVector(this, R.drawable.customer_location));
		options.anchor((float) 0.238, (float) 0.4);
		customerTrackTripMarker = AppContext.mGoogleMap.addMarker(options);
	}

	/**
	 * Animates only when no animation is running for this taxi and the old and new positions are
	 * more than 15 metres apart. Location.distanceTo measures in metres. A smaller move, or an
	 * update that arrives mid-animation, leaves the marker where it is. Frames run on a Handler of
	 * the calling thread's looper.
	 */
	private void moveMarker(TaxiModel taxi, TaxiModel newPosition, final Marker myMarker) {
		Location oldPos = new Location("");
		oldPos.setLatitude(Double.parseDouble(taxi.getLatitude()));
		oldPos.setLongitude(Double.parseDouble(taxi.getLongitude()));

		Location newPos = new Location("");
		newPos.setLatitude(Double.parseDouble(newPosition.getLatitude()));
		newPos.setLongitude(Double.parseDouble(newPosition.getLongitude()));

		if (!taxi.isMoving() && oldPos.distanceTo(newPos) > 15) {
			final TaxiModel oldPosition = taxi;
			LatLng startPosition = oldPosition.getMarker().getPosition();
			final LatLng finalPosition = new LatLng(Double.parseDouble(newPosition.getLatitude()), Double.parseDouble(newPosition.getLongitude()));
			final Handler handler = new Handler();
			final long start = SystemClock.uptimeMillis();
			final Interpolator interpolator = new AccelerateDecelerateInterpolator();
			handler.post(new Runnable() {
				long elapsed;
				float t;
				float v;

				@Override
				public void run() {
					// Set on every frame, so a second call during the animation sees isMoving()
					// and is skipped.
					oldPosition.setMoving(true);
					elapsed = SystemClock.uptimeMillis() - start;
					// animation runs over 7 seconds
					t = Math.min(1.0F, elapsed / 7000.0F);
					v = interpolator.getInterpolation(t);
					// Position is interpolated linearly with the raw time fraction t, not the
					// eased value v, so the marker moves at constant speed. The final frame ends
					// exactly on the new position.
					LatLng currentPosition = new LatLng(startPosition.latitude * (1 - t) + finalPosition.latitude * t, startPosition.longitude * (1 - t) + finalPosition.longitude * t);
					myMarker.setPosition(currentPosition);
					try {
						// A direction that does not parse is logged and the frame keeps its
						// previous rotation instead of stopping the animation.
						myMarker.setRotation(Float.parseFloat(newPosition.getDirection()));
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
					// Once t reaches 1, no further frame is posted and the taxi is free to animate
					// again.
					if (t < 1.0) {
						handler.postDelayed(this, 16);
					} else {
						myMarker.setVisible(true);
						oldPosition.setMoving(false);
					}
				}
			});
		}
	}

	/**
	 * Does nothing until the map is ready. Otherwise it animates to the point at zoom 15.
	 */
	private void zoomToPoint(LatLng pos) {
		if (AppContext.mGoogleMap != null) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(pos.latitude, pos.longitude))
					.zoom(15.0F)
					.build();
			AppContext.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	/**
	 * Fades the map out over 500 ms and sets it to GONE when the fade ends. It needs
	 * mSupportMapFragment to be set. A fragment without a view yet is left alone.
	 */
	private void hideMap() {

		final View mapView = mSupportMapFragment.getView();
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(500);

		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mapView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		if (mapView != null) {
			mapView.startAnimation(fadeOut);
		}
	}

	/**
	 * Fades the map in over 500 ms, but only when it is currently GONE. An already visible map is
	 * not animated again.
	 */
	private void showMap() {
		final View mapView = mSupportMapFragment.getView();
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(500);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mapView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		if (mapView != null) {
			// A GONE view is not drawn, so its animation would never run; it shows before fading in.
			if (mapView.getVisibility() == View.GONE) {
				mapView.setVisibility(View.VISIBLE);
				mapView.startAnimation(fadeIn);
			}

		}
	}

	@Override
	public void update(Observable o, Object arg) {
		try {
			if (o instanceof LocationObserver) {
				if (arg instanceof ScreenDataOptions) {
					ScreenDataOptions dataOptions = (ScreenDataOptions) arg;
					if (dataOptions.isShowActionBar())
						showActionBar();
					else
						hideActionBar();

					if (dataOptions.isShowMap()) {
						showMap();
						// Showing the map means the home screen is active, so the first drawer
						// item is checked again.
						navigationView.getMenu().getItem(0).setChecked(true);
					} else
						hideMap();

					if (AppContext.mGoogleMap != null) {
						// GoogleMap.clear removes every marker and polyline, so the taxi map and
						// marker fields are reset too. This stops later replies from moving
						// markers that are no longer on the map.
						AppContext.mGoogleMap.clear();
						availableTaxis.clear();
						if (customerTrackTripMarker != null) {
							customerTrackTripMarker.remove();
							customerTrackTripMarker = null;
						}
						if (trackScreenTaxi != null) {
							AppContext.mGoogleMap.clear();
							trackScreenTaxi = null;
						}
					}

					setToolbarTitle(dataOptions.getScreenName());
					return;
				} else if (arg instanceof TaxiModel) {
					trackTaxi((TaxiModel) arg);
				}
				if (arg instanceof JsonObject) {
					final JsonObject object = (JsonObject) arg;
					try {
						List<Notification> notificationsList = AppContext.getNotifications();
						if (notificationsList == null) {
							notificationsList = new ArrayList<>();
						}
						// Observable delivers updates on the thread that broadcast, so the dialog
						// is posted to the main looper.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(() -> {
							if (object.get("text") != null && !object.get("text").toString().equals("") && !object.get("text").toString().equals("null")) {
								Dialog dialog = AppContext.getInfoDialog();
								((TextView) dialog.findViewById(R.id.dialog_message)).setText(object.get("text").getAsString());
								((Button) dialog.findViewById(R.id.ok)).setOnClickListener(v -> dialog.dismiss());
								dialog.show();
							}
						});
						Notification notify = new Notification();
						// The English locale keeps the stored date and time digits in Western form
						// whatever the device language.
						DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
						DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

						String strDate = dateFormat.format(new Date());
						String strTime = timeFormat.format(new Date());
						notify.setMessageID("1");
						notify.setTime(strTime);
						notify.setDate(strDate);
						// A missing title, text or type throws here after the dialog has already
						// been posted, so the message can appear without being saved.
						notify.setTitle(object.get("title").getAsString());
						notify.setMessageBody(object.get("text").getAsString());
						notify.setType(object.get("type").getAsString());
						notificationsList.add(notify);
						AppContext.saveNotifications(notificationsList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				switch (arg.toString()) {
					case "hideMapView":
						hideMap();
						break;
					case "showMapView":
						showMap();
						break;
					case "hideActionBar":
						hideActionBar();
						break;
					case "getNearestVehicles":
						// An empty source coordinate becomes 0, and a request is sent only when
						// both coordinates are non-zero. After onCreate blanks them, no request
						// goes out until the camera idle listener fills them.
						Double lat = Double.parseDouble(SharedHelper.getKey(context, "source_lat").equals("") ? "0" : SharedHelper.getKey(context, "source_lat"));
						Double lng = Double.parseDouble(!SharedHelper.getKey(context, "source_lng").equals("") ? SharedHelper.getKey(context, "source_lng") : "0");
						if (lat != 0 && lng != 0)
							getNearestVehicles(new LatLng(lat, lng));
						break;
					case "zoomToPoint":
						try {
							// Only in current-location mode, using the user_lat/user_lng saved on
							// the first camera idle. If they are still empty, the parse error is
							// caught.
							if (SharedHelper.getKey(context, "address_source").equals("current_location")) {
								lat = Double.parseDouble(SharedHelper.getKey(context, "user_lat"));
								lng = Double.parseDouble(SharedHelper.getKey(context, "user_lng"));
								zoomToPoint(new LatLng(lat, lng));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						break;
					case "updateCustomerBalance":
						// Each balance update rebinds the convert-points click handler and
						// rewrites the header texts.
						View headerView = navigationView.getHeaderView(0);
						TextView user_balance = headerView.findViewById(R.id.user_balance);
						TextView user_points = headerView.findViewById(R.id.user_points);
						TextView converpoints = headerView.findViewById(R.id.converpoints);
						converpoints.setOnClickListener(view -> {
							AppContext.showWaitingDialog(this);
							String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
							String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
							AppContext.getRitrofitComunicator().getPointConvertDtls(user_id, tokenId, new Callback<ResponseBody>() {
								@Override
								public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
									// Fetches the conversion terms (minimum points, rate,
									// currency) and asks for confirmation. The minimum is also
									// stored as MinPointsToConvert.
									if (response.body() != null && !response.body().equals("")) {
										try {
											String responseString = response.body().string();

											JSONObject jsonResponse = new JSONObject(responseString);
											AppContext.hideWaitingDialog();
											String points = jsonResponse.getString("points");
											SharedHelper.putKey(context, "MinPointsToConvert", points);

											String amount = jsonResponse.getString("rate");
											String currency = jsonResponse.getString("currency");

											Spanned infoText = Html.fromHtml(getResources().getString(R.string.conversion_info, currency, amount, points));
											Dialog questionDialog = AppContext.getQuestionDialog();
											((TextView) questionDialog.findViewById(R.id.dialog_message)).setText(infoText);
											questionDialog.findViewById(R.id.yes).setOnClickListener(v -> {
												try {
													// For example, a minimum of "100" with
													// CustomerPoints "80" gives 80 < 100, so the
													// minimum-points message is shown instead of
													// converting. A value that is not an integer ends in
													// the silent catch, and the question dialog stays
													// open.
													int mPoints = Integer.parseInt(points);
													int curPoints = Integer.parseInt(AppContext.getUserPrefferences().getString("CustomerPoints", "0"));
													if (curPoints < mPoints) {
														questionDialog.dismiss();
														Spanned infoText2 = Html.fromHtml(getResources().getString(R.string.min_conversion_info, points));
														Dialog infoDialog = AppContext.getInfoDialog();
														((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(infoText2);
														infoDialog.show();
													} else {
														AppContext.showWaitingDialog(activity);
														// Converts on the server and reports the points used
														// and the credit added. The question dialog is
														// dismissed whether the call succeeds or fails.
														AppContext.getRitrofitComunicator().ConvertPointsToCredit(user_id, tokenId, new Callback<ResponseBody>() {
															@Override
															public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
																try {
																	String responseString = response.body().string();
																	JSONObject jsonResponse = new JSONObject(responseString);
																	AppContext.hideWaitingDialog();
																	String convertedPoints = jsonResponse.getString("points");
																	String creditAmount = jsonResponse.getString("amount");
																	String currency = jsonResponse.getString("currency");

																	Spanned infoText2 = Html.fromHtml(getResources().getString(R.string.conversion_result, convertedPoints, currency, creditAmount));
																	Dialog infoDialog = AppContext.getInfoDialog();
																	((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(infoText2);
																	infoDialog.show();
																} catch (Exception e) {
																	e.printStackTrace();
																}
																AppContext.hideWaitingDialog();
																questionDialog.dismiss();
															}

															@Override
															public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
																AppContext.hideWaitingDialog();
																questionDialog.dismiss();
															}
														});
													}
												} catch (Exception e) {

												}
											});
											questionDialog.findViewById(R.id.no).setOnClickListener(v -> questionDialog.dismiss());
											questionDialog.show();
										} catch (Exception e) {
											AppContext.hideWaitingDialog();
											e.printStackTrace();
										}
									} else {
										AppContext.hideWaitingDialog();
									}
								}

								@Override
								public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
									AppContext.hideWaitingDialog();
								}
							});
						});
						String customerName = AppContext.getUserPrefferences().getString("firstName", "");
						String user_balance_txt = AppContext.getUserPrefferences().getString("customerTotalBalance", "");
						String currency = AppContext.getUserPrefferences().getString("currency", "");
						String user_points_txt = AppContext.getUserPrefferences().getString("CustomerPoints", "0");
						MyTextView welcome = headerView.findViewById(R.id.welcome);
						welcome.setText(Html.fromHtml(getResources().getString(R.string.welcome, customerName)));
						String newUserBalance = "0.00";
						// Formats the total balance to two decimals in US style, so "12.5" becomes
						// "12.50". An empty or non-numeric value shows "0.00". The currency text
						// is prefixed with no separator.
						try {
							newUserBalance = String.format(Locale.US, "%.2f", Double.parseDouble(user_balance_txt));
						} catch (Exception e) {
							newUserBalance = "0.00";
						}
						user_balance.setText(Html.fromHtml(getResources().getString(R.string.my_wallet, currency + newUserBalance)));
						user_points.setText(Html.fromHtml(getResources().getString(R.string.my_points, user_points_txt)));
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				initMap();
				break;
		}
	}

	/**
	 * Runs when needsToUpdateToken is set or no push token is stored. It sends the current
	 * Firebase instance token with the user id, session token and a fixed app code under a
	 * "deviceObj" key. Only a RegisterDeviceTokenResult of "1" stores the token and clears the
	 * flag. Any failure leaves the flag in place, so the next start tries again.
	 */
	private void sendRegistrationToServerIfNeeded() {
		boolean noToToken = AppContext.getUserPrefferences().getBoolean("needsToUpdateToken", false);
		String PREF_TOKEN_ID = AppContext.getUserPrefferences().getString("FMC_TOKEN_ID", "");
		if (noToToken || PREF_TOKEN_ID.equals("")) {
			final DeviceTokenModel deviceToken = new DeviceTokenModel();
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
						@Override
						public void onComplete(@NonNull Task<InstanceIdResult> task) {
							// If the token cannot be fetched, nothing is sent and the stored state
							// is unchanged.
							if (!task.isSuccessful()) {
								return;
							}
							String userId = AppContext.getUserPrefferences().getString("user_oid", "");
							String tokenId = AppContext.getUserPrefferences().getString("token_id", "");
							final String token = task.getResult().getToken();
							deviceToken.setUserId(userId);
							deviceToken.setTokenId(tokenId);
							deviceToken.setPushToken(token);
							deviceToken.setAppCode("TELRINO");
							String json = "{\"deviceObj\":" + new Gson().toJson(deviceToken) + "}";
							JsonObject object = (JsonObject) new JsonParser().parse(json);
							AppContext.getRitrofitComunicator().RegisterDeviceToken(object, new Callback<ResponseBody>() {
								@Override
								public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
									try {
										String responseString = response.body().string();
										JSONObject jsonResponse = new JSONObject(responseString);
										String result = jsonResponse.getString("RegisterDeviceTokenResult");
										if (result.equals("1")) {
											AppContext.getUserPrefferences().edit().putString("FMC_TOKEN_ID", token).apply();
											AppContext.getUserPrefferences().edit().putBoolean("needsToUpdateToken", false).apply();
										}
									} catch (Exception e) {

									}
								}

								@Override
								public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

								}
							});
						}
					});
		}
	}

	@Override
	protected void onPause() {
		// Cleared first, so a vehicles request that fails after the screen leaves shows no toast.
		activityVisible = false;
		AppContext.getUserPrefferences().edit().putString("applicationStatus", "applicationStatusPaused").apply();
		super.onPause();
		dismissProgress();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityVisible = true;
		AppContext.getUserPrefferences().edit().putString("applicationStatus", "applicationStatusResumed").apply();
		// Each return to the foreground asks for nearby taxis again. update sends the request only
		// once source coordinates exist.
		LocationObserver.getInstance().setStringChanged("getNearestVehicles");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from LocationObserver, which would otherwise keep a reference to
		// it and keep delivering broadcasts to a destroyed screen.
		LocationObserver.getInstance().deleteObserver(this);
		AppContext.getUserPrefferences().edit().putString("applicationStatus", "applicationStatusClosed").apply();
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Runs before onCreate, so the language is read straight from the "user_login_preff" file
		// with Arabic as the default. LanguageHelper wraps the base context for that language.
		SharedPreferences preferences = base.getSharedPreferences("user_login_preff", MODE_PRIVATE);
		String languageCode = preferences.getString("defaultLanguage", "ar");
		super.attachBaseContext(LanguageHelper.onAttach(base, languageCode));
	}


}
