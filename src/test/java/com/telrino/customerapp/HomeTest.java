/*
 * Robolectric tests drive the rider home screen against the stub server held by the base class,
 * covering the drawer, the map pickup, address search, booking, points, the language and the
 * theme. Most tests start from the home helpers, which sign in if needed, build HomeActivity, wait
 * for its map and HomeFragment, pan the camera and wait for the balance, the car markers and a
 * pickup address. The tests then tap views, hand child-screen results back to Home, and assert on
 * views, the login preferences and what the server recorded. The map is reached through the static
 * AppContext.mGoogleMap, which is cleared before each new activity so that waits see the fresh
 * one. Its private marker and polyline lists are read by reflection.
 */
package com.telrino.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telrino.customerapp.rider.activities.ActivityLocationAddress;
import com.telrino.customerapp.rider.activities.AddressSearchActivity;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.activities.LoginActivity;
import com.telrino.customerapp.rider.activities.SplashActivity;
import com.telrino.customerapp.rider.dialogs.AdDialog;
import com.telrino.customerapp.rider.dialogs.AddressDialog;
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
import com.telrino.customerapp.rider.fragments.WalletTopupFragment;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.SharedHelper;
import com.telrino.customerapp.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs. */
public class HomeTest extends AppTestBase {
    /**
     * The one account the tests use: sign-in, the server lookups and the no-car report all go
     * through this mobile number.
     */
    private static final String MOBILE = "962791234567";
    /**
     * Default point for home(); book() posts these same coordinates as literal strings, and
     * several tests expect the map-centre and search results to come from here.
     */
    private static final LatLng RAINBOW = new LatLng(31.9515, 35.9239);
    /**
     * A point the tests treat as having no known name: the osm provider answers with bracketed
     * coordinates, and booking from it opens the address dialog.
     */
    private static final LatLng NOWHERE = new LatLng(32.1, 36.1);

    @Test
    public void homeOpens() throws Exception {
        server.signIn(MOBILE, "Sami", "Haddad");
        // A balance of 7.5 is expected in the drawer header as "JOD7.50", with the currency first
        // and two decimals.
        server.userByMobile(MOBILE).baseBalance = 7.5;
        server.userByMobile(MOBILE).points = 40;
        HomeActivity home = home();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Welcome, Sami", text(header, R.id.welcome));
        assertEquals("Wallet: JOD7.50", text(header, R.id.user_balance));
        assertEquals("Points: 40", text(header, R.id.user_points));
        // Three markers match the default car count that home() waits for.
        assertEquals(3, map("markers").size());
        RecyclerView types = home.findViewById(R.id.cartypes);
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("Taxi", text(home, R.id.serviceTypeName));
        // The book button has its word before the server's first answer, and the menu button shows on the toolbar.
        assertEquals(app.getString(R.string.book_here), text(home.getLayoutInflater().inflate(R.layout.fragment_home, null), R.id.confirm_booking));
        // The cast requires the menu toggle drawable to stay a GradientDrawable; its fill must be
        // the qaf_text colour.
        assertEquals(app.getColor(R.color.qaf_text), ((android.graphics.drawable.GradientDrawable) app.getDrawable(R.drawable.ic_menu_toggle)).getColor().getDefaultColor());
    }

