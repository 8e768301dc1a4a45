package com.draririx.tixingbao.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;

/**
 * Special settings: whether the 12123 app's notifications are listened to, as the server config holds it.
 */
public class SpecialSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_setting);
        // Opening this screen ends the "new" tip on its entry in the main screen.
        AppContext.getInstance().prefs.getSpecialSettingOpened().set(true);
        // This is the same flag in the second server config that KddNotificationMonitorService
        // checks for 12123 notifications. This screen only shows it.
        boolean listen12123 = AppContext.getInstance().prefs.getServerConfig2().get().enable12123AppNotification;
        ((TextView) findViewById(R.id.listen_12123_state)).setText(listen12123 ? R.string.special_listen_12123_on : R.string.special_listen_12123_off);
    }
}
