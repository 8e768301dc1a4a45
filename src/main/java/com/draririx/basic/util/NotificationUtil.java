/*
 * Holds notification channel names and numeric channel and notification ids, and builds
 * high-importance notifications. createNotification and createNotificationChannel both register a
 * channel whose string id comes from createChannelID, so the same int always maps to the same
 * system channel. showForegroundNotification builds through createNotification and promotes a
 * Service to the foreground with the result. A notification posted under an id is later replaced
 * or removed through the same id.
 */
package com.draririx.basic.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.draririx.basic.common.R;

public class NotificationUtil {

    // 通知渠道名称
    public static final String NOTIFY_CHANNEL_NORMAL_NAME = "1212闪醒消息通知";
    /**
     * These strings are user-visible channel names passed as channelName; the system shows them in
     * the app's notification settings.
     */
    public static final String NOTIFY_CHANNEL_UPDATE_NAME = "APP升级提醒通知";
    public static final String NOTIFY_CHANNEL_BUY_VIP_NAME = "VIP过期以及优惠提醒通知";
    public static final String NOTIFY_CHANNEL_SHARE_NAME = "分享赢VIP提醒通知";
    public static final String NOTIFY_CHANNEL_LOGIN_NAME = "登录状态提醒通知";
    public static final String NOTIFY_CHANNEL_GRANT_PERMISSIONS_NAME = "必要权限申请提醒通知";
    public static final String NOTIFY_CHANNEL_BATTER_IGNORE_NAME = "忽略电池优化失效提醒";
    public static final String NOTIFY_CHANNEL_CHECK_BG_RUN_PERM_NAME = "后台运权限检查提醒";
    public static final String NOTIFY_CHANNEL_CHECK_BG_RUN_PERM_TITLE = "请检查是否授予后台运权限";
    public static final String NOTIFY_CHANNEL_CHECK_BG_RUN_PERM_MSG = "1212闪醒长时间未在后台运行，请点此前往设置指引检查后台运行全新是否授予，如未授予，提醒功能失效。";

    /**
     * NOTIFY_ID values are notification ids for startForeground and cancel, while NOTIFY_CHANNEL
     * ints go to the channelId parameters and become channel ids through createChannelID.
     */
    public static final int NOTIFY_ID_DEFAULT = 1;
    // 默认短信应用提醒
    public static final int NOTIFY_ID_DEFAULT_SMS_TIP = 2;
    public static final int NOTIFY_CHANNEL_DEFAULT_SMS_APP_CHANGE = 9902;

    public static final int NOTIFY_ID_WIDGET_PUSH = 202403;

    public static final int NOTIFY_CHANNEL_STRONG_WARING = 9901;
    public static final int NOTIFY_ID_STRONG_WARING = 19003;

    //悬浮窗debug
    public static final int NOTIFY_CHANNEL_OV_DEBUG_ID = 110001;

    // VIP过期以及优惠提醒
    public static final int NOTIFY_CHANNEL_BUY_VIP = 10003;
    // APP升级提醒
    public static final int NOTIFY_CHANNEL_UPDATE = 10002;
    // 通知栏一般提醒
    public static final int NOTIFY_CHANNEL_NORMAL = 10001;
    // 分享赢VIP提醒
    public static final int NOTIFY_CHANNEL_SHARE = 10004;
    // 登录应用提醒
    public static final int NOTIFY_CHANNEL_LOGIN = 10006;
    // 必要权限申请提醒
    public static final int NOTIFY_CHANNEL_GRANT_PERMISSIONS = 10005;
    // 忽略电池优化失效提醒
    public static final int NOTIFY_CHANNEL_BATTER_IGNORE = 10006;

