package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.draririx.basic.common.Navigator;
import com.draririx.tixingbao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Xiaomi MIUI 13: the notification-mode guide the main screen opens, and the old version's guide. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiGuideTest extends GuideTestSupport {

    @Before
    public void xiaomi() {
        // MIUI reports version name V130, which the guide tip shows as "MIUI 13".
        phone("Xiaomi", "ro.miui.ui.version.name", "V130");
    }

    /**
     * Opens the guide the way the main screen does and checks the MIUI tip, so each test starts on
     * the same screen.
     */
    private ActivityController<NotificationModeMIUIGuideActivity> openGuide() {
        new Navigator(app).showNotificationModeMIUIGuideActivity("");
        ActivityController<NotificationModeMIUIGuideActivity> c = open(NotificationModeMIUIGuideActivity.class, startedScreen());
        assertTrue(text(c.get(), R.id.first_guide_tip).startsWith("小米 MIUI 13"));
        return c;
    }

    @Test
    public void refusedPermissionShowsMiuiText() {
        // Nothing is granted in this test, so the permission request is the first step.
        openGuide().get().findViewById(R.id.fast_guide).performClick();
        confirm(); // "the guide talks: wear a headset" -> start
        idle(1000);
        // nothing paused the screen after the request: the system did not ask, the user refused before
        assertEquals(app.getString(R.string.grant_perms_user_rejected_miui_13_and_high), dialog().getMessage());
        confirm();
        // This path opens the app's notification settings. The other steps open the app details
        // screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened());
    }

    @Test
    public void fastGuideWalksTheMissingSettingsAndCompletes() {
        // With all permissions and volume control granted, the first missing step is the
        // notification-SMS setting (通知类短信).
        grantAllPermissions();
        prefs.getVolumeControlGranted().set(true);
        ActivityController<NotificationModeMIUIGuideActivity> c = openGuide();
        c.get().findViewById(R.id.fast_guide).performClick();
        confirm();
        idle(700);
        assertTrue(dialog().getMessage().contains("通知类短信"));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened());

        c.pause().resume(); // back from the settings: asked whether it was granted
        idle(700);
        // Answering yes to "granted?" moves the guide on to notification access.
        confirm();
        idle(700);
        assertTrue(dialog().getMessage().contains("通知使用权"));
        confirm();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, opened());

        c.pause().resume(); // a test notification checks the access really works
        // If the listener did not see posted notifications, the access check could not set
        // getHasReadNotificationPermission.
        listenerSeesPostedNotifications();
        // Leaves time for the test notification to be posted and checked before the auto-start
        // dialog is asserted.
        idle(1700);
        assertTrue(prefs.getHasReadNotificationPermission().get());
        assertTrue(dialog().getMessage().contains("自启动"));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened());

        c.pause().resume();
        idle(900);
        confirm(); // "auto-start and battery saver granted?" -> yes
        idle(700);
        confirm(); // sleep mode voice guide
        assertEquals(Settings.ACTION_SETTINGS, opened());
        c.pause().resume();
        idle(700);
        confirm(); // sleep mode closed
        idle(700);
        confirm(); // do not turn on power saving
        idle(700);
        finishDialogCompletesGuide(c);
    }

    @Test
    public void oldVersionGuideStartsItsFastGuideByItself() {
        loginKeepingOldVersion();
        open(MIUIGuideActivity.class, startedScreen());
        idle(7000); // not touched for 6 s: the fast guide starts and asks for the permissions
        assertEquals(app.getString(R.string.grant_perms_user_rejected_miui_13_and_high), dialog().getMessage());
    }
}
