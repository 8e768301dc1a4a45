package com.draririx.basic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draririx.basic.eventbus.BootEvent;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.OVSmsService;
import com.draririx.tixingbao.service.NotifyKeepAliveService;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * On boot: records the boot time, tells the running services (BootEvent) and starts the service the
 * chosen mode needs (the old background service, or the notification-mode keep-alive service).
 */
public class BootReceiver extends BroadcastReceiver {

    @Inject
    Preferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before prefs is read, since the field is null until injected.
        AndroidInjection.inject(this, context);
        // The boot time and BootEvent go out even when logged out; only the service start needs a
        // login.
        prefs.getBootTime().set(System.currentTimeMillis());
        EventBus.getDefault().post(new BootEvent());
        if (!prefs.isLogin()) {
            return;
        }
        // Old-version mode starts its foreground service only if that service ran before and
        // SMS-app mode is off; otherwise the keep-alive service starts if warnings are enabled.
        if (prefs.getKeepUseOldVersion().get()) {
            if (!prefs.getUseSmsAppMode().get() && prefs.getSmsServiceStartTime().get() > 0) {
                context.startForegroundService(new Intent(context, OVSmsService.class).putExtra("from", "boot"));
            }
        } else if (prefs.getWarningServiceEnable().get()) {
            context.startService(new Intent(context, NotifyKeepAliveService.class).putExtra("from", "boot"));
        }
    }
}
