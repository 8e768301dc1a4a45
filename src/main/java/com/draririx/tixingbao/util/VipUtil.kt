/*
 * Decides whether to show a VIP-expiry dialog and, if so, shows it. checkVIP reads the expiry
 * date, a tip counter and onceTimes from prefs, bumps the counter when it shows the dialog, and
 * returns true only then. The dialog's buttons lead to the buy screen, a share flow carrying a QR
 * code of the invite link, or dismissal.
 */
package com.draririx.tixingbao.util

import com.draririx.basic.common.Navigator
import com.draririx.basic.util.Preferences
import com.draririx.tixingbao.AppContext
import com.draririx.tixingbao.R
import com.draririx.tixingbao.ShareUtil
import com.draririx.tixingbao.activities.BaseActivity
import com.draririx.tixingbao.widgets.CommonDialog
import java.text.SimpleDateFormat
import java.util.Date

object VipUtil {

    fun checkVIP(force: Boolean = false, prefs: Preferences, activity: BaseActivity, navigator: Navigator): Boolean {
        val nowTime = System.currentTimeMillis()
        // This is true when ExpireDate, in epoch milliseconds, is less than five days away
        // (5*24*60*60*1000 = 432,000,000 ms) or has already passed.
        if (nowTime + 5L * 24 * 60 * 60 * 1000 > prefs.userInfo.get().Info.ExpireDate) {
            // Counts 0 through 5 pass, so the dialog appears at most six times unless force is
            // true; force does not skip the onceTimes check.
            if (prefs.expireTipCount.get() < 6 || force) {
                if (prefs.userInfo.get().Info.onceTimes < 1) {
                    prefs.expireTipCount.set(prefs.expireTipCount.get() + 1)
                    val dialog = CommonDialog(activity)
                    dialog.setTitleRes(R.string.vip_expire_tip_title)
                    // An expiry that has already passed uses vip_tip_2, otherwise vip_tip_1; both
                    // get the date formatted as yyyy-MM-dd.
                    if (nowTime > prefs.userInfo.get().Info.ExpireDate) {
                        dialog.setMessage(activity.getString(R.string.vip_tip_2, SimpleDateFormat("yyyy-MM-dd").format(Date(prefs.userInfo.get().Info.ExpireDate))));
                    } else {
                        dialog.setMessage(activity.getString(R.string.vip_tip_1, SimpleDateFormat("yyyy-MM-dd").format(Date(prefs.userInfo.get().Info.ExpireDate))))
                    }

                    dialog.setMidButton(R.string.vip_button_share_text)
                    dialog.setPositiveButton(R.string.vip_button_buy_text)
                    dialog.setNegativeButton(R.string.vip_button_cancel)

                    dialog.setPositiveButtonListener {
                        dialog.dismiss()
                        navigator.showBuyVipActivity()
                    }

                    dialog.setMidButtonListener {
                        // The share URL for the pureMode setting, followed by the invite code, is
                        // encoded as a 300x300 QR bitmap, and the share is tracked before sharing
                        // out.
                        val qrcodeBT = Util.encodeAsBitmap(ShareUtil.getShareUrl(prefs.serverConfig.get().pureMode) + prefs.userInfo.get().Info.InviteCode, 300, 300)
                        val map = HashMap<String, String>()
                        map.put("from", "vip_expired_dialog")
                        AppContext.getInstance().track("share_out", map)
                        ShareUtil.shareOut(activity, prefs.serverConfig.get().pureMode, prefs.userInfo.get().Info.InviteCode, qrcodeBT)
                    }

                    dialog.setNegativeButtonListener {
                        dialog.dismiss()
                    }

                    dialog.show()
                    return true
                }
            }
        }

        return false
    }
}
