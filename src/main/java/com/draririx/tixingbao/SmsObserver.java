package com.draririx.tixingbao;

import android.content.ContentResolver;
import android.database.ContentObserver;

import com.draririx.basic.util.Preferences;

/**
 * Watches the SMS provider (content://sms); each change asks the handler to read the new SMS.
 */
public class SmsObserver extends ContentObserver {
    public final SmsHandler smsHandler;

    public SmsObserver(ContentResolver resolver, SmsHandler smsHandler, Preferences prefs) {
        // onChange is delivered on the handler's thread.
        super(smsHandler);
        this.smsHandler = smsHandler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Drops a queued check so a burst of changes triggers one read; reading past lastSmsId
        // means none are missed.
        smsHandler.removeMessages(SmsHandler.MSG_CHECK_NEW_SMS);
        smsHandler.sendEmptyMessage(SmsHandler.MSG_CHECK_NEW_SMS);
    }
}
