package com.draririx.tixingbao.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

public class FloatingWindowUtil {
    private WindowManager windowManager;
    private View floatingView;
    private WindowManager.LayoutParams params;
    private Context context;

    public FloatingWindowUtil(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    /**
     * TYPE_ACCESSIBILITY_OVERLAY can only be added with a context from a running accessibility
     * service.
     */
    public void showFloatingWindow(@LayoutRes int layoutId) {
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input still goes to the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.START; // 将位置设为左上角
        params.x = 0; // 将x坐标设为0，表示紧贴屏幕左边缘
        params.y = 0; // 将y坐标设为0，表示紧贴屏幕上边缘
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(context);
        // A view added by an earlier call is removed first, so only one view is attached at a
        // time.
        dismissFloatingWindow();
        floatingView = inflater.inflate(layoutId, null);

        windowManager.addView(floatingView, params);
    }

    public void dismissFloatingWindow() {
        if (floatingView != null) {
            // The field is cleared after removal, so a second dismiss does nothing.
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
