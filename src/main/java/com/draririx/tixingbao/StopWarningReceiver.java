package com.draririx.tixingbao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draririx.basic.service.PlayerService;

/**
 * Stops the running warning; the extra "stopFlag" tells where the stop came from.
 */
public class StopWarningReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String stopFlag = intent.getStringExtra("stopFlag");
        // A missing extra falls back to a fixed reason, so the stop log always names one.
        AppContext.getInstance().stopWarning(stopFlag == null ? "stop_warning_receiver" : stopFlag);
        // The player service is stopped even when no worker was running.
        PlayerService.stop();
    }
}
