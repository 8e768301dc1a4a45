/*
 * Runs warning playback as an Android service by passing each start request to a
 * WarningPlayerServiceWorker. onCreate builds the worker from the app's preferences, sets it to
 * stop the service once it reports finishing, and stores the running instance in a static field so
 * the static stop method can reach it. onStartCommand reads the warning bean, the source number
 * and the SMS body from the intent, then starts the worker with the shared static notification.
 * onDestroy clears the instance.
 */
package com.draririx.basic.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.tixingbao.AppContext;

/**
 * 触发警情播放的服务
 */
public class PlayerService extends Service {


    //传给播放工作的通知
    public static Notification notification;

    public static long threadId = -1;

    private static final String TAG = PlayerService.class.getSimpleName();


    /**
     * 警情信息，类型为 WarningBean
     */
    public static final String EXTRA_WARNING_INFO = "warning_info";

    /**
     * 警情短信来源号码
     */
    public static final String EXTRA_SMS_SOURCE_PHONE_NO = "source_phone_no";

    /**
     * 警情信息的短信文案
     */
    public static final String EXTRA_SMS_BODY = "sms_body";

    private WarningPlayerServiceWorker worker;

    /**
     * It is set in onCreate and cleared in onDestroy; while it is null, stop() does nothing.
     */
    private static PlayerService instance = null;

    /**
     * Lets code outside the service halt playback by forwarding to the live worker with a fixed
     * tag.
     */
    public static void stop() {
        if (instance != null) {
            instance.worker.stop(true, "old_player_service");
        }
    }

    public PlayerService() {
        ALog.d(TAG, "PayerService 构造");


    }


    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化工作
        worker = new WarningPlayerServiceWorker(AppContext.getInstance().prefs, true, false);
        // The worker's onCreate runs here, before any start call that onStartCommand makes later.
        worker.onCreate(this);
        // The service stops itself whatever finished value the worker reports.
        worker.setFinishListener(finished -> {
            stopSelf();
        });


        // The instance is published only after the worker exists, so stop() never reaches a null
        // worker.
        instance = this;

        ALog.d("xgstag_op", "onCreate");

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        ALog.d("xgstag_op", "onStart");
    }

    @Override
    public IBinder onBind(Intent intent) {
        ALog.d("xgstag_op", "onBind");
        // Binding returns null, so only start requests reach the worker.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent with no warning data, so the service just stops.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // If an extra is absent these lookups yield null, and the null goes to the worker
        // unchanged.
        WarningBean initWarningBean = (WarningBean) intent.getSerializableExtra(EXTRA_WARNING_INFO);
        String messageSourcePhoneNo = intent.getStringExtra(EXTRA_SMS_SOURCE_PHONE_NO);
        String messageBody = intent.getStringExtra(EXTRA_SMS_BODY);

        // The notification is read from the static field at this moment, so it must be assigned
        // before the service is started; repeated start requests reuse the same worker.
        worker.start(null, initWarningBean, messageSourcePhoneNo, messageBody, notification, false);

        // The default Service return value, START_STICKY on current API levels.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ALog.d("xgstag_op", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        ALog.d("xgstag_op", "onDestroy");
        // Clearing the static reference keeps stop() from reaching a destroyed service.
        instance = null;
        super.onDestroy();
    }
}
