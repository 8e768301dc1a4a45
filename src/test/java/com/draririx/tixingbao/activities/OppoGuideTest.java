/*
 * Drives two guides on a phone set up as OPPO ColorOS 13: the notification-mode guide from the
 * main screen and the old version's guide after login. Each step presses a dialog's main button,
 * checks which settings page was opened, then pauses and resumes the screen as if the user came
 * back, so the guide checks the setting again.
 */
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

/** OPPO ColorOS 13: the notification-mode guide, and the old version's guide after login. */
@RunWith(RobolectricTestRunner.class)
public class OppoGuideTest extends GuideTestSupport {

    @Before
    public void oppo() {
        phone("OPPO", "ro.build.version.opporom", "V13.0");
    }

    @Test
    public void fastGuideWalksBackgroundRunSleepModeAndPermissionKeepingThenCompletes() {
        // With permissions granted and notification access marked as configured and read, the fast
        // guide begins at background running.
        grantAllPermissions();
        prefs.getNotificationConfigured().set(true);
        prefs.getHasReadNotificationPermission().set(true);
        new Navigator(app).showNotificationModeGuideActivity("");
        ActivityController<NotificationModeGuideActivity> c = open(NotificationModeGuideActivity.class, startedScreen());
        assertTrue(text(c.get(), R.id.first_guide_tip).startsWith("OPPO ColorOS 13"));
        c.get().findViewById(R.id.fast_guide).performClick();
        confirm(); // headset tip
        // Each step's dialog is shown after a delay; 700 ms of main-looper time lets it appear.
        idle(700);
        assertTrue(dialog().getMessage().contains("【允许完全后台行为】"));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened());
        // Grants the battery exemption as the user would on that page, so the step counts as done
        // on return.
        allowBackgroundRun();

        // Pause then resume stands for coming back from the settings page.
        c.pause().resume();
        idle(700);
        assertTrue(dialog().getMessage().startsWith("即将语音引导关闭【"));
        confirm();
        assertEquals(Settings.ACTION_SETTINGS, opened());
        c.pause().resume();
        idle(700);
        confirm(); // "sleep mode closed?" -> yes
        idle(700);
        confirm(); // do not turn on power saving
        idle(700);
        assertTrue(dialog().getMessage().contains("移出相关权限"));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened());

        c.pause().resume();
        idle(700);
        finishDialogCompletesGuide(c);
    }

    @Test
    public void oldVersionGuideShowsTheColorOsTextWhenPermissionsWereRefused() {
        // No permissions are granted here, so the guide ends on the OPPO text for refused
        // permissions.
        loginKeepingOldVersion();
        VOGuideActivity guide = open(VOGuideActivity.class, startedScreen()).get();
        assertTrue(text(guide, R.id.first_guide_tip).startsWith("OPPO ColorOS 13"));
        guide.findViewById(R.id.fast_guide).performClick(); // first open: the fast guide starts at once
        confirm(); // "the voice guides you through the permissions"
        idle(300);
        assertEquals(app.getString(R.string.grant_perms_user_rejected_oppo_12_13), dialog().getMessage());
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened());
    }
}
