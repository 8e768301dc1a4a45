package com.draririx.basic.util

import android.content.Context
import javax.inject.Inject

/**
 * Phone number comparison as the phone does it (formatting and country prefix ignored).
 */
class PhoneNumberUtils @Inject constructor(private val context: Context) {

    /**
     * The Context overload lets the platform pick strict or loose matching from its own
     * configuration.
     */
    fun compare(first: String, second: String): Boolean =
        android.telephony.PhoneNumberUtils.compare(context, first, second)
}
