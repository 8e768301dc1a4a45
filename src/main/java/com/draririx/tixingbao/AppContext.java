package com.draririx.tixingbao;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Telephony;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draririx.basic.common.QDDApplication;
import com.draririx.basic.model.PendingWarningListToReport;
import com.draririx.basic.receiver.ScreenOffReceiver;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.models.req.PendingWarningListToReportReq;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.tixingbao.activities.LaunchActivity;
import com.draririx.tixingbao.service.GlobalScreenBroadCastReceiver;
import com.draririx.tixingbao.service.KddNotificationMonitorService;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The application of 1212闪醒 (the manifest names its Dagger-built subclass com.draririx.shanxing.App).
 * Holds the app-wide state the screens and services share.
 */
public class AppContext extends QDDApplication {

    /**
     * Null until onCreate runs.
     */
    private static AppContext instance;

    @Inject
    public Preferences prefs;

    /** Activities currently started (between onStart and onStop). */
    public int liveActivitiesCount = 0;
    /** Deeplink that started the app, routed by BaseActivity.processDeeplink once a main screen is up. */
    public Uri pendingDeeplinkUri;
    /** The guide's voice volume was set during this run. */
    public boolean guideVoiceVolConfigured = false;
    /** The app goes to the background on purpose (settings, home): no "don't kill me" tip. */
    public boolean shouldNotTipNotKill = false;

