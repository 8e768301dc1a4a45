/*
 * Closes the dialog and plays an OS-specific voice tip. Once the tip succeeds, it opens the
 * default SMS dialog and starts a background Timer that checks every second whether the app has
 * become the default SMS app. A main-looper callback stops the polling after 60 seconds in any
 * case. A second callback, run 600 ms later, shows the request dialog again unless the page is
 * pausing.
 */
package com.draririx.basic.feature.main

import android.os.Handler
import android.os.Looper
import com.draririx.basic.util.ALog
import com.draririx.shanxing.R
import com.draririx.tixingbao.util.OSUtils
import com.draririx.tixingbao.widgets.CommonDialog
import com.klinker.android.send_message.Utils
import java.util.Timer
import java.util.TimerTask

class RequestDefaultSmsTipAction(private val dialog: CommonDialog, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        var tip: Int
        // Picks the tip by OS. For example, Huawei version 9 gives the old-Huawei tip, Samsung OS
        // 8 gives the explanation tip, and all other cases get the default.
        if (OSUtils.isHuawei() && OSUtils.getHuaweiVersion() <= 9) {
            tip = R.raw.voice_set_as_default_sms_old_huawei
        } else if (OSUtils.isSamsung() && OSUtils.getSamsungOsVersion() < 9) {
            tip = R.raw.samsung_set_default_sms_exp
        } else {
            tip = R.raw.samsung_as_default_sms
        }
        activity.tipByVoice(successCallback = {
            activity.navigator.showDefaultSmsDialog(activity = activity)

            val timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    ALog.d("xgstag_op", "timer running: isDefaultSmsApp = ${Utils.isDefaultSmsApp(activity)}")
                    if (Utils.isDefaultSmsApp(activity)) {
                        // Runs on the Timer thread. Only bindDeviceInfo is posted to the handler.
                        activity.updateWidget()
                        // Stops later runs once the app is the default; the cancel at 60 s then
                        // has no further effect.
                        timer.cancel()
                        activity.handler.post {
                            activity.bindDeviceInfo(activity.prefs)
                        }
                    }
                }
            }, 1000, 1000)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    timer.cancel()
                },
                60 * 1000
            )

            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (!activity.pagePausing) {
                        activity.showRequestDefaultSmsDialog()
                    }
                },
                600
            )
        }, raw = tip, userInitiated = true, playHintInfo = false)
    }
}
