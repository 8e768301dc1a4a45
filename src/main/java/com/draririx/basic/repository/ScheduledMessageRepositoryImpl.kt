package com.draririx.basic.repository

import javax.inject.Inject
import javax.inject.Singleton

/** Injection-only type (ScheduledMessageRepositoryImpl_Factory). */
@Singleton
class ScheduledMessageRepositoryImpl @Inject constructor()
