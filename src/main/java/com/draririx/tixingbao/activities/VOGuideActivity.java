/*
 * Drives a device-specific setup guide that walks the user through granting runtime permissions,
 * pinning a home-screen widget, allowing background running and turning on notifications. onCreate
 * picks a layout from the vendor and ROM version reported by OSUtils and wires each button to a
 * voice prompt plus a jump into a settings screen. onResume resets playback and calls fastGuide,
 * which moves the automatic guide forward one step each time the user comes back. State shared
 * with the base class (inFastGuideMode, grantAlwaysOped, notificationConfigured, isPaused) carries
 * progress between these calls. The guide ends only when requestAllPermissions(true) finds nothing
 * missing and sets the completed preference.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.draririx.basic.common.BuildConfig;
import com.draririx.basic.common.Navigator;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.widgets.CommonDialog;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Uses the handler, scroll view, voice helpers and fast-guide flags of BaseGuideActivity
 * throughout. The injected fields stay empty until AndroidInjection runs in onCreate, so nothing
 * may read them before that.
 */
public class VOGuideActivity extends BaseGuideActivity {

    /**
     * Set right after leaving for system settings to grant background running. onResume uses it to
     * record the return time once and then clears it, so only a return from that trip writes the
     * stop timestamp.
     */
    private boolean justGoToGrantBgRunPer4HuaweiHonor;

    @Inject
    Navigator navigator;
    @Inject
    Preferences prefs;
    @Inject
    PermissionManager permissionManager;

    /**
     * Guards the one-time scroll to the top done when the pin-widget video is first prepared;
     * later prepare callbacks, such as after resuming, leave the scroll position alone.
     */
    private boolean pinWidgetVideoInited;

    VideoView videoView;

    /**
     * True while the user has been sent to change the default SMS app. onResume clears it and runs
     * the check again, and the check sets it again if the app still holds the default role.
     */
    private boolean leavingBecauseAbortDefaultSmsApp = false;