    private GlobalScreenBroadCastReceiver screenReceiver;
    private SmsObserver smsObserver4SpecialVivo;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered before the consent-dependent init, so every activity created later is
        // counted.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ActivityCollector.addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Started minus stopped; 0 means no screen of the app is visible.
                liveActivitiesCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                liveActivitiesCount--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityCollector.removeActivity(activity);
            }
        });
        // A process started by a service, receiver or widget after the consent was given
        if (prefs != null && prefs.getPrivacyAgreed().get() >= 20240717) {
            // Reached only when prefs is injected and the stored consent value is at least the
            // threshold; otherwise the process starts without these init steps.
            doInitWorkAfterPrivacyAccept1();
            doInitWorkAfterPrivacyAccept2();
        }
    }

    @Override
    public void doInitWorkAfterPrivacyAccept2() {
        super.doInitWorkAfterPrivacyAccept2();
        // screen on/off and unlock are only delivered to a receiver registered at run time
        if (screenReceiver == null) {
            screenReceiver = new GlobalScreenBroadCastReceiver(prefs);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, filter);
            // default-SMS-app mode of the old version: screen off ends the process (it checks the mode)
            registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /** The SMS-inbox observer of the vivo special mode, registered on first use. */
    public SmsObserver getSmsObserver4SpecialVivo() {
        if (smsObserver4SpecialVivo == null) {
            // Created once and registered with notifyForDescendants true, so a change on any path
            // under the SMS provider wakes it. The handler gets the application as context, so it
            // forwards each SMS to NotifyKeepAliveService instead of starting a warning itself.
            smsObserver4SpecialVivo = new SmsObserver(getContentResolver(), new SmsHandler(this, prefs), prefs);
            getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver4SpecialVivo);
        }
        return smsObserver4SpecialVivo;
    }

    public String getPkgName() {
        return getPackageName();
    }

    public void track(String event) {
        track(event, null);
    }

    public void track(String event, @Nullable Map<String, String> props) {
        ALog.print("track " + event + (props == null ? "" : " " + props));
        // Null props uses the event-only call rather than passing null through.
        if (props == null) {
            MobclickAgent.onEvent(this, event);
        } else {
            MobclickAgent.onEvent(this, event, props);
        }
    }

    public void track(String event, @Nullable Map<String, String> props, int value) {
        ALog.print("track " + event + (props == null ? "" : " " + props) + " = " + value);
        MobclickAgent.onEventValue(this, event, props, value);
    }

    /** Whether this phone's system is one the server config lets watch SMS directly (use_sms_list). */
    public boolean useSms() {
        // A null list in the server config means no system may watch SMS.
        List<String> list = prefs.getServerConfig().get().useSmsList;
        if (list == null) return false;
        String os;
        // Order matters: MIUI is tested first and Honor before Huawei, so a phone matching several
        // checks gets the first name. Any other system returns false whatever the list holds.
        if (OSUtils.isMIUI()) os = "miui";
        else if (OSUtils.isVIVO()) os = "vivo";
        else if (OSUtils.isOppo(this)) os = "oppo";
        else if (OSUtils.isHonor()) os = "honor";
        else if (OSUtils.isHuawei()) os = "huawei";
        else if (OSUtils.isSamsung()) os = "samsung";
        else if (OSUtils.isMeizu()) os = "meizu";
        else if (OSUtils.isMoto()) os = "moto";
        else return false;
        // Exact match against the lowercase names above, e.g. a list of just "vivo" enables only
        // vivo phones.
        return list.contains(os);
    }

    /** Forgets the signed-in user (token and account data); the settings stay. */
    public void onLogout() {
        // Deletes only the user info entry; other stored values, such as the pending warning list,
        // are kept.
        prefs.getUserInfo().delete();
        track("logout");
    }

    /** The warning worker of the current mode that is playing (or last set), null if none. */
    @Nullable
    public WarningPlayerServiceWorker getCurrentWorker() {
        // The order is the priority: a playing worker wins, otherwise the first non-null one in
        // this order.
        WarningPlayerServiceWorker[] workers = {KddNotificationMonitorService.worker,
                NotifyKeepAliveService.wokerForVivo, OVSmsService.serviceWorker};
        for (WarningPlayerServiceWorker w : workers) {
            if (w != null && w.isPlaying()) return w;
        }
        // Nothing is playing, so the first worker that is set is returned even though it is
        // stopped.
        for (WarningPlayerServiceWorker w : workers) {
            if (w != null) return w;
        }
        return null;
    }

    /** Stops every running warning. */
    public void stopWarning(String reason) {
        ALog.print("stopWarning " + reason);
        WarningPlayerServiceWorker[] workers = {KddNotificationMonitorService.worker,
                NotifyKeepAliveService.wokerForVivo, OVSmsService.serviceWorker};
        // Every non-null worker is stopped, playing or not, with the same reason.
        for (WarningPlayerServiceWorker w : workers) {
            if (w != null) w.stop(true, reason);
        }
    }

    /** Queues a warning that went off for the report that Demon uploads (user/reportWarnings). */
    public void savePendingWarningToReport(WarningBean bean, String address, String body, boolean keMianFa) {
        // Logged-out users queue nothing, so every queued item carries a user ID.
        if (!prefs.isLogin()) return;
        PendingWarningListToReportReq item = new PendingWarningListToReportReq();
        item.warningID = bean.id;
        item.title = bean.title;
        // Sender and text are joined with a colon, e.g. "Bank" and "Paid" give "Bank:Paid".
        item.body = address + ":" + body;
        item.time = System.currentTimeMillis();
        item.userID = prefs.getUserInfo().get().Info.Id;
        item.real = true;
        item.isLogin = true;
        item.keMianFa = keMianFa;
        PendingWarningListToReport list = prefs.getPendingWarningListToReport().get();
        // A stored list with null data starts empty; the item is appended and the whole list
        // written back.
        if (list.data == null) list.data = new java.util.ArrayList<>();
        list.data.add(item);
        prefs.getPendingWarningListToReport().set(list);
    }

    public boolean checkIsIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // False when the power service is unavailable.
        return pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
    }

    /** Permissions of the current mode not granted yet. */
    public List<String> getNotGrantedPermissions() {
        // The permission set follows the mode: the SMS set where useSms() allows it, the
        // notification set otherwise.
        return PermissionUtil.getUnGrantedPermissions(this, useSms() ?
                PermissionUtil.getPermissions4UseSmsMode() : PermissionUtil.getPermissions4Notification());
    }

    /** Posts the welcome notification (some systems grant the notification listener only after one). */
    public void tryPostWelcomeNotification() {
        // Without the notification permission nothing is posted.
        if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) return;
        // The welcome id doubles as the request code; FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and up.
        PendingIntent pi = PendingIntent.getActivity(this, NotificationUtil.NOTIFY_ID_WELCOME,
                new Intent(this, LaunchActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id every time, so a repeat post replaces the earlier welcome notification.
        nm.notify(NotificationUtil.NOTIFY_ID_WELCOME, NotificationUtil.createNotification(this,
                NotificationUtil.NOTIFY_CHANNEL_NORMAL, NotificationUtil.NOTIFY_CHANNEL_NORMAL_NAME,
                getString(R.string.app_name), getString(R.string.welcome_notification_text), pi).build());
    }
}
