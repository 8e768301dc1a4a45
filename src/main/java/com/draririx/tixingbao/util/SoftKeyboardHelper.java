package com.draririx.tixingbao.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from how much of the window the root view still
 * shows: a drop of more than a quarter of the screen height is the keyboard.
 */
public class SoftKeyboardHelper {

    public interface SoftKeyboardListener {
        void onSoftKeyboardShow(int height);

        void onSoftKeyboardHide(int height);
    }

    private final Activity activity;
    private boolean shown = false;

    public SoftKeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardListener(View root, SoftKeyboardListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                // This is the part of the screen below the visible frame. With a screen of 2000
                // and a visible bottom of 1200 it is 800, above the 500 threshold.
                int keyboardHeight = screenHeight - visible.bottom;
                boolean nowShown = keyboardHeight > screenHeight / 4;
                // Only changes are reported, so repeated layouts with the keyboard still open call
                // nothing. On hide, the height passed is the remainder, at most a quarter of the
                // screen.
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.onSoftKeyboardShow(keyboardHeight);
                    } else {
                        listener.onSoftKeyboardHide(keyboardHeight);
                    }
                }
            }
        });
    }
}
