/*
 * Runs the notification listener with the app's services and checks the notification-mode alarm
 * end to end. Each test posts a notification to the listener as the system would, lets the main
 * looper run, and reads KddNotificationMonitorService.worker: null means no alarm started. One
 * text, NOTICE, matches the first warning; tests edit that warning in the preferences to change
 * sound style, forwarding numbers or whether it is enabled. Other tests stop the alarm by tapping
 * its notification or lowering the volume, check reports to the server and the queue of pending
 * reports, the expiry notification, and the service started at boot.
 */
package com.draririx.tixingbao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.SmsManager;

import com.draririx.AppTestSupport;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.networkrequest.models.res.bean.WarningData;
import com.draririx.tixingbao.Global;
import com.draririx.tixingbao.ServicesTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

/** The notification-mode alarm, from a posted SMS-app notification to sound, stop, forwarding and reports. */
public class NotificationAlarmTest extends ServicesTestBase {
    /**
     * Notifications from this package are treated as SMS; another package with the same text
     * starts no alarm.
     */
    private static final String SMS_APP = "com.android.mms";
    /** Matches the stand-in's warning 1 (违停罚款提醒: "停" and one of "违停"…). */
    private static final String NOTICE = "【某地交警】您的车辆在人民路违停，请立即驶离停车位";
    /**
     * Bound anew before each test.
     */
    private KddNotificationMonitorService listener;
    /**
     * Counts up so each posted notification gets its own id.
     */
    private int notificationId;

    @Before
    public void listenerBound() {
        // The worker is static, so it is cleared before each test; a later null then means no
        // alarm started.
        KddNotificationMonitorService.worker = null;
        listener = Robolectric.setupService(KddNotificationMonitorService.class);
    }

    /** What the system does when an app posts a notification: the listener gets it. */
    private WarningPlayerServiceWorker post(String pkg, String text) {
        return post(pkg, ++notificationId, text);
    }

    private WarningPlayerServiceWorker post(String pkg, int id, String text) {
        Notification n = new Notification.Builder(app, "sms").setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("10086").setContentText(text).build();
        // Hands the notification to the listener as the system does on a post, then 1000 ms of
        // looper time lets the alarm start.
        AppTestSupport.post(listener, pkg, id, n);
        idle(1000);
        return KddNotificationMonitorService.worker;
    }

