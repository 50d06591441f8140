/*
 * Drives start, login, code entry and registration through the app's real screens under
 * Robolectric, with `server` answering the app's requests and recording what it receives. Each
 * test builds a screen, clicks its views or feeds it broadcasts and location fixes, idles the main
 * looper, then checks the next started intent, the dialog shown, the shared preferences and the
 * server's records. GPS is enabled before every test, and one test installs a Geocoder shadow
 * whose answers come from a static list. Helpers chain the screens in the order the app uses them:
 * login, then the code screen login starts, then registration.
 */
package com.telrino.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.telrino.customerapp.rider.activities.ConfirmUserActivity;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.activities.LoginActivity;
import com.telrino.customerapp.rider.activities.RegisterActivity;
import com.telrino.customerapp.rider.activities.SplashActivity;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.SharedHelper;
import com.telrino.customerapp.stubserver.StubServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Start, log in, the code and registration, as a user runs them against the replacement server. */
public class StartAndLoginTest extends AppTestBase {
    /**
     * TYPED is the number as entered on the login screen, MOBILE the number the app must produce
     * from it; tests look for MOBILE in the confirm dialog, on the server and in preferences.
     */
    private static final String TYPED = "0791234567", MOBILE = "972791234567";
    private LocationManager locationManager;

    @Before
    public void locationOn() {
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on by default so screens open without the enable-GPS prompt; the location test
        // that wants the prompt turns it off again.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void startOpensLoginWithoutSessionAndHomeWithOne() throws Exception {
        // With no session stored, the splash must go to login.
        splash();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        StubServer.Session session = signedIn(MOBILE);
        // The same start again, now signed in, with one extra organisation on the user and server
        // settings for a newer version, the blocked flag and a theme, all read back below.
        server.user(session.userId()).organisations.add("1");
        server.settings().latestVersion = "1.1";
        server.settings().appBlocked = true;
        server.settings().theme = "BlueTheme";
        splash();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The start must report the device name and the app's version, 1.0, to the server.
        assertEquals(AppContext.getDeviceName(), server.user(session.userId()).device);
        assertEquals("1.0", server.user(session.userId()).appVersion);
        SharedPreferences prefs = prefs();
        // latestVersion 1.1 is above the app's 1.0, so shouldUpdateApp is set; the blocked flag is
        // stored as the string "1".
        assertTrue(prefs.getBoolean("shouldUpdateApp", false));
        assertEquals("1", prefs.getString("appMustBeBlocked", ""));
        assertEquals(R.style.BlueTheme, AppContext.AppTheme);
        // Two organisations in the list, with the one added on the server at index 1 and id "1".
        assertEquals(2, AppContext.orgsList.size());
        assertEquals("Arab Bank", AppContext.orgsList.get(1).getName());
        assertEquals("1", AppContext.orgsList.get(1).getId());
    }

    /** The update flag rests on this order of version names. */
    @Test
    public void versionNamesCompareByNumberAndLength() {
        // Built with new rather than through Robolectric, since comparing names needs no
        // lifecycle.
        SplashActivity splash = new SplashActivity();
        // Parts compare as numbers, so 1.10 beats 1.9 although "1" sorts before "9" as text; when
        // the shared parts are equal the longer name is higher, so 1.2 is below 1.2.0.
        assertEquals(1, splash.compareVersionNames("1.10", "1.9"));
        assertEquals(-1, splash.compareVersionNames("1.2", "1.2.0"));
        assertEquals(0, splash.compareVersionNames("2.0.1", "2.0.1"));
    }

    @Test
    public void playServicesMissingOrOldShowTheUpdatePrompt() throws Exception {
        // First an installed version too old, then no package at all; both must give the same
        // prompt and start no screen.
        installPlayServices(app, 11199999);
        SplashActivity splash = splash();
        // Eight seconds of looper time let any delayed work the splash posted run before the
        // dialog is checked.
        idleFor(8);
        assertEquals(splash.getString(R.string.update_google_play_services), latestDialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // OK must open the market details page for the play services package.
        assertEquals("market://details?id=com.google.android.gms&hl=en", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        splash = splash();
        idleFor(8);
        assertEquals(splash.getString(R.string.update_google_play_services), latestDialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logInWithMobileNumber() throws Exception {
        LoginActivity login = login();
        EditText mobile = login.findViewById(R.id.mobile);
        // Three presses: an empty field, a too-short number, then TYPED; only the last gets past
        // validation to the confirm dialog.
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.EMPTY_MOBILE_VALIDATION), mobile.getError().toString());
        mobile.setText("07912");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.INVALID_MOBILE_VALIDATION), mobile.getError().toString());

        mobile.setText(TYPED);
        login.findViewById(R.id.login).performClick();
        assertTrue(latestDialogMessage().contains(MOBILE));
        // Yes sends the number; afterwards the server holds a code for MOBILE and the number is
        // stored as mobileNO.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(ConfirmUserActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNotNull(server.codeFor(MOBILE));
        assertEquals(MOBILE, prefs().getString("mobileNO", ""));
    }

