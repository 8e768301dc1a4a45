/*
 * Starts OVSmsService as a foreground service whenever any broadcast reaches this receiver,
 * without reading the broadcast's action or extras.
 */
package com.draririx.tixingbao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draririx.basic.util.ALog;
import com.draririx.tixingbao.OVSmsService;

public class WidgetClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.d("xgstag_op", "WidgetClickReceiver 收到广播");
        Intent i = new Intent(context, OVSmsService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android requires the started service to call startForeground soon afterwards.
        context.startForegroundService(i);
    }
}
