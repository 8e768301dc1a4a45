/*
 * Drives a setup guide screen that walks the user through granting notification-related
 * permissions, in either a step-by-step layout or a one-tap "fast guide" layout. onCreateWork
 * wires the buttons and stores the Preferences that every later method reads, and onResume
 * re-checks state each time the user returns from a settings page. Granting the notification
 * listener right is verified by a round trip: requestMonitorNotificationsPermission sets a
 * "granting" flag and opens system settings, and onResume then posts a test notification and reads
 * a displayed flag one second later. fastGuideStatus and inFastGuideMode decide whether dialog
 * buttons re-enter fastGuide or fall back to step-mode actions.
 */
package com.draririx.tixingbao.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.FastGuideStatus;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.widgets.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BaseGuideActivity4NotificationMode extends BaseActivity {

    /**
     * Set only in onCreateWork and dereferenced in onResume, onBackPressed and several dialog
     * listeners, so onCreateWork must run before the activity resumes.
     */
    private Preferences preferences;
    /**
     * IDLE after either mode switch, GUIDING once a fast-guide button is pressed, and FINISH
     * decides what the finish button does.
     */
    protected FastGuideStatus fastGuideStatus = FastGuideStatus.IDLE;
    protected boolean inFastGuideMode = false;
    protected View fastGuideButton;

    /**
     * 权限申请被拒绝的弹窗
     */
    protected boolean showingRejectedRightsRequestDialog = false;
    /**
     * Keeps the keep-alive service from being started more than once per activity instance, since
     * onResume runs on every return to the screen.
     */
    private boolean notificationKeepVoicePlayingPosted = false;
    /**
     * Blocks a second widget dialog while one is open; cleared by the dialog's dismiss listener.
     */
    private boolean isPinWidgetDialogDisplaying = false;
    protected boolean freezing = false;
    /**
     * Makes the voice-tip dialog in fastGuide appear at most once per activity instance.
     */
    protected boolean hasTipFastGuideHasVoice = false;

    /**
     * Callers pass the Preferences here; every optional view is null-checked so layouts without a
     * given button still work, but guide_tip is used without a check and must exist.
     */
    protected void onCreateWork(Preferences preferences) {
        rootScrollView = findViewById(R.id.scroll);
        this.preferences = preferences;
        //step guide
        final View gotoStepGuideView = findViewById(R.id.goto_step_guide);
        if (gotoStepGuideView != null) {
            gotoStepGuideView.setOnClickListener(v -> gotoStepGuide());
        }
        //fast guide
        final View gotoFastGuideView = findViewById(R.id.goto_fast_guide);
        if (gotoFastGuideView != null) {
            gotoFastGuideView.setOnClickListener(v -> gotoFastGuide());
        }
        //一键设置；每次点击都重置置
        fastGuideButton = findViewById(R.id.fast_guide);
        // Each click restarts the fast guide from GUIDING regardless of the current status.
        if (fastGuideButton != null) {
            fastGuideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppContext.getInstance().track("fast_guide_click");
                    ALog.print("设置 fastGuiding = true");
                    fastGuideStatus = FastGuideStatus.GUIDING;
                    fastGuide();
                }
            });
        }
        final View finishGuideFastView = findViewById(R.id.finish_guide_fast);
        if (finishGuideFastView != null) {
            finishGuideFastView.setOnClickListener(v -> {
                // A second tap after the guide reports FINISH moves on to the remaining runtime
                // permissions instead of guiding again.
                if (fastGuideStatus == FastGuideStatus.FINISH) {
                    //完成了，就会申请其他权限
                    requestAllPermissions(true);
                } else {
                    fastGuideStatus = FastGuideStatus.GUIDING;
                    fastGuide();
                }
            });
        }
        TextView feeVipView = findViewById(R.id.fee_vip);
        // Screens reached with this extra hide the VIP text entirely; otherwise it shows the
        // free-day count from the stored user info.
        if (this.getIntent().getBooleanExtra("switch_from_sms2service", false)) {
            if (feeVipView != null) {
                feeVipView.setVisibility(View.GONE);
            }
        } else {
            if (feeVipView != null) {
                feeVipView.setText("短信铃声提醒是VIP特权\n完成设置即送" + preferences.getUserInfo().get().Info.freeDays + "天VIP");
            }
        }
        TextView tipView = findViewById(R.id.guide_tip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("weixin", "demo_service_account");
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(BaseGuideActivity4NotificationMode.this, "客服微信号已复制!", Toast.LENGTH_SHORT).show();
            }
        });
        // The copy-account tip is offered automatically only until the guide has been completed
        // once.
        if (!preferences.getNotificationModeGuideCompleted().get()) {
            autoTipKeFuWeixinCopyed();
        }
    }

    protected ScrollView rootScrollView;

    /**
     * Without notification permission the test cannot be shown, so the user is sent to
     * notification settings and no notification is posted.
     */
    protected void sendTestNotification() {
        if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            gotoNotificationSettings();
            return;
        }
        NotificationCompat.Builder builder = NotificationUtil.createNotification(this, 10005, "必要权限申请提醒通知", "1212闪醒通知使用权检查通知", null, PendingIntent.getActivity(this, 100, new Intent(this, LaunchActivity.class), PendingIntent.FLAG_MUTABLE));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setAutoCancel(true);
        // Resets the displayed flag before posting, so a true value read afterwards can only come
        // from this test notification being seen.
        preferences.getCheckNotificaitonUsingNotificationDisplayed().set(false);
        notificationManager.notify(19001, builder.build());
        AppContext.getInstance().track("show_test_using_notification_notification");
    }

    @Override
    protected void onResume() {
        // bindDeviceInfo is posted one second after every resume.
        super.onResume();
        uiHandler.postDelayed(() -> bindDeviceInfo(preferences), 1000);
        // Runs only after requestMonitorNotificationsPermission set the granting flag, that is,
        // right after the user was sent to listener settings, and not on the vendor excluded by
        // OSUtils.isVIVO().
        if (preferences.getGrantingNotificationUsingPermissions().get() && !OSUtils.isVIVO()) {
            //如果注册了通知使用权，那么一秒中后检查是否会收到通知；
            preferences.getCheckNotificaitonUsingNotificationDisplayed().set(false);
            sendTestNotification();
            // One second later the test notification is removed and the flag read back; this class
            // sets it true only from the dialog's positive button, so a true value here has to
            // come from elsewhere. If sendTestNotification returned early for missing permission,
            // this check still runs.
            uiHandler.postDelayed(() -> {
                NotificationUtil.removeNotification(BaseGuideActivity4NotificationMode.this, 19001);
                if (preferences.getCheckNotificaitonUsingNotificationDisplayed().get()) {//有通知显示了，则获取了通知使用权
                    // Success clears the granting flag, so later resumes skip this check until a
                    // new request.
                    preferences.getHasReadNotificationPermission().set(true);
                    preferences.getGrantingNotificationUsingPermissions().set(false);
                    if (inFastGuideMode) {
                        uiHandler.post(() -> fastGuide());
                    }
                } else {//没有通知显示；这要提示，不走了。
                    // The dialog cannot be cancelled, so the user must pick one of its buttons,
                    // and each one clears the granting flag.
                    CommonDialog dialog = new CommonDialog(BaseGuideActivity4NotificationMode.this);
                    dialog.setCancelable(false);
                    dialog.setTitle("通知使用权授予失败");
                    dialog.setMessage("请注意，【通知使用权】和【通知】权限是不同的权限，请再次确认已经授予【通知使用权】，否则提醒工作无法工作");
                    //华为/荣耀在分步引导且引导已完成时，额外提示关闭自动管理
                    if (!OSUtils.isHuawei() && !OSUtils.isHonor() || inFastGuideMode || !preferences.getNotificationModeGuideCompleted().get()) {
                        dialog.setMessageImportant("如果您确认【通知使用权】已经授予，但是仍然有此弹窗， 请点击【" + getString(R.string.confirm_has_using_notification_perm_and_restart_self) + "】，引导完成后请您重启手机，然后再进行警报测试。 因为有的手机在手机重启后【通知使用权】才能授予成功。");
                        if (OSUtils.isMIUI()) {
                            dialog.setImageRes(R.drawable.miui_13_request_use_notify_1);
                        }
                    } else {
                        dialog.setMessageImportant(
                                "如果您确认【通知使用权】已经授予，但是仍然有此弹窗，请依次尝试\n" +
                                        "  1. 请点击【" + getString(R.string.goto_colose_self_manage_bg_run) + "】进入【设置指引】，参照绿色部分第一条，在【应用启动管理】中【关闭】本App的【自动管理】开启【手动管理】，多数出现此问题的用户都是因为没有正确执行这一步操作。\n" +
                                        "  2. 请点击【" + getString(R.string.confirm_has_using_notification_perm_and_restart_self) + "】，引导完成后请您重启手机，然后再进行警报测试。 因为有的手机在手机重启后【通知使用权】才能授予成功。");
                        dialog.setImageRes(R.drawable.huawei_bg_run_perm_2);
                        dialog.setMidButton(R.string.goto_colose_self_manage_bg_run);
                        dialog.setMidButtonListener(() -> {
                            dialog.dismiss();
                            gotoBgRunArea();
                            return null;
                        });
                    }
                    dialog.setNegativeButton(R.string.confirm_has_using_notification_perm_and_restart_self);
                    // Treats the right as granted without proof and records that a phone restart
                    // is needed, then continues the fast guide if it is active.
                    dialog.setNegativeButtonListener(() -> {
                        preferences.getGrantingNotificationUsingPermissions().set(false);//假设授予了
                        preferences.getHasReadNotificationPermission().set(true);//假设授予了
                        preferences.getNeedRestartPhone().set(true);//需要重启手机
                        dialog.dismiss();
                        if (inFastGuideMode) {
                            uiHandler.post(() -> fastGuide());
                        }
                        return null;
                    });
                    dialog.setPositiveButton(R.string.dialog_btn_go_to_grant_notification_using_perm);
                    // Marks the permission as not granted and sends the user back to grant it,
                    // through fastGuide in fast mode or requestMonitorNotificationWithVoice in
                    // step mode.
                    dialog.setPositiveButtonListener(() -> {
                        preferences.getGrantingNotificationUsingPermissions().set(false);
                        dialog.dismiss();
                        preferences.getCheckNotificaitonUsingNotificationDisplayed().set(true);//通知显示了，也直接设置
                        preferences.getHasReadNotificationPermission().set(false);//没有授予
                        if (inFastGuideMode) {
                            uiHandler.post(() -> fastGuide());
                        } else {
                            requestMonitorNotificationWithVoice();
                        }
                        return null;
                    });
                    dialog.show();
                }
            }, 1000);
        }
        // Posts the welcome notification only when OSUtils.isHonor() is true, and tries again on
        // every resume.
        if (OSUtils.isHonor()) {
            AppContext.getInstance().tryPostWelcomeNotification();
        }
        // The keep-alive step is skipped under the same vendor check that skips the listener
        // verification.
        if (!OSUtils.isVIVO()) {
            showKeepVoicePlayingNotification();
        }
    }

    /**
     * 显示一直播放音频通知
     */
    private void showKeepVoicePlayingNotification() {
        // Starts the service only once notification permission exists; if it is still missing, a
        // later resume tries again because the posted flag stays false.
        if (NotificationUtil.checkNotificationPermissionIsGranted(this) &&
                !notificationKeepVoicePlayingPosted) {
            notificationKeepVoicePlayingPosted = true;
            Intent intent = new Intent(this, NotifyKeepAliveService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "guide");
            startService(intent);
        }
    }

    protected void requestAllPermissions(boolean offerToFastGuide) {

    }

    /**
     * 返回是否被拦截了
     *
     * @return 是否被拦截了
     */
    protected boolean fastGuide() {
        if (!hasTipFastGuideHasVoice && AppContext.getInstance().prefs.getServerConfig().get().tipGuideHasVoice) {
            hasTipFastGuideHasVoice = true;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitleRes(R.string.dialoig_title_has_voice_tip);
            dialog.setMessageRes(R.string.dialoig_msg_has_voice_tip);
            dialog.setImageRes(R.drawable.ic_headset);
            dialog.setPositiveButton(R.string.button_start_guide);
            dialog.setPositiveButtonListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    dialog.dismiss();
                    uiHandler.post(() -> fastGuide());
                    return null;
                }
            });
            dialog.setNegativeButton(R.string.button_exit_guide);
            dialog.setNegativeButtonListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    dialog.dismiss();
                    return null;
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Until the guide is completed, back never leaves the screen: from step mode it switches
        // to the fast guide, and in fast mode it shows a toast pointing at the finish button.
        if (!preferences.getNotificationModeGuideCompleted().get()) {
            if (!inFastGuideMode) {
                gotoFastGuide();
            } else {
                showToast("如已完成\"设置指引\"，请点击\"完成设置\"");
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switching modes resets fastGuideStatus to IDLE, so a guide in progress must be restarted
     * with a fast-guide button.
     */
    protected void gotoFastGuide() {
        final View fastGuideLayout = findViewById(R.id.fast_guide_root);
        if (fastGuideLayout != null) {
            fastGuideLayout.setVisibility(View.VISIBLE);
        }
        final View stepGuide = findViewById(R.id.step_guide_root);
        if (stepGuide != null) {
            stepGuide.setVisibility(View.GONE);
        }
        final View guideTip = findViewById(R.id.guide_tip);
        if (guideTip != null) {
            ((TextView) guideTip).setText(R.string.vo_guide_tp_4_fast);
        }
        AppContext.getInstance().track("gotoFastGuide");
        inFastGuideMode = true;
        ALog.print("miui 4 设置 fastGuiding = true");
        fastGuideStatus = FastGuideStatus.IDLE;
    }

    @Override
    protected void gotoStepGuide() {
        final View fastGuideLayout = findViewById(R.id.fast_guide_root);
        if (fastGuideLayout != null) {
            fastGuideLayout.setVisibility(View.GONE);
        }
        final View stepGuide = findViewById(R.id.step_guide_root);
        if (stepGuide != null) {
            stepGuide.setVisibility(View.VISIBLE);
        }
        final View guideTip = findViewById(R.id.guide_tip);
        if (guideTip != null) {
            ((TextView) guideTip).setText(R.string.vo_guide_tp);
        }
        // Only the step layout scrolls to the top, so rootScrollView from onCreateWork must exist
        // here.
        rootScrollView.smoothScrollTo(0, 0);
        AppContext.getInstance().track("gotoStepGuide");
        ALog.print("miui 1 设置 fastGuiding = false");
        inFastGuideMode = false;
        fastGuideStatus = FastGuideStatus.IDLE;
    }

    protected void gotoHome() {
        // Sets an app-wide flag before leaving to the launcher.
        AppContext.getInstance().shouldNotTipNotKill = true;
        AppContext.getInstance().track("gotoHome");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    protected void showDialogHasPermissionRejected() {
        // Stops duplicate dialogs; the flag is cleared only by the confirm button, because the
        // dialog cannot be cancelled.
        if (showingRejectedRightsRequestDialog) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_important_tip);
        if (OSUtils.isMIUI()) {
            // Picks the message by version: 12 or lower uses the first text, 13 and 14 the second,
            // and any higher number the third. Example: version 13 falls into the middle branch.
            int miuiVersion = OSUtils.getMIUIVersion();
            if (miuiVersion <= 12) {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_12);
            } else if (miuiVersion <= 14) {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_13_and_high);
            } else {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_hyperos);
            }
        }else{
            dialog.setMessageRes(R.string.grant_perms_user_rejected_common);
        }
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            showingRejectedRightsRequestDialog = false;
            dialog.dismiss();
            // Confirm goes to notification settings while that permission is missing, otherwise to
            // the app settings page.
            if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
                gotoNotificationSettings();
            } else {
                gotoAppSettings();
            }
            return null;
        });
        dialog.show();
        showingRejectedRightsRequestDialog = true;
    }

    /**
     * True only when the fast-guide layout exists and is visible, so layouts without it always
     * report false.
     */
    protected boolean isInFastGuidingPage() {
        final View fastGuideLayout = findViewById(R.id.fast_guide_root);
        return fastGuideLayout != null && fastGuideLayout.getVisibility() == View.VISIBLE;
    }

    public void pinWidgetAuto(Preferences preferences, @Nullable Runnable buttonClickResultRunnable) {
        // Does nothing when a widget is already recorded as added or the dialog is already open.
        if (preferences.isWidgetAdded().get()) {
            return;
        }
        if (isPinWidgetDialogDisplaying) {
            return;
        }
        isPinWidgetDialogDisplaying = true;
        AppContext.getInstance().track("pinWidgetAuto");
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_oppo_request_pin_widget_title);
        dialog.setImageRes(R.drawable.icon_widget_demo);
        dialog.setMessage(getString(R.string.dialog_oppo_request_pin_widget_message));
        dialog.setMessageImportantRes(R.string.sms_pin_widget_tip_msg_important);
        dialog.setPositiveButton(R.string.pin);
        dialog.addDismissListener(dialog1 -> isPinWidgetDialogDisplaying = false);
        // The caller's runnable runs before the pin request starts, and only when the user presses
        // the pin button.
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            if (buttonClickResultRunnable != null) {
                buttonClickResultRunnable.run();
            }
            Util.pinWidgetToDesktop(BaseGuideActivity4NotificationMode.this);
            return null;
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keep-alive service's foreground state through its static instance when this
        // screen is destroyed, if that instance exists.
        if (NotifyKeepAliveService.Instance != null) NotifyKeepAliveService.Instance.stopForeground(true);
    }

    @Override
    protected List<String> getNotGrantedPermissions() {
        ArrayList<String> list = new ArrayList<>();
        // SMS mode replaces the notification permission list entirely instead of adding to it.
        String[] perms = PermissionUtil.getPermissions4Notification();
        if (AppContext.getInstance().useSms()) {
            perms = PermissionUtil.getPermissions4UseSmsMode();
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                list.add(perm);
            }
        }
        // Records how many permissions are missing; for example, three required with one granted
        // returns and tracks two.
        AppContext.getInstance().track("getNotGrantedPermissions", null, list.size());
        return list;
    }

    protected void requestMonitorNotificationWithVoice() {

    }

    protected void requestMonitorNotificationsPermission() {
        // Setting the flag before opening settings is what makes the next onResume run the
        // test-notification check.
        preferences.getGrantingNotificationUsingPermissions().set(true);
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    protected void gotoBgRunArea() {

    }

    protected void showCloseSleepingModeConfirmTipDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已经关闭【" + OSUtils.getSleepModeName(this) + "】？");
        dialog.setMessageImportant("请务必关闭【" + OSUtils.getSleepModeName(this) + "】，否则警报很有可能不能第一时间触发");
        dialog.setMidButton(R.string.check_again);
        // "Check again" marks sleep mode as not closed and reruns either fastGuide while guiding
        // or the step-mode close-sleep-mode button through a simulated click.
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            preferences.getSleepModeClosed().set(false);
            preferences.getClosingSleepMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            } else {
                final View view = findViewById(R.id.goto_close_sleep_mode);
                if (view != null) {
                    view.performClick();
                }
            }
            return null;
        });
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        // Confirming records sleep mode as closed and clears the in-progress flag; only an active
        // fast guide continues, while step mode just closes the dialog.
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            preferences.getSleepModeClosed().set(true);
            preferences.getClosingSleepMode().set(false);
            if (fastGuideStatus == FastGuideStatus.GUIDING) {
                fastGuide();
            }
            return null;
        });
        dialog.show();
    }
}
