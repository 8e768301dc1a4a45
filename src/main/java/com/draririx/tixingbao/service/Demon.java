/*
 * Runs periodic background keep-alive work through one shared instance. setPrefs must supply the
 * Preferences before doDemonWork, because nearly every step reads it. Each doDemonWork run is
 * throttled to once per MIN_DEMON_INTERVAL. When called from a Service, it may refresh a
 * foreground notification and a battery-optimization reminder, then stamps liveness in
 * preferences. Each network task has its own stored timestamp, compared against the server's
 * aliveReportInterval. The login check chains into permissions, then the update check, then a
 * config refresh that picks at most one VIP tip. Requests run on RxJava io threads and deliver
 * results on the main thread, and failures become tracking events.
 */
package com.draririx.tixingbao.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.model.PendingWarningListToReport;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.UtilsKt;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.PendingWarningListToReportReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UserInfoReq;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.Notification;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.ServerConfigure2;
import com.draririx.networkrequest.models.res.UpdateInfo;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.activities.LaunchActivity;
import com.draririx.tixingbao.util.NetUtil;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.util.WidgetUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Process-wide singleton. Its in-memory timestamps start at zero on each process start, while the
 * timestamps kept in Preferences persist across restarts.
 */
public class Demon {
    private boolean isReportingWarnings = false;//true while pending warnings are being uploaded
    /**
     * Gap in milliseconds, 10 000. It is the throttle for doDemonWork, showVipRelatedTips,
     * doCommonApiErrorReport and doAliveAPIErrorReport, each of which keeps its own timestamp.
     */
    public static long MIN_DEMON_INTERVAL = 10 * 1000;
    /**
     * Kept in memory only and starts at 0, so the first qualifying run after a process start
     * always refreshes the foreground notification.
     */
    private long lastRefreshNotificationTime = 0;

    /**
     * Read and written only inside the synchronized block of doDemonWork, so two concurrent
     * callers cannot both pass the interval check.
     */
    private long lastDoDemonWorkTime = 0;
    /**
     * In-memory stamp for the showVipRelatedTips throttle.
     */
    private long lastShowVipRelatedTipsTs = 0;
    /**
     * Throttle stamp for doAliveAPIErrorReport. It is separate from lastApiErrorTs, so
     * alive-report failures and other API failures are rate-limited independently.
     */
    private long lastReportErrorTs = 0;
    /**
     * Throttle stamp shared by every tag reported through doCommonApiErrorReport.
     */
    private long lastApiErrorTs = 0;


    /**
     * Null until setPrefs runs. A doDemonWork call before that throws inside its try block and
     * ends in the catch as a demon_error tracking event.
     */
    public Preferences prefs;

    /**
     * Private so instances come only from getInstance.
     */
    private Demon(){}

    /**
     * Holder idiom: INSTANCE is created on first access to this nested class, and JVM
     * class-initialization locking makes that creation thread-safe without explicit
     * synchronization.
     */
    private static class SingletonHolder{
        private final static Demon INSTANCE = new Demon();
    }

    /**
     * Returns the same instance on every call.
     */
    public static Demon getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must be called before doDemonWork. The network callbacks read this field when they run, not
     * when the request was sent.
     */
    public void setPrefs(Preferences prefs){
        this.prefs = prefs;
    }


