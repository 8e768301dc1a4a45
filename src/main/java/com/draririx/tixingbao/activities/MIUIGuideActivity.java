/*
 * Walks the user through the permissions and system settings the app needs, choosing a layout and
 * voice clips by the number from OSUtils.getMIUIVersion(). onCreate wires each button to a
 * voice-guided jump into settings. It also starts a Timer that polls SMS access and shows either
 * the fast-guide or the step-guide view, depending on the stored guide-completed flag. In
 * fast-guide mode, onResume and a successful SMS read call fastGuide, which waits 600 ms and runs
 * fastGuide_miui to prompt for the first unmet step. When no step is left, fastGuide_miui clears
 * inFastGuideMode and a completion dialog follows. The flags grantAlwaysOped,
 * notificationConfigured and autoPinWidgetAfterDesktopPermRequest are set by handlers before
 * leaving for settings, so the checks rerun in onResume move the flow forward.
 */
package com.draririx.tixingbao.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.draririx.basic.common.BuildConfig;
import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.SmsUtil;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.widgets.CommonDialog;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Fields and helpers used here but not declared here, such as uiHandler, rootScrollView,
 * inFastGuideMode, isPaused and tipByVoice, are inherited through BaseGuideActivity.
 */
public class MIUIGuideActivity extends BaseGuideActivity {

    private static final String TAG_ADD_WIDGET = "ADD_WIDGET";
    /**
     * Filled by AndroidInjection.inject in onCreate, so it stays null until that call. Its flags
     * are read by every handler below.
     */
    @Inject
    Preferences prefs;

    @Inject
    Navigator navigator;

    /**
     * Stays null when the chosen layout has no video_pin_widget view; the video setup is skipped
     * in that case.
     */
    VideoView videoView;
    /**
     * Makes the scroll-to-top in the prepared callback run once, so later prepare events do not
     * yank the page back up.
     */
    private boolean pinWidgetVideoInited;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the version branch below, which writes to prefs for version 14 and
        // above.
        AndroidInjection.inject (this);

        ALog.print("miui version = " + OSUtils.getMIUIVersion());
        if (BuildConfig.FORCE_LOG) {
            Toast.makeText(this, "miui version = " + OSUtils.getMIUIVersion(), Toast.LENGTH_LONG).show();
        }
        // Version 11 or lower gets the 10 layout; 12, 13 and 14 get their own; anything above 14
        // gets the last layout. For 14 and above the SMS flag is set up front, so the polling
        // timer never starts and fastGuide_miui skips its SMS step. Example: version 15 gives the
        // last layout with the flag true.
        if (OSUtils.getMIUIVersion() <= 11) {
            setContentView(R.layout.activity_guide_miui_10_auto);
        } else if (OSUtils.getMIUIVersion() == 12) {
            setContentView(R.layout.activity_guide_miui_12_auto);
        } else if (OSUtils.getMIUIVersion() == 13) {
            setContentView(R.layout.activity_guide_miui_13_auto);
        } else if (OSUtils.getMIUIVersion() == 14) {
            setContentView(R.layout.activity_guide_miui_14_auto);
            prefs.isSmsReadPermssionGrantForever().set(true);
        } else {
            setContentView(R.layout.activity_guide_miui_hyperos_auto);
            prefs.isSmsReadPermssionGrantForever().set(true);
        }

        onCreateWork(prefs);


        //VO引导已完成的用户不显示首次引导提示
        if (prefs.getMvoGuideCompleted().get()) {
            View guideTipView = findViewById(R.id.first_guide_tip);
            guideTipView.setVisibility(View.GONE);
        }

        //跳转设置，允许通知
        View gotoNotificationButton = findViewById(R.id.goto_app_notifications);
        // Not every layout has every button, so each optional view is null-checked before wiring.
        if (gotoNotificationButton != null) {
            gotoNotificationButton.setOnClickListener((v) -> {
                // gotoNotificationSettings4Miui marks the notification step as visited before
                // opening settings.
                tipByVoice(this::gotoNotificationSettings4Miui, R.raw.miui_notif_perm);
            });
        }

        //请求所有权限
        View grantPermissionsButton = findViewById(R.id.grant_permissions);
        if (grantPermissionsButton != null) {
            grantPermissionsButton.setOnClickListener((v) -> {
                // With false, nothing is finished when all permissions are already held; a toast
                // is shown instead.
                requestAllPermissions(false);
            });
        }

