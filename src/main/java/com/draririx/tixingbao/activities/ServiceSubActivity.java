/*
 * Shrinks its window to a single pixel at the top-left corner and closes itself on the first
 * screen-on or user-present broadcast. The receiver lives from onCreate to onDestroy.
 */
package com.draririx.tixingbao.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import dagger.android.AndroidInjection;

/**
 * One-pixel activity started on screen off (OVSmsService, GlobalScreenBroadCastReceiver) so the
 * process keeps a foreground activity while the screen is off; it finishes when the screen comes
 * back on.
 */
public class ServiceSubActivity extends Activity {
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, as dagger-android expects for activities.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Width and height of 1, with x and y at 0, keep the window one pixel in the START|TOP
        // corner.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // USER_PRESENT is added so that unlocking also closes it, not only the screen turning on.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenOnReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate.
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }
}