    @Test
    public void blockedUserSeesTheBlockedDialog() throws Exception {
        signedIn(MOBILE);
        // The user exists but is marked blocked, so the login answer must show the blocked dialog
        // and start no screen.
        server.userByMobile(MOBILE).blocked = true;
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.mobile)).setText(TYPED);
        login.findViewById(R.id.login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The blocked dialog follows the server's answer, so the test idles until a message is
        // shown.
        idleUntil(() -> latestDialogMessage() != null);
        assertEquals(login.getString(R.string.USER_BLOCKED), latestDialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pickCountryCode() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.country_code_picker).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        assertTrue(countries.isShowing());
        ListView list = countries.findViewById(R.id.country_list);
        // A Robolectric ListView has no child views until populateItems builds them from the
        // adapter, so getChildAt would return null without it.
        shadowOf(list).populateItems();
        // The second row is picked; it must set +962 and the ic_jo_flag drawable, and picking must
        // close the dialog.
        list.getChildAt(1).performClick();
        assertEquals("+962", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        assertEquals(R.drawable.ic_jo_flag, shadowOf(((ImageView) login.findViewById(R.id.country_flag)).getDrawable()).getCreatedFromResId());
        assertFalse(countries.isShowing());
    }

    @Test
    public void switchLanguage() throws Exception {
        LoginActivity fresh = login(); // nothing stored yet: the app reads that as Arabic
        // Changing the language stores it and restarts the screen: the old one finishes and a new
        // LoginActivity is started, which the test builds to see the language applied.
        fresh.findViewById(R.id.en).performClick();
        assertTrue(fresh.isFinishing());
        assertEquals("en", prefs().getString("defaultLanguage", ""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertShows(login, "Log in", View.LAYOUT_DIRECTION_LTR);

        login.findViewById(R.id.ar).performClick();
        assertTrue(login.isFinishing());
        LoginActivity arabic = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("ar", prefs().getString("defaultLanguage", ""));
        assertShows(arabic, "تسجيل الدخول", View.LAYOUT_DIRECTION_RTL);

        // Back from Arabic to English, so each direction of the switch is checked once.
        arabic.findViewById(R.id.en).performClick();
        LoginActivity english = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertShows(english, "Log in", View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Both the login button's text and the decor view's layout direction must follow the stored
     * language.
     */
    private static void assertShows(Activity screen, String login, int direction) {
        assertEquals(login, ((Button) screen.findViewById(R.id.login)).getText().toString());
        assertEquals(direction, screen.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void locationOffPromptsAndFixSetsTheCountry() throws Exception {
        // GPS off before the screen opens, so its start shows the enable-GPS prompt, and OK must
        // open the location source settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        assertEquals(login.getString(R.string.enable_gps), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.95);
        fix.setLongitude(35.91);
        // A fix is simulated and the geocoder shadow given an address whose country code is JO,
        // before the screen comes back.
        shadowOf(locationManager).simulateLocation(fix);
        Address jordan = new Address(new Locale("ar", "jo"));
        jordan.setCountryCode("JO");
        DeviceGeocoder.found = List.of(jordan);
        // The screen is run out and back in, as when returning from settings; on resume no prompt
        // may show, and the country code, flag and stored country must all come from the address's
        // JO.
        controller.pause().stop().restart().start().resume();
        assertNull(latestDialogMessage());
        assertEquals("+962", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        assertEquals(R.drawable.ic_jo_flag, shadowOf(((ImageView) login.findViewById(R.id.country_flag)).getDrawable()).getCreatedFromResId());
        assertEquals("JO", AppContext.getCountryCode(app));
    }

    /** The host's geocoder finds no address: the network fix is passed over and the GPS fix after it still taken. */
    @Test
    public void fixWithoutAnAddressLeavesTheNextFixTaken() {
        // Both providers are on, with a network fix simulated before a GPS fix, and no geocoder
        // shadow is set in this test.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.95));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 32.55));
        login();
        // user_lat must hold the GPS fix's 32.55, not the network fix's 31.95.
        assertEquals("32.55", SharedHelper.getKey(app, "user_lat"));
    }

    @Test
    public void typeTheCode() throws Exception {
        ConfirmUserActivity confirm = codeScreen();
        String code = server.codeFor(MOBILE);
        // A wrong code that is still four digits: one above the right code, wrapped; for 0123 it
        // types 0124, and for 9999, (9999 + 1) % 10000 = 0 is printed as 0000.
        type(confirm, String.format(Locale.ROOT, "%04d", (Integer.parseInt(code) + 1) % 10000));
        idleUntil(() -> latestDialogMessage() != null);
        assertEquals(confirm.getString(R.string.ERROR_PINCODE), latestDialogMessage());

        // With the right code, the code screen starts registration.
        type(confirm, code);
        assertEquals(RegisterActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void codeFromTheSms() throws Exception {
        ConfirmUserActivity confirm = codeScreen();
        String code = server.codeFor(MOBILE);
        // The broadcast has the form SmsRetriever delivers: a success Status and the message text,
        // from which the app must take the code.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + code + "\nFA+9qCX9VSu");
        app.sendBroadcast(sms);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The four boxes, read in order and joined, must spell the code, and the screen must then
        // move on by itself.
        assertEquals(code, box(confirm, R.id.otpET1) + box(confirm, R.id.otpET2) + box(confirm, R.id.otpET3) + box(confirm, R.id.otpET4));
        assertEquals(RegisterActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void completeTheProfile() throws Exception {
        ConfirmUserActivity confirm = codeScreen();
        type(confirm, server.codeFor(MOBILE));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextScreen()).setup().get();
        assertHinted(register.getWindow().getDecorView(), R.id.first_name, R.id.last_name, R.id.dateofbirthTIL, R.id.email);
        EditText first = register.findViewById(R.id.first_name), last = register.findViewById(R.id.last_name);
        // Two-letter names are rejected like empty ones: both fields get their EMPTY messages.
        first.setText("Al");
        last.setText("Ha");
        register.findViewById(R.id.login).performClick();
        assertEquals(register.getString(R.string.EMPTY_FIRSTNAME_VALIDATION), first.getError().toString());
        assertEquals(register.getString(R.string.EMPTY_LAST_VALIDATION), last.getError().toString());

        first.setText("Lina");
        last.setText("Haddad");
        ((Spinner) register.findViewById(R.id.gender)).setSelection(2);
        register.findViewById(R.id.dateofbirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date goes through the picker's positive button and must reach the server as
        // 05/03/1990, day first, with March as 03 although Calendar.MARCH is 2.
        picker.updateDate(1990, Calendar.MARCH, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) register.findViewById(R.id.email)).setText("lina@example.com");
        register.findViewById(R.id.login).performClick();
        Intent next = nextScreen();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        StubServer.User user = server.userByMobile(MOBILE);
        // Registration must store the server's token and user id in preferences, so later screens
        // run as this user.
        assertEquals(user.token, prefs().getString("token_id", ""));
        assertEquals(user.id, prefs().getString("user_oid", ""));
        assertEquals("Lina Haddad f 05/03/1990 lina@example.com", String.join(" ", user.fname, user.lname, user.gender, user.dob, user.email));

        // Home's first request for the cars shows the waiting dialog on Home, not the register screen's.
        AppContext.mGoogleMap = null;
        // mGoogleMap is cleared before Home is built, so the wait below ends only when this Home
        // has set its own map.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idleUntil(() -> AppContext.mGoogleMap != null);
        // moveCamera posts the idle callback to the main looper; Home's request for the cars
        // follows, and the wait ends when the balance is stored.
        AppContext.mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.9539, 35.9106), 16)));
        idleUntil(() -> prefs().getString("customerTotalBalance", null) != null);
        // The dialog's context wraps the activity, so getBaseContext unwraps it to check the
        // loading dialog belongs to this Home and not to the register screen.
        assertSame(home, ((ContextWrapper) AppContext.loadingDialog.getContext()).getBaseContext());
        assertTrue(ShadowDialog.getShownDialogs().contains(AppContext.loadingDialog));
    }

    @Test
    public void backFromTheCodeScreen() {
        // Built without an intent: the back arrow must start login and finish with no number
        // passed in.
        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class).setup().get();
        confirm.findViewById(R.id.back_arrow_icon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The device's geocoder: answers every location with the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> found = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    /**
     * Only the provider and coordinates are set, with the longitude fixed at 35.91.
     */
    private static Location fix(String provider, double latitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(35.91);
        return fix;
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login screen and opens the code screen it starts. */
    private ConfirmUserActivity codeScreen() throws Exception {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.mobile)).setText(TYPED);
        login.findViewById(R.id.login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The code screen is built from the intent login started, so it gets whatever login passed
        // to it.
        return Robolectric.buildActivity(ConfirmUserActivity.class, nextScreen()).setup().get();
    }

    /** Clears the four boxes and types the code into them, one digit a box. */
    private static void type(Activity confirm, String code) {
        int[] boxes = {R.id.otpET1, R.id.otpET2, R.id.otpET3, R.id.otpET4};
        // All four boxes are cleared first, so a second try replaces the first instead of adding
        // to it; the code needs at least four characters, or substring throws.
        for (int box : boxes) ((EditText) confirm.findViewById(box)).setText("");
        for (int i = 0; i < 4; i++) ((EditText) confirm.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    private static String box(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static boolean idleFor(double seconds) {
        // Advances the main looper by simulated time, truncated to whole milliseconds: 8 seconds
        // gives 8000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        return false;
    }

    private SharedPreferences prefs() {
        // Opens the same file the app writes on each call, so every read sees the app's latest
        // stored values.
        return app.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE);
    }
}