    @Test
    public void homeRefusesAStaleTokenABlockedUserAndNoOperation() throws Exception {
        signedIn(MOBILE);
        // Overwriting the stored token makes it differ from the server's session, which Home
        // reports as token_changed.
        prefs().edit().putString("token_id", "stale").commit();
        assertEquals(app.getString(R.string.token_changed), refusal());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // getNextStartedActivity takes the queued intent off the list, so each later check sees
        // only what was started after it.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signedIn(MOBILE);
        server.userByMobile(MOBILE).removedAds.add("1"); // no ad opens over the refusals that follow
        server.userByMobile(MOBILE).blocked = true;
        assertEquals(app.getString(R.string.USER_BLOCKED), refusal());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signedIn(MOBILE);
        server.userByMobile(MOBILE).blocked = false;
        // Unblocking first isolates the no-operation refusal; its OK starts no screen, unlike the
        // two before it.
        server.settings().noOperation = true;
        assertEquals(app.getString(R.string.NOT_OPERATIONAL), refusal());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn, so a word that does not fit breaks
    public void updatePromptComesBeforeHome() throws Exception {
        signedIn(MOBILE);
        // With this version reported by the server, the splash path shows the update prompt over
        // Home.
        server.settings().latestVersion = "99.0";
        HomeActivity home = (HomeActivity) afterSplash();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNull(fragment(home));
        ArrayList<View> message = new ArrayList<>();
        prompt.getWindow().getDecorView().findViewsWithText(message, app.getString(R.string.update_available), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        // One line means the OK label fits its button as drawn under native graphics.
        assertEquals(1, ((TextView) prompt.findViewById(R.id.ok)).getLineCount());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.closeDialog).getVisibility());
        prompt.findViewById(R.id.closeDialog).performClick();
        // Draining the main looper runs the fragment transaction that the close queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof HomeFragment);

        // A blocked app gives a prompt that has no close view and cannot be cancelled, so Home
        // stays without a fragment.
        server.settings().appBlocked = true;
        home = (HomeActivity) afterSplash();
        prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, prompt.findViewById(R.id.closeDialog).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
        assertNull(fragment(home));
    }

    @Test
    public void pushTokenIsRegistered() throws Exception {
        home();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waiting on FMC_TOKEN_ID means the app has stored the Firebase token before the server's
        // copy and the flag are checked; the flag is read with a default of true, so a missing key
        // fails the test.
        idleUntil(() -> prefs().getString("FMC_TOKEN_ID", "").equals(token));
        assertEquals(token, server.userByMobile(MOBILE).pushToken);
        assertFalse(prefs().getBoolean("needsToUpdateToken", true));
    }

    @Test
    public void pickupFollowsTheMapCentre() throws Exception {
        HomeActivity home = home();
        // home() sets the provider to "custom", so this first text comes from that provider.
        assertEquals("Jabal Amman, Rainbow Street, Building 12", text(home, R.id.frmSource));
        server.settings().addressProvider = "osm";
        // pickupAfterMove also waits for the stored provider to equal "osm", so this answer cannot
        // come from the old provider.
        assertEquals("Um Uthaina, King Abdullah II Street, City Mall", pickupAfterMove(home, new LatLng(31.9836, 35.8376)));
        // A point close to the previous one gives a differently ordered text ending in ", "; the
        // exact string is pinned.
        assertEquals("City Mall, King Abdullah II Street, Um Uthaina, ", pickupAfterMove(home, new LatLng(31.9830, 35.8370)));
        // An unnamed point shows its coordinates to four decimals, for example 32.1 becomes
        // "32.1000".
        assertEquals("[32.1000,36.1000]", pickupAfterMove(home, NOWHERE));
    }

