package com.draririx.basic.feature.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/**
 * The banner images, with one extra page at each end (the last image first, the first image
 * last) so that MainActivity can jump from an edge page to the real one and loop.
 */
class BannerPagerAdapter(private val urls: List<String>) : PagerAdapter() {

    /**
     * No images means no pages. Otherwise there are two extra edge pages, so 3 urls give 5 pages.
     */
    override fun getCount(): Int = if (urls.isEmpty()) 0 else urls.size + 2

    /**
     * The key returned for each page is its ImageView itself.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Position 0 shows the last url and the final position shows the first. With 3 urls,
        // positions 0..4 show urls 2, 0, 1, 2, 0.
        Glide.with(container.context).load(urls[(position - 1 + urls.size) % urls.size]).into(image)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