    /**
     * Back only leaves once the guide-completed preference is true; before that it shows a toast
     * asking the user to tap the finish button instead.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getMvoGuideCompleted().get()) {
            super.onBackPressed();
        } else {
            showToast("如已完成\"设置指引\"，请点击\"完成设置\"");
        }
    }

    @SuppressLint("MissingInflatedId")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen before prefs, navigator or permissionManager are touched below.
        AndroidInjection.inject(this);

        // Extra from the mode switch; only the two vendor branches below that own
        // pin_widget_tip_text use it, to swap the tip wording.
        boolean isSwitchFromSms2Service = getIntent().getBooleanExtra("switch_from_sms2service", false);

        // Layout choice depends on vendor and ROM version. In this branch 13 and up is tested
        // before exactly 12. For example, version 12 falls past the first three tests and gets the
        // _12 layout, while 8 reuses the _11 layout with two of its texts replaced.
        if (OSUtils.isOppo(this)) {
            if (OSUtils.getColorOSVersion() > 0 && OSUtils.getColorOSVersion() <= 5) {
                setContentView(R.layout.activity_guide_oppo_5);
            } else if (OSUtils.getColorOSVersion() == 6) {
                setContentView(R.layout.activity_guide_oppo_6);
            } else if (OSUtils.getColorOSVersion() >= 13) {
                setContentView(R.layout.activity_guide_oppo_13);
            } else if (OSUtils.getColorOSVersion() == 12) {
                setContentView(R.layout.activity_guide_oppo_12);
            } else if (OSUtils.getColorOSVersion() >= 7 && OSUtils.getColorOSVersion() <= 10) {
                setContentView(R.layout.activity_guide_oppo_11);
                TextView mConfirmFastGuideTextView = findViewById(R.id.confirm_fast_guide_finish);
                mConfirmFastGuideTextView.setText(R.string.fast_guide_text_2_color_os_7_10);

                TextView mOPPO11GuideTitle2 = findViewById(R.id.oppo_11_guide_title_2);
                mOPPO11GuideTitle2.setText(R.string.oppo_11_guide_title_2);
            } else if (OSUtils.getColorOSVersion() == 11) {
                setContentView(R.layout.activity_guide_oppo_11);
            }

            if (BuildConfig.FORCE_LOG) {
                showToast("color os version = " + OSUtils.getColorOSVersion());
            }

            // From version 11 the manual pin tip is hidden; the lookup is null-checked because not
            // every layout chosen above contains that view.
            if (OSUtils.getColorOSVersion() >= 11) {
                View tipToPinWidgetBYManual1 = findViewById(R.id.tip_to_pin_widget_by_manual_1);
                if (tipToPinWidgetBYManual1 != null)
                    tipToPinWidgetBYManual1.setVisibility(View.GONE);
            }

            // If the guide was already completed, a widget pin is tried at once with no follow-up
            // callback.
            if (OSUtils.getColorOSVersion() >= 11
                    && prefs.getMvoGuideCompleted().get()) {
                pinWidgetAuto(prefs, null);
            }
        } else if (OSUtils.isFuntouchOS()) {
            setContentView(R.layout.activity_guide_vivo_funtouchos);
        } else if (OSUtils.isOriginOS()) {
            setContentView(OSUtils.getOriginOSVersion() == 1 ? R.layout.activity_guide_vivo_originos1 : R.layout.activity_guide_vivo_originos2);
        } else if (OSUtils.isHuawei()) {
            // Worked example: version 12 lies in 11..13 and gets the _2_3 layout, 10 or lower gets
            // the old layout, and only 14 and up reach the final else.
            if (OSUtils.getHuaweiVersion() >= 11
                    && OSUtils.getHuaweiVersion() <= 13) {
                setContentView(R.layout.activity_guide_huawei_2_3);
            } else if (OSUtils.getHuaweiVersion() <= 10) {
                setContentView(R.layout.activity_guide_huawei_old);
            } else {
                setContentView(R.layout.activity_guide_huawei_4);
            }

            if (isSwitchFromSms2Service) {
                TextView pinWidgetTipText = findViewById(R.id.pin_widget_tip_text);
                pinWidgetTipText.setText(R.string.huawei_title_pin_widget_1_from_mode_switch);
            }
        } else if (OSUtils.isHonor()) {
            if (OSUtils.getHonorVersion() >= 7) {
                setContentView(R.layout.activity_guide_honor_7);
            } else {
                setContentView(R.layout.activity_guide_honor);
            }
            if (isSwitchFromSms2Service) {
                TextView pinWidgetTipText = findViewById(R.id.pin_widget_tip_text);
                pinWidgetTipText.setText(R.string.huawei_title_pin_widget_1_from_mode_switch);
            }
        } else if (OSUtils.isSamsung()) {
            if (OSUtils.getSamsungOsVersion() < 9) {
                // samsung experience
                setContentView(R.layout.activity_guide_samsung_experience);
            } else {
                // oneui_456
                setContentView(R.layout.activity_guide_samsung_oneui_456);
            }
        }

        // Base-class setup runs after setContentView so it can find views in the chosen layout.
        onCreateWork(prefs);

        // A completed guide shows the step-by-step section and hides the fast-guide entry. A first
        // run does the reverse and schedules two timed nudges.
        if (prefs.getMvoGuideCompleted().get()) {
            View firstGuideTip = findViewById(R.id.first_guide_tip);
            firstGuideTip.setVisibility(View.GONE);

            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null)
                fastGuideRoot.setVisibility(View.GONE);

            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if (stepGuideRoot != null)
                stepGuideRoot.setVisibility(View.VISIBLE);

            View gotoFastGuideButton = findViewById(R.id.goto_fast_guide);
            if (gotoFastGuideButton != null)
                gotoFastGuideButton.setVisibility(View.GONE);
        } else {
            View firstGuideTip = findViewById(R.id.first_guide_tip);
            firstGuideTip.setVisibility(View.VISIBLE);

            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.VISIBLE);
            }

            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if (stepGuideRoot != null)
                stepGuideRoot.setVisibility(View.GONE);

            View gotoFastGuideButton = findViewById(R.id.goto_fast_guide);
            if (gotoFastGuideButton != null)
                gotoFastGuideButton.setVisibility(View.VISIBLE);

            // After 3 s, if the user has scrolled less than 10 px, the page scrolls past the first
            // tip, to its height plus 20 px.
            uiHandler.postDelayed(() -> {
                if (rootScrollView.getScrollY() < 10) {
                    rootScrollView.smoothScrollTo(0, findViewById(R.id.first_guide_tip).getHeight() + 20);
                }
            }, 3 * 1000);

            // After 6 s the fast guide starts by itself, unless the user has already started it.
            uiHandler.postDelayed(() -> {
                if (!inFastGuideMode && fastGuideButton != null) {
                    fastGuideButton.performClick();
                }
            }, 6 * 1000);
        }

        // Each button below is optional in the layout, so every lookup is null-checked. Each
        // handler tracks a click event, then picks a voice prompt for the current vendor and
        // version and passes the matching settings jump as the action to tipByVoice.
        View gotoAppBgRunButton = findViewById(R.id.goto_app_background_run);
        if (gotoAppBgRunButton != null) {
            gotoAppBgRunButton.setOnClickListener(v -> {

                AppContext.getInstance().track("goto_app_background_run");

                // A version matches at most one prompt here: 8 takes the first branch, 6 the
                // second and 4 the third.
                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() >= 7) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_13_grant_bg_run);
                    } else if (OSUtils.getColorOSVersion() == 6) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_6_bg_run_1);
                    } else if (OSUtils.getColorOSVersion() <= 5) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_5_bg_run_1);
                    }
                } else if (OSUtils.isFuntouchOS()) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_origin1_ziqidong);
                } else if (OSUtils.isOriginOS()) {
                    if (OSUtils.getOriginOSVersion() == 1) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_origin1_ziqidong);
                    } else if (OSUtils.getOriginOSVersion() >= 2) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_origin2_ziqidong);
                    }
                } else if (OSUtils.isSamsung()) {
                    requestIngoreBattery();
                } else {
                    gotoAppSettings();
                }
            });
        }

        View gotoAppBgRunButton2 = findViewById(R.id.goto_app_background_run_2);
        if (gotoAppBgRunButton2 != null) {
            gotoAppBgRunButton2.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_background_run", null, 2);

                // Only ROM versions 6 and below in this branch have a second background-run step;
                // on any other device the click is only tracked.
                if (OSUtils.isOppo(this) && OSUtils.getColorOSVersion() <= 6) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_6_bg_run_2);
                }
            });
        }

        View allowNotificationsButton = findViewById(R.id.goto_app_notifications);
        if (allowNotificationsButton != null) {
            allowNotificationsButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_notifications", null, 1);

                // Notification setup is refused while any runtime permission is missing, and the
                // dialog shown leads back to requestAllPermissions.
                if (getNotGrantedPermissions().size() > 0) {
                    tipNotAllPermissionsAreGranted();
                    return;
                }

                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() >= 11) {
                        tipByVoice(this::gotoNotificationSettings, R.raw.voice_oppo_13_open_notify);
                    } else if (OSUtils.getColorOSVersion() == 5) {
                        tipByVoice(this::gotoNotificationSettings, R.raw.voice_oppo_5_open_notify);
                    } else if (OSUtils.getColorOSVersion() == 6) {
                        tipByVoice(this::gotoNotificationSettings, R.raw.voice_oppo_6_open_notify);
                    } else {
                        gotoNotificationSettings();
                    }
                } else if (OSUtils.isHuawei() || OSUtils.isHonor()) {
                    tipByVoice(this::gotoNotificationSettings, R.raw.voice_honor_huawei_push_open);
                } else if (OSUtils.isFuntouchOS()) {
                    // This family is sent to app settings rather than notification settings for
                    // its notification step.
                    tipByVoice(this::gotoAppSettings, R.raw.voice_funtouch_notif);
                } else if (OSUtils.isOriginOS()) {
                    tipByVoice(this::gotoNotificationSettings, R.raw.voice_funtouch_10_5_open_notif);
                } else if (OSUtils.isSamsung()) {
                    if (OSUtils.getSamsungOsVersion() < 9) {
                        tipByVoice(this::gotoNotificationSettings, R.raw.voice_samsung_exp_notify);
                    } else {
                        tipByVoice(this::gotoNotificationSettings, R.raw.voice_samsung_notify);
                    }
                } else {
                    gotoNotificationSettings();
                }
            });
        }

        View grantPermissionsButton = findViewById(R.id.grant_and_check_perm);
        if (grantPermissionsButton != null) {
            grantPermissionsButton.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_and_check_perm");

                if (OSUtils.isOppo(this)) {
                    // Version order matters: 12 and up first, then exactly 11, then 5 or 6. Every
                    // other version, such as 8, gets the 7–10 prompt.
                    if (OSUtils.getColorOSVersion() >= 12) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_13_grant_perms);
                    } else if (OSUtils.getColorOSVersion() == 11) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_11_grant_perms);
                    } else if (OSUtils.getColorOSVersion() == 5 || OSUtils.getColorOSVersion() == 6) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_5_grant_perms);
                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_7_10_grant_perms);
                    }
                } else if (OSUtils.isHuawei()) {
                    // Example: 14 uses the _4 prompt, 9 the old prompt, and 10 to 13 the _3
                    // prompt.
                    if (OSUtils.getHuaweiVersion() >= 14) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_huawei_4_check_perm);
                    } else if (OSUtils.getHuaweiVersion() <= 9) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_huawei_old_check_perm);
                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_huawei_3_check_perm);
                    }
                } else if (OSUtils.isHonor()) {
                    if (OSUtils.getHonorVersion() >= 7) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_honor_check_perm_7);
                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_honor_check_perm);
                    }
                } else if (OSUtils.isFuntouchOS()) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_funtouch_check_perm);
                } else if (OSUtils.isOriginOS()) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_origin_perm);
                } else if (OSUtils.isSamsung()) {
                    if (OSUtils.getSamsungOsVersion() >= 9) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_samsung_perm);
                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_samsung_exp_perm);
                    }
                } else {
                    gotoAppSettings();
                }
            });
        }

        View allowAlwaysButton = findViewById(R.id.grant_pers_always);
        if (allowAlwaysButton != null) {
            allowAlwaysButton.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_pers_always");

                if (OSUtils.isSamsung()) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_samsung_always_allow);
                }
            });
        }

        View gotoSystemSettings = findViewById(R.id.goto_system_settings);
        if (gotoSystemSettings != null) {
            gotoSystemSettings.setOnClickListener(v -> {

                AppContext.getInstance().track("goto_system_settings");

                if (OSUtils.isFuntouchOS()) {
                    tipByVoice(this::gotoSystemSettings, R.raw.voice_funtouch_bg_run);
                } else if (OSUtils.isOriginOS()) {
                    tipByVoice(this::gotoSystemSettings, R.raw.voice_origin_bg_run);
                } else {
                    gotoSystemSettings();
                }
            });
        }

        // Goes through gotoSystemSettingsToGrantBgRunPerm so the leave and return times of this
        // trip are stored. The voice file depends on the vendor and, for the second vendor, on
        // whether its version is 11 or higher.
        View gotoSystemSettings2 = findViewById(R.id.goto_system_settings_huawei_honor);
        if (gotoSystemSettings2 != null) {
            gotoSystemSettings2.setOnClickListener(v -> {

                AppContext.getInstance().track("goto_system_settings_huawei_honor");

                if (OSUtils.isHonor()) {
                    tipByVoice(this::gotoSystemSettingsToGrantBgRunPerm, R.raw.voice_honor_grant_bg_perm);
                } else {
                    if (OSUtils.getHuaweiVersion() >= 11) {
                        tipByVoice(this::gotoSystemSettingsToGrantBgRunPerm, R.raw.voice_huawei_grant_bg_perm);
                    } else {
                        tipByVoice(this::gotoSystemSettingsToGrantBgRunPerm, R.raw.voice_honor_grant_bg_perm);
                    }
                }
            });
        }

        // Leads to permission requests only once the app no longer holds the default SMS role.
        View grantPermissionsButton2 = findViewById(R.id.grant_permissions);
        if (grantPermissionsButton2 != null) {
            grantPermissionsButton2.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_permissions");
                abortDefaultSmsAppAndRequestPermissions();
            });
        }

        View gotoAppBgRunButton1 = findViewById(R.id.goto_app_background_run_1);
        if (gotoAppBgRunButton1 != null) {
            gotoAppBgRunButton1.setOnClickListener(v -> {

                AppContext.getInstance().track("goto_app_background_run", null, 1);

                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() == 6) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_6_bg_run_1);
                    } else if (OSUtils.getColorOSVersion() <= 5) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_5_bg_run_1);
                    }
                }
            });
        }

        // requestAllPermissions(true) is the only path that can mark the guide completed and
        // finish the activity.
        View finishGuideBtn = findViewById(R.id.finish_guide);
        if (finishGuideBtn != null) {
            finishGuideBtn.setOnClickListener(v -> {
                AppContext.getInstance().track("finish_guide");
                requestAllPermissions(true);
            });
        }

        View pinWidget = findViewById(R.id.pinWidget);
        if (pinWidget != null) {
            pinWidget.setOnClickListener(view -> {
                AppContext.getInstance().track("pinWidget");

                // Versions below 6, exactly 6, and 7 to 10 of this branch end after their own
                // handling, as does every version of the two voice-guided families after it. All
                // other cases fall through to the direct pin request at the bottom.
                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() < 6) {
                        tipByVoice(this::gotoHome, R.raw.voice_oppo_5_guide_pin_widget, true, true);
                        return;
                    } else if (OSUtils.getColorOSVersion() == 6) {
                        tipByVoice(this::gotoHome, R.raw.voice_oppo_6_guide_pin_widget, true, true);
                        return;
                    } else if (OSUtils.getColorOSVersion() >= 7 && OSUtils.getColorOSVersion() <= 10) {
                        // Here the pin request is made first and the voice follows 500 ms later,
                        // skipped if the activity has paused by then.
                        Util.pinWidgetToDesktop(VOGuideActivity.this);

                        uiHandler.postDelayed(() -> {
                            if (!isPaused)
                                tipByVoice(this::gotoHome, R.raw.voice_oppo_6_guide_pin_widget, true, true);
                        }, 500);
                        return;
                    }
                } else if (OSUtils.isFuntouchOS()) {
                    tipByVoice(this::gotoHome, R.raw.voice_funtouch_pin_widget, true, true);
                    return;
                } else if (OSUtils.isOriginOS()) {
                    if (OSUtils.getOriginOSVersion() == 1) {
                        tipByVoice(this::gotoHome, R.raw.voice_origin1_pin_widget, true, true);
                    } else if (OSUtils.getOriginOSVersion() == 2 || OSUtils.getOriginOSVersion() == 3) {
                        tipByVoice(this::gotoHome, R.raw.voice_origin2_pin_widget, true, true);
                    } else if (OSUtils.getOriginOSVersion() == 4) {
                        tipByVoice(this::gotoHome, R.raw.voice_origin4_pin_widget, true, true);
                    } else {
                        tipByVoice(this::gotoHome, R.raw.voice_origin5_pin_widget, true, true);
                    }
                    return;
                }

                Util.pinWidgetToDesktop(VOGuideActivity.this);
            });
        }

        // The video source is a raw resource addressed by numeric id under the package's
        // android.resource URI. One family chooses the file by its ROM version; every other device
        // shares a single file.
        videoView = findViewById(R.id.video_pin_widget);
        if (videoView != null) {
            String videoPath;
            if (OSUtils.isOriginOS()) {
                videoPath = "android.resource://" + getPackageName() + "/2131820596";
                if (OSUtils.getOriginOSVersion() == 1) {
                    videoPath = "android.resource://" + getPackageName() + "/2131820594";
                } else if (OSUtils.getOriginOSVersion() == 2) {
                    videoPath = "android.resource://" + getPackageName() + "/2131820595";
                } else if (OSUtils.getOriginOSVersion() >= 3) {
                    videoPath = "android.resource://" + getPackageName() + "/2131820596";
                }

                Uri uri = Uri.parse(videoPath);
                videoView.setVideoURI(uri);
            } else {
                videoPath = "android.resource://" + getPackageName() + "/2131820567";
                Uri uri = Uri.parse(videoPath);
                videoView.setVideoURI(uri);
            }

            // On every prepare the video is shown from its first frame. The posted runnable
            // scrolls the page to the top only on the first prepare, guarded by
            // pinWidgetVideoInited.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ALog.print("onPrepared");
                    videoView.seekTo(0);
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pinWidgetVideoInited) {
                                return;
                            }
                            pinWidgetVideoInited = true;

                            if (rootScrollView != null)
                                rootScrollView.scrollTo(0, 0);
                        }
                    });
                }
            });

            View playButton = findViewById(R.id.video_pin_widget_play);
            if (playButton != null) {
                // Each play click restarts from 0 and hides the button. The completion listener
                // pauses the video and shows the button again so the clip can be replayed.
                playButton.setOnClickListener(v -> {
                    videoView.setOnCompletionListener((mediaPlayer) -> {
                        videoView.pause();
                        playButton.setVisibility(View.VISIBLE);
                    });

                    videoView.seekTo(0);
                    videoView.start();
                    v.setVisibility(View.GONE);
                });
            }
        }
    }

    /**
     * Stores the leave time before switching screens and sets the flag afterwards; onResume reads
     * the flag to store the matching return time.
     */
    private void gotoSystemSettingsToGrantBgRunPerm() {
        prefs.getGotoGrantBgRunPermStartTS().set(System.currentTimeMillis());

        gotoSystemSettings();

        justGoToGrantBgRunPer4HuaweiHonor = true;
    }

