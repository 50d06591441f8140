/*
 * Drives the rider app through Robolectric against the stub server, covering booking, waiting for
 * a driver, tracking, cancelling and rating. Each test opens the home screen with openHome, opens
 * the confirm screen with confirmScreen and books. It then moves the server's booking along
 * (accept, move, arrive, start, end, cancel) and runs the main looper's clock so that the app's
 * five-second polling sees each change. The helpers share the home activity and the signed-in
 * user. screen(), text() and taxiMarker() all read through home, so openHome has to run before any
 * of them. Simulated time comes from idleMainLooper, while idleUntil and settle give the real HTTP
 * replies time to reach the main thread.
 */
package com.telrino.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.activities.SplashActivity;
import com.telrino.customerapp.rider.fragments.ConfirmBookingFragment;
import com.telrino.customerapp.rider.fragments.CustomerOrganizationsFragment;
import com.telrino.customerapp.rider.fragments.EndTripFragment;
import com.telrino.customerapp.rider.fragments.HomeFragment;
import com.telrino.customerapp.rider.fragments.TrackingFragment;
import com.telrino.customerapp.rider.fragments.WaitingTaxiAcceptanceFragment;
import com.telrino.customerapp.rider.models.RecentBookedPlace;
import com.telrino.customerapp.rider.models.TaxiModel;
import com.telrino.customerapp.rider.services.LocationService;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;
import com.telrino.customerapp.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Booking a ride, waiting for a driver, tracking, cancelling and rating, against the replacement server. */
public class BookingTest extends AppTestBase {
    /**
     * The device position that openHome simulates. No other code reads these values.
     */
    private static final double LAT = 31.9515, LNG = 35.9239;
    /**
     * Set by openHome. Every helper that looks at the current fragment or the map marker reads
     * through it, so calling one before openHome throws a NullPointerException.
     */
    private HomeActivity home;
    /**
     * The server's record for the user signed in before each test. Tests set its balance and
     * organisations directly.
     */
    private StubServer.User user;

    @Before
    public void signIn() {
        // signedIn registers the session on the server and also writes it into the login
        // preferences, so the splash in openHome starts with a signed-in user.
        user = server.user(signedIn("962791234567").userId());
    }

