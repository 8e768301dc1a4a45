/*
 * Handles a quick-reply request by passing its address and text to MessageRepository.sendSms,
 * which sends the SMS and stores it as sent.
 */
package com.draririx.basic.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.draririx.basic.repository.MessageRepository
import dagger.android.AndroidInjection
import javax.inject.Inject

/** RESPOND_VIA_MESSAGE (quick reply to an incoming call): sends the text to the address. */
class HeadlessSmsSendService : Service() {

    @Inject lateinit var messageRepo: MessageRepository

    override fun onCreate() {
        // Injection runs before super.onCreate, so messageRepo is set before any command arrives.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // For a data Uri such as smsto:5551234, schemeSpecificPart is 5551234.
        val address = intent?.data?.schemeSpecificPart
        val text = intent?.getStringExtra(Intent.EXTRA_TEXT)
        // If the address or the text is missing or empty, nothing is sent, but the service still
        // stops.
        if (!address.isNullOrEmpty() && !text.isNullOrEmpty()) {
            messageRepo.sendSms(address, text)
        }
        // stopSelf(startId) stops the service only if no newer start came in. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
