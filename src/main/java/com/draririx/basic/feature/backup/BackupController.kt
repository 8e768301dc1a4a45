/*
 * A Conductor controller holding three injected fields; its view is an empty View in the
 * container's context.
 */
package com.draririx.basic.feature.backup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.draririx.basic.common.util.DateFormatter
import javax.inject.Inject

/** Injection-only type (BackupController_MembersInjector). */
class BackupController : Controller() {

    /**
     * These are filled by the members injector, so reading them before injection throws.
     */
    @Inject lateinit var adapter: BackupAdapter
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var presenter: BackupPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View = View(container.context)
}
