package com.draririx.basic.feature.backup

import android.content.Context
import com.draririx.basic.common.util.DateFormatter
import javax.inject.Inject

/** Injection-only type (BackupAdapter_Factory). */
class BackupAdapter @Inject constructor(private val context: Context, private val dateFormatter: DateFormatter)