    @Test
    public void searchesThePickupAndTheDestination() throws Exception {
        StubServer.Session session = server.signIn(MOBILE, "Sami", "Haddad");
        // The favourite is added before Home opens, so it heads the search list (row 0, shown by
        // its label).
        server.addFavourite(session.userId(), 31.7226, 35.9932, "Queen Alia Airport", "Airport");
        HomeActivity home = home();
        Intent pickup = search(home, R.id.frmSource);
        // The search intent carries the map position as strings, here the longitude of RAINBOW.
        assertEquals(String.valueOf(RAINBOW.longitude), pickup.getStringExtra("longitude"));
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, pickup).setup().get();
        ListView list = search.findViewById(R.id.searchResultLV);
        assertEquals("Airport", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        // pick() waits past the favourite row and takes the first real search result.
        pick(home, pickup, search, "City Mall");
        assertEquals("City Mall, King Abdullah II Street, Um Uthaina", text(home, R.id.frmSource));
        // The chosen pickup's latitude is stored as the string "31.9836".
        assertEquals("31.9836", SharedHelper.getKey(home, "source_lat"));

        Intent destination = search(home, R.id.to_destination);
        search = Robolectric.buildActivity(AddressSearchActivity.class, destination).setup().get();
        pick(home, destination, search, "Rainbow");
        // The destination text lists building, street and neighbourhood, the reverse of the pickup
        // text shown at the map centre.
        assertEquals("Building 12, Rainbow Street, Jabal Amman", text(home, R.id.to_destination));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn, so a word that does not fit breaks
    public void picksAPointOnTheSearchMap() throws Exception {
        HomeActivity home = home();
        Intent destination = search(home, R.id.to_destination);
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, destination).setup().get();
        // Selecting on the map opens a dialog with its own map, reached through
        // AppContext.googleMap and not mGoogleMap.
        search.findViewById(R.id.select_on_map).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleUntil(() -> AppContext.googleMap != null);
        // The select label must fit on one line as drawn.
        assertEquals(1, ((TextView) dialog.findViewById(R.id.select)).getLineCount());
        AppContext.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.9836, 35.8376), 16)));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.select).performClick();
        // Polling advance() until the search screen finishes gives the lookup for the new centre
        // time to answer.
        idleUntil(() -> { advance(); return search.isFinishing(); });
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Um Uthaina, King Abdullah II Street, City Mall", result.getStringExtra("address"));
        // The result carries the picked point as doubles, unlike the string extras of the request.
        assertEquals(35.8376, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void searchReturnsItsAddressOnBackAndOnAnEarlyMapSelect() throws Exception {
        HomeActivity home = home();
        Intent destination = search(home, R.id.to_destination);
        // Back arrow and system back both return the typed text; an early map select returns the
        // name of the starting position at RAINBOW.
        String[] expected = {"Airport Road", "Airport Road", "Jabal Amman, Rainbow Street, Building 12"};
        for (int way = 0; way < expected.length; way++) {
            AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, destination).setup().get();
            ((EditText) search.findViewById(R.id.txtaddressSource)).setText("Airport Road");
            if (way == 0) search.findViewById(R.id.back_arrow_icon).performClick();
            if (way == 1) search.onBackPressed();
            if (way == 2) { // select before the map's camera has first stopped
                search.findViewById(R.id.select_on_map).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
            }
            // Because || stops at the first true operand, advance() runs only while the screen has
            // not finished yet.
            idleUntil(() -> search.isFinishing() || advance());
            assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
            assertEquals(expected[way], shadowOf(search).getResultIntent().getStringExtra("address"));
            // All three ways return RESULT_OK with the starting latitude, so only the address text
            // tells them apart.
            assertEquals(RAINBOW.latitude, shadowOf(search).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        }
    }

    @Test
    public void addressDialogFillsTheLookedUpStreetAndKeepsARejectedSave() throws Exception {
        signedIn(MOBILE);
        // The screen takes its position as string extras, not as doubles.
        Intent at = new Intent(app, ActivityLocationAddress.class).putExtra("current_lat", "31.9515").putExtra("current_lng", "35.9239");
        ActivityLocationAddress screen = Robolectric.buildActivity(ActivityLocationAddress.class, at).setup().get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog fills neighbourhood and street from a lookup, so the test waits for the
        // lookup to answer before editing.
        idleUntil(() -> text(dialog, R.id.neighbourhood).equals("Jabal Amman"));
        assertEquals("Rainbow Street", text(dialog, R.id.street));
        ((EditText) dialog.findViewById(R.id.building)).setText("Building 14");
        // Marking this endpoint as failing makes the save get an error reply.
        server.settings().failing.add("insertlocationaddress");
        dialog.findViewById(R.id.saveIcon).performClick();
        idleUntil(() -> app.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast the screen must stay open, so the typed building is not lost.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void namesAnUnnamedPickup() throws Exception {
        HomeActivity home = home(NOWHERE);
        // With no name for NOWHERE, booking opens the address dialog instead of confirming.
        home.findViewById(R.id.confirm_booking).performClick();
        AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // All three empty fields show hints.
        assertHinted(dialog.getWindow().getDecorView(), R.id.building, R.id.street, R.id.neighbourhood);
        ((EditText) dialog.findViewById(R.id.street)).setText("Desert Road");
        ((EditText) dialog.findViewById(R.id.building)).setText("");
        ((EditText) dialog.findViewById(R.id.neighbourhood)).setText("Azraq");
        dialog.findViewById(R.id.saveIcon).performClick();
        // An empty building blocks the save with a toast, and nothing is sent.
        assertEquals(app.getString(R.string.address_validation), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.building)).setText("Farm 3");
        dialog.findViewById(R.id.saveIcon).performClick();
        // A valid save moves Home on to ConfirmBookingFragment.
        idleUntil(() -> fragment(home) instanceof ConfirmBookingFragment);
        StubServer.Address saved = server.addresses().get(server.addresses().size() - 1);
        // The last stored address holds the typed fields and the unnamed point's coordinates.
        assertEquals("Farm 3/Desert Road/Azraq", saved.building() + "/" + saved.street() + "/" + saved.neighbourhood());
        assertEquals(NOWHERE.latitude, saved.lat(), 1e-9);
        // The local source address joins neighbourhood, street and building with bare commas, in
        // that order.
        assertEquals("Azraq,Desert Road,Farm 3", SharedHelper.getKey(home, "source_address"));
    }

    @Test
    public void destinationDrawsTheRouteAndPricesEachCarType() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.SelectCarType).performClick();
        RecyclerView types = home.findViewById(R.id.cartypes);
        // Measuring and laying out the list by hand creates its rows, so getChildAt(0) has a view
        // to read.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 2000);
        // Before any destination, the first row shows the minimum-charge title.
        assertEquals(app.getString(R.string.min_charge), text(types.getChildAt(0), R.id.minChargeTtitle));
        // A second destination replaces the first one's prices.
        for (String place : new String[]{"Airport", "City Mall"}) {
            // Taking the old distance means the second place must change it, so a stale route
            // cannot pass the wait.
            String before = SharedHelper.getKey(home, "estimated_distance");
            Intent destination = search(home, R.id.to_destination);
            AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, destination).setup().get();
            pick(home, destination, search, place);
            // Each poll lays the list out again so row 0 shows its new binding. Exactly one
            // polyline means the new route replaces the old one, and the price must equal tariff()
            // for the stored route.
            idleUntil(() -> { types.layout(0, 0, 1000, 2000); return map("polylines").size() == 1
                    && !SharedHelper.getKey(home, "estimated_distance").equals(before)
                    && text(types.getChildAt(0), R.id.minChargeTtitle).equals(app.getString(R.string.estimate_price))
                    && text(types.getChildAt(0), R.id.minChargeValue).equals(tariff(home)); });
        }
    }

    /** The server's tariff of the first car type for the route stored last. */
    private static String tariff(HomeActivity home) {
        // The route is stored in metres and seconds; for 5000 m and 600 s this gives 5 km and 10
        // min, so 0.5 + 1.5 + 0.5 = "2.50 JOD". 1000 m and 60 s gives 0.85, which the floor raises
        // to "1.00 JOD".
        double km = Double.parseDouble(SharedHelper.getKey(home, "estimated_distance")) / 1000;
        double minutes = Double.parseDouble(SharedHelper.getKey(home, "estimated_duration")) / 60;
        // Locale.ROOT keeps the decimal point a dot whatever the device language.
        return String.format(java.util.Locale.ROOT, "%.2f JOD", Math.max(1.0, 0.5 + 0.3 * km + 0.05 * minutes));
    }

    @Test
    public void bookingWithNoCarNearIsReported() throws Exception {
        // With no cars, home() is asked to wait for zero markers, or its wait could not be met.
        server.settings().cars = 0;
        HomeActivity home = home(RAINBOW, 0);
        home.findViewById(R.id.confirm_booking).performClick();
        assertEquals(app.getString(R.string.NO_AVAILABLE_CARS), ShadowToast.getTextOfLatestToast());
        // The no-car report reaches the server after the toast, so the test waits for it.
        idleUntil(() -> server.noCarReports().size() == 1);
        StubServer.NoCarReport report = server.noCarReports().get(0);
        assertEquals(MOBILE, report.mobile());
        // The report carries the latitude as the string form of the double.
        assertEquals(String.valueOf(RAINBOW.latitude), report.lat());
    }

    @Test
    public void adShowsOnceAndItsViewIsRecorded() throws Exception {
        HomeActivity home = home();
        // The ad dialog and its single view record both arrive after Home opens, in either order.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("adDialog") != null && server.adRecords().size() == 1);
        View ad = ((AdDialog) home.getSupportFragmentManager().findFragmentByTag("adDialog")).requireView();
        assertEquals("Ride and save", text(ad, R.id.ad_title));
        assertEquals("15% off your next ride with SAVE15", text(ad, R.id.ad_description));
        assertEquals("view", server.adRecords().get(0).action());
        // Panning again and waiting a second must not show the ad a second time or record another
        // view.
        moveCamera(new LatLng(31.9520, 35.9240));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.adRecords().size());
    }

    @Test
    public void convertsPointsToCredit() throws Exception {
        server.signIn(MOBILE, "Sami", "Haddad");
        // 250 points convert 200 into 2.00 JOD and leave 50, so the conversion is shown working in
        // whole hundreds.
        server.userByMobile(MOBILE).points = 250;
        HomeActivity home = home();
        assertEquals("200 points were converted into 2.00 JOD credit.", convert(home));
        assertEquals(2.0, server.userByMobile(MOBILE).baseBalance, 1e-9);
        assertEquals(50, server.userByMobile(MOBILE).points);

        // A new home() keeps the session, since a token is still stored.
        home = home();
        // 50 points are under the minimum, so the server refuses and the points stay.
        assertEquals("You need at least 100 points to convert.", convert(home));
        assertEquals(50, server.userByMobile(MOBILE).points);

        server.stop(); // the conversion details cannot be had: the screen is not left blocked
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.converpoints).performClick();
        assertTrue(AppContext.loadingDialog.isShowing());
        // The loading dialog that opened for the request must close again after the request fails.
        idleUntil(() -> !AppContext.loadingDialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn, so a word that does not fit breaks
    public void changesTheLanguageFromTheDrawer() throws Exception {
        HomeActivity home = home();
        // Arabic, English, Arabic checks both directions and a repeat from a restarted screen.
        String[][] switches = {{"ar", "الرئيسية"}, {"en", "Home"}, {"ar", "الرئيسية"}};
        for (String[] language : switches) {
            drawer(home, R.id.nav_language);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The update label must fit on one line in both languages.
            assertEquals(1, ((TextView) dialog.findViewById(R.id.updateLanguage)).getLineCount());
            dialog.findViewById(language[0].equals("ar") ? R.id.ar : R.id.en).performClick();
            dialog.findViewById(R.id.updateLanguage).performClick();
            HomeActivity before = home;
            // Changing the language finishes the current Home; the new one is built from the
            // intent it started.
            idleUntil(() -> before.isFinishing());
            assertEquals(language[0], server.userByMobile(MOBILE).language);
            home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The action bar title of the rebuilt Home shows that the language took effect.
            assertEquals(language[1], home.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void everyDrawerItemOpensItsScreenAndBackReturns() throws Exception {
        HomeActivity home = home();
        // Each row gives the drawer item, the fragment it opens, and the fragment back returns to;
        // null means back finishes Home.
        Object[][] items = {
                {R.id.nav_my_rides, MyRidesFragment.class, HomeFragment.class},
                {R.id.nav_notifications, NotificationList.class, HomeFragment.class},
                {R.id.nav_balance_coupon, WalletTopupFragment.class, HomeFragment.class},
                {R.id.nav_call_us, ContactUsFragment.class, HomeFragment.class},
                {R.id.nav_special_order, SpecialOrderFragment.class, HomeFragment.class},
                {R.id.nav_myorgs, CustomerOrganizationsFragment.class, CustomerProfileFragment.class},
                {R.id.nav_main, HomeFragment.class, null},
                {R.id.nav_taxi_offices, TaxiOfficesFragment.class, null},
                {R.id.nav_balance_charge, ChargeBalanceStoresFragment.class, null}};
        for (Object[] item : items) {
            drawer(home, (Integer) item[0]);
            assertEquals(item[1], fragment(home).getClass());
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            if (item[2] == null) {
                assertTrue(home.isFinishing());
                // A finished Home is replaced so the next item has a live screen.
                home = home();
            } else {
                assertEquals(item[2], fragment(home).getClass());
            }
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CustomerProfileFragment.class, fragment(home).getClass());
        // The parcels item restarts HomeActivity rather than swapping a fragment.
        drawer(home, R.id.nav_parcels);
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logsOutFromTheDrawer() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_logout);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored token and user id, so the next home() signs in again.
        assertEquals("", prefs().getString("token_id", ""));
        assertEquals("", prefs().getString("user_oid", ""));
    }

    @Test
    public void acceptedBookingAsksToContinueTracking() throws Exception {
        HomeActivity home = home();
        String id = book();
        server.acceptBooking(id);
        // The booking id is written before the new Home starts, since the offer is based on it.
        prefs().edit().putString("bookingID", id).commit();
        home.finish();
        // Waiting for two markers is enough here.
        HomeActivity next = home(RAINBOW, 2);
        // shown() is needed because the ad may be the latest dialog, on top of the question.
        idleUntil(() -> shown(app.getString(R.string.CONTINUE_TRACK_TRIP)) != null);
        shown(app.getString(R.string.CONTINUE_TRACK_TRIP)).findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(next) instanceof TrackingFragment);
    }

    @Test
    public void serverThemeIsAppliedOnTheNextScreen() throws Exception {
        signedIn(MOBILE);
        server.settings().theme = "BlueTheme";
        Activity next = afterSplash();
        android.util.TypedValue colour = new android.util.TypedValue();
        // The attribute is resolved on the screen that follows the splash, so the server's theme
        // must be set before that screen is created.
        next.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, colour, true);
        assertEquals(0xFF1565C0, colour.data);
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in, opens Home, pans the map to the place and waits for the cars there. */
    private HomeActivity home() throws Exception {
        return home(RAINBOW);
    }

    private HomeActivity home(LatLng at) throws Exception {
        return home(at, 3);
    }

    /**
     * Signs in only when the user or the stored token is missing, so a second call keeps the same
     * session and server state.
     */
    private HomeActivity home(LatLng at, int cars) throws Exception {
        if (server.userByMobile(MOBILE) == null || prefs().getString("token_id", "").isEmpty()) signedIn(MOBILE);
        SharedHelper.putKey(app, "address_provider", "custom"); // as the last run left it
        // Clearing the static map first lets the wait below see this activity's map, not one left
        // by an earlier screen.
        AppContext.mGoogleMap = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> AppContext.mGoogleMap != null && fragment(home) instanceof HomeFragment);
        moveCamera(at);
        // Opening is complete once the balance is stored, at least the given number of markers is
        // on the map, and a pickup address is stored.
        idleUntil(() -> prefs().getString("customerTotalBalance", null) != null && map("markers").size() >= cars
                && !SharedHelper.getKey(app, "source_address").isEmpty());
        return home;
    }

    /**
     * Opens Home as home() does, but waits for a refusal dialog instead of cars, and returns its
     * message; the activity itself is not kept.
     */
    private String refusal() throws Exception {
        AppContext.mGoogleMap = null;
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleUntil(() -> AppContext.mGoogleMap != null);
        moveCamera(RAINBOW);
        idleUntil(() -> latestDialogMessage() != null);
        return latestDialogMessage();
    }

    private static void moveCamera(LatLng at) {
        // Every pan uses zoom 16.
        AppContext.mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(at, 16)));
    }

    /** Pans the map and waits for the new pickup text and for the server's answer about the cars there. */
    private String pickupAfterMove(HomeActivity home, LatLng at) throws Exception {
        String before = text(home, R.id.frmSource);
        moveCamera(at);
        // The text may change before the provider answer is stored, so both conditions must hold;
        // a point whose text matches the current one cannot meet the wait.
        idleUntil(() -> !text(home, R.id.frmSource).equals(before)
                && SharedHelper.getKey(home, "address_provider").equals(server.settings().addressProvider));
        return text(home, R.id.frmSource);
    }

    /** Taps the pickup or destination field and returns the search screen's intent. */
    private Intent search(HomeActivity home, int field) {
        home.findViewById(field).performClick();
        // Also takes the started intent off the queue, so the next search call sees its own.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AddressSearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types into the search, picks the first result and hands the answer back to Home. */
    private void pick(HomeActivity home, Intent request, AddressSearchActivity search, String typed) throws Exception {
        ListView list = search.findViewById(R.id.searchResultLV);
        ((EditText) search.findViewById(R.id.txtaddressSource)).setText(typed);
        // Favourites show first, so the wait runs until row 0 is a typed-search result.
        idleUntil(() -> { advance(); return list.getAdapter().getCount() > 0
                && !((com.telrino.customerapp.rider.MapHelper.PlaceAutoComplete) list.getAdapter().getItem(0)).isFavorite(); });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idleUntil(() -> { advance(); return search.isFinishing(); });
        // Replays the search result into Home as if it had come back on its own.
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String convert(HomeActivity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.converpoints).performClick();
        // The question is the latest dialog once it has a yes button and is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.yes).performClick();
        // The answer is a different dialog from the question, one that carries a message.
        idleUntil(() -> ShadowDialog.getLatestDialog() != question && latestDialogMessage() != null);
        return latestDialogMessage();
    }

    /** Books a ride at Rainbow Street as the app does, straight through the server's booking endpoint. */
    private String book() throws Exception {
        // Posts the app's booking request with the stored user id and token; the reply's text
        // after the first "~" is the booking id, and a reply without "~" throws.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "/taxi/mobileservice/CustomerAppServices.svc/CustomerAppBooking").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(("{\"bookingData\":{\"userID\":\"" + prefs().getString("user_oid", "") + "\",\"token\":\""
                + prefs().getString("token_id", "") + "\",\"CustomerLatFrom\":\"31.9515\",\"CustomerLongFrom\":\"35.9239\"}}").getBytes());
        String reply = new String(http.getInputStream().readAllBytes());
        return reply.split("~")[1];
    }

    private Activity afterSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // nextScreen gives the intent the splash started; that class is built with the same
        // intent, and asSubclass throws if it is not an Activity.
        Intent next = nextScreen();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The showing dialog with this message (the ad may show above it). */
    private static Dialog shown(String message) {
        // Only dialogs that are still showing and whose dialog_message matches count; the first
        // such dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.dialog_message);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(message)) return dialog;
        }
        return null;
    }

    private static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment fragment(HomeActivity home) {
        // Home's screens are placed in the container R.id.frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file where the tests read and write the login keys, such as token_id and
        // user_oid.
        return app.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        // Throws if the view is missing or is not a TextView, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> map(String overlays) {
        try {
            Field field = GoogleMap.class.getDeclaredField(overlays);
            field.setAccessible(true);
            return (List<Object>) field.get(AppContext.mGoogleMap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
