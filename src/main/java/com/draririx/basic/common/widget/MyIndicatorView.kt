/*
 * Adds setters for the dot colours and size that the parent indicator draws with. Each setter that
 * changes the drawing calls invalidate, so the new look shows at the next draw.
 */
package com.draririx.basic.common.widget

import android.content.Context
import android.util.AttributeSet

/** The banner's indicator with its colours and dot size set from code. */
class MyIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MyBaseIndicatorView(context, attrs) {

    private var slideMode = 0
    private var indicatorStyle = 0

    fun setSliderColor(normal: Int, checked: Int) {
        normalColor = normal
        checkedColor = checked
        invalidate()
    }

    fun setSliderWidth(width: Float) {
        dotWidth = width
        invalidate()
    }

    fun setSliderHeight(height: Float) {
        dotHeight = height
        invalidate()
    }

    fun setSlideMode(mode: Int) {
        slideMode = mode
    }

    fun setIndicatorStyle(style: Int) {
        indicatorStyle = style
    }
}
