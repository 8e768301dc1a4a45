package com.draririx.basic.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.telephony.SmsManager

/** RESPOND_VIA_MESSAGE (quick reply to an incoming call): sends the text to the address. */
class HeadlessSmsSendService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val address = intent?.data?.schemeSpecificPart
        val text = intent?.getStringExtra(Intent.EXTRA_TEXT)
        if (!address.isNullOrEmpty() && !text.isNullOrEmpty()) {
            val sms = getSystemService(SmsManager::class.java)
            sms.sendMultipartTextMessage(address, null, sms.divideMessage(text), null, null)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
