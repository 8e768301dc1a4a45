package com.draririx.basic.manager

import javax.inject.Inject

/** Injection-only type (ReferralManagerImpl_Factory). */
class ReferralManagerImpl @Inject constructor()
