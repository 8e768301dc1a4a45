/*
 * Walks the user through the permissions and system settings the app needs to raise alerts from
 * notifications and SMS on MIUI and HyperOS phones, picking layouts and voice clips by the MIUI
 * version that OSUtils reports. onCreate picks a layout and wires the step buttons that layout
 * contains. It then shows either the one-tap fast guide or the step-by-step list, depending on
 * whether the guide was completed before. In fast mode, fastGuide and fastGuide_miui form a loop:
 * each pass finds the first unmet step, sets a "granting" flag in Preferences and opens a settings
 * screen, and onResume calls fastGuide again when the user returns. The state they share is the
 * injected Preferences flags plus fields inherited from the base guide activity, such as
 * fastGuideStatus, freezing, uiHandler and rootScrollView.
 */
package com.draririx.tixingbao.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.draririx.basic.common.BuildConfig;
import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.FastGuideStatus;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.util.SmsUtil;
import com.draririx.tixingbao.util.UnitConversion;
import com.draririx.tixingbao.widgets.CommonDialog;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Most guide steps use a pair of Preferences flags: a "granting" flag set just before the user is
 * sent to a settings screen, and a "granted" flag set from a confirmation dialog, where the user's
 * answer is taken as the result. Both buttons of each confirmation dialog clear the "granting"
 * flag, so the next pass of fastGuide_miui either moves on or retries that step.
 */
public class NotificationModeMIUIGuideActivity extends BaseGuideActivity4NotificationMode {

    private static final String TAG_ADD_WIDGET = "ADD_WIDGET";

    /**
     * Filled by AndroidInjection.inject in onCreate; every use of prefs in this class comes after
     * that call.
     */
    @Inject
    Preferences prefs;
    @Inject
    Navigator navigator;

    //当前手机短信数量
    private int currentPhoneSmsCount = -1;
    //尝试授予后台运行权限次数
    private int bgRunPermTryGrantTimes = 0;

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens after super.onCreate but before any layout or prefs access below, and
        // onCreateWork(prefs) further down depends on prefs being set here.
        AndroidInjection.inject(this);
        ALog.print("miui version = " + OSUtils.getMIUIVersion());
        // Under the FORCE_LOG build flag the detected version is also shown as a toast, so it can
        // be read on the device itself.
        if (BuildConfig.FORCE_LOG) {
            Toast.makeText(this, "miui version = " + OSUtils.getMIUIVersion(), Toast.LENGTH_LONG).show();
        }
        // Version 11 and lower use the MIUI 10 layout, 12 splits on isMiuiV125, and 13 and 14 each
        // have their own layout. Any other value, including anything above 14, falls to the
        // HyperOS layouts, which are chosen by SDK level. Example: version 12 with isMiuiV125 true
        // loads the 12.5 layout.
        if (OSUtils.getMIUIVersion() <= 11) {
            setContentView(R.layout.activity_guide_miui_10_auto_notification);
            // On version 11 and lower, volume control is marked granted up front, so the
            // volume-control step in fastGuide_miui and the volume check in requestAllPermissions
            // are skipped for these phones.
            prefs.getVolumeControlGranted().set(true);
        } else if (OSUtils.getMIUIVersion() == 12) {
            if (OSUtils.isMiuiV125())
                setContentView(R.layout.activity_guide_miui_12_5_auto_notification);
            else
                setContentView(R.layout.activity_guide_miui_12_auto_notification);
        } else if (OSUtils.getMIUIVersion() == 13) {
            setContentView(R.layout.activity_guide_miui_13_auto_notification);
        } else if (OSUtils.getMIUIVersion() == 14) {
            setContentView(R.layout.activity_guide_miui_14_auto_notification);
            // Version 14 and the HyperOS branch set the "SMS read granted forever" preference at
            // once, without reading the inbox as readSms does.
            prefs.isSmsReadPermssionGrantForever().set(true);
        } else {
            // SDK 34 and lower get the HyperOS layout; SDK 35 and up get the separate Android 15
            // variant.
            if (Build.VERSION.SDK_INT <= 34)
                setContentView(R.layout.activity_guide_miui_hyperos_auto_notificatino);
            else
                setContentView(R.layout.activity_guide_miui_hyperos_auto_notification_android15);
            prefs.isSmsReadPermssionGrantForever().set(true);
        }

        //子类通用逻辑
        onCreateWork(prefs);

        // first_guide_tip is looked up here and below without a null check, so every layout chosen
        // above must contain it.
        if (prefs.getNotificationModeGuideCompleted().get()) {
            findViewById(R.id.first_guide_tip).setVisibility(View.GONE);
        }

        // Each step button is null-checked before it is wired, so any layout may leave any of
        // these steps out.
        View grantReadNotificationPerm = findViewById(R.id.grant_read_notification_perm);
        if (grantReadNotificationPerm != null)
            grantReadNotificationPerm.setOnClickListener(v -> {
                requestMonitorNotificationWithVoice();
            });

        View gotoAppNotifications = findViewById(R.id.goto_app_notifications);
        if (gotoAppNotifications != null)
            gotoAppNotifications.setOnClickListener(v -> {
                // gotoNotificationSettings4Miui records notificationConfigured before opening
                // settings; that flag is what lets the fast guide skip this step on version 14 and
                // above.
                tipByVoice(this::gotoNotificationSettings4Miui, R.raw.miui_notif_perm);
            });

        View grantPermissions = findViewById(R.id.grant_permissions);
        if (grantPermissions != null)
            grantPermissions.setOnClickListener(v -> {
                // Passing false means grant-only: when nothing is missing the user just gets a
                // toast, and the finish checks are not run.
                requestAllPermissions(false);
            });

        View gotoViewSmsContent = findViewById(R.id.goto_view_sms_content);
        if (gotoViewSmsContent != null)
            gotoViewSmsContent.setOnClickListener(v -> {
                tipByVoice(this::gotoHome, R.raw.voice_tip_display_sms_in_notification, true, true);
            });

        View gotoUnlockSmsApp = findViewById(R.id.goto_unlock_sms_app);
        if (gotoUnlockSmsApp != null)
            gotoUnlockSmsApp.setOnClickListener(v -> {
                tipByVoice(this::gotoSystemSettings, R.raw.voice_miui_remove_app_lock, true, true);
            });

