package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draririx.AppTestSupport;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The app started against the stand-in server, as LaunchActivity leaves it after the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountsTestBase {
    static StandInServer server;
    private static final Random RANDOM = new Random();
    AppContext app;
    Preferences prefs;

    @Before
    public void startApp() throws Exception {
        server = AppTestSupport.server();
        app = AppTestSupport.consentedApp();
        prefs = app.prefs;
    }

    static String newPhone() {
        // 139 followed by eight zero-padded random digits, always 11 digits, for example
        // 13900004567.
        return String.format("139%08d", RANDOM.nextInt(100_000_000));
    }

    /** A new account on the stand-in, signed in in the app. */
    FullUserInfoResp signUp(String phone, String pw) {
        return AppTestSupport.signUp(phone, pw);
    }

    /** Runs the main looper until the condition holds (the HTTP calls answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, condition);
    }

    static Intent waitForStarted(Activity from, Class<?> target) {
        // Waits for any started screen, then asserts which one, so a wrong screen fails at once
        // instead of timing out.
        waitFor(target.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The screen the app's Navigator opened (it starts screens from the application context). */
    Intent nextAppStarted(Class<?> target) {
        Intent i = shadowOf(app).getNextStartedActivity();
        // A missing intent or component compares as null, so the failure names the expected
        // screen.
        assertEquals(target.getName(), i == null || i.getComponent() == null ? null : i.getComponent().getClassName());
        return i;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        // No dialog or no such view gives null, so a waitFor poll keeps going instead of throwing.
        View v = d == null ? null : d.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Presses the positive button of the CommonDialog on top. */
    static void confirmDialog() {
        latestDialog().findViewById(R.id.ok_button).performClick();
    }

    /** Text of the app's own toast (BaseActivity.showToast / showToastWithWarningIcon). */
    static String latestToast() {
        // Null when the latest dialog is not the app's toast.
        return text(latestDialog(), R.id.toastText);
    }
}
