/*
 * Small shared helpers: turning thrown exceptions into null, an optional toast, and MD5 hashing of
 * text into lowercase hex using the byte-array extension below.
 */
package com.draririx.basic.util

import android.content.Context
import android.widget.Toast
import timber.log.Timber
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Returns the body's result, or null if it throws any Exception, logging a warning first unless
 * logOnError is false.
 */
inline fun <T> tryOrNull(logOnError: Boolean = true, body: () -> T?) = try {
    body()
} catch (e: Exception) {
    if (logOnError) {
        Timber.w(e)
    }
    null
}

fun showToast(ctx: Context, content: String, length: Int = Toast.LENGTH_LONG, onlyForDebug: Boolean = true) {
    // With the default onlyForDebug of true, this returns before any toast is built, so callers
    // must pass false to show one.
    if (onlyForDebug) return
    Toast.makeText(ctx, content, length).show()
}

fun getMd5(text: String): String {
    try {
        val digest = MessageDigest.getInstance("MD5")
        val messageDigest = digest.digest(text.toByteArray())
        return messageDigest.toHexString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    return ""
}

fun ByteArray.toHexString(): String {
    val sb = StringBuilder()

    for (abyte in this) {
        // Masking with 0xff maps negative bytes to 00..ff, and single digits get a leading zero,
        // so 0x0A becomes "0a".
        val digest = Integer.toHexString(abyte.toInt() and 0xff)
        if (digest.length == 1) {
            sb.append("0$digest")
        } else {
            sb.append(digest)
        }
    }

    return sb.toString()
}
