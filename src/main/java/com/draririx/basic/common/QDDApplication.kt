package com.draririx.basic.common

import android.app.Application
import android.content.Context
import com.draririx.networkrequest.RetrofitManager
import com.draririx.tixingbao.AppContext
import timber.log.Timber

/**
 * The SMS-app base of the application. Work that needs the user's privacy consent (network with
 * the device headers, logging) is not done in onCreate but in doInitWorkAfterPrivacyAccept1/2,
 * which LaunchActivity calls once the privacy dialog is agreed (and at each start after that).
 */
open class QDDApplication : Application() {

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getContext(): Context = appContext
    }

    private var initDone1 = false
    private var initDone2 = false

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    /** Logging and the HTTP client, whose RequestInterceptor sends the device headers. Runs once. */
    open fun doInitWorkAfterPrivacyAccept1() {
        if (initDone1) return
        initDone1 = true
        if (BuildConfig.DEV || BuildConfig.FORCE_LOG) {
            Timber.plant(Timber.DebugTree())
        }
        // this application's own client: its RequestInterceptor reads this application's prefs
        val manager = RetrofitManager()
        manager.addInterceptor(RequestInterceptor(AppContext.getInstance().prefs, this))
        manager.initRxRetrofit()
    }

    /** Work that follows the server config being fetched. Runs once. */
    open fun doInitWorkAfterPrivacyAccept2() {
        if (initDone2) return
        initDone2 = true
    }
}
