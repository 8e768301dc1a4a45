package com.draririx.basic.blocking

import javax.inject.Inject

/** Injection-only type (a constructor parameter of BlockingManager_Factory). */
class CallControlBlockingClient @Inject constructor()