        View grantPermissionsVolumeSetting = findViewById(R.id.grant_permissions_volume_setting);
        if (grantPermissionsVolumeSetting != null)
            grantPermissionsVolumeSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Version 11 and lower do nothing on this button, since onCreate already
                    // marked volume control granted there. Example: version 13 plays the 13/14
                    // clip, while a version above 14 picks the clip that also covers notification
                    // SMS only when useSms is true.
                    if (OSUtils.getMIUIVersion() > 11) {
                        if (OSUtils.isMiuiV125()) {
                            NotificationModeMIUIGuideActivity.this.tipByVoice(() -> gotoGrantMiuiSpecialPerms(), R.raw.voice_miui_vol_control_12_5);
                        } else if (OSUtils.getMIUIVersion() == 12) {
                            NotificationModeMIUIGuideActivity.this.tipByVoice(() -> gotoGrantMiuiSpecialPerms(), R.raw.voice_miui_vol_control_12);
                        } else if (OSUtils.getMIUIVersion() == 13 || OSUtils.getMIUIVersion() == 14) {
                            NotificationModeMIUIGuideActivity.this.tipByVoice(() -> gotoGrantMiuiSpecialPerms(), R.raw.voice_miui_voice_control_13_14);
                        } else {
                            if (AppContext.getInstance().useSms())
                                NotificationModeMIUIGuideActivity.this.tipByVoice(() -> gotoGrantMiuiSpecialPerms(), R.raw.voice_miui_voice_control_and_notifiy_sms_hyper_check_sms);
                            else
                                NotificationModeMIUIGuideActivity.this.tipByVoice(() -> gotoGrantMiuiSpecialPerms(), R.raw.voice_miui_voice_control_hyperos);
                        }
                    }
                }
            });

        View gotoAppBackgroundRun = findViewById(R.id.goto_app_background_run);
        if (gotoAppBackgroundRun != null)
            gotoAppBackgroundRun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().track("goToIgnoreBatterOpt");
                    // The background-run granting flag is set in the action handed to tipByVoice,
                    // together with opening app settings; onResume reads it after the user returns
                    // and asks for confirmation.
                    NotificationModeMIUIGuideActivity.this.tipByVoice(() -> {
                        NotificationModeMIUIGuideActivity.this.prefs.getGrantingBgRnPerms().set(true);
                        gotoAppSettings();
                    }, OSUtils.getMIUIVersion() >= 81 ? (Build.VERSION.SDK_INT >= 35 ? R.raw.miui_hyper_bg_perm_android15 : R.raw.miui_hyper_bg_perm) : R.raw.miui_bg_perm);
                }
            });

        View gotoGrantDesktopPerm = findViewById(R.id.grant_desktop_perm);
        if (gotoGrantDesktopPerm != null)
            gotoGrantDesktopPerm.setOnClickListener(v -> {
                AppContext.getInstance().track("grant_desktop_perm");
                tipByVoice(this::gotoAppSettings, R.raw.miui_13_upper_desktop_perm);
            });


        // finish_guide is not null-checked, so every layout must contain it. It runs
        // requestAllPermissions(true), which finishes the activity only after all of its checks
        // pass.
        findViewById(R.id.finish_guide).setOnClickListener(v -> {
            AppContext.getInstance().track("finish_guide");
            requestAllPermissions(true);
        });

        // A guide that was completed before opens in step mode: the fast-guide block is hidden,
        // the step list is shown and the tip text is switched. Otherwise the fast guide is shown,
        // the step list is hidden, and two delayed prompts are scheduled.
        if (prefs.getNotificationModeGuideCompleted().get()) {
            inFastGuideMode = false;
            findViewById(R.id.first_guide_tip).setVisibility(View.GONE);
            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null)
                fastGuideRoot.setVisibility(View.GONE);
            View guideTip = findViewById(R.id.guide_tip);
            if (guideTip != null)
                ((TextView) guideTip).setText(R.string.vo_guide_tp);

            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if (stepGuideRoot != null)
                stepGuideRoot.setVisibility(View.VISIBLE);

            View gotoFastGuide = findViewById(R.id.goto_fast_guide);
            if (gotoFastGuide != null)
                gotoFastGuide.setVisibility(View.GONE);
        } else {
            inFastGuideMode = true;
            findViewById(R.id.first_guide_tip).setVisibility(View.VISIBLE);
            View fastGuideRoot = findViewById(R.id.fast_guide_root);
            if (fastGuideRoot != null)
                fastGuideRoot.setVisibility(View.VISIBLE);
            View guideTip = findViewById(R.id.guide_tip);
            if (guideTip != null)
                ((TextView) guideTip).setText(R.string.vo_guide_tp_4_fast);

            View stepGuideRoot = findViewById(R.id.step_guide_root);
            if (stepGuideRoot != null)
                stepGuideRoot.setVisibility(View.GONE);
            View gotoFastGuide = findViewById(R.id.goto_fast_guide);
            if (gotoFastGuide != null)
                gotoFastGuide.setVisibility(View.VISIBLE);
            // Two seconds in, if the user has not scrolled (scrollY under 10), the page scrolls
            // down past the first-time tip. With a tip 300 px high it goes to y = 320.
            uiHandler.postDelayed(() -> {
                if (rootScrollView.getScrollY() < 10) {
                    rootScrollView.smoothScrollTo(0, findViewById(R.id.first_guide_tip).getHeight() + 20);
                }
            }, 2000);
            // Four seconds in, if the fast guide has not been started and the page is still in
            // fast mode, a dialog with a 5-second countdown urges the user to start it; confirming
            // clicks fastGuideButton for them.
            uiHandler.postDelayed(() -> {
                if (fastGuideStatus == FastGuideStatus.IDLE && inFastGuideMode && fastGuideButton != null) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitleRes(R.string.dialog_important_tip);
                    dialog.setCountDown(5);
                    dialog.setMessageImportantRes(R.string.tip_to_finish_guide);
                    dialog.setPositiveButton(R.string.i_know);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        // The click is posted rather than made inline, so it runs in a later
                        // message after dismiss has returned.
                        uiHandler.post(() -> fastGuideButton.performClick());
                        return null;
                    });
                    dialog.show();
                }
            }, 4000);
        }
        View gotoCloseSleepMode = findViewById(R.id.goto_close_sleep_mode);
        if (gotoCloseSleepMode != null) {
            gotoCloseSleepMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run from the highest version down, so their order matters: 81 and
                    // up get the HyperOS clip, 13 and up the 13/14 clip, then isMiuiV125 the 12.5
                    // clip, 11 and up the 11/12 clip, and anything else the MIUI 10 clip. Example:
                    // version 12 with isMiuiV125 false gives the 11/12 clip.
                    int raw = OSUtils.getMIUIVersion() >= 81 ? R.raw.voice_miui_hyper_close_sleep_mode :
                            OSUtils.getMIUIVersion() >= 13 ? R.raw.voice_miui_13_14_close_sleep_mode :
                                    OSUtils.isMiuiV125() ? R.raw.voice_miui_12_5_close_sleep_mode :
                                            OSUtils.getMIUIVersion() >= 11 ? R.raw.voice_miui_11_12_close_sleep_mode :
                                                    R.raw.voice_miui_10_close_sleep_mode;
                    tipByVoice(() -> {
                        // closingSleepMode is what onResume checks to show the sleep-mode
                        // confirmation after the user comes back from system settings.
                        NotificationModeMIUIGuideActivity.this.prefs.getClosingSleepMode().set(true);
                        gotoSystemSettings();
                    }, raw);
                }
            });
        }
        // The optional "special_step" extra opens the page at one step and explains it in a
        // dialog. The recognised values are "bg_run", "vol_control", "using_notify",
        // "close_save_mode" and "close_sleep_mode"; any other value, or none, does nothing here.
        String specialStep = getIntent().getStringExtra("special_step");
        if (Objects.equals(specialStep, "bg_run")) {
            // gotoBgRunArea scrolls only after an 800 ms delay, so the dialog below appears first
            // and the page moves behind it.
            gotoBgRunArea();
            CommonDialog dialog = new CommonDialog(this);
            // Not cancelable: the dialog can only be closed with its confirm button.
            dialog.setCancelable(false);
            dialog.setMessageRes(R.string.dialog_title_tip_check_bg_run_in_guide_page);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        } else if (Objects.equals(specialStep, "vol_control")) {
            gotoVolControl();
            // tipVolControlFromNotifyTip marks volume control as granted as soon as its button is
            // pressed, before the user reaches the settings screen.
            tipVolControlFromNotifyTip();
        } else if (Objects.equals(specialStep, "using_notify")) {
            // Without permission to post notifications, the user is first sent to that
            // permission's area. The return then skips the notification-listener dialog below.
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
                return;
            }
            gotoUsingNotificationRunArea();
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
            gotoCloseSaveModeArea();
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setTitle("请确保关闭【" + OSUtils.getSaveModeName(this) + "】");
            dialog.setMessageImportant("请务必关闭【" + OSUtils.getSaveModeName(this) + "】，否则警报很有可能不能第一时间触发。日常使用请确保关闭" + OSUtils.getSaveModeName(this) + "。");
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        } else if (Objects.equals(getIntent().getStringExtra("special_step"), "close_sleep_mode")) {
            gotoCloseSleepModeArea();
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(false);
            dialog.setTitle("请确保关闭【" + OSUtils.getSleepModeName(this) + "】");
            dialog.setMessageImportant("请务必关闭【" + OSUtils.getSleepModeName(this) + "】，否则警报很有可能不能第一时间触发。");
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.show();
        }
    }

    /**
     * The scroll helpers share one formula: the target y is the section top plus 10 when the guide
     * was completed before, or plus the height of first_guide_tip otherwise, because that tip is
     * visible then. They wait 500 ms (800 ms for background run and volume) and skip the scroll if
     * the activity has been destroyed meanwhile. Example: top 1200 px and tip 300 px give 1500 px.
     */
    private void gotoUsingNotificationRunArea() {
        View positionForNotificationPerm = findViewById(R.id.text_grant_notification_using_perm);
        if (positionForNotificationPerm != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed())
                    return;
                rootScrollView.smoothScrollTo(0,
                        positionForNotificationPerm.getTop() +
                                (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    private void gotoGrantNotificationPermArea() {
        View positionForNotificationPerm = findViewById(R.id.position_for_notification_perm);
        if (positionForNotificationPerm != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed())
                    return;
                // This target also adds 60 dp, converted to pixels by UnitConversion, below the
                // anchor view, on top of the usual offset.
                rootScrollView.smoothScrollTo(0,
                        positionForNotificationPerm.getTop() + UnitConversion.dipToPx(this, 60) +
                                (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    private void gotoCloseSleepModeArea() {
        View desc = findViewById(R.id.goto_close_sleep_desc);
        View bgRunStart = findViewById(R.id.bg_run_start);
        if (desc != null && bgRunStart != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed())
                    return;
                // The tops of desc and bg_run_start are added together. Example: bgRunStart at
                // 800, desc at 400 and a completed guide give 1210.
                rootScrollView.smoothScrollTo(0,
                        bgRunStart.getTop() + desc.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    private void gotoCloseSaveModeArea() {
        View desc = findViewById(R.id.goto_close_save_desc);
        View bgRunStart = findViewById(R.id.bg_run_start);
        if (desc != null && bgRunStart != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed())
                    return;
                rootScrollView.smoothScrollTo(0,
                        bgRunStart.getTop() + desc.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 500);
        }
    }

    @Override
    protected void requestMonitorNotificationWithVoice() {
        AppContext.getInstance().track("grant_notification_using_perms");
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
            return;
        }

        // Version 12 and lower, including versions below 12, get the 12.0 clip unless isMiuiV125
        // is true; 13 and up share one clip.
        if (OSUtils.getMIUIVersion() <= 12) {
            if (OSUtils.isMiuiV125()) {
                tipByVoice(
                        this::requestMonitorNotificationsPermission,
                        R.raw.voice_miui12_grant_notification_using_perms);
            } else {
                tipByVoice(
                        this::requestMonitorNotificationsPermission,
                        R.raw.voice_miui12_0_grant_notification_using_perms);
            }
        } else {
            tipByVoice(
                    this::requestMonitorNotificationsPermission,
                    R.raw.voice_miui13_grant_notification_using_perms);
        }
    }


    /**
     * Checks SMS access by querying the inbox. A non-empty result marks SMS reading as granted
     * forever; an empty one asks the user, since it may come from a denied permission or simply
     * from an empty inbox. On every path the pending-read flag is cleared and the fast guide
     * carries on if it is guiding.
     */
    private void readSms() {
        HashMap<String, String> attr = new HashMap<>();
        // The attribute is "true" or "false", depending on READ_SMS alone.
        attr.put("hasSmsPerm", String.valueOf(checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED));
        AppContext.getInstance().track("readSms", attr);

        // hasSmsRelatedPermissionsNotGranted returns true when something is missing, so the inbox
        // is read only when all SMS permissions are in place.
        if (!PermissionUtil.hasSmsRelatedPermissionsNotGranted(this)) {
            try {
                List smsInbox = SmsUtil.querySmsFromInbox(NotificationModeMIUIGuideActivity.this.getContentResolver(), false);
                currentPhoneSmsCount = smsInbox.size();
                // The result is acted on 200 ms later on the UI handler; currentPhoneSmsCount
                // holds the inbox size until then.
                uiHandler.postDelayed(() -> {
                    // Clearing grantingNormalSmsPerm ends the pending-read branch of
                    // fastGuide_miui, so the next pass does not call readSms again.
                    prefs.getGrantingNormalSmsPerm().set(false);
                    if (currentPhoneSmsCount > 0) {
                        prefs.isSmsReadPermssionGrantForever().set(true);
                        ALog.print("fastGuide_miui " + "读取短信正常 未授予权限个数（" + getNotGrantedPermissions().size() + "）" + " isSmsReadPermssionGrantForever 设置为true 短信个数：" + smsInbox.size());
                        if (fastGuideStatus == FastGuideStatus.GUIDING) {
                            fastGuide();
                        }
                    } else {
                        ALog.print("fastGuide_miui " + "读取短信异常,权限可能拒绝了 1");
                        CommonDialog dialog = new CommonDialog(NotificationModeMIUIGuideActivity.this);
                        dialog.setTitle("读取短信异常,权限可能拒绝");
                        // The mid button accepts the user's word that SMS access is granted, while
                        // the positive "check again" button clears the forever flag; both resume
                        // the fast guide.
                        dialog.setMidButton(R.string.button_text_sms_granted);
                        dialog.setMidButtonListener(() -> {
                            dialog.dismiss();
                            prefs.isSmsReadPermssionGrantForever().set(true);
                            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                                fastGuide();
                            }
                            return null;
                        });
                        dialog.setPositiveButton(R.string.check_again);
                        dialog.setPositiveButtonListener(() -> {
                            dialog.dismiss();
                            prefs.isSmsReadPermssionGrantForever().set(false);
                            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                                fastGuide();
                            }
                            return null;
                        });
                        dialog.show();
                    }
                }, 200);
            } catch (Exception e) {
                // A failed query is treated like a missing permission: the pending flag is cleared
                // and the guide moves on.
                ALog.print("fastGuide_miui " + "读取短信异常,权限可能拒绝了 2");
                prefs.getGrantingNormalSmsPerm().set(false);
                if (fastGuideStatus == FastGuideStatus.GUIDING) {
                    fastGuide();
                }
            }
            // Runs once the query returns without throwing, before the 200 ms handler above.
            stopPlayVoice();
        } else {
            prefs.getGrantingNormalSmsPerm().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
        }
    }

    @Override
    protected boolean fastGuide() {
        if (freezing) {
            return true;
        }
        if (!isInFastGuidingPage())
            return true;
        if (fastGuideStatus != FastGuideStatus.GUIDING)
            return true;
        if (super.fastGuide()) {
            return true;
        }

        AppContext.getInstance().track("fastGuide");
        ALog.print("miui fastGuide----111");
        // freezing turns repeated calls into no-ops until the posted pass runs. If onResume and a
        // dialog button both call fastGuide within the delay, only one pass is scheduled.
        freezing = true;
        uiHandler.postDelayed(() -> {
            freezing = false;
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                // While the notification-listener permission is being granted, the pass ends here
                // and a later call, such as one from onResume, continues.
                if (prefs.getGrantingNotificationUsingPermissions().get())
                    return;
                fastGuide_miui();
                // fastGuide_miui sets FINISH only in its last branch, when no step is left. The
                // completion dialog then offers finishing through requestAllPermissions(true) or
                // switching to the step guide.
                if (fastGuideStatus == FastGuideStatus.FINISH) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(false);
                    dialog.setCountDown(5);
                    dialog.setTitle("快速设置完成");
                    // The dialog message is copied from the confirm_fast_guide_finish text view,
                    // which is not null-checked and so must exist in the layout.
                    TextView textView = ((TextView) findViewById(R.id.confirm_fast_guide_finish));
                    dialog.setMessage(textView.getText().toString());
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
            }
        }, prefs.getGrantingBgRnPerms().get() ? 850L : 600L);
        return true;
    }

    /**
     * This helper and the two that follow set a "granting" flag before opening app settings. That
     * flag makes the next fast-guide pass show a confirmation dialog instead of sending the user
     * back again.
     */
    private void gotoGrantingVolControlPerm() {
        AppContext.getInstance().track("grant_perms_manual_for_xiaomi_vol");
        prefs.getGrantingVolControlPerm().set(true);
        gotoAppSettings();
    }

    private void gotoGrantingNotificationSmsPerm() {
        AppContext.getInstance().track("grant_perms_manual_for_xiaomi_notify_sms");
        prefs.getGrantingNotifySmsPerm().set(true);
        gotoAppSettings();
    }

    /**
     * Volume control is always marked as being granted; notification SMS is marked too, but only
     * when useSms is true.
     */
    private void gotoGrantMiuiSpecialPerms() {
        AppContext.getInstance().track("grant_perms_manual_for_xiaomi");
        if (AppContext.getInstance().useSms()) {
            prefs.getGrantingNotifySmsPerm().set(true);
        }
        prefs.getGrantingVolControlPerm().set(true);
        gotoAppSettings();
    }

    private void gotoNotificationSettings4Miui() {
        prefs.getNotificationConfigured().set(true);
        gotoNotificationSettings();
    }

    /**
     * An ordered checklist: the first unmet condition decides this pass's single action. The order
     * is runtime permissions, a pending SMS read, SMS permissions, volume control, notification
     * SMS, notification settings, notification listener, background run and auto-start (split or
     * combined by a server-set version), sleep mode and power-save mode. If every check passes,
     * the status becomes FINISH.
     */
    private void fastGuide_miui() {

        // Nothing starts while any CommonDialog is showing, so a pass landing during a dialog does
        // nothing; the dialog buttons call fastGuide again.
        if (CommonDialog.Companion.getHasDialogShowing()) {
            ALog.print("fastGuide_miui " + "有dialog展示");
            return;
        }

        List<String> unGrantPermsList = getNotGrantedPermissions();

        ALog.print("fastGuide_miui " + " unGrantPermsList.size = " + unGrantPermsList.size() + " 是否忽略了电池优化：" + checkBackgroundRunPermsGranted(prefs));
        // On version 14 and up, a voice tip precedes the system permission request, and its text
        // depends on useSms; below 14 the request is made directly.
        // showingRejectedRightsRequestDialog stops a second request while the rejection dialog is
        // up.
        if (unGrantPermsList.size() > 0) {
            ALog.print("fastGuide_miui " + "showingRejectedRightsRequestDialog = " + showingRejectedRightsRequestDialog);
            if (showingRejectedRightsRequestDialog)
                return;
            if (OSUtils.getMIUIVersion() >= 14) {
                if (AppContext.getInstance().useSms()) {
                    tipByVoice_FastGuide(() -> {
                        requestAllPermissions(false);
                    }, "1212闪醒需要您授予通知，短信读取，音量控制权限，才能根据短信内容触发声音警报。", true, false, R.raw.voice_grant_permsions);
                } else {
                    tipByVoice_FastGuide(() -> {
                        requestAllPermissions(false);
                    }, "1212闪醒需要您授予通知，音量控制权限，才能根据短信内容触发声音警报。", true, false, R.raw.voice_grant_permsions);
                }
            } else {
                requestAllPermissions(false);
            }
        } else if (AppContext.getInstance().useSms() && prefs.getGrantingNormalSmsPerm().get()) {
            // 普通短信权限 执行完或手动关闭系统tip以后进行读取短信的操作
            readSms();
        } else if (AppContext.getInstance().useSms() && PermissionUtil.hasSmsRelatedPermissionsNotGranted(this)) {
            //手动授予短信读取权限
            tipByVoice_FastGuide(this::gotoGrantingNormalSms, "1212闪醒需要您授予【短信】读取权限，才能根据短信内容触发声音警报，现在引导您手动授予。", false, false, R.raw.miui_hyper_bg_perm_android15);
        } else if (!prefs.getVolumeControlGranted().get()) {
            // Coming back with the granting flag still set leads to a confirmation; its buttons
            // set or clear volumeControlGranted and run the guide again.
            if (prefs.getGrantingVolControlPerm().get()) {
                showVolControlConfirmTipDialog();
                return;
            }
            // Version 11 and lower have no volume-control step: it is marked granted and fastGuide
            // is called right away, which works because freezing was cleared before this pass
            // began.
            if (OSUtils.getMIUIVersion() <= 11) {
                prefs.getVolumeControlGranted().set(true);
                fastGuide();
            } else {
                if (OSUtils.isMiuiV125()) {
                    tipByVoice_FastGuide(this::gotoGrantingVolControlPerm, "即将语音引导授予【媒体音量控制权限】，授权时请选择始终允许，否则无法按照指定音量播放警报。", false, true, R.raw.voice_miui_vol_control_12_5);
                } else if (OSUtils.getMIUIVersion() == 12) {
                    tipByVoice_FastGuide(this::gotoGrantingVolControlPerm, "即将语音引导授予【媒体音量控制权限】，授权时请选择始终允许，否则无法按照指定音量播放警报。", false, true, R.raw.voice_miui_vol_control_12);
                } else if (OSUtils.getMIUIVersion() == 13 || OSUtils.getMIUIVersion() == 14) {
                    tipByVoice_FastGuide(this::gotoGrantingVolControlPerm, "即将语音引导授予【媒体音量控制权限】，授权时请选择始终允许，否则无法按照指定音量播放警报。", false, true, R.raw.voice_miui_voice_control_13_14);
                } else {
                    tipByVoice_FastGuide(this::gotoGrantingVolControlPerm, "即将语音引导授予【媒体音量控制权限】，授权时请选择始终允许，否则无法按照指定音量播放警报。", false, true, R.raw.voice_miui_voice_control_hyperos);
                }
            }

        } else if (AppContext.getInstance().useSms() && !prefs.getNotifySmsGranted().get()) {
            // The same confirm-on-return pattern, for notification SMS. The clip below is chosen
            // for 12 and lower, exactly 13, or anything else.
            if (prefs.getGrantingNotifySmsPerm().get()) {
                showNotificationSmsConfirmTipDialog();
                return;
            }
            tipByVoice_FastGuide(this::gotoGrantingNotificationSmsPerm, "即将语音引导授予【通知类短信】权限，授权时请选择始终允许，否则无法触发违停警报。", false, true,
                    OSUtils.getMIUIVersion() <= 12 ? R.raw.voice_miui_notifiy_sms_from_main_12 : (OSUtils.getMIUIVersion() == 13 ?
                            R.raw.voice_miui_notifiy_sms_from_main_13 :
                            R.raw.voice_miui_notifiy_sms_hyper_from_main));
        } else if ((OSUtils.getMIUIVersion() >= 14 && !prefs.getNotificationConfigured().get()) || !NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            // Reached when the version is 14 or up and the notification settings have not been
            // visited, or, on any version, when posting notifications is not allowed.
            tipByVoice_FastGuide(this::gotoNotificationSettings4Miui, "即将语音引导开启【通知】并设置相关选项", false, true, R.raw.miui_notif_perm);

        } else if (!prefs.getHasReadNotificationPermission().get()) {
            // Version 12 and lower split on isMiuiV125; 13 and up share one clip.
            if (OSUtils.getMIUIVersion() <= 12) {
                if (OSUtils.isMiuiV125()) {
                    tipByVoice_FastGuide(this::requestMonitorNotificationsPermission, "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能", false, true, R.raw.voice_miui12_grant_notification_using_perms);

                } else {
                    tipByVoice_FastGuide(this::requestMonitorNotificationsPermission, "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能", false, true, R.raw.voice_miui12_0_grant_notification_using_perms);

                }
            } else if (OSUtils.getMIUIVersion() >= 13) {
                tipByVoice_FastGuide(this::requestMonitorNotificationsPermission, "即将语音引导授予【通知使用权】，请务必允许，否则不能完成提醒功能", false, true, R.raw.voice_miui13_grant_notification_using_perms);
            }
        } else if (OSUtils.getMIUIVersion() >= prefs.getServerConfig().get().miuiSupportSplitShenDianZiQiDongMinVersion && !checkBackgroundRunPermsGranted(prefs) && !prefs.getMiBgRnPermsForceGranted().get()) {
            // Applies when the version is at or above the server-set split version, and background
            // run is neither detected nor confirmed by the user through miBgRnPermsForceGranted.
            AppContext.getInstance().track("goToIgnoreBatterOpt");
            // Once more than two attempts have been made with the granting flag set (counter at
            // 3), the user is asked to confirm instead of being sent again. The counter lives only
            // as long as this activity instance.
            if (prefs.getGrantingBgRnPerms().get() && bgRunPermTryGrantTimes > 2) {
                showBgRunConfirmTipDialog();
            } else {
                tipByVoice_FastGuide(() -> {
                    prefs.getGrantingBgRnPerms().set(true);
                    bgRunPermTryGrantTimes++;
                    // If battery optimisation is already ignored, the guide continues at once;
                    // otherwise requestIngoreBattery is called.
                    if (checkIsIgnoringBatteryOptimizations()) {
                        stopPlayVoice();
                        fastGuide();
                    } else {
                        requestIngoreBattery();
                    }
                }, "1212闪醒需要您将【省电策略】设置为【无限制】", false, true, R.raw.voice_miui_bg_run_perm);
            }
        } else if (OSUtils.getMIUIVersion() >= prefs.getServerConfig().get().miuiSupportSplitShenDianZiQiDongMinVersion && !prefs.getZiqidongGranted().get()) {
            // The first visit opens app settings for auto-start; a later pass with
            // grantingZiqidong still set asks the user to confirm instead.
            if (!prefs.getGrantingZiqidong().get()) {
                tipByVoice_FastGuide(() -> {
                    prefs.getGrantingZiqidong().set(true);
                    gotoAppSettings();
                }, "即将语音引导开启【自启动】权限", false, true, OSUtils.isHyperOS() ? R.raw.voice_miui_hyper_ziqidong : R.raw.voice_miui_ziqidong);
            } else {
                showZiQiDongConfirmTipDialog();
            }

        } else if (OSUtils.getMIUIVersion() < prefs.getServerConfig().get().miuiSupportSplitShenDianZiQiDongMinVersion && !checkBackgroundRunPermsGranted(prefs) && !prefs.getMiBgRnPermsForceGranted().get()) {
            // Below the split version, auto-start and background run are handled as one step with
            // one combined confirmation dialog.
            AppContext.getInstance().track("goToIgnoreBatterOpt");
            if (prefs.getGrantingBgRnPerms().get()) {
                showBgRunAndZiQiDongConfirmTipDialog();
            } else {
                tipByVoice_FastGuide(() -> {
                    gotoAppSettings();
                    prefs.getGrantingBgRnPerms().set(true);
                }, "1212闪醒需要您开放【自启动】权限，并【省电策略】设置为【无限制】，才能保证短信声音提醒持续工作，现在将语音引导您设置", false, true, OSUtils.getMIUIVersion() >= 81 ? (Build.VERSION.SDK_INT >= 35 ? R.raw.miui_hyper_bg_perm_android15 : R.raw.miui_hyper_bg_perm) : R.raw.miui_bg_perm);
            }
        } else if (!prefs.getSleepModeClosed().get()) {
            // The same open-then-confirm pattern as the sleep-mode button in onCreate, using the
            // same clip order.
            if (!prefs.getClosingSleepMode().get()) {
                int raw = OSUtils.getMIUIVersion() >= 81 ? R.raw.voice_miui_hyper_close_sleep_mode :
                        OSUtils.getMIUIVersion() >= 13 ? R.raw.voice_miui_13_14_close_sleep_mode :
                                OSUtils.isMiuiV125() ? R.raw.voice_miui_12_5_close_sleep_mode :
                                        OSUtils.getMIUIVersion() >= 11 ? R.raw.voice_miui_11_12_close_sleep_mode :
                                                R.raw.voice_miui_10_close_sleep_mode;
                tipByVoice_FastGuide(() -> {
                    gotoSystemSettings();
                    prefs.getClosingSleepMode().set(true);
                }, "即将语音引导关闭【" + OSUtils.getSleepModeName(this) + "】,确保您第一时间收到警报提醒。", false, true, raw);
            } else {
                showCloseSleepingModeConfirmTipDialog();
            }
        } else if (!prefs.getPowerSaveModeClosed().get()) {
            // Power-save mode is only reminded about, never checked: pressing the dialog's button
            // marks it as closed.
            showTipNotSavePowerDialog();
        } else {
            // With every step done, the background-run granting flag is cleared so that a later
            // onResume outside the fast guide does not ask about background run. FINISH lets
            // fastGuide show the completion dialog.
            prefs.getGrantingBgRnPerms().set(false);
            fastGuideStatus = FastGuideStatus.FINISH;
        }

    }

    /**
     * After this dialog's button is pressed, powerSaveModeClosed stays true, so fastGuide_miui
     * does not show the dialog again while that preference holds.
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
     * Used for the "vol_control" special step. Pressing the button marks volume control both as
     * being granted and as granted before settings are opened. It then plays the "from main" clip
     * for the version.
     */
    private void tipVolControlFromNotifyTip() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(8);
        dialog.setTitle("请授予音量控制权限");
        dialog.setMessageImportant("请务必授予【始终允许】【媒体音量控制】，否则提醒时不能按照最大音量播放警报。");
        dialog.setPositiveButton(R.string.go_to_setting);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getGrantingVolControlPerm().set(true);
            prefs.getVolumeControlGranted().set(true);
            if (OSUtils.isMiuiV125()) {
                tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_vol_control_12_5_from_main, true, true);
            } else if (OSUtils.getMIUIVersion() == 12) {
                tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_vol_control_12_from_main, true, true);
            } else if (OSUtils.getMIUIVersion() == 13 || OSUtils.getMIUIVersion() == 14) {
                tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_voice_control_13_14_from_main, true, true);
            } else {
                tipByVoice(this::gotoGrantMiuiSpecialPerms, AppContext.getInstance().useSms() ?
                        R.raw.voice_miui_voice_control_and_notifiy_sms_hyper_from_main : R.raw.voice_miui_voice_control_hyper_from_main, true, true);
            }
            return null;
        });
        dialog.show();
    }

    /**
     * The confirmation dialogs below share a shape: not cancelable, a 6-second countdown, a mid
     * "check again" button that clears the step's flags and retries, and a positive button that
     * records the user's word as granted. In this dialog and the two auto-start ones, "check
     * again" outside the fast guide re-clicks goto_app_background_run instead.
     */
    private void showBgRunConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已授予权限？");
        dialog.setMessageImportant("如果您确认已经将省电策略为【无限制】，请点【确认已经授权】，否则请点击【再次检查】");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getGrantingBgRnPerms().set(false);
            // miBgRnPermsForceGranted is the override that lets fastGuide_miui and
            // requestAllPermissions pass the background-run step even while
            // checkBackgroundRunPermsGranted is false.
            prefs.getMiBgRnPermsForceGranted().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View gotoAppBackgroundRun = findViewById(R.id.goto_app_background_run);
                if (gotoAppBackgroundRun != null)
                    gotoAppBackgroundRun.performClick();
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_bg_run_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getGrantingBgRnPerms().set(false);
            prefs.getMiBgRnPermsForceGranted().set(true);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    /**
     * "Check again" clears both ziqidongGranted and grantingZiqidong, so the next fast-guide pass
     * opens app settings again instead of asking once more.
     */
    private void showZiQiDongConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已授予自启动权限？");
        dialog.setMessageImportant("如果您确认授予了【自启动】，请点【确认已经授权】，否则请点击【再次检查】");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getZiqidongGranted().set(false);
            prefs.getGrantingZiqidong().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View gotoAppBackgroundRun = findViewById(R.id.goto_app_background_run);
                if (gotoAppBackgroundRun != null)
                    gotoAppBackgroundRun.performClick();
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_bg_run_mid);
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

    /**
     * Each answer updates the background-run, forced-grant and auto-start flags together, matching
     * the combined step used below the split version.
     */
    private void showBgRunAndZiQiDongConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已授予权限？");
        dialog.setMessageImportant("如果您确认授予了【自启动】，并设置了省电策略为【无限制】，请点【确认已经授权】，否则请点击【再次检查】");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getGrantingBgRnPerms().set(false);
            prefs.getMiBgRnPermsForceGranted().set(false);
            prefs.getZiqidongGranted().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View gotoAppBackgroundRun = findViewById(R.id.goto_app_background_run);
                if (gotoAppBackgroundRun != null)
                    gotoAppBackgroundRun.performClick();
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_bg_run_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getGrantingBgRnPerms().set(false);
            prefs.getMiBgRnPermsForceGranted().set(true);
            prefs.getZiqidongGranted().set(true);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    /**
     * Outside the fast guide, neither button does more than update the two volume-control flags.
     */
    private void showVolControlConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setMessage("确认已经授予音量控制【始终允许】？");
        dialog.setMessageImportant("请务必授予【媒体音量控制】始终允许，否则提醒时不能按照最大音量播放警报");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getVolumeControlGranted().set(false);
            prefs.getGrantingVolControlPerm().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_vol_control_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getVolumeControlGranted().set(true);
            prefs.getGrantingVolControlPerm().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    private void showNotificationSmsConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setMessage("已经授予【通知类短信】权限？");
        dialog.setMessageImportant("请务必授予【通知类短信】始终允许，否则违停挪车提醒等通知类短信不能触发警报");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getNotifySmsGranted().set(false);
            prefs.getGrantingNotifySmsPerm().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_vol_control_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getNotifySmsGranted().set(true);
            // Confirming also stores the current time as lastTipNotifySmsTs.
            prefs.getLastTipNotifySmsTs().set(System.currentTimeMillis());
            prefs.getGrantingNotifySmsPerm().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    /**
     * A combined confirmation for volume control and notification SMS; the notification-SMS text
     * and flags are touched only when useSms is true. Outside the fast guide, "check again"
     * re-clicks the volume-setting button.
     */
    private void showVolControlAndNotificationSmsConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitleRes(R.string.dialog_default_tip);
        if (AppContext.getInstance().useSms()) {
            dialog.setMessage("已经授予【媒体音量控制】【通知类短信】权限？");
            dialog.setMessageImportant("请务必授予【媒体音量控制】始终允许，否则提醒时不能按照最大音量播放警报；\n请务必授予【通知类短信】始终允许，否则违停挪车提醒等通知类短信不能触发警报");
        } else {
            dialog.setMessage("确认已经授予音量控制【始终允许】？");
            dialog.setMessageImportant("请务必授予【媒体音量控制】始终允许，否则提醒时不能按照最大音量播放警报");
        }
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getVolumeControlGranted().set(false);
            if (AppContext.getInstance().useSms()) {
                prefs.getNotifySmsGranted().set(false);
            }
            prefs.getGrantingVolControlPerm().set(false);
            if (AppContext.getInstance().useSms()) {
                prefs.getGrantingNotifySmsPerm().set(false);
            }
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                View gotoGrantSms = findViewById(R.id.grant_permissions_volume_setting);
                if (gotoGrantSms != null)
                    gotoGrantSms.performClick();
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_vol_control_mid);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            if (AppContext.getInstance().useSms()) {
                prefs.getNotifySmsGranted().set(true);
                prefs.getLastTipNotifySmsTs().set(System.currentTimeMillis());
            }
            prefs.getVolumeControlGranted().set(true);
            prefs.getGrantingVolControlPerm().set(false);
            if (AppContext.getInstance().useSms()) {
                prefs.getGrantingNotifySmsPerm().set(false);
            }
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        // Returning from a settings screen lands here. In fast mode it resumes the checklist.
        // Otherwise, unless volume control is being granted, it confirms sleep mode if that was
        // being closed, or confirms background run if it was being granted and is still not
        // detected; the split or combined dialog is picked by the server-set version.
        ALog.print("miui onResume----111 " + "fastGuiding = " + inFastGuideMode + "prefs.getGrantingVolControlPerm().get() = " + prefs.getGrantingVolControlPerm().get());
        super.onResume();
        if (inFastGuideMode) {
            fastGuide();
        } else {
            if (!prefs.getGrantingVolControlPerm().get()) {
                if (prefs.getClosingSleepMode().get()) {
                    showCloseSleepingModeConfirmTipDialog();
                } else if (prefs.getGrantingBgRnPerms().get() && !checkBackgroundRunPermsGranted(prefs)) {
                    if (OSUtils.getMIUIVersion() >= prefs.getServerConfig().get().miuiSupportSplitShenDianZiQiDongMinVersion) {
                        showBgRunConfirmTipDialog();
                    } else {
                        showBgRunAndZiQiDongConfirmTipDialog();
                    }
                }
            }
        }
    }


    @Override
    protected void requestAllPermissions(boolean goFinish) {
        List<String> needPerms = getNotGrantedPermissions();
        StringBuilder permStr = new StringBuilder();
        for (String itr : needPerms) {
            permStr.append("[").append(itr).append("]");
        }
        HashMap<String, String> attr = new HashMap<>();
        attr.put("goFinish", String.valueOf(goFinish));
        attr.put("needPermsSize", String.valueOf(needPerms.size()));
        attr.put("perms", permStr.toString());
        AppContext.getInstance().track("requestAllPermissions", attr);
        if (!needPerms.isEmpty()) {
            Runnable r = () -> {
                String[] permissions = new String[needPerms.size()];
                needPerms.toArray(permissions);
                ActivityCompat.requestPermissions(this, permissions, 1);
                uiHandler.postDelayed(() -> {
                    ALog.print("isPausing------" + "isPaused = " + isPaused);
                    // While the system permission dialog is up, the activity is paused and this
                    // check is skipped. The rejection dialog therefore shows only when no system
                    // dialog appeared and permissions are still missing 300 ms later.
                    if (isPaused) {
                        return;
                    }
                    List<String> needPerms2 = getNotGrantedPermissions();
                    if (!needPerms2.isEmpty()) {
                        showDialogHasPermissionRejected();
                        stopPlayVoice();
                    }
                }, 300);
            };
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                r.run();
            } else {
                tipByVoice(r, R.raw.voice_grant_permsions, true, false);
            }
        } else {
            // The finish checks run in order: volume control on version 12 and up, background run
            // unless forced, then the notification listener. Each unmet check shows a dialog that
            // scrolls to its section, and only when all pass is the activity finished and the
            // guide marked complete.
            if (goFinish) {
                if (!prefs.getVolumeControlGranted().get() && OSUtils.getMIUIVersion() >= 12) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(true);
                    dialog.setTitleRes(R.string.dialog_vol_control_grant_dialog_title);
                    dialog.setMessage(getString(R.string.dialog_vol_control_grant_dialog_msg));
                    dialog.setPositiveButton(R.string.confirm);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        View positionForVolControlPerm = findViewById(R.id.vol_control);
                        if (positionForVolControlPerm != null) {
                            rootScrollView.smoothScrollTo(0,
                                    positionForVolControlPerm.getTop() +
                                            (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
                        }
                        return null;
                    });
                    dialog.show();
                } else if (!checkBackgroundRunPermsGranted(prefs) && !prefs.getMiBgRnPermsForceGranted().get()) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setCancelable(true);
                    dialog.setTitleRes(R.string.dialog_title_bg_run_grant_dialog_title);
                    dialog.setMessage(getString(R.string.request_miui_bg_run_perm));
                    dialog.setPositiveButton(R.string.confirm);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        View bgRunStart = findViewById(R.id.bg_run_start);
                        if (bgRunStart != null) {
                            rootScrollView.smoothScrollTo(0,
                                    bgRunStart.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
                        }
                        return null;
                    });
                    dialog.show();
                } else if (!prefs.getHasReadNotificationPermission().get()) {
                    requestMonitorNotificationWithVoice();
                } else {
                    finish();
                    AppContext.getInstance().track("finish_guide", null, 1);
                    prefs.getNotificationModeGuideCompleted().set(true);
                    // The timestamp is written only while the stored value is negative, so the
                    // first completion time is kept on later completions.
                    if (prefs.getNotificationModeGuideCompletedTS().get() < 0) {
                        prefs.getNotificationModeGuideCompletedTS().set(System.currentTimeMillis());
                    }
                }
            } else {
                showToast("已授予所有权限");
            }
        }
    }

    @Override
    protected void gotoBgRunArea() {
        View bgRunStart = findViewById(R.id.bg_run_start);
        if (bgRunStart != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed())
                    return;
                rootScrollView.smoothScrollTo(0,
                        bgRunStart.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 800);
        }
    }

    private void gotoVolControl() {
        View volControl = findViewById(R.id.vol_control);
        if (volControl != null) {
            uiHandler.postDelayed(() -> {
                if (isDestroyed())
                    return;
                rootScrollView.smoothScrollTo(0,
                        volControl.getTop() + (prefs.getNotificationModeGuideCompleted().get() ? 10 : findViewById(R.id.first_guide_tip).getHeight()));
            }, 800);
        }
    }

    /**
     * Sets grantingNormalSmsPerm before opening app settings. On the next pass, when useSms is
     * true, fastGuide_miui sees the flag and calls readSms to confirm access by reading the inbox.
     */
    private void gotoGrantingNormalSms() {
        AppContext.getInstance().track("grant_perms_manual_for_xiaomi_sms");
        prefs.getGrantingNormalSmsPerm().set(true);
        gotoAppSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
