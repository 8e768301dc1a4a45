/*
 * Answers PermissionManager from the live system state on every call, and caches nothing.
 */
package com.draririx.basic.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Telephony
import androidx.core.content.ContextCompat
import javax.inject.Inject

class PermissionManagerImpl @Inject constructor(private val context: Context) : PermissionManager {

    /**
     * getDefaultSmsPackage returns null when no default SMS app is set, and the comparison then
     * gives false.
     */
    override fun isDefaultSms(): Boolean = Telephony.Sms.getDefaultSmsPackage(context) == context.packageName

    override fun hasReadSms(): Boolean = has(Manifest.permission.READ_SMS)

    override fun hasSendSms(): Boolean = has(Manifest.permission.SEND_SMS)

    override fun hasContacts(): Boolean = has(Manifest.permission.READ_CONTACTS)

    /**
     * MODIFY_AUDIO_SETTINGS is a normal permission, so it is granted at install whenever the
     * manifest declares it.
     */
    override fun hasModifyAudioSettings(): Boolean = has(Manifest.permission.MODIFY_AUDIO_SETTINGS)

    /**
     * Each check is made when called, so a permission the user revokes later shows up on the next
     * call.
     */
    private fun has(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
