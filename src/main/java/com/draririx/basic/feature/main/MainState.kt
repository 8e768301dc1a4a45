/*
 * Everything the main screen shows, held by MainViewModel; the permission flags start true until
 * the first resume checks them.
 */
package com.draririx.basic.feature.main

import com.draririx.basic.repository.SyncRepository.SyncProgress

data class MainState(
    val hasError: Boolean = false,
    val page: MainPage = Inbox(),
    val syncing: SyncProgress = SyncProgress.Idle,
    val defaultSms: Boolean = true,
    val smsPermission: Boolean = true,
    val contactPermission: Boolean = true,
    val notificationSmsPermission: Boolean = true,
    val volumePermission: Boolean = true
)
