/*
 * Subclasses AppCompatEditText with the three usual view constructors, each passing straight to
 * the parent, so it behaves like the plain AppCompat text field and can be inflated from layouts.
 */
package com.draririx.tixingbao.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field. */
public class MyTextEditor extends AppCompatEditText {

    public MyTextEditor(Context context) {
        super(context);
    }

    public MyTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
