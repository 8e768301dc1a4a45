/*
 * Runs a setup guide screen for vivo phones. It picks a layout by the OS variant and version that
 * OSUtils reports, then wires buttons that play a voice prompt and open a system or app settings
 * page. Two modes share the screen: a step guide, where the user taps each item, and a fast guide,
 * which onResume tries on every return and where fastGuide_vivo prompts for the first unmet item
 * of an ordered checklist. Progress is kept in Preferences flags such as getGrantingBgRnPerms,
 * getClosingSleepMode and getLockingApp. Each flag is set just before the user is sent to settings
 * and read back on return to ask for confirmation. Finishing goes through requestAllPermissions,
 * which requests missing runtime permissions or, with none missing and goFinish set, checks the
 * remaining items before marking the guide complete and closing.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.draririx.tixingbao.widgets.CommonDialog;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Uses uiHandler, rootScrollView, fastGuideStatus, inFastGuideMode, freezing, isPaused and the
 * tipByVoice helpers inherited from BaseGuideActivity. The Dagger-injected fields below stay null
 * until onCreate calls AndroidInjection.inject.
 */
public class SpecialModeVivoGuideActivity extends BaseGuideActivity {
    /**
     * Assigned in initPinWidgetViews. It stays null when the chosen layout has no video_pin_widget
     * view, and onPause checks for that case.
     */
    VideoView videoView;

    /**
     * Makes the headset tip in fastGuide appear at most once per activity instance. It is not
     * stored in prefs, so a recreated activity shows the tip again.
     */
    protected boolean hasTipFastGuideHasVoice = false;

    @Inject
    Preferences prefs;
    @Inject
    PermissionManager permissionManager;
    @Inject
    Navigator navigator;
    /**
     * Guards the one-time scroll to the top inside the video's prepared callback, so later
     * prepared callbacks leave the scroll position alone.
     */
    private boolean pinWidgetVideoInited;

    @SuppressLint("MissingInflatedId")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before onCreateWork(prefs) and before every prefs read below. Because
        // it runs after super.onCreate, the parent's onCreate cannot use the injected fields.
        AndroidInjection.inject(this);

        // FuntouchOS picks the 10.5 layout or the general one. OriginOS picks a layout by version:
        // 1 through 4 each have their own, and 5 or above share one. On any other OS, or an
        // OriginOS version below 1, no layout is set here.
        if(OSUtils.isFuntouchOS()) {
            if(OSUtils.isFuntouchV10_5()) {
                setContentView(R.layout.activity_guide_vivo_funtouchos_special_10_5);
            }else {
                setContentView(R.layout.activity_guide_vivo_funtouchos_special);
            }
        }else  if(OSUtils.isOriginOS()){
            if(OSUtils.getOriginOSVersion() == 1) {
                setContentView(R.layout.activity_guide_vivo_originos1_special);
            }else if(OSUtils.getOriginOSVersion() == 2) {
                setContentView(R.layout.activity_guide_vivo_originos2_special);
            }else if(OSUtils.getOriginOSVersion() == 3) {
                setContentView(R.layout.activity_guide_vivo_originos3_special);
            }else if(OSUtils.getOriginOSVersion() == 4) {
                setContentView(R.layout.activity_guide_vivo_originos4_special);
            }else if(OSUtils.getOriginOSVersion() >= 5) {
                setContentView(R.layout.activity_guide_vivo_originos5_special);
            }
        }

        // Called only after the layout is set and prefs is injected, so the work it does can look
        // up views and read preferences.
        onCreateWork(prefs);

        // A completed guide reopens in step mode, with the fast-guide panel and its switch button
        // hidden and step_guide_root shown. An incomplete guide starts in fast mode with the
        // opposite visibility.
        if (prefs.getNotificationModeGuideCompleted().get()) {
            inFastGuideMode = false;
            findViewById(R.id.first_guide_tip).setVisibility(View.GONE);

            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if(fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.GONE);
            }

            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if(stepGuideRoot != null) {
                stepGuideRoot.setVisibility(View.VISIBLE);
            }

