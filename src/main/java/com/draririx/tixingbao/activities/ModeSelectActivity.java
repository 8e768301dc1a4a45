/*
 * Asks the user to choose between an SMS-app mode and a service mode, stored as a boolean in
 * prefs, before moving on. Every onCreate selects and saves service mode. A one-second timer keeps
 * the next button disabled while it counts down from 8. Tapping next calls navigator with the same
 * arguments whichever mode is chosen.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.R;

import dagger.android.AndroidInjection;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class ModeSelectActivity extends BaseActivity {
  @Inject
  Context context;

  @Inject
  Navigator navigator;

  @Inject
  Preferences prefs;

  private int countDown = 8;

  private Timer timer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mode_select);
    AndroidInjection.inject(this);

    View smsModeSelec = findViewById(R.id.mode_sms_switch);
    View srvModeSelec = findViewById(R.id.mode_service_switch);
    smsModeSelec.setSelected(false);
    srvModeSelec.setSelected(true);
    prefs.getUseSmsAppMode().set(false);

    TextView tipView = findViewById(com.draririx.shanxing.R.id.tip);
    timer = new Timer();
    TextView nextStep = findViewById(R.id.next);
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        nextStep.post(new Runnable() {
          @Override
          public void run() {
            // The timer thread only posts, so countDown is read and written only on the UI thread.
            // The first tick fires at once and shows 8, and the eighth shows 1 and leaves 0. The
            // ninth tick, about eight seconds in, enables the button and stops the timer.
            if (countDown == 0) {
              nextStep.setEnabled(true);
              nextStep.setSelected(true);
              timer.cancel();
              nextStep.setText("下一步");
              nextStep.setTextColor(getColor(R.color.black));
            } else {
              nextStep.setSelected(false);
              nextStep.setEnabled(false);
              nextStep.setTextColor(getColor(R.color.grey04));
              nextStep.setText("   下一步 (" + countDown + ")");
              countDown--;
            }
          }
        });        
      }
    }, 0, 1000);

    // Choosing a mode saves it at once, swaps the selected state of the two switches and shows the
    // matching tip.
    findViewById(R.id.mode_sms_switch).setOnClickListener(view -> {
      prefs.getUseSmsAppMode().set(true);
      smsModeSelec.setSelected(true);
      srvModeSelec.setSelected(false);
      tipView.setText(R.string.tip_switich_to_serv);
    });

    srvModeSelec.setOnClickListener(view -> {
      prefs.getUseSmsAppMode().set(false);
      smsModeSelec.setSelected(false);
      srvModeSelec.setSelected(true);
      tipView.setText(R.string.tip_switich_to_sms);
    });

    nextStep.setOnClickListener(view -> {
      navigator.showDemoVideoActivity(false, false, false);
    });
  }

  @Override
  protected void onDestroy() {
    // Stops any further ticks once the screen is destroyed. If the countdown has already cancelled
    // the timer, this second cancel has no effect.
    timer.cancel();
    super.onDestroy();
  }
}
