/*
 * A dialog styled as a toast that shows a message, with an optional icon, and closes itself after
 * a set time. show() closes any toast still held in the static currentToast, records itself there
 * and starts a thread running run(), which sleeps mShowTime milliseconds and then sends message 0
 * to mHandler, whose handler calls dismiss(). Call setMessage and showTime before the first
 * show(), because onCreate copies mMessage into the text view only once and run reads mShowTime
 * when the thread starts. Touches pass through to the parent activity, and Back closes the toast
 * and is also handed to the activity.
 */
package com.draririx.tixingbao.commonWidgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.draririx.basic.common.R;

/**
 * 自定义Toast。
 */
public class CustomToast extends Dialog implements Runnable {

    /**
     * The toast now on screen, or null. Showing a new toast closes this one, and dismiss clears
     * the field only when it still points at the dismissing toast.
     */
    public static CustomToast currentToast;
    /**
     * Built with no looper argument, so it is bound to the looper of the thread that constructs
     * the toast. The dismiss message from run() is therefore handled on that thread rather than on
     * the sleeping thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dismiss();
            }
            super.handleMessage(msg);
        }
    };
    private int mShowTime;
    private String mMessage;
    private Activity parentActivity;
    private TextView mTipsText;
    /**
     * 0 means no icon, and onCreate then picks the plain layout instead of the icon layout.
     */
    private @DrawableRes
    int mIcon;

    public CustomToast(Activity parentActivity) {
        super(parentActivity, R.style.MyMiddleDialogStyle);
        this.parentActivity = parentActivity;
        this.mIcon = 0;
    }

    public CustomToast(Activity parentActivity, @DrawableRes int icon) {
        super(parentActivity, R.style.MyMiddleDialogStyle);
        this.parentActivity = parentActivity;
        this.mIcon = icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIcon != 0) {
            setContentView(R.layout.layout_custom_toast_with_icon);
            ((ImageView) findViewById(R.id.icon)).setImageResource(mIcon);
        } else {
            setContentView(R.layout.layout_custom_toast);
        }
        mTipsText = (TextView) findViewById(R.id.toastText);
        mTipsText.setText(mMessage);
        initData();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The copy takes the raw screen coordinates, so the activity gets positions in its own
        // window space and not in the dialog's local space.
        MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                event.getRawX(), event.getRawY(), event.getPressure(), event.getSize(), event.getMetaState(),
                event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags());
        return parentActivity.dispatchTouchEvent(newEvent);
    }

    public void setTextColor(boolean dark) {
        View decor = getWindow().getDecorView();
        if (dark) {
            // Each branch replaces the whole flag set. The true branch leaves out the
            // light-status-bar flag and the false branch sets it.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void initData() {
        setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CustomToast.this.dismiss();
                    parentActivity.onBackPressed();
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's own key handling still
            // runs after the toast is dismissed.
            return false;
        });
    }

    @Override
    public void run() {
        try {
            Thread.sleep(mShowTime);
            sendMessage(0);
        } catch (InterruptedException e) {
            // If the sleep is interrupted, no message is sent and the toast stays open until
            // something else dismisses it.
            e.printStackTrace();
        }
    }

    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    public void setMessage(int resId) {
        mMessage = getContext().getString(resId);
    }

    public void setMessage(CharSequence tips) {
        mMessage = tips.toString();
    }

    public void showTime(int ms) {
        mShowTime = ms;
    }


    @Override
    public void dismiss() {
        // The window is closed only while the text view is attached. A late timer message after a
        // manual dismiss therefore only clears currentToast.
        if (mTipsText.isAttachedToWindow()) {
            super.dismiss();
        }
        if (currentToast == this) {
            currentToast = null;
        }
    }

    @Override
    public void show() {
        super.show();
        if (currentToast != null) {
            currentToast.dismiss();
        }
        currentToast = this;
        new Thread(this).start();
    }

}
