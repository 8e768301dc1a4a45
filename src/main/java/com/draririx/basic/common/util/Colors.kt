package com.draririx.basic.common.util

import android.content.Context
import android.util.TypedValue
import com.draririx.basic.model.Recipient
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's theme colour (the theme's colorPrimary); every conversation uses the same one.
 */
@Singleton
class Colors @Inject constructor(private val context: Context) {

    data class Theme(val theme: Int)

    fun theme(recipient: Recipient? = null): Theme {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorPrimary, value, true)
        return Theme(if (value.resourceId != 0) context.getColor(value.resourceId) else value.data)
    }
}
