/*
 * Keeps the id of the newest inbox SMS it has seen and, on each check message, reads only rows
 * with a larger id in ascending order, so each SMS reaches onNewSms once per handler instance. The
 * constructor seeds that id from the current maximum, so SMS already in the inbox are skipped.
 * onNewSms either matches and warns inside OVSmsService or forwards the SMS to
 * NotifyKeepAliveService.
 */
package com.draririx.tixingbao;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.MatchWarningUtilKt;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.tixingbao.service.KddNotificationMonitorService;
import com.draririx.tixingbao.service.NotifyKeepAliveService;

/**
 * Reads the SMS that arrived in the provider since the last look (message 101). In the old
 * background service a matching SMS starts the warning there (OVSmsService.serviceWorker);
 * elsewhere the SMS is handed to NotifyKeepAliveService (extras smsId/smsAddress/smsBody).
 */
public class SmsHandler extends Handler {
    public static final int MSG_CHECK_NEW_SMS = 101;
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    private final Preferences prefs;
    private long lastSmsId;

    public SmsHandler(Context context, Preferences prefs) {
        // Bound to the main looper, so the provider queries and the service starts in onNewSms run
        // on the main thread.
        super(Looper.getMainLooper());
        this.context = context;
        this.prefs = prefs;
        // Seeding with the current maximum id means only SMS arriving after construction are
        // reported.
        lastSmsId = maxSmsId();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what != MSG_CHECK_NEW_SMS) {
            return;
        }
        // Only rows newer than the last seen id are read, e.g. with lastSmsId 40 and rows 41 and
        // 42 present, both are read in that order.
        try (Cursor c = context.getContentResolver().query(SMS_INBOX, new String[]{"_id", "address", "body"},
                "_id > ?", new String[]{String.valueOf(lastSmsId)}, "_id ASC")) {
            while (c != null && c.moveToNext()) {
                // The id advances before the SMS is handled, so an SMS whose handling throws is
                // not read again on the next check.
                lastSmsId = Math.max(lastSmsId, c.getLong(0));
                onNewSms(String.valueOf(c.getLong(0)), c.getString(1), c.getString(2));
            }
        } catch (Exception e) {
            ALog.print("SmsHandler 读取短信失败：" + e.getMessage());
        }
    }

    private void onNewSms(String id, String address, String body) {
        if (address == null || body == null) {
            return;
        }
        // Outside OVSmsService no matching is done here; the id, sender and body go to
        // NotifyKeepAliveService as extras.
        if (!(context instanceof OVSmsService)) {
            context.startService(new Intent(context, NotifyKeepAliveService.class)
                    .putExtra("smsId", id).putExtra("smsAddress", address).putExtra("smsBody", body));
            return;
        }
        // Both the strict and the loose match are computed; only the loose one decides whether to
        // warn, and both are passed on.
        WarningBean beanStrict = MatchWarningUtilKt.tryMatchWarningForMessage(prefs, address, body, true);
        WarningBean bean = MatchWarningUtilKt.tryMatchWarningForMessage(prefs, address, body, false);
        if (bean == null) {
            return;
        }
        // A running warning is stopped first, so only one worker is kept in
        // OVSmsService.serviceWorker.
        if (OVSmsService.serviceWorker != null) {
            OVSmsService.serviceWorker.stop(true, "sms_warning_stop_before_start");
        }
        OVSmsService.serviceWorker = KddNotificationMonitorService.startWarning((Service) context, prefs, beanStrict, bean,
                address, body, id, "ov_sms_warning_notification_click");
    }

    private long maxSmsId() {
        try (Cursor c = context.getContentResolver().query(SMS_INBOX, new String[]{"_id"}, null, null, "_id DESC")) {
            // An empty inbox, a null cursor or a failed query gives 0, so the first check then
            // reads every inbox row.
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
