/*
 * Runs a voice-led setup guide that takes the user through runtime permissions, notification
 * access, background running, battery and sleep settings, with a layout, voice clip and target
 * screen picked per OS family and version reported by OSUtils. onCreate picks the layout, wires
 * each step button, chooses step mode or fast-guide mode, and handles an optional special_step
 * deep link. onResume runs each time the user comes back from a system screen: it cancels pending
 * reminders, shows confirm dialogs for steps marked in progress, then calls fastGuide. fastGuide
 * debounces and hands off to one per-family ladder, which performs only the first unfinished step
 * and sets fastGuideStatus to FINISH when none remain. Progress lives in Preferences flags, often
 * in pairs: a "doing" flag raised before leaving for settings and a "done" flag set by a confirm
 * dialog.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.FastGuideStatus;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.UnitConversion;
import com.draririx.tixingbao.widgets.CommonDialog;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Relies on state inherited from its superclass chain (uiHandler, rootScrollView, fastGuideStatus,
 * inFastGuideMode, fastGuideButton, isPaused, freezing, mExoPlayer) and on inherited helpers such
 * as tipByVoice, tipByVoice_FastGuide and the goto* navigators.
 */
public class NotificationModeGuideActivity extends BaseGuideActivity4NotificationMode {

    /**
     * The three injected fields stay null until AndroidInjection.inject runs in onCreate, so
     * nothing may read them before that call.
     */
    @Inject
    Navigator navigator;
    @Inject
    PermissionManager permissionManager;
    @Inject
    Preferences prefs;

