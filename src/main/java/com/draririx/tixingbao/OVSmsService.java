/*
 * Keeps the app's process alive and drives its desktop widget. onCreate injects the preferences,
 * records the start time, watches the SMS content provider, starts a two-second timer that sends
 * widget ticks, and registers receivers for screen changes and time ticks. onStartCommand posts
 * the foreground notification again and starts, once per instance, a thread that runs Demon work
 * every ten seconds. Screen broadcasts go through ScreenStateListener: screen-off stops the timer,
 * swaps the notification and opens ServiceSubActivity; screen-on restarts the timer; unlock stops
 * a playing warning. onDestroy undoes the registrations and exits the process unless
 * stopAndKeepProcess is set.
 */
package com.draririx.tixingbao;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.UtilsKt;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UserInfoReq;
import com.draririx.networkrequest.models.req.WxPayQueryOrderReq;
import com.draririx.networkrequest.models.res.CheckWxOrderResp;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.tixingbao.activities.ServiceSubActivity;
import com.draririx.tixingbao.service.Demon;
import com.draririx.tixingbao.util.OSUtils;
import com.google.gson.Gson;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class OVSmsService extends Service {
    /**
     * Tick period in milliseconds. With fixed-rate scheduling, ticks fall at about 0, 2000 and
     * 4000 ms after each timer start.
     */
    private static final long TIMER_INTERVAL = 2000;
    /**
     * Set to the current object in onCreate, onStart and onStartCommand. It is not reset anywhere
     * in this class.
     */
    public static OVSmsService instance = null;
    /**
     * Read and reset by onDestroy. True keeps the process running after the service is destroyed;
     * false makes onDestroy call System.exit.
     */
    public static  boolean stopAndKeepProcess = false;
    /** 接受锁屏的广播 */
    private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    /**
     * Assigned in onCreate before registerListener runs, so screen broadcasts reach a listener
     * that already exists.
     */
    private ScreenStateListener mScreenStateListener;
    private Timer mTimer;
    private SmsObserver mObserver;
    /**
     * Shared warning player. If it is playing at screen-off, the notification shows its warning
     * text with a stop action. Unlocking stops it and sets this field back to null.
     */
    public static  WarningPlayerServiceWorker serviceWorker ;
    @Inject
    Preferences prefs;
    /**
     * Partial wake lock created at the end of onCreate. It is not reference-counted, so repeated
     * acquire calls from onStartCommand still hold a single lock that one release in onDestroy
     * frees.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        instance = this;
        ALog.d("demon", "smsServer onStart");

    }

    /**
     * Per-instance guard, so repeated start commands on this object create the keep-alive thread
     * only once.
     */
    boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        // A null intent means the system restarted the service. A fixed label is logged in place
        // of the caller's "from" extra.
        String from = intent == null ? "来自系统重启" : intent.getStringExtra("from");
        ALog.d("demon","sms service onStartCommand from = " + from);
        // Uses the same two ids (19003, 9901) as the calls in onScreenOff. The tip line appears
        // only on OriginOS when the stored server config sets notifyNotMuteForOrigin.
        NotificationUtil.showForegroundNotification(this, this, null,
                getString(R.string.notification_name_ov),
                getString(R.string.notif_title_forground_service),
                OSUtils.isOriginOS() && prefs.getServerConfig().get().notifyNotMuteForOrigin
                        ? getString(R.string.notif_title_forground_service_tip_msg) : null,
                19003, 9901);
        isNew = false;
        // onCreate runs before the first onStartCommand, so the lock already exists here.
        // Acquiring a non-counted lock again does not stack.
        if (mWakeLock != null) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
        if (!isRunning){
            // The loop has no exit. It sleeps 10 s, then runs Demon work with this service as
            // context. Any exception, including an interrupt, is printed and the loop goes on.
            Thread thread = new Thread(()->{
                while (true) {
                    try {
                        Thread.sleep(10 * 1000);
                        Demon.getInstance().doDemonWork(this, "thread");
                        ALog.print("NotifyKeepLiveService alive");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            isRunning = true;
        }
        // The base return value decides whether and how the system restarts the service, which is
        // why a null intent is handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Set true in onCreate and false in onStartCommand.
     */
    private boolean isNew = true;//表明是新建的
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        instance = this;

        // Must run before prefs is used. The injector assigns the prefs field through injectPrefs.
        AndroidInjection.inject(this);
       long nowTimeMill = System.currentTimeMillis();
        prefs.getSmsServiceStartTime().set(nowTimeMill);
        Demon.getInstance().setPrefs(prefs);
        isNew = true;
        ALog.d("demon", "SmsService 服务器启动了....");
        // 2、注册短信变化监听
        ContentResolver resolver = getContentResolver();
        mObserver = new SmsObserver(resolver, new SmsHandler(this, prefs), prefs);
        resolver.registerContentObserver(
                Uri.parse("content://sms"), true, mObserver);

        // Cancels any earlier timer first, so only one tick timer exists.
        cleanTimer();
        // 2:每两秒执行一次调用
        // 此计时器在熄屏的时候不执行，亮屏才会执行
        mTimer = new Timer();
        // The first tick runs at once (delay 0), then every TIMER_INTERVAL on the Timer's own
        // background thread, not on the main thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateWidgetPerSecond();
            }
        }, 0, TIMER_INTERVAL);
        //3. 监听屏幕的亮灭
        mScreenStateListener = new ScreenStateListener() {
            @Override
            public void onScreenOn() {
                ALog.d("xgstag_op", "屏幕点亮");
                // A cancelled Timer cannot be rescheduled, so a new one is built each time
                // screen-on arrives.
                cleanTimer();
                mTimer  = new Timer();
                mTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        updateWidgetPerSecond();
                    }
                }, 0, TIMER_INTERVAL);
            }

            @Override
            public void onScreenOff() {
                ALog.d("xgstag_op", "屏幕关闭");

                // 1、缩小为前台进程保活
                cleanTimer();

                // While a warning plays, tapping the notification sends StopWarningReceiver a
                // broadcast with stopFlag "OVSmsService_screen_off". It uses request code 0 and an
                // immutable PendingIntent.
                if (serviceWorker != null && serviceWorker.isPlaying()) {
                    Intent intent = new Intent(OVSmsService.this, StopWarningReceiver.class);
                    intent.putExtra("stopFlag", "OVSmsService_screen_off");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(OVSmsService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    NotificationUtil.showForegroundNotification(OVSmsService.this, OVSmsService.this, pendingIntent,
                            getString(R.string.notification_name_ov),
                            getString(R.string.warning_notification_title),
                            serviceWorker.getWarningText(), 19003, 9901);
                }else{
                    NotificationUtil.showForegroundNotification(OVSmsService.this, OVSmsService.this, null,
                            getString(R.string.notification_name_ov),
                            getString(R.string.notif_title_forground_service),
                            OSUtils.isOriginOS() && prefs.getServerConfig().get().notifyNotMuteForOrigin
                                    ? getString(R.string.notif_title_forground_service_tip_msg) : null,
                            19003, 9901);
                }
                ALog.d("xgstag_op", "屏幕关闭了2");
                // 启动 1像素保活
                Intent transActivity = new Intent(OVSmsService.this, ServiceSubActivity.class);
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                transActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(transActivity);
            }

            @Override
            public void onUserPresent() {
                // 停止响铃
                if (serviceWorker != null) {
                    // Stops playback, then drops the shared reference so a later screen-off takes
                    // the plain-notification branch.
                    serviceWorker.stop(true, "old_ov_sms_service_on_user_present");
                    serviceWorker = null;
                }
                ALog.d("xgstag_op", "屏幕用户解锁了");
            }
        };
        // Called after mScreenStateListener is assigned, so ScreenBroadcastReceiver never
        // dereferences a null listener.
        registerListener();
        registerMinTickReceiver();

        // Only a logged-in user starts the chain: user info first, then either the order check or
        // the config refresh.
        if (prefs.isLogin()) {
            getLatestUserInfo();
        }


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Acquired with no timeout and held until onDestroy releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":WakeLockKeepAlive");
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
    }

    /**
     * Requests the server config for the stored user id. On an OK result with data, the config is
     * saved and warning texts are rebuilt from prefs, in that order, so UpdateWarningUtil reads
     * the new config. A non-OK result goes only to the base observer; an OK result with null data
     * returns without calling super.
     */
    private void getLatestConfig() {
        RetrofitManager.API().getServerConfig(new ReqData<>(new ConfigReq(prefs.getUserInfo().get().Info.Id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIObserver<ServerConfigure>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return OVSmsService.this;
                    }

                    @Override
                    public void onNext(Result<ServerConfigure> result) {
                        if (result.isOK() == false) {
                            super.onNext(result);
                            return;
                        }
                        if (result.data == null) {
                            return;
                        }
                        ALog.print("buy  prefs.getServerConfig() 数据拿到了");
                        prefs.getServerConfig().set(result.data);

                        // 2、 更新 各种 warningBeans 的文案
                        UpdateWarningUtil.updateWarningBeans(prefs);
                        super.onNext(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ALog.print("buy 获取ServiceConfig 错误 e = " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * purge drops cancelled tasks and cancel stops the timer thread. Setting the field to null
     * lets the other methods test for a live timer.
     */
    private void cleanTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Runs on the Timer thread every 2 s. It sends an explicit tick broadcast to the
     * DesktopTipWidget component only while the screen is on; otherwise it just logs.
     */
    private void updateWidgetPerSecond() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            Intent widgetHeartBeatIntent = new Intent("com.draririx.tixingbao.timerTick");
            // The explicit component means only that receiver in this package gets the tick.
            widgetHeartBeatIntent.setComponent(new ComponentName(getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"));
            widgetHeartBeatIntent.addFlags(0x01000000);

            ALog.print("发送广播：com.draririx.tixingbao.timerTick");
            sendBroadcast(widgetHeartBeatIntent);
        } else {
            ALog.print("屏幕熄灭中：只打印log");
        }
    }

    /**
     * Fetches full user info. The base onNext runs first for every result. Only an OK result with
     * data is saved, logged as JSON and shown in a toast, and then passed to checkWxOrder.
     */
    private void getLatestUserInfo() {
        UserInfoReq req = new UserInfoReq();
        // Expects stored user info with a non-null Info; this method is called only when
        // prefs.isLogin() is true.
        req.userId = prefs.getUserInfo().get().Info.Id;
        RetrofitManager.API().userInfo(new ReqData<>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIObserver<FullUserInfoResp>() {

                    @NonNull
                    @Override
                    protected Context getContext() {
                        return OVSmsService.this;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result<FullUserInfoResp> result) {
                        super.onNext(result);
                        if (result.isOK()) {
                            if (result.data != null) {
                                prefs.getUserInfo().set(result.data);
                                String infoStr = new Gson().toJson(result.data);
                                ALog.print("正确收到用户信息：" + infoStr);
                                UtilsKt.showToast(OVSmsService.this, "收到正确的用户信息", Toast.LENGTH_LONG, true);
                                // 2、 在获取完用户信息后，去检查是否有正在支付的订单
                                checkWxOrder(result.data);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Treats an order as pending only when ProcessingOrderID is above 0 and the order id is
     * non-null and not "NULL" in any letter case. For example, ID 12 with "null" takes the else
     * branch and refreshes the config instead. A pending order is queried: on success newExpire is
     * written into the stored user info; otherwise a failure toast is shown.
     */
    private void checkWxOrder(FullUserInfoResp info) {
        //1、当前订单标识
        if (info.Info.ProcessingOrderID > 0
                && (info.Info.ProcessingWeixinOrderID != null && !info.Info.ProcessingWeixinOrderID.equalsIgnoreCase("NULL"))) {
            //查询状态
            ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。");
            WxPayQueryOrderReq req = new WxPayQueryOrderReq(
                    info.Info.ProcessingOrderID,
                    info.Info.ProcessingWeixinOrderID,
                    "YOUR_WX_MCH_ID");
            RetrofitManager.API().checkWxOrder(new ReqData<>(req))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APIObserver<CheckWxOrderResp>() {
                        @NonNull
                        @Override
                        protected Context getContext() {
                            return OVSmsService.this;
                        }

                        @Override
                        public void onNext(Result<CheckWxOrderResp> result) {
                            if (result.isOK() && result.data != null) {
                                if (result.data.success) {
                                    ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。 已经付款了");
                                    // Reads the copy saved just before by getLatestUserInfo, sets
                                    // the new expiry on it, and writes it back.
                                    FullUserInfoResp userInfoResp = prefs.getUserInfo().get();
                                    userInfoResp.Info.ExpireDate = result.data.newExpire;
                                    prefs.getUserInfo().set(userInfoResp);

                                } else {
                                    ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。 没有付款");
                                    UtilsKt.showToast(OVSmsService.this, getString(R.string.vip_buy_fail_tip), Toast.LENGTH_LONG, false);
                                }
                            }
                            super.onNext(result);
                        }

                        @Override
                        public void onError(Throwable e) {

                            super.onError(e);
                            ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。 网络错误，不确定");

                        }
                    });
        } else {
            ALog.print("没有正在处理的订单");
            //但是这时候，还要获取一下服务器最新的付费等级配置
            getLatestConfig();
        }
    }

    /** 分钟tick */
    private void registerMinTickReceiver() {
        final IntentFilter filter = new IntentFilter();
        /**分钟tick*/
        filter.addAction(Intent.ACTION_TIME_TICK);
        /**时区发生改变*/
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        /**时间被设置*/
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // Kept in a field so onDestroy can unregister it. ACTION_TIME_TICK reaches only receivers
        // registered at runtime.
        timeChangeReceiver = new TimeTickReceiver();
        /**注册接收*/
        registerReceiver(timeChangeReceiver, filter);
    }


    private void registerListener() {
        final IntentFilter filter = new IntentFilter();
        //        屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //        屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
//        屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, so this
        // registration is needed while the service lives.
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * 屏幕状态监听
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the last received action; it is only read inside onReceive.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                mScreenStateListener.onUserPresent();
            }
        }
    }

    /**
     * 屏幕状态监听接口（开锁屏）
     */
    public interface ScreenStateListener {
        //        屏幕亮屏了
        void onScreenOn();

        //        屏幕锁定息屏了
        void onScreenOff();

        //        屏幕用户解锁了
        void onUserPresent();
    }

    /**
     * Replays the current screen state into the listener. The null checks cover a call made before
     * onCreate assigns the listener.
     */
    private void getScreenState() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }


    /**
     * 分钟间隔监听
     */

    TimeTickReceiver timeChangeReceiver = null;

    /**
     * On each minute tick, time change or time-zone change, sends a widgetHeartBeat broadcast with
     * update_extra_update_only=true to the widget, but only while the screen is on.
     */
    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            ALog.d("demon", "I am Alive -- ");
            if (powerManager.isScreenOn()) {
                ALog.print("2");
                Intent widgetHeartBeatIntent = new Intent("com.draririx.tixingbao.widgetHeartBeat");
                widgetHeartBeatIntent.setComponent(new ComponentName(getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"));
                widgetHeartBeatIntent.putExtra("update_extra_update_only", true);
                widgetHeartBeatIntent.addFlags(0x01000000);
                sendBroadcast(widgetHeartBeatIntent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service: binding returns no binder.
        return null;
    }





    @Override
    public void onDestroy() {
        ALog.d("xgstag_op", "SmsService destroy");
        // Null only if onCreate never reached registerMinTickReceiver.
        if (timeChangeReceiver != null) {
            unregisterReceiver(timeChangeReceiver);
        }
        unregisterReceiver(mScreenReceiver);
        if (mWakeLock !=null){
            mWakeLock.release();
        }
        getContentResolver().unregisterContentObserver(mObserver);
        // The value is kept for the exit check below, then reset, so a stop request cannot carry
        // over into the next instance of the service.
        boolean keepProcess = stopAndKeepProcess;
        stopAndKeepProcess = false;
        // Null here if screen-off already cleared the timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
        if (!keepProcess) {
            // Every destroy ends the process unless stopAndKeepProcess was true when destroy
            // began; this branch then exits with status 1 after super.onDestroy() has run.
            System.exit(1);
        }

    }

}
