package com.draririx.basic.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of a title, a summary and a check box (checkButton, titleView, summaryView), declared in
 * the row's layout.
 */
class CheckboxPreferenceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