    @Test
    public void confirmBooking() throws Exception {
        // Both values are set before the home screen loads, so the first requests already carry
        // them.
        user.baseBalance = 4;
        user.organisations.add("1");
        openHome();
        View screen = confirmScreen().requireView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PaymentMethodLL).getVisibility());
        ((Spinner) screen.findViewById(R.id.PaymentMethodSpinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.organizations_list)).setSelection(1);
        // Spinner selections reach their listeners through the looper. The looper therefore runs
        // here, before the fields that depend on the selection are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // assertHinted also fails on a field of width zero, so the reason field must be laid out
        // once the organisation is chosen.
        assertHinted(screen, R.id.promoCodeValueInputLayout, R.id.orgBookingReason);
        type(screen, R.id.orgBookingReason, "Client visit");
        type(screen, R.id.promoCodeValue, "SAVE15");
        screen.findViewById(R.id.confirmBooking).performClick();
        // The booking request is asynchronous. The waiting screen replaces the confirm screen only
        // after the reply arrives.
        idleUntil(() -> screen() instanceof WaitingTaxiAcceptanceFragment);
        StubServer.Booking booking = server.bookings().get(0);
        assertEquals("BAL", booking.get("PaymentMethod"));
        assertEquals("1", booking.get("customerCompanyId"));
        assertEquals("Client visit", booking.get("EnterpriseTripReason"));
        assertEquals("SAVE15", booking.promo.code());
        // The expected text is the percentage, a space, the localized message, a space, then the
        // amount with the currency joined on with no space.
        assertEquals("15% " + app.getString(R.string.discount_message) + " 3.00JOD", text(R.id.discountMessage));
    }

    @Test
    public void recentPlaceAsDestination() throws Exception {
        openHome();
        ConfirmBookingFragment screen = (ConfirmBookingFragment) confirmScreen();
        // Gson reads the unquoted keys and single-quoted values. Each key must match the model's
        // field name exactly as spelled, or that field stays unset.
        screen.onPlaceSelected(new Gson().fromJson("{placeId:'',placeName:'Queen Alia Airport',palceLat:'31.7226',placeLong:'35.9932'}", RecentBookedPlace.class));
        assertEquals("Queen Alia Airport", text(R.id.txtDestination));
    }

    @Test
    public void promotionAndDebtRefusals() throws Exception {
        openHome();
        // The debt is set after the home screen has loaded. refreshBalance is therefore needed
        // before the app sees it, and a balance of -6 shows as "6" in the collect-debt message.
        user.baseBalance = -6;
        refreshBalance();
        View screen = confirmScreen().requireView();
        screen.findViewById(R.id.confirmBooking).performClick();
        assertEquals(app.getString(R.string.COLLECT_DEBIT_MESAGE, "6", "JOD"), latestDialogMessage());
        // Answering yes leads to the exceeds-limit refusal. It is awaited with idleUntil because a
        // server round trip comes in between.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idleUntil(() -> app.getString(R.string.EXCEEDS_DEBIT_LIMIT).equals(latestDialogMessage()));
        // With the debt cleared and refreshed, the confirm button reaches the promo code checks
        // instead of the debt question.
        user.baseBalance = 0;
        refreshBalance();
        screen = confirmScreen().requireView();
        assertEquals(app.getString(R.string.INVALID_PROMO_CODE), refusal(screen, "NOPE5"));
        assertEquals(app.getString(R.string.EXPIRED_COUPON), refusal(screen, "OLD20"));
        // FLAT1 is accepted once through a real booking. The fresh confirm screen opened after it
        // refuses the same code as already used.
        book("FLAT1");
        assertEquals(app.getString(R.string.USED_COUPON), refusal(confirmScreen().requireView(), "FLAT1"));
    }

    @Test
    public void waitForDriver() throws Exception {
        openHome();
        StubServer.Booking booking = book("");
        // Three simulated seconds after booking the countdown reads 57, so it counts down from 60
        // one second at a time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("57", text(R.id.time));
        StubServer.Driver driver = server.acceptBooking(booking.id);
        // Three plus two seconds reach the five-second check, the first one that can see the
        // acceptance.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idleUntil(() -> screen() instanceof TrackingFragment);
        assertEquals(driver.name, text(R.id.tv_driverName));
        assertEquals(driver.plate, text(R.id.tv_carPlate));
        assertEquals("4/5", text(R.id.ratingNumber));
        TextView filled = screen().requireView().findViewById(R.id.tv_DriverRating1), empty = screen().requireView().findViewById(R.id.tv_DriverRating2);
        // Differing colours show the two star views are drawn differently for this rating.
        assertNotEquals(filled.getCurrentTextColor(), empty.getCurrentTextColor());
    }

    @Test
    public void nobodyAcceptsWithinAMinute() throws Exception {
        openHome();
        StubServer.Booking booking = book("");
        // A full minute passes with no acceptance. The app then cancels the booking itself, and
        // the server records that as a customer cancel with reason "timeout".
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idleUntil(() -> screen() instanceof HomeFragment);
        assertEquals(StubServer.State.CANCELLED_BY_CUSTOMER, booking.state);
        assertEquals("timeout", booking.cancelReason);
    }

    /** With the network down at the last check, one check runs every five seconds, and none once the screen is left. */
    @Test
    public void offlineAtTheLastCheck() throws Exception {
        openHome();
        StubServer.Booking booking = book("");
        server.settings().offline = true;
        // Toasts from earlier screens are counted here, so the assertions below only count failed
        // checks.
        int before = ShadowToast.shownToastCount();
        // The checks at 5, 10 ... 60 s each fail and tell it; then the polling checks every five seconds.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Each failed check shows its toast only once the failing reply comes back in real time.
        // The loop therefore waits for toast number checks before moving the clock five seconds to
        // the next check. Trace: 12 toasts by 60 s, then checks at 65, 70, 75 and 80 s give 13 to
        // 16, which is why 16 is asserted after settle.
        for (int checks = 12; checks <= 15; checks++) {
            int failed = before + checks;
            idleUntil(() -> ShadowToast.shownToastCount() >= failed);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        settle();
        assertEquals(before + 16, ShadowToast.shownToastCount());
        // Back online, the next five-second check gets through. Because the minute has already
        // passed, it ends the booking with the timeout cancel.
        server.settings().offline = false;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> screen() instanceof HomeFragment);
        assertEquals("timeout", booking.cancelReason);
        int shown = ShadowToast.shownToastCount();
        // Ten more seconds off the waiting screen add no toasts, which shows the polling stopped.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void cancelWhileWaiting() throws Exception {
        openHome();
        StubServer.Booking booking = book("");
        screen().requireView().findViewById(R.id.cancelBooking).performClick();
        idleUntil(() -> screen() instanceof HomeFragment);
        assertEquals(StubServer.State.CANCELLED_BY_CUSTOMER, booking.state);
        assertEquals("canceled_before_accept", booking.cancelReason);
        // The next booking starts ten seconds after the cancel, and then 50 seconds pass. A timer
        // left over from the first booking would fire inside that window and cancel it, so PENDING
        // shows that timer was stopped.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        StubServer.Booking next = book("");
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        settle();
        assertEquals(StubServer.State.PENDING, next.state);
    }

    @Test
    public void trackTheTrip() throws Exception {
        openHome();
        StubServer.Booking booking = tracked();
        StubServer.Driver driver = booking.driver;
        server.moveDriver(booking.id, 31.9560, 35.9270);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The moved position reaches the preferences as the string form of the double, so 31.9560
        // is compared as "31.956".
        idleUntil(() -> AppContext.getUserPrefferences().getString("customerLat", "").equals("31.956"));
        // More seconds pass so the map marker catches up with the reported position before it is
        // read.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(31.9560, taxiMarker().latitude, 1e-4);
        assertEquals(35.9270, taxiMarker().longitude, 1e-4);
        assertEquals(app.getString(R.string.TAXI_ARRIVES_IN, "1 min"), text(R.id.estimated_arrival_time));
        server.arrive(booking.id);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> app.getString(R.string.tixi_arrived).equals(text(R.id.estimated_arrival_time)));
        server.startTrip(booking.id);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Once the trip has started, the cancel button is hidden. Waiting for that tells the test
        // the start has been processed.
        idleUntil(() -> screen().requireView().findViewById(R.id.cancelBookingBtn).getVisibility() == View.GONE);
        View screen = screen().requireView();
        assertNotNull(((ImageView) screen.findViewById(R.id.driverimage)).getDrawable());
        screen.findViewById(R.id.callDriver).performClick();
        // The call button starts a dial intent, not a call, carrying the driver's number as a tel:
        // URI.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + driver.phone, dial.getDataString());
    }

    @Test
    public void trackingWithoutDriverPicture() throws Exception {
        // The picture request fails on the server, yet tracking still opens and leaves the image
        // empty.
        server.settings().failing.add("getdriverpic");
        openHome();
        tracked();
        assertNull(((ImageView) screen().requireView().findViewById(R.id.driverimage)).getDrawable());
    }

    /** Leaving the trip for a new booking stops its polling, so back on the trip a driver's cancel is told once. */
    @Test
    public void trackingStopsWhenLeft() throws Exception {
        openHome();
        StubServer.Booking booking = tracked();
        screen().requireView().findViewById(R.id.newBookingBtn).performClick();
        idleUntil(() -> app.getString(R.string.CONTINUE_TRACK_TRIP).equals(latestDialogMessage()));
        // Choosing yes returns to the trip. Waiting for the tracking screen makes sure the polling
        // is running again before the driver cancels.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idleUntil(() -> screen() instanceof TrackingFragment);
        server.driverCancel(booking.id);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> app.getString(R.string.BOOKING_CANCELED_BY_DRIVER).equals(latestDialogMessage()));
        settle();
        // If the polling started before leaving had kept running, the cancel would be reported
        // twice. Exactly one showing dialog with the message proves it was stopped.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> {
            TextView message = d.findViewById(R.id.dialog_message);
            return d.isShowing() && message != null && app.getString(R.string.BOOKING_CANCELED_BY_DRIVER).equals(message.getText().toString());
        }).count());
    }

    /** The screen measures the two minutes with System.currentTimeMillis, which follows the looper's clock once its package is instrumented. */
    @Test
    @Config(instrumentedPackages = "com.telrino.customerapp.rider.fragments")
    public void cancelDuringTracking() throws Exception {
        openHome();
        StubServer.Booking booking = tracked();
        // 121 seconds pass the two-minute mark, so the cancel button asks about a fee rather than
        // cancelling freely.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        screen().requireView().findViewById(R.id.cancelBookingBtn).performClick();
        assertEquals(app.getString(R.string.CANCEL_BOOKING_FEES_MESSAGE), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.cancelReasons);
        // The list has no child views until its adapter is populated. Child 1 is the reason the
        // server is expected to receive as the driver-too-late text.
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();
        reasons.findViewById(R.id.confirmCancelBooking).performClick();
        idleUntil(() -> app.getString(R.string.BOOKING_CANCELED_BY_USER).equals(latestDialogMessage()));
        assertEquals(StubServer.State.CANCELLED_BY_CUSTOMER, booking.state);
        assertEquals(app.getString(R.string.driver_too_late), booking.cancelReason);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The ok click's fragment change is delivered through the looper, so the looper runs
        // before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void driverCancels() throws Exception {
        openHome();
        StubServer.Booking booking = tracked();
        server.driverCancel(booking.id);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> app.getString(R.string.BOOKING_CANCELED_BY_DRIVER).equals(latestDialogMessage()));
        // Dismissing the driver-cancel dialog is what returns the app to the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void rateTheTrip() throws Exception {
        openHome();
        StubServer.Booking booking = tracked();
        View screen = endedTrip(booking);
        // The price is formatted in the root locale with two decimals, matching the paid amount
        // the server sent.
        assertEquals(String.format(Locale.ROOT, "%.2f", booking.paid), text(R.id.tripPrice));
        ((ViewGroup) screen.findViewById(R.id.ratingView)).getChildAt(3).performClick();
        assertHinted(screen, R.id.customerComments);
        type(screen, R.id.customerComments, "Clean car");
        screen.findViewById(R.id.sendTripRate).performClick();
        idleUntil(() -> screen() instanceof HomeFragment);
        assertEquals(4, booking.rating);
        assertEquals("Clean car", booking.review);
    }

    /** The rating fails on the network after the screen has turned; the app stays up and the wait ends. */
    @Test
    public void ratingFailsAfterTheScreenTurns() throws Exception {
        openHome();
        View screen = endedTrip(tracked());
        ((ViewGroup) screen.findViewById(R.id.ratingView)).getChildAt(3).performClick();
        server.settings().offline = true;
        // While the test holds the server's monitor, the send stays in flight and the activity is
        // recreated before any reply. The offline reply then arrives to a rebuilt screen.
        synchronized (server) { // the server answers nothing while the test holds it
            screen.findViewById(R.id.sendTripRate).performClick();
            home.recreate();
        }
        // The static loading dialog is checked because the recreated activity must still end the
        // wait.
        idleUntil(() -> !AppContext.loadingDialog.isShowing());
    }

    @Test
    public void bookAfterJoiningAnOrganisation() throws Exception {
        openHome();
        // Organisations are added from their own screen, opened the same way the app opens
        // fragments.
        AppContext.openFragment(new CustomerOrganizationsFragment(), "customerOrganizationsFragment");
        shadowOf(Looper.getMainLooper()).idle();
        screen().requireView().findViewById(R.id.addOrg).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.orgCode)).setText("ARAB2024");
        add.findViewById(R.id.addOrg).performClick();
        // The add dialog closes once the server accepts the code, which ends the request.
        idleUntil(() -> !add.isShowing());
        confirmScreen().requireView().findViewById(R.id.confirmBooking).performClick();
        idleUntil(() -> screen() instanceof WaitingTaxiAcceptanceFragment);
        // Joining an organisation without choosing it on the confirm screen sends an empty company
        // id.
        assertEquals("", server.bookings().get(0).get("customerCompanyId"));
    }

    // ---------------------------------------------------------------- the way there

    /** Runs the splash into the home screen and gives the device a position on Rainbow Street. */
    private void openHome() throws Exception {
        // The splash decides the next screen. nextScreen waits for that intent, and HomeActivity
        // is built from it.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        home = Robolectric.buildActivity(HomeActivity.class, nextScreen()).setup().get();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS must be enabled before the location service starts, so that it listens to that
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The stored taxi count shows that the nearest-vehicles reply for this position has been
        // handled.
        idleUntil(() -> AppContext.getUserPrefferences().contains("availableTaxiCount"));
    }

    /** Asks for the cars again, as each location update does, so the stored balance follows the server. */
    private void refreshBalance() throws Exception {
        // The wait below ends only when the stored balance differs from this value. A refresh that
        // leaves the balance unchanged times out after ten seconds.
        String before = AppContext.getUserPrefferences().getString("userBalance", "");
        LocationObserver.getInstance().setStringChanged("getNearestVehicles");
        idleUntil(() -> !before.equals(AppContext.getUserPrefferences().getString("userBalance", "")));
    }

    /** Names the pickup, picks City Mall as destination and opens the confirm screen as HomeFragment's book button does. */
    private Fragment confirmScreen() {
        // The confirm screen reads pickup and destination from the shared preferences, so they are
        // written before it opens.
        SharedHelper.putKey(app, "source_address", "Rainbow Street");
        SharedHelper.putKey(app, "dest_lat", "31.9836");
        SharedHelper.putKey(app, "dest_lng", "35.8376");
        SharedHelper.putKey(app, "dest_address", "City Mall");
        AppContext.openFragment(new ConfirmBookingFragment(), "confirmBookingFragment");
        // The fragment transaction commits on the looper, so screen() only sees the new fragment
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return screen();
    }

    private StubServer.Booking book(String promoCode) throws Exception {
        // The list size is taken beforehand, so the returned booking is the one this call made
        // even after earlier bookings.
        int before = server.bookings().size();
        View screen = confirmScreen().requireView();
        // An empty string clears any code left in the field by an earlier booking.
        type(screen, R.id.promoCodeValue, promoCode);
        screen.findViewById(R.id.confirmBooking).performClick();
        idleUntil(() -> screen() instanceof WaitingTaxiAcceptanceFragment);
        return server.bookings().get(before);
    }

    /** Books, lets a driver accept and waits for the tracking screen's first report. */
    private StubServer.Booking tracked() throws Exception {
        StubServer.Booking booking = book("");
        server.acceptBooking(booking.id);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Waiting for the marker as well as the screen means the first tracking report has been
        // applied.
        idleUntil(() -> screen() instanceof TrackingFragment && taxiMarker() != null);
        return booking;
    }

    /** Lets the tracked trip start and end, and returns the rating screen. */
    private View endedTrip(StubServer.Booking booking) throws Exception {
        // Both changes happen before the next poll, so the app goes straight to the end-of-trip
        // screen.
        server.startTrip(booking.id);
        server.endTrip(booking.id);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> screen() instanceof EndTripFragment);
        return screen().requireView();
    }

    /** Lets the replies already under way arrive: a second, with the looper run between. */
    private static void settle() throws InterruptedException {
        // Ten real pauses of 100 ms with the looper run after each give replies already sent about
        // a second to arrive. The clock is not advanced, so no new checks start.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String refusal(View screen, String promoCode) throws Exception {
        type(screen, R.id.promoCodeValue, promoCode);
        screen.findViewById(R.id.confirmBooking).performClick();
        // The loading dialog must close too, because the message can be read only after the
        // request has finished.
        idleUntil(() -> latestDialogMessage() != null && !AppContext.loadingDialog.isShowing());
        String message = latestDialogMessage();
        // Dismissing the refusal means the next call reads its own dialog, not this one.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        return message;
    }

    /** Where the home map's marker of the tracked taxi stands, or null before the first report. */
    private LatLng taxiMarker() {
        try {
            // The tracked taxi is a private field of HomeActivity, so it is read through
            // reflection.
            Field field = HomeActivity.class.getDeclaredField("trackScreenTaxi");
            field.setAccessible(true);
            TaxiModel taxi = (TaxiModel) field.get(home);
            return taxi == null ? null : taxi.getMarker().getPosition();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of letting it pass quietly.
            throw new AssertionError(e);
        }
    }

    private Fragment screen() {
        // The current screen is whichever fragment occupies the home activity's frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private String text(int id) {
        return ((TextView) screen().requireView().findViewById(id)).getText().toString();
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
