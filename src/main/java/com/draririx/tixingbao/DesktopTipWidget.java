/*
 * Drives a home-screen app widget whose look and click targets depend on stored preferences: login
 * state, VIP expiry, and one of three modes (KeepUseOldVersion with UseSmsAppMode,
 * KeepUseOldVersion without it, or the notification mode otherwise). Every broadcast enters
 * through onReceive, which injects prefs before super.onReceive so that the onUpdate and onEnabled
 * callbacks it dispatches can read them. Refreshes go through updateWidget, which picks one of
 * three RemoteViews builders and then calls tryPostNotifications to post at most one reminder,
 * throttled by timestamps kept in prefs. Clicks either open activities or send broadcasts back to
 * this provider (ActionClick, ActionExpiredTipClick, ActionHeartBeat, UPDATE_EXTRA_UPDATE_ONLY),
 * which closes the loop. In the old-version modes, a negative stored SMS service start time is
 * treated as the service being off.
 */
package com.draririx.tixingbao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UserInfoReq;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.tixingbao.activities.LaunchActivity;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.Util;
import com.klinker.android.send_message.Utils;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

/**
 * Implementation of App Widget functionality.
 */
public class DesktopTipWidget extends AppWidgetProvider {

    /**
     * Action of the refresh-only root click built by updateWidgetForSmsApp. onReceive has no
     * branch for it, so receiving it only redraws the widget and runs the reminder check.
     */
    public static final String UPDATE_EXTRA_UPDATE_ONLY = "update_extra_update_only";
    public static final String UpdateAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    /**
     * Root click in the old background-service mode. onReceive toggles OVSmsService on it: it
     * starts the service when the service is not running and stops it otherwise.
     */
    public static final String ActionClick = "com.draririx.tixingbao.widgetClick";
    /**
     * Root click in notification mode while the warning service is healthy. No branch in onReceive
     * handles it specially, so in every mode it only triggers a redraw.
     */
    public static final String ActionHeartBeat = "com.draririx.tixingbao.widgetHeartBeat";
    /**
     * Sent from the VIP expiry tip in background-service mode. In both old-version modes,
     * onReceive opens a main screen for it, with either a buy-VIP action or the checkVip extra.
     */
    public static final String ActionExpiredTipClick = "com.draririx.tixingbao.expiredTipClick";
    /**
     * When this action arrives in the old background-service mode and the service start time is
     * positive, onReceive follows the redraw with one step of the padding animation.
     */
    public static final String ActionTimerTick = "com.draririx.tixingbao.timerTick";
    int animIndex = 0;
    int lastValue = -1;
    /**
     * Kept on the instance so updateWidgetForBgService can cancel an animation that is still
     * running when the service is switched off.
     */
    private ValueAnimator animator;
    /**
     * Re-entry guard shared by both animation methods: while it is true, a new request returns at
     * once. The listeners attached in playAnimationForBGService clear it when that animation ends
     * or is cancelled.
     */
    boolean isRunning = false;
    /**
     * Injected by AndroidInjection in onReceive and onEnabled. Every other method reads it, so
     * injection has to happen before any of them runs.
     */
    @Inject
    Preferences prefs;

