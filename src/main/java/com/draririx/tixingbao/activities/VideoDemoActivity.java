package com.draririx.tixingbao.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.tixingbao.R;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Plays the demo video. Opened from the settings (watch only) it just closes afterwards; opened on the way
 * into a mode (mode choice, leaving the SMS-app mode or the old version) it goes on with the post-login
 * routing, and is left out entirely when the server config says to skip it.
 */
public class VideoDemoActivity extends BaseActivity {
    /** Navigator.showDemoVideoActivity's three arguments, in order. */
    public static final String EXTRA_FROM_SMS_APP_MODE = "fromSmsAppMode";
    public static final String EXTRA_FROM_OLD_VERSION = "fromOldVersion";
    public static final String EXTRA_WATCH_ONLY = "watchOnly";

    @Inject
    Preferences prefs;

    @Inject
    Navigator navigator;

    private boolean watchOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);
        watchOnly = getIntent().getBooleanExtra(EXTRA_WATCH_ONLY, false);
        // Reached after the app stopped being the default SMS app: the switch to service mode is done.
        if (getIntent().getBooleanExtra(EXTRA_FROM_SMS_APP_MODE, false)) {
            prefs.getSwitchingToServiceMode().set(false);
        }
        ServerConfigure config = prefs.getServerConfig().get();
        // Skipping happens before setContentView, so no layout shows. Watch-only always plays.
        if (!watchOnly && config.skipDemoVideo) {
            goOn();
            return;
        }
        setContentView(R.layout.activity_video_demo);
        View skip = findViewById(R.id.skip);
        // Skip shows when watching from the settings, or when the server allows skipping.
        skip.setVisibility(watchOnly || config.allowSkipDemoVideo ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> goOn());
        VideoView video = findViewById(R.id.video);
        video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_demo));
        video.setOnCompletionListener(mp -> {
            // Set only when the video plays to the end, never when it is skipped.
            prefs.getDemoVideoRealPlay().set(true);
            goOn();
        });
        video.start();
    }

    private void goOn() {
        // After the video the mode is settled, so the routing must not offer the mode choice again
        // (ModeSelectActivity leads here).
        if (!watchOnly) {
            navigator.jumpAfterLogin(prefs, true, this);
        }
        // Finished in both cases, so back does not return to the video.
        finish();
    }
}