    @Override
    protected void gotoSystemSettings() {
        super.gotoSystemSettings();
    }


    @Override
    protected void gotoNotificationSettings() {
        super.gotoNotificationSettings();
    }

    /**
     * Adds a tracking event on top of the base behaviour, so every app-settings jump from this
     * screen is counted.
     */
    @Override
    protected void gotoAppSettings() {
        super.gotoAppSettings();

        AppContext.getInstance().track("gotoAppSettings");
    }

    /**
     * While this app holds the default SMS role, no permissions are requested. Instead the user is
     * sent to change it, and onResume calls this method again on return. That repeats until the
     * role is gone, and then requestAllPermissions(false) runs.
     */
    private void abortDefaultSmsAppAndRequestPermissions() {
        if (permissionManager.isDefaultSms()) {
            leavingBecauseAbortDefaultSmsApp = true;
            abortDefaultSmsApp();
        } else {
            requestAllPermissions(false);
        }
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the button that opens the default SMS
     * chooser through the navigator.
     */
    private void abortDefaultSmsApp() {
        AppContext.getInstance().track("abortDefaultSmsApp");

        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_title_default_sms_abort);
        dialog.setMessage(getString(OSUtils.isSamsung() ?
                R.string.tip_mode_switch_to_old_sms_app_on_request_permissions_samsung :
                R.string.tip_mode_switch_to_old_sms_app_on_request_permissions));
        dialog.setPositiveButton(R.string.button_goto_change_sms);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            navigator.showDefaultSmsDialog(this, true);
            return null;
        });
        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onResume() {
        super.onResume();

        // The back button is rebound on every resume and routes to onBackPressed, so it follows
        // the same completed-guide rule.
        View backButton = findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener((v) -> onBackPressed());
        }

        // Cleared before the re-check, so only a still-held default SMS role sets it again.
        if (leavingBecauseAbortDefaultSmsApp) {
            leavingBecauseAbortDefaultSmsApp = false;
            abortDefaultSmsAppAndRequestPermissions();
        }

        // Stops any voice prompt still playing from before the user left.
        stopPlayVoice();

        if (justGoToGrantBgRunPer4HuaweiHonor) {
            prefs.getGotoGrantBgRunPermStopTS().set(System.currentTimeMillis());
            justGoToGrantBgRunPer4HuaweiHonor = false;
        }

        // Whenever the screen comes back, the pin-widget video is rewound and paused and the play
        // button is shown again.
        View playButton = findViewById(R.id.video_pin_widget_play);
        if (playButton != null && videoView != null) {
            playButton.setVisibility(View.VISIBLE);
            videoView.seekTo(0);
            videoView.pause();
        }

        // Called last, so each return from a settings screen moves the fast guide forward one
        // step.
        fastGuide();
    }

    /**
     * Runs one step of the automatic guide for the detected vendor, then tests inFastGuideMode
     * again. A vendor step clears that flag only when all of its checks pass, and that second test
     * opens the completion dialog. The dialog reuses the text of confirm_fast_guide_finish and
     * counts down from 5. It offers finishing through requestAllPermissions(true) or switching to
     * the step guide. On an unmatched vendor the flag is left unchanged, so no dialog appears.
     */
    @Override
    protected void fastGuide() {
        if (!isInFastGuidingPage()) {
            return;
        }

        if (!inFastGuideMode) {
            return;
        }

        AppContext.getInstance().track("fastGuide");

        if (OSUtils.isSamsung()) {
            fastGuide_samsung();
        } else if (OSUtils.isOppo(this)) {
            fastGuide_oppo();
        } else if (OSUtils.isVIVO()) {
            fastGuide_vivo();
        } else if (OSUtils.isHuawei() || OSUtils.isHonor()) {
            fastGuide_huawei_honor();
        }

        if (!inFastGuideMode) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setCountDown(5);
            dialog.setTitle("快速设置完成");
            TextView confirmFastGuideTv = findViewById(R.id.confirm_fast_guide_finish);
            dialog.setMessage(confirmFastGuideTv.getText().toString());
            dialog.setPositiveButton(R.string.finis_guide);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                AppContext.getInstance().track("fast_guide_finish");
                requestAllPermissions(true);
                return null;
            });
            dialog.setNegativeButton(R.string.dialog_button_guide_by_step);
            dialog.setNegativeButtonListener(() -> {
                dialog.dismiss();
                gotoStepGuide();
                return null;
            });

            dialog.show();
        }
    }

    /**
     * Checks conditions in a fixed order and acts on the first unmet one: missing permissions, no
     * widget, background running not granted, always-grant step not yet shown, then notifications.
     * grantAlwaysOped and notificationConfigured are set when their prompt is issued, so those
     * steps are not repeated even if the user skips them. inFastGuideMode is cleared only after
     * every check passes.
     */
    private void fastGuide_oppo() {
        if (getNotGrantedPermissions().size() != 0) {
            requestAllPermissions(false, true);
        } else if (!prefs.isWidgetAdded().get()) {
            if (OSUtils.getColorOSVersion() < 6) {
                tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_oppo_5_guide_pin_widget);
                return;
            }
            if (OSUtils.getColorOSVersion() == 6) {
                tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_oppo_6_guide_pin_widget);
                return;
            }
            // Versions 7 to 10 try the automatic pin and, in its callback, follow with the voice
            // guide 500 ms later if the screen is still in front.
            if (OSUtils.getColorOSVersion() >= 7 && OSUtils.getColorOSVersion() <= 10) {
                pinWidgetAuto(prefs, () -> {
                    uiHandler.postDelayed(() -> {
                        if (!isPaused)
                            tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_oppo_6_guide_pin_widget);
                    }, 500);
                });
            } else {
                pinWidgetAuto(prefs, null);
            }
        } else if (!checkBackgroundRunPermsGranted(prefs)) {
            if (OSUtils.getColorOSVersion() >= 7) {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导开启【允许完全后台行为】【允许应用自启动】和【允许应用关联启动】", false, true, R.raw.voice_oppo_13_grant_bg_run);
            } else if (OSUtils.getColorOSVersion() <= 6) {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导开启【自动启动】和【允许后台运行】", false, true, R.raw.voice_oppo_5_6_bg_run_total);
            }
        } else if (!grantAlwaysOped) {
            grantAlwaysOped = true;
            if (OSUtils.getColorOSVersion() >= 12) {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【通知】和【短信】权限，并关闭【如果未使用此应用，则移出相关权限】选项", false, true, R.raw.voice_oppo_13_grant_perms);
            } else if (OSUtils.getColorOSVersion() == 11) {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限，并关闭【应用闲置后自动重置权限】选项", false, true, R.raw.voice_oppo_11_grant_perms);
            } else if (OSUtils.getColorOSVersion() <= 10 && OSUtils.getColorOSVersion() >= 7) {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限，如果有【应用闲置后自动重置权限】选项，请关闭", false, true, R.raw.voice_fast_guide_oppo_6_check_perm);
            } else {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限", false, true, R.raw.voice_oppo_5_grant_perms);
            }
        } else if (!notificationConfigured || (OSUtils.getColorOSVersion() > 6 && !NotificationUtil.checkNotificationPermissionIsGranted(this))) {
            if (OSUtils.getColorOSVersion() <= 6) {
                notificationConfigured = true;
                fastGuide_oppo();
            } else {
                tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导开启【通知】并设置相关选项", false, true, R.raw.voice_oppo_13_open_notify);
                notificationConfigured = true;
            }
        } else {
            inFastGuideMode = false;
        }
    }

    /**
     * Uses the same order of checks as the other vendors. The background-run step goes through
     * gotoSystemSettingsToGrantBgRunPerm so the trip's timestamps are stored. The notification
     * step repeats while notification permission is missing.
     */
    private void fastGuide_huawei_honor() {
        if (getNotGrantedPermissions().size() != 0) {
            requestAllPermissions(false, true);
        } else if (!prefs.isWidgetAdded().get()) {
            pinWidgetAuto(prefs, null);
        } else if (!checkBackgroundRunPermsGranted(prefs)) {
            if (OSUtils.isHuawei() && OSUtils.getHuaweiVersion() >= 11) {
                tipByVoice_FastGuide(this::gotoSystemSettingsToGrantBgRunPerm, "即将语音引导开启【自动启动】和【后台活动】权限", false, true, R.raw.voice_huawei_grant_bg_perm);
            } else {
                tipByVoice_FastGuide(this::gotoSystemSettingsToGrantBgRunPerm, "即将语音引导开启【自动启动】和【后台活动】权限", false, true, R.raw.voice_honor_grant_bg_perm);
            }
        } else if (!grantAlwaysOped) {
            grantAlwaysOped = true;
            if (OSUtils.isHuawei()) {
                // Example: version 9 or lower uses the old prompt, 10 to 13 the _3 prompt, and 14
                // and up the _4 prompt.
                if (OSUtils.getHuaweiVersion() <= 9) {
                    tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限", false, true, R.raw.voice_huawei_old_check_perm);
                } else if (OSUtils.getHuaweiVersion() <= 13) {
                    tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限", false, true, R.raw.voice_huawei_3_check_perm);
                } else {
                    tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限", false, true, R.raw.voice_huawei_4_check_perm);
                }
            } else {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导检查【短信】权限", false, true, R.raw.voice_honor_check_perm);
            }
        } else if (!notificationConfigured || !NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导进行通知相关的设置", false, true, R.raw.voice_honor_huawei_push_open);
            notificationConfigured = true;
        } else {
            inFastGuideMode = false;
        }
    }

    /**
     * Widget pinning here is voice-guided only, with no automatic pin. The notification step
     * depends only on the current notification permission, so it repeats until that permission is
     * granted.
     */
    private void fastGuide_vivo() {
        if (getNotGrantedPermissions().size() != 0) {
            requestAllPermissions(false, true);
        } else if (!prefs.isWidgetAdded().get()) {
            if (OSUtils.isFuntouchOS()) {
                tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_funtouch_pin_widget);
            } else if (OSUtils.isOriginOS()) {
                if (OSUtils.getOriginOSVersion() == 1) {
                    tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_origin1_pin_widget);
                } else if (OSUtils.getOriginOSVersion() == 2 || OSUtils.getOriginOSVersion() == 3) {
                    tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_origin2_pin_widget);
                } else {
                    tipByVoice_FastGuide(this::gotoHome, getString(R.string.fast_guide_pin_widget_by_voice_guide), false, true, R.raw.voice_origin4_pin_widget);
                }
            }
        } else if (!checkBackgroundRunPermsGranted(prefs)) {
            if (OSUtils.isFuntouchOS()) {
                tipByVoice_FastGuide(this::gotoSystemSettings, "1212闪醒需要开放后台运行权限，才能完成短信警报提醒，现在将语音引导您开放后台运行权限", false, true, R.raw.voice_funtouch_bg_run);
            } else {
                tipByVoice_FastGuide(this::gotoSystemSettings, "1212闪醒需要开放后台运行权限，才能完成短信警报提醒，现在将语音引导您开放后台运行权限", false, true, R.raw.voice_origin_bg_run);
            }
        } else if (!grantAlwaysOped) {
            grantAlwaysOped = true;
            if (OSUtils.isFuntouchOS()) {
                tipByVoice_FastGuide(this::gotoAppSettings, "1212闪醒需要授予自启动功能，保证1212闪醒在被系统意外终止时，可以自启动保证短信提醒功能持续", false, true, R.raw.voice_origin1_ziqidong);
            } else if (OSUtils.getOriginOSVersion() == 1) {
                tipByVoice_FastGuide(this::gotoAppSettings, "1212闪醒需要授予自启动功能，保证1212闪醒在被系统意外终止时，可以自启动保证短信提醒功能持续", false, true, R.raw.voice_origin1_ziqidong);
            } else if (OSUtils.getOriginOSVersion() >= 2) {
                tipByVoice_FastGuide(this::gotoAppSettings, "1212闪醒需要授予自启动功能，保证1212闪醒在被系统意外终止时，可以自启动保证短信提醒功能持续", false, true, R.raw.voice_origin2_ziqidong);
            }
        } else if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            if (OSUtils.isFuntouchOS()) {
                tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导开启【通知】并设置相关选项", false, true, R.raw.voice_funtouch_notif);
            } else {
                tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导开启【通知】并设置相关选项", false, true, R.raw.voice_funtouch_10_5_open_notif);
            }
        } else {
            inFastGuideMode = false;
        }
    }

    /**
     * Background running is handled by the battery-optimisation request. The always-allow step
     * exists only from version 9; on older versions the guide ends once the first three checks
     * pass.
     */
    private void fastGuide_samsung() {
        if (getNotGrantedPermissions().size() != 0) {
            requestAllPermissions(false, true);
        } else if (!prefs.isWidgetAdded().get()) {
            pinWidgetAuto(prefs, null);
        } else if (!checkBackgroundRunPermsGranted(prefs)) {
            requestIngoreBattery();
        } else if (!grantAlwaysOped && OSUtils.getSamsungOsVersion() >= 9) {
            tipByVoice_FastGuide(this::gotoAppSettings, getString(R.string.samsung_fast_guide_grant_forever), false, true, R.raw.voice_samsung_always_allow);
            grantAlwaysOped = true;
        } else {
            inFastGuideMode = false;
        }
    }

    /**
     * Public entry used by buttons and dialogs; it always takes the non-fast-guide variant.
     */
    @Override
    protected void requestAllPermissions(final boolean goFinish) {
        requestAllPermissions(goFinish, false);
    }

    /**
     * Tracks which permissions are missing, then either requests them or, if none are missing and
     * goFinish is set, checks the widget and background running before marking the guide
     * completed. If nothing is missing and goFinish is false, it only shows a toast.
     */
    private void requestAllPermissions(final boolean goFinish, boolean isFastGuide) {
        List<String> needPerms = getNotGrantedPermissions();

        // Builds a bracketed list for the tracking event. Two missing permissions A and B give
        // "[A][B]"; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String perm : needPerms) {
            sb.append("[");
            sb.append(perm);
            sb.append("]");
        }

        HashMap<String, String> prop = new HashMap<>();
        prop.put("goFinish", String.valueOf(goFinish));
        prop.put("isFastGuide", String.valueOf(isFastGuide));
        prop.put("needPermsSize", String.valueOf(needPerms.size()));
        prop.put("perms", sb.toString());
        AppContext.getInstance().track("requestAllPermissions", prop);

        if (needPerms.size() > 0) {
            //request permissions
            String[] perms = new String[needPerms.size()];
            needPerms.toArray(perms);

            // Starts with the default voice, which is replaced by a vendor-specific file for one
            // family and, for another family, below version 9.
            int voiceId = R.raw.voice_grant_permsions;
            if (OSUtils.isOppo(this)) {
                voiceId = R.raw.voice_grant_perms_4_oppo;
            } else if (OSUtils.isSamsung() && OSUtils.getSamsungOsVersion() < 9) {
                voiceId = R.raw.voice_grant_perms_samsung_exp;
            }

            // Passed to the voice helper as its action, and uses request code 1 on every call. If
            // the activity has not paused 200 ms after the request, no system prompt has covered
            // the screen, so the rejected-permission dialog is shown and the voice is stopped.
            Runnable r = () -> {
                ActivityCompat.requestPermissions(VOGuideActivity.this, perms, 1);

                uiHandler.postDelayed(() -> {
                    if (!isPaused) {
                        showDialogHasPermissionRejected();
                        stopPlayVoice();
                    }
                }, 200);

            };

            // Fast-guide calls use the variant that also takes a text summary. The return keeps
            // the finish checks from running while permissions are still missing.
            if (isFastGuide) {
                tipByVoice_FastGuide(r, "接下来将语音引导授予必要权限", true, false, voiceId);
            } else {
                tipByVoice(r, voiceId, true, false);
            }
            return;
        }

        // The finish sequence stops at the first failing check: first widget not added, then
        // background running not granted. Each failure shows a dialog and returns without setting
        // the completed flag.
        if (goFinish) {
            if (!prefs.isWidgetAdded().get()) {
                if (OSUtils.isVIVO()) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(true);
                    dialog.setTitleRes(R.string.dialog_title_pin_fail_tip);
                    dialog.setMessage(getString(R.string.dialog_title_pin_fail_add_by_video_guiding));
                    dialog.setPositiveButton(R.string.confirm);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        return null;
                    });
                    dialog.show();
                } else {
                    // On this path, confirming tries the automatic pin again when the ROM version
                    // helper used above reports 7 or more.
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(true);
                    dialog.setTitleRes(R.string.dialog_title_pin_fail_tip);
                    dialog.setMessage(getString(R.string.dialog_title_pin_fail_add_by_text_guide));
                    dialog.setPositiveButton(R.string.confirm);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        if (OSUtils.getColorOSVersion() >= 7) {
                            pinWidgetAuto(prefs, null);
                        }
                        return null;
                    });
                    dialog.show();
                }

                return;
            }

            // Confirming scrolls the page so the background-run section sits 150 px below the top
            // edge.
            if (!checkBackgroundRunPermsGranted(prefs)) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(true);
                dialog.setTitleRes(R.string.dialog_title_bg_run_grant_dialog_title);
                dialog.setMessage(getString((OSUtils.isOppo(this) && OSUtils.getColorOSVersion() <= 6) ?
                        R.string.dialog_title_bg_run_grant_dialog_msg_oppo_5_6 :
                        R.string.dialog_title_bg_run_grant_dialog_msg));
                dialog.setPositiveButton(R.string.confirm);
                dialog.setPositiveButtonListener(() -> {
                    dialog.dismiss();

                    View bgRunStart = findViewById(R.id.bg_run_start);
                    rootScrollView.smoothScrollTo(0, bgRunStart.getTop() - 150);

                    return null;
                });
                dialog.show();
                return;
            }
            // Reached only when no permission is missing, a widget is added and background running
            // is granted. This is the one place that sets the completed preference, which also
            // unlocks back navigation.
            AppContext.getInstance().track("finish_guide", null, 1);
            prefs.getMvoGuideCompleted().set(true);

            ALog.print("------set getMvoGuideCompleted " + " true");

            finish();
        } else {
            showToast("已授予所有权限");
        }
    }

    /**
     * Uncancellable dialog whose only button starts the non-finishing permission request.
     */
    private void tipNotAllPermissionsAreGranted() {
        AppContext.getInstance().track("tipNotAllPermissionsAreGranted");

        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_important_tip);
        dialog.setMessage("您尚有权限未授予，请先授予所有权限,然后再返回到这里继续刚才的操作。");
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            requestAllPermissions(false);
            return null;
        });

        dialog.show();
    }

    /**
     * Only delegates to the base class. This class reacts to the user's answer through onResume,
     * which runs fastGuide again once the system prompt closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Releases the base class's player only if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mExoPlayer) {
            mExoPlayer.release();
        }
    }
}