    /**
     * Periodic keep-alive work: refreshes the foreground notification, reports liveness,
     * checks login/permissions/updates and uploads pending warnings.
     * @param context caller, usually the foreground service
     * @param from source tag used in tracking events
     */
    public void doDemonWork(final Context context, String from){
        // Only the check-and-stamp is locked, so slow work below does not block other callers,
        // which just return. Example: a run at t=0 proceeds, a call at t=4 s returns, and a call
        // at t=10.001 s proceeds.
        synchronized(this){
            if(System.currentTimeMillis() - lastDoDemonWorkTime < MIN_DEMON_INTERVAL) {
                return;
            }
            lastDoDemonWorkTime = System.currentTimeMillis();
        }
        try {
            // The foreground-notification refresh and the battery reminder are skipped while
            // WarningPlayerServiceWorker reports it is working. The liveness and report steps
            // below still run.
            if (!WarningPlayerServiceWorker.isWorking()) {
                // The Service cast is needed for showForegroundNotification. Non-Service callers
                // skip to the liveness stamp.
                if(context instanceof Service) {
                    // Requires both the OSUtils device check and the warning-service-enabled
                    // preference to be true.
                    if (OSUtils.isVIVO() && prefs.getWarningServiceEnable().get()) {
                        ALog.print("doDemonWork -- \u5c55\u793a\u524d\u53f0\u670d\u52a1\u7684\u901a\u77e5\u3002\u3002\u3002\u3002\u3002");
                        final Service demonService = (Service)context;
                        // The refresh runs at most every 3 hours, which is 3*60*60*1000 = 10 800
                        // 000 ms.
                        if(System.currentTimeMillis() - lastRefreshNotificationTime > 3 * 60 * 60 * 1000) {
                            lastRefreshNotificationTime = System.currentTimeMillis();
                            // The title gets a trailing dot when _flag is false. The tip message
                            // is passed only when the OSUtils system check and the server flag
                            // notifyNotMuteForOrigin are both true; otherwise it is null.
                            NotificationUtil.showForegroundNotification(context, demonService, null, context.getString(R.string.notification_name_ov), context.getString(R.string.notif_title_forground_service) + (_flag ? "" : "."), OSUtils.isOriginOS() && prefs.getServerConfig().get().notifyNotMuteForOrigin ? context.getString(R.string.notif_title_forground_service_tip_msg) : null, 19006, 9901);
                            _flag = !_flag;//alternate the trailing dot so the notification text changes
                        }
                        // Fires at most once per hour, and only when the app is not exempt from
                        // battery optimizations and the notification-mode guide was completed.
                        // Example: last tip at 10:00, so a run at 10:59 skips and one at 11:01
                        // proceeds.
                        if (System.currentTimeMillis() - prefs.getIgnoreBatteryTipTs().get() > 60 * 60 * 1000
                                && !AppContext.getInstance().checkIsIgnoringBatteryOptimizations() && prefs.getNotificationModeGuideCompleted().get()) {
                            // VibrationEffect.createWaveform reads timings in ms, alternating off
                            // and on and starting with an off delay. A repeat index of -1 plays
                            // the pattern once, so the daytime pattern lasts 4.5 s with three
                            // pulses.
                            long[] pattern = new long[]{500, 1000, 500, 1000, 500, 1000};
                            final Calendar calendar = Calendar.getInstance();
                            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            // Night is 23:00 through 06:59. It gets two pulses lasting 3 s in
                            // total instead of three.
                            if (hour == 23 || hour < 7) {
                                //shorter vibration at night
                                pattern = new long[]{500, 1000, 500, 1000};
                            }
                            context.getSystemService(Vibrator.class).vibrate(VibrationEffect.createWaveform(pattern, -1));
                            // Stamped right after vibrating, so the hourly gate holds even if the
                            // notification or the activity launch below throws.
                            prefs.getIgnoreBatteryTipTs().set(System.currentTimeMillis());
                            Intent jumpIntent = new Intent(context, LaunchActivity.class);
                            // Tapping the reminder opens LaunchActivity.
                            PendingIntent pi = PendingIntent.getActivity(context, 100, jumpIntent, PendingIntent.FLAG_MUTABLE);
                            // Posts the reminder through the same foreground-notification helper
                            // used above, but with its own ids and this tap action.
                            NotificationUtil.showForegroundNotification(context, demonService, pi,
                                    "\u5ffd\u7565\u7535\u6c60\u4f18\u5316\u5931\u6548\u63d0\u9192",
                                    context.getString(R.string.notification_name_batt_ignore), "", 19009, 10006);
                            ALog.print("AppContext.getInstance().liveActivitiesCount = " + AppContext.getInstance().liveActivitiesCount);
                            // The app is brought forward only when no activity is alive, that is,
                            // when liveActivitiesCount is zero or less.
                            if (AppContext.getInstance().liveActivitiesCount <= 0) {
                                try {
                                    // Implicit intent matched by action and default category.
                                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from
                                    // a non-activity context. If no activity matches,
                                    // ActivityNotFoundException is caught and logged, so the run
                                    // continues.
                                    final Intent openAppIntent = new Intent("com.draririx.tixingbao.action.vo.main_notification");
                                    openAppIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ALog.print("\u542f\u52a8main act---");
                                    AppContext.getInstance().track("tip_ignore_batt_by_activity");
                                    context.startActivity(openAppIntent);
                                } catch (Exception e) {
                                    ALog.print("Exception e = " + e.getMessage());
                                    e.printStackTrace();
                                }
                                // Toasts need a Looper thread, so posting to the main looper works
                                // whatever thread doDemonWork runs on. It sits outside the try, so
                                // it shows whether or not the activity start succeeded.
                                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "\u3010\u540e\u53f0\u8fd0\u884c\u6743\u9650\u3011\u5931\u6548\uff0c\u8bf7\u6253\u5f00\u30101212\u95ea\u9192\u3011\u518d\u6b21\u6388\u4e88", Toast.LENGTH_LONG).show());
                            }
                        }
                    }
                }
            }
            // Written on every run that passes the throttle, unless an earlier step threw.
            prefs.getLastServiceAliveTime().set(System.currentTimeMillis());

