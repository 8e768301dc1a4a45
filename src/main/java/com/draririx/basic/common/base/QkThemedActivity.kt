package com.draririx.basic.common.base

import android.view.MenuItem
import com.draririx.basic.common.util.Colors
import com.draririx.basic.repository.ConversationRepository
import com.draririx.basic.repository.MessageRepository
import com.draririx.basic.util.PhoneNumberUtils
import com.draririx.basic.util.Preferences
import com.draririx.tixingbao.activities.BaseActivity
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Base of the screens drawn in the app's theme colour.
 */
abstract class QkThemedActivity : BaseActivity() {

    @Inject lateinit var colors: Colors
    @Inject lateinit var conversationRepo: ConversationRepository
    @Inject lateinit var messageRepo: MessageRepository
    @Inject lateinit var phoneNumberUtils: PhoneNumberUtils
    @Inject lateinit var prefs: Preferences

    val theme: Observable<Colors.Theme> by lazy { Observable.fromCallable { colors.theme() } }

    open fun showBackButton(show: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(show)
    }

    /** BaseActivity.tipByVoice in the form Kotlin callers use (named arguments). */
    @JvmName("tipByVoiceKt")
    fun tipByVoice(successCallback: () -> Unit, raw: Int, userInitiated: Boolean = false, playHintInfo: Boolean = false) =
            tipByVoice(Runnable(successCallback), raw, true, playHintInfo)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
