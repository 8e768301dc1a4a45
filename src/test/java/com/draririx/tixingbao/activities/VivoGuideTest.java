/*
 * Checks that on a phone set up as vivo OriginOS 4 the notification-mode guide opened from the
 * main screen is SpecialModeVivoGuideActivity, and walks its fast guide to completion. Every other
 * requirement is marked as met beforehand, so the walk covers only auto-start and background
 * pop-ups, the desktop widget and locking the app. After each settings page the screen is paused
 * and resumed, and 700 ms of looper time lets the next dialog appear.
 */
package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.draririx.basic.common.Navigator;
import com.draririx.tixingbao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** vivo OriginOS 4: the main screen's guide opens the vivo guide, not the one for other makers. */
@RunWith(RobolectricTestRunner.class)
public class VivoGuideTest extends GuideTestSupport {

    /**
     * Set by open(); the test pauses and resumes it after each settings page.
     */
    private ActivityController<SpecialModeVivoGuideActivity> guide;

    @Before
    public void openVivoGuide() {
        phone("vivo", "ro.vivo.os.build.display.id", "OriginOS 4");
    }

    /**
     * Starts the guide through the Navigator, checks the vivo tip text, and presses the fast guide
     * past the headset tip.
     */
    private void open() {
        new Navigator(app).showNotificationModeGuideActivity("");
        guide = open(SpecialModeVivoGuideActivity.class, startedScreen());
        assertTrue(text(guide.get(), R.id.first_guide_tip).startsWith("vivo OriginOS 4"));
        guide.get().findViewById(R.id.fast_guide).performClick();
        confirm(); // headset tip -> start
        idle(700);
    }

    @Test
    public void fastGuideWalksAutoStartWidgetAndLockThenCompletes() {
        // Permissions, battery exemption, overlays and the remembered answers are all set first,
        // so only the steps below remain.
        grantAllPermissions();
        allowBackgroundRun();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        prefs.getGrantAlwaysOped().set(true);
        prefs.getVivoBgRnPermsForceGranted().set(true);
        prefs.getSleepModeClosed().set(true);
        prefs.getPowerSaveModeClosed().set(true);
        prefs.getDoNotEnableNoDisturnModeTiped().set(true);
        open();
        assertTrue(dialog().getMessage().contains("【自启动】【后台弹出界面】"));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened());

        guide.pause().resume();
        idle(700);
        assertTrue(dialog().getMessage().contains("小助手"));
        confirm();
        // Widget and lock steps send the user to the launcher through ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, opened()); // to the launcher to add the widget
        // The widget step is done only once this preference is true.
        prefs.isWidgetAdded().set(true); // DesktopTipWidget.onUpdate, once the widget is on the desktop

        guide.pause().resume();
        idle(700);
        assertEquals(app.getString(R.string.origin_tip_msg_lock_app), dialog().getMessage());
        confirm();
        assertEquals(Intent.ACTION_MAIN, opened());
        guide.pause().resume();
        idle(700);
        assertEquals("确认已【锁定】1212闪醒？", dialog().getTitle());
        confirm();
        // The last dialog needs longer than the usual 700 ms to appear.
        idle(1200);
        assertEquals("快速指引完成", dialog().getTitle());
        assertFalse(prefs.getNotificationModeGuideCompleted().get());
        confirm();
        assertTrue(prefs.getNotificationModeGuideCompleted().get());
        // Completing also stores a timestamp, so it must be above zero.
        assertTrue(prefs.getNotificationModeGuideCompletedTS().get() > 0);
        assertTrue(guide.get().isFinishing());
    }
}
