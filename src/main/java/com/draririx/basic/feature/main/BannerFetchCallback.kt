/*
 * Receives the HTTP response fetched for one banner and extracts an image URL from its body. Each
 * matching response adds one URL to activity.urls through activity.handler. The URLs come in the
 * order the responses arrive, not in banner order. Once the list holds bannerSize entries, the
 * pager, indicator and banner card are set up and the text looper starts. For example, with
 * bannerSize 3, only the third URL added triggers that setup.
 */
package com.draririx.basic.feature.main

import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.draririx.basic.common.util.DisplayUtil
import com.draririx.basic.common.widget.MyBaseIndicatorView
import com.draririx.basic.common.widget.MyIndicatorView
import com.draririx.basic.util.ALog
import com.draririx.networkrequest.models.res.Banner
import com.draririx.tixingbao.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.regex.Pattern

// 抓取图片最终地址
class BannerFetchCallback(
    private val banner: Banner,
    private val activity: MainActivity,
    private val bannerSize: Int
) : Callback {
    override fun onFailure(call: okhttp3.Call, e: IOException) {
    }

    /**
     * Reads the whole body as a string; with a null body, tieba and matcher are both null.
     */
    override fun onResponse(call: Call, res: Response) {
        val tieba = res.body()?.string()
        ALog.print("tieba result.len = " + tieba?.length)
        // Captures an http URL containing picID up to an escaped quote. group(0) ends with the
        // trailing \&quot;, which is removed below.
        val pattern = Pattern.compile("(http:[^\\s]*" + banner.picID + "[^\\s]*)\\&quot;")
        val matcher = tieba?.let { pattern.matcher(it) }
        ALog.print("groups count= " + matcher?.groupCount())
        // Only the first match is used. A response with no match adds nothing, so the count stays
        // short of bannerSize.
        if (matcher!!.find()) {
            var jpg = matcher.group(0)
            // Turns escaped slashes into plain ones, so that the captured text becomes a usable
            // URL.
            jpg = jpg?.replace("\\/", "/", true)
            jpg = jpg!!.replace("\\&quot;", "", true)
            ALog.print("jpg = " + jpg)
            // The list change and all view setup below run through the activity's handler rather
            // than on the callback's own thread.
            activity.handler.post {
                activity.urls.add(jpg!!)
                ALog.print("urls.size = " + activity.urls.size + " bannerSize = " + bannerSize)
                // An exact equality check, so the setup below runs only on the add that brings the
                // size to bannerSize, and not on later ones.
                if (activity.urls.size == bannerSize) {
                    activity.bannerPagerAdapter = BannerPagerAdapter(activity.urls)
                    activity.findViewById<ViewPager>(R.id.bannerPager).adapter =
                        activity.bannerPagerAdapter
                    activity.findViewById<ViewPager>(R.id.bannerPager).currentItem = 1
                    // Links the indicator to the pager that was just given its adapter; the
                    // styling calls that follow configure that same indicator view.
                    activity.findViewById<MyBaseIndicatorView>(R.id.bannerIndicator).setupWithViewPager(
                        activity.findViewById(R.id.bannerPager)
                    )
                    activity.findViewById<MyIndicatorView>(R.id.bannerIndicator).setSliderColor(
                        activity.getColor(com.draririx.shanxing.R.color.grey05),
                        activity.getColor(com.draririx.shanxing.R.color.theme_orange)
                    )
                    activity.findViewById<MyIndicatorView>(R.id.bannerIndicator).setSliderWidth(
                        DisplayUtil.dip2px(
                            activity,
                            6f
                        ).toFloat()
                    )
                    activity.findViewById<MyIndicatorView>(R.id.bannerIndicator).setSliderHeight(10f)
                    activity.findViewById<MyIndicatorView>(R.id.bannerIndicator).setSlideMode(3)
                    activity.findViewById<MyIndicatorView>(R.id.bannerIndicator).setIndicatorStyle(0)
                    activity.findViewById<CardView>(R.id.banner).visibility = View.VISIBLE
                    // Marks the banner as ready before starting the looper.
                    activity.shouldShowBanner = true
                    activity.startTextLooper()
                }
            }
        }
    }
}
