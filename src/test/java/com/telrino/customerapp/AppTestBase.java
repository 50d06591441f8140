package com.telrino.customerapp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.telrino.customerapp.rider.activities.SplashActivity;
import com.telrino.customerapp.rider.fragments.TrackingFragment;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for every test: the replacement server, the host setting, the location permission and Play services. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        server = StubServer.start();
        System.setProperty("customerapp.host", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        resetAppStatics();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        installPlayServices(app, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("customerapp.host");
    }

    /** Static state outlives a test in the same sandbox; the app's statics start as on a fresh process. */
    static void resetAppStatics() throws Exception {
        Field communicator = AppContext.class.getDeclaredField("communicator");
        communicator.setAccessible(true);
        communicator.set(null, null);
        AppContext.userPrefferences = null;
        AppContext.setCurrentActivity(null);
        AppContext.notification = null;
        AppContext.orgsList = null;
        AppContext.favoritesList.clear();
        AppContext.loadingDialog = null;
        AppContext.AppTheme = R.style.DefaulttTheme;
        // Home screens that earlier tests left open were never destroyed, so they stay observers.
        LocationObserver.getInstance().deleteObservers();
        TrackingFragment.isTracking = false;
    }

    static void installPlayServices(Application app, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until done holds, letting the HTTP round trips progress. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting for the main looper");
            Thread.sleep(10);
        }
    }

    /** The launcher's intent for the app. */
    protected Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
    }

    /** The screen started next, running the main looper (and its clock) until one is. */
    protected Intent nextScreen() throws InterruptedException {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || advance());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper's clock half a second on; false, so it can stand in an idleUntil condition. */
    protected static boolean advance() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return false;
    }

    /** Signs a user in on the server and stores the session as the app does after confirm. */
    protected StubServer.Session signedIn(String mobile) {
        StubServer.Session session = server.signIn(mobile, "Sami", "Haddad");
        app.getSharedPreferences("user_login_preff", Context.MODE_PRIVATE).edit()
                .putString("user_oid", session.userId()).putString("token_id", session.token())
                .putString("firstName", "Sami").putString("lastName", "Haddad").putString("mobileNO", mobile)
                .putString("defaultLanguage", "en").commit();
        return session;
    }

    /** Each field shows a hint (its own, or its TextInputLayout's), so a user can tell the fields apart. */
    protected static void assertHinted(View root, int... fields) {
        for (int id : fields) {
            View field = root.findViewById(id);
            CharSequence hint = field instanceof TextInputLayout ? ((TextInputLayout) field).getHint() : ((TextView) field).getHint();
            assertFalse(root.getResources().getResourceEntryName(id), TextUtils.isEmpty(hint) || field.getWidth() == 0);
        }
    }

    /** The message of the newest information or question dialog, or null. */
    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }
}
