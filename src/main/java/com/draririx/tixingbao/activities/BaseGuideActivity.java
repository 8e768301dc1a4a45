/*
 * Shared base for guide screens that take the user through setup and permissions in either a fast,
 * voice-led mode or a step-by-step mode. Subclasses call onCreateWork with their preferences once
 * the layout is set; it stores them, wires the mode-switch and fast-guide buttons, may start a
 * foreground service, and fills the VIP offer text. inFastGuideMode and fastGuideStatus are shared
 * state changed by gotoFastGuide, gotoStepGuide and the button handlers, while fastGuide and
 * requestAllPermissions are empty hooks for subclasses. Each dialog helper keeps a boolean flag so
 * it is not shown twice. onResume schedules bindDeviceInfo one second later, and onDestroy stops
 * the service.
 */
package com.draririx.tixingbao.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.FastGuideStatus;
import com.draririx.tixingbao.OVSmsService;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.widgets.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseGuideActivity extends BaseActivity {

    protected View fastGuideButton;
    protected ScrollView rootScrollView;

    /**
     * True while the pin-widget dialog is open; the dialog's dismiss listener clears it, so
     * pinWidgetAuto cannot stack a second dialog.
     */
    private boolean isPinWidgetDialogDisplaying = false;

    /**
     * Set to GUIDING when a fast guide starts and reset to IDLE by either mode switch; the finish
     * button checks it for FINISH.
     */
    protected FastGuideStatus fastGuideStatus = FastGuideStatus.IDLE;

    /**
     * 是否处于快速引导模式
     */
    protected boolean inFastGuideMode = false;

    protected boolean grantAlwaysOped = false;

    /**
     * 开启通知成功
     */
    protected boolean notificationConfigured = false;

    /**
     * Guards showDialogHasPermissionRejected; only that dialog's positive button clears it, since
     * the dialog cannot be cancelled.
     */
    protected boolean showingRejectedRightsRequestDialog = false;

    protected boolean freezing = false;

    /**
     * Assigned in onCreateWork and read by onResume, so onCreateWork must run before the first
     * onResume or bindDeviceInfo receives null.
     */
    private Preferences preferences;

    /**
     * Call after setContentView, since every view comes from findViewById; most views are optional
     * and null-checked, but R.id.guide_tip is used without a check and the scroll view found here
     * is later scrolled by gotoStepGuide.
     */
    protected void onCreateWork(Preferences preferences) {
        rootScrollView = findViewById(R.id.scroll);
        this.preferences = preferences;
        View gotoStepGuide = findViewById(R.id.goto_step_guide);
        if (gotoStepGuide != null) {
            gotoStepGuide.setOnClickListener(v -> gotoStepGuide());
        }

        View gotoFastGuide = findViewById(R.id.goto_fast_guide);
        if (gotoFastGuide != null) {
            gotoFastGuide.setOnClickListener(v -> gotoFastGuide());
        }

        fastGuideButton = findViewById(R.id.fast_guide);

        if (fastGuideButton != null) {
            fastGuideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().track("fast_guide_click");
                    fastGuideStatus = FastGuideStatus.GUIDING;
                    inFastGuideMode = true;
                    fastGuide();
                }
            });
        }

        // Once the fast guide has reached FINISH this button requests all permissions as a user
        // action; in any other state it restarts the fast guide the same way fastGuideButton does.
        View auto = findViewById(R.id.finish_guide_fast);
        if (auto != null) {
            auto.setOnClickListener(v -> {
                if (fastGuideStatus == FastGuideStatus.FINISH) {
                    requestAllPermissions(true);
                } else {
                    fastGuideStatus = FastGuideStatus.GUIDING;
                    inFastGuideMode = true;
                    fastGuide();
                }
            });
        }


        // When the keep-old-version preference is on, the service is started in the foreground
        // while the guide runs; onDestroy stops it.
        Boolean ok = preferences.getKeepUseOldVersion().get();
        if (ok) {
            Intent intent = new Intent(this, OVSmsService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "引导界面让app service活着");
            startForegroundService(intent);
        }

        TextView feeVip = findViewById(R.id.fee_vip);
        // Arriving from the sms-to-service switch hides the offer text; otherwise it shows the
        // free VIP days from the cached user info.
        if (getIntent().getBooleanExtra("switch_from_sms2service", false)) {
            if (feeVip != null) {
                feeVip.setVisibility(View.GONE);
            }
        } else {
            if (feeVip != null) {
                feeVip.setText("短信铃声提醒是VIP特权\n完成设置即送" + preferences.getUserInfo().get().Info.freeDays + "天VIP");
            }
        }


        // Tapping the tip copies a customer-service contact id to the system clipboard as plain
        // text.
        findViewById(R.id.guide_tip).setOnClickListener((v) -> {
            // 将文字复制到系统粘贴版
            // 首先获取系统剪切板的实例
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 第一个参数只是一个标签
            ClipData clip = ClipData.newPlainText("weixin", "examplekf01");
            // 将数据放入剪切板
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "客服微信号已复制!", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 进入快速引导界面
     */
    protected void gotoFastGuide() {
        // Fast mode is entered in IDLE, not GUIDING; guiding starts only when a fast-guide button
        // is tapped.
        View v = findViewById(R.id.fast_guide_root);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        v = findViewById(R.id.step_guide_root);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        v = findViewById(R.id.guide_tip);
        if (v != null) {
            ((TextView) v).setText(R.string.vo_guide_tp_4_fast);
        }

        AppContext.getInstance().track("gotoFastGuide");
        inFastGuideMode = true;
        fastGuideStatus = FastGuideStatus.IDLE;
    }

    /**
     * Hook for subclasses, called after the status is set to GUIDING and the fast-mode flag is
     * set.
     */
    protected void fastGuide() {
    }

    @Override
    protected void gotoStepGuide() {
        View v = findViewById(R.id.fast_guide_root);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        v = findViewById(R.id.step_guide_root);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        v = findViewById(R.id.guide_tip);
        if (v != null) {
            ((TextView) v).setText(R.string.vo_guide_tp);
        }

        // Returns to the top so the step list is seen from its first step.
        rootScrollView.smoothScrollTo(0, 0);

        AppContext.getInstance().track("gotoStepGuide");
        inFastGuideMode = false;
        fastGuideStatus = FastGuideStatus.IDLE;
    }

    @Override
    protected void tipByVoice_FastGuide(Runnable doIt, String text, boolean stop, boolean freedom, @RawRes int musicRes) {
        // The voice-tip dialog cannot be cancelled; continuing starts the looping voice from
        // musicRes and then runs doIt, and the step-guide escape is offered only when the server
        // config enables it.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_title_voice_tip);
        dialog.setMessage(text + "\n\n" +
                "语音引导循环播放，一次引导未完成，可等下次语音引导重新操作。");
        dialog.setPositiveButton(R.string.fast_guide_continue_button);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            startPlayVoice(musicRes, stop, freedom);
            doIt.run();
            return null;
        });
        if (AppContext.getInstance().prefs.getServerConfig().get().enableStepGuide) {
            dialog.setNegativeButton(R.string.dialog_button_guide_by_step);
            dialog.setNegativeButtonListener(() -> {
                dialog.dismiss();
                gotoStepGuide();
                return null;
            });
        }
        dialog.show();
    }

    @Override
    protected List<String> getNotGrantedPermissions() {
        // Keeps, in list order, each sms-mode permission not currently granted; an empty list
        // means all are granted, and the count is tracked.
        String[] permissions = PermissionUtil.getPermissions4UseSmsMode();
        List<String> result = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }
        AppContext.getInstance().track("getNotGrantedPermissions", null, result.size());
        return result;
    }


    /**
     * 跳转手机桌面
     */
    protected void gotoHome() {
        // The app-wide flag is set before the home-screen intent is started.
        AppContext.getInstance().shouldNotTipNotKill = true;
        AppContext.getInstance().track("gotoHome");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Hook for subclasses; byUser is true when the finish button triggers it.
     */
    protected void requestAllPermissions(boolean byUser) {
    }

    protected void showDialogHasPermissionRejected() {
        // Returns early while the dialog is up, so repeated rejections show it once.
        if (showingRejectedRightsRequestDialog) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_important_tip);
        // Branches are tried in order and the first match sets the message, chosen by device
        // vendor and OS version.
        if (OSUtils.isOppo(this) && OSUtils.getColorOSVersion() <= 11) {
            dialog.setMessageRes(R.string.grant_perms_user_rejected_oppo_11_5);
        } else if (OSUtils.isOppo(this) && OSUtils.getColorOSVersion() > 11) {
            dialog.setMessageRes(R.string.grant_perms_user_rejected_oppo_12_13);
        } else if (OSUtils.isMIUI()) {
            if (OSUtils.getMIUIVersion() <= 12) {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_12);
            } else {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_13_and_high);
            }
        } else if (OSUtils.isHuawei() || OSUtils.isHonor()) {
            dialog.setMessageRes(R.string.grant_perms_user_rejected_huawei_honor);
        } else {
            if (OSUtils.getMIUIVersion() <= 14) {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_13_and_high);
            } else {
                dialog.setMessageRes(R.string.grant_perms_user_rejected_miui_hyperos);
            }
        }
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            showingRejectedRightsRequestDialog = false;
            dialog.dismiss();
            gotoAppSettings();
            return null;
        });
        dialog.show();
        // Set after show and cleared only by the positive button, which also opens the app
        // settings.
        showingRejectedRightsRequestDialog = true;
    }

    protected boolean isInFastGuidingPage() {
        // True only when the fast-guide root exists in the layout and is visible; a layout without
        // it gives false.
        View v = findViewById(R.id.fast_guide_root);
        if (v != null && v.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void pinWidgetAuto(Preferences preferences, @Nullable Runnable run) {
        // Nothing is shown when the widget is already recorded as added or the dialog is already
        // open.
        Boolean ok = preferences.isWidgetAdded().get();
        if (ok) {
            return;
        }
        if (isPinWidgetDialogDisplaying) {
            return;
        }
        isPinWidgetDialogDisplaying = true;
        AppContext.getInstance().track("pinWidgetAuto");
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_oppo_request_pin_widget_title);
        dialog.setImageRes(R.drawable.icon_widget_demo);
        dialog.setMessage(getString(R.string.dialog_oppo_request_pin_widget_message));
        dialog.setMessageImportantRes(R.string.sms_pin_widget_tip_msg_important);
        dialog.setPositiveButton(R.string.pin);
        dialog.addDismissListener(di -> isPinWidgetDialogDisplaying = false);
        // The optional callback runs before the pin request, once the dialog is dismissed.
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            if (run != null) {
                run.run();
            }
            Util.pinWidgetToDesktop(this);
            return null;
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the start in onCreateWork; on Android, stopping a service that is not running
        // just returns false.
        stopService(new Intent(this, OVSmsService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delayed one second on uiHandler, using the preferences stored by onCreateWork.
        uiHandler.postDelayed(() -> bindDeviceInfo(this.preferences), 1000);
    }

}
