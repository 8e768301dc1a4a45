package com.draririx.basic.blocking

import com.draririx.basic.repository.BlockingRepository
import javax.inject.Inject

/** Injection-only type (QddBlockingClient_Factory). */
class QddBlockingClient @Inject constructor(private val blockingRepo: BlockingRepository)
