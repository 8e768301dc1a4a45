/*
 * Drives the notification-mode guide screen on a simulated phone whose manufacturer and EMUI build
 * property select the EMUI 11 variant. It relies on the helpers inherited from GuideTestSupport.
 * Each test starts from the same opened guide, clicks one of its buttons and answers the resulting
 * dialogs in order. Between steps it advances the main looper with idle so that the guide's
 * delayed dialogs get posted. The tests cover a refused permission request, the default-SMS-role
 * check that must pass before permissions are asked, and the background-run settings walk that
 * ends with the guide marked complete.
 */
package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.draririx.basic.common.Navigator;
import com.draririx.tixingbao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/** Huawei EMUI 11: the notification-mode guide. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiGuideTest extends GuideTestSupport {

    /**
     * Controller of the guide opened before each test; tests pause and resume it to stand for
     * leaving to the system settings or permission dialog and coming back.
     */
    private ActivityController<NotificationModeGuideActivity> guide;

    @Before
    public void openHuaweiGuide() {
        phone("HUAWEI", "ro.build.version.emui", "EmotionUI_11.0.0");
        new Navigator(app).showNotificationModeGuideActivity("");
        guide = open(NotificationModeGuideActivity.class, startedScreen());
        // Checking the first tip confirms that the faked build property picked the EMUI 11
        // variant, so every test runs against that variant.
        assertTrue(text(guide.get(), R.id.first_guide_tip).startsWith("华为 EMUI 11"));
    }

    @Test
    public void refusedPermissionShowsTheCommonText() {
        guide.get().findViewById(R.id.fast_guide).performClick();
        confirm(); // headset tip
        // The idle periods let the guide's delayed dialogs post before the next confirm. No
        // permission is granted in this test, so the voice-guided request ends with the common
        // refusal text.
        idle(700);
        confirm(); // "the voice guides you through the permissions"
        idle(1800);
        assertEquals(app.getString(R.string.grant_perms_user_rejected_common), dialog().getMessage());
    }

    @Test
    public void grantPermissionsWaitsForTheDefaultSmsRoleToGoThenAsksOnce() {
        // Making this app the default SMS app first means the grant button must not ask for
        // permissions until that role moves elsewhere.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        guide.get().findViewById(R.id.grant_permissions).performClick();
        assertEquals(app.getString(R.string.dialog_title_default_sms_abort), dialog().getTitle());
        confirm();
        guide.pause();
        // Changing the default SMS package while paused stands for the user switching it in the
        // system settings; the resume is what makes the guide re-check and go on to ask.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        guide.resume();
        idle(1800);
        ShadowActivity.PermissionsRequest asked = shadowOf(guide.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // assertSame compares request objects, so any second request made on returning would fail
        // the check below.
        guide.pause().resume(); // back from the system's permission dialog
        idle(1800);
        assertSame("asked once", asked, shadowOf(guide.get()).getLastRequestedPermission());
    }

    @Test
    public void finishNeedsBackgroundRunThenFastGuideWalksToCompletion() {
        // With permissions, notification access and the permission read flag already set,
        // finishing is blocked only by the background-run permission, so the guide must still be
        // incomplete afterwards.
        grantAllPermissions();
        prefs.getNotificationConfigured().set(true);
        prefs.getHasReadNotificationPermission().set(true);
        guide.get().findViewById(R.id.finish_guide).performClick();
        assertEquals(app.getString(R.string.dialog_title_bg_run_grant_dialog_title), dialog().getTitle());
        assertFalse(prefs.getNotificationModeGuideCompleted().get());
        dialog().dismiss();
        idle(0);

        guide.get().findViewById(R.id.fast_guide).performClick();
        confirm(); // headset tip
        idle(700);
        assertTrue(dialog().getMessage().contains("【自动启动】和【后台活动】"));
        confirm();
        assertEquals(Settings.ACTION_SETTINGS, opened());
        guide.pause();
        idle(35000); // still in the settings after 35 s: a reminder which switch to turn off
        assertEquals("务必【关闭】1212闪醒右侧选项按钮！", ShadowToast.getTextOfLatestToast());
        allowBackgroundRun();
        guide.resume();
        // The trip to the settings records a start timestamp on leaving and a stop timestamp on
        // resuming; the stop must not be earlier than the start.
        assertTrue(prefs.getGotoGrantBgRunPermStartTS().get() > 0 && prefs.getGotoGrantBgRunPermStopTS().get() >= prefs.getGotoGrantBgRunPermStartTS().get());
        idle(700);
        assertTrue(dialog().getMessage().startsWith("即将语音引导您关闭【"));
        confirm();
        assertEquals(Settings.ACTION_SETTINGS, opened());
        guide.pause().resume();
        idle(700);
        confirm(); // "power saving closed?" -> yes
        idle(700);
        finishDialogCompletesGuide(guide);
    }
}
