/*
 * Drives the drawer screens of the home activity under Robolectric against a StubServer, checking
 * both what each screen shows and what the server recorded. Each test signs a user in through the
 * base class and seeds server state. It then calls home(), which runs the splash and builds
 * HomeActivity, before opening a screen through the navigation menu. Replies arrive from network
 * threads, so every wait is an idleUntil on a condition, never a single idle. repliesAfterLeaving
 * destroys the activity during requests and waits for outstanding calls through the shared
 * client's dispatcher.
 */
package com.telrino.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.activities.LoginActivity;
import com.telrino.customerapp.rider.activities.SplashActivity;
import com.telrino.customerapp.rider.fragments.BookingDetailsFragment;
import com.telrino.customerapp.rider.fragments.ChargeBalanceStoresFragment;
import com.telrino.customerapp.rider.fragments.ContactUsFragment;
import com.telrino.customerapp.rider.fragments.CustomerOrganizationsFragment;
import com.telrino.customerapp.rider.fragments.CustomerProfileFragment;
import com.telrino.customerapp.rider.fragments.EndTripFragment;
import com.telrino.customerapp.rider.fragments.HomeFragment;
import com.telrino.customerapp.rider.fragments.MyRidesFragment;
import com.telrino.customerapp.rider.fragments.NotificationList;
import com.telrino.customerapp.rider.fragments.SpecialOrderFragment;
import com.telrino.customerapp.rider.fragments.TaxiOfficesFragment;
import com.telrino.customerapp.rider.fragments.TrackingFragment;
import com.telrino.customerapp.rider.fragments.WalletTopupFragment;
import com.telrino.customerapp.rider.models.Booking;
import com.telrino.customerapp.rider.models.ContactReason;
import com.telrino.customerapp.rider.services.LocationService;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.RitrofitCommunicator;
import com.telrino.customerapp.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens of the drawer: my rides, notifications, wallet, offices, organisations, contact, special order, profile. */
public class AccountScreensTest extends AppTestBase {
    /**
     * Set first in every test by signedIn; book() and the server lookups need its user id and
     * token.
     */
    private StubServer.Session session;
    /**
     * Replaced on each home() call, so open, current and leave always act on the latest activity.
     */
    private HomeActivity home;
    private ActivityController<HomeActivity> controller;

    @Test
    public void myRides() throws Exception {
        session = signedIn("962791234567");
        // Ten expired bookings plus the two below make twelve rows, enough that scrolling recycles
        // holders.
        for (int i = 0; i < 10; i++) server.expire(book());
        // ended goes through accept, start and end; underWay is only accepted, so it is the ride
        // the track button follows.
        String ended = book(), underWay = book();
        server.acceptBooking(ended);
        server.startTrip(ended);
        server.endTrip(ended);
        server.acceptBooking(underWay);
        home();

        RecyclerView list = rides();
        // All twelve bookings are listed, the expired ones included.
        assertEquals(12, list.getAdapter().getItemCount());
        // underWay was booked last and sits at position 0, with ended at 1, so the list runs
        // newest first.
        View endedRow = row(list, 1);
        // Locale.ROOT with two decimals makes a fare of 2.5 read "2.50 JOD" whatever the device
        // locale, matching the screen.
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f JOD", server.booking(ended).paid), text(endedRow, R.id.tripPrice));
        // Day and month are both 04, so the order of the two fields does not matter to this check.
        // The 12-hour time keeps its PM in both readable forms.
        Booking noon = new Booking();
        noon.setBook_DateTime("04/04/2018 12:05:00 PM");
        assertEquals("4 April, 2018 12:05 PM", noon.getReadableDate());
        assertEquals("12:05 PM", noon.getReadableTime());
        // Rows that come to reuse the ended ride's holder open no details.
        for (int step = 0; step < 10; step++, list.scrollBy(0, 200))
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAdapterPosition(list.getChildAt(i)) > 1) list.getChildAt(i).performClick();
        // Runs any transactions the clicks posted before checking that none of them replaced the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof MyRidesFragment);
        // Scrolls back to the top so the holder at position 1 is bound to the ended ride again;
        // row() needs a laid-out holder.
        list.scrollBy(0, -10000);
        row(list, 1).performClick();
        BookingDetailsFragment details = shown(BookingDetailsFragment.class);
        // The details screen shows the destination that book() sent.
        assertEquals("City Mall", text(details.getView(), R.id.toPlace));

