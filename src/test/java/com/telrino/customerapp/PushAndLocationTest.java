/*
 * Drives the app's background jobs under Robolectric: push messages and tokens, notification taps
 * and location fixes. A push reaches the messaging service the manifest registers for
 * MESSAGING_EVENT, is delivered on its own thread, and its results are read from the notification
 * manager's shadow, the dialogs shown and the app-wide notification list. Taps go through the
 * routing screen, and its next started intent shows where Home is sent and what it carries.
 * Location fixes go to the service Home starts, and the stored keys in the app's preferences file
 * show which fix was kept.
 */
package com.telrino.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telrino.customerapp.rider.activities.HandleNotificationsActivity;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.activities.SplashActivity;
import com.telrino.customerapp.rider.services.LocationService;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.SharedHelper;
import com.telrino.customerapp.stubserver.StubServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The jobs the Android host runs outside a screen: push messages, push tokens, notification taps, background location. */
public class PushAndLocationTest extends AppTestBase {
    /**
     * Handle to the app's "user_login_preff" file, opened before each test; the tests read the
     * flags and ids the app's code stores there.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = app.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE);
    }

    /** The host's part: the one service that takes MESSAGING_EVENT, created as FCM creates it. */
    private FirebaseMessagingService messagingService() throws Exception {
        // The service is found by its intent filter, not by class name, so the test follows
        // whichever service the manifest registers; exactly one must match, or the size check
        // fails before any message is built.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, services.size());
        Class<?> type = Class.forName(services.get(0).serviceInfo.name);
        // create() runs the service's onCreate, so it is set up as the platform sets it up before
        // the first message.
        return Robolectric.buildService(type.asSubclass(FirebaseMessagingService.class)).create().get();
    }

    /** FCM calls onMessageReceived on a worker thread. */
    private void deliver(String type, String title, String text) throws Exception {
        FirebaseMessagingService service = messagingService();
        // join returns once onMessageReceived returns, so the message is handled off the main
        // thread; anything the service posts to the main looper still waits for the caller to idle
        // it.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(Map.of("type", type, "title", title, "text", text))));
        worker.start();
        worker.join();
    }

    private HomeActivity openHome(Intent intent) throws Exception {
        // setup runs the activity through create, start and resume to visible; the idle after it
        // runs the work those callbacks posted to the main looper.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private List<Notification> posted() {
        // Lists every notification the app has posted so far, read from the notification manager's
        // shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushMessageWhileAppIsOpen() throws Exception {
        signedIn("962791234567");
        openHome(new Intent(app, HomeActivity.class)).recreate(); // a rotation: the first Home is destroyed
        // Lets the recreated Home finish its startup work before the push is delivered, so the
        // checks below see only what the new instance shows.
        shadowOf(Looper.getMainLooper()).idle();

        deliver("info", "Telrino", "Your driver is on the way");
        // The dialog is shown from the main looper after the worker thread has returned, so the
        // test idles until a message appears.
        idleUntil(() -> latestDialogMessage() != null);

        assertEquals("Your driver is on the way", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(posted().get(0).contentIntent).isImmutable()); // no other app can fill in its empty tap intent
        assertEquals("Your driver is on the way", latestDialogMessage());
        // Exactly one showing dialog: the message appears once, on the Home that replaced the
        // destroyed one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The message is also kept, once, in the app-wide notification list that Home reads.
        assertEquals(1, AppContext.getNotifications().size());
        assertEquals("Your driver is on the way", AppContext.getNotifications().get(0).getMessageBody());
    }

