package com.draririx.basic.manager

import android.content.Context
import com.draririx.basic.repository.ConversationRepository
import javax.inject.Inject

/** Injection-only type (NotificationSmsPermissionManagerImpl_Factory). */
class NotificationSmsPermissionManagerImpl @Inject constructor(
    private val context: Context,
    private val permissionManager: PermissionManager,
    private val conversationRepo: ConversationRepository
)
