package com.draririx.tixingbao.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.draririx.AppTestSupport;
import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.service.KddNotificationMonitorService;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.widgets.CommonDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import com.tencent.bugly.proguard.ap;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the guide tests share: the phone's maker and ROM, the system switches a user flips, dialogs. */
abstract class GuideTestSupport {

    AppContext app;
    Preferences prefs;

    @Before
    public void setUpApp() {
        // Called so the server is set up, though these tests keep no reference to it.
        AppTestSupport.server();
        app = (AppContext) RuntimeEnvironment.getApplication();
        prefs = app.prefs;
        // The flag is static and outlives a test; each test starts with no dialog marked as
        // showing.
        CommonDialog.Companion.setHasDialogShowing(false);
    }

    @After
    public void resetPhone() {
        // Undoes the system property overrides and the map phone() put in place, so the next test
        // reads its own phone.
        ShadowSystemProperties.reset();
        ReflectionHelpers.setStaticField(ap.class, "a", null);
    }

    /** The maker as Build reports it and the ROM version property the ROM info is read from. */
    void phone(String maker, String romProperty, String romVersion) {
        // Both MANUFACTURER and BRAND get the maker, so a check on either one sees it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", maker);
        ShadowSystemProperties.override(romProperty, romVersion);
        // Bugly reads ROM properties through its native handler, which a JVM lacks: fill the cache it reads first
        ReflectionHelpers.setStaticField(ap.class, "a", new HashMap<>(Map.of(romProperty, romVersion)));
    }

    void grantAllPermissions() {
        // The permission set of the SMS mode.
        shadowOf(app).grantPermissions(PermissionUtil.getPermissions4UseSmsMode());
    }

    void allowBackgroundRun() {
        // The app counts as ignoring battery optimizations.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** The system shows our posted notifications to the app's notification listener (granted access). */
    void listenerSeesPostedNotifications() {
        KddNotificationMonitorService listener = Robolectric.setupService(KddNotificationMonitorService.class);
        // Only notifications active at the time of the call are delivered; notifications posted
        // later need another call.
        for (StatusBarNotification sbn : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            listener.onNotificationPosted(sbn);
        }
    }

    CommonDialog dialog() {
        return (CommonDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's main button (as after its countdown). */
    void confirm() {
        // Calls the listener directly, without waiting for the countdown that enables the button.
        dialog().getPositiveButtonListener().invoke();
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The settings page (or screen) the app opened last, by its action. */
    String opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Settings pages are told apart by their action; the app's own screens have none, so their
        // class name is used.
        return intent == null ? null : intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Opens the screen the app started; a guide first shows (and the user closes) the support WeChat tip. */
    <T extends Activity> ActivityController<T> open(Class<T> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, started).setup();
        // The tip is dismissed only if it is showing; idle(0) then runs what the dismissal posted.
        if (dialog() != null && dialog().isShowing()) dialog().dismiss();
        idle(0);
        return c;
    }

    Intent startedScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The finish checklist passed: its last dialog completes the guide, sets its preference and leaves. */
    void finishDialogCompletesGuide(ActivityController<?> guide) {
        assertEquals("快速设置完成", dialog().getTitle());
        // The preference stays false until this last dialog is confirmed.
        assertFalse(prefs.getNotificationModeGuideCompleted().get());
        confirm();
        assertTrue(prefs.getNotificationModeGuideCompleted().get());
        assertTrue(guide.get().isFinishing());
    }

    /** A user who keeps the old version logs in: the app routes to this maker's old-version guide. */
    void loginKeepingOldVersion() {
        prefs.getKeepUseOldVersion().set(true);
        // A bare activity plays the screen the login happened on; the navigation starts from it.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator(app).jumpAfterLogin(prefs, false, login);
    }
}
