/*
 * Reports the SMS-default role and runtime permissions as yes/no answers.
 */
package com.draririx.basic.manager

interface PermissionManager {

    fun isDefaultSms(): Boolean

    fun hasReadSms(): Boolean

    fun hasSendSms(): Boolean

    fun hasContacts(): Boolean

    fun hasModifyAudioSettings(): Boolean
}
