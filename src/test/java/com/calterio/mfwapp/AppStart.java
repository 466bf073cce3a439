/*
 * startServer runs once before the test and starts its own replacement server only when no
 * mfwapp.server is given; stopServer stops only a server it started. start builds the Intent, runs
 * the activity through Robolectric's full start-up, lets time pass in 100 ms steps of both clocks,
 * then measures, lays out and draws the decor view at the display's pixel size. printTexts walks
 * the view tree depth-first and prints every shown, non-blank text, first for the activity and
 * then for the latest dialog if it is still showing.
 */
package com.calterio.mfwapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * README's start command, not a test of a job (surefire leaves it out unless -Dtest=AppStart names
 * it). It starts the replacement server (or uses -Dmfwapp.server), launches the manifest's launcher
 * activity (or -Dstart.activity=class with string extras -Dstart.extras=key=value,...), advances the
 * main looper by -Dstart.seconds (default 5), writes target/start/screen.png and prints the texts
 * visible on screen. It drives nothing else.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Stays null when an outside server is given, which is how stopServer knows to leave it alone.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("mfwapp.server") == null) {
            server = StubServer.start(0);
            // The property is set before the test method runs, so it is already in place when the
            // application is set up for the test.
            System.setProperty("mfwapp.server", server.url());
        }
        System.out.println("server: " + System.getProperty("mfwapp.server"));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void start() throws Exception {
        // Robolectric has already created the manifest's application for this test.
        MfwApp app = MfwApp.getInstance();
        String activityClass = System.getProperty("start.activity");
        Intent intent;
        if (activityClass == null || activityClass.isEmpty()) {
            // The launcher activity declared in the manifest for the app's own package.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // The name must be the activity's full class name inside the app's package.
            intent = new Intent().setClassName(app, activityClass);
        }
        // With the default "", the single empty piece has no '=', so no extra is added. For
        // "id=7,q=a=b", id gets "7" and q gets "a=b"; a pair that starts with '=' is skipped.
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // The class is loaded by name from the resolved component; the cast is what the unchecked
        // warning covers.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("starting: " + type.getName());
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // first requests go out here.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        // Main-looper time and real time go on together, so that the answers of the server,
        // which arrive on the HTTP threads, are handled as they come.
        long millis = (long) (Double.parseDouble(System.getProperty("start.seconds", "5")) * 1000);
        // Time advances in whole 100 ms steps, rounded up: start.seconds=0.25 gives 250 ms and
        // three steps, with t at 0, 100 and 200.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // EXACTLY specs force the decor to the display's pixel size, so the view and the bitmap
        // drawn from it match.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        // Under the NATIVE graphics mode set on the class, drawing onto this bitmap produces real
        // pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start/screen.png");
        // The path is relative to the working directory; mkdirs creates target/start when it is
        // missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // The note flags an activity that has already called finish during start-up.
        System.out.println("screen: " + out.getAbsolutePath() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("texts on screen:");
        printTexts(decor);
        // A dialog draws in its own window, outside the activity's decor, so its texts are
        // collected separately; only the latest dialog is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("texts of the dialog on top:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and newlines become spaces so each text prints on one line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
