package com.draririx.basic.common.util

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar
import javax.inject.Inject

class DateFormatter @Inject constructor(private val context: Context) {

    /** Time of day for today, month and day within this year, the full date before. */
    fun getConversationTimestamp(date: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = date }
        val pattern = when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy/M/d"
            now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) -> "M/d"
            DateFormat.is24HourFormat(context) -> "H:mm"
            else -> "h:mm a"
        }
        return DateFormat.format(pattern, date).toString()
    }
}
