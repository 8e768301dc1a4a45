/*
 * Starts the app under Robolectric the way a phone would and walks through its first screens. It
 * starts the test server, sets the maker, and builds the manifest's launcher activity. Each step
 * runs the main looper and then acts in a fixed order: open a newly started activity, or handle a
 * new dialog, or handle the current screen. For each dialog or screen it prints the visible texts,
 * saves a numbered PNG, and clicks the one button that leads on. It stops when that button is
 * missing, hidden or has no click listener, or after twelve steps.
 */
package com.draririx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draririx.tixingbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README), not a test: the stand-in server on 127.0.0.1, then the Application from the manifest and
 * the launcher activity, as Android starts them. Prints each screen's and dialog's visible texts, writes a PNG of each
 * to target/screens, and goes on where the screen offers one way on (the privacy dialog's agree, a "next" button).
 * The phone's maker is the system property start.manufacturer (default samsung).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Relative to the working directory; created before the first screenshot is written.
     */
    private final File dir = new File("target/screens");
    /**
     * Pre-incremented when each file is named, so the first PNG is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Starting the server here sets the URL system properties and ANDROID_ID before the
        // launcher activity is built.
        System.out.println("stand-in server: " + AppTestSupport.server().baseUrl());
        // Set before any activity exists, so code that reads Build.MANUFACTURER during setup sees
        // it.
        ShadowBuild.setManufacturer(System.getProperty("start.manufacturer", "samsung"));
        Application app = RuntimeEnvironment.getApplication();
        dir.mkdirs();
        // The manifest's launcher activity; if none is declared this is null and the next line
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The last dialog already handled; getLatestDialog keeps returning it, so without this
        // check the walk would click it again each step.
        Dialog shown = null;
        for (int step = 0; step < 12; step++) {
            run(1500);
            Intent next = shadowOf(app).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Order matters: a started activity wins over a dialog, and a dialog wins over the
            // screen beneath it. getNextStartedActivity consumes one intent per step, so several
            // started activities are taken over several steps.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                continue;
            }
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                show(dialog.getClass().getSimpleName() + " over " + activity.getClass().getSimpleName(),
                        dialog.getWindow().getDecorView());
                // Stops the walk when the dialog has no visible ok button, meaning there is no
                // single way on.
                if (!click(dialog.getWindow().getDecorView(), R.id.ok_button)) break;
                continue;
            }
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            if (!click(activity.getWindow().getDecorView(), R.id.next_step)) break;
        }
        System.out.println("screens: " + dir.getAbsolutePath());
    }

    private static boolean click(View root, int id) {
        View v = root.findViewById(id);
        // Short-circuits, so performClick runs only on a found, shown view; it returns false when
        // no click listener ran, which also ends the walk.
        return v != null && v.isShown() && v.performClick();
    }

    private void show(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        // Bitmap.createBitmap rejects a zero size, and a view that was never laid out reports 0.
        // So 0×0 becomes a 1×1 image.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third shot of "CommonDialog over LaunchActivity" becomes
        // 03-CommonDialog_over_LaunchActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, name.replace(' ', '_')));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, List<String> texts) {
        // isShown also checks ancestors, so a hidden subtree is skipped whole.
        if (!v.isShown()) return;
        // Buttons extend TextView, so their labels are collected too, in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Runs the main looper for a while: requests answer on Rx's io threads. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Uses a wall-clock deadline rather than shadow time, because the answers come from real
        // threads.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post results for the next idle.
            Thread.sleep(20);
        }
    }
}
