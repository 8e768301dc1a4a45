package com.draririx.basic.manager

import javax.inject.Inject
import javax.inject.Singleton

/** Injection-only type (AnalyticsManagerImpl_Factory). */
@Singleton
class AnalyticsManagerImpl @Inject constructor()
