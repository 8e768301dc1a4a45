/*
 * Keeps an Android background service running so that incoming message intents can be matched
 * against configured warnings and turned into an alarm, while the device is kept awake. onCreate
 * injects prefs, checks and records the last alive time, registers with EventBus, takes a partial
 * wake lock and may start the notification monitor service. onStartCommand starts a background
 * loop once per instance, then passes the intent to processIntent. The loop renews the wake lock
 * every 40 seconds and runs the screen-on and tip checks. processIntent stops any running player,
 * reports the hit, and then shows an expiry notice, starts a new WarningPlayerServiceWorker, or
 * does both, depending on login and membership. The static Instance and wokerForVivo fields expose
 * the live service and the current worker; onDestroy clears Instance, releases the locks, sets
 * isDestroyed so the loop ends, and unregisters from EventBus.
 */
package com.draririx.tixingbao.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.draririx.basic.eventbus.BootEvent;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.MatchWarningUtilKt;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.StopWarningReceiver;
import com.draririx.tixingbao.activities.LaunchActivity;
import com.draririx.tixingbao.event.SmsTransferFailure;
import com.draririx.tixingbao.event.WarningWorkStoped;
import com.draririx.tixingbao.util.OSUtils;

import dagger.android.AndroidInjection;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotifyKeepAliveService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no service instance is alive.
     */
    public static NotifyKeepAliveService Instance;
    /**
     * Holds the worker started by the last matched message; processIntent stops and nulls it
     * before starting another, so this field references at most one worker at a time.
     */
    @SuppressLint("StaticFieldLeak")
    public static WarningPlayerServiceWorker wokerForVivo;

    /**
     * Filled by AndroidInjection.inject in onCreate; every method reads it, so nothing may use
     * prefs before that call.
     */
    @Inject
    Preferences prefs;
    /**
     * Created lazily by tryKeepWakeLock and not reference counted, so each acquire only renews the
     * 10-minute timeout and the single release in onDestroy frees it.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Screen wake lock created lazily in tryLightScreenOn and always acquired with a 3-second
     * timeout.
     */
    private PowerManager.WakeLock mWakeLockLight;
    /**
     * Guards onStartCommand so the alive thread is started once per service instance; it is read
     * and written only on the main thread.
     */
    boolean isRunning = false;
    /**
     * Volatile because onDestroy writes it on the main thread while the alive loop thread reads
     * it.
     */
    private volatile boolean isDestroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first, because Demon.setPrefs and every prefs read below need the
        // injected value.
        AndroidInjection.inject(this);
        Demon.getInstance().setPrefs(prefs);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        ALog.print("NotifyKeepLiveService----onCreate");
        Instance = this;
        // Runs before the next line overwrites LastServiceAliveTime, so it measures the gap since
        // the previous service run.
        checkLastAliveTime();
        prefs.getLastServiceAliveTime().set(System.currentTimeMillis());

        // Lets onBoot, onMessage and onSmsTransferFailure receive events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        tryKeepWakeLock();
        checkUsingNotificationWorkOrNot();
    }

    /**
     * -1 means no limit: apart from stopping at onDestroy, the alive loop only stops once
     * LOOP_TIMES is 0 or more and mLoopTimes has reached it.
     */
    private static int LOOP_TIMES = -1;
    /**
     * Acquires only when the server config asks for it: useWakeLockForBgService on OSUtils.isVIVO
     * devices, or useWakeLock on any device. onCreate calls it once and each loop pass calls it
     * again about every 40 s, which keeps the 10-minute timeout renewed. If the config turns the
     * flag off, renewal stops and the lock lapses when its timeout ends.
     */
    private void tryKeepWakeLock() {
        if ((OSUtils.isVIVO()
                && prefs.getServerConfig().get().useWakeLockForBgService) ||
                prefs.getServerConfig().get().useWakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                if (mWakeLock == null) {
                    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            getPackageName() + ":" + "WakeLockKeepAlive");
                    mWakeLock.setReferenceCounted(false);
                }
                // 10 * 60 * 1000 = 600000 ms; the loop renews it long before it expires.
                mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }
    }

    /**
     * Incremented only by tryLightScreenOn passes that reach its last line; the early return when
     * useLightScreenForVivo is false skips the increment.
     */
    private int mLoopTimes = 0; // alive loop 执行的次数
    /**
     * Set true after the regrant or restart tip has vibrated; nothing in this class sets it back
     * to false.
     */
    public boolean showingTipUsingNotifyNeedRegrantNotification = false; // 各平台通知使用权限，需要手动重新授予的通知是否正在显示
    /**
     * Ignores a null intent. A start with "from" equal to "guide" only shows the guide foreground
     * notification. Other starts must carry both smsAddress and smsBody; smsId may be null and is
     * passed on as is.
     */
    private void processIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }
        // Objects.equals tolerates a missing extra, which then falls through to message handling.
        if (Objects.equals(intent.getStringExtra("from"), "guide")) {
            // The guide notification is shown only with notification permission; any exception
            // from it is printed and swallowed, so a guide start never reaches the message path.
            if (NotificationUtil.checkNotificationPermissionIsGranted(this)) {
                try {
                    NotificationUtil.showForegroundNotification(this, this,
                            PendingIntent.getActivity(this, 0, new Intent(this, LaunchActivity.class), PendingIntent.FLAG_IMMUTABLE),
                            "1212闪醒消息通知", getString(R.string.notify_must_finish_guide), getString(R.string.notify_must_finish_guide_msg),
                            19003, 9901);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        String msgId = intent.getStringExtra("smsId");

        String address = intent.getStringExtra("smsAddress");
        String smsBody = intent.getStringExtra("smsBody");

        if (smsBody == null || address == null) {
            return;
        }

        // The message is matched twice, once strictly and once loosely. Only a null loose match
        // ends processing, so the strict result may be null from here on.
        WarningBean warningBeanStrict = MatchWarningUtilKt.tryMatchWarningForMessage(prefs, address, smsBody, true);
        WarningBean warningBean = MatchWarningUtilKt.tryMatchWarningForMessage(prefs, address, smsBody, false);
        if (warningBean == null) {
            return;
        }

        // Stops the previous alarm before a new one can start, and tracks the stop result as 1 or
        // 0 under "pre_stop".
        if (wokerForVivo != null) {
            boolean stopSuc = wokerForVivo.stop(true, "sms_warning_stop_before_start");

            AppContext.getInstance().track("pre_stop", null, stopSuc ? 1 : 0);

            wokerForVivo = null;
        }

        // The worker of the notification monitor service is stopped too, but only when both that
        // service instance and its worker exist.
        if (KddNotificationMonitorService.Instance != null
                && KddNotificationMonitorService.worker != null) {
            KddNotificationMonitorService.worker.stop(true, "sms_warning_stop_before_start");
        }

        // The report runs on the io scheduler and its result is ignored; errors are only logged.
        // It is sent before the login check, so matches are reported for logged-out users too.
        RetrofitManager.API().reportRealWarning()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> objectResult) throws Exception {
                        // nothing to do
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ALog.print("reportRealWarning error = " + throwable.getMessage());
                    }
                });

        // A logged-out user gets no alarm, no expiry notice and no pending report.
        if (!prefs.isLogin()) {
            return;
        }

        // ExpireDate is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds.
        boolean isVIPExpired = prefs.getUserInfo().get().Info.ExpireDate < System.currentTimeMillis();
        boolean isVIPOnceExpired = prefs.checkHasOnceTimes();

        // useOnceTimes needs checkHasOnceTimes plus either the loose match flagged for12123, or a
        // strict match that is a different object and is flagged for12123. Example: the loose
        // match is not for12123 and a distinct strict match is, with once-times left, so the
        // result is true. When both matches are the same object, only the loose flag counts.
        boolean isTest12123 = warningBean.for12123;
        // 12123 类警报在有单次次数时，过期也照常警报
        boolean useOnceTimes = isVIPOnceExpired && (isTest12123
                || warningBean != warningBeanStrict && warningBeanStrict != null && warningBeanStrict.for12123);
        boolean shouldTipOnceAfterExpired = prefs.shouldTipOnceAfterExpired();
        // Expired without once-times posts a tap-to-buy notice, notification id 202403 on channel
        // 10003, and records the tip time.
        if (isVIPExpired && !useOnceTimes) {
            Intent intentVIPExpired = new Intent(this, LaunchActivity.class) ;
            intentVIPExpired.setData(Uri.parse("shanxing://qiangtixing.com/buyVip"));

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 100, intentVIPExpired, PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Builder builder = NotificationUtil.createNotification(this, 10003,
                    "VIP过期以及优惠提醒通知", "VIP过期，警报失败，点此购买VIP",
                    warningBean.title, pendingIntent);
            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setAutoCancel(true);

            notifyManager.notify(202403, builder.build());

            prefs.getLastPostTipTS().set(System.currentTimeMillis());
            prefs.getLastPostTipIsShare().set(false);

            AppContext.getInstance().track("tip_expired_when_warning_triggered");

        }
        // Cases: not expired gives only the alarm. Expired without once-times and with
        // shouldTipOnceAfterExpired gives both the notice above and the alarm, whose notification
        // then uses the expired last-warning title. Expired with neither gives only the notice.
        if (!isVIPExpired || useOnceTimes || shouldTipOnceAfterExpired) {
            // The third argument is true only when the body equals the fixed literal text below;
            // the second argument is always false here.
            WarningPlayerServiceWorker worker = new WarningPlayerServiceWorker(prefs,
                    false,
                    smsBody.equals("【某地交警】您的汽车于某时某地未按规定停放已被记录，请立即驶离，未及时驶离的，将依法予以处罚，谢谢配合!【某地交警】"));
            // Stored before start so that a later message, or other code, can stop this worker.
            wokerForVivo = worker;

            // smsID and onCreate must be set up before start is called.
            worker.smsID = msgId;
            worker.onCreate(this);

            // Tapping the alarm notification sends a broadcast to StopWarningReceiver carrying
            // stopFlag "sms_warning_notification_click".
            Intent intentStop = new Intent(getApplicationContext(), StopWarningReceiver.class);
            intentStop.putExtra("stopFlag", "sms_warning_notification_click");
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(getApplicationContext(), 0, intentStop, PendingIntent.FLAG_MUTABLE);
            Notification warningStopNotification =
                    NotificationUtil.createNotification(this, 9901,
                            getString(R.string.notification_name_ov),
                            getString(shouldTipOnceAfterExpired ? R.string.warning_notification_title_expired_last_warning_tip : R.string.warning_notification_title),
                            warningBean.title, pendingIntentStop).build();

            ALog.d("xgstag_op", "SmsHandler 进程名字 :" + getApplicationContext().getApplicationInfo().processName);
            worker.start(warningBeanStrict, warningBean, address, smsBody, warningStopNotification, msgId, false);

            // Once the worker has started, message 101 is queued on the observer's smsHandler to
            // run 1000 ms later.
            AppContext.getInstance().getSmsObserver4SpecialVivo().smsHandler.sendMessageDelayed(
                    AppContext.getInstance().getSmsObserver4SpecialVivo().smsHandler.obtainMessage(101),
                    1000);
        }

        // Saved for every logged-in match, whether or not an alarm played; the keMianFa flag comes
        // only from the strict match and is false when that match is null.
        AppContext.getInstance().savePendingWarningToReport(warningBean, address, smsBody, (warningBeanStrict != null) && warningBeanStrict.keMianFa);

    }

    /**
     * Reruns the check on boot; it is a no-op once the Oppo or MIUI branch has set
     * hasCheckedUsingNotificationWorkingOrNot.
     */
    @Subscribe
    public void onBoot(BootEvent bootEvent) {
        checkUsingNotificationWorkOrNot();
    }

    /**
     * When a worker stops, OSUtils.isVIVO devices put back the plain foreground notification (ids
     * 19003 and 9901) so the service stays in the foreground; other devices leave foreground and
     * remove the notification.
     */
    @Subscribe
    public void onMessage(WarningWorkStoped warningWorkStoped) {
        if (OSUtils.isVIVO()) {
            NotificationUtil.showForegroundNotification(this, this, null, getString(R.string.notification_name_ov),
                    getString(R.string.notif_title_forground_service),
                    (OSUtils.isOriginOS() && prefs.getServerConfig().get().notifyNotMuteForOrigin) ? getString(R.string.notif_title_forground_service_tip_msg) : null,
                    19003, 9901);
        } else {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    /**
     * Forwards every failure field as a string under a single tracking event.
     */
    @Subscribe
    public void onSmsTransferFailure(SmsTransferFailure smsTransferFailure) {
        HashMap<String, String> errors = new HashMap<>();
        errors.put("error", smsTransferFailure.exceptionMsg);
        errors.put("subLen", String.valueOf(smsTransferFailure.smsLen));
        errors.put("isSub", String.valueOf(smsTransferFailure.isSub));
        errors.put("totalLen", String.valueOf(smsTransferFailure.totalLen));
        AppContext.getInstance().track("sms_transfer_failure", errors);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ALog.print("NotifyKeepLiveService----onStartCommand 主线程 = "+ (Looper.getMainLooper().getThread() == Thread.currentThread()));
        //Here is Main Thread
        if (!isRunning) {
            // Each pass checks the exit condition, renews the wake lock, sleeps 40000 ms and then
            // runs tryLightScreenOn. isDestroyed is read only at the top of a pass, so a pass
            // already sleeping finishes, up to 40 s, before the thread ends.
            new Thread(()->{
                while (true) {
                    // With LOOP_TIMES at -1, hasCount is false and only isDestroyed ends the loop;
                    // with LOOP_TIMES 3 the loop would end once mLoopTimes reached 3.
                    boolean hasCount = LOOP_TIMES >= 0;
                    boolean needOff = mLoopTimes >= LOOP_TIMES;
                    if (isDestroyed || (hasCount && needOff)) {
                        break;
                    }
                    // Exceptions are caught per pass, so an interruption or error is tracked and
                    // the loop keeps going.
                    try {
                        tryKeepWakeLock();
                        Thread.sleep(40000);
                        tryLightScreenOn();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        HashMap<String, String> errors = new HashMap<>();
                        errors.put("msg", e.getMessage());
                        AppContext.getInstance().track("alive_interrupted", errors);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HashMap<String, String> errors = new HashMap<>();
                        errors.put("error", e.getMessage());
                        errors.put("stack", Arrays.toString(e.getStackTrace()));
                        AppContext.getInstance().track("alive_error", errors);
                    }
                }
            }).start();
            isRunning = true;
        }

        // On OSUtils.isVIVO devices with the warning service enabled, any start carrying an intent
        // promotes the service to the foreground with ids 19006 and 9901.
        if (OSUtils.isVIVO() && prefs.getWarningServiceEnable().get() && intent != null) {
            intent.getStringExtra("from");
            NotificationUtil.showForegroundNotification(this, this, null, getString(R.string.notification_name_ov),
                    getString(R.string.notif_title_forground_service),
                    (OSUtils.isOriginOS() && prefs.getServerConfig().get().notifyNotMuteForOrigin) ? getString(R.string.notif_title_forground_service_tip_msg) : null,
                    19006, 9901);
        }

        // Runs on the main thread, after the foreground promotion above.
        processIntent(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    //周期性亮屏保活，凌晨时段使用单独的间隔
    private void tryLightScreenOn() {
        //VIVO设置亮屏
        ServerConfigure config = prefs.getServerConfig().get();
        // With useLightScreenForVivo off, the rest of this method is skipped, including the Demon
        // work, the MIUI tip check and the mLoopTimes increment.
        if (!config.useLightScreenForVivo) {
            return;
        }
        // Day interval in ms; it is replaced by screenOnIntervalLingChen while the current time is
        // inside the night window.
        long nextScreenOnTs = config.screenOnInterval;

        Date now = new Date();
        Calendar instance1 = Calendar.getInstance();
        instance1.setTime(now);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);

        ALog.print("亮屏 使用正常间隔：" + nextScreenOnTs+"["+config.lingChenStartHour+":"+config.lingChenStartMinute+"]-->["+config.lingChenEndHour+":"+config.lingChenEndMinute+"]" );
        // The night window applies only when both hours are above 0 and differ, so a start or end
        // hour of 0 disables it.
        if (config.lingChenStartHour > 0
                && config.lingChenEndHour > 0
                && config.lingChenStartHour != config.lingChenEndHour
        ) {
            // Same-day window, for example 3:00 to 5:30: at 4:10 the middle clause matches, at
            // 5:20 the end-hour clause matches, and at 5:40 nothing matches.
            if (config.lingChenStartHour < config.lingChenEndHour) {  //开始小于结束 比如  3:00==>5:00
                if (hour == config.lingChenStartHour && min >= config.lingChenStartMinute
                        || (hour > config.lingChenStartHour && hour < config.lingChenEndHour)
                        || (hour == config.lingChenEndHour && min <= config.lingChenEndMinute)) {
                    nextScreenOnTs = prefs.getServerConfig().get().screenOnIntervalLingChen;

                    ALog.print("亮屏 2 使用凌晨间隔："+nextScreenOnTs );
                }
            } else {  //开始大于结束
                //比如  23:00->6:00，跨越零点
                if (hour == config.lingChenStartHour && min >= config.lingChenStartMinute
                        || (hour > config.lingChenStartHour )
                        || (hour < config.lingChenEndHour)
                        || (hour == config.lingChenEndHour && min <= config.lingChenEndMinute)) {
                    // Reached for a window that crosses midnight, for example 23:00 to 6:00: at
                    // 1:15 hour < 6 matches, at 6:00 the end-hour clause matches with end minute
                    // 0, and at 6:10 or 22:59 nothing matches.
                    nextScreenOnTs = prefs.getServerConfig().get().screenOnIntervalLingChen;
                    ALog.print("亮屏 1 使用凌晨间隔："+nextScreenOnTs );
                }
            }
        }

        // Lights the screen only on OSUtils.isVIVO devices, with a positive interval, once more
        // than that interval has passed since the stored LastScreenOnTs. Example: interval 600000
        // and last lit 700000 ms ago, so it acquires. An interval of 0 turns lighting off for that
        // period.
        if (OSUtils.isVIVO() && nextScreenOnTs > 0 && System.currentTimeMillis() - prefs.getLastScreenOnTs().get() > nextScreenOnTs) {
            if (mWakeLockLight == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLockLight = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), getPackageName() + ":" + "target");
            }
            ALog.print("申请亮屏---申请了");
            // The 3000 ms timeout releases the lock by itself, which is why onDestroy checks
            // isHeld first.
            mWakeLockLight.acquire(3000);
            // The timestamp lives in prefs, so the interval carries across service restarts.
            prefs.getLastScreenOnTs().set(System.currentTimeMillis());
        } else {
            ALog.print("申请亮屏---(不到时间)  now = " + System.currentTimeMillis() + "  间隔：" + (System.currentTimeMillis() - prefs.getLastScreenOnTs().get()) + " nextScreenOnTs = " + nextScreenOnTs);
        }

        Demon.getInstance().doDemonWork(this, "thread");

        checkNeedMiAppUpdateTip();

        ALog.print("NotifyKeepLiveService alive");
        mLoopTimes++;
    }

    private boolean hasCheckedUsingNotificationWorkingOrNot = false;
    public void checkUsingNotificationWorkOrNot() {
        // Skipped on OSUtils.isVIVO devices and on Moto version 7 or higher. On all other devices
        // that fall outside the Oppo and MIUI branches, the flag is never set, so every call, from
        // onCreate and each BootEvent, starts the monitor service again.
        if (OSUtils.isVIVO() || (OSUtils.isMoto() && OSUtils.getMotoVersion() >= 7)) {
            return;
        }
        if (hasCheckedUsingNotificationWorkingOrNot) {
            return;
        }
        // Reset before the monitor service starts; if startService throws, the method returns
        // without setting the flag, so a later call retries.
        prefs.getNotificationUsingPermissionsReGranted().set(false);
        try {
            Intent notifyIntent = new Intent(NotifyKeepAliveService.this, KddNotificationMonitorService.class);
            startService(notifyIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The Oppo branch runs only on ColorOS 13 or lower and only within 10 s of the stored boot
        // time.
        if (
                (OSUtils.isOppo(this)
                        && OSUtils.getColorOSVersion() <= 13)
                        && ((System.currentTimeMillis() - prefs.getBootTime().get()) < 10*1000L)) {
            hasCheckedUsingNotificationWorkingOrNot = true;
            if (prefs.getHasReadNotificationPermission().get()
            ) {
                // Cleared before test notification 19004 is posted; if it still reads false 20 s
                // later, the regrant tip is shown.
                prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().set(false);
                Intent intent = new Intent(NotifyKeepAliveService.this, LaunchActivity.class);
                PendingIntent notifyIntent = PendingIntent.getActivity(NotifyKeepAliveService.this, 100, intent, PendingIntent.FLAG_MUTABLE);

                NotificationCompat.Builder notifyBuilder = NotificationUtil.createNotification(
                        this,
                        10005,
                        "必要权限申请提醒通知",
                        "欢迎使用1212闪醒",
                        null,
                        notifyIntent);
                NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notifyBuilder.setAutoCancel(true);
                systemService.notify(19004, notifyBuilder.build());

                AppContext.getInstance().track("show_test_using_notification_notification_on_app_create_welcome");
                if (prefs.getPkgChannel().get().equals("devtest")) {
                    Toast.makeText(this, "发送测试通知使用权通知", Toast.LENGTH_LONG).show();
                }

                // Waits 20 s and does nothing if any activity is alive at that point.
                new Thread(()->{
                    try {
                        Thread.sleep(20000);
                        if (AppContext.getInstance().liveActivitiesCount > 0) {
                            return;
                        }

                        ALog.print(" 通知使用权检查通知-222-- 延迟1s检查是不是还真的有效：" + prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().get() );

                        if (!prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().get()) {
                            // Cancels the test notification, promotes the service to the
                            // foreground with the regrant tip 19005, waits 1 s and then vibrates.
                            systemService.cancel(19004);

                            Intent launchIntent = new Intent(NotifyKeepAliveService.this, LaunchActivity.class);
                            PendingIntent launchNotifyIntent = PendingIntent.getActivity(this, 100, launchIntent, PendingIntent.FLAG_MUTABLE);

                            NotificationCompat.Builder launchNotifyBuilder = NotificationUtil.createNotification(
                                    this,
                                    10005,
                                    "必要权限申请提醒通知",
                                    "通知使用权授权失效",
                                    "由于您的操作系统限制，在手机重启后需要重新授予通知使用权",
                                    launchNotifyIntent);
                            launchNotifyBuilder.setAutoCancel(true);
                            startForeground(19005, launchNotifyBuilder.build());
                            Thread.sleep(1000);
                            // Waveform timings alternate off and on: 500 off, 1000 on, three
                            // times, 4500 ms in total; -1 means no repeat.
                            long[] pattern = {500, 1000, 500, 1000, 500, 1000};   // OFF/ON/OFF/ON...

                            mVibrator = ((Vibrator) (getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)));
                            mVibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                            showingTipUsingNotifyNeedRegrantNotification = true;
                        }
                    } catch (InterruptedException e) {
                        // An interruption is rethrown as a RuntimeException on this thread.
                        throw new RuntimeException(e);
                    }
                }).start();
            }
        } else if (OSUtils.isMIUI()) {
            // 对MIUI的app升级后通知使用权失效的情况进行提醒
            hasCheckedUsingNotificationWorkingOrNot = true;
            // Two threads follow: after 2 s the first posts test notification 19007 if
            // checkMiuiNotifyUsingInBgService is on, and after 20 s the second decides whether to
            // show the restart tip.
            if (prefs.getHasReadNotificationPermission().get()
            ) {
                NotificationManager finalSystemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                new Thread(()-> {
                    try {
                        Thread.sleep(2000);

                        if (prefs.getServerConfig().get().checkMiuiNotifyUsingInBgService) {
                            prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().set(false);

                            Intent intent = new Intent(NotifyKeepAliveService.this, LaunchActivity.class);
                            AppContext.getInstance().track("show_test_using_notification_notification_on_app_upgrade");

                            NotificationCompat.Builder notifyBuilder = NotificationUtil.createNotification(
                                    this,
                                    10005,
                                    "必要权限申请提醒通知",
                                    "欢迎使用1212闪醒",
                                    null,
                                    PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_MUTABLE));
                            notifyBuilder.setAutoCancel(true);
                            finalSystemService.notify(19007, notifyBuilder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();

                if (prefs.getPkgChannel().get().equals("devtest")) {
                    Toast.makeText(this, "针对miui，app升级，发送测试通知使用权通知", Toast.LENGTH_LONG).show();
                }

                new Thread(()->{
                    try {
                        //延迟检查最后有效性
                        Thread.sleep(20000);
                        if (AppContext.getInstance().liveActivitiesCount > 0) {
                            return;
                        }

                        ALog.print(" 通知使用权检查通知-222-- 延迟1s检查是不是还真的有效：" + prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().get() );

                        // The tip shows when the test went unconfirmed with the config on, or when
                        // an earlier run already flagged it. Because the flag is then set true,
                        // every later check in a new service instance shows the tip again.
                        if ((!prefs.getCheckNotificaitonUsingNotificationDisplayedForServiceOnCreate().get()
                                && prefs.getServerConfig().get().checkMiuiNotifyUsingInBgService)
                                || prefs.getNeedTipRestartToAvoidNotifyUsingFailed().get()
                        ) {
                            tipAppUpdateForMiui();
                            prefs.getNeedTipRestartToAvoidNotifyUsingFailed().set(true);
                        }

                    } catch (InterruptedException e) {
                        ALog.print(e.getMessage());
                    }
                }).start();
            }
        }
    }

    //在夜间的时候，避免提醒打扰，延迟展示此类提示
    private void checkNeedMiAppUpdateTip() {
        try {
            Date now = new Date();
            Calendar instance1 = Calendar.getInstance();
            instance1.setTime(now);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Night hours are 23:00 to 7:59; during them the method returns without tipping.
            if (hour < 8 || hour == 23) {//夜间保护
                return;
            }

            if (
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailed().get()
                            && prefs.getNeedTipRestartToAvoidNotifyUsingFailedLongVibrate().get()
                            && OSUtils.isMIUI()
            ) {
                // The long-vibrate flag is cleared before tipping; this method is never called at
                // night, so tipAppUpdateForMiui will not set the flag again here.
                prefs.getNeedTipRestartToAvoidNotifyUsingFailedLongVibrate().set(false);
                tipAppUpdateForMiui();
            }
        } catch (Exception e) {
            // ignore this exception
        }
    }

    //提示 App 升级后，需要重启 miui机型 的通知 才可以有效 结束
    private void tipAppUpdateForMiui() {
        try {
            NotificationManager finalSystemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes test notification 19007 and replaces it with restart tip 19008.
            finalSystemService.cancel(19007);

            PendingIntent launchNotifyIntent =PendingIntent.getActivity(
                    NotifyKeepAliveService.this,
                    100, new Intent(this, LaunchActivity.class), PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Builder launchNotifyBuilder = NotificationUtil.createNotification(
                    this,
                    10005,
                    "必要权限申请提醒通知",
                    "请重启手机",
                    "部分机型在app升级后在后台运行时，通知使用权失效，重启手机可解决这个问题。重启手机后，打开app，如看到重启提示弹窗，请点击【"+ getString(R.string.has_reboot) +"】",
                    launchNotifyIntent);
            launchNotifyBuilder.setAutoCancel(true);
            finalSystemService.notify(19008, launchNotifyBuilder.build());

            // Blocks the calling thread for 1 s; the callers here are the alive loop and the
            // delayed check thread, not the main thread.
            Thread.sleep(1000);

            Date now = new Date();
            Calendar instance = Calendar.getInstance();
            instance.setTime(now);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            long[] pattern = {500, 1000, 500, 1000, 500, 1000};   // OFF/ON/OFF/ON...

            //夜间保护
            if (hour < 8 || hour == 23) {
                //延迟到8点以后再长震动提示
                prefs.getNeedTipRestartToAvoidNotifyUsingFailedLongVibrate().set(true);
                // At night a short 500 off, 700 on buzz is used, and the flag makes
                // checkNeedMiAppUpdateTip give the full vibration on the first loop pass after
                // 8:00.
                long[] patternShort = {500, 700};   // OFF/ON
                pattern = patternShort;
            }

            // Any exception here, including a missing vibrator, is swallowed by the outer catch.
            mVibrator = ((Vibrator) (getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)));
            mVibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            showingTipUsingNotifyNeedRegrantNotification = true;

        } catch (InterruptedException e) {
            ALog.print(e.getMessage());
        } catch (Exception e) {
            // ignore this exception
        }
    }

    /**
     * Compares now with the stored alive time to decide whether to track or flag a background-run
     * permission tip, then stores now.
     */
    private void checkLastAliveTime() {
        //Here is Main Thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //check this variable to indicate whether main in backgroud (not show user)
                ALog.print("AppContext.getInstance().liveActivitiesCount = " + AppContext.getInstance().liveActivitiesCount);
            }
        });
        // A negative stored value counts as unset and becomes now, so delta is about 0 and neither
        // flag fires.
        if (prefs.getLastServiceAliveTime().get() < 0) {
            prefs.getLastServiceAliveTime().set(System.currentTimeMillis());
        }

        long delta = System.currentTimeMillis() - prefs.getLastServiceAliveTime().get();
        long guideDelta = System.currentTimeMillis() - prefs.getNotificationModeGuideCompletedTS().get();

        ALog.print("delta = " + delta + ",  localAliveCheckInterval = " + prefs.getServerConfig().get().localAliveCheckInterval);

        // Example: localAliveCheckInterval 3600000 and delta 5400000, so longFlag is true.
        // shortFlag needs a delta above the short interval while the guide was completed less than
        // localAliveShortCheckDuration ago.
        boolean longFlag = delta > prefs.getServerConfig().get().localAliveCheckInterval; // 用于普通检查
        boolean shortFlag = delta > prefs.getServerConfig().get().localAliveShortCheckInterval
                && guideDelta < prefs.getServerConfig().get().localAliveShortCheckDuration; // 用于新手向导完成后不久的检查

        ALog.print("delta longFlag = " + longFlag + "  " + "shortFlag = " + shortFlag);

        if (longFlag || shortFlag) {
            // liveActivitiesCount is read on the main looper. With an activity alive, a dialog
            // flag is set; otherwise only a tracking event is sent, named by which flag fired,
            // with longFlag taking precedence.
            new Handler(Looper.getMainLooper()).post(() -> {
                ALog.print("AppContext.getInstance().liveActivitiesCount = " + AppContext.getInstance().liveActivitiesCount);
                if (AppContext.getInstance().liveActivitiesCount > 0) {
                    prefs.getShouldTipCheckingBgRunPerms().set(true);
                    AppContext.getInstance().track("keep_alive_tip_check_bg_run_perms_by_dialog");
                } else {
                    AppContext.getInstance().track("tip_user_check_bg_run_" + (longFlag ? "normal" : "new_install"));
                }
            });
        }

        prefs.getLastServiceAliveTime().set(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        ALog.print("NotifyKeepLiveService----onDestroy");

        if (mWakeLock != null) {
            // One release is enough because the lock is not reference counted.
            mWakeLock.release();
        }
        // 亮屏锁带超时，超时后已自动释放，再次释放会抛异常
        if (mWakeLockLight != null && mWakeLockLight.isHeld()) {
            mWakeLockLight.release();
        }
        Instance = null;
        // Lets the alive loop exit at the top of its next pass.
        isDestroyed = true;
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; callers reach the service through start intents, EventBus or
        // Instance.
        return null;
    }

    /**
     * 6 * 60 * 60 * 1000 = 21600000 ms.
     */
    static final long CHECK_INTERVAL = 6* 60 * 60 * 1000L; // 6小时

    /**
     * Fetched again just before each vibration in the regrant and restart tips.
     */
    private Vibrator mVibrator;
}