    /**
     * Needs API 26 because it calls Context.startForegroundService.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Despite its name, this holds the number of ids, not an id. It serves only as the loop
        // bound below.
        int appWidgetId = appWidgetIds.length;
        ALog.d("xgstag_op", "收到更新通知 appWidgetIds.length = " + appWidgetIds.length);
        // An update means at least one widget instance exists, so the added flag is set on every
        // update.
        prefs.isWidgetAdded().set(true);
        if (prefs.getKeepUseOldVersion().get()) {
            // Ends the loop holding the last id processed. If appWidgetIds is empty it stays -1,
            // and then the logout redraw in the callback updates every instance.
            int appWidgetId1 = -1;
            for (int i = 0; i < appWidgetId; i++) {
                appWidgetId1 = appWidgetIds[i];
                if (prefs.isLogin()) {
                    // A positive start time means the user switched the background service on, so
                    // each update restarts it as a foreground service. A start time of zero or
                    // below leaves it alone.
                    if (prefs.getSmsServiceStartTime().get() > 0l) {
                        ALog.print("每次更新，都去触发一次smsService");
                        Intent intentVOSmsService = new Intent(context, OVSmsService.class);
                        intentVOSmsService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentVOSmsService.putExtra("from", "挂件更新事件");
                        context.startForegroundService(intentVOSmsService);
                    }
                } else {
                    // When logged out, the service is marked off with -1 and stopped, so the
                    // redraw that follows shows the switched-off state.
                    prefs.getSmsServiceStartTime().set(-1l);
                    Intent intentVOSmsService = new Intent(context, OVSmsService.class);
                    intentVOSmsService.putExtra("from", "挂件点击事件 关闭服务");
                    context.stopService(intentVOSmsService);
                }
                updateWidget(context, appWidgetId1, prefs.getUseSmsAppMode().get());
            }
            if (prefs.isLogin()) {
                // While logged in, the stored user info is refreshed from the server on the io
                // scheduler. The result is delivered on the main thread, where prefs and widgets
                // are updated.
                UserInfoReq request = new UserInfoReq();
                // Reads Info from the stored user, which assumes a stored user is present whenever
                // isLogin is true.
                request.userId = prefs.getUserInfo().get().Info.Id;
                request.source = "widget";
                int finalAppWidgetId = appWidgetId1;
                Disposable disposable = RetrofitManager.API().userInfo(new ReqData<>(request)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fullUserInfoRespResult -> {
                            // A null data field is ignored entirely. Non-null data with a non-OK
                            // result is treated as an invalid session: the user is logged out and
                            // the last processed widget is redrawn.
                            if (fullUserInfoRespResult.data != null) {
                                if (fullUserInfoRespResult.isOK()) {
                                    prefs.getUserInfo().set(fullUserInfoRespResult.data);
                                } else {
                                    AppContext.getInstance().onLogout();
                                    updateWidget(context, finalAppWidgetId, prefs.getUseSmsAppMode().get());
                                }
                            }
                            if (fullUserInfoRespResult.data != null && fullUserInfoRespResult.isOK()) {
                                // A server-provided push is shown only when both its title and its
                                // content are non-empty. When a deeplink is present it becomes the
                                // intent data, so LaunchActivity receives the target.
                                if (fullUserInfoRespResult.data.pushContent != null && !fullUserInfoRespResult.data.pushContent.isEmpty()
                                        && fullUserInfoRespResult.data.pushTitle != null && !fullUserInfoRespResult.data.pushTitle.isEmpty()) {
                                    Intent intent = new Intent(context, LaunchActivity.class);
                                    if (fullUserInfoRespResult.data.deeplink != null) {
                                        intent.setData(Uri.parse(fullUserInfoRespResult.data.deeplink));
                                    }
                                    // Intent data takes part in PendingIntent matching, so
                                    // different deeplinks under request code 100 give distinct
                                    // PendingIntents.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent,
                                            PendingIntent.FLAG_MUTABLE);
                                    NotificationCompat.Builder builder = NotificationUtil.createNotification(
                                            context,
                                            10001,
                                            "1212闪醒消息通知",
                                            fullUserInfoRespResult.data.pushTitle,
                                            fullUserInfoRespResult.data.pushContent,
                                            pendingIntent);
                                    NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    builder.setAutoCancel(true);
                                    // Every notification in this class uses this same id, so each
                                    // new one replaces the previous one instead of stacking.
                                    systemService.notify(202403, builder.build());
                                }
                            }
                            // Both the success path and the error path end in tryExit, so the
                            // process may shut down once the request has finished.
                            tryExit();
                        }, throwable -> {
                            tryExit();
                        });
                // Cancels the request if it has not finished within 5000 ms. After dispose neither
                // callback runs, so tryExit is not reached through them.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }, 5000);
            } else {
                // When not logged in, no request is made, so the exit check runs at once.
                tryExit();
            }
        } else {
            // In notification mode, updates restart NotifyKeepAliveService in the foreground, but
            // only when logged in, when the warning service is enabled and when OSUtils.isVIVO()
            // is true.
            if (prefs.isLogin() && prefs.getWarningServiceEnable().get() && OSUtils.isVIVO()) {
                ALog.d("xgstag_op", "每次更新，都去触发一次前台服务");
                Intent intentVOSmsService = new Intent(context, NotifyKeepAliveService.class);
                intentVOSmsService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentVOSmsService.putExtra("from", "挂件更新事件");
                context.startForegroundService(intentVOSmsService);
            }
        }

    }

    /**
     * Posts at most one reminder per call, taking the first branch whose conditions hold:
     * post-expiry buy-VIP, post-expiry share, pre-expiry buy-VIP, pre-expiry share, then, while
     * VIP is active, the discount tip or the normal share tip. Day counts use integer division of
     * milliseconds, so partial days round down. For example, 2.9 days since the last tip counts as
     * 2, which passes an interval of 1 but not an interval of 2. The method runs after every
     * widget refresh, so these stored timestamps are the only throttle.
     */
    private void tryPostNotifications(Context context) {
        if (!prefs.isLogin()) {
            return;
        }
        // VIP has expired and the post-expiry interval has passed. If the previous post-expiry tip
        // was the share one, this tip asks the user to buy VIP and sets the flag to false, so the
        // two kinds alternate.
        if (prefs.getUserInfo().get().Info.ExpireDate < System.currentTimeMillis() && (System.currentTimeMillis() - prefs.getLastPostTipTS().get()) / 1000 / 3600 / 24 > prefs.getServerConfig().get().postTipInterval
                && prefs.getLastPostTipIsShare().get()) {
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.setData(Uri.parse("shanxing://app.example/buyVip"));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Builder builder = NotificationUtil.createNotification(
                    context,
                    10003,
                    "VIP过期以及优惠提醒通知",
                    prefs.getServerConfig().get().postTipBuyVipTitle,
                    prefs.getServerConfig().get().postTipBuyVipMessage,
                    pendingIntent);
            NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setAutoCancel(true);
            systemService.notify(202403, builder.build());
            prefs.getLastPostTipTS().set(System.currentTimeMillis());
            prefs.getLastPostTipIsShare().set(false);
            return;
        }
        // Reached with the same timing conditions when the previous post-expiry tip was not the
        // share one. It sends the share tip and sets the flag, so the next tip is the buy-VIP one.
        if (prefs.getUserInfo().get().Info.ExpireDate < System.currentTimeMillis() && (System.currentTimeMillis() - prefs.getLastPostTipTS().get()) / 1000 / 3600 / 24 > prefs.getServerConfig().get().postTipInterval) {
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.setData(Uri.parse("shanxing://app.example/share"));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Builder builder = NotificationUtil.createNotification(
                    context,
                    10004,
                    "分享赢VIP提醒通知",
                    prefs.getServerConfig().get().postTipShareTitle,
                    prefs.getServerConfig().get().postTipShareMessage,
                    pendingIntent);
            NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setAutoCancel(true);
            systemService.notify(202403, builder.build());
            prefs.getLastPostTipTS().set(System.currentTimeMillis());
            prefs.getLastPostTipIsShare().set(true);
            return;
        }
        // Pre-expiry window: VIP is still valid and fewer than preTipLastDays whole days remain.
        // For example, with preTipLastDays 3, 2.5 days left gives 2 < 3 and passes, while 3.5 days
        // left gives 3 < 3 and fails. LastPreTipIsShare drives the same buy/share alternation as
        // above.
        if (prefs.getUserInfo().get().Info.ExpireDate > System.currentTimeMillis() && (prefs.getUserInfo().get().Info.ExpireDate - System.currentTimeMillis()) / 1000 / 3600 / 24 < prefs.getServerConfig().get().preTipLastDays
                && (System.currentTimeMillis() - prefs.getLastPreTipTS().get()) / 1000 / 3600 / 24 > prefs.getServerConfig().get().preTipInterval
                && prefs.getLastPreTipIsShare().get()) {
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.setData(Uri.parse("shanxing://app.example/buyVip"));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Builder builder = NotificationUtil.createNotification(
                    context,
                    10003,
                    "VIP过期以及优惠提醒通知",
                    prefs.getServerConfig().get().preTipBuyVipTitle,
                    prefs.getServerConfig().get().preTipBuyVipMessage,
                    pendingIntent);
            NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setAutoCancel(true);
            systemService.notify(202403, builder.build());
            prefs.getLastPreTipTS().set(System.currentTimeMillis());
            prefs.getLastPreTipIsShare().set(false);
            return;
        }
        // Share half of the pre-expiry alternation. It fires when the window and interval hold but
        // the last pre-expiry tip was not the share one.
        if (prefs.getUserInfo().get().Info.ExpireDate > System.currentTimeMillis() && (prefs.getUserInfo().get().Info.ExpireDate - System.currentTimeMillis()) / 1000 / 3600 / 24 < prefs.getServerConfig().get().preTipLastDays
                && (System.currentTimeMillis() - prefs.getLastPreTipTS().get()) / 1000 / 3600 / 24 > prefs.getServerConfig().get().preTipInterval) {
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.setData(Uri.parse("shanxing://app.example/share"));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Builder builder = NotificationUtil.createNotification(
                    context,
                    10004,
                    "分享赢VIP提醒通知",
                    prefs.getServerConfig().get().preTipShareTitle,
                    prefs.getServerConfig().get().preTipShareMessage,
                    pendingIntent);
            NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setAutoCancel(true);
            systemService.notify(202403, builder.build());
            prefs.getLastPreTipTS().set(System.currentTimeMillis());
            prefs.getLastPreTipIsShare().set(true);
            return;
        }
        // Applies only while VIP is active. The new-user discount tip is tried first; otherwise
        // the periodic share tip is tried.
        if (prefs.getUserInfo().get().Info.ExpireDate > System.currentTimeMillis()) {
            // The discount window ends newCutDays after CreatedAt. The L suffixes keep the
            // multiplication in long, so 30 days gives 2,592,000,000 ms without int overflow. The
            // tip fires when fewer than vipDiscountTipLastDays whole days remain in that window
            // and more than vipDiscountTipInterval days have passed since the last one.
            if ((prefs.getUserInfo().get().Info.CreatedAt + prefs.getUserInfo().get().Info.newCutDays * 24L * 3600L * 1000L) > System.currentTimeMillis()
                    && (prefs.getUserInfo().get().Info.CreatedAt + prefs.getUserInfo().get().Info.newCutDays * 24L * 3600L * 1000L - System.currentTimeMillis()) / 1000 / 3600 / 24 < prefs.getServerConfig().get().vipDiscountTipLastDays
                    && (System.currentTimeMillis() - prefs.getLastTipVipDiscountTS().get()) / 1000 / 3600 / 24 > prefs.getServerConfig().get().vipDiscountTipInterval) {
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://app.example/buyVip"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(
                        context,
                        10003,
                        "VIP过期以及优惠提醒通知",
                        prefs.getServerConfig().get().vipDiscountTipTitle,
                        prefs.getServerConfig().get().vipDiscountTipMessage,
                        pendingIntent);
                NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                systemService.notify(202403, builder.build());
                prefs.getLastTipVipDiscountTS().set(System.currentTimeMillis());
                return;
            }
            // Fallback reminder with no expiry condition. It keeps its own timestamp, so it does
            // not reset the pre-expiry or post-expiry timers.
            if ((System.currentTimeMillis() - prefs.getLastNormalTipShareTS().get()) / 1000 / 3600 / 24 > prefs.getServerConfig().get().normalTipInterval) {
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setData(Uri.parse("shanxing://app.example/share"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Builder builder = NotificationUtil.createNotification(
                        context,
                        10004,
                        "分享赢VIP提醒通知",
                        prefs.getServerConfig().get().normalTipShareTitle,
                        prefs.getServerConfig().get().normalTipShareMessage,
                        pendingIntent);
                NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                systemService.notify(202403, builder.build());
                prefs.getLastNormalTipShareTS().set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Acts only in SMS-app mode. A short-lived thread sleeps 100 ms; then, if ActivityCollector is
     * empty and no warning sound is playing, the process exits with status 1. The mode is checked
     * again after the sleep.
     */
    private void tryExit() {
        if (prefs.getUseSmsAppMode().get()) {
            new Thread(() -> {
                ALog.print("收到TimerWidget更新，启动五秒延时");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ALog.print("收到TimerWidget更新，延时异常");
                }
                if (ActivityCollector.isEmpty() && !Global.WarningSoundIsPlaying) {
                    ALog.print("收到TimerWidget更新，启动五秒后，没有活动的activity，直接退出");
                    if (prefs.getUseSmsAppMode().get()) {
                        System.exit(1);
                    }
                }
            }).start();
        }
    }

    /**
     * 我们必须实现接收桌面小部件的广播功能
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come before super.onReceive, which dispatches to onUpdate and onEnabled.
        // Those callbacks read prefs and would hit a null field otherwise.
        AndroidInjection.inject(this, context);
        super.onReceive(context, intent); //此句必须加
        ALog.d("xgstag_op", "TimerWidget 收到广播 intent.getAction() = " + intent.getAction());
        String action = intent.getAction();
        // The old-version modes branch further on UseSmsAppMode. Notification mode only redraws.
        if (prefs.getKeepUseOldVersion().get()) {
            if (prefs.getUseSmsAppMode().get()) {
                //跳主页面2.
                if (ActionExpiredTipClick.equals(action)) {
                    ALog.print("启动主界面，获取vip");
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an
                    // activity. The explicit class name pins the target while keeping the custom
                    // action.
                    Intent intentVip = new Intent("com.draririx.shanxing.basic.main$buyVIP");
                    intentVip.setClassName(context, "com.draririx.basic.feature.main.MainActivity");
                    intentVip.addCategory(Intent.CATEGORY_DEFAULT);
                    intentVip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentVip);
                }
                updateWidget(context, -1, prefs.getUseSmsAppMode().get());
            } else {
                //这里判断是自己的Action，做自己的事情，比如小工具被点击了要干啥
                if (ActionClick.equals(action)) {
                    // The start time is written before the service starts, so updateWidget below
                    // already draws the running state. Stopping writes -1, which both the drawing
                    // code and the animation treat as off.
                    if (!Util.isServiceRunning(context, OVSmsService.class.getName())) {
                        prefs.getSmsServiceStartTime().set(System.currentTimeMillis());
                        Intent intentVOSmsService = new Intent(context, OVSmsService.class);
                        intentVOSmsService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentVOSmsService.putExtra("from", "挂件点击事件 开启服务");
                        context.startForegroundService(intentVOSmsService);
                        AppContext.getInstance().track("start_bg_service");
                    } else {
                        prefs.getSmsServiceStartTime().set(-1l);
                        Intent intentVOSmsService = new Intent(context, OVSmsService.class);
                        intentVOSmsService.putExtra("from", "挂件点击事件 关闭服务");
                        AppContext.getInstance().track("stop_bg_service");
                        context.stopService(intentVOSmsService);
                    }
                } else if (ActionExpiredTipClick.equals(action)) { //跳主页面2.
                    // Implicit intent resolved by its action and the default category. The
                    // checkVip extra is passed on to the screen it opens.
                    Intent activityIntent02 = new Intent("com.draririx.tixingbao.action.vo.main");
                    activityIntent02.addCategory(Intent.CATEGORY_DEFAULT);
                    activityIntent02.putExtra("checkVip", true);
                    activityIntent02.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(activityIntent02);
                }
                ALog.print("action = " + action);
                // Redraws every instance (id -1) after any action, handled or not.
                updateWidget(context, -1, prefs.getUseSmsAppMode().get());
                // The tick animation runs after the redraw, so its padding update is the last one
                // pushed for this tick.
                if (ActionTimerTick.equals(action) && prefs.getSmsServiceStartTime().get() > 0) {
                    ALog.print("播放动画");
                    playSimpleAnimationForBGService(context, -1);
                }
            }
        } else {
            // Notification mode: every broadcast, including ActionHeartBeat, only redraws.
            updateWidget(context, -1, prefs.getUseSmsAppMode().get());
        }
    }

    /**
     * 需要更新widget时，必须执行的方法
     *
     * @param context
     */
    private void updateWidget(Context context, int appWidgetId, boolean useDefaultSmsAppMode) {
        // Drawing failures are logged and swallowed, so the reminder check below still runs on
        // every call.
        try {
            if (prefs.getKeepUseOldVersion().get()) {
                if (useDefaultSmsAppMode) {
                    updateWidgetForSmsApp(context, appWidgetId);
                } else {
                    updateWidgetForBgService(context, appWidgetId);
                }
            } else {
                updateWidgetForNotificationMode(context, appWidgetId);
            }
        } catch (Exception e) {
            ALog.print("updateWidget 更新失败：" + e.getMessage());
            ALog.print(Arrays.toString(e.getStackTrace()));
        }
        // Runs after every refresh, whatever the mode and whether or not drawing succeeded.
        tryPostNotifications(context);
    }

    private void updateWidgetForSmsApp(Context context, int appWidgetId) {
        // 获取远程组件
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.sms_app_widget);
        // The widget state depends first on whether this app is the default SMS app, then on
        // login, then on VIP expiry. The root click target is chosen to match each state.
        boolean isDefaultSms = Utils.isDefaultSmsApp(context);
        ALog.print("updateWidgetForSmsApp isDefaultSms = " + isDefaultSms);
        if (isDefaultSms) {
            if (prefs.isLogin()) {
                // Example: an ExpireDate 3 days ahead makes ts + 5 days greater than ExpireDate,
                // so the second line is shown. Since ts is still below ExpireDate, the
                // not-yet-expired text vip_widget_tip_1 is used.
                long ts = System.currentTimeMillis();
                //如果 VIP 5天内过期或者已经过期
                if (ts + 432_000_000 > prefs.getUserInfo().get().Info.ExpireDate) {
                    remoteViews.setViewVisibility(R.id.sms_default_app_status_2, View.VISIBLE);
                    // SimpleDateFormat built without a locale formats the expiry date with the
                    // device default locale and time zone.
                    SimpleDateFormat expiredSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    //已过期
                    if (ts > prefs.getUserInfo().get().Info.ExpireDate) {
                        remoteViews.setTextColor(R.id.sms_default_app_status, context.getColor(R.color.widget_tip_color));
                        remoteViews.setTextViewText(R.id.sms_default_app_status, context.getString(R.string.not_default_sms_app_tip_1));
                        remoteViews.setTextViewText(R.id.sms_default_app_status_2, context.getString(R.string.vip_widget_tip_2, expiredSimpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate))));
                        remoteViews.setTextColor(R.id.sms_default_app_status_2, context.getColor(R.color.widget_tip_color));
                    } else {
                        remoteViews.setTextColor(R.id.sms_default_app_status, context.getColor(R.color.grey01));
                        remoteViews.setTextViewText(R.id.sms_default_app_status, context.getString(R.string.is_default_sms_app_tip));
                        remoteViews.setTextViewText(R.id.sms_default_app_status_2, context.getString(R.string.vip_widget_tip_1, expiredSimpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate))));
                        remoteViews.setTextColor(R.id.sms_default_app_status_2, context.getColor(R.color.widget_tip_color));
                    }
                    //设定按钮动作
                    Intent activityIntent01 = new Intent("com.draririx.shanxing.basic.main$buyVIP");
                    activityIntent01.setClassName(context, "com.draririx.basic.feature.main.MainActivity");
                    activityIntent01.addCategory(Intent.CATEGORY_DEFAULT);
                    activityIntent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // In the expiring state, tapping anywhere on the widget opens the main
                    // activity with the buy-VIP action.
                    PendingIntent pendingIntent01 = PendingIntent.getActivity(context, 100, activityIntent01, PendingIntent.FLAG_IMMUTABLE);
                    remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent01);
                } else {
                    remoteViews.setTextColor(R.id.sms_default_app_status, context.getColor(R.color.grey01));
                    remoteViews.setTextViewText(R.id.sms_default_app_status, context.getString(R.string.is_default_sms_app_tip));
                    remoteViews.setViewVisibility(R.id.sms_default_app_status_2, View.GONE);
                    //设定按钮动作
                    Intent intent = new Intent(UPDATE_EXTRA_UPDATE_ONLY);
                    // The explicit component makes the broadcast reach this provider, where it
                    // causes only a redraw.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"));
                    // 同时投递给后台的接收者
                    intent.addFlags(0x01000000);
                    // Request code 0 separates this broadcast PendingIntent from the activity ones
                    // that use 100.
                    PendingIntent pendingIntent01 = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                    remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent01);
                }
            } else {
                remoteViews.setTextColor(R.id.sms_default_app_status, context.getColor(R.color.widget_tip_color));
                remoteViews.setTextViewText(R.id.sms_default_app_status, context.getString(R.string.not_default_sms_app_tip_1));
                remoteViews.setTextViewText(R.id.sms_default_app_status_2, context.getString(R.string.tip_login));
                remoteViews.setViewVisibility(R.id.sms_default_app_status_2, View.VISIBLE);
            }
        } else {
            remoteViews.setTextColor(R.id.sms_default_app_status, context.getColor(R.color.widget_tip_color));
            remoteViews.setTextViewText(R.id.sms_default_app_status, context.getString(R.string.not_default_sms_app_tip_1));
            remoteViews.setTextViewText(R.id.sms_default_app_status_2, context.getString(R.string.not_default_sms_app_tip_2));
            remoteViews.setViewVisibility(R.id.sms_default_app_status_2, View.VISIBLE);
        }
        // Sets the click targets for the two states not handled above. If this app is not the
        // default SMS app, the click opens the main action; if it is the default but the user is
        // logged out, the click opens LaunchActivity. The logged-in states already set their root
        // click inside the branches above.
        if (!isDefaultSms) {
            //设定按钮动作
            Intent intentVip = new Intent("com.draririx.tixingbao.basic.main");
            intentVip.addCategory(Intent.CATEGORY_DEFAULT);
            intentVip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingVip = PendingIntent.getActivity(context, 100, intentVip, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.root, pendingVip);
        } else if (!prefs.isLogin()) {
            //设定按钮动作
            Intent intentVip = new Intent(context, LaunchActivity.class);
            intentVip.addCategory(Intent.CATEGORY_DEFAULT);
            intentVip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingVip = PendingIntent.getActivity(context, 100, intentVip, PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.root, pendingVip);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A non-negative id updates just that instance. The value -1 updates every instance of
        // this provider through its ComponentName.
        if (appWidgetId > -1) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            ComponentName componentName = new ComponentName(context, DesktopTipWidget.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews); //刷新widget
        }
    }

    /**
     * Converts dp to pixels using the current display density. Callers truncate the float to int
     * for padding.
     */
    private float dpToPixel(Context ctx, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    //flag false 烟气向左飘动 true 烟气向右飘动
    static boolean flag = true;

    /**
     * Animates the padding of both yanzhu views over 80 ms, from offset -8 to 8 or from 8 to -8,
     * and pushes a fresh RemoteViews each frame. Padding is the offset plus 8 dp, so it sweeps
     * from 0 to 16 dp: -8 gives 0 and 8 gives 16. flag flips on each call, so successive runs
     * sweep in opposite directions.
     */
    private void playAnimationForBGService(Context context, int appWidgetId) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        ALog.print("currentThread = " + Thread.currentThread());
        ALog.print("flag = " + flag);
        animator = ValueAnimator.ofFloat(new float[]{(flag ? 1 : -1) * -8, (flag ? 1 : -1) * 8});
        flag = !flag;
        animator.setDuration(80);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // Frames stop changing the widget once the service start time becomes negative,
                // that is, once the service has been switched off.
                if (prefs.getSmsServiceStartTime().get() < 0)
                    return;

                RemoteViews views = new RemoteViews(context.getPackageName(), getOVWidgetLayout());
                views.setViewPadding(R.id.yanzhu1Start, (int) dpToPixel(context, (Float) animation.getAnimatedValue() + 8), 0, 0, 0);
                views.setViewPadding(R.id.yanzhu2Start, (int) dpToPixel(context, (Float) animation.getAnimatedValue() + 8), 0, 0, 0);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetId > -1) {
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } else {
                    ComponentName componentName = new ComponentName(context, DesktopTipWidget.class);
                    appWidgetManager.updateAppWidget(componentName, views);
                }
            }
        });
        animator.start();
        // Both end and cancel clear isRunning, so either way of finishing lets the next animation
        // start.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isRunning = false;
            }
        });
    }

    /**
     * Single-step form used on timer ticks: no animator, just one padding update. With flag true
     * the offset is 8, giving 16 dp of padding; with flag false it is -8, giving 0. Flipping flag
     * on each tick makes the views alternate between those two positions.
     */
    private void playSimpleAnimationForBGService(Context context, int appWidgetId) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        ALog.print("currentThread = " + Thread.currentThread());
        ALog.print("flag = " + flag);
        float animFloat = (flag ? 1 : -1) * 8;
        flag = !flag;
        RemoteViews views = new RemoteViews(context.getPackageName(), getOVWidgetLayout());
        views.setViewPadding(R.id.yanzhu1Start, (int) dpToPixel(context, animFloat + 8), 0, 0, 0);
        views.setViewPadding(R.id.yanzhu2Start, (int) dpToPixel(context, animFloat + 8), 0, 0, 0);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetId > -1) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else {
            ComponentName componentName = new ComponentName(context, DesktopTipWidget.class);
            appWidgetManager.updateAppWidget(componentName, views);
        }
    }

    /**
     * Builds the notification-mode widget in two passes. The first pass sets the face, background
     * and status text from the service state. The second pass overlays login and VIP-expiry text
     * and click targets, and a later setOnClickPendingIntent on the same view wins.
     */
    private void updateWidgetForNotificationMode(Context context, int appWidgetId) {
        RemoteViews remoteViews;
        // A separate layout is used when OSUtils.isVIVO() is true and getOriginOSVersion() returns
        // 4.
        if (OSUtils.isVIVO() && OSUtils.getOriginOSVersion() == 4) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_widget_normal_origin_4);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_widget_normal);
        }
        // Set when the service is considered lost. It later turns the tip red and blocks the
        // heartbeat click.
        boolean warningServiceLosted = false;
        // Idle state applies when logged out, when no onceTimes remain and VIP has expired, or
        // when the warning service is disabled. The short-circuit skips reading user info when
        // logged out. Example: onceTimes 2 with an expired VIP still counts as active.
        if (!prefs.isLogin() || (prefs.getUserInfo().get().Info.onceTimes <= 0 && System.currentTimeMillis() >= prefs.getUserInfo().get().Info.ExpireDate) || !prefs.getWarningServiceEnable().get()) {
            remoteViews.setViewVisibility(R.id.face_working, View.GONE);
            remoteViews.setViewVisibility(R.id.face_sleep, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.zzz, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.anim, R.drawable.bg_widget_sleep);
            remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.wdiget_text_service_idle));
            Intent intent = new Intent("com.draririx.tixingbao.action.vo.main_notification");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);
        } else {
            //vivo 且未忽略电池优化时，视为提醒服务已丢失
            if (OSUtils.isVIVO() && !AppContext.getInstance().checkIsIgnoringBatteryOptimizations() && prefs.getNotificationModeGuideCompleted().get()) {
                // This state is only reached once the notification-mode guide has been completed.
                warningServiceLosted = true;
                remoteViews.setViewVisibility(R.id.face_working, View.GONE);
                remoteViews.setViewVisibility(R.id.face_sleep, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.zzz, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.anim, R.drawable.bg_widget_sleep);

                remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.VISIBLE);
                remoteViews.setTextColor(com.draririx.shanxing.R.id.tip, context.getColor(R.color.widget_tip_color));
                remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.tip_ignore_batt_opt_lost));
                remoteViews.setViewVisibility(R.id.tip_vip_expired, View.GONE);

                Intent intent = new Intent(context, LaunchActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);
            } else {
                remoteViews.setViewVisibility(R.id.face_working, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.face_sleep, View.GONE);
                remoteViews.setViewVisibility(R.id.zzz, View.GONE);
                remoteViews.setImageViewResource(R.id.anim, R.drawable.bg_widget);
                // The working state puts both yanzhu paddings at the 8 dp rest position.
                remoteViews.setViewPadding(R.id.yanzhu1Start, (int) dpToPixel(context, 8), 0, 0, 0);
                remoteViews.setViewPadding(R.id.yanzhu2Start, (int) dpToPixel(context, 8), 0, 0, 0);
                remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.wdiget_text_service_runing));
            }
        }
        // needVIP means VIP is within 5 days of expiry and no onceTimes are left.
        // vipExpiredServiceStopped means VIP has also already expired and NotifyKeepAliveService
        // is not running.
        boolean needVIP = false;
        boolean vipExpiredServiceStopped = false;
        // When logged out, the login text and the LaunchActivity click replace whatever the first
        // pass set.
        if (!prefs.isLogin()) {
            remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.VISIBLE);
            remoteViews.setTextColor(com.draririx.shanxing.R.id.tip, context.getColor(R.color.widget_tip_color));
            remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.tip_login));
            remoteViews.setViewVisibility(R.id.tip_vip_expired, View.GONE);
            //设定按钮动作
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);
        } else {
            // Unlike background-service mode, remaining onceTimes suppress the VIP tip here. With
            // ExpireDate 2 days ahead and onceTimes 1, needVIP stays false.
            long ts = System.currentTimeMillis();
            //如果 VIP 5天内过期或者已经过期，且没有剩余次数
            if (ts + 432_000_000 > prefs.getUserInfo().get().Info.ExpireDate && prefs.getUserInfo().get().Info.onceTimes <= 0) {
                needVIP = true;
                remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.GONE);
                remoteViews.setViewVisibility(R.id.tip_vip_expired, View.VISIBLE);
                SimpleDateFormat expiredSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                //已过期
                if (ts > prefs.getUserInfo().get().Info.ExpireDate) {
                    remoteViews.setTextViewText(R.id.tip_vip_expired, context.getString(R.string.vip_widget_tip_2, expiredSimpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate))));
                    vipExpiredServiceStopped = !Util.isServiceRunning(context, NotifyKeepAliveService.class.getName());
                } else {
                    remoteViews.setTextViewText(R.id.tip_vip_expired, context.getString(R.string.vip_widget_tip_1, expiredSimpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate))));
                }
            } else {
                remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.VISIBLE);
                // The tip turns red when the first pass marked the service as lost; otherwise it
                // is grey.
                remoteViews.setTextColor(com.draririx.shanxing.R.id.tip, context.getColor(warningServiceLosted ? R.color.red_error : R.color.grey02));
                remoteViews.setViewVisibility(R.id.tip_vip_expired, View.GONE);
            }
            // The expiry tip always opens the VIP check screen. The root click goes there too only
            // when VIP has expired and the keep-alive service is stopped.
            if (needVIP) {
                //设定按钮动作
                Intent intent01 = new Intent("com.draririx.tixingbao.action.vo.main_notification");
                intent01.addCategory(Intent.CATEGORY_DEFAULT);
                intent01.putExtra("checkVip", true);
                intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent01 = PendingIntent.getActivity(context, 0, intent01, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.tip_vip_expired, pendingIntent01);
                if (vipExpiredServiceStopped) {
                    remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent01);
                }
            }
            // The heartbeat click is attached only while the service is healthy. When needVIP
            // holds but the service is still running, the root keeps any click set earlier.
            if (!needVIP && prefs.getWarningServiceEnable().get() && !warningServiceLosted) {
                Intent heartBeatIntent = new Intent(ActionHeartBeat);
                heartBeatIntent.setComponent(new ComponentName(context.getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"));
                heartBeatIntent.addFlags(0x01000000);
                ALog.print("updateWidgetForNotificationMode 1 9");
                PendingIntent pendingHeartBeatIntent = PendingIntent.getBroadcast(context, 0, heartBeatIntent, PendingIntent.FLAG_IMMUTABLE);
                ALog.print("updateWidgetForNotificationMode 1 10");
                remoteViews.setOnClickPendingIntent(R.id.root, pendingHeartBeatIntent);
            }
        }

        // Same instance targeting as the other builders: a single id when non-negative, otherwise
        // all instances.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetId > -1) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            ComponentName componentName = new ComponentName(context, DesktopTipWidget.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews); //刷新widget
        }
    }

    /**
     * Draws the old background-service widget. The sign of the stored service start time picks the
     * on or off look; then login and VIP expiry pick the tip text and click targets.
     */
    private void updateWidgetForBgService(Context context, int appWidgetId) {
        // Uses the same layout as the animation methods, so their padding updates reach the same
        // view ids.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getOVWidgetLayout());
        //服务关闭状态
        if (prefs.getSmsServiceStartTime().get() < 0) {
            remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.wdiget_text_service_switch));
            ALog.print("anim cancel animator = " + animator);
            // Switching off cancels any running padding animation, whose cancel listener clears
            // isRunning. The paddings are then reset to 0.
            if (animator != null && (animator.isRunning())) {
                ALog.print("anim cancel");
                animator.cancel();
            }
            remoteViews.setViewPadding(R.id.yanzhu1Start, 0, 0, 0, 0);
            remoteViews.setViewPadding(R.id.yanzhu2Start, 0, 0, 0, 0);
            remoteViews.setViewVisibility(R.id.face_working, View.GONE);
            remoteViews.setViewVisibility(R.id.face_sleep, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.zzz, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.anim, R.drawable.bg_widget_sleep);
        } else {
            remoteViews.setViewVisibility(R.id.face_working, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.face_sleep, View.GONE);
            remoteViews.setViewVisibility(R.id.zzz, View.GONE);
            remoteViews.setImageViewResource(R.id.anim, R.drawable.bg_widget);
            remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.wdiget_text_tip_close));
            //服务开启状态
            long startTime = prefs.getSmsServiceStartTime().get();
            // Uptime in whole minutes, rounded to the nearest second first. Example: 90,061,000 ms
            // elapsed gives 90061 s and 1501 min, which splits into 1 day with 61 min left, that
            // is, 1 hour and 1 minute.
            long serviceCostTime = ((System.currentTimeMillis() - startTime) + 500) / 1000 / 60;
            long dayCount = serviceCostTime / 24 / 60;
            serviceCostTime = serviceCostTime % (24 * 60);
            long hourCount = serviceCostTime / 60;
            long minuteCount = serviceCostTime % 60;
        }
        //设定按钮动作
        //以下部分开启和关闭都可以公用
        if (prefs.isLogin()) {
            // In this mode needVIP depends only on expiry being within 5 days; onceTimes is not
            // checked.
            boolean needVIP = false;
            boolean vipExpiredServiceStopped = false;
            long ts = System.currentTimeMillis();
            //如果 VIP 5天内过期或者已经过期
            if (ts + 432_000_000 > prefs.getUserInfo().get().Info.ExpireDate) {
                needVIP = true;
                remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.GONE);
                remoteViews.setViewVisibility(R.id.tip_vip_expired, View.VISIBLE);
                SimpleDateFormat expiredSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                //已过期
                if (ts > prefs.getUserInfo().get().Info.ExpireDate) {
                    remoteViews.setTextViewText(R.id.tip_vip_expired, context.getString(R.string.vip_widget_tip_2, expiredSimpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate))));
                    // Checks OVSmsService, the service this mode toggles.
                    vipExpiredServiceStopped = !Util.isServiceRunning(context, OVSmsService.class.getName());
                } else {
                    remoteViews.setTextViewText(R.id.tip_vip_expired, context.getString(R.string.vip_widget_tip_1, expiredSimpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate))));
                }
            } else {
                remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.VISIBLE);
                remoteViews.setTextColor(com.draririx.shanxing.R.id.tip, context.getColor(R.color.grey02));
                remoteViews.setViewVisibility(R.id.tip_vip_expired, View.GONE);
            }
            if (needVIP) {
                //设定按钮动作
                Intent intent01 = new Intent(ActionExpiredTipClick);
                // The expiry tip click returns to this provider as ActionExpiredTipClick, which
                // onReceive turns into opening a VIP screen.
                intent01.setComponent(new ComponentName(context.getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"));
                intent01.addFlags(0x01000000);
                PendingIntent pendingIntent01 = PendingIntent.getBroadcast(context, 0, intent01, PendingIntent.FLAG_IMMUTABLE);
                ALog.print("updateWidgetForBgService 1 10");
                remoteViews.setOnClickPendingIntent(R.id.tip_vip_expired, pendingIntent01);
                if (vipExpiredServiceStopped) {
                    remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent01);
                }
            }
            // The root toggles the service through ActionClick, except when VIP has expired and
            // the service is stopped. In that case the root keeps the expiry click, so tapping it
            // cannot restart the service.
            if (!vipExpiredServiceStopped) {
                Intent intent = new Intent(ActionClick);
                intent.setComponent(new ComponentName(context.getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"));
                intent.addFlags(0x01000000);
                ALog.print("updateWidgetForBgService__ 1 9");
                PendingIntent pendingHeartBeatIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                ALog.print("updateWidgetForBgService__ 1 10");
                remoteViews.setOnClickPendingIntent(R.id.root, pendingHeartBeatIntent);
            }
        } else {
            // When logged out, the tip asks the user to log in and the root opens LaunchActivity,
            // whatever the service state.
            remoteViews.setViewVisibility(com.draririx.shanxing.R.id.tip, View.VISIBLE);
            remoteViews.setTextColor(com.draririx.shanxing.R.id.tip, context.getColor(R.color.widget_tip_color));
            remoteViews.setTextViewText(com.draririx.shanxing.R.id.tip, context.getText(R.string.tip_login));
            remoteViews.setViewVisibility(R.id.tip_vip_expired, View.GONE);
            //设定按钮动作
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetId > -1) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            ComponentName componentName = new ComponentName(context, DesktopTipWidget.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews); //刷新widget
        }
    }

    /**
     * Called from super.onReceive when the first instance is placed. It records the event, shows a
     * toast, injects prefs itself because it reads them, marks the widget added and broadcasts the
     * widget_pined action.
     */
    @Override
    public void onEnabled(Context context) { //在创建第一个Widget的时候调用
        ALog.print("timerWidget onEnabled");
        AppContext.getInstance().track("widget_pin_finish");
        Toast.makeText(context, "小组件添加成功", Toast.LENGTH_LONG).show();
        AndroidInjection.inject(this, context);
        prefs.isWidgetAdded().set(true);
        Intent intent = new Intent();
        intent.setAction("com.draririx.tixingbao.widget_pined");
        context.sendBroadcast(intent);
    }

    /**
     * Called when the last instance is removed. It only broadcasts the widget_removed action.
     */
    @Override
    public void onDisabled(Context context) { //当所有的该应用的Widget被删除时，调用
        ALog.print("TimerWidget onDisabled");
        Intent intent = new Intent();
        intent.setAction("com.draririx.tixingbao.widget_removed");
        context.sendBroadcast(intent);
    }

    /**
     * Single source of the background-service layout, shared by the drawing method and both
     * animation methods.
     */
    private int getOVWidgetLayout() {
        return R.layout.ov_widget_normal;
    }

}