    private Notification shown(int id) {
        // Looks up the notification the app itself shows under an id.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void matchingSmsAppNotificationSoundsVibratesAndNotifies() {
        signUp();
        WarningPlayerServiceWorker worker = post(SMS_APP, NOTICE);
        assertTrue(worker.isPlaying());
        assertTrue(soundPlaying());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // The alarm shows the warning's name under id 19003.
        assertEquals("违停罚款提醒", shown(19003).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // the phone wakes and stays awake
    }

    @Test
    public void noAlarmForOtherTextOtherAppsOrDisabledWarnings() {
        signUp();
        // Non-matching text and a non-SMS app start nothing.
        assertNull(post(SMS_APP, "您的快递已到驿站"));
        assertNull(post("com.example.chat", NOTICE));
        WarningData data = prefs.getWarnings().get();
        // With every warning disabled the text no longer matches anything.
        for (WarningBean bean : data.warnings) bean.enable = false;
        prefs.getWarnings().set(data);
        assertNull(post(SMS_APP, NOTICE));
        // Warnings reset, then the whole warning service switched off: still no alarm, and the
        // global playing flag stays false.
        prefs.getWarnings().set(new WarningData());
        prefs.getWarningServiceEnable().set(false);
        assertNull(post(SMS_APP, NOTICE));
        assertFalse(Global.WarningSoundIsPlaying);
    }

    @Test
    public void ownTestNotificationShowsNotificationAccessWorks() {
        prefs.getCheckNotificaitonUsingNotificationDisplayed().set(false);
        // The app's own check notification, posted under 19001, marks notification access as
        // working.
        post(app.getPackageName(), 19001, "1212闪醒通知使用权检查通知");
        assertTrue(prefs.getCheckNotificaitonUsingNotificationDisplayed().get());
    }

    @Test
    public void tappingTheAlarmNotificationStopsIt() throws Exception {
        signUp();
        WarningPlayerServiceWorker worker = post(SMS_APP, NOTICE);
        // Sends the notification's tap intent, as the user tapping it would.
        shown(19003).contentIntent.send();
        idle(100);
        assertFalse(worker.isPlaying());
        assertFalse(soundPlaying());
        assertFalse(Global.WarningSoundIsPlaying);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void stoppedWhileItStillOnlyVibratesNoSoundFollows() throws Exception {
        signUp();
        WarningData data = prefs.getWarnings().get();
        // Style 2 vibrates first and sounds later, after at most 20 s.
        data.warnings.get(0).style = 2; // vibration first, the sound after a lead time of at most 20 s
        prefs.getWarnings().set(data);
        post(SMS_APP, NOTICE);
        assertFalse(soundPlaying());
        shown(19003).contentIntent.send();
        // 21000 ms is past the 20 s lead time, so a sound still due would have started by then.
        idle(21000);
        assertFalse(soundPlaying());
    }

    @Test
    public void turningTheVolumeDownStopsIt() throws Exception {
        signUp();
        WarningPlayerServiceWorker worker = post(SMS_APP, NOTICE);
        // Real sleep, not looper time: the volume is sampled each second, and 2300 ms passes at
        // least two samples.
        Thread.sleep(2300); // the watcher samples the music volume once a second
        // Lowering the music stream to 1 must stop the alarm.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        waitFor("stop on volume down", () -> !worker.isPlaying());
        assertFalse(soundPlaying());
    }

    @Test
    public void warningWithForwardNumbersSendsTheSms() {
        signUp();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        AppTestSupport.phoneHasSmsService();
        WarningData data = prefs.getWarnings().get();
        // One forwarding number on the matching warning makes the alarm send the SMS there.
        data.warnings.get(0).transferTargetPhoneNos = Collections.singletonList("13912345678");
        prefs.getWarnings().set(data);
        post(SMS_APP, NOTICE);
        assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The forwarded text carries the original notice.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains(NOTICE));
    }

    @Test
    public void warningIsReportedToTheServer() {
        // signUp returns the phone number the server records real warnings under.
        String phone = signUp();
        post(SMS_APP, NOTICE);
        waitFor("real-warning report", () -> server.realWarnings(phone) == 1);
        Demon.getInstance().reportWarnings(app);
        // A second warning queued while reportWarnings uploads; it must stay queued as
        // "sender:text".
        app.savePendingWarningToReport(prefs.getWarnings().get().warnings.get(0), "10086", "又一条", false); // while it uploads
        // The list drops below two once the first upload removes its entry.
        waitFor("queued warning report", () -> prefs.getPendingWarningListToReport().get().data.size() < 2);
        assertEquals(1, prefs.getPendingWarningListToReport().get().data.size());
        assertEquals("10086:又一条", prefs.getPendingWarningListToReport().get().data.get(0).body);
        assertTrue(server.warningReports().stream().anyMatch(r -> r.warningID == 1 && r.body.endsWith(NOTICE)));
    }

    @Test
    public void expiredAccountGetsTheExpiryNotificationInstead() {
        signUp();
        // Expired one day ago, and its one warning after expiry already sounded, so this one does
        // not.
        setExpireDate(System.currentTimeMillis() - DAY);
        prefs.getLastWarningAfterExpireTS().set(System.currentTimeMillis()); // its last warning after expiry has sounded
        assertNull(post(SMS_APP, NOTICE));
        // The app shows the expiry notice under id 202403.
        Notification expired = shown(202403);
        assertEquals("VIP过期，警报失败，点此购买VIP", expired.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(soundPlaying());
    }

    @Test
    public void bootStartsTheNotificationModeService() {
        signUp();
        // The boot broadcast is limited to this package.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotifyKeepAliveService.class.getName(), started.getComponent().getClassName());
        // Boot also stores the boot time, checked to within a minute.
        assertTrue(System.currentTimeMillis() - prefs.getBootTime().get() < 60000);
    }
}
