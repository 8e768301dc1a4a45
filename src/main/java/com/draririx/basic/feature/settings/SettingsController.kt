/*
 * Inflates the settings layout and wires its service-mode entry. A tap first sets the static flag
 * SettingsActivity.willChangeToServiceMode, then opens the system default-apps settings screen.
 */
package com.draririx.basic.feature.settings

import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.draririx.shanxing.R

/** Settings: switching to service mode gives up the default SMS role in the system settings. */
class SettingsController : Controller() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.settings_controller, container, false)
        view.findViewById<View>(R.id.settings_switch_service_mode).setOnClickListener {
            // The flag is set before startActivity, so it is already true while the settings
            // screen is shown.
            SettingsActivity.willChangeToServiceMode = true
            startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
        }
        return view
    }
}
