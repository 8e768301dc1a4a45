/*
 * Shows a tip with a looping video and a close button that stays disabled while it counts down: 11
 * seconds on the first launch and 5 seconds after that. Each launch records the current time and
 * increments a shown-count in preferences before the layout is set. Back is ignored, so the button
 * is the only way to close it.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;

import java.util.Timer;
import java.util.TimerTask;

public class TipNotKillInTasksActivity extends BaseActivity {

    TextView confirmButton;
    private Timer timer;
    Preferences prefs;
    int seconds;

    {
        // The instance initializer runs before onCreate, so prefs and the default of 11 seconds
        // are in place when onCreate reads them.
        this.prefs = AppContext.getInstance().prefs;
        this.seconds = 11;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The count is read before the increment below, so only the first launch gets the full 11
        // seconds.
        if (prefs.getAlertTipNotKillInTasksCount().get() > 0) {
            this.seconds = 5;
        }

        AppContext.getInstance().prefs.getLastAlertTipNotKillInTasks().set(System.currentTimeMillis());
        prefs.getAlertTipNotKillInTasksCount().set(prefs.getAlertTipNotKillInTasksCount().get() + 1);

        setContentView(R.layout.activity_tip_not_kill);

        confirmButton = findViewById(R.id.close_button);

        confirmButton.setEnabled(false);
        confirmButton.setText("倒计时" + seconds + "秒");

        timer = new Timer();

        startTimer();

        VideoView mVideoView = (VideoView) this.findViewById(R.id.tip_not_kill_video);
        // The video is played from an android.resource URI built from this app's package name.
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/2131820613");
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        // Loop the video
        mVideoView.setOnCompletionListener(mp -> mVideoView.start());

        confirmButton.setOnClickListener((v) -> {
            this.finish();
        });
    }


    private void startTimer() {
        // Fires at once and then every second, updating the button on the UI thread. With 11
        // seconds, the label counts from 11 down to 1, and the tick at 11 s enables the button,
        // shows the i_know string and cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TipNotKillInTasksActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seconds > 0) {
                            confirmButton.setText("倒计时" + seconds + "秒");
                        } else {
                            confirmButton.setEnabled(true);
                            confirmButton.setText(R.string.i_know);
                            timer.cancel();
                        }
                        seconds--;
                    }
                });
            }
        }, 0, 1000);
    }

    // Back is disabled; the tip can only be closed with the button
    @Override
    public void onBackPressed() {

    }
}