            // aliveReportInterval is in ms, because it is compared with a millisecond difference.
            // The CLS report has its own stamp and needs no network. Example: with an interval of
            // 3 600 000, it runs at most hourly.
            if (System.currentTimeMillis() - prefs.getLastKeepAliveReportTSCLS().get() > prefs.getServerConfig().get().aliveReportInterval) {
                prefs.getLastKeepAliveReportTSCLS().set(System.currentTimeMillis());
                doCLSAliveReport(from);
            }
            // Network-gated. The stamp is set after reportAliveEvent merely starts its
            // asynchronous request, so a later request failure still waits a full interval before
            // the next try.
            if (System.currentTimeMillis() - prefs.getLastKeepAliveReportTS().get() > prefs.getServerConfig().get().aliveReportInterval && NetUtil.isNetworkConnected(context)) {
                AppContext.getInstance().track("keep_alive_report_when_" + from);
                reportAliveEvent(context, prefs);
                prefs.getLastKeepAliveReportTS().set(System.currentTimeMillis());
            }
            // Starts the chain of login, then permissions, then app update, then VIP tips.
            // checkAppUpdate stamps LastConfigureCheckTime again when it starts.
            if (System.currentTimeMillis() - prefs.getLastConfigureCheckTime().get() > prefs.getServerConfig().get().aliveReportInterval && NetUtil.isNetworkConnected(context)) {
                checkLogin(context);
                prefs.getLastConfigureCheckTime().set(System.currentTimeMillis());
            }
            // No timestamp gate here. reportWarnings relies on its own in-progress flag and
            // empty-queue check to avoid overlap.
            if (NetUtil.isNetworkConnected(context)) {
                //warnings are only uploaded while the network is connected
                reportWarnings(context);
            }
            if (prefs.isWidgetAdded().get()) {
                //refreshing the widget needs no network
                WidgetUtil.justUpdateWidget(context);
            }
            // Runs on every pass and is gated by its own weekly stamps in Preferences.
            doRegularTip(context);
        }catch (Exception e){
            // An exception ends the run here, so steps after the failing one are skipped until the
            // next run.
            doNormalErrorReport("demon_error", e);
        }
    }
    /**
     * Starts true, so the first refresh shows the title without the trailing dot. Being static, it
     * lives for the whole process.
     */
    private static boolean _flag = true;

    /**
     * Shows a server-defined notification at most once per id. It shows only when the id exceeds
     * the last displayed id, the user is logged in, and the user id is inside the range.
     */
    private void showRemoteNotification(Context context) {
        Notification notification = prefs.getServerConfig().get().notification;
        if(notification != null) {
            long lastID = prefs.getLastDisplayedNotificationID().get();
            // Example: with 6 stored, notification 6 returns here and notification 7 continues.
            // Ids must increase for a new one to show.
            if(lastID >= notification.id) return;//already shown
            if(!prefs.isLogin()) return;
            long userID = prefs.getUserInfo().get().Info.Id;
            // Example: a range of 1000 to 2000 with user 1500 shows the notification. For user
            // 2500 nothing is shown and the id is not stored, so it is re-checked after each
            // config refresh.
            if(userID >= notification.userIDBegin && userID <= notification.userIDEnd) {//user ID range is inclusive
                Intent intent = new Intent(context, LaunchActivity.class);
                // deeplinkPath is appended to the fixed scheme prefix and delivered to
                // LaunchActivity as the intent data.
                intent.setData(Uri.parse("shanxing://reminder.example/" + notification.deeplinkPath));
                PendingIntent pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(
                        context, 10001, "1212\u95ea\u9192\u6d88\u606f\u901a\u77e5", notification.title, notification.message, pi);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                // Notification id 1 is reused, so a newer remote notification replaces an older
                // one still on screen.
                manager.notify(1, builder.build());
                // Stored only after posting, so an exception before this point leaves the
                // notification eligible again.
                prefs.getLastDisplayedNotificationID().set(notification.id);
            }
        }
    }


    /**
     * Recurring tips for users registered less than 30 days ago
     */
    private void doRegularTip(Context context){
        // Reads Info.CreatedAt below, which requires stored user info, so logged-out users get no
        // tips.
        if(!prefs.isLogin()) return;
        // 30 days is 2 592 000 000 ms. The L suffix keeps the arithmetic in long, because
        // 30*24*60*60*1000 as int would overflow past 2 147 483 647.
        if(System.currentTimeMillis() - prefs.getUserInfo().get().Info.CreatedAt < 30 * 24 * 60 * 60 * 1000L){
            //power save mode tip, once a week
            if(System.currentTimeMillis() - prefs.getLastTipCloseSavePowerTs().get() > 7 * 24 * 60 * 60 * 1000L){
                PendingIntent pendingIntent;
                // When OSUtils reports the guide is needed, tapping opens LaunchActivity at the
                // close_save_mode guide step. Otherwise tapping only sends the timerTick
                // broadcast.
                if(OSUtils.needTipSaveModeAndGuide(context)) {
                    Intent intent2;
                    intent2 = new Intent(context, LaunchActivity.class);
                    intent2.setData(Uri.parse("shanxing://reminder.example/guide?special_step=close_save_mode"));
                    pendingIntent = PendingIntent.getActivity(context, 100, intent2, PendingIntent.FLAG_MUTABLE);
                }else{
                    Intent intent = new Intent();
                    // Implicit broadcast with no package or component set.
                    intent.setAction("com.draririx.tixingbao.timerTick");
                    pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                }

                NotificationCompat.Builder builder = NotificationUtil.createNotification(
                        context, 10001, "1212\u95ea\u9192\u6d88\u606f\u901a\u77e5", "\u8bf7\u786e\u4fdd\u5173\u95ed\u3010"+ OSUtils.getSaveModeName(context) +"\u3011", OSUtils.getSaveModeName(context)+"\u4f1a\u5bfc\u81f4\u60a8\u65e0\u6cd5\u7b2c\u4e00\u65f6\u95f4\u6536\u5230\u8b66\u62a5\uff0c\u8bf7\u5173\u95ed\u8be5\u6a21\u5f0f\u3002", pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                // Both tips here use id 10006, as does the login reminder, so each replaces
                // whichever of them is still shown.
                manager.notify(10006, builder.build());
                // Stamped whichever tap action was chosen.
                prefs.getLastTipCloseSavePowerTs().set(System.currentTimeMillis());
            }
            //deep sleep mode tip
            if(System.currentTimeMillis() - prefs.getLastTipCloseSleepModeTs().get() > 7 * 24 * 60 * 60 * 1000L + 6 * 60 * 60 * 1000L){
                // Returning here ends the method, and the stamp is not set, so the check repeats
                // on every later run.
                if(!OSUtils.needCloseSleepMode(context)) return;
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/guide?special_step=close_sleep_mode"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(
                        context, 10001, "1212\u95ea\u9192\u6d88\u606f\u901a\u77e5", "\u8bf7\u786e\u4fdd\u5173\u95ed\u3010"+ OSUtils.getSleepModeName(context)+"\u3011", "\u3010"+OSUtils.getSleepModeName(context)+"\u3011\u4f1a\u5bfc\u81f4\u60a8\u65e0\u6cd5\u7b2c\u4e00\u65f6\u95f4\u6536\u5230\u8b66\u62a5\uff0c\u8bf7\u5173\u95ed\u8be5\u6a21\u5f0f\u3002", pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(10006, builder.build());
                prefs.getLastTipCloseSleepModeTs().set(System.currentTimeMillis());
            }
        }

    }

    /**
     * Only a tracking event with a _CLS suffix. It makes no request of its own, so the caller does
     * not check connectivity.
     */
    private void doCLSAliveReport(String from) {
        AppContext.getInstance().track("keep_alive_report_when_" + from + "_CLS");
    }

    /**
     * Uploads the locally queued warnings one request per item; successful items are removed from the queue.
     */
    public void reportWarnings(Context context){
        try {
            ALog.print("\u5f00\u59cb\u5c1d\u8bd5reportWarnings " +
                    "isReportingWarnings = " + isReportingWarnings +
                    " \u662f\u5426\u6709\u6570\u636e\uff1a" + (prefs.getPendingWarningListToReport().get().data != null && !prefs.getPendingWarningListToReport().get().data.isEmpty()) );
            // In-memory guard against overlapping uploads. It is set before the requests and
            // cleared in a request's onComplete or in the catch below.
            if(isReportingWarnings) return;
            // A null or empty queue returns before the flag is set, so nothing needs resetting.
            if (prefs.getPendingWarningListToReport().get().data == null || prefs.getPendingWarningListToReport().get().data.isEmpty()) {
                ALog.print("reportWarnings \u7a7a\uff0c\u8fd4\u56de");
                return;
            }
            isReportingWarnings = true;
            ArrayList<PendingWarningListToReportReq> list = prefs.getPendingWarningListToReport().get().data;
            // Every successful response removes its item from the currently stored queue, so the
            // stored queue shrinks by one item per success and keeps warnings queued meanwhile.
            // Items whose request fails stay queued for a later run.
            for (int i = 0; i < list.size(); i++) {
                // Final so the callback can capture it and match the stored entry by time and
                // warningID.
                final PendingWarningListToReportReq item = list.get(i);
                // Each item is wrapped in ReqData and sent as its own request. The requests run on
                // io threads and their callbacks on the main thread.
                RetrofitManager.API().reportWarnings(new ReqData<>(item))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new APIObserver<Object>() {

                            @NonNull
                            @Override
                            protected Context getContext() {
                                return context;
                            }

                            @Override
                            public void onNext(Result<Object> response) {
                                super.onNext(response);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("warningID", String.valueOf(item.warningID));
                                if (response.isOK()) {
                                    //only a successful upload removes the item from the queue
                                    PendingWarningListToReport newList = prefs.getPendingWarningListToReport().get();
                                    // Matches on both time and warningID, so one success removes
                                    // every stored entry with that same pair.
                                    newList.data.removeIf(l -> l.time == item.time && l.warningID == item.warningID);
                                    // Written back so the removal persists across restarts.
                                    prefs.getPendingWarningListToReport().set(newList);

                                    ALog.print("ReportWarnings \u8fdd\u505c\u4e0a\u62a5\u6210\u529f");
                                    AppContext.getInstance().track("keep_alive_report_weiting_success", map);
                                }else{
                                    AppContext.getInstance().track("keep_alive_report_weiting_fail", map);
                                    ALog.print("ReportWarnings \u8fdd\u505c\u4e0a\u62a5\u5931\u8d25 code = " + response.code + " msg=" + response.codeMsg);
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ALog.print("reportWarnings \u7ed3\u675f");
                                // Clears the guard so a later doDemonWork run may upload again.
                                isReportingWarnings = false;
                                // Runs after each completed request, so several completions
                                // trigger several user-info refreshes.
                                reportAliveEvent(context, prefs);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The item stays queued for a later run. This error tracking
                                // shares the 10 s throttle of doCommonApiErrorReport.
                                doCommonApiErrorReport("demon_error_report_warnings_api", e);
                            }
                        });
            }
        }catch (Exception e){
            doNormalErrorReport("demon_error_report_warnings", e);
            // Resets the guard when building the requests threw, so the next run can retry.
            isReportingWarnings = false;
        }
    }


    /**
     * Reminds the user to log in; when logged in, continues with the permission check.
     */
    private void checkLogin(Context context){
        try{
            if(!prefs.isLogin()){
                // Tapping opens LaunchActivity. Id 10006 is shared with the regular tips, so this
                // replaces any of them still shown.
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10006, "\u767b\u5f55\u72b6\u6001\u63d0\u9192\u901a\u77e5", "\u60a8\u672a\u767b\u5f55\uff0c\u63d0\u9192\u5931\u6548", "\u70b9\u51fb\u901a\u77e5\u7acb\u523b\u53bb\u767b\u5f55", PendingIntent.getActivity(context, 100, new Intent(context, LaunchActivity.class), PendingIntent.FLAG_MUTABLE));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(10006, builder.build());
                AppContext.getInstance().track("keep_alive_tip_not_login");
            }else{
                // Permissions are checked only for logged-in users.
                checkPermissions(context);
            }
        }catch (Exception e){
            doNormalErrorReport("demon_error_4", e);
        }
    }

    private void checkPermissions(Context context){
        try{
            // Reminds when contacts should be requested while SMS mode is off, or when any
            // permission from the current mode's list is not granted. In SMS mode that list is the
            // SMS-mode list; otherwise it is the notification list.
            if((PermissionUtil.shouldRequestContact(context, prefs) && !AppContext.getInstance().useSms()) || !PermissionUtil.getUnGrantedPermissions(context, AppContext.getInstance().useSms()? PermissionUtil.getPermissions4UseSmsMode() : PermissionUtil.getPermissions4Notification()).isEmpty()){
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10005, "\u5fc5\u8981\u6743\u9650\u7533\u8bf7\u63d0\u9192\u901a\u77e5", "\u91cd\u8981\u6743\u9650\u672a\u6388\u4e88\uff0c\u8b66\u62a5\u5931\u6548", "\u60a8\u6709\u91cd\u8981\u7684\u6743\u9650\u6ca1\u6709\u6388\u4e88\uff0c\u8fd9\u5c06\u5bfc\u81f4\u8b66\u62a5\u63d0\u9192\u5931\u8d25", PendingIntent.getActivity(context, 100, new Intent(context, LaunchActivity.class), PendingIntent.FLAG_MUTABLE));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(10005, builder.build());
                // The tracked count always comes from the notification-mode permission list, even
                // in SMS mode.
                AppContext.getInstance().track("keep_alive_check_permissions", null, PermissionUtil.getUnGrantedPermissions(context, PermissionUtil.getPermissions4Notification()).size());
            }else{
                // The update check runs only when nothing above needs granting.
                checkAppUpdate(context);
            }
        }catch (Exception e){
            doNormalErrorReport("demon_error_5", e);
        }
    }

    /**
     * Notifies about a new app version; without an update, goes on to the VIP related tips.
     * @param context
     */
    private void checkAppUpdate(Context context){
        try{
            // Stamped before the request, so a failed request still delays the next chain by a
            // full interval.
            prefs.getLastConfigureCheckTime().set(System.currentTimeMillis());
            // The installed versionName is sent, and the server decides updateType.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            RetrofitManager.API().getUpdateInfo(version)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APIObserver<UpdateInfo>() {
                        @NonNull
                        @Override
                        protected Context getContext() {
                            return context;
                        }

                        @Override
                        public void onNext(Result<UpdateInfo> response) {
                            ALog.print("checkAppUpdate 2");
                            if (response.isOK() && response.data != null) {
                                // updateType 0 posts nothing and moves on to the tips. Type 2 uses
                                // the first title, and any other nonzero type uses the second.
                                if (response.data.updateType != 0) {
                                    Intent intent = new Intent(context, LaunchActivity.class);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                                    NotificationCompat.Builder builder = NotificationUtil.createNotification(
                                            context, 10002, "APP\u5347\u7ea7\u63d0\u9192\u901a\u77e5", response.data.updateType==2? "\u8bf7\u52a1\u5fc5\u5347\u7ea71212\u95ea\u9192" : "\u5347\u7ea7\u63d0\u9192", response.data.message, pendingIntent);
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    builder.setAutoCancel(true);
                                    manager.notify(10002, builder.build());
                                    AppContext.getInstance().track("keep_alive_tip_update", null, response.data.updateType);
                                }else{
                                    //no update needed, check the VIP related tips instead
                                    showVipRelatedTips(context);
                                }
                                // Returning here keeps showVipRelatedTips from being called a
                                // second time below.
                                super.onNext(response);
                                return;
                            }
                            super.onNext(response);
                            //failed or empty response, still check the VIP related tips
                            showVipRelatedTips(context);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            doCommonApiErrorReport("demon_error_app_update_api", e);
                        }
                    });
        }catch (Exception e){
            doNormalErrorReport("demon_error_app_update", e);
        }
    }

    private void showVipRelatedTips(Context context){
        // The stamp is set before the login check, so a logged-out call also uses up the 10 s
        // window.
        if(System.currentTimeMillis() < lastShowVipRelatedTipsTs + MIN_DEMON_INTERVAL) return;
        lastShowVipRelatedTipsTs = System.currentTimeMillis();
        try {
        if(!prefs.isLogin()) return;
        // Tip selection runs in the completion callback, so it reads the config just stored. In
        // RxJava, onError ends the stream without onComplete, so a failed request shows no tip.
        getLatestConfig(context, ()->{
            if(!prefs.isLogin()) return;
            prefs.getLastConfigureCheckTime().set(System.currentTimeMillis());
            // At most one tip per call, because the branches form an else-if chain. Day counts use
            // integer division, so with postTipInterval 3 the last post tip must be at least 4
            // whole days old. Expired users with no onceTimes get the buy tip only if the previous
            // post tip was the share one.
            if (((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate < System.currentTimeMillis()
                    && ((FullUserInfoResp)prefs.getUserInfo().get()).Info.onceTimes <= 0
                    && (System.currentTimeMillis() - prefs.getLastPostTipTS().get())/1000/3600/24 > ((ServerConfigure)prefs.getServerConfig().get()).postTipInterval
                    && prefs.getLastPostTipIsShare().get()) {
                //expired, tip interval passed and the last tip was the share one: suggest buying VIP
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/buyVip"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10003, "VIP\u8fc7\u671f\u4ee5\u53ca\u4f18\u60e0\u63d0\u9192\u901a\u77e5", ((ServerConfigure)prefs.getServerConfig().get()).postTipBuyVipTitle, ((ServerConfigure)prefs.getServerConfig().get()).postTipBuyVipMessage, pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                // Every VIP tip posts with id 202403, so a newer tip replaces an older one still
                // on screen.
                manager.notify(202403, builder.build());
                prefs.getLastPostTipTS().set(System.currentTimeMillis());
                // Clearing the flag makes the next due expired-user tip fall to the share branch,
                // so buy and share alternate.
                prefs.getLastPostTipIsShare().set(false);
            }
            else if (((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate < System.currentTimeMillis()
                    && ((FullUserInfoResp)prefs.getUserInfo().get()).Info.onceTimes <= 0
                    && (System.currentTimeMillis() - prefs.getLastPostTipTS().get())/1000/3600/24 > ((ServerConfigure)prefs.getServerConfig().get()).postTipInterval) {
                //expired and tip interval passed: suggest sharing
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/share"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10004, "\u5206\u4eab\u8d62VIP\u63d0\u9192\u901a\u77e5", ((ServerConfigure)prefs.getServerConfig().get()).postTipShareTitle, ((ServerConfigure)prefs.getServerConfig().get()).postTipShareMessage, pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(202403, builder.build());
                prefs.getLastPostTipTS().set(System.currentTimeMillis());
                prefs.getLastPostTipIsShare().set(true);
            }
            else if(((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate > System.currentTimeMillis()
                    && ((FullUserInfoResp)prefs.getUserInfo().get()).Info.onceTimes <= 0
                    && (((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate - System.currentTimeMillis())/1000/3600/24 < ((ServerConfigure)prefs.getServerConfig().get()).preTipLastDays
                    && (System.currentTimeMillis() - prefs.getLastPreTipTS().get())/1000/3600/24 > ((ServerConfigure)prefs.getServerConfig().get()).preTipInterval
                    && prefs.getLastPreTipIsShare().get()){
                //about to expire and the last tip was the share one: suggest buying VIP
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/buyVip"));

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10003, "VIP\u8fc7\u671f\u4ee5\u53ca\u4f18\u60e0\u63d0\u9192\u901a\u77e5", ((ServerConfigure)prefs.getServerConfig().get()).preTipBuyVipTitle, ((ServerConfigure)prefs.getServerConfig().get()).preTipBuyVipMessage, pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(202403, builder.build());
                prefs.getLastPreTipTS().set(System.currentTimeMillis());
                prefs.getLastPreTipIsShare().set(false);
            }
            else if(((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate > System.currentTimeMillis()
                    && (((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate - System.currentTimeMillis())/1000/3600/24 < ((ServerConfigure)prefs.getServerConfig().get()).preTipLastDays
                    && (System.currentTimeMillis() - prefs.getLastPreTipTS().get())/1000/3600/24 > ((ServerConfigure)prefs.getServerConfig().get()).preTipInterval){
                //about to expire and tip interval passed: suggest sharing
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/share"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10004, "\u5206\u4eab\u8d62VIP\u63d0\u9192\u901a\u77e5", ((ServerConfigure)prefs.getServerConfig().get()).preTipShareTitle, ((ServerConfigure)prefs.getServerConfig().get()).preTipShareMessage, pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(202403, builder.build());
                prefs.getLastPreTipTS().set(System.currentTimeMillis());
                prefs.getLastPreTipIsShare().set(true);
            }
            else if(((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate > System.currentTimeMillis()
                    && ((FullUserInfoResp)prefs.getUserInfo().get()).Info.CreatedAt + ((FullUserInfoResp)prefs.getUserInfo().get()).Info.newCutDays * 24L * 3600L * 1000L > System.currentTimeMillis()
                    && (((FullUserInfoResp)prefs.getUserInfo().get()).Info.CreatedAt + ((FullUserInfoResp)prefs.getUserInfo().get()).Info.newCutDays * 24L * 3600L * 1000L - System.currentTimeMillis())/1000/3600/24 < ((ServerConfigure)prefs.getServerConfig().get()).vipDiscountTipLastDays
                    && (System.currentTimeMillis() - prefs.getLastTipVipDiscountTS().get())/1000/3600/24 > ((ServerConfigure)prefs.getServerConfig().get()).vipDiscountTipInterval) {
                //new user discount period is about to end
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/buyVip"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10003, "VIP\u8fc7\u671f\u4ee5\u53ca\u4f18\u60e0\u63d0\u9192\u901a\u77e5", ((ServerConfigure)prefs.getServerConfig().get()).vipDiscountTipTitle, ((ServerConfigure)prefs.getServerConfig().get()).vipDiscountTipMessage, pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(202403, builder.build());
                prefs.getLastTipVipDiscountTS().set(System.currentTimeMillis());
            }
            else if(((FullUserInfoResp)prefs.getUserInfo().get()).Info.ExpireDate > System.currentTimeMillis()
                    && (System.currentTimeMillis() - prefs.getLastNormalTipShareTS().get())/1000/3600/24 > ((ServerConfigure)prefs.getServerConfig().get()).normalTipInterval) {
                //regular share tip
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://reminder.example/share"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(context, 10004, "\u5206\u4eab\u8d62VIP\u63d0\u9192\u901a\u77e5", ((ServerConfigure)prefs.getServerConfig().get()).normalTipShareTitle, ((ServerConfigure)prefs.getServerConfig().get()).normalTipShareMessage, pendingIntent);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                manager.notify(202403, builder.build());
                prefs.getLastNormalTipShareTS().set(System.currentTimeMillis());
            }
        });
            // Sent right away, not after the first config request, so the two requests run in
            // parallel.
            getConfigInfo2(context);
        }catch (Exception e){
            doNormalErrorReport("demon_error_showVipRelatedTips", e);
        }
    }

    private void getConfigInfo2(Context context){
        // Sends -1 when logged out, as getLatestConfig does.
        long userId = -1L;
        if(prefs.isLogin()){
            userId = prefs.getUserInfo().get().Info.Id;
        }
        RetrofitManager.API().getServerConfig2(new ReqData<>(new ConfigReq(userId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIObserver<ServerConfigure2>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return context;
                    }

                    @Override
                    public void onNext(Result<ServerConfigure2> response) {
                        if (response.isOK()) {
                            // A successful response with null data leaves the stored config2
                            // unchanged.
                            if(response.data == null) return;
                            ALog.print("prefs.getServerConfig2() \u6570\u636e\u62ff\u5230\u4e86");
                            prefs.getServerConfig2().set(response.data);
                        } else {
                            ALog.print("config \u8bf7\u6c42\u9519\u8bef" + response.code + " : " + response.codeMsg);
                        }
                        super.onNext(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Tracked through the shared 10 s throttle, then logged.
                        doCommonApiErrorReport("demon_error_getLatestConfig2_api", t);
                        ALog.print("buy \u83b7\u53d6ServiceConfig2 \u9519\u8bef e = " + t.getMessage());
                    }
                });
    }

    /**
     * Fetches the latest server configuration
     * @param context
     * @param task callback run when the request completes
     */
    private void getLatestConfig(Context context, Runnable task){
        try {
            // Sends -1 when logged out, so the request goes out either way.
            long userId = -1L;
            if (prefs.isLogin()) {
                userId = prefs.getUserInfo().get().Info.Id;
            }
            RetrofitManager.API().getServerConfig(new ReqData<>(new ConfigReq(userId)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APIObserver<ServerConfigure>() {
                        @NonNull
                        @Override
                        protected Context getContext() {
                            return context;
                        }

                        @Override
                        public void onNext(Result<ServerConfigure> response) {
                            if (response.isOK()) {
                                // Null data leaves the stored config unchanged and skips the
                                // follow-up steps.
                                if (response.data == null) return;
                                ALog.print("buy  prefs.getServerConfig() \u6570\u636e\u62ff\u5230\u4e86");
                                prefs.getServerConfig().set(response.data);
                                // Runs after storing the config because it reads from prefs. The
                                // remote notification check then uses the fresh config too.
                                UpdateWarningUtil.updateWarningBeans(prefs);
                                showRemoteNotification(getContext());
                            }
                            super.onNext(response);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ALog.print("\u83b7\u53d6ServiceConfig \u9519\u8bef e = " + t.getMessage());
                            doCommonApiErrorReport("demon_error_getLatestConfig_api", t);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // onComplete follows onNext, so the task sees whatever onNext stored.
                            // A null task is allowed.
                            if (task != null) {
                                task.run();
                            }
                        }
                    });
        }catch (Exception e){
            doNormalErrorReport("demon_error_getLatestConfig", e);
        }
    }

    /**
     * The prefs parameter shadows the field. Fetching user info by id serves as the alive report,
     * and on success the stored user info is refreshed. Later checks read fields such as
     * ExpireDate and onceTimes from that stored info.
     */
    private void reportAliveEvent(Context context, Preferences prefs){
        try {
            // Returns early when logged out, because the request needs the stored user id.
            if(!prefs.isLogin()) return;
            AppContext.getInstance().track("keep_alive_report_pre");
            UserInfoReq userInfoReq = new UserInfoReq();
            userInfoReq.userId = prefs.getUserInfo().get().Info.Id;
            RetrofitManager.API().userInfo(new ReqData<UserInfoReq>(userInfoReq))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APIObserver<FullUserInfoResp>() {
                        @NonNull
                        @Override
                        protected Context getContext() {
                            return context;
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            doAliveAPIErrorReport("keep_alive_report_api_error", t);
                        }

                        @Override
                        public void onNext(Result<FullUserInfoResp> response) {
                            super.onNext(response);
                            if(response.isOK() && response.data != null) {
                                prefs.getUserInfo().set(response.data);
                                ALog.print("\u8ba9\u670d\u52a1\u7aef\u8bb0\u5f55\u7528\u6237\u8fd8\u6d3b\u7740\uff1a" + new Gson().toJson(response.data));
                                UtilsKt.showToast(context, "\u8ba9\u670d\u52a1\u7aef\u8bb0\u5f55\u7528\u6237\u8fd8\u6d3b\u7740", Toast.LENGTH_LONG, true);
                            }else{
                                // Only this code replaces the stored user info with an empty
                                // FullUserInfoResp. Other failures keep the old info.
                                if(response.code == 40000) {
                                    //reset the stored user info
                                    prefs.getUserInfo().set(new FullUserInfoResp());
                                }
                            }
                            // Tracks 1 for an OK response and 0 otherwise.
                            AppContext.getInstance().track("keep_alive_report", null, response.isOK() ? 1 : 0);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        }catch (Exception e){
            doNormalErrorReport("keep_alive_report_api_error_2", e);
        }
    }

    /**
     * At most one report per 10 s across all tags sharing lastApiErrorTs, and later ones in the
     * window are dropped. Example: an error at t=0 is sent, t=5 s is dropped, and t=11 s is sent.
     */
    void doCommonApiErrorReport(String tag, Throwable t){
        if(System.currentTimeMillis() > lastApiErrorTs + MIN_DEMON_INTERVAL) {
            lastApiErrorTs = System.currentTimeMillis();
            HashMap<String, String> extra = new HashMap<>();
            extra.put("error", t.getMessage());
            // Arrays.toString renders the frames as a bracketed, comma-separated list.
            extra.put("stack", Arrays.toString(t.getStackTrace()));
            AppContext.getInstance().track(tag, extra);
        }
    }

    /**
     * Not rate-limited, so every caught exception is tracked.
     */
    void doNormalErrorReport(String tag, Throwable t){
        HashMap<String, String> extra = new HashMap<>();
        extra.put("error", t.getMessage());
        extra.put("stack", Arrays.toString(t.getStackTrace()));
        AppContext.getInstance().track(tag, extra);
    }

    /**
     * Same throttling as doCommonApiErrorReport but with its own stamp, used only for failures of
     * the alive report request.
     */
    void doAliveAPIErrorReport(String tag, Throwable t){
        if(System.currentTimeMillis() > lastReportErrorTs + MIN_DEMON_INTERVAL) {
            lastReportErrorTs = System.currentTimeMillis();
            HashMap<String, String> extra = new HashMap<>();
            extra.put("error", t.getMessage());
            extra.put("stack", Arrays.toString(t.getStackTrace()));
            AppContext.getInstance().track(tag, extra);
        }
    }
}
