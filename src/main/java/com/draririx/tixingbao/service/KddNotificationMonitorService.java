/*
 * Listens to posted notifications and routes each one. The app's own notifications only set the
 * test-seen prefs. Notifications from the default SMS app, from server-listed SMS packages, and
 * from PKG_12123 while the server config enables it have their title and text matched against
 * warnings. A match stops the alarm this listener last started and starts a new one through
 * startWarning. The static worker holds that alarm across calls, and startWarning is public static
 * so another Service can play an alarm through the same steps.
 */
package com.draririx.tixingbao.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.MatchWarningUtilKt;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.StopWarningReceiver;
import com.draririx.tixingbao.activities.LaunchActivity;

import dagger.android.AndroidInjection;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Reads the notifications of SMS apps (and of the 12123 app) and plays the matching warning. It
 * also marks the app's own test notifications as seen, which proves notification access works.
 */
public class KddNotificationMonitorService extends NotificationListenerService {
    /**
     * Set in onCreate and cleared in onDestroy, so within this class a non-null value means the
     * listener is running.
     */
    public static KddNotificationMonitorService Instance;
    /**
     * worker holds the alarm started by playWarning; it is replaced on each new warning after the
     * old one is stopped.
     */
    @SuppressLint("StaticFieldLeak")
    public static WarningPlayerServiceWorker worker;

    static final String PKG_12123 = "com.tmri.app.main";

    @Inject
    Preferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
        // Injection must come first: prefs is null until then, and here it is handed to the Demon
        // singleton.
        Demon.getInstance().setPrefs(prefs);
        Instance = this;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // Own-package notifications stop here, so the app's test notifications can never set off
        // an alarm.
        if (getPackageName().equals(pkg)) {
            markTestNotification(sbn.getId());
            return;
        }
        // With the flag off, a PKG_12123 notification still passes only if isSmsApp accepts its
        // package. from12123 is also handed to both match calls.
        boolean from12123 = PKG_12123.equals(pkg) && prefs.getServerConfig2().get().enable12123AppNotification;
        if (!from12123 && !isSmsApp(pkg)) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        // getCharSequence with a default gives empty text for a missing or null title, so
        // String.valueOf never yields the word null here. The big (expanded) text wins over the
        // collapsed text when present.
        String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        CharSequence big = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        String text = String.valueOf(big != null ? big : extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        ALog.print("KddNotificationMonitorService 通知 pkg = " + pkg + " title = " + title);

        // A strict and a loose match run on the same text. Only the loose result gates playback;
        // the strict one, possibly null, goes along to the worker and the report.
        WarningBean beanStrict = MatchWarningUtilKt.tryMatchWarningForNotificationMessage(prefs, this, title, text, from12123, true);
        WarningBean bean = MatchWarningUtilKt.tryMatchWarningForNotificationMessage(prefs, this, title, text, from12123, false);
        if (bean == null) {
            return;
        }
        // sbn.getKey() becomes the worker's smsID and the id passed to start.
        playWarning(beanStrict, bean, title, text, sbn.getKey());
    }

    /** The test notifications of NotificationMainActivity/guides (19001) and of NotifyKeepAliveService (19004, 19007). */
    private void markTestNotification(int id) {
        // The other two ids set a separate flag from the in-app check; any other own id changes
        // nothing.
        if (id == NotificationUtil.NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM) {
            prefs.getCheckNotificaitonUsingNotificationDisplayed().set(true);
        } else if (id == NotificationUtil.NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM_ON_BOOT_WELCOME
                || id == NotificationUtil.NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM_ON_APP_UPGRADE_TIP) {
            prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().set(true);
        }
    }