        // The rate button of the ended ride opens the end-trip screen and stores that booking's
        // id.
        row(rides(), 1).findViewById(R.id.tripRate).performClick();
        shown(EndTripFragment.class);
        assertEquals(ended, prefs().getString("bookingID", ""));

        // Tracking the accepted ride stores its id. The wait calls advance() from the base class
        // whenever no arrival estimate is shown yet.
        row(rides(), 0).findViewById(R.id.trackTripBtn).performClick();
        View tracking = shown(TrackingFragment.class).getView();
        assertEquals(underWay, prefs().getString("bookingID", ""));
        idleUntil(() -> text(tracking, R.id.estimated_arrival_time).length() > 0 || advance());
        // The driver name cached in preferences is the one the server assigned to that booking.
        assertEquals(server.booking(underWay).driver.name, prefs().getString("driverName", ""));
    }

    /**
     * Opens My Rides afresh and waits until more than ten rows are loaded and the loading dialog
     * has closed. Callers get the list of the newly opened fragment, which is why myRides calls
     * this again after each detail screen.
     */
    private RecyclerView rides() throws InterruptedException {
        RecyclerView list = open(R.id.nav_my_rides, MyRidesFragment.class).getView().findViewById(R.id.bookingsList);
        idleUntil(() -> list.getAdapter().getItemCount() > 10 && !hasWaitingDialog());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws unless the row is on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void notifications() throws Exception {
        session = signedIn("962791234567");
        // The trip_ended notice is added second yet shows at position 0, so notices also run
        // newest first.
        server.addNotification(session.userId(), "offer", "Weekend", "Half price on Friday");
        server.addNotification(session.userId(), "trip_ended", "Trip ended", "Fare 2.50 JOD");
        home();

        RecyclerView list = open(R.id.nav_notifications, NotificationList.class).getView().findViewById(R.id.notificationsList);
        // Waits for holders at both positions, not just an adapter, so that both rows are bound
        // before they are read.
        idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Fare 2.50 JOD", text(row(list, 0), R.id.body));

        // Tapping the body opens a dialog with the full text, and its yes button deletes that
        // notice.
        row(list, 0).findViewById(R.id.body).performClick();
        assertEquals("Fare 2.50 JOD", latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Half price on Friday", text(row(list, 0), R.id.body));
        // The NOTIFICATION_LIST preference keeps the remaining notice and drops the deleted one,
        // so the device's stored copy follows the deletion.
        assertTrue(prefs().getString("NOTIFICATION_LIST", "").contains("Half price on Friday"));
        assertFalse(prefs().getString("NOTIFICATION_LIST", "").contains("Fare 2.50 JOD"));
    }

    @Test
    public void wallet() throws Exception {
        session = signedIn("962791234567");
        home();
        View wallet = open(R.id.nav_balance_coupon, WalletTopupFragment.class).getView();

        // The first redeem of TOPUP5 adds 5.00 JOD to the server's base balance, and the success
        // text begins with that amount.
        redeem(wallet, "TOPUP5");
        TextView success = wallet.findViewById(R.id.successMsg);
        assertTrue(success.getText().toString().startsWith(app.getString(R.string.amount_added) + " 5.00 JOD " + app.getString(R.string.amount_to_your_account)));
        assertEquals(5.0, server.user(session.userId()).baseBalance, 0);
        // A second use of the same code is refused with the used-code message, and the success
        // text is hidden.
        redeem(wallet, "TOPUP5");
        assertEquals(app.getString(R.string.ROMOTION_CODE_USED), text(wallet, R.id.errorMsg));
        assertEquals(View.GONE, success.getVisibility());
        redeem(wallet, "NOSUCHCODE");
        assertEquals(app.getString(R.string.ROMOTION_CODE_ERROR), text(wallet, R.id.errorMsg));

        // Payment channels starts a VIEW intent whose query carries the user's mobile number and
        // full name.
        wallet.findViewById(R.id.paymentChannels).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("962791234567", browser.getData().getQueryParameter("mobile"));
        assertEquals("Sami Haddad", browser.getData().getQueryParameter("names"));

        // With the server stopped, the failed call shows the same error text as an unknown code.
        server.stop();
        redeem(wallet, "BONUS3");
        assertEquals(app.getString(R.string.ROMOTION_CODE_ERROR), text(wallet, R.id.errorMsg));
    }

    /**
     * Returns once the loading dialog has closed, so the success and error views already hold the
     * reply.
     */
    private void redeem(View wallet, String code) throws InterruptedException {
        ((EditText) wallet.findViewById(R.id.coupon)).setText(code);
        wallet.findViewById(R.id.addCoupon).performClick();
        idleUntil(() -> !hasWaitingDialog());
    }

    @Test
    public void chargeBalanceStores() throws Exception {
        session = signedIn("962791234567");
        home();
        View stores = open(R.id.nav_balance_charge, ChargeBalanceStoresFragment.class).getView();
        // Only checks that the pay-now button is visible once the screen opens.
        assertEquals(View.VISIBLE, stores.findViewById(R.id.payNow).getVisibility());
    }

    @Test
    public void taxiOffices() throws Exception {
        session = signedIn("962791234567");
        home();
        ListView list = open(R.id.nav_taxi_offices, TaxiOfficesFragment.class).getView().findViewById(R.id.companiesListview);
        idleUntil(() -> list.getAdapter() != null);
        List<String> offices = names(list, R.id.officeName);
        // Row 0 is the all-offices entry placed ahead of the offices from the server.
        assertEquals(app.getString(R.string.All_OFFICES), offices.get(0));
        assertTrue(offices.containsAll(List.of("Amman Central Taxi", "Abdali Taxi", "Irbid Taxi", "تاكسي رام الله")));

        // getView builds a fresh row for the chosen index even if it is off screen. Clicking it
        // stores office id 4 in taxiOfficeID and returns to the home map.
        list.getAdapter().getView(offices.indexOf("Abdali Taxi"), null, list).performClick();
        shown(HomeFragment.class);
        assertEquals("4", prefs().getString("taxiOfficeID", ""));
    }

    @Test
    public void organisations() throws Exception {
        session = signedIn("962791234567");
        // Organisation 1 is joined beforehand, so Arab Bank is listed before anything is added.
        server.user(session.userId()).organisations.add("1");
        home();
        View screen = open(R.id.nav_myorgs, CustomerOrganizationsFragment.class).getView();
        ListView list = screen.findViewById(R.id.customerOrgsListview);
        assertTrue(names(list, R.id.org_name).contains("Arab Bank"));

        screen.findViewById(R.id.addOrg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertHinted(dialog.getWindow().getDecorView(), R.id.orgCode);
        // WRONG is an unknown code, ARAB2024 belongs to an organisation already joined, and STAFF7
        // fails while the server fails activatecustomercompanies. Each result shows in the
        // dialog's error text.
        assertEquals(app.getString(R.string.error_adding_org), join(dialog, "WRONG"));
        assertEquals(app.getString(R.string.org_already_exists), join(dialog, "ARAB2024"));
        server.settings().failing.add("activatecustomercompanies");
        assertEquals(app.getString(R.string.error_adding_org), join(dialog, "STAFF7"));
        server.settings().failing.clear();
        // Once failures are cleared, STAFF7 joins: the dialog closes, a toast confirms it, both
        // names are listed and the server holds ids 1 and 2.
        join(dialog, "STAFF7");
        idleUntil(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.org_added_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(names(list, R.id.org_name).containsAll(List.of("Arab Bank", "Telrino Staff")));
        assertEquals(Set.of("1", "2"), server.user(session.userId()).organisations);
    }

    /**
     * Types each attempt into the same dialog and returns its error text once the loading dialog
     * has closed.
     */
    private String join(Dialog dialog, String code) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.orgCode)).setText(code);
        dialog.findViewById(R.id.addOrg).performClick();
        idleUntil(() -> !hasWaitingDialog());
        return ((TextView) dialog.findViewById(R.id.errorMsg)).getText().toString();
    }

    @Test
    public void contactUs() throws Exception {
        session = signedIn("962791234567");
        home();
        // The reasons fail to load first: the screen toasts an error, and sending with no reason
        // loaded is refused.
        server.settings().failing.add("getcontactusreasonslist");
        View screen = open(R.id.nav_call_us, ContactUsFragment.class).getView();
        idleUntil(() -> "Error occurred".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.addCustomerComment).performClick();
        assertEquals(app.getString(R.string.no_contactus_reason_selected), ShadowToast.getTextOfLatestToast());
        server.settings().failing.clear();
        // With failures cleared, reopening the screen loads three reasons and a message goes
        // through.
        sendsMessage(open(R.id.nav_call_us, ContactUsFragment.class).getView(), List.of("Complaint", "Suggestion", "Lost item"));
    }

    @Test
    public void specialOrder() throws Exception {
        session = signedIn("962791234567");
        home();
        // Shares sendsMessage with contactUs, but with its own list of reasons.
        sendsMessage(open(R.id.nav_special_order, SpecialOrderFragment.class).getView(), List.of("Airport trip", "Large vehicle", "Scheduled trip"));
    }

    /** The reasons load after the placeholder; an empty message is refused; a message is sent and the field cleared. */
    private void sendsMessage(View screen, List<String> reasons) throws InterruptedException {
        Spinner reason = screen.findViewById(R.id.call_reason);
        idleUntil(() -> reason.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // Starts at 1 to skip the placeholder at item 0.
        for (int i = 1; i < reason.getAdapter().getCount(); i++) shown.add(((ContactReason) reason.getAdapter().getItem(i)).getReasonText());
        assertEquals(reasons, shown);

        EditText message = screen.findViewById(R.id.customerComment);
        // Position 2 is reasons.get(1), the second real reason, which the server must record.
        reason.setSelection(2);
        screen.findViewById(R.id.addCustomerComment).performClick();
        // A reason alone, with an empty message, is refused.
        assertEquals(app.getString(R.string.contact_reason_empty), ShadowToast.getTextOfLatestToast());
        message.setText("Please call me back");
        screen.findViewById(R.id.addCustomerComment).performClick();
        // The field clears only after a successful send, so its emptiness marks the reply as
        // handled.
        idleUntil(() -> message.getText().length() == 0);
        assertEquals(app.getString(R.string.customer_message_added), ShadowToast.getTextOfLatestToast());
        // Reads the first recorded message, so a test using this helper must not have sent one
        // before.
        StubServer.ContactMessage sent = server.contactMessages().get(0);
        assertEquals(reasons.get(1), sent.reason());
        assertEquals("Please call me back", sent.text());
    }

    @Test
    public void profile() throws Exception {
        session = signedIn("962791234567");
        StubServer.User user = server.user(session.userId());
        user.baseBalance = 7.5;
        user.bonusBalance = 2;
        user.bonusExpiry = "2027-01-31 10:00:00";
        home();
        // locate() reports a fix, then the test waits until the 7.5 base balance is stored as
        // "7.50".
        locate();
        idleUntil(() -> prefs().getString("customerBaseBalance", "").equals("7.50"));
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name_settings).performClick();
        View screen = shown(CustomerProfileFragment.class).getView();
        // Balances show as the currency followed by two decimals, so 7.5 becomes JOD7.50 and 2
        // becomes JOD2.00. The 24-hour 10:00:00 expiry reads 10:00 AM.
        assertEquals("JOD7.50", text(screen, R.id.mainBalanceValue));
        assertEquals("JOD2.00", text(screen, R.id.bonusBalanceValue));
        assertEquals("31 January, 2027 10:00 AM", text(screen, R.id.bonusBalanceExpiryDateValue));

        // Each profile button opens a dialog; save clicks the dialog's button and waits for it to
        // close, so the server holds the change afterwards.
        Dialog dialog = edit(screen, R.id.editCustomerName);
        ((EditText) dialog.findViewById(R.id.first_name)).setText("Rami");
        ((EditText) dialog.findViewById(R.id.last_name)).setText("Khalil");
        save(dialog, R.id.updateCustomerName);
        assertEquals("Rami Khalil", user.fname + " " + user.lname);

        dialog = edit(screen, R.id.updateEmail);
        ((EditText) dialog.findViewById(R.id.customerEmail)).setText("rami@example.com");
        save(dialog, R.id.updateCustomerEmail);
        assertEquals("rami@example.com", user.email);
        assertEquals("rami@example.com", text(screen, R.id.emailValue));

        dialog = edit(screen, R.id.updateCustomerGender);
        ((RadioButton) dialog.findViewById(R.id.male)).setChecked(true);
        save(dialog, R.id.updateGender);
        assertEquals("m", user.gender);
        assertEquals(app.getString(R.string.male_gender), text(screen, R.id.genderValue));

        dialog = edit(screen, R.id.updateBirthDate);
        ((EditText) dialog.findViewById(R.id.birhday)).setText("5");
        ((EditText) dialog.findViewById(R.id.birhMonth)).setText("3");
        ((EditText) dialog.findViewById(R.id.birhYear)).setText("1990");
        save(dialog, R.id.updateCustomerBirthDate);
        // Day 5, month 3, year 1990 reach the server zero-padded as 05/03/1990 but show unpadded
        // with dashes as 5-3-1990.
        assertEquals("05/03/1990", user.dob);
        assertEquals("5-3-1990", text(screen, R.id.customerBirthdayValue));

        dialog = edit(screen, R.id.changeAppLang);
        ((RadioButton) dialog.findViewById(R.id.ar)).setChecked(true);
        // Choosing Arabic stores "ar" on the server, starts a new HomeActivity and finishes the
        // current one.
        save(dialog, R.id.updateLanguage);
        assertEquals("ar", user.language);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logout() throws Exception {
        session = signedIn("962791234567");
        home();
        // A push token is set so that logout can be seen clearing it on the server.
        server.user(session.userId()).pushToken = "push-1";
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name_settings).performClick();
        shown(CustomerProfileFragment.class).getView().findViewById(R.id.logout).performClick();
        idleUntil(home::isFinishing);
        // Logout empties the server's push token, starts the login screen and clears user_oid from
        // preferences.
        assertEquals("", server.user(session.userId()).pushToken);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("user_oid", ""));
    }

    /** Replies that arrive after the home screen is gone change nothing and crash nothing. */
    @Test
    public void repliesAfterLeaving() throws Exception {
        session = signedIn("962791234567");
        home();
        // Each send starts, then the activity is destroyed before its reply is handled, yet both
        // contact messages reach the server.
        sendAndLeave(open(R.id.nav_call_us, ContactUsFragment.class).getView());
        home();
        sendAndLeave(open(R.id.nav_special_order, SpecialOrderFragment.class).getView());
        assertEquals(2, server.contactMessages().size());

        home();
        View wallet = open(R.id.nav_balance_coupon, WalletTopupFragment.class).getView();
        ((EditText) wallet.findViewById(R.id.coupon)).setText("TOPUP5");
        wallet.findViewById(R.id.addCoupon).performClick();
        leave();
        // The top-up still applies on the server, though no screen is left to show it.
        assertEquals(5.0, server.user(session.userId()).baseBalance, 0);

        home();
        open(R.id.nav_myorgs, CustomerOrganizationsFragment.class).getView().findViewById(R.id.addOrg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.orgCode)).setText("WRONG");
        dialog.findViewById(R.id.addOrg).performClick();
        leave();
        // The organisation reply arrives with no activity, and no loading dialog is left showing.
        assertFalse(hasWaitingDialog());
    }

    private void sendAndLeave(View screen) throws Exception {
        Spinner reason = screen.findViewById(R.id.call_reason);
        idleUntil(() -> reason.getAdapter() != null);
        // Selects the first real reason; position 0 is the placeholder.
        reason.setSelection(1);
        ((EditText) screen.findViewById(R.id.customerComment)).setText("Please call me back");
        screen.findViewById(R.id.addCustomerComment).performClick();
        leave();
    }

    /** Destroys the home screen as the system does, then hands over the replies still on their way. */
    private void leave() throws Exception {
        // Destroys the activity first, so every reply below reaches a screen that is already gone.
        controller.pause().stop().destroy();
        // Reads the static client from RitrofitCommunicator by reflection, since its dispatcher is
        // the only place that counts calls still running.
        Field client = RitrofitCommunicator.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // Once no call is running, every reply has arrived and its callback has been posted.
        // Idling the main looper then runs those callbacks.
        idleUntil(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog edit(View screen, int button) {
        screen.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void save(Dialog dialog, int button) throws InterruptedException {
        dialog.findViewById(button).performClick();
        idleUntil(() -> !dialog.isShowing());
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app as the launcher does and follows the splash to the home screen. */
    private void home() throws InterruptedException {
        // The splash runs once; HomeActivity is then built from the intent that nextScreen()
        // returns and brought to resumed.
        Robolectric.buildActivity(SplashActivity.class).setup();
        controller = Robolectric.buildActivity(HomeActivity.class, nextScreen()).setup();
        home = controller.get();
        // Runs the work that creating the screen posted, such as its first requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the location service the home screen started and reports a fix in Amman. */
    private void locate() {
        // Takes the next started service intent, the one HomeActivity started, and consumes it.
        Intent started = shadowOf(app).getNextStartedService();
        // Creates the service from that intent and delivers one start command, with flags 0 and
        // start id 1.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.9539);
        fix.setLongitude(35.9106);
        fix.setTime(System.currentTimeMillis());
        // Feeds the fix through the shadow LocationManager, as a GPS reading at the given
        // coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<>();
        // Builds each row with getView(i, null, list) instead of reading on-screen children, so
        // rows outside the visible area count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(text(list.getAdapter().getView(i, null, list), id));
        return names;
    }

    private <T extends Fragment> T open(int navItem, Class<T> type) throws InterruptedException {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Runs the drawer item as a tap would, then waits until the fragment it opens is shown.
        navigation.getMenu().performIdentifierAction(navItem, 0);
        return shown(type);
    }

    private <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        // Waits until the frame holds a fragment of that type and its view exists; getView() is
        // null before the view is created.
        idleUntil(() -> type.isInstance(current()) && current().getView() != null);
        return type.cast(current());
    }

    private Fragment current() {
        // The fragment in R.id.frame of the latest home activity.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE);
    }

    private static boolean hasWaitingDialog() {
        // The loading dialog is a static on AppContext and stays null until some screen first
        // shows it.
        return AppContext.loadingDialog != null && AppContext.loadingDialog.isShowing();
    }

    /** Books a ride as the app does (CustomerAppBooking) and returns its id. */
    private String book() throws Exception {
        // Posts straight to the stub server with java.net.http, bypassing the app. The reply is a
        // "~"-separated string, and its second part is the booking id, so "a~b" gives "b".
        JsonObject data = new JsonObject();
        data.addProperty("token", session.token());
        data.addProperty("userID", session.userId());
        data.addProperty("carType", "1");
        data.addProperty("pickup_loc", "Rainbow Street");
        data.addProperty("drop_loc", "City Mall");
        data.addProperty("CustomerLatFrom", "31.9515");
        data.addProperty("CustomerLongFrom", "35.9239");
        data.addProperty("CustomerLatTo", "31.9836");
        data.addProperty("CustomerLongTo", "35.8376");
        JsonObject body = new JsonObject();
        body.add("bookingData", data);
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/taxi/mobileservice/CustomerAppServices.svc/CustomerAppBooking"))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).header("Content-Type", "application/json").build();
        String reply = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(reply).getAsJsonObject().get("CustomerAppBookingResult").getAsString().split("~")[1];
    }
}
