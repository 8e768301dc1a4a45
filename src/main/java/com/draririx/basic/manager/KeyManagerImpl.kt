package com.draririx.basic.manager

import javax.inject.Inject
import javax.inject.Singleton

/** Injection-only type (KeyManagerImpl_Factory). */
@Singleton
class KeyManagerImpl @Inject constructor()
