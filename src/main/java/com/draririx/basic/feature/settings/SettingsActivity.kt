/*
 * Hosts the settings screens in a Conductor router attached to the layout's container view, with a
 * SettingsController as the root. The companion holds the most recently created activity and a
 * flag marking a pending switch to service mode. On API 29 and above that flag is written into the
 * saved state. On restore, if the flag was set and the app is not the default SMS app, the flag
 * and the useSmsAppMode preference are cleared and the activity restarts into a new task.
 */
package com.draririx.basic.feature.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.draririx.basic.common.base.QkThemedActivity
import com.draririx.basic.util.ALog
import com.klinker.android.send_message.Utils

import dagger.android.AndroidInjection

class SettingsActivity : QkThemedActivity() {

    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected members are already set while the base
        // class's onCreate runs.
        AndroidInjection.inject(this)
        ALog.d("xgstag_op", "onCreate---")
        // Overwritten on every creation, so after recreation it points to the newest activity.
        instance = this
        super.onCreate(savedInstanceState)
        setContentView(com.draririx.shanxing.R.layout.container_activity)
        router = Conductor.attachRouter(this, findViewById<ChangeHandlerFrameLayout>(com.draririx.tixingbao.R.id.container), savedInstanceState)
        // On recreation the router rebuilds its back stack from savedInstanceState, so the root is
        // set only on a first launch.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(SettingsController()))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

        if(Build.VERSION.SDK_INT >= 29) {
            if(willChangeToServiceMode) {
                outState.putBoolean("willChangeToServiceMode", willChangeToServiceMode)
            }
            super.onSaveInstanceState(outState)
        }

        ALog.d("xgstag_op", "onSaveInstanceState---")
    }

    override fun onBackPressed() {
        // The router pops its own controller stack first, and the activity handles back only when
        // the router has nothing left to pop.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ALog.d("xgstag_op", "onRestoreInstanceState---")
        // Only a true flag is ever written, so an absent key reads as false.
        var willChange = savedInstanceState.getBoolean("willChangeToServiceMode")
        ALog.d("xgstag_op", "will = "+willChange)
        if(willChange) {
            ALog.d("xgstag_op", "Utils.isDefaultSmsApp = "+Utils.isDefaultSmsApp(this))
            if(!Utils.isDefaultSmsApp(this)) {
                willChangeToServiceMode = false
                prefs.useSmsAppMode.set(false)
                val intent = Intent("com.draririx.shanxing.action.vo.main")
                // CLEAR_TASK together with NEW_TASK drops the existing task, so the target starts
                // in a fresh one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        ALog.d("xgstag_op", "onDestroy---")
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        ALog.d("xgstag_op", "onSaveInstanceState---")
    }

    companion object {
        /**
         * Reading this before the first onCreate throws, because it is lateinit.
         */
        lateinit var instance: SettingsActivity
        const val REQUEST_CODE_CHOOSE_SMS_APP:Int = 1
        var willChangeToServiceMode = false
    }
}
