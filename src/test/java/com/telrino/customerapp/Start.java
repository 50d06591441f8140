/*
 * Runs the app's launch once and reports where it lands. The splash is built with the launcher
 * intent, the screen it starts next is built from that intent by class name, and the main looper
 * is idled so that screen's startup work runs. The screen's visible texts are then printed depth
 * first, and when the screenshot property names a file the window is drawn into a PNG there.
 * Native graphics mode is what makes the drawing produce real pixels.
 */
package com.telrino.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrino.customerapp.rider.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as the launcher does, against the replacement server, runs the main looper
 * through the splash and prints the screen reached and its visible texts.
 * mvn -B -ntp test -Dtest=Start [-Dscreenshot=target/start.png]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        Intent next = nextScreen();
        // The class comes from the intent the splash started, so whichever screen the splash
        // chooses is the one built and reported.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) save(screen.getWindow().getDecorView(), new File(screenshot));
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with all its children, so texts inside hidden or
        // gone groups are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        // Children are walked in index order, so the texts come out in the order the view tree
        // holds them.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static void save(View root, File out) throws Exception {
        // The bitmap takes the decor view's current width and height, and the view draws itself
        // onto a canvas over it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent directory is made first, so the output path works even when its directory
        // does not exist yet.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out);
    }
}
