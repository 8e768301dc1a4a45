/*
 * An Android service without binding: onBind returns null, so binding clients get no interface.
 */
package com.draririx.basic.feature.backup

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Injection-only type (ServiceBuilderModule_BindRestoreBackupService). */
class RestoreBackupService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
