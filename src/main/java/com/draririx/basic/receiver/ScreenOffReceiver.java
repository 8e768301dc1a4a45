/*
 * Handles the screen-off broadcast, using injected Preferences and the warning player's state to
 * decide whether the app shuts itself down. A separate helper can also force-stop a package by
 * name through ActivityManager.
 */
package com.draririx.basic.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.tixingbao.ActivityCollector;

import dagger.android.AndroidInjection;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * On screen off, closes all activities and kills the process when SMS app mode and
 * the old version are both enabled and no warning is playing.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    @Inject
    Preferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fills prefs; without it, prefs would be null when the flags are read below.
        AndroidInjection.inject(this, context);
        ALog.print("ScreenOffReceiver 屏幕熄灭");
        // This if has no braces, so the following if is its whole body: the flag check runs only
        // when no warning is working.
        if(!WarningPlayerServiceWorker.isWorking())
        if (prefs.getUseSmsAppMode().get() && prefs.getKeepUseOldVersion().get()){
            // Tracked activities are finished first; killProcess then ends the app's own process.
            ActivityCollector.finishAll();
            ALog.print("ScreenOffReceiver 屏幕熄灭 杀死进程");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @SuppressLint("PrivateApi")
    private void forceStopPackage(Context context, String pkgName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        Method method = null;
        try {
            // forceStopPackage is not in the public ActivityManager API, so it is looked up by
            // name; any failure, from lookup to invocation, is caught and only logged.
            method = Class.forName("android.app.ActivityManager").getMethod(
                    "forceStopPackage", String.class);
            method.invoke(am, pkgName);
        } catch (Exception e) {
            ALog.d("ScreenOffReceiver", "Exception when forcing stop app:" + pkgName);
        }

    }
}
