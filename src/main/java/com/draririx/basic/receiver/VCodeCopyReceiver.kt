/*
 * Copies a 4–8 digit code from a message's body to the clipboard and marks that message's thread
 * read through MarkRead. When the body holds no code, it neither copies nor marks anything read.
 */
package com.draririx.basic.receiver

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.draririx.basic.interactor.MarkRead
import dagger.android.AndroidInjection
import javax.inject.Inject

/** Copies the verification code of a message ("sms_body") and marks its thread ("threadId") read. */
class VCodeCopyReceiver : BroadcastReceiver() {

    /**
     * Set by the inject call in onReceive, so it is valid only after that line.
     */
    @Inject lateinit var markRead: MarkRead

    override fun onReceive(context: Context, intent: Intent) {
        AndroidInjection.inject(this, context)
        // find takes the first run of 4 to 8 digits, and a longer run yields its first 8. For
        // example, "code 12, 345678" gives "345678", and "123456789" gives "12345678".
        val code = Regex("\\d{4,8}").find(intent.getStringExtra("sms_body") ?: "")?.value ?: return
        context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", code))
        // A missing "threadId" extra passes -1 to MarkRead.
        markRead.execute(listOf(intent.getLongExtra("threadId", -1)))
    }
}
