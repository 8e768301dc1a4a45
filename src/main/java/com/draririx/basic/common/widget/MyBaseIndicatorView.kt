/*
 * Draws one dot per real banner page and keeps the dot of the selected page in step with the
 * pager. setupWithViewPager reads the page count and starting page once, then adds a page listener
 * that updates current and redraws; onDraw lays the dots out centred in one row.
 */
package com.draririx.basic.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Dots for the pages of a ViewPager whose adapter has one extra page at each end (see
 * BannerPagerAdapter); the dot of the current page is drawn in the checked colour.
 */
open class MyBaseIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    protected var normalColor = 0xFFCCCCCC.toInt()
    protected var checkedColor = 0xFFFF8800.toInt()
    protected var dotWidth = 12f
    protected var dotHeight = 12f
    private var pageCount = 0
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setupWithViewPager(pager: ViewPager) {
        // Drops the two edge pages; a null adapter or an empty banner gives 0 dots.
        pageCount = ((pager.adapter?.count ?: 2) - 2).coerceAtLeast(0)
        current = pager.currentItem - 1
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Maps an adapter position to a real page: with 3 pages, position 0 gives 2,
                // position 2 gives 1 and position 4 gives 0.
                current = if (pageCount == 0) 0 else (position - 1 + pageCount) % pageCount
                invalidate()
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val gap = dotWidth
        val total = pageCount * dotWidth + (pageCount - 1).coerceAtLeast(0) * gap
        // Starts at the centre of the first dot: width 100 with 3 dots of 12 gives a total of 60
        // and centres at 26, 50 and 74.
        var x = (width - total) / 2 + dotWidth / 2
        for (i in 0 until pageCount) {
            paint.color = if (i == current) checkedColor else normalColor
            canvas.drawCircle(x, height / 2f, minOf(dotWidth, dotHeight) / 2, paint)
            x += dotWidth + gap
        }
    }
}