            View gotoFastGuideButton = findViewById(R.id.goto_fast_guide);
            if(gotoFastGuideButton != null) {
                gotoFastGuideButton.setVisibility(View.GONE);
            }

        } else {
            inFastGuideMode = true;
            findViewById(R.id.first_guide_tip).setVisibility(View.VISIBLE);

            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if(fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.VISIBLE);
            }

            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if(stepGuideRoot != null) {
                stepGuideRoot.setVisibility(View.GONE);
            }

            View gotoFastGuideButton = findViewById(R.id.goto_fast_guide);
            if(gotoFastGuideButton != null) {
                gotoFastGuideButton.setVisibility(View.VISIBLE);
            }

            // After 2 seconds, if the user has scrolled less than 10 px, the page scrolls past the
            // first_guide_tip banner plus 20 px. For example, a 300 px banner gives a target of
            // 320.
            uiHandler.postDelayed(() -> {
                if(rootScrollView.getScrollY() < 10) {
                    rootScrollView.smoothScrollTo(0, findViewById(R.id.first_guide_tip).getHeight() + 20);
                }
            }, 2000);

            // After 4 seconds, if the fast guide is still IDLE and the screen is still in fast
            // mode, a dialog urges the user to start. Confirming clicks fastGuideButton. The click
            // is posted, so it runs on a later message after the listener has returned and the
            // dialog is dismissed.
            uiHandler.postDelayed(() -> {
                if(fastGuideStatus == FastGuideStatus.IDLE && inFastGuideMode && fastGuideButton != null) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitleRes(R.string.dialog_important_tip);
                    dialog.setCountDown(5);
                    dialog.setMessageImportantRes(R.string.tip_to_finish_guide);
                    dialog.setPositiveButton(R.string.i_know);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        uiHandler.post(()->{
                            fastGuideButton.performClick();
                        });
                        return null;
                    });
                    dialog.show();
                }
            }, 4000);
        }

        // FuntouchOS and OriginOS 1 play the same voice, and OriginOS 2 or above plays another.
        // Both flags are set in the voice callback just before app settings opens, so they record
        // that the user was sent there, not that the setting was checked. Any other OS does
        // nothing beyond tracking.
        View backgroundRunButton = findViewById(R.id.goto_app_background_run);
        if (backgroundRunButton != null) {
            backgroundRunButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_background_run");
                if(OSUtils.isFuntouchOS()) {
                    tipByVoice(() -> {
                        prefs.getPopupActFromBgTiped().set(true);
                        prefs.getZiqidongGranted().set(true);
                        gotoAppSettings();
                    }, R.raw.voice_origin1_ziqidong);
                }else {
                    if (OSUtils.isOriginOS()) {
                        if(OSUtils.getOriginOSVersion() == 1) {
                            tipByVoice(() -> {
                                prefs.getPopupActFromBgTiped().set(true);
                                prefs.getZiqidongGranted().set(true);
                                gotoAppSettings();
                            }, R.raw.voice_origin1_ziqidong);
                        }else if(OSUtils.getOriginOSVersion() >= 2) {
                            tipByVoice(() -> {
                                prefs.getPopupActFromBgTiped().set(true);
                                prefs.getZiqidongGranted().set(true);
                                gotoAppSettings();
                            }, R.raw.voice_origin2_ziqidong);
                        }
                    }
                }
            });
        }

        View notificationsButton = findViewById(R.id.goto_app_notifications);
        if (notificationsButton != null) {
            notificationsButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_app_notifications", null, 1);

                // The flag is true when at least one permission is still missing. In that case the
                // user is told to grant permissions first. configureNotification runs only when
                // every permission is granted.
                boolean isAllPermissionGranted = (getNotGrantedPermissions().size() > 0);
                if(isAllPermissionGranted) {
                    tipNotAllPermissionsAreGranted();
                } else {
                    configureNotification();
                }
            });
        }

        // FuntouchOS uses one voice. Every other OS picks by OriginOS version: below 3 gets the
        // older grant-always voice, and 3 or above gets the newer one. fastGuide_vivo reads
        // getGrantAlwaysOped to decide whether to skip this step.
        View grantPermButton = findViewById(R.id.grant_and_check_perm);
        if (grantPermButton != null) {
            grantPermButton.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_and_check_perm");
                if(OSUtils.isFuntouchOS()) {
                    tipByVoice(() -> {
                        gotoAppSettings();
                        prefs.getGrantAlwaysOped().set(true);
                    }, R.raw.voice_funtouch_check_perm);
                }else {
                    tipByVoice(() -> {
                        gotoAppSettings();
                        prefs.getGrantAlwaysOped().set(true);
                    }, (OSUtils.getOriginOSVersion() < 3) ? R.raw.voice_origin_grant_always : R.raw.voice_origin34_grant_always);
                }
            });
        }

        // getGrantingBgRnPerms marks that the user left for the background-run settings. On
        // return, onResume (in step mode) or fastGuide_vivo sees the flag and asks through
        // showBgRunConfirmTipDialog whether the change was made. On a device that is neither
        // variant, the click only tracks.
        View systemSettingsButton = findViewById(R.id.goto_system_settings);
        if (systemSettingsButton != null) {
            systemSettingsButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_system_settings");
                if (OSUtils.isFuntouchOS()) {
                    tipByVoice(() -> {
                        prefs.getGrantingBgRnPerms().set(true);
                        gotoSystemSettings();
                    }, R.raw.voice_funtouch_bg_run);
                } else if (OSUtils.isOriginOS()) {
                    tipByVoice(() -> {
                        prefs.getGrantingBgRnPerms().set(true);
                        gotoSystemSettings();
                    }, R.raw.voice_origin_bg_run);
                }
            });
        }

        // OriginOS 3 or lower and OriginOS 4 or above use separate voices. Among FuntouchOS
        // versions, only 10.5 has this step. Setting getClosingSleepMode makes the next onResume
        // in step mode show showTipDialog4SleepMode_notFastGuide.
        View sleepModeButton = findViewById(R.id.goto_close_sleep_mode);
        if (sleepModeButton != null) {
            sleepModeButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_close_sleep_mode");
                if(OSUtils.isOriginOS()){
                    tipByVoice(() -> {
                        gotoSystemSettings();
                        prefs.getClosingSleepMode().set(true);
                    }, OSUtils.getOriginOSVersion() <= 3 ? R.raw.voice_origin_close_sleep_mode : R.raw.voice_origin4_close_sleep_mode);
                }else if(OSUtils.isFuntouchV10_5()){
                    tipByVoice(() -> {
                        gotoSystemSettings();
                        prefs.getClosingSleepMode().set(true);
                    }, R.raw.voice_funtouch_10_5_close_sleep_mode);
                }
            });
        }

        // Sends the user to the home screen with getLockingApp set. On return in step mode, that
        // flag makes onResume ask through showTipDialog4LockingApp_notFastGuide whether the app
        // was locked. FuntouchOS 10.5 has its own voice.
        View lockAppButton = findViewById(R.id.goto_lock_app);
        if (lockAppButton != null) {
            lockAppButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_lock_app");
                if(OSUtils.isOriginOS()){
                    tipByVoice(() -> {
                        gotoHome();
                        prefs.getLockingApp().set(true);
                    }, R.raw.voice_origin_lock_app, true, true);
                }else {
                    tipByVoice(() -> {
                        gotoHome();
                        prefs.getLockingApp().set(true);
                    }, OSUtils.isFuntouchV10_5() ? R.raw.voice_funtouch_v105_lock_app : R.raw.voice_funtouch_lock_app,true, true);
                }
            });
        }

        // Only OriginOS reacts. This step sets no flag, so nothing asks for confirmation on
        // return.
        View jiechuButton = findViewById(R.id.goto_jiechuguankong);
        if (jiechuButton != null) {
            jiechuButton.setOnClickListener(v -> {
                AppContext.getInstance().track("goto_jiechuguankong");
                if(OSUtils.isOriginOS()){
                    tipByVoice(this::gotoSystemSettings, R.raw.voice_origin_jiechu_guankong);
                }
            });
        }

        // First checks whether this app is the default SMS app. If it is, the user must switch
        // away before permissions are requested.
        View grantPermissionsButton = findViewById(R.id.grant_permissions);
        if (grantPermissionsButton != null) {
            grantPermissionsButton.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_permissions");
                abortDefaultSmsAppAndRequestPermissions();
            });
        }

        // Passes goFinish true, so with all permissions granted the remaining checks run and may
        // complete the guide.
        View finishGuideButton = findViewById(R.id.finish_guide);
        if (finishGuideButton != null) {
            finishGuideButton.setOnClickListener(v -> {
                AppContext.getInstance().track("finish_guide");
                requestAllPermissions(true);
            });
        }

        // A special_step extra jumps straight to one section. The value bg_run scrolls to the
        // background-run area and close_save_mode scrolls to the save-mode description, each with
        // a non-cancelable dialog. Objects.equals tolerates a missing extra, so any other value or
        // none does nothing here.
        if(Objects.equals(getIntent().getStringExtra("special_step"), "bg_run")) {
            gotoBgRunArea();

            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setMessageRes(R.string.dialog_title_tip_check_bg_run_in_guide_page);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(()-> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        }else if(Objects.equals(getIntent().getStringExtra("special_step"), "close_save_mode")) {
            gotoCloseSaveModeArea();

            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            // Both the title and the message embed the save-mode name from
            // OSUtils.getSaveModeName, which the message repeats twice.
            dialog.setTitle("请确保关闭【"+ OSUtils.getSaveModeName(this) + "】" );
            dialog.setMessageImportant("请务必关闭【"+ OSUtils.getSaveModeName(this) + "】，否则警报很有可能不能第一时间触发。日常使用请确保关闭【"+ OSUtils.getSaveModeName(this) + "】。");
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(()-> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        }

        // Runs only while the guide is not yet marked complete.
        if (!prefs.getNotificationModeGuideCompleted().get()) {
            autoTipKeFuWeixinCopyed();
        }

        initPinWidgetViews();
    }

    /**
     * Sets up the pin-widget section. FuntouchOS versions other than 10.5 get their own tip text,
     * the demo video loads from app resources, and the pin button sends the user home with a voice
     * prompt. The tip view lookup has no null check, so layouts used on those FuntouchOS versions
     * need pin_widget_tip_text.
     */
    private void initPinWidgetViews() {
        if(OSUtils.isFuntouchOS() && !OSUtils.isFuntouchV10_5()) {
            TextView tipTextView = findViewById(R.id.pin_widget_tip_text);
            tipTextView.setText(R.string.funtouch_widget_usage_desc);
        }

        videoView = (VideoView)findViewById(R.id.video_pin_widget);
        if(videoView != null) {
            final String path = "android.resource://" + getPackageName() + "/" + getPinWidgetVideo();
            videoView.setVideoURI(Uri.parse(path));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    ALog.print("onPrepared");
                    // Rewinds on every preparation, so the video always starts from the beginning.
                    videoView.seekTo(0);
                    // Posted to the view's queue, so the scroll runs after this callback returns.
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only scroll back to the top the first time the video is prepared
                            if(pinWidgetVideoInited) {
                                return;
                            }
                            pinWidgetVideoInited = true;

                            if(rootScrollView != null) {
                                rootScrollView.scrollTo(0, 0);
                            }
                        }
                    });
                }
            });

            View playButton = findViewById(R.id.video_pin_widget_play);
            if (playButton != null) {
                // Each click installs a completion listener that pauses the video and shows the
                // play button again, then restarts playback from 0 and hides the button.
                // setOnCompletionListener replaces the previous listener, so only one is ever
                // active.
                playButton.setOnClickListener(v -> {
                    videoView.setOnCompletionListener(mediaPlayer -> {
                        videoView.pause();
                        playButton.setVisibility(View.VISIBLE);
                    });
                    videoView.seekTo(0);
                    videoView.start();
                    v.setVisibility(View.GONE);
                });
            }
        }

        final View pinWidgetButton = findViewById(R.id.pinWidget);
        if (pinWidgetButton != null) {
            pinWidgetButton.setOnClickListener(v -> {
                // Marks the widget step as shown for this activity instance. fastGuide_vivo and
                // requestAllPermissions read this to decide whether the widget step is still
                // required.
                widgetStepTiped = true;
                AppContext.getInstance().track("pinWidget");
                tipByVoice(this::gotoHome, getPinWidgetVoice(), true, true);
            });
        }
    }

    /**
     * The 500 ms delay lets layout run before getTop is read, and the isDestroyed check drops the
     * scroll if the activity has closed meanwhile. The target is the area's top plus 10 when the
     * guide is complete, or plus the banner height otherwise. For example, area top 800 with a 300
     * px banner gives 1100.
     */
    private void gotoBgRunArea() {
        View bgRunArea = findViewById(R.id.bg_run_start);
        if(bgRunArea != null) {
            uiHandler.postDelayed(() -> {
                if(isDestroyed()) return;

                rootScrollView.smoothScrollTo(0, bgRunArea.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    /**
     * Adds the description's top to the area's top before the same banner offset. For example,
     * area 800, description 240 and banner 300 give 1340. Nothing is scheduled unless both views
     * exist.
     */
    private void gotoCloseSaveModeArea() {
        View pinTipImportantWidget = findViewById(R.id.goto_close_save_desc);
        View bgRunArea = findViewById(R.id.bg_run_start);

        if(pinTipImportantWidget != null && bgRunArea != null) {
            uiHandler.postDelayed(() -> {
                if(isDestroyed()) return;

                rootScrollView.smoothScrollTo(0, bgRunArea.getTop() + pinTipImportantWidget.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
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
     * Adds a tracking event after the parent activity opens app settings.
     */
    @Override
    protected void gotoAppSettings() {
        super.gotoAppSettings();
        AppContext.getInstance().track("gotoAppSettings");
    }

    /**
     * The flag is set before the dialog, so when the user returns from changing the default SMS
     * app, onResume calls this method again. If the app is no longer the default, that second call
     * requests the permissions.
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
     * Non-cancelable, so the only way out is the button that opens the default-SMS chooser through
     * navigator. The message text differs on Samsung devices.
     */
    private void abortDefaultSmsApp() {
        AppContext.getInstance().track("abortDefaultSmsApp");
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_title_default_sms_abort);
        dialog.setMessage(getString(OSUtils.isSamsung() ? R.string.tip_mode_switch_to_old_sms_app_on_request_permissions_samsung : R.string.tip_mode_switch_to_old_sms_app_on_request_permissions));
        dialog.setPositiveButton(R.string.button_goto_change_sms);
        dialog.setPositiveButtonListener(()-> {
            dialog.dismiss();
            navigator.showDefaultSmsDialog(this, true);
            return null;
        });
        dialog.show();
    }

    /**
     * Resets the pin-widget video every time the activity pauses: the play button becomes visible,
     * the video rewinds to 0, and it is paused 500 ms later through the view's queue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ALog.print("pause_video 1");
        final View playButton = findViewById(R.id.video_pin_widget_play);
        ALog.print("pause_video videoView = " + videoView + " playButton = " + playButton);
        if(playButton != null && videoView != null) {
            playButton.setVisibility(View.VISIBLE);
            ALog.print("pause_video");
            videoView.seekTo(0);
            videoView.postDelayed(() -> videoView.pause(), 500);
        }
    }

    /**
     * Set when this activity sends the user off to change the default SMS app, and consumed once
     * by onResume.
     */
    private boolean leavingBecauseAbortDefaultSmsApp = false;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onResume() {
        // stopPlayVoice runs before any confirmation dialog or new prompt below, so a voice
        // started before the user left does not keep playing over them.
        super.onResume();

        View backButton = findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackPressed());
        }

        // Cleared before the retry, so the retry runs only once per return. If the app is still
        // the default, the retry sets the flag again.
        if (leavingBecauseAbortDefaultSmsApp) {
            leavingBecauseAbortDefaultSmsApp = false;
            abortDefaultSmsAppAndRequestPermissions();
        }

        stopPlayVoice();

        // In step mode, a pending background-run flag means the user has just returned from those
        // settings, so a confirmation is shown. In fast mode, fastGuide_vivo handles the same flag
        // instead.
        if(!inFastGuideMode) {
            if (prefs.getGrantingBgRnPerms().get()) {
                showBgRunConfirmTipDialog();
            }
        }

        fastGuide();

        // The sleep-mode and lock-app confirmations apply only in step mode. In fast mode, their
        // flags are handled inside fastGuide_vivo.
        if (!inFastGuideMode && prefs.getClosingSleepMode().get()) {
            showTipDialog4SleepMode_notFastGuide();
        }

        if (!inFastGuideMode && prefs.getLockingApp().get()) {
            showTipDialog4LockingApp_notFastGuide();
        }

    }

    /**
     * Back never closes an unfinished guide. From step mode it switches to the fast guide, and in
     * fast mode it shows a toast pointing to the finish button. Only after completion does Back
     * behave normally.
     */
    @Override
    public void onBackPressed() {
        if (!prefs.getNotificationModeGuideCompleted().get()) {
            if (!inFastGuideMode) {
                gotoFastGuide();
            }else {
                showToast("如已完成\"设置指引\"，请点击\"完成设置\"");
            }
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Step-mode confirmation after the lock prompt. Both buttons clear getLockingApp, so the
     * dialog does not reappear on the next resume. Confirm stores getAppLockedInTaskList as true.
     * The fail button stores false and replays the lock prompt, which sets getLockingApp again.
     */
    private void showTipDialog4LockingApp_notFastGuide() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已【锁定】1212闪醒？");
        dialog.setMidButton(R.string.dialog_btn_setting_fail);
        dialog.setMidButtonListener(() -> {
            prefs.getLockingApp().set(false);
            prefs.getAppLockedInTaskList().set(false);
            if(OSUtils.isOriginOS()){
                tipByVoice(() -> {
                    gotoHome();
                    prefs.getLockingApp().set(true);
                }, R.raw.voice_origin_lock_app, true, true);
            }else {
                tipByVoice(() -> {
                    gotoHome();
                    prefs.getLockingApp().set(true);
                }, OSUtils.isFuntouchV10_5() ? R.raw.voice_funtouch_v105_lock_app : R.raw.voice_funtouch_lock_app,true, true);
            }
            dialog.dismiss();
            return null;
        });

        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(()-> {
            prefs.getLockingApp().set(false);
            prefs.getAppLockedInTaskList().set(true);
            dialog.dismiss();
            return null;
        });
        dialog.show();
    }

    /**
     * Same pattern for sleep mode. Both buttons clear getClosingSleepMode. Confirm stores
     * getSleepModeClosed as true, and the fail button stores false and replays the OS-specific
     * close-sleep-mode prompt. On FuntouchOS other than 10.5, the fail button only clears the
     * flags.
     */
    private void showTipDialog4SleepMode_notFastGuide() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已【关闭】【" + OSUtils.getSleepModeName(this) + "】？");
        dialog.setMidButton(R.string.dialog_btn_setting_fail);
        dialog.setMidButtonListener(() -> {
            prefs.getClosingSleepMode().set(false);
            prefs.getSleepModeClosed().set(false);

            if(OSUtils.isOriginOS()){
                tipByVoice(() -> {
                    gotoSystemSettings();
                    prefs.getClosingSleepMode().set(true);
                }, OSUtils.getOriginOSVersion() <= 3 ? R.raw.voice_origin_close_sleep_mode : R.raw.voice_origin4_close_sleep_mode);
            }else if(OSUtils.isFuntouchV10_5()){
                tipByVoice(() -> {
                    gotoSystemSettings();
                    prefs.getClosingSleepMode().set(true);
                }, R.raw.voice_funtouch_10_5_close_sleep_mode);
            }
            dialog.dismiss();
            return null;
        });

        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(()-> {
            prefs.getClosingSleepMode().set(false);
            prefs.getSleepModeClosed().set(true);
            dialog.dismiss();
            return null;
        });
        dialog.show();
    }

    /**
     * Single entry point for advancing the fast guide. Each early return keeps it from stacking
     * prompts: a step already scheduled (freezing), any CommonDialog already showing, the user not
     * on the fast-guide page, or a status other than GUIDING.
     */
    @Override
    protected void fastGuide() {
        if(freezing) return;

        if(CommonDialog.Companion.getHasDialogShowing()) return;

        if(!isInFastGuidingPage()) {
            return;
        }

        if(fastGuideStatus != FastGuideStatus.GUIDING) {
            return;
        }

        // When the server config asks for it, a one-time headset tip comes before the first step.
        // Starting re-enters fastGuide through a post after dismissing. Exiting only dismisses,
        // and the guide waits for the next onResume call.
        if(!hasTipFastGuideHasVoice && prefs.getServerConfig().get().tipGuideHasVoice) {
            hasTipFastGuideHasVoice = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitleRes(R.string.dialoig_title_has_voice_tip);
            commonDialog.setMessageRes(R.string.dialoig_msg_has_voice_tip);
            commonDialog.setImageRes(R.drawable.ic_headset);
            commonDialog.setPositiveButton(R.string.button_start_guide);
            commonDialog.setPositiveButtonListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    commonDialog.dismiss();
                    uiHandler.post(()->{
                        fastGuide();
                    });
                    return null;
                }
            });
            commonDialog.setNegativeButton(R.string.button_exit_guide);
            commonDialog.setNegativeButtonListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    commonDialog.dismiss();
                    return null;
                }
            });
            commonDialog.show();
            return;
        }

        if(!inFastGuideMode) return;

        // freezing blocks re-entry for the 600 ms before the step runs, so resumes or dialog
        // callbacks in that window do not schedule duplicate steps.
        freezing = true;

        uiHandler.postDelayed(()->{
            freezing = false;
            AppContext.getInstance().track("fastGuide");

            // A step is picked only on vivo devices. Elsewhere the status is not changed here, so
            // no step or finish dialog appears.
            if(OSUtils.isVIVO()) {
                fastGuide_vivo();
            }

            // fastGuide_vivo sets FINISH when every check passes, so the finish dialog appears in
            // the same run. Its message is copied from the confirm_fast_guide_finish TextView,
            // which the layout must contain.
            if (fastGuideStatus == FastGuideStatus.FINISH) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(false);
                dialog.setCountDown(5);
                dialog.setTitle("快速指引完成");
                dialog.setMessage(((TextView)findViewById(R.id.confirm_fast_guide_finish)).getText().toString());
                dialog.setPositiveButton(R.string.finis_guide);
                dialog.setPositiveButtonListener(()-> {
                    dialog.dismiss();
                    AppContext.getInstance().track("fast_guide_finish");

                    requestAllPermissions(true);

                    return null;
                });

                dialog.setNegativeButton(R.string.dialog_button_guide_by_step);
                dialog.setNegativeButtonListener(()-> {
                    dialog.dismiss();
                    gotoStepGuide();
                    return null;
                });
                dialog.show();
            }
        }, 600);
    }

    /**
     * Ordered checklist: the first unmet item, top to bottom, is prompted, and later items are
     * reached only when every earlier one passes. The order is runtime permissions, background
     * running, OriginOS grant-always, notifications, background-run confirmation, sleep mode,
     * ziqidong, overlay, power-save tip, widget, app lock, then the final important tip. When
     * everything passes, the background-run flag is cleared and the status becomes FINISH.
     */
    private void fastGuide_vivo() {
        if (!getNotGrantedPermissions().isEmpty()) {
            requestAllPermissions(false, true);
        } else if (!checkBackgroundRunPermsGranted(prefs)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitleRes(R.string.dialog_default_tip);
            dialog.setMessage("为了稳定的警报提醒，请【允许】" + getString(R.string.app_name) +  "一直在后台运行");
            dialog.setImageRes(R.drawable.vivo_ingore_batt_opt);
            dialog.setPositiveButton(R.string.agree);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                requestIngoreBattery();
                return null;
            });
            dialog.show();
        } else if(OSUtils.isOriginOS() && !prefs.getGrantAlwaysOped().get()) {
            tipByVoice_FastGuide(()->{
                gotoAppSettings();
                prefs.getGrantAlwaysOped().set(true);
            }, "即将语音引导关闭【" + (OSUtils.getOriginOSVersion() >= 3 ? "移出权限" : "如果未使用此应用，则移出相关权限") + "】选项" + ", 并检查关键权限是否授予。", false, true, (OSUtils.getOriginOSVersion() >= 3) ? R.raw.voice_origin34_grant_always : R.raw.voice_origin_grant_always);
        } else if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            if(OSUtils.isFuntouchOS()) {
                if(OSUtils.isFuntouchV10_5()) {
                    tipByVoice_FastGuide(() -> {
                        gotoNotificationSettings();
                    }, "即将语音引导开启【通知】并设置相关选项.", false, true, R.raw.voice_funtouch_10_5_open_notif);
                }else {
                    tipByVoice_FastGuide(() -> {
                        gotoAppSettings();
                    }, "即将语音引导开启【通知】并设置相关选项", false, true, R.raw.voice_funtouch_notif);
                }
            }else {
                tipByVoice_FastGuide(() -> {
                    gotoNotificationSettings();
                }, "即将语音引导开启【通知】并设置相关选项", false, true, R.raw.voice_funtouch_10_5_open_notif);
            }
        } else if (!prefs.getVivoBgRnPermsForceGranted().get()) {
            if (prefs.getGrantingBgRnPerms().get()) {
                showBgRunConfirmTipDialog();
            } else {
                if(OSUtils.isFuntouchOS()) {
                    tipByVoice_FastGuide(() -> {
                        prefs.getGrantingBgRnPerms().set(true);
                        gotoSystemSettings();
                    }, "1212闪醒需要开放后台运行权限，才能完成短信警报提醒，现在将语音引导您开放后台运行权限", false, true, R.raw.voice_funtouch_bg_run, R.drawable.vivo_quanxian_5);
                }else {
                    tipByVoice_FastGuide(() -> {
                        prefs.getGrantingBgRnPerms().set(true);
                        gotoSystemSettings();
                    }, "1212闪醒需要开放后台运行权限，才能完成短信警报提醒，现在将语音引导您开放后台运行权限", false, true, R.raw.voice_origin_bg_run, R.drawable.origin_6);
                }
            }
        } else if(!prefs.getSleepModeClosed().get() && (OSUtils.isOriginOS() || OSUtils.isFuntouchV10_5())) {
            if (prefs.getClosingSleepMode().get()) {

                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(false);
                dialog.setCountDown(6);
                dialog.setTitle("确认已【关闭】【" + OSUtils.getSleepModeName(this) + "】？");
                dialog.setMidButton(R.string.dialog_btn_setting_fail);
                dialog.setMidButtonListener(() -> {
                    prefs.getClosingSleepMode().set(false);
                    prefs.getSleepModeClosed().set(false);
                    dialog.dismiss();
                    uiHandler.postDelayed(this::fastGuide, 500);
                    return null;
                });

                dialog.setPositiveButton(R.string.confirm);
                dialog.setPositiveButtonListener(() -> {
                    prefs.getClosingSleepMode().set(false);
                    prefs.getSleepModeClosed().set(true);
                    dialog.dismiss();
                    uiHandler.postDelayed(this::fastGuide, 500);
                    return null;
                });
                dialog.show();
            }else {
                if(OSUtils.isOriginOS()) {
                    tipByVoice_FastGuide(() -> {
                        gotoSystemSettings();
                        prefs.getClosingSleepMode().set(true);
                    }, getString(OSUtils.getOriginOSVersion() <= 3 ? R.string.origin_tip_msg_close_sleep_mode : R.string.origin4_tip_msg_close_sleep_mode), false, true, OSUtils.getOriginOSVersion() <= 3 ? R.raw.voice_origin_close_sleep_mode : R.raw.voice_origin4_close_sleep_mode, OSUtils.getOriginOSVersion() <= 3 ? R.drawable.origin_close_sleep_mode : R.drawable.origin4_close_sleep_mode);
                }else {
                    tipByVoice_FastGuide(() -> {
                        gotoSystemSettings();
                        prefs.getClosingSleepMode().set(true);
                    }, getString(R.string.funtouch_v10_5_tip_msg_close_sleep_mode), false, true, R.raw.voice_funtouch_10_5_close_sleep_mode, R.drawable.funtouch_v10_5_sleep_mode);
                }
            }
        }else if(!prefs.getZiqidongGranted().get()) {
            if(OSUtils.isFuntouchOS()) {
                tipByVoice_FastGuide(() -> {
                    prefs.getPopupActFromBgTiped().set(true);
                    prefs.getZiqidongGranted().set(true);
                    gotoAppSettings();
                }, "1212闪醒需要授予【自启动】【后台弹出界面】权限，保证1212闪醒在被系统意外终止时，可【自启动】以保证短信提醒功能持续", false, true, R.raw.voice_origin1_ziqidong, R.drawable.funtouch_ziqidong_houtaiyemian);
            }else {
                if (OSUtils.getOriginOSVersion() == 1) {
                    tipByVoice_FastGuide(() -> {
                        prefs.getPopupActFromBgTiped().set(true);
                        prefs.getZiqidongGranted().set(true);
                        gotoAppSettings();
                    }, "1212闪醒需要授予【自启动】【后台弹出界面】权限，保证1212闪醒在被系统意外终止时，【自启动】以保证短信提醒功能持续", false, true, R.raw.voice_origin1_ziqidong, R.drawable.origin_ziqidong_houtaiyemian);
                } else if (OSUtils.getOriginOSVersion() >= 2) {
                    tipByVoice_FastGuide(() -> {
                        prefs.getPopupActFromBgTiped().set(true);
                        prefs.getZiqidongGranted().set(true);
                        gotoAppSettings();
                    }, "1212闪醒需要授予【自启动】【后台弹出界面】权限，保证1212闪醒在被系统意外终止时，【自启动】以保证短信提醒功能持续", false, true, R.raw.voice_origin2_ziqidong, R.drawable.origin_ziqidong_houtaiyemian);
                }
            }
        }else if (!Settings.canDrawOverlays(this)) {
            tipByVoice_FastGuide(this::requestOverlayPermission, "我们将通过悬浮窗来进行必要的提示，防止您意外杀死app导致警报失效。", false, true, OSUtils.isOriginOS() ? R.raw.voice_vivo_grant_alert_window_perms_origin : R.raw.voice_vivo_grant_alert_window_perms_funtouch,OSUtils.isOriginOS() ? R.drawable.vivo_origin_5_alert_window : R.drawable.vivo_funtouch_alert_window);
        } else if (!prefs.getPowerSaveModeClosed().get()) {
            showTipNotSavePowerDialog();
        } else if (!prefs.isWidgetAdded().get() && (!OSUtils.isFuntouchOS() && prefs.getServerConfig().get().vivoMustPinWidgetInGuide || !widgetStepTiped)) {
            // Set before the prompt, so the next pass moves on unless the server flag requires the
            // widget.
            widgetStepTiped = true;
            tipByVoice_FastGuideWithVideo(this::gotoHome, "添加小助手可以在后台服务意外被系统停止时，主动启动服务，从而保证提醒服务正常", true, true, getPinWidgetVoice(), getPinWidgetVideo());
        }
        else if(!prefs.getAppLockedInTaskList().get()) {
            if (!prefs.getLockingApp().get()) {
                tipByVoice_FastGuide(() -> {
                    gotoHome();
                    prefs.getLockingApp().set(true);
                }, getString(R.string.origin_tip_msg_lock_app), true, true,
                        OSUtils.isFuntouchV10_5() ? R.raw.voice_funtouch_v105_lock_app : (OSUtils.isOriginOS() ? R.raw.voice_origin_lock_app : R.raw.voice_funtouch_lock_app),
                        OSUtils.isFuntouchV10_5() ? R.drawable.funtouch_v105_lock_app : (OSUtils.isOriginOS() ? R.drawable.origin_lock_app_steps : R.drawable.funtouch_lock_app)
                );
            } else {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(false);
                dialog.setCountDown(6);
                dialog.setTitle("确认已【锁定】1212闪醒？");
                dialog.setMidButton(R.string.dialog_btn_setting_fail);
                dialog.setMidButtonListener(() -> {
                    prefs.getLockingApp().set(false);
                    prefs.getAppLockedInTaskList().set(false);
                    dialog.dismiss();
                    uiHandler.postDelayed(this::fastGuide, 500);
                    return null;
                });

                dialog.setPositiveButton(R.string.confirm);
                dialog.setPositiveButtonListener(() -> {
                    prefs.getLockingApp().set(false);
                    prefs.getAppLockedInTaskList().set(true);
                    dialog.dismiss();
                    uiHandler.postDelayed(this::fastGuide, 500);
                    return null;
                });
                dialog.show();
            }
        }else if(!prefs.getDoNotEnableNoDisturnModeTiped().get()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setCountDown(6);
            dialog.setTitleRes(R.string.dialog_important_tip);
            dialog.setMessageRes(OSUtils.isOriginOS() ? R.string.important_tip_4_origin : R.string.important_tip_4_funtouch);
            dialog.setImageRes(OSUtils.isOriginOS() ? R.drawable.origin_tip_total : R.drawable.vivo_quanxian_6);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                prefs.getDoNotEnableNoDisturnModeTiped().set(true);
                dialog.dismiss();
                uiHandler.postDelayed(this::fastGuide, 500);
                return null;
            });
            dialog.show();
        } else {
            // The background-run in-progress flag is cleared, so a later onResume in step mode
            // does not show its confirmation. FINISH lets the caller show the finish dialog.
            prefs.getGrantingBgRnPerms().set(false);
            fastGuideStatus = FastGuideStatus.FINISH;
        }
    }


    /**
     * Always takes the non-fast-guide path, which plays only a voice before the permission
     * request.
     */
    @Override
    protected void requestAllPermissions(boolean goFinish) {
        requestAllPermissions(goFinish, false);
    }

    /**
     * Check again clears both background-run flags. It then reruns fastGuide if the fast guide is
     * in progress, or otherwise re-clicks the step-mode settings button. Confirm reads the real
     * state: if background running is still not allowed, it requests ignoring battery optimization
     * and leaves the flags alone. If allowed, it records the forced-granted flag and clears the
     * in-progress one.
     */
    private void showBgRunConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已允许【后台高耗电】？");
        dialog.setMessageImportant("请务必授权允许【后台高耗电】，否则无法在后台稳定运行，导致无法随时做出警报。");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getVivoBgRnPermsForceGranted().set(false);
            prefs.getGrantingBgRnPerms().set(false);
            if(fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }else {
                View gotoGuideButton = findViewById(R.id.goto_system_settings);
                if(gotoGuideButton != null) {
                    gotoGuideButton.performClick();
                }
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_bg_run_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            if (!checkBackgroundRunPermsGranted(prefs)) {
                requestIngoreBattery();
            } else {
                prefs.getVivoBgRnPermsForceGranted().set(true);
                prefs.getGrantingBgRnPerms().set(false);
                if(fastGuideStatus == FastGuideStatus.GUIDING) {
                    fastGuide();
                }
            }
            return null;
        });
        dialog.show();
    }

    /**
     * Not persisted, so it resets with each new activity instance and the widget step can be shown
     * again after the screen is reopened.
     */
    private boolean widgetStepTiped = false;

    /**
     * Logs the missing permissions as a bracketed list; for example, two missing permissions A and
     * B give "[A][B]" with needPermsSize 2. With any missing, it requests them after a voice
     * prompt. With none missing, goFinish walks the finish checks, and otherwise a toast is shown.
     */
    private void requestAllPermissions(boolean goFinish, boolean isFastGuide) {
        List<String> permissions = getNotGrantedPermissions();
        StringBuilder permissionString = new StringBuilder();
        for (String perm : permissions) {
            permissionString.append("[").append(perm).append("]");
        }

        HashMap<String, String> paramsMap = new HashMap<>();

        paramsMap.put("goFinish", String.valueOf(goFinish));
        paramsMap.put("isFastGuide", String.valueOf(isFastGuide));
        paramsMap.put("needPermsSize", String.valueOf(permissions.size()));
        paramsMap.put("perms", permissionString.toString());

        AppContext.getInstance().track("requestAllPermissions", paramsMap);
        if (permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            // Request code 1 reaches onRequestPermissionsResult, which only delegates. The system
            // permission dialog pauses this activity. If the activity is still not paused 200 ms
            // after the request, that is treated as no dialog having appeared, so the
            // rejected-permission tip is shown and the voice is stopped.
            Runnable run = () -> {
                ActivityCompat.requestPermissions(SpecialModeVivoGuideActivity.this, permissionArray, 1);
                uiHandler.postDelayed(() -> {
                    if (!isPaused) {
                        showDialogHasPermissionRejected();
                        stopPlayVoice();
                    }
                }, 200);
            };

            // The fast guide shows a text-and-voice prompt and then waits another 1500 ms before
            // requesting. Step mode plays only the voice.
            if(isFastGuide) {
                tipByVoice_FastGuide(()-> {
                    uiHandler.postDelayed(run, 1500);
                }, "接下来将语音引导授予必要权限", true, false, R.raw.voice_grant_permsions);
            }else {
                tipByVoice(run, R.raw.voice_grant_permsions, true, false);
            }
        } else {
            ALog.print("权限都已经有了");
            // Finish checks run in order, each returning after its dialog: background run,
            // ziqidong plus the popup flag, OriginOS sleep mode, widget, app lock, and
            // notification permission. Only when all pass is the guide marked complete and the
            // activity finished.
            if (goFinish) {
                if (!checkBackgroundRunPermsGranted(prefs)) {
                    showDialogAndScrollToWhenFinish(R.string.dialog_title_bg_run_grant_dialog_title, R.string.dialog_title_bg_run_grant_dialog_msg_for_notification, R.id.group_4_goto_system_settings);
                    return;
                } else if(!(prefs.getZiqidongGranted().get() && prefs.getPopupActFromBgTiped().get())) {
                    showDialogAndScrollToWhenFinish(R.string.dialog_ziqidong_grant_dialog_title, R.string.dialog_ziqidong_grant_dialog_msg, R.id.group_4_goto_app_bg_run);
                    return;
                } else if(!prefs.getSleepModeClosed().get() && OSUtils.isOriginOS()) {
                    // OriginOS 3 or lower and OriginOS 4 or above get different title and message
                    // strings but scroll to the same group.
                    if(OSUtils.getOriginOSVersion() <= 3) {
                        showDialogAndScrollToWhenFinish(R.string.dialog_close_sleep_mode_grant_dialog_title, R.string.dialog_close_sleep_mode_grant_dialog_msg, R.id.group_4_close_sleep_mode);
                    }else {
                        showDialogAndScrollToWhenFinish(R.string.dialog_close_sleep_mode_grant_dialog_title_origin_4, R.string.dialog_close_sleep_mode_grant_dialog_msg_origin_4, R.id.group_4_close_sleep_mode);
                    }
                    return;
                } else if (!prefs.isWidgetAdded().get() && (!OSUtils.isFuntouchOS() || widgetStepTiped)) {
                    showDialogAndScrollToWhenFinish(R.string.dialog_title_pin_fail_tip, R.string.dialog_title_pin_widget_dialog_msg_for_notification, R.id.group_4_pin_widget);
                    return;
                } else if(!prefs.getAppLockedInTaskList().get()) {
                    if(OSUtils.isOriginOS()) {
                        showDialogAndScrollToWhenFinish(R.string.dialog_lock_app_grant_dialog_title, R.string.dialog_lock_app_grant_dialog_msg, R.id.group_4_lock_app);
                    }else {
                        showDialogAndScrollToWhenFinish(R.string.dialog_lock_app_grant_dialog_title, R.string.dialog_lock_app_grant_dialog_msg, R.id.group_4_lock_app);
                    }
                    return;
                } else if((OSUtils.isOriginOS() && !NotificationUtil.checkNotificationPermissionIsGranted(this))
                        || OSUtils.isFuntouchOS() && !NotificationUtil.checkNotificationPermissionIsGranted(this)
                ) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(true);
                    dialog.setTitleRes(R.string.dialog_config_notification_dialog_title);
                    dialog.setMessageRes(R.string.dialog_config_notification_dialog_msg);
                    dialog.setPositiveButton(R.string.confirm);
                    dialog.setPositiveButtonListener(()-> {
                        dialog.dismiss();
                        View textConfigView = findViewById(R.id.text_config_notify);
                        if(textConfigView != null) {
                            rootScrollView.smoothScrollTo(0, textConfigView.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
                        }
                        return null;
                    });
                    dialog.show();
                    return;
                }else {
                    AppContext.getInstance().track("finish_guide", null, 1);

                    prefs.getNotificationModeGuideCompleted().set(true);
                    // The timestamp is written only while the stored value is negative, so the
                    // first completion time is kept across later completions.
                    if(prefs.getNotificationModeGuideCompletedTS().get() < 0) {
                        prefs.getNotificationModeGuideCompletedTS().set(System.currentTimeMillis());
                    }
                    finish();
                }
            } else {
                showToast("已授予所有权限");
            }
        }
    }

    /**
     * The target y is the group's top plus the bg_run_start top plus either 10 (guide complete) or
     * the banner height. For example, group 400, area 900 and banner 300 give 1600. If the group
     * is missing, only the area offset is used. If bg_run_start is missing, no scroll happens.
     */
    private void showDialogAndScrollToWhenFinish(@StringRes int titleRes, @StringRes int messageRes, @IdRes int groupId) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(true);
        dialog.setTitleRes(titleRes);
        dialog.setMessageRes(messageRes);
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(()-> {
            dialog.dismiss();
            View textRoot = findViewById(R.id.bg_run_start);
            View specificWidget = findViewById(groupId);
            int targetY = 0;
            if(specificWidget != null) {
                targetY = specificWidget.getTop();
            }
            if(textRoot != null) {
                rootScrollView.smoothScrollTo(0, targetY + textRoot.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }
            return null;
        });
        dialog.show();
    }

    /**
     * Non-cancelable, and its only button leads straight into requestAllPermissions(false).
     */
    private void tipNotAllPermissionsAreGranted() {
        AppContext.getInstance().track("tipNotAllPermissionsAreGranted");
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(7);
        dialog.setTitleRes(R.string.dialog_important_tip);
        dialog.setMessage("您尚有权限未授予，请先授予所有权限,然后再返回到这里继续刚才的操作。");
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(()-> {
            dialog.dismiss();
            requestAllPermissions(false);
            return null;
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One message text is used for FuntouchOS and another for every other system. Confirming
     * stores getPowerSaveModeClosed and calls fastGuide directly after dismissing, so the guide
     * moves to the next item.
     */
    void showTipNotSavePowerDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.dialog_important_tip);
        dialog.setCountDown(7);
        dialog.setMessage(OSUtils.isFuntouchOS() ? "不要开启低电模式，否则无法第一时间收到警报" : "不要开启省电模式，否则无法第一时间收到警报");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mExoPlayer is inherited and may never have been created, hence the null check before
        // releasing it.
        if(mExoPlayer != null) {
            mExoPlayer.release();
        }
    }

    /**
     * The package: URI opens the overlay permission page for this app alone rather than the full
     * list.
     */
    private void requestOverlayPermission() {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }
}