    /** The SMS apps named by the server (mmsPkgNames with their PKG_RULE_*), and the default SMS app. */
    private boolean isSmsApp(String pkg) {
        // The current default SMS app always counts; Objects.equals tolerates a null default
        // package.
        if (Objects.equals(pkg, Telephony.Sms.getDefaultSmsPackage(this))) {
            return true;
        }
        ServerConfigure config = prefs.getServerConfig().get();
        List<String> names = config.mmsPkgNames;
        // A null mmsPkgNames leaves only the default-app check.
        for (int i = 0; names != null && i < names.size(); i++) {
            String name = names.get(i);
            // Rules pair with names by index, and a missing or shorter mmsPkgRules means an exact
            // match. Example: names [a, b] with rules [PKG_RULE_STARTS] test a as a prefix and b
            // with equals.
            int rule = config.mmsPkgRules != null && i < config.mmsPkgRules.size() ? config.mmsPkgRules.get(i) : ServerConfigure.PKG_RULE_EQUALS;
            if (rule == ServerConfigure.PKG_RULE_STARTS && pkg.startsWith(name)
                    || rule == ServerConfigure.PKG_RULE_CONTAINS && pkg.contains(name)
                    || rule == ServerConfigure.PKG_RULE_EQUALS && pkg.equals(name)
                    || rule == ServerConfigure.PKG_RULE_ENDS && pkg.endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /** The same steps as NotifyKeepAliveService's SMS alarm: stop the old alarm, report, VIP gate, play, queue the report. */
    private void playWarning(WarningBean beanStrict, WarningBean bean, String title, String text, String key) {
        if (worker != null) {
            // Stopping first keeps two alarms from this listener from playing at once.
            worker.stop(true, "notification_warning_stop_before_start");
        }
        // The stopFlag given here ends up in the intent for StopWarningReceiver.
        worker = startWarning(this, prefs, beanStrict, bean, title, text, key, "notification_warning_notification_click");
    }

    /**
     * Shared by the notification listener and the old background service's SMS handler. Returns
     * the playing worker, or null when nothing plays (not logged in, or VIP expired without
     * once-times: then the "expired" notification is posted instead).
     */
    public static WarningPlayerServiceWorker startWarning(Service service, Preferences prefs, WarningBean beanStrict, WarningBean bean,
                                                         String from, String body, String id, String stopFlag) {
        // An alarm still held in NotifyKeepAliveService.wokerForVivo is stopped and dropped before
        // anything else.
        if (NotifyKeepAliveService.wokerForVivo != null) {
            NotifyKeepAliveService.wokerForVivo.stop(true, "sms_warning_stop_before_start");
            NotifyKeepAliveService.wokerForVivo = null;
        }
        // The real-warning report is sent on the io scheduler without waiting, even when not
        // logged in; errors are only logged.
        RetrofitManager.API().reportRealWarning().subscribeOn(Schedulers.io())
                .subscribe(r -> { }, t -> ALog.print("reportRealWarning error = " + t.getMessage()));
        if (!prefs.isLogin()) {
            return null;
        }
        WarningPlayerServiceWorker started = null;
        // Expired means ExpireDate is strictly before System.currentTimeMillis().
        boolean isVIPExpired = prefs.getUserInfo().get().Info.ExpireDate < System.currentTimeMillis();
        // Once-times apply only when the loose or the strict bean is marked for12123. bean must be
        // non-null here; the listener checks that before calling.
        boolean useOnceTimes = prefs.checkHasOnceTimes() && (bean.for12123 || beanStrict != null && beanStrict.for12123);
        boolean shouldTipOnceAfterExpired = prefs.shouldTipOnceAfterExpired();
        // Cases: expired without once-times posts the buy notice. If shouldTipOnceAfterExpired is
        // also true, the alarm still plays below with the last-warning title; otherwise the result
        // stays null. Not expired, or covered by once-times: no notice and a normal alarm.
        if (isVIPExpired && !useOnceTimes) {
            Intent intentVIPExpired = new Intent(service, LaunchActivity.class);
            intentVIPExpired.setData(Uri.parse("shanxing://qiangtixing.com/buyVip"));
            NotificationCompat.Builder builder = NotificationUtil.createNotification(service, 10003,
                    "VIP过期以及优惠提醒通知", "VIP过期，警报失败，点此购买VIP", bean.title,
                    PendingIntent.getActivity(service, 100, intentVIPExpired, PendingIntent.FLAG_MUTABLE));
            builder.setAutoCancel(true);
            ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).notify(202403, builder.build());
            // Records when this tip was posted and that it was not the share kind.
            prefs.getLastPostTipTS().set(System.currentTimeMillis());
            prefs.getLastPostTipIsShare().set(false);
            AppContext.getInstance().track("tip_expired_when_warning_triggered");
        }
        if (!isVIPExpired || useOnceTimes || shouldTipOnceAfterExpired) {
            started = new WarningPlayerServiceWorker(prefs, false, false);
            started.smsID = id;
            // The worker gets the Service through onCreate before start is called.
            started.onCreate(service);
            Intent intentStop = new Intent(service.getApplicationContext(), StopWarningReceiver.class);
            intentStop.putExtra("stopFlag", stopFlag);
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(service.getApplicationContext(), 0, intentStop, PendingIntent.FLAG_MUTABLE);
            // The notification title switches to the last-warning text when this is the play
            // allowed after expiry.
            Notification stopNotification = NotificationUtil.createNotification(service, 9901,
                    service.getString(R.string.notification_name_ov),
                    service.getString(shouldTipOnceAfterExpired ? R.string.warning_notification_title_expired_last_warning_tip : R.string.warning_notification_title),
                    bean.title, pendingIntentStop).build();
            started.start(beanStrict, bean, from, body, stopNotification, id, false);
        }
        // The warning is queued for reporting whenever the user is logged in, even when nothing
        // played. keMianFa is false when there is no strict match.
        AppContext.getInstance().savePendingWarningToReport(bean, from, body, beanStrict != null && beanStrict.keMianFa);
        return started;
    }

    @Override
    public void onDestroy() {
        // Clearing Instance marks the listener as gone for any code reading it.
        Instance = null;
        super.onDestroy();
    }
}
