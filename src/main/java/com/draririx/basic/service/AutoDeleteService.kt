/*
 * A started service with no work of its own, which refuses binding.
 */
package com.draririx.basic.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Injection-only type (ServiceBuilderModule_BindAutoDeleteService). */
class AutoDeleteService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
