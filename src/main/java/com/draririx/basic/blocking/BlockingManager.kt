package com.draririx.basic.blocking

import com.draririx.basic.util.Preferences
import javax.inject.Inject
import javax.inject.Singleton

/** Injection-only type (BlockingManager_Factory). */
@Singleton
class BlockingManager @Inject constructor(
    private val prefs: Preferences,
    private val callBlockerBlockingClient: CallBlockerBlockingClient,
    private val callControlBlockingClient: CallControlBlockingClient,
    private val qddBlockingClient: QddBlockingClient,
    private val shouldIAnswerBlockingClient: ShouldIAnswerBlockingClient
)
