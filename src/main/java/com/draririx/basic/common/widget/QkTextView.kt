/*
 * A plain AppCompatTextView; @JvmOverloads gives it the two-argument constructor that layout
 * inflation uses.
 */
package com.draririx.basic.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class QkTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
