/*
 * Reacts to three system broadcasts: screen on, screen off and user present. On screen off on vivo
 * devices, it may finish every tracked activity. If the server config allows it, it then opens
 * ServiceSubActivity and can loop a silent audio clip, which the next screen-on stops and
 * releases. The MediaPlayer field is the only state shared between those branches, so one
 * registered instance must receive both actions for the player to be released. On unlock, it runs
 * the Demon work and usually sends a stop broadcast to StopWarningReceiver.
 */
package com.draririx.tixingbao.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.ActivityCollector;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.StopWarningReceiver;
import com.draririx.tixingbao.activities.ServiceSubActivity;
import com.draririx.tixingbao.util.OSUtils;

public class GlobalScreenBroadCastReceiver extends BroadcastReceiver {
    private MediaPlayer mp;
    private Preferences prefs;

    /**
     * There is no no-argument constructor, so the system cannot create this receiver from the
     * manifest; it has to be registered at runtime with its Preferences.
     */
    public GlobalScreenBroadCastReceiver(Preferences prefs) {
        this.prefs = prefs;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ALog.print("GlobalScreenBroadCastReceiver onReceive");
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Activities are finished only when all four hold: a vivo device, both stored flags
            // true, and a live activity count of zero in AppContext.
            if (OSUtils.isVIVO() && (boolean) prefs.getAppLockedInTaskList().get() && (boolean) prefs.getNotificationModeGuideCompleted().get() && AppContext.getInstance().liveActivitiesCount == 0) {
                ActivityCollector.finishAll();
            }
            ALog.d("xgstag_op", "GlobalScreenBroadCastReceiver 屏幕关闭了2");

            if (OSUtils.isVIVO() && prefs.getServerConfig().get().useServiceSubAct) {
                Intent i = new Intent(context, ServiceSubActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                if (prefs.getServerConfig().get().useSilentWhenScreenOff) {
                    // The null check stops a second screen-off from creating another looping
                    // player while one is still playing.
                    if (mp == null) {
                        mp = MediaPlayer.create(context, R.raw.silent_audio);
                        mp.setLooping(true);
                        mp.start();
                    }
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Demon.getInstance().doDemonWork(context, "user_present");
            // The stop broadcast is skipped when a current worker exists and its soundPlayedTs is
            // negative or under 10000 ms old. For example, a sound played 4000 ms ago skips the
            // broadcast and one played 12000 ms ago sends it. With no current worker, the
            // broadcast is always sent.
            if (AppContext.getInstance().getCurrentWorker() != null &&
                    (AppContext.getInstance().getCurrentWorker().getSoundPlayedTs() < 0  || (System.currentTimeMillis() - AppContext.getInstance().getCurrentWorker().getSoundPlayedTs() < 10000))) {
                // 提示音播放后10秒内不发送停止广播
            } else {
                Intent i = new Intent(context, StopWarningReceiver.class);
                i.putExtra("stopFlag", "user_present");
                context.sendBroadcast(i);
            }
        }
    }
}