        //请求手动授权
        View manualPermsButton = (View) findViewById(R.id.grant_perms_manual_for_xiaomi);
        if (manualPermsButton != null) {
            manualPermsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().track("grant_perms_manual_for_xiaomi");
                    // Clip choice: 11 or lower uses the 10_11 clip, 12 its own, 13 and 14 share
                    // the 13 clip, and higher versions use the last clip. Versions 13 and 14 share
                    // a clip here even though they get separate layouts.
                    if (OSUtils.getMIUIVersion() <= 11) {
                        tipByVoice(() -> {
                            // Going through gotoGrantMiuiSpecialPerms sets grantAlwaysOped, so the
                            // fast guide then treats this step as done.
                            gotoGrantMiuiSpecialPerms();
                        }, R.raw.miui_10_11_perm);

                    } else if (OSUtils.getMIUIVersion() == 12) {
                        tipByVoice(() -> {
                            gotoGrantMiuiSpecialPerms();
                        },R.raw.miui_12_perm);
                    } else if (OSUtils.getMIUIVersion() <= 14) {
                        tipByVoice(() -> {
                            gotoGrantMiuiSpecialPerms();
                        },R.raw.miui_13_perm);
                    } else {
                        tipByVoice(() -> {
                            gotoGrantMiuiSpecialPerms();
                        }, R.raw.miui_hyper_perm);
                    }

                }
            });
        }
        //跳转APP设置，忽略电池
        View gotoAppBackgroundRunButton = (View) findViewById(R.id.goto_app_background_run);
        if (gotoAppBackgroundRunButton != null) {
            gotoAppBackgroundRunButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().track("goToIgnoreBatterOpt");
                    tipByVoice(() -> {
                        gotoAppSettings();
                    }, OSUtils.getMIUIVersion() >= 81?R.raw.miui_hyper_bg_perm: R.raw.miui_bg_perm);

                }
            });
        }

        //添加APP到桌面的权限引导
        View grantDesktopPermission = findViewById(R.id.grant_desktop_perm);
        if (grantDesktopPermission != null) {
            grantDesktopPermission.setOnClickListener((v) -> {
                AppContext.getInstance().track("grant_desktop_perm");
                tipByVoice(this::gotoAppSettings, R.raw.miui_13_upper_desktop_perm);
            });
        }

        //添加Widget到桌面
        View pinWidgetButton = findViewById(R.id.pinWidget);
        if (pinWidgetButton != null) {
            pinWidgetButton.setOnClickListener((v) -> {
                // Version 12 and up tries to pin the widget directly; older versions are
                // voice-guided to the home screen to add it by hand.
                if (OSUtils.getMIUIVersion() >= 12) {
                    tryPinWidgetForMiUi12AndHigh();
                } else {
                    tipByVoice(this::gotoHome, R.raw.miui_10_11_pin);
                }

            });
        }

        //完成设置；未添加Widget时先引导添加
        findViewById(R.id.finish_guide).setOnClickListener((v) -> {
            AppContext.getInstance().track("finish_guide");
            ALog.print("checkIgnoreBatteryOpt = " + checkBackgroundRunPermsGranted(prefs));

            // Completion needs the widget flag. Without it, version 12+ retries pinning and older
            // versions get a dialog pointing to the video guide; either way the handler returns
            // without marking the guide done.
            if (!prefs.isWidgetAdded().get()) {
                if (OSUtils.getMIUIVersion() >= 12) {
                    tryPinWidgetForMiUi12AndHigh();
                } else {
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
                }
                return;
            }

            boolean batterIngore = checkBackgroundRunPermsGranted(prefs);
            ALog.print("batteryIngore = " + batterIngore);
            // Setting the completed flag before finish also makes onBackPressed behave normally
            // from then on.
            prefs.getMvoGuideCompleted().set(true);
            finish();
            AppContext.getInstance().track("finish_guide");
        });


        // The play button hides itself and restarts the clip from 0. On completion the video
        // pauses and the button is shown again, so it can be replayed.
        videoView = findViewById(R.id.video_pin_widget);
        if (videoView != null) {
            String uri = "android.resource://" + getPackageName() + "/2131820583";
            videoView.setVideoURI(Uri.parse(uri));

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    ALog.print("onPrepared");
                    videoView.seekTo( 0 );
                    // Queued on the UI thread so the outer scroll is reset once, after the
                    // prepared callback returns.
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pinWidgetVideoInited) return;
                            pinWidgetVideoInited = true;

                            ScrollView scrollView = findViewById(R.id.scroll);
                            if (scrollView != null) {
                                scrollView.scrollTo(0, 0);
                            }

                        }
                    });
                }
            });

            View playView = findViewById(R.id.video_pin_widget_play);
            if (playView != null) {
                playView.setOnClickListener((v) -> {

                    // Setting the listener on each click replaces the previous one rather than
                    // adding another.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            videoView.pause();
                            playView.setVisibility(View.VISIBLE);
                        }
                    });

                    videoView.seekTo( 0 );
                    videoView.start();

                    v.setVisibility(View.GONE);

                });
            }
        }

        // Polls only while the SMS flag is false: first run after 1000 ms, then every 700 ms, on
        // the Timer's own thread. Each tick is skipped while step_guide_root is hidden. The Timer
        // is cancelled in readSms once READ_SMS reports granted, and in onDestroy.
        if (!prefs.isSmsReadPermssionGrantForever().get()) {
            //循环读取短信，以检测用户是否已授予短信读取权限
            readSmsTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (findViewById(R.id.step_guide_root).getVisibility() == View.GONE) {
                        return;
                    }
                    readSms();
                }
            }, 1000, 700);
        }

        //新用户默认在快速引导模式；老用户或者引导完成了，默认在步骤引导界面
        if (prefs.getMvoGuideCompleted().get()) {
            findViewById(R.id.first_guide_tip).setVisibility(View.GONE);
            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.GONE);
            }
            View guideTip = findViewById(R.id.guide_tip);
            if (guideTip != null) {
                ((TextView)guideTip).setText(R.string.vo_guide_tp);
            }

            View step_guide_root = findViewById(R.id.step_guide_root);
            if (step_guide_root != null) {
                step_guide_root.setVisibility(View.VISIBLE);
            }

            View view = findViewById(R.id.goto_fast_guide);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.first_guide_tip).setVisibility(View.VISIBLE);
            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null) {
                fastGuideRoot.setVisibility(View.VISIBLE);
            }
            View guideTip = findViewById(R.id.guide_tip);
            if (guideTip != null) {
                ((TextView)guideTip).setText(R.string.vo_guide_tp_4_fast);
            }

            View step_guide_root = findViewById(R.id.step_guide_root);
            if (step_guide_root != null) {
                step_guide_root.setVisibility(View.GONE);
            }

            View view = findViewById(R.id.goto_fast_guide);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            //3秒后若仍在顶部，滚动到首次引导提示下方
            this.uiHandler.postDelayed(() -> {
                if (rootScrollView.getScrollY() < 10) {
                    rootScrollView.smoothScrollTo(0, findViewById(R.id.first_guide_tip).getHeight() + 20);
                }
            }, 3000);

            //自动进入快速引导
            this.uiHandler.postDelayed(() -> {
                if (inFastGuideMode) return;
                View _fastGuideButton = fastGuideButton;
                if (_fastGuideButton != null) {
                    _fastGuideButton.performClick();
                }
            }, 6000);
        }

    }

    /**
     * A java.util.Timer cannot be scheduled again after cancel, so SMS polling runs at most once
     * per activity instance.
     */
    private Timer readSmsTimer = new Timer();

    /**
     * Tracks the current READ_SMS state on every call. When it is granted, readSms probes the
     * inbox, and only a query that does not throw sets the forever flag. The timer is cancelled
     * and voice stopped as soon as the permission reports granted, even if the query threw. The
     * flag then stays false until the fast guide's SMS step calls readSms again.
     */
    private void readSms() {


        HashMap<String, String> perms = new HashMap<>();
        perms.put("hasSmsPerm", String.valueOf(checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED));
        AppContext.getInstance().track("readSms" ,perms);

        if (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            try {
                //能查询到短信才算真正拥有读取权限
                List<?> smsList = SmsUtil.querySmsFromInbox(getContentResolver(), false);
                // Once set, the flag keeps later onCreate calls from starting the timer and lets
                // fastGuide_miui move past the SMS step.
                prefs.isSmsReadPermssionGrantForever().set(true);
                ALog.print("fastGuide_miui 读取短信正常  isSmsReadPermssionGrantForever 设置为true 短信个数：" + smsList.size());
                // This may run on the Timer thread; fastGuide posts its work through uiHandler, so
                // the step logic does not run here directly.
                if (inFastGuideMode) {
                    //快速引导模式下，主动遍历判断引导步骤
                    fastGuide();
                }
            } catch (Exception e) {
                ALog.print("fastGuide_miui 读取短信异常");
                //不处理任何事。当前的权限状态还不符合读取条件
            }
            //granted
            stopPlayVoice();
            readSmsTimer.cancel();
        }

    }


    @Override
    protected void fastGuide() {

        if (!this.isInFastGuidingPage()) return;

        AppContext.getInstance().track("fastGuide");

        ALog.print("miui fastGuide----111");

        this.uiHandler.postDelayed(()-> {


            if (!inFastGuideMode) return;

            fastGuide_miui();
            if (!this.inFastGuideMode) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCancelable(false);
                dialog.setCountDown(5);
                dialog.setTitle("快速设置完成");

                // The message text comes from the confirm_fast_guide_finish TextView in the
                // layout, which must exist since it is not null-checked.
                String confirm_fast_guide_finish = ((TextView)findViewById(R.id.confirm_fast_guide_finish)).getText().toString();
                dialog.setMessage(confirm_fast_guide_finish);
                dialog.setPositiveButton(R.string.finis_guide);
                dialog.setPositiveButtonListener(() -> {
                    dialog.dismiss();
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

        }, 600);

    }


    /**
     * Sets grantAlwaysOped before leaving, so the next fastGuide pass counts this step as done
     * whatever the user changed in settings.
     */
    private void gotoGrantMiuiSpecialPerms() {
        AppContext.getInstance().track("grant_perms_manual_for_xiaomi");
        grantAlwaysOped = true;
        gotoAppSettings();

    }

    /**
     * The notification step in fastGuide_miui also rechecks the real permission, so setting this
     * flag alone does not pass that step.
     */
    private void gotoNotificationSettings4Miui() {
        notificationConfigured = true;
        gotoNotificationSettings();
    }




    /**
     * Prompts for at most one step per call, in a fixed order: an open dialog stops it; then
     * missing runtime permissions, a working SMS read, background running, special permissions,
     * notifications and the widget. If all pass, fast mode is cleared. Example: all permissions
     * held and SMS flag true, but background running not granted, prompts for app settings only.
     * The next onResume or SMS success calls it again for the following step.
     */
    private void fastGuide_miui() {

        if (CommonDialog.Companion.getHasDialogShowing()) {
            ALog.print("fastGuide_miui 有dialog展示");
            return;
        }

        List<String> unGrantPermsList = getNotGrantedPermissions();
        ALog.print("fastGuide_miui  unGrantPermsList.size = " + unGrantPermsList.size() + " 是否忽略了电池优化：" + checkBackgroundRunPermsGranted(prefs));

        if (unGrantPermsList.size() != 0) {
            ALog.print ("fastGuide_miui showingRejectedRightsRequestDialog = " + this.showingRejectedRightsRequestDialog);
            //有弹窗时，不再更新语音引导，到第一项就停住。
            if (this.showingRejectedRightsRequestDialog) {
                return;
            }
            // Version 14 and up hears a voice intro before the request; older versions get the
            // request at once. In fast mode requestAllPermissions itself skips its own voice
            // intro.
            if (OSUtils.getMIUIVersion() >= 14) {
                tipByVoice_FastGuide(() -> requestAllPermissions(false), "1212闪醒需要您授予【短信】读取权限，才能根据短信内容触发声音警报。",true, false, R.raw.voice_grant_permsions);
            } else {
                requestAllPermissions (false);
            }
        } else {
            //检查短信读取权限
            if (!prefs.isSmsReadPermssionGrantForever().get()) {
                ALog.print ("fastGuide_miui 授予所有权限");
                AppContext.getInstance().track("grantSmsReadPerm");
                // readSms is the action here, so a successful inbox query sets the flag and, in
                // fast mode, reruns fastGuide.
                tipByVoice_FastGuide(this::readSms, "1212闪醒需要您授予【短信】读取权限，才能根据短信内容触发声音警报。",true, false, R.raw.voice_grant_permsions);
            } else if (!checkBackgroundRunPermsGranted(prefs)) {

                AppContext.getInstance().track("goToIgnoreBatterOpt");
                tipByVoice_FastGuide(() -> {
                    gotoAppSettings();
                }, "1212闪醒需要您开放【自启动】权限，并将【省电策略】设置为【无限制】，才能保证短信声音提醒持续工作，现在将语音引导您设置",
                        false,
                        true,
                        OSUtils.getMIUIVersion() >= 81?R.raw.miui_hyper_bg_perm: R.raw.miui_bg_perm);
            } else if (!grantAlwaysOped) {
                // Same version-to-clip mapping as the manual button in onCreate: 11 or lower, 12,
                // 13 and 14 together, then higher versions.
                if (OSUtils.getMIUIVersion() <= 11) {
                    tipByVoice_FastGuide(() -> {
                                gotoGrantMiuiSpecialPerms();
                            }, "1212闪醒需要您手动授予读取【通知类短信】权限才能针对重要短信进行警报，现在将语音引导您进行设置",
                            false,
                            true,
                            R.raw.miui_10_11_perm
                    );
                } else if (OSUtils.getMIUIVersion() == 12) {
                    tipByVoice_FastGuide(() -> {
                                gotoGrantMiuiSpecialPerms();
                            }, "1212闪醒需要您手动授予【媒体音量控制】权限以触发声音警报；授予【通知类短信】权限来针对重要短信进行警报;请授予【桌面快捷方式】权限以添加桌面小助手，现在将语音引导您进行设置",
                            false,
                            true,
                            R.raw.miui_12_perm
                    );
                } else if (OSUtils.getMIUIVersion() == 13 || OSUtils.getMIUIVersion() == 14) {
                    tipByVoice_FastGuide(() -> {
                                gotoGrantMiuiSpecialPerms();
                            }, "1212闪醒需要您手动授予【媒体音量控制】权限以触发声音警报；授予【通知类短信】权限来针对重要短信进行警报;请授予【桌面快捷方式】权限以添加桌面小助手，现在将语音引导您进行设置",
                            false,
                            true,
                            R.raw.miui_13_perm
                    );
                } else {
                    tipByVoice_FastGuide(() -> {
                                gotoGrantMiuiSpecialPerms();
                            }, "1212闪醒需要您手动授予【媒体音量控制】权限以触发声音警报；请授予【桌面快捷方式】权限以添加桌面小助手;授予【通知类短信】权限来针对重要短信进行警报，现在将语音引导您进行设置",
                            false,
                            true,
                            R.raw.miui_hyper_perm
                    );

                }

            }else if (!notificationConfigured || !NotificationUtil.checkNotificationPermissionIsGranted(this)) {
                // Reached while either the notification flag is unset or the system notification
                // permission is not granted; the step repeats until both hold.
                tipByVoice_FastGuide(this::gotoNotificationSettings4Miui, "即将语音引导开启【通知】并设置相关选项",
                        false,
                        true,
                        R.raw.miui_notif_perm);
            } else if (!prefs.isWidgetAdded().get()) {
                ALog.print ("fastGuide_miui ，prefs.isWidgetAdded().get() = " + prefs.isWidgetAdded().get());
                if (prefs.isWidgetAdded().get()) {
                    ALog.print ("fastGuide_miui 已经添加过了，不需要再添加，直接在调用一次，触发结束。");
                    fastGuide();
                    return;
                }

                // pinWidgetAuto is handed a callback that tries direct pinning on version 12+ or
                // voice-guides older versions to the home screen.
                pinWidgetAuto(prefs, () -> {

                    if (OSUtils.getMIUIVersion() >= 12) {
                        tryPinWidgetForMiUi12AndHigh();
                    } else {
                        tipByVoice_FastGuide(this::gotoHome, this.getString(R.string.fast_guide_pin_widget_by_voice_guide),
                                false,
                                true,
                                R.raw.miui_10_11_pin);
                    }

                });

            } else {

                //一路顺风离开
                inFastGuideMode = false;

            }

        }
    }

    /**
     * Does nothing below version 12. It asks the system to pin the widget and, 500 ms later,
     * checks the stored widget flag. If the flag is still false, a non-cancelable dialog sends the
     * user to app settings for the desktop permission and sets
     * autoPinWidgetAfterDesktopPermRequest, so the next onResume retries pinning once.
     */
    private void tryPinWidgetForMiUi12AndHigh() {
        if (OSUtils.getMIUIVersion () < 12) return;
        Util.pinWidgetToDesktop(MIUIGuideActivity.this);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!prefs.isWidgetAdded().get()) {
                    CommonDialog dialog = new CommonDialog(MIUIGuideActivity.this);
                    dialog.setCancelable(false);
                    dialog.setTitleRes(R.string.dialog_title_pin_fail_tip);
                    dialog.setMessage(MIUIGuideActivity.this.getString(R.string.dialog_title_pin_fail_message));
                    dialog.setPositiveButton(R.string.dialog_title_pin_fail_button_1);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        if (OSUtils.getMIUIVersion() >= 12) {
                            tipByVoice(() -> gotoAppSettings(), R.raw.voice_miui_grant_desktop_14);
                        } else {
                            tipByVoice(() -> gotoAppSettings(), R.raw.voice_miui_grant_desktop_11);
                        }
                        gotoAppSettings();
                        autoPinWidgetAfterDesktopPermRequest = true;
                        return null;
                    });
                    dialog.show();
                }
            }
        }, 500);
    }

    /**
     * One-shot flag consumed and cleared in onResume.
     */
    private boolean autoPinWidgetAfterDesktopPermRequest = false;

    @Override
    public void onBackPressed() {
        // Back navigation is blocked with a toast until the guide has been marked completed.
        if (prefs.getMvoGuideCompleted().get()) {
            super.onBackPressed();
        } else {
            showToast("如已完成\"设置指引\"，请点击\"完成设置\"");
        }
    }

    @Override
    protected void onResume() {
        ALog.print("miui onResume----111");
        // The retry happens before super.onResume. The flag is cleared either way, so a failed
        // retry does not repeat on every resume.
        if (this.autoPinWidgetAfterDesktopPermRequest) {
            tryPinWidgetForMiUi12AndHigh();
        }
        this.autoPinWidgetAfterDesktopPermRequest = false; //不管成功与否，只自动尝试一次
        super.onResume();
        // Runs after super.onResume, so returning from any settings screen re-evaluates the next
        // fast-guide step.
        fastGuide();
    }

    @Override
    protected void requestAllPermissions(boolean isFinishGuide) {
        List<String> unGrantPermsList = getNotGrantedPermissions();
        StringBuilder limitedPermissions = new StringBuilder();
        for (String p: unGrantPermsList) {
            limitedPermissions.append("[").append(p).append("]");
        }
        HashMap<String, String> perms = new HashMap<>();
        perms.put("goFinish", String.valueOf(isFinishGuide));
        perms.put("needPermsSize", String.valueOf(unGrantPermsList.size()));
        perms.put("perms", limitedPermissions.toString());
        AppContext.getInstance().track("requestAllPermissions" ,perms);

        if (unGrantPermsList.size() > 0) {
            Runnable run = () -> {

                final String[] PERMISSIONS = new String[unGrantPermsList.size()];
                unGrantPermsList.toArray(PERMISSIONS);
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);

                this.uiHandler.postDelayed(() -> {
                    ALog.print("isPausing------isPaused = " + isPaused);
                    if (!isPaused && this.getNotGrantedPermissions().size() > 0) {
                        showDialogHasPermissionRejected();
                        stopPlayVoice();
                    }
                }, 300);
            };

            // Fast mode requests right away; otherwise the voice clip is played along with the
            // request action.
            if (inFastGuideMode) {
                run.run();
            } else {
                tipByVoice(run, R.raw.voice_grant_permsions, true, false);
            }
        } else {
            if(isFinishGuide) {
                finish();
                AppContext.getInstance().track("finish_guide", null , 1);
                prefs.getMvoGuideCompleted().set(true);
            } else {
                showToast("已授予所有权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops SMS polling so the Timer thread does not keep probing after the activity is gone.
        this.readSmsTimer.cancel();
        super.onDestroy();
    }
}
