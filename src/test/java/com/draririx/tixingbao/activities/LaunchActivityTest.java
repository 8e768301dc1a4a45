/*
 * Runs LaunchActivity under Robolectric against the test server from AppTestSupport and checks how
 * a first start can go: agreeing to the privacy dialog, a phone the app does not support, an
 * offered update, and refusal. Each test builds the activity, answers the latest dialog, then
 * waits for the next started screen by pumping the main looper, because the launch requests finish
 * on other threads. The server's latest version is set to 2.3.0 before and after each test, so one
 * test's update offer cannot reach the next. Refusal is caught by a temporary SecurityManager that
 * turns System.exit into an exception.
 */
package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draririx.AppTestSupport;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.widgets.UpdatingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** First start: privacy consent, server config, update check, then the first screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private StandInServer server;
    private Application app;
    private Preferences prefs;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        server.setLatestVersion("2.3.0", false);
        app = RuntimeEnvironment.getApplication();
        prefs = AppContext.getInstance().prefs;
    }

    @After
    public void tearDown() {
        server.setLatestVersion("2.3.0", false);
    }

    @Test
    public void agreeStoresConsentAndConfigThenShowsPosters() {
        // Samsung is set so the launch goes on to the posters; the unsupported test leaves the
        // manufacturer at the runner's default and ends on NotSupportedActivity instead.
        ShadowBuild.setManufacturer("samsung");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.privacy_dialog_title), text(privacy, R.id.title));

        privacy.findViewById(R.id.ok_button).performClick();

        // Agreeing stores 20240717 as the consent value; the refusal test expects it to stay 0.
        assertEquals(20240717, (int) prefs.getPrivacyAgreed().get());
        Intent next = waitForStartedActivity();
        assertEquals(PosterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getServerConfig().get().useSmsList.size() > 0);
    }

    @Test
    public void unsupportedSystemGoesToNotSupported() {
        prefs.getPrivacyAgreed().set(20240717);
        Robolectric.buildActivity(LaunchActivity.class).setup();

        assertEquals(NotSupportedActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offeredUpdateShowsDialogAndLaterGoesOn() {
        ShadowBuild.setManufacturer("samsung");
        // The server now offers 9.0.0 as its latest version, and the update dialog must show that
        // number in its message.
        server.setLatestVersion("9.0.0", false);
        prefs.getPrivacyAgreed().set(20240717);
        Robolectric.buildActivity(LaunchActivity.class).setup();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdatingDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update, R.id.message).contains("9.0.0"));
        // Choosing later in the update dialog must not stop the launch: the posters still open.
        update.findViewById(R.id.cancel_button).performClick();

        assertEquals(PosterActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("removal")
    public void disagreeEndsTheApp() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The old manager is kept so the finally block can put it back; an empty checkPermission
        // lets that reset and everything else pass.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing unwinds the click instead of ending the JVM and carries the exit status
                // out to the catch.
                throw new ExitCalled(status);
            }
        });
        try {
            privacy.findViewById(R.id.cancel_button).performClick();
            // Reached only if the cancel click returned without calling System.exit.
            fail("the app went on");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(old);
        }
        // After refusal no consent is stored.
        assertEquals(0, (int) prefs.getPrivacyAgreed().get());
    }

    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent waitForStartedActivity() {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here rather than
        // read a second time.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        return next[0];
    }

    /** Runs the main looper until the condition holds (requests run on Rx's io threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time at most, then the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs what the io threads have posted to the main looper; the 10 ms sleep gives them
            // time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