    @Test
    public void pushMessageWhileNoScreenIsOpen() throws Exception {
        // With no screen open, the posted notification is the only result; its tap intent must
        // carry the message to Home.
        deliver("info", "Telrino", "Your trip receipt is ready");

        Notification notification = posted().get(0);
        assertEquals("Telrino", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the intent inside the PendingIntent, so the test can check both
        // where a tap leads and what it carries.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // The text travels in a bundle under "notification_received", the same key the routing
        // screen uses for taps.
        assertEquals("Your trip receipt is ready", tap.getBundleExtra("notification_received").getString("text"));
    }

    @Test
    public void newPushTokenIsRegisteredAtTheNextHomeStart() throws Exception {
        StubServer.Session session = signedIn("962791234567");
        // An older token is stored first, so each round checks that the new token replaces a
        // stored one.
        prefs.edit().putString("FMC_TOKEN_ID", "an-earlier-token").commit();
        // Two rounds: the second token must still be sent after the first round has already
        // cleared the flag.
        for (String token : new String[]{"fcm-token-a1", "fcm-token-b2"}) {
            // onNewToken leaves needsToUpdateToken set; the sending happens when Home starts.
            messagingService().onNewToken(token);
            assertTrue(prefs.getBoolean("needsToUpdateToken", false));

            openHome(new Intent(app, HomeActivity.class));
            // The wait ends when Home clears the flag; by then the server's user record and
            // FMC_TOKEN_ID must both hold this round's token.
            idleUntil(() -> !prefs.getBoolean("needsToUpdateToken", true));
            assertEquals(token, server.user(session.userId()).pushToken);
            assertEquals(token, prefs.getString("FMC_TOKEN_ID", ""));
        }
    }

    @Test
    public void openingTheAppFromANotificationShowsTheMessageOnce() throws Exception {
        signedIn("962791234567");
        // The launcher intent carries title, text and type as extras, the way a launch from a
        // notification tap brings them.
        Intent launch = launcher().putExtra("title", "Telrino").putExtra("text", "Your driver has arrived").putExtra("type", "driver_arrived");
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = nextScreen();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = openHome(next);
        idleUntil(() -> latestDialogMessage() != null);
        // Only the text has to appear in the dialog, so contains is used rather than equals.
        assertTrue(latestDialogMessage().contains("Your driver has arrived"));
        // Recreating Home must not add the message a second time: the app-wide list stays at one
        // entry.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppContext.getNotifications().size());
    }

    @Test
    public void notificationTapsAreRoutedToHome() {
        Bundle arrived = new Bundle();
        arrived.putString("type", "driver_arrived");
        Bundle other = new Bundle();
        other.putString("type", "promotion");
        other.putString("text", "15% off");
        Bundle untyped = new Bundle();
        untyped.putString("text", "Welcome");

        // Four cases: a driver_arrived tap opens Home with no message, any other type or no type
        // forwards the bundle under notification_received, and a tap with no data bundle opens
        // Home with nothing.
        assertNull(routed(arrived).getBundleExtra("notification_received"));
        assertEquals("15% off", routed(other).getBundleExtra("notification_received").getString("text"));
        assertNull(routed(null).getBundleExtra("notification_received"));
        assertEquals("Welcome", routed(untyped).getBundleExtra("notification_received").getString("text"));
    }

    private Intent routed(Bundle data) {
        Intent tap = new Intent(app, HandleNotificationsActivity.class);
        if (data != null) tap.putExtra("data", data);
        // Only create is run: the router must start Home and be finishing by the end of onCreate.
        Activity router = Robolectric.buildActivity(HandleNotificationsActivity.class, tap).create().get();
        assertTrue(router.isFinishing());
        // Each getNextStartedActivity call takes one intent off the shadow's queue, so this is the
        // intent the router just started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void backgroundLocationSetsThePickupAndRefreshesTheCars() throws Exception {
        signedIn("962791234567");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is reported enabled before Home opens, so the fixes simulated below come from an
        // enabled provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openHome(new Intent(app, HomeActivity.class));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        // Home only asks for the service; the test builds it from that same intent and runs
        // onStartCommand itself.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 0);

        // The first fix must set both the user's position (user_lat) and the pickup (source_lat).
        shadowOf(locationManager).simulateLocation(fix(32.5556, 35.85));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("32.5556", SharedHelper.getKey(app, "user_lat"));
        assertEquals("32.5556", SharedHelper.getKey(app, "source_lat"));
        // The nearby cars are asked for around the fix: Irbid's district comes back.
        idleUntil(() -> "2".equals(prefs.getString("customerDistrictId", "")));

        // A later fix is stored, but the pickup already set stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(locationManager).simulateLocation(fix(31.9539, 35.9106));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31.9539", SharedHelper.getKey(app, "user_lat"));
        // user_lat follows the newest fix, 31.9539, while source_lat keeps the first fix's
        // 32.5556.
        assertEquals("32.5556", SharedHelper.getKey(app, "source_lat"));
    }

    private static Location fix(double latitude, double longitude) {
        // Accuracy, wall-clock time and elapsed realtime are set along with the coordinates, the
        // fields Location.isComplete checks, so the simulated fix is a complete location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
