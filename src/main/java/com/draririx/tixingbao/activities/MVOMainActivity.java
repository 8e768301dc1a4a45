/*
 * Runs the VIP check whenever the screen is opened or re-opened with a new intent, asks for the
 * SMS permissions when they are missing, and lets the user start or stop OVSmsService. Whether the
 * service counts as on is kept only in the stored SMS-service start time, which switchService
 * writes and showServiceState reads.
 */
package com.draririx.tixingbao.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.OVSmsService;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.VipUtil;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Main screen of the old version in background-service mode (actions
 * com.draririx.tixingbao.action.vo.main / com.draririx.shanxing.action.vo.main): the VIP check when
 * opened with "checkVip", the background SMS service on/off, the guide and the warning settings.
 */
public class MVOMainActivity extends BaseActivity {
    @Inject
    Preferences prefs;
    @Inject
    Navigator navigator;
    @Inject
    PermissionManager permissionManager;

    private TextView status;
    private Button serviceSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the injected prefs, navigator and permissionManager are used
        // below.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_mvo_main);
        status = findViewById(R.id.service_status);
        serviceSwitch = findViewById(R.id.service_switch);
        serviceSwitch.setOnClickListener(v -> switchService());
        findViewById(R.id.guide).setOnClickListener(v -> startActivity(new Intent(this, VOGuideActivity.class)));
        findViewById(R.id.warning_settings).setOnClickListener(v -> navigator.showWaringSettings());
        // the service reads the SMS provider
        if (!permissionManager.hasReadSms()) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 1);
        }
        VipUtil.INSTANCE.checkVIP(getIntent().getBooleanExtra("checkVip", false), prefs, this, navigator);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A screen that is already running receives a new intent here rather than in onCreate, so
        // the checkVip extra is read again.
        VipUtil.INSTANCE.checkVIP(intent.getBooleanExtra("checkVip", false), prefs, this, navigator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so the labels follow the stored start time.
        showServiceState();
    }

    private void switchService() {
        Intent intent = new Intent(this, OVSmsService.class);
        // A negative start time means off: turning on stores the current time, turning off stores
        // -1, and the labels are then refreshed from the stored value.
        if (prefs.getSmsServiceStartTime().get() < 0) {
            prefs.getSmsServiceStartTime().set(System.currentTimeMillis());
            intent.putExtra("from", "主界面开启服务");
            startForegroundService(intent);
        } else {
            prefs.getSmsServiceStartTime().set(-1L);
            stopService(intent);
        }
        showServiceState();
    }

    private void showServiceState() {
        boolean on = prefs.getSmsServiceStartTime().get() > 0;
        status.setText(on ? R.string.mvo_service_running : R.string.mvo_service_stopped);
        serviceSwitch.setText(on ? R.string.mvo_stop_service : R.string.mvo_start_service);
    }
}
