package com.draririx.basic.manager

import javax.inject.Inject
import javax.inject.Singleton

/** Injection-only type (ActiveConversationManagerImpl_Factory). */
@Singleton
class ActiveConversationManagerImpl @Inject constructor()