    /**
     * Works in a fixed order: inject, set the layout, run onCreateWork, switch between fast and
     * step mode, attach click listeners, then handle special_step. Later steps call findViewById,
     * so they need the layout already in place.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the first prefs access in the layout cascade below, or prefs
        // would still be null there.
        AndroidInjection.inject(this);
        // The layout is picked by a cascade of family checks, and the first family that matches
        // wins. Within each family the version is read again in every branch, and every value
        // falls into exactly one branch except where noted.
        if (OSUtils.isOppo(this)) {
            // For getColorOSVersion values 1 to 5, the sleep-mode and Ziqidong steps are stored as
            // already done, so fastGuide_oppo skips its sleep-mode step. A value of 0 matches none
            // of the numbered branches and ends in the final else, which uses the version-15
            // layout.
            if (OSUtils.getColorOSVersion() > 0 && OSUtils.getColorOSVersion() <= 5) {
                setContentView(R.layout.activity_guide_oppo_5_notify);
                prefs.getSleepModeClosed().set(true);
                prefs.getZiqidongGranted().set(true);
            } else if (OSUtils.getColorOSVersion() == 6) {
                // Version 6 marks the same two steps done as versions 1 to 5. Version 7 and later
                // only mark Ziqidong, so fastGuide_oppo still asks them to close sleep mode.
                prefs.getSleepModeClosed().set(true);
                prefs.getZiqidongGranted().set(true);
                setContentView(R.layout.activity_guide_oppo_6_notify);
            } else if (OSUtils.getColorOSVersion() == 7) {
                prefs.getZiqidongGranted().set(true);
                setContentView(R.layout.activity_guide_oppo_7_notify);
            } else if (OSUtils.getColorOSVersion() >= 8 && OSUtils.getColorOSVersion() <= 10) {
                // Versions 8 to 10 reuse the version-11 layout, then replace the
                // confirm_fast_guide_finish text. fastGuide later copies that text into its finish
                // dialog, so this override must come after setContentView.
                setContentView(R.layout.activity_guide_oppo_11_notify);
                prefs.getZiqidongGranted().set(true);
                ((TextView) findViewById(R.id.confirm_fast_guide_finish)).setText(R.string.fast_guide_text_2_color_os_7_10);
            } else if (OSUtils.getColorOSVersion() == 11) {
                prefs.getZiqidongGranted().set(true);
                setContentView(R.layout.activity_guide_oppo_11_notify);
            } else if (OSUtils.getColorOSVersion() == 12) {
                prefs.getZiqidongGranted().set(true);
                setContentView(R.layout.activity_guide_oppo_12_notify);
            } else if (OSUtils.getColorOSVersion() >= 13 && OSUtils.getColorOSVersion() <= 14) {
                setContentView(R.layout.activity_guide_oppo_13_notify);
                prefs.getZiqidongGranted().set(true);
            } else {
                // Any value not matched above, such as 15, 16 or 0, gets this layout. These
                // devices do not have Ziqidong marked as granted, and fastGuide_oppo asks for it
                // only from version 15.
                setContentView(R.layout.activity_guide_oppo_15_notify);
            }
        } else if (OSUtils.isFuntouchOS()) {
            setContentView(R.layout.activity_guide_vivo_funtouchos_notification);
        } else if (OSUtils.isOriginOS()) {
            // Picks the layout by getOriginOSVersion: 1, 2, or 3 and above.
            if (OSUtils.getOriginOSVersion() == 1) {
                setContentView(R.layout.activity_guide_vivo_originos1_notification);
            } else if (OSUtils.getOriginOSVersion() == 2) {
                setContentView(R.layout.activity_guide_vivo_originos2_notification);
            } else if (OSUtils.getOriginOSVersion() >= 3) {
                setContentView(R.layout.activity_guide_vivo_originos3_notification);
            }
        } else if (OSUtils.isHuawei()) {
            // getHuaweiVersion is split between 10 and 11: 11 and up get the newer layout, and 10
            // and below get the older one.
            if (OSUtils.getHuaweiVersion() >= 11) {
                setContentView(R.layout.activity_guide_huawei_2_3_4_notification);
            } else if (OSUtils.getHuaweiVersion() <= 10) {
                setContentView(R.layout.activity_guide_huawei_old_notify);
            }
        } else if (OSUtils.isHonor()) {
            // getHonorVersion 8 and up gets its own layout, and lower versions share the other
            // one.
            if (OSUtils.getHonorVersion() >= 8) {
                setContentView(R.layout.activity_guide_honor_8_notification);
            } else {
                setContentView(R.layout.activity_guide_honor_notification);
            }
        } else if (OSUtils.isSamsung()) {
            // getSamsungOsVersion below 9 gets one layout, and 9 or above gets the other. The same
            // split at 9 picks the voice clips in the grant-permission handlers.
            if (OSUtils.getSamsungOsVersion() < 9) {
                setContentView(R.layout.activity_guide_samsung_experience);
            } else {
                setContentView(R.layout.activity_guide_samsung_oneui_notification_456);
            }
        } else if (OSUtils.isMeizu()) {
            // getMeizuVersion 7 and below share one layout, 8 and 9 each have their own, and 10
            // and above share the last one.
            if (OSUtils.getMeizuVersion() <= 7) {
                setContentView(R.layout.activity_guide_meizu_7_notify);
            } else if (OSUtils.getMeizuVersion() == 8) {
                setContentView(R.layout.activity_guide_meizu_8_notify);
            } else if (OSUtils.getMeizuVersion() == 9) {
                setContentView(R.layout.activity_guide_meizu_9_notify);
            } else {
                setContentView(R.layout.activity_guide_meizu_10_notify);
            }
        } else if (OSUtils.isMoto()) {
            if (OSUtils.getMotoVersion() <= 6) {
                setContentView(R.layout.activity_guide_moto_6_notification);
            } else {
                setContentView(R.layout.activity_guide_moto_7_notification);
            }
        }
        onCreateWork(prefs);

        // A completed guide reopens in step mode, with the fast-guide area, first tip and "go to
        // fast guide" link hidden and the step list shown. A first run opens in fast-guide mode.
        // The optional views are null-checked because not every layout defines them.
        if (prefs.getNotificationModeGuideCompleted().get()) {
            // hide fast guide area.
            findViewById(R.id.first_guide_tip).setVisibility(View.GONE);
            // inFastGuideMode decides whether onResume shows the step-mode confirm dialogs, and
            // whether the 4-second reminder dialog may appear.
            inFastGuideMode = false;
            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.GONE);
            }
            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if (stepGuideRoot != null) {
                stepGuideRoot.setVisibility(View.VISIBLE);
            }
            View gotoFastGuideTipText = findViewById(R.id.goto_fast_guide);
            if (gotoFastGuideTipText != null) {
                gotoFastGuideTipText.setVisibility(View.GONE);
            }
        } else {
            inFastGuideMode = true;
            findViewById(R.id.first_guide_tip).setVisibility(View.VISIBLE);
            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.VISIBLE);
            }
            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if (stepGuideRoot != null) {
                stepGuideRoot.setVisibility(View.GONE);
            }
            View gotoFastGuideTipText = findViewById(R.id.goto_fast_guide);
            if (gotoFastGuideTipText != null) {
                gotoFastGuideTipText.setVisibility(View.VISIBLE);
            }

            // after 2 seconds, scroll past the first guide tip if the page is still at the top
            uiHandler.postDelayed(() -> {
                // Scrolls only if the user has not moved the page yet, meaning scrollY is under 10
                // px. The target is just past the tip plus 20 px, so a 300 px tip gives a target
                // of 320.
                if (rootScrollView.getScrollY() < 10) {
                    rootScrollView.smoothScrollTo(0, findViewById(R.id.first_guide_tip).getHeight() + 20);
                }
            }, 2000);

            // show dialog when user do not click fast guide btn within 4 seconds
            uiHandler.postDelayed(() -> {
                // Runs once, 4 s after create. It shows the dialog only if fastGuideStatus is
                // still IDLE (fast guide not started), the page is still in fast-guide mode and
                // the fast-guide button exists. Its button then starts the fast guide on the
                // user's behalf.
                if (fastGuideStatus == FastGuideStatus.IDLE && inFastGuideMode && fastGuideButton != null) {
                    CommonDialog dialog = new CommonDialog(NotificationModeGuideActivity.this);
                    dialog.setTitleRes(R.string.dialog_important_tip);
                    dialog.setCountDown(5);
                    dialog.setMessageImportantRes(R.string.tip_to_finish_guide);
                    dialog.setPositiveButton(R.string.i_know);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        // The click is posted rather than made directly, so it runs on a later
                        // main-loop pass after dismiss has returned.
                        uiHandler.post(() -> fastGuideButton.performClick());
                        return null;
                    });
                    dialog.show();
                }
            }, 4000);
        }

        // This listener and each one below are attached only when the current layout contains that
        // view, because the view sets differ from layout to layout.
        View grantPermView = findViewById(R.id.grant_read_notification_perm);
        if (grantPermView != null) {
            grantPermView.setOnClickListener(v -> requestMonitorNotificationWithVoice());
        }

        View goWakeBgRun = findViewById(R.id.goto_app_background_run);
        if (goWakeBgRun != null) {
            // Each branch plays a clip chosen by family and version, and hands the navigation to
            // tipByVoice as a runnable. For example, getColorOSVersion 9 takes the 8–14 branch and
            // the oppo_13 clip, 4 takes the ≤5 branch, and 16 falls to the version-15 clip.
            goWakeBgRun.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_background_run");
                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() >= 8 && OSUtils.getColorOSVersion() <= 14) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_13_grant_bg_run);
                    } else if (OSUtils.getColorOSVersion() == 6 || OSUtils.getColorOSVersion() == 7) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_6_bg_run_1);
                    } else if (OSUtils.getColorOSVersion() <= 5) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_5_bg_run_1);
                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_15_grant_bg_run);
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
                    // On isSamsung there is no voice clip; the click goes straight to the
                    // battery-optimization exemption request.
                    requestIngoreBattery();
                } else if (OSUtils.isMeizu()) {
                    if (OSUtils.getMeizuVersion() <= 8) {
                        tipByVoice(this::gotoMeizuBottomPopupWindow, R.raw.voice_meizu_grant_bg_run_perms);
                    } else if (OSUtils.getMeizuVersion() == 9) {
                        tipByVoice(this::gotoHome, R.raw.voice_meizu_9_grant_bg_run_perms);
                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_meizu_10_grant_bg_run_perms);
                    }
                } else {
                    // Families not listed above skip the voice step and open the app settings page
                    // directly.
                    gotoAppSettings();
                }
            });
        }

        View goWakeBgRun2 = findViewById(R.id.goto_app_background_run_2);
        if (goWakeBgRun2 != null) {
            goWakeBgRun2.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_background_run_2", null, 2);
                if (OSUtils.isOppo(this)) {
                    // getColorOSVersion 7 or lower plays the second background-run clip, and
                    // versions 8 to 14 match neither branch. Version 15 and up raise
                    // GrantingZiqidong first, so onResume in step mode shows the Ziqidong confirm
                    // dialog on return.
                    if (OSUtils.getColorOSVersion() <= 7) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_6_bg_run_2);
                    } else if (OSUtils.getColorOSVersion() >= 15) {
                        prefs.getGrantingZiqidong().set(true);
                        tipByVoice(this::gotoSystemSettings, R.raw.voice_oppo_15_seft_start);
                    }
                } else if (OSUtils.isMoto()) {
                    tipByVoice(() -> {
                        // The flag is raised just before going to the home screen. onResume's
                        // isMoto branch reads it on return and shows showZiQiDongConfirmTipDialog.
                        prefs.getGrantingZiqidong().set(true);
                        gotoHome();
                    }, R.raw.voice_moto_myui_6_ziqidong);
                }
            });
        }

        View gotoBatteryOptions = findViewById(R.id.goto_config_batt_options);
        if (gotoBatteryOptions != null) {
            gotoBatteryOptions.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_config_batt_options", null, 2);
                // Only isMoto devices react to this button. The raised BatterUsingConfiguring flag
                // makes onResume show showMotoBattConfigConfirmTipDialog. getMotoVersion above 6
                // plays the myui7 clip, otherwise the myui6 clip.
                if (OSUtils.isMoto()) {
                    tipByVoice(() -> {
                        prefs.getBatterUsingConfiguring().set(true);
                        gotoSystemSettings();
                    }, OSUtils.getMotoVersion() > 6 ? R.raw.voice_moto_myui7_batt_config : R.raw.voice_moto_myui6_batt_config);
                }
            });
        }

        View gotoNotificationSettings = findViewById(R.id.goto_app_notifications);
        if (gotoNotificationSettings != null) {
            gotoNotificationSettings.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_notifications", null, 1);
                // Notification settings open only when getNotGrantedPermissions is empty.
                // Otherwise a dialog first sends the user through the runtime permission request
                // with goFinish false.
                if (getNotGrantedPermissions().size() > 0) {
                    tipNotAllPermissionsAreGranted();
                } else {
                    configureNotification();
                }
            });
        }

        View grantAndCheckPermBtn = findViewById(R.id.grant_and_check_perm);
        if (grantAndCheckPermBtn != null) {
            grantAndCheckPermBtn.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_and_check_perm");
                // Every branch that acts sets GrantAlwaysOped after opening app settings, which
                // marks the keep-permissions step done for fastGuide_oppo and
                // requestAllPermissions. Versions 12 and up and version 11 have their own clips, 5
                // to 7 do nothing, and the rest (for example 8–10 or 4) use the 7_10 clip.
                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() >= 12) {
                        tipByVoice(() -> {
                            gotoAppSettings();
                            prefs.getGrantAlwaysOped().set(true);
                        }, R.raw.voice_oppo_13_keep_perms);
                    } else if (OSUtils.getColorOSVersion() == 11) {
                        tipByVoice(() -> {
                            gotoAppSettings();
                            prefs.getGrantAlwaysOped().set(true);
                        }, R.raw.voice_oppo_11_keep_perms);
                    } else if (OSUtils.getColorOSVersion() >= 5 && OSUtils.getColorOSVersion() <= 7) {
                        // nothing to do for ColorOS 5 - 7
                    } else {
                        tipByVoice(() -> {
                            gotoAppSettings();
                            prefs.getGrantAlwaysOped().set(true);
                        }, R.raw.voice_oppo_7_10_keep_perms);
                    }
                } else if (OSUtils.isFuntouchOS()) {
                    // nothing to do for FuntouchOS
                } else if (OSUtils.isOriginOS()) {
                    // getOriginOSVersion is not checked here, so every version plays the same
                    // keep-permissions clip.
                    tipByVoice(this::gotoAppSettings, R.raw.origin_2_keep_perms);
                } else if (OSUtils.isSamsung()) {
                    // getSamsungOsVersion 9 and above plays the newer permission clip, and older
                    // versions play the older one. Both then open app settings.
                    if (OSUtils.getSamsungOsVersion() >= 9) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_samsung_perm);

                    } else {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_samsung_exp_perm);
                    }
                } else if (OSUtils.isMoto()) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_moto_myui6_grant_always);
                } else {
                    gotoAppSettings();
                }
            });
        }

        View grantAlwaysPerm = findViewById(R.id.grant_pers_always);
        if (grantAlwaysPerm != null) {
            grantAlwaysPerm.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_pers_always");
                // Only isSamsung devices react to this button. It is the step-mode counterpart of
                // the GrantAlwaysOped step in fastGuide_samsung.
                if (OSUtils.isSamsung()) {
                    tipByVoice(this::gotoAppSettings, R.raw.voice_samsung_always_allow);
                }
            });
        }

        View gotoSettings = findViewById(R.id.goto_system_settings);
        if (gotoSettings != null) {
            gotoSettings.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_system_settings");
                // Only the two families with a clip get a voice tip first; every other family
                // opens system settings directly.
                if (OSUtils.isFuntouchOS()) {
                    tipByVoice(this::gotoSystemSettings, R.raw.voice_funtouch_bg_run);
                } else if (OSUtils.isOriginOS()) {
                    tipByVoice(this::gotoSystemSettings, R.raw.voice_origin_bg_run);
                } else {
                    gotoSystemSettings();
                }
            });
        }

        View ignoreBatteryBtn = findViewById(R.id.ignore_batignoretery);
        if (ignoreBatteryBtn != null) {
            ignoreBatteryBtn.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_ignore_battery");
                // When checkIsIgnoringBatteryOptimizations already reports true, only a toast
                // confirms the state. Otherwise the voice tip leads to requestIngoreBattery. The
                // isMoto branch reuses the same clip with a different toast text.
                if (OSUtils.isHuawei() || OSUtils.isHonor() || OSUtils.isSamsung()) {
                    if (checkIsIgnoringBatteryOptimizations()) {
                        Toast.makeText(this, "忽略电池优化设置已完成", Toast.LENGTH_SHORT).show();
                    } else {
                        tipByVoice(this::requestIngoreBattery, R.raw.voice_huawei_ignore_battery);
                    }
                } else if (OSUtils.isMoto()) {
                    if (checkIsIgnoringBatteryOptimizations()) {
                        Toast.makeText(this, "【允许应用始终在后台运行】已授权完成", Toast.LENGTH_SHORT).show();
                    } else {
                        tipByVoice(this::requestIngoreBattery, R.raw.voice_huawei_ignore_battery);
                    }
                }
            });
        }

        View gotoGrantPermsHuaweiHonor = findViewById(R.id.goto_system_settings_huawei_honor);
        if (gotoGrantPermsHuaweiHonor != null) {
            gotoGrantPermsHuaweiHonor.setOnClickListener(v -> {
                // Records the start time, opens system settings, schedules the first reminder
                // toast 35 s later, and resets the counter so toastHandler can repeat the reminder
                // while the user stays in settings.
                Runnable gotoSystemSettingsRunnable = () -> {
                    gotoSystemSettingsToGrantBgRunPerm_huawei_honor();
                    sendToastTipMsg(MSG_WHAT_TIP_HUAWEI_HONOR_ALLOW_BG_RUN, 35000);
                    huaweiBgTipCount = 0;
                };
                AppContext.getInstance().track("goto_system_settings_huawei_honor");
                // isHonor always gets the honor clip. Otherwise getHuaweiVersion 11 and up gets
                // the huawei clip, and lower versions fall back to the honor clip.
                if (OSUtils.isHonor()) {
                    tipByVoice(gotoSystemSettingsRunnable, R.raw.voice_honor_grant_bg_perm);
                } else {
                    if (OSUtils.getHuaweiVersion() >= 11) {
                        tipByVoice(gotoSystemSettingsRunnable, R.raw.voice_huawei_grant_bg_perm);
                    } else {
                        tipByVoice(gotoSystemSettingsRunnable, R.raw.voice_honor_grant_bg_perm);
                    }
                }
                ALog.print("50秒以后展示toast-----");
            });
        }

        View grantPermissionsBtn = findViewById(R.id.grant_permissions);
        if (grantPermissionsBtn != null) {
            grantPermissionsBtn.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_permissions");
                // May first route the user through changing the default SMS app; see
                // abortDefaultSmsAppAndRequestPermissions.
                abortDefaultSmsAppAndRequestPermissions();
            });
        }

        View gotoBgRunBtn1 = findViewById(R.id.goto_app_background_run_1);
        if (gotoBgRunBtn1 != null) {
            gotoBgRunBtn1.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_background_run", null, 1);
                // Covers only getColorOSVersion 7 and below. Later versions match neither branch,
                // so the click is only tracked.
                if (OSUtils.isOppo(this)) {
                    if (OSUtils.getColorOSVersion() == 6 || OSUtils.getColorOSVersion() == 7) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_6_bg_run_1);
                    } else if (OSUtils.getColorOSVersion() <= 5) {
                        tipByVoice(this::gotoAppSettings, R.raw.voice_oppo_5_bg_run_1);
                    }
                } else if (OSUtils.isMoto()) {
                    tipByVoice(() -> {
                        // GrantingMotoAllowBgRun makes onResume in step mode show
                        // showConfirmAllowBgRun4MotoDialog after the user returns from the home
                        // screen.
                        prefs.getGrantingMotoAllowBgRun().set(true);
                        gotoHome();
                    }, R.raw.voice_moto_myui_6_bg_run);
                }
            });
        }


        View gotoCloseSleepMode = findViewById(R.id.goto_close_sleep_mode);
        if (gotoCloseSleepMode != null) {
            gotoCloseSleepMode.setOnClickListener(v -> {
                // ClosingSleepMode is raised inside the action. On return, onResume in step mode
                // shows the sleep-mode confirm dialog; in fast-guide mode, fastGuide_oppo or
                // fastGuide_samsung shows it.
                if (OSUtils.isOppo(this)) {
                    int resId = getColorOsCloseSleepModeVoiceRes();
                    tipByVoice(() -> {
                        prefs.getClosingSleepMode().set(true);
                        gotoSystemSettings();
                    }, resId);
                } else if (OSUtils.isSamsung() && OSUtils.isOneUI()) {
                    tipByVoice(() -> {
                        prefs.getClosingSleepMode().set(true);
                        gotoSystemSettings();
                    }, R.raw.oneui_close_sleep_mode);
                }
            });
        }

        View ignoreSavePowerBtn = findViewById(R.id.ignore_save_power);
        if (ignoreSavePowerBtn != null) {
            ignoreSavePowerBtn.setOnClickListener(v -> {
                // No family check is made. isHonor with getHonorVersion 7 or lower gets the
                // honor_7 clip, and everything else gets the huawei clip. ClosingSaveMode makes
                // onResume show showConfirmClosePowerSaveModeDialog.
                tipByVoice(() -> {
                    gotoSystemSettings();
                    prefs.getClosingSaveMode().set(true);
                },
                        OSUtils.isHonor() && OSUtils.getHonorVersion() <= 7 ? R.raw.voice_honor_7_close_save_power_mode :
                                R.raw.voice_huawei_close_save_power_mode);
            });
        }

        View finishGuideBtn = findViewById(R.id.finish_guide);
        if (finishGuideBtn != null) {
            finishGuideBtn.setOnClickListener(v -> {
                AppContext.getInstance().track("finish_guide");
                // With goFinish true, requestAllPermissions closes the activity only after every
                // remaining check passes; otherwise it points the user to the missing step.
                requestAllPermissions(true);
            });
        }

        // An optional special_step extra deep-links into one section: the page scrolls there and
        // shows a non-cancelable reminder. When the extra is absent, getStringExtra gives null and
        // Objects.equals matches no branch.
        if (Objects.equals(getIntent().getStringExtra("special_step"), "bg_run")) {
            // 定位到引导页【自启动 信任应用程序 后台运行】等的授权区域
            gotoBgRunArea();
            // 提示验证自启动 信任应用程序 后台运行 等现状是否 完成
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setMessageRes(R.string.dialog_title_tip_check_bg_run_in_guide_page);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        } else if (Objects.equals(getIntent().getStringExtra("special_step"), "using_notify")) {
            // 未授予通知权限时先提示授予，否则定位到【使用通知权限】
            if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(false);
                dialog.setMessageRes(R.string.dialog_title_tip_check_post_notification_perm);
                dialog.setPositiveButton(R.string.confirm);
                dialog.setPositiveButtonListener(() -> {
                    gotoGrantNotificationPermArea();
                    dialog.dismiss();
                    return null;
                });
                dialog.show();

                // Returns early, so neither the scroll to the notification-using section nor its
                // reminder appears until the post-notification permission is granted. The dialog
                // scrolls to the permission area instead.
                return;
            }
            gotoUsingNotificationRunArea();
            // 提示验证是否 托管通知状态 完成
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setMessageRes(R.string.dialog_title_tip_check_using_notification_in_guide_page);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        } else if (Objects.equals(getIntent().getStringExtra("special_step"), "close_save_mode")) {
            // 定位到关闭【省电模式】的区域
            gotoCloseSaveModeArea();
            // 提示验证是否 关闭省电模式 完成
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            // The title and message are both built from getSaveModeName, so the wording follows
            // whatever name OSUtils returns for this device.
            dialog.setTitle("请确保关闭【" + OSUtils.getSaveModeName(this) + "】");
            dialog.setMessageImportant("请务必关闭【" + OSUtils.getSaveModeName(this) + "】" +
                    "，否则警报很有可能不能第一时间触发。日常使用请确保关闭【" + OSUtils.getSaveModeName(this) + "】。");
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        } else if (Objects.equals(getIntent().getStringExtra("special_step"), "close_sleep_mode")) {
            // 定位到关闭【休眠模式】的区域
            gotoCloseSleepModeArea();
            // 提示验证是否 关闭休眠模式 完成
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            // Same pattern as the save-mode reminder above, using getSleepModeName.
            dialog.setTitle("请确保关闭【" + OSUtils.getSleepModeName(this) + "】");
            dialog.setMessageImportant("请务必关闭【" + OSUtils.getSleepModeName(this) + "】" +
                    "，否则警报很有可能不能第一时间触发。");
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        }
    }

    /**
     * Waits 500 ms so the layout has assigned positions before getTop is read, and does nothing if
     * the activity was destroyed in between. The offset is 10 px for a completed guide, otherwise
     * the tip's height. For example, bg_run_start at 1200 with a 300 px tip scrolls to 1500.
     */
    @Override
    protected void gotoBgRunArea() {
        View bgRun = findViewById(R.id.bg_run_start);
        if (bgRun != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                rootScrollView.smoothScrollTo(0, bgRun.getTop() + (prefs.getNotificationModeGuideCompleted().get() ?
                        10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    /**
     * getTop is relative to each view's own parent, so the target sums the top of bg_run_start,
     * the top of goto_close_sleep_desc and the same tip offset. If either view is missing, nothing
     * is scheduled.
     */
    private void gotoCloseSleepModeArea() {
        // scroll to close sleep mode.
        View closeSleep = findViewById(R.id.goto_close_sleep_desc);
        View bgRun = findViewById(R.id.bg_run_start);
        if (closeSleep != null && bgRun != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                rootScrollView.smoothScrollTo(0, bgRun.getTop() + closeSleep.getTop() + (prefs.getNotificationModeGuideCompleted().get() ?
                        10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    /**
     * Same calculation as gotoCloseSleepModeArea, but aimed at goto_close_save_desc.
     */
    private void gotoCloseSaveModeArea() {
        // scroll to close save mode.
        View closeSave = findViewById(R.id.goto_close_save_desc);
        View bgRun = findViewById(R.id.bg_run_start);
        if (closeSave != null && bgRun != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                rootScrollView.smoothScrollTo(0, bgRun.getTop() + closeSave.getTop() + (prefs.getNotificationModeGuideCompleted().get() ?
                        10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    /**
     * Scrolls to 10 px above text_grant_notification_using_perm. Unlike the other helpers it adds
     * no tip offset.
     */
    private void gotoUsingNotificationRunArea() {
        View position = findViewById(R.id.text_grant_notification_using_perm);
        if (position != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                rootScrollView.smoothScrollTo(0, position.getTop() - 10);
            }, 500);
        }
    }

    /**
     * Scrolls past position_for_notification_perm by 60 dp, converted to pixels by UnitConversion,
     * plus the usual tip offset. On a 3× density screen that adds 180 px.
     */
    private void gotoGrantNotificationPermArea() {
        // scroll to grant permission area.
        View permsContainsNotification = findViewById(R.id.position_for_notification_perm);
        if (permsContainsNotification != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed()) {
                    return;
                }
                rootScrollView.smoothScrollTo(0, permsContainsNotification.getTop() + UnitConversion.dipToPx(this, 60) +
                        (prefs.getNotificationModeGuideCompleted().get() ?
                                10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    /**
     * Message "what" value for the background-run reminder toast that toastHandler keeps
     * re-posting.
     */
    private static final int MSG_WHAT_TIP_HUAWEI_HONOR_ALLOW_BG_RUN = 100;
    /**
     * Set once the user leaves for the background-run settings. onResume stores the stop time and
     * clears the flag, so the start and stop timestamps bracket a single visit.
     */
    private boolean justGoToGrantBgRunPer4HuaweiHonor;
    /**
     * Cap for the repeating reminder. The test in toastHandler is strictly greater-than, so one
     * chain shows at most 16 toasts.
     */
    private final static int MAX_COUNT_HUAWEI_BG_TIP_COUNT = 15;
    /**
     * The last "what" value sent, with 0 meaning nothing is pending. onResume removes messages
     * with this code when the user comes back.
     */
    private int lastMsg = 0;

    /**
     * Schedules the message and records its code, so a later onResume can cancel it before it
     * fires.
     */
    private void sendToastTipMsg(int what, long delay) {
        toastHandler.sendEmptyMessageDelayed(what, delay);
        lastMsg = what;
    }

    /**
     * Toasts shown in the current reminder chain. Callers reset it to 0 whenever they start a new
     * chain.
     */
    int huaweiBgTipCount = 0;
    /**
     * Runs on the main looper, so handleMessage can show toasts and read activity fields without
     * extra synchronization.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Acts only while the activity is paused, that is, while the user is in another
            // screen. A message handled while the page is resumed is dropped and nothing is
            // re-posted, which ends the chain.
            if (!isPaused) {
                return;
            }

            if (msg.what == MSG_WHAT_TIP_HUAWEI_HONOR_ALLOW_BG_RUN) {
                Toast toast = Toast.makeText(NotificationModeGuideActivity.this,
                        "务必【关闭】1212闪醒右侧选项按钮！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                huaweiBgTipCount++;

                // Trace: the count starts at 0 and each toast adds 1. After the 16th toast the
                // count is 16, which exceeds 15, so the method returns before re-posting.
                if (MAX_COUNT_HUAWEI_BG_TIP_COUNT < huaweiBgTipCount) {
                    return;
                }
            } else {
                super.handleMessage(msg);
            }

            ALog.print("toastHandler，自动发送toast消息.");
            // Re-posts the same message 6 s later, so reminders repeat every 6 s after the first
            // 35 s delay until the cap, a resume or a drop ends them.
            toastHandler.sendEmptyMessageDelayed(msg.what, 6000);
        }
    };

    /**
     * The start timestamp is stored before leaving, and the flag is set last. onResume pairs the
     * flag with a stop timestamp.
     */
    private void gotoSystemSettingsToGrantBgRunPerm_huawei_honor() {
        prefs.getGotoGrantBgRunPermStartTS().set(System.currentTimeMillis());
        gotoSystemSettings();
        justGoToGrantBgRunPer4HuaweiHonor = true;
    }

    private void gotoMeizuBottomPopupWindow() {
        Intent intent = new Intent();
        intent.setPackage("com.meizu.safe");
        startActivity(intent);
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
     * Adds an analytics event after the inherited navigation. The other two overrides here only
     * delegate.
     */
    @Override
    protected void gotoAppSettings() {
        super.gotoAppSettings();
        AppContext.getInstance().track("gotoAppSettings");
    }

    /**
     * While the app holds the default SMS role, the permission request is deferred: the flag is
     * set and the user is sent to change the default app. onResume sees the flag, clears it and
     * calls this method again.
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
     * Survives only while the activity instance lives; it is not persisted to prefs.
     */
    private boolean leavingBecauseAbortDefaultSmsApp = false;

    /**
     * The dialog cannot be cancelled, so the user must use the button, which opens the default-SMS
     * chooser through navigator. isSamsung gets its own message text.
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

    /**
     * Order matters. The pending reminder is cancelled first because the user is back. Voice
     * playback stops before any new tip, and fastGuide runs last, after any step-mode confirm
     * dialog has been shown.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onResume() {
        super.onResume();

        // Only the last recorded code is removed. lastMsg is reset so the next resume does not
        // remove it again.
        if (lastMsg > 0) {
            toastHandler.removeMessages(lastMsg);
            lastMsg = 0;
        }

        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }

        // The flag is cleared before the retry, so coming back a second time does not re-enter
        // this path unless abortDefaultSmsApp sets it again.
        if (leavingBecauseAbortDefaultSmsApp) {
            leavingBecauseAbortDefaultSmsApp = false;
            abortDefaultSmsAppAndRequestPermissions();
        }

        // Stops any voice tip still playing from before the user left the page.
        stopPlayVoice();

        if (justGoToGrantBgRunPer4HuaweiHonor) {
            prefs.getGotoGrantBgRunPermStopTS().set(System.currentTimeMillis());
            justGoToGrantBgRunPer4HuaweiHonor = false;
        }

        // Confirm dialogs are shown here only in step mode. In fast-guide mode, the fastGuide call
        // at the end reaches the same dialogs through the per-family ladders.
        if (!inFastGuideMode) {
            // The two checks are joined by else-if, so when both flags are set only the sleep-mode
            // dialog appears on this resume.
            if (prefs.getClosingSleepMode().get()) {
                showCloseSleepingModeConfirmTipDialog();
            } else if (prefs.getClosingSaveMode().get()) {
                showConfirmClosePowerSaveModeDialog();
            }

            // getColorOSVersion 15+ checks only the Ziqidong flag. isMoto checks its three flags
            // in priority order and shows at most one dialog.
            if (OSUtils.isOppo(this) && OSUtils.getColorOSVersion() >= 15) {
                if (prefs.getGrantingZiqidong().get()) {
                    showZiQiDongConfirmTipDialog();
                }
            } else if (OSUtils.isMoto()) {
                if (prefs.getGrantingZiqidong().get()) {
                    showZiQiDongConfirmTipDialog();
                } else if (prefs.getGrantingMotoAllowBgRun().get()) {
                    showConfirmAllowBgRun4MotoDialog();
                } else if (prefs.getBatterUsingConfiguring().get()) {
                    showMotoBattConfigConfirmTipDialog();
                }
            }
        }
        this.fastGuide();
    }

    /**
     * "Check again" clears both battery flags. It then lets the fast guide retry, or in step mode
     * re-clicks goto_config_batt_options, which raises the doing flag again. Confirm marks the
     * step done and clears the doing flag. The image is chosen by getMotoVersion above 6.
     */
    protected void showMotoBattConfigConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已完成电池选项配置？");
        dialog.setMessageImportant("请务必确保关闭相关电池选项，否则警报很有可能不能第一时间触发");
        dialog.setImageRes(OSUtils.getMotoVersion() > 6 ? R.drawable.moto_myui_7_batt_config_1 : R.drawable.moto_myui_6_batt_config_1);
        dialog.setNegativeButton(R.string.check_again);
        dialog.setNegativeButtonListener(() -> {
            dialog.dismiss();
            prefs.getBatterUsingConfigure().set(false);
            prefs.getBatterUsingConfiguring().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View goSystem = findViewById(R.id.goto_config_batt_options);
                if (goSystem != null) {
                    goSystem.performClick();
                }
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getBatterUsingConfigure().set(true);
            prefs.getBatterUsingConfiguring().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    /**
     * isSamsung is sent to a three-button variant that also accepts "no sleep mode on this
     * device". Other families use the inherited dialog.
     */
    @Override
    protected void showCloseSleepingModeConfirmTipDialog() {
        if (OSUtils.isSamsung()) {
            showCloseSleepingModeConfirmTipDialog_oneui();
        } else {
            super.showCloseSleepingModeConfirmTipDialog();
        }
    }

    /**
     * Shows a dialog only for getColorOSVersion 15+ or getMotoVersion 6+; for other devices the
     * call does nothing. Only isMoto gets an image.
     */
    protected void showZiQiDongConfirmTipDialog() {
        if ((OSUtils.isOppo(this) && OSUtils.getColorOSVersion() >= 15) ||
                (OSUtils.isMoto() && OSUtils.getMotoVersion() >= 6)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setCountDown(6);
            dialog.setTitle("已开启【自启动】？");
            if (OSUtils.isMoto()) {
                dialog.setImageRes(R.drawable.moto_myui_6_ziqidong_2);
            }
            dialog.setMessageImportant("请务必开启自启动，否则1212闪醒被系统意外杀死时，无法自启动，" +
                    "进而导致警报失效。");
            dialog.setNegativeButton(R.string.check_again);
            // Clears both Ziqidong flags. Outside the fast guide it re-clicks
            // goto_app_background_run_2, which on the matching families raises GrantingZiqidong
            // again and replays the tip.
            dialog.setNegativeButtonListener(() -> {
                dialog.dismiss();
                prefs.getZiqidongGranted().set(false);
                prefs.getGrantingZiqidong().set(false);
                if (fastGuideStatus == FastGuideStatus.GUIDING) {
                    fastGuide();
                } else {
                    View goSystem = findViewById(R.id.goto_app_background_run_2);
                    if (goSystem != null) {
                        goSystem.performClick();
                    }
                }
                return null;
            });
            dialog.setPositiveButton(R.string.check_ziqidong_confirmed);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                prefs.getZiqidongGranted().set(true);
                prefs.getGrantingZiqidong().set(false);
                if (fastGuideStatus == FastGuideStatus.GUIDING) {
                    fastGuide();
                }
                return null;
            });
            dialog.show();
        }
    }

    /**
     * Each guard returns without starting a step: a pending debounce, any visible CommonDialog, a
     * page not in fast-guide mode, or a status other than GUIDING. The base class gets the first
     * chance to handle the step.
     */
    @Override
    protected boolean fastGuide() {
        if (freezing) {
            return true;
        }

        // While any CommonDialog is visible no step starts. The dialogs' buttons call fastGuide
        // again after dismissing, and that restarts the flow.
        if (CommonDialog.Companion.getHasDialogShowing()) {
            return true;
        }

        if (!isInFastGuidingPage()) {
            return true;
        }

        if (fastGuideStatus != FastGuideStatus.GUIDING) {
            // idle/finished status.
            return true;
        }

        // When the base class reports that it handled the step, no per-family ladder runs on this
        // call.
        if (super.fastGuide()) {
            return true;
        }
        // Sets a 600 ms debounce: calls arriving in that window return at the first guard, so a
        // burst of resume and dialog callbacks starts only one step.
        freezing = true;
        uiHandler.postDelayed(() -> {
            freezing = false;
            AppContext.getInstance().track("fastGuide");
            if (prefs.getGrantingNotificationUsingPermissions().get()) {
                // 用户正在授权通知使用权限
                return;
            }

            // Families not listed here run no ladder, so fastGuideStatus is not changed by this
            // block.
            if (OSUtils.isSamsung()) {
                fastGuide_samsung();
            } else if (OSUtils.isOppo(this)) {
                fastGuide_oppo();
            } else if (OSUtils.isHuawei() || OSUtils.isHonor()) {
                fastGuide_huawei_honor();
            } else if (OSUtils.isMeizu()) {
                fastGuide_meizu();
            } else if (OSUtils.isMoto()) {
                fastGuide_moto();
            }

            // A ladder sets FINISH only when every one of its checks passes, so the finish dialog
            // appears right after the pass that found nothing left. isHonor gets a 10 s countdown
            // and an image chosen by getHonorVersion 7 or lower.
            if (fastGuideStatus == FastGuideStatus.FINISH) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(false);
                dialog.setCountDown(OSUtils.isHonor() ? 10 : 5);
                dialog.setTitle("快速设置完成");
                // Reads the confirm_fast_guide_finish text from the layout, including the
                // replacement onCreate sets for getColorOSVersion 8 to 10.
                dialog.setMessage(((TextView) findViewById(R.id.confirm_fast_guide_finish)).getText().toString());
                dialog.setPositiveButton(R.string.finis_guide);
                if (OSUtils.isHonor()) {
                    dialog.setImageRes(OSUtils.getHonorVersion() <= 7 ? R.drawable.honor_7_tip_close_save_switch :
                            R.drawable.honor_tip_close_save_switch);
                }
                dialog.setPositiveButtonListener(() -> {
                    dialog.dismiss();
                    AppContext.getInstance().track("fast_guide_finish");
                    requestAllPermissions(true);
                    return null;
                });
                // The secondary button leaves the fast guide and shows the step-by-step list.
                dialog.setNegativeButton(R.string.dialog_button_guide_by_step);
                dialog.setNegativeButtonListener(() -> {
                    dialog.dismiss();
                    gotoStepGuide();
                    return null;
                });
                dialog.show();
            }
        }, 600);

        return true;
    }

    /**
     * Each call performs at most one step, checked in this order: runtime permissions,
     * notifications, notification reading (getMotoVersion below 7 only), background-run
     * permissions, allow-background-run, Ziqidong, battery options, save mode and
     * keep-permissions. If all pass, the status becomes FINISH.
     */
    private void fastGuide_moto() {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        ALog.print("fastGuide_oppo 检查没有授予的权限：unGrantPermsList.size = " + unGrantPermsList.size());
        if (!unGrantPermsList.isEmpty()) {
            requestAllPermissions(false, true);
        } else {
            // The notification step counts as done only when NotificationConfigured is set and the
            // permission is actually granted. The flag is set after sending the user to settings,
            // so a later pass still re-checks the real permission.
            if (prefs.getNotificationConfigured().get() &&
                    NotificationUtil.checkNotificationPermissionIsGranted(this)) { // 通知权限已经授权
                if (!prefs.getHasReadNotificationPermission().get() && OSUtils.getMotoVersion() < 7) {
                    tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                            "即将语音引导授予【通知访问权限】，请务必允许，否则不能完成提醒功能",
                            false, true, R.raw.voice_moto_myui_6_open_using_notification);

                } else if (!checkBackgroundRunPermsGranted(prefs)) {
                    tipByVoice_FastGuide(this::requestIngoreBattery,
                            "即将语音引导【允许应用始终在后台运行】，以尽可能保证提醒服务在后台一直运行",
                            false, true, R.raw.voice_huawei_ignore_battery, R.drawable.moto_myui_6_ignore_batt_opt);
                } else if (!prefs.getMotoAllowBgRun().get()) {
                    // If the doing flag is already raised, the user is returning from this step,
                    // so the confirm dialog is shown instead of replaying the voice tip.
                    if (prefs.getGrantingMotoAllowBgRun().get()) {
                        showConfirmAllowBgRun4MotoDialog();
                    } else {
                        tipByVoice_FastGuide(() -> {
                                    prefs.getGrantingMotoAllowBgRun().set(true);
                                    gotoHome();
                                }, "即将语音引导授予【允许后台运行】权限.", false, true, R.raw.voice_moto_myui_6_bg_run,
                                R.drawable.moto_myui_6_bg_run_3);
                    }
                } else if (!prefs.getZiqidongGranted().get()) {
                    if (!prefs.getGrantingZiqidong().get()) {
                        tipByVoice_FastGuide(() -> {
                                    prefs.getGrantingZiqidong().set(true);
                                    gotoHome();
                                }, "即将语音引导开启【自启动】权限", false, true, R.raw.voice_moto_myui_6_ziqidong,
                                R.drawable.moto_myui_6_ziqidong_2);
                    } else {
                        showZiQiDongConfirmTipDialog();
                    }
                } else if (!prefs.getBatterUsingConfigure().get()) {
                    if (!prefs.getBatterUsingConfiguring().get()) {
                        tipByVoice_FastGuide(() -> {
                                    gotoSystemSettings();
                                    prefs.getBatterUsingConfiguring().set(true);
                                }, "即将语音引导您关闭必要的省电优化," +
                                        "确保您第一时间收到警报提醒。", false, true, OSUtils.getMotoVersion() > 6 ?
                                R.raw.voice_moto_myui7_batt_config : R.raw.voice_moto_myui6_batt_config
                                , OSUtils.getMotoVersion() > 6 ?
                                        R.drawable.moto_myui_7_batt_config_1 : R.drawable.moto_myui_6_batt_config_1);
                    } else {
                        showMotoBattConfigConfirmTipDialog();
                    }
                } else if (!prefs.getPowerSaveModeClosed().get()) {
                    showTipNotSavePowerDialog();
                } else if (!prefs.getGrantAlwaysOped().get()) {
                    // GrantAlwaysOped is set before the tip, with no confirm dialog, so this step
                    // is offered only once until something clears the flag.
                    prefs.getGrantAlwaysOped().set(true);
                    tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导关闭【暂停未使用应用的活动】选项",
                            false, true, R.raw.voice_moto_myui6_grant_always);
                } else {
                    fastGuideStatus = FastGuideStatus.FINISH;
                }
            } else { // 通知权限未授权
                tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导开启【通知】并设置相关选项",
                        false, true, R.raw.voice_moto_myui_open_notify);
                prefs.getNotificationConfigured().set(true);
            }
        }
    }

    /**
     * Same one-step-per-call ladder as fastGuide_moto. The order is runtime permissions,
     * notifications, notification reading, background-run permissions, Ziqidong (version 15+),
     * sleep mode, save mode and keep-permissions; the clip for each step depends on
     * getColorOSVersion.
     */
    private void fastGuide_oppo() {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        ALog.print("fastGuide_oppo 检查没有授予的权限：unGrantPermsList.size = " + unGrantPermsList.size());
        if (unGrantPermsList.size() != 0) {
            requestAllPermissions(false, true);
        } else {
            if (prefs.getNotificationConfigured().get() &&
                    NotificationUtil.checkNotificationPermissionIsGranted(this)) { // 通知权限已经授权
                if (!prefs.getHasReadNotificationPermission().get()) {
                    // Clips by version: 13 and up, 12, 9–11, 7–8, and 6 or below. For example,
                    // version 10 falls to the ≥9 branch and plays the oppo_11 clip.
                    if (OSUtils.getColorOSVersion() >= 13) {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_oppo_13_grant_using_notify);
                    } else if (OSUtils.getColorOSVersion() == 12) {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_oppo_12_grant_using_notify);
                    } else if (OSUtils.getColorOSVersion() >= 9) {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_oppo_11_grant_using_notify);
                    } else if (OSUtils.getColorOSVersion() >= 7) {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_oppo_7_using_notify);
                    } else {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_oppo_56_request_use_notification_perms);
                    }

                } else if (!checkBackgroundRunPermsGranted(prefs)) {
                    // Versions 8–14, 15+ and 7 or below each have their own clip and text, which
                    // together cover every version.
                    if (OSUtils.getColorOSVersion() >= 8 && OSUtils.getColorOSVersion() <= 14) {
                        tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导开启【允许完全后台行为】【允许应用自启动】和【允许应用关联启动】",
                                false, true, R.raw.voice_oppo_13_grant_bg_run);
                    } else if (OSUtils.getColorOSVersion() >= 15) {
                        tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导开启【允许应用后台行为】",
                                false, true, R.raw.voice_oppo_15_grant_bg_run);
                    } else if (OSUtils.getColorOSVersion() <= 7) {
                        tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导开启【自动启动】和【允许后台运行】",
                                false, true, R.raw.voice_oppo_5_6_bg_run_total);
                    }
                } else if (OSUtils.getColorOSVersion() >= 15 && !prefs.getZiqidongGranted().get()) {
                    // Only version 15 and up reach this check. The first pass plays the tip and
                    // raises GrantingZiqidong, and a later pass shows the confirm dialog, whose
                    // buttons set or clear ZiqidongGranted.
                    if (!prefs.getGrantingZiqidong().get()) {
                        tipByVoice_FastGuide(() -> {
                            prefs.getGrantingZiqidong().set(true);
                            gotoSystemSettings();
                        }, "即将语音引导开启【自启动】权限", false, true, R.raw.voice_oppo_15_seft_start);
                    } else {
                        showZiQiDongConfirmTipDialog();
                    }
                } else if (!prefs.getSleepModeClosed().get()) {
                    if (!prefs.getClosingSleepMode().get()) {
                        // The sleep-mode step follows the same doing/done pattern. Versions 1 to 6
                        // never reach it because onCreate stores SleepModeClosed as true for them.
                        int resId = getColorOsCloseSleepModeVoiceRes();
                        tipByVoice_FastGuide(() -> {
                            gotoSystemSettings();
                            prefs.getClosingSleepMode().set(true);
                        }, "即将语音引导关闭【" + OSUtils.getSleepModeName(this) + "】,确保您第一时间收到警报提醒。"
                                , false, true, resId);
                    } else {
                        showCloseSleepingModeConfirmTipDialog();
                    }
                } else if (!prefs.getPowerSaveModeClosed().get()) {
                    showTipNotSavePowerDialog();
                } else if (!prefs.getGrantAlwaysOped().get()) {
                    // The flag is set before branching. For a version with no clip here (for
                    // example 6), the recursive call then finds every check passed and sets
                    // FINISH, so the recursion stops after one level.
                    prefs.getGrantAlwaysOped().set(true);
                    if (OSUtils.getColorOSVersion() >= 12) {
                        tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导关闭【如果未使用此应用，则移出相关权限】选项",
                                false, true, R.raw.voice_oppo_13_keep_perms);
                    } else if (OSUtils.getColorOSVersion() == 11) {
                        tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导关闭【应用闲置后自动重置权限】选项",
                                false, true, R.raw.voice_oppo_11_keep_perms);
                    } else if (OSUtils.getColorOSVersion() <= 10 && OSUtils.getColorOSVersion() >= 8) {
                        tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导关闭【应用闲置后自动重置权限】选项",
                                false, true, R.raw.voice_oppo_7_10_keep_perms);
                    } else {
                        fastGuide_oppo();
                    }
                } else {
                    fastGuideStatus = FastGuideStatus.FINISH;
                }
            } else { // 通知权限未授权
                // Versions 7 and below set NotificationConfigured before checking. If the
                // permission turns out granted, the recursion takes the configured branch;
                // otherwise the user is led to notification settings.
                if (OSUtils.getColorOSVersion() <= 7) {
                    prefs.getNotificationConfigured().set(true);
                    if (NotificationUtil.checkNotificationPermissionIsGranted(this)) {
                        fastGuide_oppo();
                    } else {
                        tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导允许通知", false, true, R.raw.voice_oppo_6_open_notify);
                    }
                } else {
                    tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导开启【通知】并设置相关选项",
                            false, true, R.raw.voice_oppo_13_open_notify);
                    // Newer versions set the flag after starting the tip. The next pass still
                    // requires the real permission, so it repeats this branch until the permission
                    // is granted.
                    prefs.getNotificationConfigured().set(true);
                }
            }
        }
    }

    /**
     * Picks the close-sleep-mode clip by getColorOSVersion: 13–14, 15, 12, 11 and 7 each have
     * their own clip. Any other value, for example 9, 16 or 5, falls through to the 8910 clip.
     */
    private static int getColorOsCloseSleepModeVoiceRes() {
        return OSUtils.getColorOSVersion() >= 13 && OSUtils.getColorOSVersion() <= 14 ?
                R.raw.voice_oppo_13_close_sleep_mode : OSUtils.getColorOSVersion() == 15 ?
                R.raw.voice_oppo_15_close_sleep_mode : OSUtils.getColorOSVersion() == 12 ?
                R.raw.voice_oppo_12_close_sleep_mode : OSUtils.getColorOSVersion() == 11 ?
                R.raw.voice_oppo_11_close_sleep_mode : OSUtils.getColorOSVersion() == 7 ?
                R.raw.voice_oppo_7_close_sleep_mode : R.raw.voice_oppo_8910_close_sleep_mode;
    }

    /**
     * Unlike the other ladders, this one checks only the real notification permission and has no
     * NotificationConfigured flag. getMeizuVersion 7 and below opens app settings for it, and
     * later versions open notification settings.
     */
    private void fastGuide_meizu() {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        ALog.print("fastGuide_meizu 检查没有授予的权限：unGrantPermsList.size = " + unGrantPermsList.size());
        if (unGrantPermsList.size() != 0) {
            requestAllPermissions(false, true);
        } else {
            if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {// 通知权限未授权
                if (OSUtils.getMeizuVersion() <= 7) {
                    tipByVoice_FastGuide(this::gotoAppSettings, "即将语音引导允许通知", false, true, R.raw.voice_meizu_notifiy);

                } else {
                    tipByVoice_FastGuide(this::gotoNotificationSettings, "即将语音引导允许通知", false, true, R.raw.voice_meizu8_notifiy);
                }
            } else {
                if (!prefs.getHasReadNotificationPermission().get()) {
                    // Versions 7 and below, 8–9, and 10 and above each get their own clip. 8–9
                    // reuse the funtouch clip, with an image.
                    if (OSUtils.getMeizuVersion() <= 7) {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_meizu_using_notify);
                    } else if (OSUtils.getMeizuVersion() <= 9) {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知读取权限】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_funtouch_request_use_notification_perms
                                , R.drawable.meizu_use_notifiy_perm_1);
                    } else {
                        tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                                "即将语音引导授予【通知读取权限】，请务必允许，否则不能完成提醒功能",
                                false, true, R.raw.voice_meizu_use_notifiy_10, R.drawable.meizu_10_use_notifiy_perm_1);
                    }
                } else if (!checkBackgroundRunPermsGranted(prefs)) {
                    // Version 9 is sent to the home screen, 10 and above to app settings with an
                    // image, and 8 and below to gotoMeizuBottomPopupWindow.
                    if (OSUtils.getMeizuVersion() == 9) {
                        tipByVoice_FastGuide(this::gotoHome,
                                "即将语音引导授予【允许后台运行】【自启动】权限",
                                false, true, R.raw.voice_meizu_9_grant_bg_run_perms);
                    } else if (OSUtils.getMeizuVersion() >= 10) {
                        tipByVoice_FastGuide(this::gotoAppSettings,
                                "即将语音引导授予【允许后台运行】【自启动】权限",
                                false, true, R.raw.voice_meizu_10_grant_bg_run_perms,
                                R.drawable.meizu_10_bg_run_3);
                    } else {
                        tipByVoice_FastGuide(this::gotoMeizuBottomPopupWindow,
                                "即将语音引导开启【允许后台运行】权限",
                                false, true, R.raw.voice_meizu_grant_bg_run_perms);
                    }
                } else if (!prefs.getPowerSaveModeClosed().get()) {
                    showTipNotSavePowerDialog();
                } else {
                    fastGuideStatus = FastGuideStatus.FINISH;
                }
            }
        }
    }

    /**
     * Order: runtime permissions, notifications, notification reading, background-run permissions,
     * battery-optimization exemption and save mode; FINISH when all pass. The background-run step
     * also starts the repeating reminder toast.
     */
    private void fastGuide_huawei_honor() {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        ALog.print("fastGuide_huawei_honor 检查没有授予的权限：unGrantPermsList.size = " + unGrantPermsList.size());
        if (unGrantPermsList.size() != 0) {
            requestAllPermissions(false, true);
        } else {
            if (prefs.getNotificationConfigured().get() &&
                    NotificationUtil.checkNotificationPermissionIsGranted(this)) { // 通知权限已经授权
                if (!prefs.getHasReadNotificationPermission().get()) {
                    tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                            "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                            false, true, R.raw.voice_huawei_grant_notification_using_perms);
                } else if (!checkBackgroundRunPermsGranted(prefs)) {
                    // The reminder chain restarts, with its counter reset, each time this step is
                    // offered, whether or not a previous chain is still pending.
                    sendToastTipMsg(MSG_WHAT_TIP_HUAWEI_HONOR_ALLOW_BG_RUN, 35000);
                    huaweiBgTipCount = 0;
                    // isHuawei with getHuaweiVersion 11+ uses the huawei clip and video. isHonor
                    // and older versions use the honor clip and video. The image fallback is the
                    // same in both.
                    if ((OSUtils.isHuawei() && OSUtils.getHuaweiVersion() >= 11)) {
                        // The server config is read fresh each time to choose video or image
                        // guidance.
                        if (prefs.getServerConfig().get().huaweiUseVideoGuide) {
                            tipByVoice_FastGuideWithVideo(this::gotoSystemSettingsToGrantBgRunPerm_huawei_honor,
                                    "即将语音引导开启【自动启动】和【后台活动】权限",
                                    false, true, R.raw.voice_huawei_grant_bg_perm, R.raw.video_huawei_bg_guide);
                        } else {
                            tipByVoice_FastGuide(this::gotoSystemSettingsToGrantBgRunPerm_huawei_honor,
                                    "即将语音引导开启【自动启动】和【后台活动】权限",
                                    false, true, R.raw.voice_huawei_grant_bg_perm, R.drawable.huawei_bg_run_perm_2);
                        }
                    } else {
                        if (prefs.getServerConfig().get().huaweiUseVideoGuide) {
                            tipByVoice_FastGuideWithVideo(this::gotoSystemSettingsToGrantBgRunPerm_huawei_honor,
                                    "即将语音引导开启【自动启动】和【后台活动】权限",
                                    false, true, R.raw.voice_honor_grant_bg_perm, R.raw.video_honor_bg_guide);
                        } else {
                            tipByVoice_FastGuide(this::gotoSystemSettingsToGrantBgRunPerm_huawei_honor,
                                    "即将语音引导开启【自动启动】和【后台活动】权限",
                                    false, true, R.raw.voice_honor_grant_bg_perm, R.drawable.huawei_bg_run_perm_2);
                        }
                    }
                } else if (!checkIsIgnoringBatteryOptimizations()) {
                    // Asks directly through checkIsIgnoringBatteryOptimizations instead of a prefs
                    // flag, so this step is skipped only when the system reports the exemption.
                    tipByVoice_FastGuide(this::requestIngoreBattery,
                            "即将语音引导忽略电池优化策略，以尽可能保证提醒服务在后台一直运行",
                            false, true, R.raw.voice_huawei_ignore_battery);
                } else if (!prefs.getPowerSaveModeClosed().get()) {
                    // The first pass opens settings and raises ClosingSaveMode. A later pass shows
                    // the confirm dialog, which sets or clears PowerSaveModeClosed.
                    if (!prefs.getClosingSaveMode().get()) {
                        tipByVoice_FastGuide(() -> {
                            gotoSystemSettings();
                            prefs.getClosingSaveMode().set(true);
                        }, "即将语音引导您关闭【" + OSUtils.getSaveModeName(this) + "】，并打开【休眠时始终保持网络连接】。",
                                false, true, OSUtils.isHonor() && OSUtils.getHonorVersion() <= 7 ? R.raw.voice_honor_7_close_save_power_mode :
                                        R.raw.voice_huawei_close_save_power_mode);
                    } else {
                        showConfirmClosePowerSaveModeDialog();
                    }
                } else {
                    this.fastGuideStatus = FastGuideStatus.FINISH;
                }
            } else { // 通知权限未授权
                tipByVoice_FastGuide(this::gotoNotificationSettings,
                        "即将语音引导进行通知相关的设置",
                        false, true, R.raw.voice_honor_huawei_push_open);
                prefs.getNotificationConfigured().set(true);
            }
        }
    }

    /**
     * Unlike the ladders that check notifications first, this one goes from runtime permissions
     * straight to notification reading. Sleep mode is checked only on isOneUI, and
     * keep-permissions only on getSamsungOsVersion 9+.
     */
    private void fastGuide_samsung() {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        if (unGrantPermsList.size() != 0) {
            requestAllPermissions(false, true);
        } else {
            if (!prefs.getHasReadNotificationPermission().get()) {
                tipByVoice_FastGuide(this::requestMonitorNotificationsPermission,
                        "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能",
                        false, true, R.raw.voice_samsung_grant_notification_using_perms);
            } else if (!checkBackgroundRunPermsGranted(prefs)) {
                // The background-run step plays no voice tip; it makes the battery exemption
                // request directly.
                requestIngoreBattery();
            } else if (!prefs.getSleepModeClosed().get() && OSUtils.isOneUI()) {
                if (!prefs.getClosingSleepMode().get()) {
                    tipByVoice_FastGuide(() -> {
                        gotoSystemSettings();
                        prefs.getClosingSleepMode().set(true);
                    }, "即将语音引导关闭【" + OSUtils.getSleepModeName(this)
                            + "】,确保您第一时间收到警报提醒。", false, true, R.raw.oneui_close_sleep_mode);
                } else {
                    showCloseSleepingModeConfirmTipDialog();
                }
            } else if (!prefs.getPowerSaveModeClosed().get()) {
                showTipNotSavePowerDialog();
            } else if (!prefs.getGrantAlwaysOped().get() && OSUtils.getSamsungOsVersion() >= 9) {
                // GrantAlwaysOped is set right after the tip is started and has no confirm dialog,
                // so this step is offered once.
                tipByVoice_FastGuide(this::gotoAppSettings,
                        getString(R.string.samsung_fast_guide_grant_forever),
                        false, true, R.raw.voice_samsung_always_allow);
                prefs.getGrantAlwaysOped().set(true);
            } else {
                this.fastGuideStatus = FastGuideStatus.FINISH;
            }
        }
    }

    /**
     * Has three buttons. "Check again" clears both flags and retries, while the middle button ("no
     * sleep mode") and confirm both mark the step done. Each button that retries calls fastGuide
     * only while the status is GUIDING.
     */
    private void showCloseSleepingModeConfirmTipDialog_oneui() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setMessage("确认已经关闭【" + OSUtils.getSleepModeName(this) + "】？");
        dialog.setMessageImportant("请务必关闭【" + OSUtils.getSleepModeName(this) + "】" +
                "，否则警报很有可能不能第一时间触发");
        dialog.setNegativeButton(R.string.check_again);
        dialog.setNegativeButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(false);
            prefs.getClosingSleepMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View goSystem = findViewById(R.id.goto_close_sleep_mode);
                if (goSystem != null) {
                    goSystem.performClick();
                }
            }
            return null;
        });

        dialog.setMidButton(R.string.check_close_sleep_mode_no_sleep_mode);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(true);
            prefs.getClosingSleepMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });

        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(true);
            prefs.getClosingSleepMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    /**
     * Public entry for non-fast-guide callers. It delegates with the fastGuide flag set to false.
     */
    @Override
    protected void requestAllPermissions(boolean goFinish) {
        requestAllPermissions(goFinish, false);
    }

    /**
     * Logs the request, then either asks for the missing runtime permissions or, when none are
     * missing and goFinish is true, checks the remaining steps in order before marking the guide
     * completed and finishing.
     */
    private void requestAllPermissions(boolean goFinish, boolean fastGuide) {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        StringBuilder builder = new StringBuilder();
        // Builds the tracking value by wrapping each missing permission in brackets, so two
        // permissions give "[p1][p2]" and an empty list gives an empty string.
        for (String permission : unGrantPermsList) {
            builder.append("[").append(permission).append("]");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("goFinish", String.valueOf(goFinish));
        map.put("isFastGuide", String.valueOf(fastGuide));
        map.put("needPermsSize", String.valueOf(unGrantPermsList.size()));
        map.put("perms", builder.toString());
        AppContext.getInstance().track("requestAllPermissions", map);
        if (!unGrantPermsList.isEmpty()) {
            String[] perms = new String[unGrantPermsList.size()];
            unGrantPermsList.toArray(perms);
            // Clip choice: isOppo with useSms plays the oppo clip, any other device with useSms
            // the SMS clip, and otherwise the common notification clip.
            int resId = OSUtils.isOppo(this) && AppContext.getInstance().useSms() ? R.raw.voice_oppo_grant_all_perms :
                    AppContext.getInstance().useSms() ? R.raw.voice_common_allow_notification_for_sms :
                            R.raw.voice_common_allow_notification;
            Runnable allowPermissionRunnable = () -> {
                // Uses request code 1. The result reaches onRequestPermissionsResult, which only
                // passes it to the base class.
                ActivityCompat.requestPermissions(this, perms, 1);
                uiHandler.postDelayed(() -> {
                    // The system permission prompt normally pauses the activity. If the page is
                    // still resumed 200 ms later, no prompt is taken to have appeared, so the
                    // rejected-permission dialog is shown and the voice is stopped.
                    if (!isPaused) {
                        showDialogHasPermissionRejected();
                        stopPlayVoice();
                    }
                }, 200);
            };
            if (fastGuide) {
                // In the fast guide, the request runs 1.5 s after the voice tip hands over
                // control, instead of right away.
                tipByVoice_FastGuide(() -> uiHandler.postDelayed(allowPermissionRunnable, 1500),
                        "接下来将语音引导授予必要权限", true, false, resId);
            } else {
                tipByVoice(allowPermissionRunnable, resId, true, false);
            }
        } else {
            ALog.print("权限都已经有了");
            // With every runtime permission granted, the checks run in order: background-run
            // permissions, notification reading, the battery exemption (isHonor/isHuawei only),
            // then keep-permissions. Only when all pass is the guide marked complete.
            if (goFinish) {
                if (!checkBackgroundRunPermsGranted(prefs)) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(true);
                    dialog.setTitleRes(R.string.dialog_title_bg_run_grant_dialog_title);
                    // getColorOSVersion 6 or lower on isOppo gets its own message; all other
                    // devices share the general one.
                    dialog.setMessage(getString(OSUtils.isOppo(this) && OSUtils.getColorOSVersion() <= 6 ?
                            R.string.dialog_title_bg_run_grant_dialog_msg_oppo_5_6_for_notification :
                            R.string.dialog_title_bg_run_grant_dialog_msg_for_notification));
                    dialog.setPositiveButton(R.string.confirm);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        View bgRun = findViewById(R.id.bg_run_start);
                        if (bgRun != null) {

                            // Same scroll calculation as gotoBgRunArea but without the 500 ms
                            // delay, since the layout is already in place when the user taps.
                            rootScrollView.smoothScrollTo(0, bgRun.getTop() + (prefs.getNotificationModeGuideCompleted().get() ?
                                    10 : findViewById(R.id.first_guide_tip).getHeight()));
                        }
                        return null;
                    });
                    dialog.show();
                } else if (!prefs.getHasReadNotificationPermission().get()) {
                    requestMonitorNotificationWithVoice();
                } else if ((OSUtils.isHonor() || OSUtils.isHuawei()) &&
                        !checkIsIgnoringBatteryOptimizations()) {
                    showDialogAndScrollToWhenFinish(R.string.dialog_ignore_battery_dialog_title,
                            R.string.dialog_ignore_battery_dialog_msg, R.id.text_ignore_dianchi_youhua);
                } else if ((OSUtils.isSamsung() && OSUtils.getSamsungOsVersion() >= 9
                        || (OSUtils.isOppo(this) && OSUtils.getColorOSVersion() >= 12))
                        && !prefs.getGrantAlwaysOped().get()) {
                    // The keep-permissions check applies to isSamsung with getSamsungOsVersion 9+
                    // and to isOppo with getColorOSVersion 12+; other devices skip it.
                    showDialogAndScrollToWhenFinish(R.string.dialog_grant_always_title,
                            R.string.dialog_grant_always_msg, R.id.grant_pers_always_text);
                } else {
                    AppContext.getInstance().track("finish_guide", null, 1);
                    prefs.getNotificationModeGuideCompleted().set(true);
                    // The completion timestamp is written only while the stored value is negative,
                    // so completing the guide again keeps the first completion time.
                    if (prefs.getNotificationModeGuideCompletedTS().get() < 0) {
                        prefs.getNotificationModeGuideCompletedTS().set(System.currentTimeMillis());
                    }
                    finish();
                }
            } else {
                // With goFinish false and nothing missing, the only result is a toast.
                showToast("已授予所有权限");
            }
        }
    }

    /**
     * Shows a cancelable dialog whose confirm button scrolls to a view inside the background-run
     * section. If lookingViewId is not in this layout, its offset counts as 0 and the scroll stops
     * at the start of the section.
     */
    private void showDialogAndScrollToWhenFinish(@StringRes int title, @StringRes int msg, @IdRes int lookingViewId) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(true);
        dialog.setTitleRes(title);
        dialog.setMessageRes(msg);
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            View bgRun = findViewById(R.id.bg_run_start);
            View lookingView = findViewById(lookingViewId);

            if (bgRun != null) {
                rootScrollView.smoothScrollTo(0, (lookingView == null ? 0 : lookingView.getTop()) + bgRun.getTop()
                        + (prefs.getNotificationModeGuideCompleted().get() ?
                        10 : findViewById(R.id.first_guide_tip).getHeight()));
            }
            return null;
        });
        dialog.show();
    }

    /**
     * Requires the post-notification permission first. Without it, a dialog scrolls to the
     * permission area and the method returns before any voice tip.
     */
    @Override
    protected void requestMonitorNotificationWithVoice() {
        AppContext.getInstance().track("grant_notification_using_perms");
        if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setMessageRes(OSUtils.isMoto() ?
                    R.string.dialog_title_tip_check_post_notification_perm_4_moto :
                    R.string.dialog_title_tip_check_post_notification_perm);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                gotoGrantNotificationPermArea();
                dialog.dismiss();
                return null;
            });
            dialog.show();

            return;
        }
        // Each family plays its own clip before requestMonitorNotificationsPermission. Families
        // not listed get no tip and no request from this method.
        if (OSUtils.isSamsung()) {
            tipByVoice(this::requestMonitorNotificationsPermission,
                    R.raw.voice_samsung_grant_notification_using_perms);
        } else if (OSUtils.isHuawei() || OSUtils.isHonor()) {
            tipByVoice(this::requestMonitorNotificationsPermission,
                    R.raw.voice_huawei_grant_notification_using_perms);
        } else if (OSUtils.isOppo(this)) {
            if (OSUtils.getColorOSVersion() >= 13) {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_oppo_13_grant_using_notify);
            } else if (OSUtils.getColorOSVersion() == 12) {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_oppo_12_grant_using_notify);
            } else if (OSUtils.getColorOSVersion() >= 9) {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_oppo_11_grant_using_notify);
            } else if (OSUtils.getColorOSVersion() >= 7) {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_oppo_7_using_notify);
            } else {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_oppo_56_request_use_notification_perms);
            }
        } else if (OSUtils.isOriginOS()) {
            tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_origin_request_use_notification_perms);
        } else if (OSUtils.isFuntouchOS()) {
            tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_funtouch_request_use_notification_perms);
        } else if (OSUtils.isMeizu()) {
            if (OSUtils.getMeizuVersion() <= 7) {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_meizu_using_notify);
            } else if (OSUtils.getMeizuVersion() <= 9){
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_funtouch_request_use_notification_perms);
            } else {
                tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_meizu_use_notifiy_10);
            }
        } else if (OSUtils.isMoto()) {
            tipByVoice(this::requestMonitorNotificationsPermission, R.raw.voice_moto_myui_6_open_using_notification);
        }
    }

    /**
     * Cannot be cancelled and shows a 7 s countdown. Its button starts the runtime permission
     * request with goFinish false, so it never closes the page.
     */
    private void tipNotAllPermissionsAreGranted() {
        AppContext.getInstance().track("tipNotAllPermissionsAreGranted");
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(7);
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
     * Adds nothing to the base handling; the dialog for rejected permissions is triggered by the
     * delayed isPaused check in requestAllPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * mExoPlayer may never have been created, so it is released only when non-null, after the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExoPlayer != null) {
            mExoPlayer.release();
        }
    }

    /**
     * Confirming marks PowerSaveModeClosed without checking the system state, then calls
     * fastGuide, which does nothing unless the fast guide is still GUIDING.
     */
    void showTipNotSavePowerDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.dialog_important_tip);
        dialog.setCountDown(7);
        dialog.setMessage("不要开启" + OSUtils.getSaveModeName(this) + "，否则无法第一时间收到警报");
        dialog.setPositiveButton(R.string.i_know);
        dialog.setImageRes(getTipNotSavePowerDrawable());
        dialog.setPositiveButtonListener(() -> {
            prefs.getPowerSaveModeClosed().set(true);
            dialog.dismiss();
            fastGuide();
            return null;
        });
        dialog.show();
    }

    /**
     * The middle button clears both allow-background-run flags. It then retries the fast guide, or
     * re-clicks goto_app_background_run_1, which raises GrantingMotoAllowBgRun again. Confirm
     * marks the step done and clears the doing flag.
     */
    protected void showConfirmAllowBgRun4MotoDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(5);
        dialog.setImageRes(R.drawable.moto_myui_6_bg_run_3);
        dialog.setTitle("确认已经授予【允许后台运行】权限?");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getMotoAllowBgRun().set(false);
            prefs.getGrantingMotoAllowBgRun().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View goSystem = findViewById(R.id.goto_app_background_run_1);
                if (goSystem != null) {
                    goSystem.performClick();
                }
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_bg_run_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getMotoAllowBgRun().set(true);
            prefs.getGrantingMotoAllowBgRun().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    /**
     * Follows the same doing/done pattern for save mode. "Check again" clears both flags and
     * re-clicks ignore_save_power outside the fast guide, while confirm marks PowerSaveModeClosed
     * and clears ClosingSaveMode.
     */
    protected void showConfirmClosePowerSaveModeDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setMessage("确认已经关闭【" + OSUtils.getSaveModeName(this) + "】,并打开了【休眠时始终保持网络连接】?");
        dialog.setMessageImportant("请务必关闭【" + OSUtils.getSaveModeName(this) + "】" +
                "，否则警报很有可能不能第一时间触发。日常使用请确保关闭" + OSUtils.getSaveModeName(this) + "。");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getPowerSaveModeClosed().set(false);
            prefs.getClosingSaveMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View goSystem = findViewById(R.id.ignore_save_power);
                if (goSystem != null) {
                    goSystem.performClick();
                }
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getPowerSaveModeClosed().set(true);
            prefs.getClosingSaveMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }
}