    public static final int NOTIFY_CHANNEL_CHECK_BG_RUN_PERM = 10008;
    public static final int NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM = 19001;
    // 关于权限申请的欢迎消息提示
    public static final int NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM_ON_BOOT_WELCOME = 19004;
    // 开机自启的权限管控提示
    public static final int NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM_ON_BOOT = 19005;
    // 应用升级后的权限管控提示
    public static final int NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM_ON_APP_UPGRADE = 19008;
    // 应用升级后的权限管控提示
    public static final int NOTIFY_ID_CHECK_NOTIFICATION_USING_PERM_ON_APP_UPGRADE_TIP = 19007;
    // 授权成功的欢迎
    public static final int NOTIFY_ID_WELCOME = 19002;
    // 守护进程前台通知
    public static final int NOTIFY_ID_DEMON = 19006;

    public static final int NOTIFY_ID_IGNORE_BATT = 19009;

    /**
     * Cancels this app's notification posted under id; an id with nothing posted leaves everything
     * unchanged.
     */
    public static void removeNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Below Android 13 the result is whether the user has notifications enabled for the app; from
     * Android 13 it is only whether the POST_NOTIFICATIONS runtime permission is granted.
     */
    public static boolean checkNotificationPermissionIsGranted(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        } else {
            if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
    }
    /**
     * Must be given the Service being promoted; notifyId becomes the foreground notification's id,
     * and channelId selects the channel that createNotification registers along the way.
     */
    public static void showForegroundNotification(Context context, Service service,
                                                  PendingIntent pendingIntent,
                                                  @Nullable String channelName,
                                                  @Nullable String title, @Nullable String text,
                                                  int notifyId, int channelId) {
        Notification notification = createNotification(context,channelId,channelName,title,text, pendingIntent).build();
        service.startForeground(notifyId, notification);
    }

    /**
     * Builds but does not post the notification; callers post it or hand it to startForeground.
     * Each call also registers the channel for channelId under channelName and stores the creation
     * time in milliseconds under the extra "ts".
     */
    @SuppressLint("LaunchActivityFromNotification")
    public static NotificationCompat.Builder createNotification(Context context, int channelId,
                                                                String channelName,
                                                                 String title,
                                                                 String text,
                                                                @Nullable PendingIntent pendingIntent) {
        // 创建一个NotificationCompat.Builder对象
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext()).setAutoCancel(true);
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        String packageName = context.getPackageName();
        // The sound is a bundled raw resource, addressed by an android.resource URI built from the
        // package name and resource id.
        Uri uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.silent_short);
        notificationBuilder.setSound(uri);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(5);
        // Ongoing keeps the user from swiping it away, while auto-cancel still removes it when the
        // content intent is tapped.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);

        // 通知管理对象
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 针对安卓8.0及以上的通知渠道
        String channelID = createChannelID(channelId);
        // 创建渠道
        NotificationChannel notificationChannel = new NotificationChannel(channelID,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        // 设置锁屏可见性
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // From Android 8 the channel's importance and sound govern the notification, so the
        // builder's sound, priority and defaults apply only on earlier versions; re-creating an
        // existing channel id does not reset its importance.
        notificationManager.createNotificationChannel(notificationChannel);
        notificationBuilder.setChannelId(channelID);
        // 附带通知创建时间
        Bundle extras = new Bundle();
        extras.putLong("ts", System.currentTimeMillis());
        // setExtras replaces the builder's extras bundle, so ts is the only extra set here; a null
        // pendingIntent below leaves no tap action.
        notificationBuilder.setExtras(extras);
        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder;
    }

    /**
     * Registers the same high-importance, lockscreen-public channel as createNotification without
     * building a notification, so the channel can exist before anything is posted to it.
     */
    public static void createNotificationChannel(Context context, int channelId,
                                                 String channelName) {
        // 通知管理对象
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 针对安卓8.0及以上的通知渠道
        String channelID = createChannelID(channelId);
        // 创建渠道
        NotificationChannel notificationChannel = new NotificationChannel(channelID,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        // 设置锁屏可见性
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * For example 10002 gives "channelId_10002"; both channel builders use this, so one int always
     * names one channel.
     */
    public static String createChannelID(int channelId) {
        return "channelId_" + channelId;
    }
}
