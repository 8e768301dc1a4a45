/*
 * Main settings screen of the reminder app. It shows the warning on/off switch, account and guide
 * entries, and runs a long chain of device-setup checks that open dialogs and voice-guided trips
 * to system settings. initView wires the views, fetches two server configs and runs
 * doChecksOnCreate at most once. onResume runs doChecksOnResume, which shows at most one dialog
 * from a priority list; the dialogs write Preferences flags that the next pass reads, so progress
 * survives leaving for system settings and coming back. A test-SMS flow sends a fixed text to the
 * entered number and follows WarningWorkStarted and WarningWorkStoped events through EventBus,
 * which initView registers and onDestroy unregisters.
 */
package com.draririx.tixingbao.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.common.util.DisplayUtil;
import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.repository.ContactRepository;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UserInfoReq;
import com.draririx.networkrequest.models.res.FullGuideVideoInfo;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.QAndAInfo;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.ServerConfigure2;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.event.WarningWorkStarted;
import com.draririx.tixingbao.event.WarningWorkStoped;
import com.draririx.tixingbao.eventbus.MiuiSmsBlockedEvent;
import com.draririx.tixingbao.fragment.NewUserDiscountFragment;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.util.VipUtil;
import com.draririx.tixingbao.util.WidgetUtil;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Marked as needing API 28, and onCreate and onResume carry an API 26 mark of their own. The
 * injected fields are filled in onCreate before the layout is set, so nothing in field
 * initializers may use them.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public class NotificationMainActivity extends BaseActivity {
    /**
     * Request code for the single SEND_SMS request. onRequestPermissionsResult uses it to tell
     * that request apart from the bulk request that requestAllPermissions makes with code 1.
     */
    private static final int SEND_SMS = 100;

    @Inject
    ContactRepository contactRepository;
    @Inject
    Navigator navigator;
    @Inject
    PermissionManager permissionManager;
    /**
     * True from the start of a test send until the number is rejected, the first part fails to
     * send, or a WarningWorkStoped event arrives. While it is set, onResume returns right after
     * updating the widget, so no setup dialog or forceStopWarning call interferes with the test.
     */
    private boolean inEmulatingWeiting = false;
    @Inject
    Preferences prefs;
    /**
     * Permission list that requestAllPermissions walks. initView picks the notification-mode or
     * SMS-mode list, and doChecksOnResume may replace it with the list that includes contacts.
     */
    private String[] permissions;

    /**
     * Maps a permission string to a readable label. requestAllPermissions uses it to build its
     * manual-grant dialog and onRequestPermissionsResult uses it to log results; initPermMap fills
     * it.
     */
    private final HashMap<String, String> permMap = new HashMap<>();
    private EditText moniPhoneNumber;
    /**
     * Counts rounds of requestAllPermissions that found something missing. At zero the system
     * prompt is used; any later round sends the user to the app details screen through a dialog
     * instead.
     */
    private int permissionsRequestTimes = 0;
    /**
     * Time of the latest bulk permission request, logged together with the elapsed time when the
     * results come back.
     */
    private long requestPermTs = 0;
    /**
     * Set when checkNotificationUsingPerm reaches its test-notification probe, so the probe runs
     * once per activity instance unless gotoReGrantNotificationUsingPerm clears the flag.
     */
    private boolean mustSettingsChecked_usingNotify = false;
    /**
     * Makes checkVip act only on its first call for this instance; every later call returns false
     * without calling VipUtil.
     */
    private boolean vipChecked = false;
    /**
     * Kept in a field so the warning-stop and SMS-block event handlers can close it. The tip's own
     * button sets it back to null.
     */
    private CommonDialog tipHowStopWarningDialog = null;
    /**
     * Set by a WarningWorkStarted event. The 25 second follow-up after a test SMS returns silently
     * when this is true.
     */
    private boolean warningHasStarted = false;
    /**
     * Limits the not-kill-in-tasks screen to one launch per instance, on top of the ten-day gap
     * stored in prefs.
     */
    private boolean notKillInTasksTiped = false;
    /**
     * Set when the first test warning stops. The next doChecksOnResume pass on the SMS-mode
     * recheck branch then asks again about the notification-type SMS permission without waiting
     * for the two-day gap.
     */
    private boolean needTipCheckNotifySms = false;
    /**
     * Set when the user takes the ignore-battery path in checkNotificationUsingPerm. The next
     * doChecksOnResume consumes it and shows the background-run dialog once.
     */
    private boolean needCheckBgRunForVivo = false;
    /**
     * Labels are looked up by permission string, so a permission added to one of the
     * PermissionUtil lists needs an entry here to be named in the manual-grant dialog and the
     * result log.
     */
    private void initPermMap() {
        permMap.put(Manifest.permission.MODIFY_AUDIO_SETTINGS, "媒体音量控制权限");//调整媒体音量的权限
        permMap.put(Manifest.permission.FOREGROUND_SERVICE, "服务前台运行权限");
        permMap.put(Manifest.permission.READ_CONTACTS,"读取联系人或通讯录权限");
        permMap.put(Manifest.permission.READ_SMS,"读取短信权限");
        permMap.put(Manifest.permission.READ_PHONE_STATE,"电话权限");
        permMap.put(Manifest.permission.RECEIVE_BOOT_COMPLETED,"监听开机完成权限");
        permMap.put(Manifest.permission.RECEIVE_MMS,"接收彩信权限");
        permMap.put(Manifest.permission.RECEIVE_SMS,"接收短信权限");
        permMap.put(Manifest.permission.SEND_SMS,"发送短信权限");
        permMap.put(Manifest.permission.VIBRATE,"震动权限");
        permMap.put(Manifest.permission.SYSTEM_ALERT_WINDOW,"悬浮窗权限");
        permMap.put(Manifest.permission.POST_NOTIFICATIONS,"允许通知权限");
        permMap.put(Manifest.permission.READ_MEDIA_IMAGES,"读取本地图像权限");
        permMap.put(Manifest.permission.READ_MEDIA_AUDIO,"读取本地音频权限");
        permMap.put(Manifest.permission.READ_MEDIA_VIDEO,"读取本地视频权限");
        permMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"存储权限");
    }
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initView, which reads prefs, navigator and
        // permissionManager straight away.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_notification_main);
        initView(savedInstanceState);
    }

    /**
     * Builds the screen in one pass, then starts the startup work: the setup checks or the guide,
     * EventBus registration, two config requests, deep-link handling, the keep-alive service and
     * the video guide item. permMap is filled before any permission dialog can run, and the bus is
     * registered before a test can be started.
     */
    private void initView(Bundle savedInstanceState) {
        AppContext.getInstance().guideVoiceVolConfigured = false;
        permissions = PermissionUtil.getPermissions4Notification();
        // SMS mode replaces the notification-mode list entirely; it does not add to it.
        if (AppContext.getInstance().useSms()) {
            permissions = PermissionUtil.getPermissions4UseSmsMode();
        }

        // Once a test warning has run, the test panel counts as already shown, so the auto-show
        // check near the end of this method leaves it hidden.
        if (prefs.getMoniWeitingHasRun().get()) {
            prefs.getMoniWeitingHasTiped().set(true);
        }
        final View switchButton = findViewById(R.id.service_switch);
        switchButton.setVisibility(View.VISIBLE);
        CheckBox serviceEnableText = findViewById(R.id.btn_service_status);
        TextView warningSwitchText = findViewById(R.id.btn_warning_switch_text);
        // The checkbox, text and colour are all derived from prefs.getWarningServiceEnable(), not
        // from the checkbox's own state.
        if (serviceEnableText != null) {
            serviceEnableText.setVisibility(View.VISIBLE);
            serviceEnableText.setChecked(prefs.getWarningServiceEnable().get());
            warningSwitchText.setText(prefs.getWarningServiceEnable().get()?R.string.button_text_total_switch_on:R.string.button_text_total_switch_off);
            warningSwitchText.setTextColor(prefs.getWarningServiceEnable().get()?getColor(R.color.text_color_primary):getColor(R.color.red_error));
            switchButton.setOnClickListener((me) -> {
                // A click inverts the stored value. Switching off asks for confirmation first,
                // while switching on applies at once.
                boolean nowChecked = !prefs.getWarningServiceEnable().get();
                if (!nowChecked) {
                    CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                    dialog.setCancelable(false);
                    dialog.setMessage(getString(R.string.dialog_message_all_warning_closed));
                    dialog.setTitleRes(R.string.dialog_important_tip);
                    dialog.setPositiveButton(R.string.confirm_close_warning);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        updateWidget();
                        // Nothing is written until the user confirms, so cancelling leaves the
                        // service enabled and the views unchanged.
                        prefs.getWarningServiceEnable().set(nowChecked);
                        serviceEnableText.setChecked(nowChecked);
                        warningSwitchText.setText(prefs.getWarningServiceEnable().get()?R.string.button_text_total_switch_on:R.string.button_text_total_switch_off);
                        warningSwitchText.setTextColor(prefs.getWarningServiceEnable().get()?getColor(R.color.text_color_primary):getColor(R.color.red_error));
                        // In SMS mode the running keep-alive service drops its foreground
                        // notification, and then startService is sent again; startService on a
                        // running service delivers a new start command rather than a second
                        // instance.
                        if (AppContext.getInstance().useSms()) {
                            if (NotifyKeepAliveService.Instance != null) {
                                NotifyKeepAliveService.Instance.stopForeground(true);
                            }
                            startService(new Intent(getApplicationContext(), NotifyKeepAliveService.class));
                        }
                        // The tracked value is 0 when switching off and 1 in the switch-on branch
                        // below.
                        AppContext.getInstance().track("warn_enable", null, 0);
                        bindDeviceInfo(prefs);
                        return null;
                    });
                    dialog.setNegativeButton(R.string.button_cancel);
                    dialog.setNegativeButtonListener(() -> {
                        dialog.dismiss();
                        return null;
                    });
                    dialog.show();
                } else {
                    // The new value is stored first, so the text and colour below read it back as
                    // the new state.
                    prefs.getWarningServiceEnable().set(nowChecked);
                    serviceEnableText.setChecked(nowChecked);
                    warningSwitchText.setText(prefs.getWarningServiceEnable().get()?R.string.button_text_total_switch_on:R.string.button_text_total_switch_off);
                    warningSwitchText.setTextColor(prefs.getWarningServiceEnable().get()?getColor(R.color.text_color_primary):getColor(R.color.red_error));
                    updateWidget();
                    // Starts the keep-alive service after enabling; tryStartKeepAliveService does
                    // the same at startup when the service is not already running.
                    startService(new Intent(this, NotifyKeepAliveService.class));
                    AppContext.getInstance().track("warn_enable", null, 1);
                    bindDeviceInfo(prefs);
                }
            });
        }



        initPermMap();

        moniPhoneNumber = findViewById(R.id.moni_phone_number);
        // The test number field starts with the logged-in user's own number, and sendSMSS tracks
        // whether the user kept it.
        moniPhoneNumber.setText(prefs.getUserInfo().get().Info.PhoneNo);
        findViewById(R.id.settingOpGuide4OV).setVisibility(View.VISIBLE);
        findViewById(R.id.switch_to_new_mode).setVisibility(View.GONE);
        TextView settingOpGuide4OVText = findViewById(R.id.settingOpGuide4OVText);

        // A highlighted background with left padding marks a guide entry the user has not opened
        // yet. The click below stores the flag, and the highlight is dropped on a later creation
        // of this screen.
        if (!prefs.getNotificationModeGuideReOpen().get()) {
            settingOpGuide4OVText.setPadding(DisplayUtil.dip2px(this, 10), settingOpGuide4OVText.getPaddingTop(), settingOpGuide4OVText.getPaddingRight(), settingOpGuide4OVText.getPaddingBottom());
            settingOpGuide4OVText.setBackground(AppCompatResources.getDrawable(NotificationMainActivity.this, R.drawable.bg_large_button_activited));
        } else {
            settingOpGuide4OVText.setPadding(0, settingOpGuide4OVText.getPaddingTop(), settingOpGuide4OVText.getPaddingRight(), settingOpGuide4OVText.getPaddingBottom());
        }

        // Same highlight rule for the demo video entry, driven by DemoVideoRealPlay.
        if (!prefs.getDemoVideoRealPlay().get()) {
            TextView demo_view_text = findViewById(R.id.settingVideoDemoText);
            demo_view_text.setPadding(DisplayUtil.dip2px(this, 10), demo_view_text.getPaddingTop(), demo_view_text.getPaddingRight(), demo_view_text.getPaddingBottom());
            demo_view_text.setBackground(AppCompatResources.getDrawable(NotificationMainActivity.this, R.drawable.bg_large_button_activited));
        } else {
            TextView demo_view_text = findViewById(R.id.settingVideoDemoText);
            demo_view_text.setPadding(0, demo_view_text.getPaddingTop(), demo_view_text.getPaddingRight(), demo_view_text.getPaddingBottom());
        }
        findViewById(R.id.settingOpGuide4OV).setOnClickListener((me) -> {
            // The guide screen differs by OSUtils.isMIUI(), and the same choice is repeated
            // everywhere this class opens the guide.
            if (OSUtils.isMIUI()) {
                navigator.showNotificationModeMIUIGuideActivity("");
            } else {
                navigator.showNotificationModeGuideActivity("");
            }
            prefs.getNotificationModeGuideReOpen().set(true);
        });
        findViewById(R.id.settingVip).setOnClickListener((me) -> {
            navigator.showBuyVipActivity();
        });
        findViewById(R.id.settingMyInviteCode).setOnClickListener((me) -> {
            navigator.showInviteActivity();
        });
        View configSettingTip = findViewById(R.id.tip_warning_configurable);
        // Opening warning settings hides the new-user tip for good by storing
        // ConfigureSettingClicked, which the visibility check further down reads.
        findViewById(R.id.settingWaring).setOnClickListener((me) -> {
            navigator.showWaringSettings();
            if (configSettingTip != null) {
                configSettingTip.setVisibility(View.GONE);
                prefs.getConfigureSettingClicked().set(true);
            }
        });
        findViewById(R.id.settingConnectUs).setOnClickListener((me) -> {
            navigator.showConnectUsActivity();
        });
        findViewById(R.id.settingDemoVideo).setOnClickListener((me) -> {
            navigator.showDemoVideoActivity(false, false, true);
        });
        // Dismissing the test panel counts as having been told about it, so it is not shown
        // automatically on the next creation.
        findViewById(R.id.cancel_moni_weiting).setOnClickListener((v) -> {
            findViewById(R.id.moni_weiting_root).setVisibility(View.GONE);
            prefs.getMoniWeitingHasTiped().set(true);
            updateWidget();
        });
        findViewById(R.id.settingWarningSelfTest).setOnClickListener(view -> {
            navigator.showWarningSelfTestTipActivity();

        });
        findViewById(R.id.privacy).setOnClickListener((me) -> {
            navigator.showWebActivity("隐私政策", "https://www.reminder-app.example/protocol/privacy_20240717.html", false);
        });
        findViewById(R.id.user_serv).setOnClickListener((me) -> {
            navigator.showWebActivity("用户协议", "https://www.reminder-app.example/protocol/agreement.html", false);
        });
        // In pure mode the test entry is hidden, and the automatic showing of the test panel
        // further down is skipped as well.
        if (prefs.getServerConfig().get().pureMode) {
            findViewById(R.id.settingMoniWeiting).setVisibility(View.GONE);
        }
        findViewById(R.id.settingMoniWeiting).setOnClickListener((view) -> {
            showWeiting();
        });
        // Account removal runs only after confirmation. An OK server result logs out locally, a
        // failed result shows a generic toast, and a network error is dropped with no message;
        // AutoDispose ties the request to this activity's lifecycle.
        findViewById(R.id.unregister).setOnClickListener(me -> {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(getString(R.string.dialog_default_tip));
            dialog.setMessage(getString(R.string.dialog_msg_unregister));
            dialog.setPositiveButton(R.string.confirm);
            dialog.setNegativeButton(R.string.button_cancel);
            dialog.setNegativeButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.setPositiveButtonListener(() -> {
                RetrofitManager.API().unregister()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(result -> {
                            if (result.isOK()) {
                                doLocalLogout();
                            } else {
                                showToast(getString(R.string.common_error));
                            }
                        }, throwable -> {
                        });
                dialog.dismiss();
                return null;
            });
            dialog.show();
        });
        // Logout makes no server call and only does the local steps in doLocalLogout.
        findViewById(R.id.exit_login).setOnClickListener((me) -> {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle("确认退出登录？");
            dialog.setPositiveButton(R.string.button_text_exit);
            dialog.setPositiveButtonListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    doLocalLogout();
                    dialog.dismiss();
                    return null;
                }
            });
            dialog.setNegativeButton(R.string.button_cancel);
            dialog.setNegativeButtonListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    dialog.dismiss();
                    return null;
                }
            });
            dialog.show();
        });
        // Masks the phone number as the head, four asterisks, then the last four digits; numbers
        // of 6 characters or fewer are not shown, and one of 7 has no head.
        final String phoneNumber = prefs.getUserInfo().get().Info.PhoneNo;
        // Example: an 11-character number keeps its first 3 characters (11 - 8), then four
        // asterisks, then its last 4, so the shown text is still 11 characters long.
        if (phoneNumber.length() > 6) {
            final String head = phoneNumber.substring(0, Math.max(0, phoneNumber.length() - 4 - 4));
            final String tail = phoneNumber.substring(phoneNumber.length() - 4);
            String content = head + "****" + tail;
            ((TextView) findViewById(R.id.my_name)).setText(content);
        }

        // OS name and version are matched without regard to case against the Q&A entries of the
        // second server config. The loop does not break, so when several entries match, the last
        // one wins.
        Pair<String, String> osInfo = OSUtils.getOSInfo4Binding(this);
        QAndAInfo qAndAInfo4Current = null;
        for (QAndAInfo qAndAInfo : prefs.getServerConfig2().get().qAndAInfos) {
            if (qAndAInfo.os.equalsIgnoreCase(osInfo.first) && qAndAInfo.version.equalsIgnoreCase(osInfo.second)) {
                qAndAInfo4Current = qAndAInfo;
            }
        }
        if (qAndAInfo4Current != null) {
            // The entry stays hidden when nothing matched or the URL is empty. The match is copied
            // to an effectively final local so the click lambda can capture it.
            if (!qAndAInfo4Current.qAndAUrl.isEmpty()) {
                ((View) findViewById(R.id.qanda)).setVisibility(View.VISIBLE);
                QAndAInfo finalQAndAInfo4Current = qAndAInfo4Current;
                ((View) findViewById(R.id.qanda)).setOnClickListener((me) -> {
                    navigator.showWebActivity("常见问题", finalQAndAInfo4Current.qAndAUrl, true);
                });
            }
        }
        // Creation-time checks run only after the guide is complete; otherwise the guide opens
        // instead. When OSUtils.isVIVO() is true, the app must also be locked in the task list and
        // either the background-popup tip must already be shown or useServiceSubAct must be off;
        // if not, neither the checks nor the guide run here.
        boolean voGuideCompleted = prefs.getNotificationModeGuideCompleted().get();
        if (voGuideCompleted) {
            if (OSUtils.isVIVO()) {
                if (prefs.getAppLockedInTaskList().get() && (prefs.getPopupActFromBgTiped().get() || !prefs.getServerConfig().get().useServiceSubAct)) {
                    doChecksOnCreate();
                }
            } else {
                doChecksOnCreate();
            }
        } else {
            if (OSUtils.isMIUI()) {
                navigator.showNotificationModeMIUIGuideActivity("");
            } else {
                navigator.showNotificationModeGuideActivity("");
            }
        }
        findViewById(R.id.title).setVisibility(View.GONE);
        // Shows the test panel on each creation until it has been dismissed, run or ended, unless
        // pure mode is on.
        if (!prefs.getServerConfig().get().pureMode) {
            if (!prefs.getMoniWeitingHasTiped().get()) {
                showWeiting();
            }
        }
        // Registered before a test can start so the @Subscribe handlers receive warning and
        // SMS-block events; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // Both requests only write prefs when they return. Values this method already read from
        // the stored configs are not applied again to this screen.
        getConfigInfo();
        getConfigInfo2();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_RECEIVERS);
            // The int versionCode is used up to API 28 and getLongVersionCode above it. The part
            // after the second dash is a fixed string.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                ((TextView) findViewById(R.id.version)).setText("当前版本：" + packageInfo.versionName +"-"+packageInfo.versionCode+ "-54a2101");
            } else {
                ((TextView) findViewById(R.id.version)).setText("当前版本：" + packageInfo.versionName +"-"+packageInfo.getLongVersionCode()+ "-54a2101");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package is expected to succeed; if it fails, the screen
            // crashes instead of showing a version.
            throw new RuntimeException(e);
        }

        if (configSettingTip != null) {
            // Shown while logged in, within 20 days of account creation (1000*3600*24*20 =
            // 1,728,000,000 ms, which still fits in an int), and until warning settings have been
            // opened once.
            if (prefs.isLogin() && prefs.getUserInfo().get().Info.CreatedAt + 1000 * 3600 * 24 * 20 > System.currentTimeMillis() && !prefs.getConfigureSettingClicked().get()) {
                configSettingTip.setVisibility(View.VISIBLE);
            }
        }


        // The special-settings entry is hidden when OSUtils.isVIVO() is true, or when
        // OSUtils.isMoto() holds with getMotoVersion() of 7 or more.
        if ((!(OSUtils.isMoto() && OSUtils.getMotoVersion() >= 7)) && !OSUtils.isVIVO()) {
            findViewById(R.id.setting_special).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_special_line).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_special).setOnClickListener((me) -> {
                navigator.showSpecialSettingActivity();
            });
            // Its hint shows during the first 20 days after install, and only until the special
            // settings screen has been opened.
            findViewById(R.id.tip_enable_listen_12123).setVisibility(System.currentTimeMillis() - prefs.getAppInstallTime().get() < 1000 * 3600 * 24 * 20 && !prefs.getSpecialSettingOpened().get() ? View.VISIBLE : View.GONE);
        }
        // A test needs the notification permission first. Without it the user is sent to
        // configureNotification and no SMS is sent; the click is tracked only when the SMS path is
        // taken.
        findViewById(R.id.moni_weiting).setOnClickListener((me) -> {
            if (!NotificationUtil.checkNotificationPermissionIsGranted(NotificationMainActivity.this)) {
                configureNotification();
                return;
            }
            requestPermissionForSendSMS();
            AppContext.getInstance().track("click_moni_weiting");
        });
        ALog.print("test origin os version = " +OSUtils.getOriginOSVersion());
        // The SMS-block dialog is checked only when processDeeplink returns false.
        if (!processDeeplink(navigator, prefs)) {
            checkMiuiSmsBlockContent();
        }

        // The keep-alive service is started here only if it is not found running and the warning
        // switch is on.
        tryStartKeepAliveService();
        setupOpGuideVideoItem();
    }

    /**
     * The video guide item depends on Util.getVideoInfoForCurrentOS(). With no info or no URL the
     * item is hidden and gets no click handler; until the video has been opened once, the item is
     * drawn highlighted with white text.
     */
    private void setupOpGuideVideoItem() {
        View videoContainer = findViewById(R.id.settingOpGuide4OV_video_container);
        FullGuideVideoInfo guideVideoInfo = Util.getVideoInfoForCurrentOS();
        if (guideVideoInfo == null || guideVideoInfo.videoUrl == null) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        videoContainer.setVisibility(View.VISIBLE);
        TextView settingOpGuide4OVTextVideo = findViewById(R.id.settingOpGuide4OVText_video);
        boolean viewed =  prefs.getFullGuideVideoViewed().get();
        if (!viewed) {
            settingOpGuide4OVTextVideo.setTextColor(getColor(R.color.white));
            settingOpGuide4OVTextVideo.setPadding(DisplayUtil.dip2px(this, 10), settingOpGuide4OVTextVideo.getPaddingTop(), settingOpGuide4OVTextVideo.getPaddingRight(), settingOpGuide4OVTextVideo.getPaddingBottom());
            settingOpGuide4OVTextVideo.setBackground(AppCompatResources.getDrawable(NotificationMainActivity.this, R.drawable.bg_large_button_activited));
        } else {
            settingOpGuide4OVTextVideo.setTextColor(getColor(R.color.text_color_primary));
            settingOpGuide4OVTextVideo.setPadding(0, settingOpGuide4OVTextVideo.getPaddingTop(), settingOpGuide4OVTextVideo.getPaddingRight(), settingOpGuide4OVTextVideo.getPaddingBottom());
        }
        videoContainer.setOnClickListener((me) -> {
            // The viewed flag is stored before the video intent is sent, so the highlight is gone
            // on the next setup whatever happens with the intent.
            prefs.getFullGuideVideoViewed().set(true);
            String videoUrl = guideVideoInfo.videoUrl;
            if (videoUrl == null) {
                return;
            }
            Uri uri = Uri.parse(videoUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        });
    }

    /**
     * Does anything only when OSUtils.isMIUI() is true and one of two prefs flags reports that the
     * system SMS app hides preview text or sits behind an app lock. When both flags are set,
     * content blocking wins: it picks the message, the positive button, the voice clip and the
     * destination.
     */
    private void checkMiuiSmsBlockContent() {
        if (!OSUtils.isMIUI()) {
            return;
        }
        if (!prefs.getMiuiSmsContentBlocked().get() && !prefs.getMiuiSmsAppLocked().get()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("警报失效");
        if (prefs.getMiuiSmsContentBlocked().get()) {
            dialog.setMessage("检测到您的短信通知的【显示预览内容】选项被禁用，导致警报失效。\n1. 请您找在手机桌面到您手机的【短信】app。\n2. 长按【短信】图标。并在弹出的菜单中点击【设置】\n3. 在短信设置页面中，找到【显示预览内容】，点击右侧选项按钮设为高亮状态。");
        } else {
            dialog.setMessage("检测到您的【短信】应用被加入到了【应用锁】中，导致警报失败；\n1. 请依次点击系统的【设置】->【应用设置】->【应用锁】，如果在应用锁界面看到【立即开启】表明您没有开启应用锁，无须继续操作，否则请在页面中找到【短信】，并把【短信】右侧选项按钮设置为【灰色】。");
        }
        dialog.setNegativeButton(R.string.i_done);
        // The done button clears only the content-blocked flag. A stored app-lock flag stays set,
        // so this dialog comes back on the next check.
        dialog.setNegativeButtonListener(() -> {
            prefs.getMiuiSmsContentBlocked().set(false);
            dialog.dismiss();
            return null;
        });
        if (prefs.getMiuiSmsContentBlocked().get()) {
            dialog.setPositiveButton(R.string.btn_allow_sms_show_text);
            dialog.setPositiveButtonListener(() -> {
                // Plays the guidance clip and goes to the home screen; the dialog itself is not
                // dismissed by this button.
                startPlayVoice(R.raw.voice_tip_display_sms_in_notification, true, false);
                WidgetUtil.gotoHome(this);
                return null;
            });
        } else {
            dialog.setPositiveButton(R.string.btn_remove_safe_lock);
            dialog.setPositiveButtonListener(() -> {
                startPlayVoice(R.raw.voice_miui_remove_app_lock, true, false);
                gotoSystemSettings();
                return null;
            });
        }
        dialog.show();
    }

    /**
     * A disabled warning switch never starts the service from here, even when the service is not
     * running.
     */
    private void tryStartKeepAliveService() {
        if (!Util.isServiceRunning(this, NotifyKeepAliveService.class.getName()) && prefs.getWarningServiceEnable().get()) {
            startService(new Intent(this, NotifyKeepAliveService.class));
        }
    }

    /**
     * Posts a probe notification with id 19001 after clearing the stored displayed flag.
     * checkNotificationUsingPerm reads that flag 1.2 s later, so the flag must be cleared before
     * notify; without the notification permission nothing is posted or cleared.
     */
    protected void sendTestNotification() {
        if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            return;
        }
        NotificationCompat.Builder builder = NotificationUtil.createNotification(this, 10005, "必要权限申请提醒通知", "1212闪醒通知使用权检查通知", null, null);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setAutoCancel(true);
        // Clearing must happen before notify; otherwise a stale true from an earlier probe would
        // pass the check.
        prefs.getCheckNotificaitonUsingNotificationDisplayed().set(false);
        notificationManager.notify(19001, builder.build());
        AppContext.getInstance().track("show_test_using_notification_notification");
    }

    /**
     * Fetches the first server config for the stored user id on an IO thread and handles it on the
     * main thread. An OK result with data replaces the stored config and rebuilds the warning
     * beans through UpdateWarningUtil; an OK result with null data returns before the base
     * observer sees it. Errors go to the base observer and are logged.
     */
    private void getConfigInfo() {
        RetrofitManager.API().getServerConfig(new ReqData<>(new ConfigReq(prefs.getUserInfo().get().Info.Id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<ServerConfigure>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return NotificationMainActivity.this;
                    }

                    @Override
                    public void onNext(Result<ServerConfigure> serverConfigureResult) {
                        if (serverConfigureResult.isOK()) {
                            if (serverConfigureResult.data == null) {
                                return;
                            }
                            ALog.print("buy  prefs.getServerConfig() 数据拿到了");
                            prefs.getServerConfig().set(serverConfigureResult.data);
                            UpdateWarningUtil.updateWarningBeans(prefs);
                        }
                        super.onNext(serverConfigureResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ALog.print("buy 获取ServiceConfig 错误 e = " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same flow for the second config, which holds the Q&A entries that initView reads. Nothing is
     * refreshed on screen after it is stored.
     */
    private void getConfigInfo2() {
        RetrofitManager.API().getServerConfig2(new ReqData<>(new ConfigReq(prefs.getUserInfo().get().Info.Id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<ServerConfigure2>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return NotificationMainActivity.this;
                    }

                    @Override
                    public void onNext(Result<ServerConfigure2> serverConfigureResult) {
                        if (serverConfigureResult.isOK()) {
                            if (serverConfigureResult.data == null) {
                                return;
                            }
                            ALog.print("buy  prefs.getServerConfig() 数据拿到了");
                            prefs.getServerConfig2().set(serverConfigureResult.data);
                        }
                        super.onNext(serverConfigureResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ALog.print("buy 获取ServiceConfig 错误 e = " + e.getMessage());
                    }
                });
    }


    /**
     * Signs out of analytics and app state, then starts LoginActivity in a new, cleared task so no
     * screen of the signed-in session stays on the back stack. Afterwards a heartbeat broadcast is
     * sent by explicit component to the desktop widget receiver, with an extra asking it only to
     * update.
     */
    private void doLocalLogout() {
        MobclickAgent.onProfileSignOff();
        AppContext.getInstance().onLogout();
        Intent i = new Intent(NotificationMainActivity.this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        Intent intenttt = new Intent("com.draririx.tixingbao.widgetHeartBeat");
        intenttt.setComponent(new ComponentName(AppContext.getInstance().getPkgName(), "com.draririx.tixingbao.DesktopTipWidget"));
        intenttt.putExtra("update_extra_update_only", true);
        // FLAG_RECEIVER_INCLUDE_BACKGROUND
        intenttt.addFlags(16777216);
        sendBroadcast(intenttt);
    }


    /**
     * Only makes the test panel visible; nothing is sent until its send button is pressed.
     */
    private void showWeiting() {
        findViewById(R.id.moni_weiting_root).setVisibility(View.VISIBLE);
    }

    /**
     * Video tip that closes through its button once setCountDown(11) allows it. Three seconds
     * after it closes, a stop-now dialog follows if a warning worker is still running.
     */
    private void tipHowToStopWarning() {
        tipHowStopWarningDialog = new CommonDialog(this);
        tipHowStopWarningDialog.setTitle("如何结束警报？");
        tipHowStopWarningDialog.setCountDown(11);
        tipHowStopWarningDialog.setAutoReplayVideo(true);
        tipHowStopWarningDialog.setPositiveButton(R.string.i_know);
        tipHowStopWarningDialog.setVideoRes(R.raw.video_tip_how_to_finish_warning);
        tipHowStopWarningDialog.setPositiveButtonListener(() -> {
            tipHowStopWarningDialog.dismiss();
            tipHowStopWarningDialog = null;
            uiHandler.postDelayed(()->{
                // The worker is checked when the delay fires, so nothing shows if the warning
                // ended during those 3 s.
                if (AppContext.getInstance().getCurrentWorker() != null && WarningPlayerServiceWorker.isWorking()) {
                    displayDialogStopWarningNow();
                }
            }, 3000);
            return null;
        });
        tipHowStopWarningDialog.show();
    }

    /**
     * Confirm passes the source tag stop_from_moni_tip_dialog to stopWarning; cancel only closes.
     */
    private void displayDialogStopWarningNow() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("立刻结束警报?");
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            AppContext.getInstance().stopWarning("stop_from_moni_tip_dialog");
            dialog.dismiss();
            return null;
        });
        dialog.setNegativeButton(R.string.button_cancel);
        dialog.setNegativeButtonListener(() -> {
            dialog.dismiss();
            return null;
        });
        dialog.show();
    }

    /**
     * Sends at once when SEND_SMS is already granted. Otherwise it asks with request code
     * SEND_SMS, and onRequestPermissionsResult sends on grant; for OSUtils.isHuawei() or isHonor()
     * an explanation dialog comes first, and cancelling it ends the test.
     */
    private void requestPermissionForSendSMS() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (OSUtils.isHuawei() || OSUtils.isHonor()) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle("授权提醒");
                dialog.setMessage("发送测试短信需要您手动授权发送短信权限，否则不能发送短信，无法完成测试。");
                dialog.setPositiveButton(R.string.agree);
                dialog.setPositiveButtonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(NotificationMainActivity.this,
                                new String[]{Manifest.permission.SEND_SMS}, SEND_SMS);
                        return null;
                    }
                });
                dialog.setNegativeButton(R.string.button_cancel);
                dialog.setNegativeButtonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        dialog.dismiss();
                        return null;
                    }
                });
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(NotificationMainActivity.this,
                        new String[]{Manifest.permission.SEND_SMS}, SEND_SMS);
            }
        } else {
            tipNotificationDelayAndSendSms();
        }
    }

    /**
     * Both the already-granted path and the permission-result path go through here.
     */
    private void tipNotificationDelayAndSendSms() {
        sendSMSS();
    }

    /**
     * Validates the number, shows the how-to-stop tip, splits a fixed notice text with
     * SmsManager.divideMessage and sends each part. It then schedules a 25 s follow-up in case no
     * warning starts, and reports the test to the server.
     */
    private void sendSMSS() {
        // Set before the number check; an invalid number clears it again, so onResume goes on
        // with its checks.
        inEmulatingWeiting = true;
        String phone = String.valueOf(moniPhoneNumber.getText());
        if (!Util.isMobilPhone(phone)) {
            Toast.makeText(this, "手机号输入错误", Toast.LENGTH_LONG).show();
            inEmulatingWeiting = false;
            return;
        }
        // The tip opens before any part is sent and stays open even if the send then fails.
        tipHowToStopWarning();
        // Tracks 1 when the target is the user's stored number and 0 otherwise.
        AppContext.getInstance().track("moni_sms_send", null, phone.equals(prefs.getUserInfo().get().Info.PhoneNo) ? 1 : 0);
        String message = "【某地交警】您的汽车于某时某地未按规定停放已被记录，请立即驶离，未及时驶离的，将依法予以处罚，谢谢配合!【某地交警】";
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> divideMessage = smsManager.divideMessage(message);
        boolean sendSucceed = false;
        // Once one part has been sent, sendSucceed stays true, so a later part that throws is only
        // logged and the loop continues. When the first part throws, the test ends:
        // inEmulatingWeiting is cleared and no follow-up or report is made.
        for (int i = 0; i < divideMessage.size(); i++) {
            try {
                smsManager.sendTextMessage(phone, null, divideMessage.get(i), null, null);
                sendSucceed = true;
            } catch (Exception e) {
                e.printStackTrace();
                ALog.print("发送短信失败 " + e.getMessage());
            }
            if (!sendSucceed) {
                ALog.d("发送状态", "失败");
                inEmulatingWeiting = false;
                return;
            }
            ALog.d("发送状态", "成功");
        }
        Toast.makeText(this, "已调用短信发送", Toast.LENGTH_SHORT).show();
        // The delay is 20 * 1000 + 5 * 1000 = 25,000 ms. If a warning has started by then, the
        // runnable returns; otherwise it calls autoTipKeFuWeixinCopyed and builds a dialog that
        // can open the guide.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (warningHasStarted) {
                    return;
                }
                autoTipKeFuWeixinCopyed();
                CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                dialog.setTitle("没有触发警报？");
                dialog.setMessage("检测到25秒钟过去了，如果你收到了短信，但是没有触发警报，请检查：\n\n1.您可前往【设置指引】检查各个步骤是否正确设置。\n\n2.极少数机型存在权限授予完成后，重启手机才能完全生效，您可尝试重启手机。\n\n3.如果重启手机后仍然无法触发警报，请联系客服微信：support_wx01,微信号已复制到剪切板，可直接前往微信搜索联系人。");
                dialog.setPositiveButton(R.string.button_i_get_it);
                dialog.setPositiveButtonListener(() -> {
                    dialog.dismiss();
                    return null;
                });
                dialog.setMidButton(R.string.button_goto_op_guide);
                dialog.setMidButtonListener(() -> {
                    dialog.dismiss();
                    // Posted to the handler so the guide opens after the dialog has been
                    // dismissed.
                    uiHandler.post(() -> {
                        if (OSUtils.isMIUI()) {
                            navigator.showNotificationModeMIUIGuideActivity("");
                        } else {
                            navigator.showNotificationModeGuideActivity("");
                        }
                    });
                    return null;
                });
                // Shown only while the activity is not paused. A failing show is caught and
                // tracked with 0 instead of crashing, and a successful show is tracked with 1.
                if (!isPaused) {
                    try {
                        dialog.show();
                        AppContext.getInstance().track("no_warning_delay_dialog_show", null, 1);
                    } catch (Exception e) {
                        AppContext.getInstance().track("no_warning_delay_dialog_show", null, 0);
                    }

                }
            }
        }, 20 * 1000 + 5 * 1000);
        // No observeOn is applied, so the callbacks run off the main thread. The success callback
        // ignores the result, and errors are only logged.
        RetrofitManager.API().reportMoniWeiting()
                .subscribeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ALog.print("reportMoniWeiting error = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Closes the how-to-stop tip if it is open, then runs the same SMS-block check as startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiuiSmsBlocked(MiuiSmsBlockedEvent event) {
        if (tipHowStopWarningDialog != null && tipHowStopWarningDialog.isShowing()) {
            tipHowStopWarningDialog.dismiss();
        }
        checkMiuiSmsBlockContent();
    }
    /**
     * Ends a test run. The first stop that ends a test stores MoniWeitingHasRun and asks for the
     * SMS permission recheck on the next resume; UI cleanup waits 1.5 s, and user info is
     * refreshed at 1 s and 5 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWarningWorkStop(WarningWorkStoped event) {
        View view = findViewById(R.id.moni_weiting_root);
        // captured before the flag is reset below
        boolean tipedForListening = inEmulatingWeiting;
        // A stop while no test is in progress leaves MoniWeitingHasRun and the recheck flag
        // unchanged.
        if (!prefs.getMoniWeitingHasRun().get() && inEmulatingWeiting) {
            needTipCheckNotifySms = true;
            prefs.getMoniWeitingHasRun().set(true);
        }
        uiHandler.postDelayed(() -> {
            if (tipHowStopWarningDialog != null && tipHowStopWarningDialog.isShowing()) {
                tipHowStopWarningDialog.dismiss();
            }
            // Uses the value captured before inEmulatingWeiting is cleared below, so the self-test
            // screen opens only when a test was running.
            if (tipedForListening) {
                navigator.showWarningSelfTestTipActivity();
            }
            view.setVisibility(View.GONE);
        }, 1500);
        prefs.getMoniWeitingHasTiped().set(true);
        inEmulatingWeiting = false;
        // Each refresh re-reads user info, and when it completes it redraws the VIP hint and the
        // widget.
        uiHandler.postDelayed(this::refreshInfo, 1000);
        uiHandler.postDelayed(this::refreshInfo, 5000);
    }

    /**
     * Handlers run on the main thread, so the delayed runnable in sendSMSS reads this flag on the
     * same thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWarningWorkStart(WarningWorkStarted workStarted) {
        warningHasStarted = true;
    }



    /**
     * Only the SEND_SMS code is handled here, and only grantResults[0] is read because one
     * permission was asked. Every other code, including the bulk code 1, has each result logged
     * with its permMap label and is then passed to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 检查是否是发送短信权限的请求结果
        if (requestCode == SEND_SMS) {
            // 检查用户是否同意了权限请求
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tipNotificationDelayAndSendSms();
            } else {
                // 权限被拒绝
                Toast.makeText(this, "请授予发送短信权限", Toast.LENGTH_SHORT).show();
            }
        }else {
            long nowTs = System.currentTimeMillis();
            ALog.print("授权结束 now2 = " + nowTs + " delta = " + (nowTs - requestPermTs));
            for (int i = 0; i < permissions.length; i++) {
                ALog.print("授权结果 " + permMap.get(permissions[i]) + " = " + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "允许" : "拒绝"));
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint({"AutoDispose"})
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onResume() {
        // The widget is refreshed on every resume. While a test is running, everything after it is
        // skipped, including the setup checks and forceStopWarning.
        super.onResume();
        updateWidget();
        if (inEmulatingWeiting)
            return;
        ALog.print(
                "brand = " + OSUtils.getBrand() +
                        " model = " + Build.MODEL +
                        "version = " + Build.VERSION.RELEASE +
                        " sdkInt = " + Build.VERSION.SDK_INT +
                        "  product = " + Build.PRODUCT +
                        " os = " + Build.VERSION.BASE_OS +
                        " board = " + Build.BOARD +
                        " display = " + Build.DISPLAY +
                        " rom_version :" + Build.VERSION.CODENAME
        );
        ALog.print("ov main prefs.getVoGuideCompleted().get() = " + prefs.getNotificationModeGuideReOpen().get());
        ALog.print("bugly osinfo = " + OSUtils.getOSInfoByBugly());
        // At most one setup dialog per resume, chosen by doChecksOnResume.
        doChecksOnResume();

        bindDeviceInfo(prefs);
        // forceStopWarning runs on each resume outside a test, with the source main_activity.
        forceStopWarning("main_activity");
        tryPostWorkingNotification();
    }

    /**
     * Picks one hint from the time left until ExpireDate and whether one-time uses remain. Example
     * with onceTimes 0 and preTipLastDays 7: 3.5 days left is under 7 days, so the hint shows 3,
     * since leftTime is divided by 86,400,000 ms in integer division; 8 days left hides the hint.
     */
    private void updateVIPInfo() {
        if (prefs.isLogin() && prefs.getNotificationModeGuideCompleted().get()) {
            TextView vipTip = findViewById(R.id.vip_tip);
            long leftTime = prefs.getUserInfo().get().Info.ExpireDate - System.currentTimeMillis();
            int onceTimes = prefs.getUserInfo().get().Info.onceTimes;
            // With one-time uses left and no time left, the count shows in orange when more than
            // one remains and in red when exactly one remains.
            if (onceTimes > 0) {
                if (leftTime <= 0) {
                    vipTip.setText(getString(R.string.setting_tip_weiting_times_left, onceTimes));
                    vipTip.setTextColor(getColor(onceTimes > 1 ? R.color.theme_orange : R.color.red));
                    vipTip.setVisibility(View.VISIBLE);
                } else if (leftTime < (24 * 3600 * 1000)) {
                    vipTip.setText(R.string.setting_tip_text_vip_will_expire_with_once);
                    vipTip.setVisibility(View.VISIBLE);
                } else if (leftTime < (24 * 3600 * 1000L) * prefs.getServerConfig().get().preTipLastDays) {
                    vipTip.setText(getString(R.string.setting_tip_text_vip_will_expire_in_days_once, leftTime / (24 * 3600 * 1000)));
                    vipTip.setVisibility(View.VISIBLE);
                } else {
                    vipTip.setVisibility(View.GONE);
                }
            } else {
                if (leftTime <= 0) {
                    vipTip.setText(R.string.setting_tip_text_vip_expired);
                    vipTip.setVisibility(View.VISIBLE);
                } else if (leftTime < (24 * 3600 * 1000L)) {
                    vipTip.setText(R.string.setting_tip_text_vip_will_expire);
                    vipTip.setVisibility(View.VISIBLE);
                } else if (leftTime < (24 * 3600 * 1000L) * prefs.getServerConfig().get().preTipLastDays) {
                    vipTip.setText(getString(R.string.setting_tip_text_vip_will_expire_in_days, leftTime / (24 * 3600 * 1000)));
                    vipTip.setVisibility(View.VISIBLE);
                } else {
                    vipTip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Re-posts the keep-alive service's foreground notification from this screen and returns
     * whether it did. It does so only when the service instance exists and is running,
     * OSUtils.isVIVO() is true and the guide is complete; the extra tip text appears only when
     * OSUtils.isOriginOS() holds and notifyNotMuteForOrigin is on.
     */
    private boolean tryPostWorkingNotification() {
        if (NotifyKeepAliveService.Instance != null && Util.isServiceRunning(this, NotifyKeepAliveService.class.getName()) && OSUtils.isVIVO() && prefs.getNotificationModeGuideCompleted().get()) {
            NotificationUtil.showForegroundNotification(NotifyKeepAliveService.Instance,
                    NotifyKeepAliveService.Instance,
                    null,
                    getString(R.string.notification_name_ov),
                    getString(R.string.notif_title_forground_service),
                    OSUtils.isOriginOS() && prefs.getServerConfig().get().notifyNotMuteForOrigin ? getString(R.string.notif_title_forground_service_tip_msg) : null,
                    19003,
                    9901);
            return true;
        }
        return false;
    }


    /**
     * Called only from initView. When OSUtils.isMIUI() is true, a two-stage restart prompt comes
     * first: the NeedTip flag shows a restart request whose confirm sets NeedConfirm, and on a
     * later launch NeedConfirm asks whether the phone was restarted. After that, the one-time VIP
     * check may end the method, and then the widget and overlay prompts apply when
     * OSUtils.isVIVO() is true.
     */
    private void doChecksOnCreate() {
        if (OSUtils.isMIUI()) {
            if (prefs.getNeedTipRestartToAvoidNotifyUsingFailed().get()) {
                CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                dialog.setTitle("请重启手机");
                dialog.setMessage("部分机型，在App升级后，当App在后台运行时，可能无法读取系统通知，从而导致警报失效，重启一次手机可以解决这个问题。\n\n以后每次app升级都将提示您重启手机。");
                dialog.setMessageImportant("重启后，请再次打开app，在弹窗中点击【" + getString(R.string.has_reboot) + "】,否则可能会持续看到通知提示您重启手机。");
                dialog.setCancelable(false);
                dialog.setCountDown(6);
                dialog.setPositiveButton(R.string.confirm_reboot);
                dialog.setPositiveButtonListener(() -> {
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailed().set(false);
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailedLongVibrate().set(false);
                    prefs.getNeedConfirmRestartToAvoidNotifyUsingFailed().set(true);
                    dialog.dismiss();
                    return null;
                });
                dialog.setNegativeButton(R.string.cancel_reboot);
                // Cancel keeps the restart request pending, so it shows again on the next launch.
                dialog.setNegativeButtonListener(() -> {
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailed().set(true);
                    dialog.dismiss();
                    return null;
                });
                dialog.show();
                return;
            } else if (prefs.getNeedConfirmRestartToAvoidNotifyUsingFailed().get()) {
                CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                dialog.setTitle("确认已重启手机？");
                dialog.setMessage("部分机型，在App升级后，当App在后台运行时，可能无法读取系统通知，从而导致警报失效，重启一次手机可以解决这个问题。\n\n以后每次app升级都将提示您重启手机。");
                dialog.setCancelable(false);
                dialog.setCountDown(6);
                dialog.setPositiveButton(R.string.has_reboot);
                dialog.setPositiveButtonListener(() -> {
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailed().set(false);
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailedLongVibrate().set(false);
                    prefs.getNeedConfirmRestartToAvoidNotifyUsingFailed().set(false);
                    // A confirmed restart clears all three restart flags and removes notification
                    // 19008.
                    NotificationUtil.removeNotification(this, 19008);
                    dialog.dismiss();
                    return null;
                });
                dialog.setNegativeButton(R.string.not_reboot);
                dialog.setNegativeButtonListener(() -> {
                    prefs.getNeedTipRestartToAvoidNotifyUsingFailed().set(true);
                    prefs.getNeedConfirmRestartToAvoidNotifyUsingFailed().set(false);
                    dialog.dismiss();
                    return null;
                });
                dialog.show();
                return;
            }
        }
        // When checkVip returns true, the widget and overlay prompts are skipped for this launch.
        if (checkVip(getIntent()))
            return;
        // Without a pinned widget, OSUtils.isVIVO() gets a voice and video guide that ends at the
        // home screen. The overlay check is reached only once a widget is added.
        if ((!prefs.isWidgetAdded().get()) && OSUtils.isVIVO()) {
            tipByVoice_FastGuideWithVideo(() -> {
                WidgetUtil.gotoHome(this);
            }, "添加小助手可以在后台服务意外被系统停止时，主动启动服务，从而保证提醒服务正常", true, true, getPinWidgetVoice(), getPinWidgetVideo());
        } else {
            if (OSUtils.isVIVO() && prefs.getNotificationModeGuideCompleted().get()) {
                ALog.print("请授予悬浮窗权限");
                // The dialog cannot be cancelled, and its only button opens the overlay settings
                // for this package.
                boolean canDraw = Settings.canDrawOverlays(this);
                if (!canDraw) {
                    CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                    dialog.setTitle("请授予悬浮窗权限");
                    dialog.setCancelable(false);
                    dialog.setMessage("我们将通过悬浮穿来进行必要的提示，防止您意外杀死app导致警报失效。");
                    dialog.setImageRes(OSUtils.isOriginOS() ? R.drawable.vivo_origin_5_alert_window : R.drawable.vivo_funtouch_alert_window);
                    dialog.setPositiveButton(R.string.go_to_setting);
                    dialog.setPositiveButtonListener(() -> {
                        dialog.dismiss();
                        requestOverlayPermission();
                        return null;
                    });
                    dialog.show();
                    return;
                }
            }
        }
    }

    /**
     * Priority chain run on each resume once the guide is complete. The first branch whose
     * condition holds shows its dialog or screen, and the rest wait for the next call; several
     * branches store a granting flag before sending the user to settings, so the following resume
     * lands on the matching confirm branch. updateVIPInfo runs after whichever branch was taken.
     */
    private void doChecksOnResume() {
        if (!prefs.getNotificationModeGuideCompleted().get()) {
            return;
        }
        checkShowAppendInvitedCodeItem();
        // Zero means the power-save tip was never shown. Seeding it with the guide completion time
        // makes the five-day gap in the reminder branch count from guide completion.
        if (prefs.getLastTipCloseSavePowerTs().get() == 0) {
            prefs.getLastTipCloseSavePowerTs().set(prefs.getNotificationModeGuideCompletedTS().get());
        }
        if (needCheckBgRunForVivo) {
            // Cleared before the dialog shows, so the background-run dialog appears once, on the
            // resume after the battery screen.
            needCheckBgRunForVivo = false;
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(5);
            dialog.setTitle("警报提醒失效风险提示");
            dialog.setMessage("检测到1212闪醒长时间未在后台运行，只有能够在后台运行，才能实现提醒功能。\n\n请进入设置指引,检查绿色背景部分。");
            dialog.setPositiveButton(R.string.dialog_btn_tip_bg_run_confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                navigator.showNotificationModeGuideActivity("bg_run");
                return null;
            });
            dialog.show();
        } else if (prefs.getGrantingVolControlPerm().get()) {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(6);
            dialog.setTitle("确认已【始终允许】音量控制？");
            dialog.setMessageImportant("请务必【始终允许】【媒体音量控制】权限，否则提醒时不能按照最大音量播放警报");
            dialog.setMidButton(R.string.check_again);
            dialog.setMidButtonListener(() -> {
                dialog.dismiss();
                grantMiuiVolumeControlByVoice();
                return null;
            });
            dialog.setPositiveButton(R.string.check_vol_control_mid);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                prefs.getVolumeControlGranted().set(true);
                prefs.getGrantingVolControlPerm().set(false);
                doChecksOnResume();
                return null;
            });
            dialog.show();
        } else if (prefs.getNeedRestartPhone().get() && !OSUtils.isVIVO()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCountDown(5);
            dialog.setTitle("请重启手机");
            dialog.setMessage("请您现在重启手机，来让1212闪醒获取通知使用权，否则提醒失效。在您重启手机以前，提醒都不会生效。");
            dialog.setPositiveButton(R.string.confirm_reboot);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                prefs.getNeedRestartPhone().set(false);
                return null;
            });
            dialog.setNegativeButton(R.string.cancel_reboot);
            dialog.setNegativeButtonListener(() -> {
                dialog.dismiss();
                prefs.getNeedRestartPhone().set(true);
                return null;
            });
            dialog.show();
        } else if (permissionManager.isDefaultSms()) {
            abortDefaultSmsApp();
        } else if (!getNotGrantedPermissions().isEmpty()) {
            if (shouldRequestContact(prefs) && (!AppContext.getInstance().useSms())) {
                permissions = PermissionUtil.getPermissionsWithContact4Notification();
            }
            // In SMS mode with SMS permissions missing, an explanation dialog comes before the
            // prompt; otherwise the prompt runs directly.
            if (AppContext.getInstance().useSms() && PermissionUtil.hasSmsRelatedPermissionsNotGranted(this)) {
                CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                dialog.setCancelable(false);
                dialog.setCountDown(8);
                dialog.setTitle("请务必授予【短信】相关权限");
                dialog.setMessage("请务必授予【短信】相关权限，包括读取和接收短信权限，否则无法完成短信警报提醒功能。" +
                        "1212闪醒不会将您的任何短信传递到服务器，只用于在本地进行警报规则匹配。");
                dialog.setMessageImportant("授权时请务必选择【允许】或【始终允许】。");
                dialog.setPositiveButton(R.string.agree);
                dialog.setPositiveButtonListener(() -> {
                    dialog.dismiss();
                    requestAllPermissions();
                    return null;
                });
                dialog.show();
            } else {
                requestAllPermissions();
            }

        } else if (OSUtils.isMIUI() && AppContext.getInstance().useSms() && (!prefs.getNotifySmsGranted().get()) && (!prefs.getGrantingNotifySmsPerm().get())) {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(5);
            dialog.setTitle("未授予【通知类短信】权限");
            dialog.setMessage("您未授予【通知类短信】权限。没有此权限，违停挪车提醒等通知类短信不能触发警报，");
            dialog.setPositiveButton(R.string.grant);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                tipByVoice(() -> {
                    gotoAppSettings();
                    prefs.getGrantingNotifySmsPerm().set(true);
                }, R.raw.voice_miui_notifiy_sms_hyper_from_main, true, true, true);
                return null;
            });
            dialog.show();
        } else if (OSUtils.isMIUI() && AppContext.getInstance().useSms() && prefs.getGrantingNotifySmsPerm().get() && (!prefs.getNotifySmsGranted().get())) {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(5);
            dialog.setTitleRes(R.string.dialog_default_tip);
            dialog.setMessage("确认已经授予【通知类短信】权限【始终允许】？");
            dialog.setMessageImportant("请务必【始终允许】【通知类短信】权限，否则违停挪车提醒等通知类短信无法触发警报");
            dialog.setMidButton(R.string.check_again);
            dialog.setMidButtonListener(() -> {
                dialog.dismiss();
                tipByVoice(() -> {
                    gotoAppSettings();
                    prefs.getGrantingNotifySmsPerm().set(true);
                }, R.raw.voice_miui_notifiy_sms_hyper_from_main, true, true);
                return null;
            });
            dialog.setPositiveButton(R.string.check_vol_control_mid);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                // Confirming stores the grant and the tip time; that time starts the two-day gap
                // of the recheck branch.
                prefs.getNotifySmsGranted().set(true);
                prefs.getLastTipNotifySmsTs().set(System.currentTimeMillis());
                prefs.getGrantingNotifySmsPerm().set(false);
                doChecksOnResume();
                return null;
            });
            dialog.show();
        } else if (OSUtils.isMIUI() && AppContext.getInstance().useSms() && ((prefs.getNotifySmsGranted().get() &&
                (System.currentTimeMillis() - prefs.getLastTipNotifySmsTs().get() > 24 * 3600 * 1000 * 2) &&
    (prefs.getTipNotifySmsCheckTimes().get() < 4)) || needTipCheckNotifySms)) {
            // The test-driven request is consumed here, so it causes one recheck.
            needTipCheckNotifySms = false;
            checkNotifySmsAgain();
        } else if (!NotificationUtil.checkNotificationPermissionIsGranted(this)) {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(3);
            dialog.setTitle("未授予【通知】权限");
            dialog.setMessage("您未授予【通知】权限。如未授予权限，将无法手动停止警报");
            dialog.setPositiveButton(R.string.grant);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                configureNotification();
                return null;
            });
            dialog.show();
        } else if ((!prefs.getPopupActFromBgTiped().get()) && prefs.getServerConfig().get().useServiceSubAct && OSUtils.isVIVO()) {

            if (OSUtils.isFuntouchOS()) {
                tipByVoice_FastGuide(() -> {
                    prefs.getPopupActFromBgTiped().set(true);
                    gotoAppSettings();
                }, "1212闪醒需要授予【后台弹出界面】权限，确保在锁屏后保持提醒正常；同时请确保打开【自启动】选项", true, true, R.raw.voice_origin1_ziqidong, R.drawable.funtouch_ziqidong_houtaiyemian);
            } else if (OSUtils.getOriginOSVersion() == 1) {
                tipByVoice_FastGuide(() -> {
                    prefs.getPopupActFromBgTiped().set(true);
                    gotoAppSettings();
                }, "1212闪醒需要授予【后台弹出界面】权限，确保在锁屏后保持提醒正常；同时请确保打开【自启动】选项", true, true, R.raw.voice_origin1_ziqidong, R.drawable.origin_ziqidong_houtaiyemian);
            } else if (OSUtils.getOriginOSVersion() >= 2) {
                tipByVoice_FastGuide(() -> {
                    prefs.getPopupActFromBgTiped().set(true);
                    gotoAppSettings();
                }, "1212闪醒需要授予【后台弹出界面】权限，确保在锁屏后保持提醒正常；同时请确保打开【自启动】选项", true, true, R.raw.voice_origin2_ziqidong, R.drawable.origin_ziqidong_houtaiyemian);
            }
        } else if ((!prefs.getSleepModeClosed().get()) && (OSUtils.isOppo(this) || OSUtils.isMIUI() || (OSUtils.isSamsung() && OSUtils.isOneUI()))) {
            if (prefs.getClosingSleepMode().get()) {
                showConfirmCloseSleepingModeDialog();
            } else {
                showTipCloseSleepModeDialogFirst();
            }
        } else if (prefs.isLogin() && (OSUtils.isOppo(this) || OSUtils.isMIUI()) && (System.currentTimeMillis() - prefs.getUserInfo().get().Info.CreatedAt < 1000L * 3600 * 24 * 24) && ((System.currentTimeMillis() - prefs.getLastTipCloseSleepModeTs().get() > 1000 * 24 * 3600 * 8))) {
            showTipCloseSleepModeDialog(false);
        } else if (OSUtils.isOppo(this) && (OSUtils.getColorOSVersion() >= 15)) {
            if (!prefs.getZiqidongGranted().get()) {
                if (prefs.getGrantingZiqidong().get()) {
                    showZiQiDongConfirmTipDialog();
                } else {
                    checkZiQiDong();
                }
            }
        } else if (!prefs.getPowerSaveModeClosed().get() && OSUtils.needTipSaveModeAndGuide(this)) {
            if (!OSUtils.isHuawei() && !OSUtils.isHonor()) {
                showTipNotSavePowerDialog(true);
            } else {
                if (prefs.getClosingSaveMode().get()) {
                    showConfirmClosePowerSaveModeDialog();
                } else {
                    showTipCloseSaveModeDialogFirst();
                }
            }
        } else if (prefs.isLogin() && OSUtils.needTipSaveModeAndGuide(this) && (System.currentTimeMillis() - prefs.getUserInfo().get().Info.CreatedAt < 1000L * 3600 * 24 * 30) && ((System.currentTimeMillis() - prefs.getLastTipCloseSavePowerTs().get() > 1000 * 24 * 3600 * 5))) {
            showTipNotSavePowerDialog(false);
        } else if (OSUtils.isVIVO() && prefs.getNotificationModeGuideCompleted().get() && ((System.currentTimeMillis() - prefs.getLastAlertTipNotKillInTasks().get() > 1000 * 24 * 3600 * 10) && !notKillInTasksTiped)) {
            notKillInTasksTiped = true;
            startActivity(new Intent(NotificationMainActivity.this, TipNotKillInTasksActivity.class));
        } else {
            // Fallback when nothing above applies: the contacts permission check, which then calls
            // checkMustSettings.
            checkContactsPermissionThenShowDialog(prefs, this::checkMustSettings);
        }
        // Reached after any branch, so the VIP hint is redrawn on each resume past the guide.
        updateVIPInfo();
    }

    /**
     * The append-invite-code entry shows only for logged-in users with no inviting agent or user
     * (both ids negative), and only when the server allows it; within a day of guide completion
     * its text is orange. Logged-out users leave the entry untouched.
     */
    private void checkShowAppendInvitedCodeItem() {
        if (!prefs.isLogin()) {
            return;
        }
        View append = findViewById(R.id.settingAppendInviteCode);
        if (prefs.getUserInfo().get().Info.fromAgentID < 0 && prefs.getUserInfo().get().Info.fromUserID < 0 && prefs.getServerConfig().get().allowAppendInvitedCode) {
            append.setVisibility(View.VISIBLE);
            if (System.currentTimeMillis() - prefs.getNotificationModeGuideCompletedTS().get() < 24L * 3600 * 1000) {
                ((TextView) findViewById(R.id.append_invited_code)).setTextColor(getColor(R.color.theme_orange));
            }
            append.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NotificationMainActivity.this, AppendInviteCodeActivity.class));
                }
            });
        } else {
            append.setVisibility(View.GONE);
        }
    }

    /**
     * First step of the sleep-mode flow. The button clears ClosingSleepMode before the voice
     * guide, and the guide's callback sets it again when the user is sent to settings.
     */
    private void showTipCloseSleepModeDialogFirst() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(10);
        dialog.setTitle("关闭【" +
                OSUtils.getSleepModeName(this) +
                "】");
        dialog.setMessageImportant("请务必关闭【" +
                OSUtils.getSleepModeName(this) +
                "】，否则很可能无法第一时间触发警报。");
        dialog.setPositiveButton(R.string.go_to_setting);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getClosingSleepMode().set(false);
            tryTipCloseSleepModeByVoice();
            return null;
        });
        dialog.show();
    }

    /**
     * Chooses a voice clip by vendor and version, then opens system settings and sets
     * ClosingSleepMode so the next resume shows the confirm dialog. Vendors other than isSamsung,
     * isOppo and isMIUI get no action at all.
     */
    private void tryTipCloseSleepModeByVoice() {
        if (OSUtils.isSamsung()) {
            tipByVoice(() -> {
                gotoSystemSettings();
                prefs.getClosingSleepMode().set(true);
            }, R.raw.oneui_close_sleep_mode, true, true);
        } else if (OSUtils.isOppo(this)) {
            // Tested top down and the first match wins: 13 and above share one clip, 12, 11 and 7
            // each have their own, and any other version falls to the last clip.
            int voiceRes = OSUtils.getColorOSVersion() >= 13 ? R.raw.voice_oppo_13_close_sleep_mode :
                    OSUtils.getColorOSVersion() == 12 ? R.raw.voice_oppo_12_close_sleep_mode :
                            OSUtils.getColorOSVersion() == 11 ? R.raw.voice_oppo_11_close_sleep_mode :
                                    OSUtils.getColorOSVersion() == 7 ? R.raw.voice_oppo_7_close_sleep_mode :
                                            R.raw.voice_oppo_8910_close_sleep_mode;
            tipByVoice(() -> {
                gotoSystemSettings();
                prefs.getClosingSleepMode().set(true);
            }, voiceRes, true, true);
        } else if (OSUtils.isMIUI()) {
            // getMIUIVersion thresholds are tested from highest to lowest, with isMiuiV125 checked
            // between 13 and 11; anything under 11 gets the last clip.
            int voiceRes = OSUtils.getMIUIVersion() >= 81 ? R.raw.voice_miui_hyper_close_sleep_mode :
                    (OSUtils.getMIUIVersion() >= 13 ? R.raw.voice_miui_13_14_close_sleep_mode :
                            (OSUtils.isMiuiV125() ? R.raw.voice_miui_12_5_close_sleep_mode :
                                    (OSUtils.getMIUIVersion() >= 11 ? R.raw.voice_miui_11_12_close_sleep_mode :
                                            R.raw.voice_miui_10_close_sleep_mode)));
            tipByVoice(() -> {
                prefs.getClosingSleepMode().set(true);
                gotoSystemSettings();
            }, voiceRes, true, true);
        }

    }

    /**
     * Confirm stage of the sleep-mode flow. Check-again replays the voice guide, and confirm
     * stores SleepModeClosed and continues with checkMustSettings; isSamsung gets its own
     * three-button version.
     */
    protected void showConfirmCloseSleepingModeDialog() {
        if (OSUtils.isSamsung()) {
            showCloseSleepingModeConfirmTipDialog_oneui();
            return;
        }
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setMessage("确认已经关闭【" + OSUtils.getSleepModeName(this) + "】？");
        dialog.setMessageImportant("请务必关闭【" + OSUtils.getSleepModeName(this) + "】，否则警报很有可能不能第一时间触发");
        dialog.setMidButton(R.string.check_again);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getClosingSleepMode().set(false);
            tryTipCloseSleepModeByVoice();
            return null;
        });
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(true);
            prefs.getClosingSleepMode().set(false);
            checkMustSettings();
            return null;
        });
        dialog.show();
    }

    /**
     * Adds a middle button for devices with no sleep mode; it stores the same result as
     * confirming.
     */
    private void showCloseSleepingModeConfirmTipDialog_oneui() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setMessage("确认已经关闭【" + OSUtils.getSleepModeName(this) + "】？");
        dialog.setMessageImportant("请务必关闭【" + OSUtils.getSleepModeName(this) + "】，否则警报很有可能不能第一时间触发");
        dialog.setNegativeButton(R.string.check_again);
        dialog.setNegativeButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(false);
            prefs.getClosingSleepMode().set(false);
            tryTipCloseSleepModeByVoice();
            return null;
        });
        dialog.setMidButton(R.string.check_close_sleep_mode_no_sleep_mode);
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(true);
            prefs.getClosingSleepMode().set(false);
            checkMustSettings();
            return null;
        });
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getSleepModeClosed().set(true);
            prefs.getClosingSleepMode().set(false);
            checkMustSettings();
            return null;
        });
        dialog.show();
    }



    /**
     * First step of the power-save flow for isHuawei or isHonor. It mirrors the sleep-mode version
     * but uses ClosingSaveMode.
     */
    private void showTipCloseSaveModeDialogFirst() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(10);
        dialog.setTitle("关闭【" +
                OSUtils.getSaveModeName(this) +
                "】");
        dialog.setMessageImportant("请务必关闭【" +
                OSUtils.getSaveModeName(this) +
                "】，否则很可能无法第一时间触发警报。");
        dialog.setPositiveButton(R.string.go_to_setting);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getClosingSaveMode().set(false);
            tryTipCloseSaveModeByVoice();
            return null;
        });
        dialog.show();

    }

    /**
     * The clip depends on isHonor with getHonorVersion at most 7. The callback also stamps
     * LastTipCloseSavePowerTs, which the power-save reminder branch counts its five days from.
     */
    private void tryTipCloseSaveModeByVoice() {
        tipByVoice(() -> {
            gotoSystemSettings();
            prefs.getLastTipCloseSavePowerTs().set(System.currentTimeMillis());
            prefs.getClosingSaveMode().set(true);
        }, (OSUtils.isHonor() && OSUtils.getHonorVersion() <= 7) ? R.raw.voice_honor_7_close_save_power_mode : R.raw.voice_huawei_close_save_power_mode, true, true);
    }

    /**
     * An image is added only for isHonor and is chosen by version. Confirm stores
     * PowerSaveModeClosed, which ends the power-save branch in doChecksOnResume; check-again
     * clears ClosingSaveMode and replays the guide.
     */
    protected void showConfirmClosePowerSaveModeDialog() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已经关闭【" + OSUtils.getSaveModeName(this) + "】?");
        dialog.setMessageImportant("请务必关闭【" +
                OSUtils.getSaveModeName(this) +
                "】，并打开了【休眠时始终保持网络连接】.否则警报很有可能不能第一时间触发。日常使用请确保关闭" +
                OSUtils.getSaveModeName(this) +
                "。");
        dialog.setMidButton(R.string.check_again);
        if (OSUtils.isHonor()) {
            dialog.setImageRes(OSUtils.getHonorVersion() <= 7 ? R.drawable.honor_7_tip_close_save_switch : R.drawable.honor_tip_close_save_switch);
        }
        dialog.setMidButtonListener(() -> {
            dialog.dismiss();
            prefs.getClosingSaveMode().set(false);
            tryTipCloseSaveModeByVoice();
            return null;
        });
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getClosingSaveMode().set(false);
            prefs.getPowerSaveModeClosed().set(true);
            checkMustSettings();
            return null;
        });
        dialog.show();
    }

    /**
     * Stamps the tip time as soon as it is called. With toGuide, the positive button is
     * relabelled, stores PowerSaveModeClosed and opens the guide at close_save_mode; without it,
     * confirm stores the flag and the middle button opens the same guide section. The image is set
     * only for a positive id from getTipNotSavePowerDrawable.
     */
    void showTipNotSavePowerDialog(boolean toGuide) {
        prefs.getLastTipCloseSavePowerTs().set(System.currentTimeMillis());
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setTitleRes(R.string.dialog_important_tip);
        dialog.setCountDown(7);
        dialog.setMessage("不要开启【" + OSUtils.getSaveModeName(this) + "】，否则无法第一时间收到警报");
        dialog.setPositiveButton(R.string.check_close_sleep_mode);
        int resid = getTipNotSavePowerDrawable();
        if (resid > 0) {
            dialog.setImageRes(resid);
        }
        if (toGuide) {
            dialog.setPositiveButton(R.string.goto_guide);
            dialog.setPositiveButtonListener(() -> {
                prefs.getPowerSaveModeClosed().set(true);
                dialog.dismiss();
                navigator.showNotificationModeGuideActivity("close_save_mode");
                return null;
            });
        } else {
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                prefs.getPowerSaveModeClosed().set(true);
                return null;
            });
            dialog.setMidButton(R.string.check_again);
            dialog.setMidButtonListener(() -> {
                dialog.dismiss();
                navigator.showNotificationModeGuideActivity("close_save_mode");
                return null;
            });
        }
        dialog.show();
    }

    /**
     * Stores only the time, never a closed flag, so the reminder branch brings it back after the
     * eight-day gap while the account is younger than 24 days.
     */
    void showTipCloseSleepModeDialog(boolean toGuide) {
        //显示关闭休眠模式提醒
        prefs.getLastTipCloseSleepModeTs().set(System.currentTimeMillis());
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setTitleRes(R.string.dialog_important_tip);
        dialog.setCountDown(7);
        dialog.setMessage("不要开启【" + OSUtils.getSleepModeName(this) + "】，否则无法第一时间收到警报");
        if (toGuide) {
            dialog.setPositiveButton(R.string.goto_guide);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                navigator.showNotificationModeGuideActivity("close_sleep_mode");
                return null;
            });
        } else {
            dialog.setPositiveButton(R.string.check_close_sleep_mode);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                return null;
            });
            dialog.setMidButton(R.string.check_again);
            dialog.setMidButtonListener(() -> {
                dialog.dismiss();
                navigator.showNotificationModeGuideActivity("close_sleep_mode");
                return null;
            });
        }
        dialog.show();
    }

    /**
     * Leads into grantMiuiVolumeControlByVoice, which sets GrantingVolControlPerm so the next
     * resume shows the confirm branch.
     */
    private void tipCheckMiuiVolSetting() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("请授予音量控制权限");
        dialog.setMessageImportant("请务必授予【始终允许】【媒体音量控制】，否则提醒时不能按照最大音量播放警报。");
        dialog.setPositiveButton(R.string.go_to_setting);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            grantMiuiVolumeControlByVoice();
            return null;
        });
        dialog.show();
    }

    /**
     * The flag is set before the guide starts, so returning from settings at any point leads to
     * the confirm dialog. Clip order: isMiuiV125 first, then version 12, then 13 or 14, and
     * anything else gets the last clip.
     */
    private void grantMiuiVolumeControlByVoice() {
        prefs.getGrantingVolControlPerm().set(true);
        if (OSUtils.isMiuiV125()) {
            tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_vol_control_12_5_from_main, true, true);
        } else if (OSUtils.getMIUIVersion() == 12) {
            tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_vol_control_12_from_main, true, true);
        } else if (OSUtils.getMIUIVersion() == 13 || OSUtils.getMIUIVersion() == 14) {
            tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_voice_control_13_14_from_main, true, true);
        } else {
            tipByVoice(this::gotoGrantMiuiSpecialPerms, R.raw.voice_miui_voice_control_hyper_from_main, true, true);
        }
    }

    private void gotoGrantMiuiSpecialPerms() {
        AppContext.getInstance().track("grant_perms_manual_for_xiaomi_in_main");
        gotoAppSettings();
    }

    /**
     * Delegates directly to checkNotificationUsingPerm; the sleep-mode, power-save and contacts
     * steps call this one.
     */
    private void checkMustSettings() {
        checkNotificationUsingPerm();
    }

    /**
     * True when the app is not exempt from battery optimization under isOppo, isVIVO, isSamsung or
     * isMeizu. Under isMIUI it is true only if MiBgRnPermsForceGranted is also unset, and for
     * other vendors it returns false.
     */
    private boolean sureHasNoRunPerm() {
        boolean noRunPerms = false;
        if (OSUtils.isOppo(this) || OSUtils.isVIVO() || OSUtils.isSamsung() || OSUtils.isMeizu()) {
            noRunPerms = !checkIsIgnoringBatteryOptimizations();
        } else if (OSUtils.isMIUI()) {
            noRunPerms = !checkIsIgnoringBatteryOptimizations() && (!prefs.getMiBgRnPermsForceGranted().get());
        }
        return noRunPerms;
    }

    /**
     * Ordered must-have checks, each returning once its dialog shows: background-run risk, volume
     * control for getMIUIVersion 12 and up, sleep mode under isOriginOS, task-list lock and the
     * do-not-disturb tip under isVIVO, then the notification-listener probe. Several dialog
     * callbacks call this method again, so the user walks the list one step per dialog.
     */
    private void checkNotificationUsingPerm() {
        if (prefs.getShouldTipCheckingBgRunPerms().get() || sureHasNoRunPerm()) {
            // Computed before the dialog. When true, the ignore-battery request opens and
            // needCheckBgRunForVivo is set; otherwise non-MIUI devices go to the guide's bg_run
            // section.
            boolean useIgnoreBattery = sureHasNoRunPerm() && OSUtils.isVIVO();
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(6);
            dialog.setTitle("警报提醒失效风险提示");
            String msg;
            if (useIgnoreBattery) {
                dialog.setImageRes(R.drawable.vivo_ingore_batt_opt);
                msg = "检测到APP后台运行收到了系统电池优化策略影响，请点击【忽略电池优化】来授权。";
            } else {
                msg = "检测到1212闪醒长时间未在后台运行，只有能够在后台运行，才能实现提醒功能。\n\n请进入设置指引,检查绿色背景部分。";
            }
            dialog.setMessage(msg);
            dialog.setPositiveButton(useIgnoreBattery ? R.string.dialog_btn_tip_bg_run_ignore_batt : R.string.dialog_btn_tip_bg_run_confirm);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                if (OSUtils.isMIUI()) {
                    navigator.showNotificationModeMIUIGuideActivity("bg_run");
                } else {
                    needCheckBgRunForVivo = useIgnoreBattery;
                    if (useIgnoreBattery) {
                        requestIngoreBattery();
                    } else {
                        navigator.showNotificationModeGuideActivity("bg_run");
                    }
                }

                return null;
            });
            dialog.show();
            // Cleared as soon as the dialog shows, so the next call in the same chain moves past
            // this step.
            prefs.getShouldTipCheckingBgRunPerms().set(false);
            return;
        }
        if (!prefs.getVolumeControlGranted().get() && OSUtils.isMIUI() && OSUtils.getMIUIVersion() >= 12) {
            tipCheckMiuiVolSetting();
            return;
        }
        // Sleep mode under isOriginOS. The first visit shows an image dialog whose voice guide
        // sets ClosingSleepMode, and after the user returns, showTipDialog4SleepMode_notFastGuide
        // asks for confirmation; the image and clip differ for getOriginOSVersion at most 3 and
        // above it.
        if (OSUtils.isVIVO() && !prefs.getSleepModeClosed().get() && OSUtils.isOriginOS()) {
            if (!prefs.getClosingSleepMode().get()) {
                //origin 3以及以前显示一种图片，origin4显示另外一种图片。
                CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                dialog.setCancelable(false);
                dialog.setCountDown(12);
                dialog.setTitleRes(R.string.dialog_important_tip);
                dialog.setMessageRes(OSUtils.getOriginOSVersion() <= 3 ? R.string.origin_tip_msg_close_sleep_mode : R.string.origin4_tip_msg_close_sleep_mode);
                dialog.setMessageImportantRes(R.string.origin_tip_msg_close_sleep_mode_important);
                dialog.setImageRes(OSUtils.getOriginOSVersion() <= 3 ? R.drawable.origin_close_sleep_mode : R.drawable.origin4_close_sleep_mode);
                dialog.setPositiveButton(R.string.confirm);
                dialog.setPositiveButtonListener(() -> {
                    tipByVoice(() -> {
                        gotoSystemSettings();
                        prefs.getClosingSleepMode().set(true);
                    }, OSUtils.getOriginOSVersion() <= 3 ? R.raw.voice_origin_close_sleep_mode : R.raw.voice_origin4_close_sleep_mode, true, true);
                    dialog.dismiss();
                    return null;
                });
                dialog.show();
            } else {
                showTipDialog4SleepMode_notFastGuide();
            }
            return;
        }
        // Task-list lock follows the same two-stage pattern, using LockingApp as the in-progress
        // flag.
        if (OSUtils.isVIVO() && !prefs.getAppLockedInTaskList().get()) {
            if (!prefs.getLockingApp().get()) {
                CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                dialog.setCancelable(false);
                dialog.setCountDown(12);
                dialog.setTitleRes(R.string.dialog_important_tip);
                dialog.setMessageRes(R.string.origin_tip_msg_lock_app);
                dialog.setMessageImportantRes(R.string.origin_tip_msg_lock_app_important);
                dialog.setImageRes(OSUtils.isFuntouchV10_5() ? R.drawable.funtouch_v105_lock_app : R.drawable.origin_lock_app_steps);
                dialog.setPositiveButton(R.string.confirm);
                dialog.setPositiveButtonListener(() -> {
                    tipByVoice(() -> {
                        WidgetUtil.gotoHome(this);
                        prefs.getLockingApp().set(true);
                    }, OSUtils.isFuntouchV10_5() ? R.raw.voice_funtouch_v105_lock_app : (OSUtils.isOriginOS() ? R.raw.voice_origin_lock_app : R.raw.voice_funtouch_lock_app), true, true);
                    dialog.dismiss();
                    return null;
                });
                dialog.show();
            } else {
                showTipDialog4LockingApp_notFastGuide();
            }
            return;
        }
        // Shown until confirmed once. Confirming reruns this method so the next check follows.
        if (OSUtils.isVIVO() && !prefs.getDoNotEnableNoDisturnModeTiped().get()) {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setCountDown(15);
            dialog.setTitleRes(R.string.dialog_important_tip);
            dialog.setMessageRes(OSUtils.isOriginOS() ? R.string.important_tip_4_origin : R.string.important_tip_4_funtouch);
            dialog.setImageRes(OSUtils.isOriginOS() ? R.drawable.origin_tip_total : R.drawable.vivo_quanxian_6);
            dialog.setPositiveButton(R.string.confirm);
            dialog.setPositiveButtonListener(() -> {
                prefs.getDoNotEnableNoDisturnModeTiped().set(true);
                dialog.dismiss();
                checkNotificationUsingPerm();
                return null;
            });
            dialog.show();
            return;
        }
        // Listener probe, skipped for isVIVO and for isMoto with version 7 or more. It posts the
        // test notification and, 1200 ms later, checks whether
        // CheckNotificaitonUsingNotificationDisplayed became true; nothing runs when the
        // notification permission itself is missing.
        if (!OSUtils.isVIVO() && (!(OSUtils.isMoto() && OSUtils.getMotoVersion() >= 7))) {
            if (mustSettingsChecked_usingNotify) {
                return;
            }
            mustSettingsChecked_usingNotify = true;
            if (NotificationUtil.checkNotificationPermissionIsGranted(this)) {
                //发一个测试通知。
                sendTestNotification();
                uiHandler.postDelayed(() -> {
                    if (!prefs.getCheckNotificaitonUsingNotificationDisplayed().get()) {
                        // The probe notification is removed before the failure dialog shows.
                        NotificationUtil.removeNotification(NotificationMainActivity.this, 19001);
                        //如果hasReadNotification 那么弹这个 必须oppo
                        if (prefs.getHasReadNotificationPermission().get() && OSUtils.isOppo(this)) {
                            // For isOppo with HasReadNotificationPermission, the re-grant dialog
                            // is shown, and clearing NotificationUsingPermissionsReGranted records
                            // the failed probe.
                            prefs.getNotificationUsingPermissionsReGranted().set(false);
                            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                            dialog.setCancelable(false);
                            dialog.setCountDown(5);
                            dialog.setTitle("通知使用权失效");
                            if (OSUtils.getColorOSVersion() <= 7) {
                                dialog.setMessage("由于您的操作系统太老的原因，在手机重启时【通知使用权】失效，需要重新授权。\n\n步骤1： 关闭【1212闪醒警报服务】开关;\n步骤2：打开【1212闪醒警报服务】开关。");
                            } else {
                                dialog.setMessage("由于您的操作系统的原因，在手机重启或者刚刚安装时【通知使用权】偶现失效，需要重新授权。\n\n步骤1：取消【通知使用权】授权;\n步骤2：授予【通知使用权】。");
                            }
                            dialog.setPositiveButton(R.string.dialog_btn_tip_notify_using_re_confirm);
                            dialog.setPositiveButtonListener(() -> {
                                dialog.dismiss();
                                ALog.print("自己的notification 通知使用权检查通知---");
                                prefs.getCheckNotificaitonUsingNotificationDisplayed().set(true);
                                // Tested top down: 13 and up, 12, 9 to 11, 7 to 8, then anything
                                // older, each with its own clip.
                                if (OSUtils.getColorOSVersion() >= 13) {
                                    tipByVoice(this::gotoReGrantNotificationUsingPerm, R.raw.voice_oppo_13_re_grant_using_notify, true, true);
                                } else if (OSUtils.getColorOSVersion() == 12) {
                                    tipByVoice(this::gotoReGrantNotificationUsingPerm, R.raw.voice_oppo_12_re_grant_using_notify, true, true);
                                } else if (OSUtils.getColorOSVersion() >= 9) {
                                    tipByVoice(this::gotoReGrantNotificationUsingPerm, R.raw.voice_oppo_11_re_grant_using_notify, true, true);
                                } else if (OSUtils.getColorOSVersion() >= 7) {
                                    tipByVoice(this::gotoReGrantNotificationUsingPerm, R.raw.voice_oppo_7_re_grant_reading_notification, true, true);
                                } else {
                                    tipByVoice(this::gotoReGrantNotificationUsingPerm, R.raw.voice_oppo_56_re_grant_reading_notification, true, true);
                                }
                                return null;
                            });
                            dialog.show();
                        } else {
                            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                            dialog.setCancelable(false);
                            dialog.setCountDown(3);
                            dialog.setTitle("系统通知读取失败");
                            dialog.setMessage("检测到系统通知读取失败，请依次进行如下检查。\n"
                                    + "  1.请点击【" + getString(R.string.dialog_btn_tip_notify_using_confirm) + "】，检查是否授予了【通知使用权】，如未授予，短信警报将提醒失效. 如通知使用权已经授予，请先取消通知使用权授权，然后【重新授予】。\n"
                                    + "  2.若通知使用权确定授予了，请检查【设置指引】中绿色部分，确认【后台运行】和【自启动】相关权限是否正确授予。线上很多用户都是因为这一步没有正确设置，导致这个错误提示。请点击【" + getString(R.string.goto_guide) + "】前往设置步骤。");
                            // isHonor or isHuawei replace the message, add an image and swap the
                            // button roles: the main button opens the background-run guide and the
                            // middle one opens the notification-usage guide.
                            if (OSUtils.isHonor() || OSUtils.isHuawei()) {
                                dialog.setMessage("检测到系统通知读取失败，请进行如下检查。\n"
                                        + "  1.若您确定已经授予【通知使用权】，请点击【" + getString(R.string.goto_colose_self_manage_bg_run) + "】，进入设置指引后，参照绿色部分第一条，在【应用启动管理】中【关闭】本App的【自动管理】，开启【手动管理】，多数出现此问题的用户都是因为没有正确执行这一步操作。\n"
                                        + "  2.若不确定【通知使用权】授予与否，请前往设置指引，检查是否授予通知使用权，如未授予，短信警报将提醒失效. 如通知使用权已经授予，请先取消通知使用权授权，然后重新授予。");
                                dialog.setImageRes(R.drawable.huawei_bg_run_perm_2);
                                dialog.setPositiveButton(R.string.goto_colose_self_manage_bg_run);
                                dialog.setPositiveButtonListener(() -> {
                                    dialog.dismiss();
                                    navigator.showNotificationModeGuideActivity("bg_run");
                                    return null;
                                });
                                dialog.setMidButton(R.string.dialog_btn_tip_notify_using_confirm);
                                dialog.setMidButtonListener(() -> {
                                    dialog.dismiss();
                                    ALog.print("自己的notification 通知使用权检查通知---");
                                    prefs.getCheckNotificaitonUsingNotificationDisplayed().set(true);
                                    if (OSUtils.isMIUI()) {
                                        navigator.showNotificationModeMIUIGuideActivity("using_notify");
                                    } else {
                                        navigator.showNotificationModeGuideActivity("using_notify");
                                    }
                                    return null;
                                });
                            } else {
                                dialog.setMidButton(R.string.dialog_btn_tip_bg_run_confirm);
                                dialog.setMidButtonListener(() -> {
                                    dialog.dismiss();
                                    navigator.showNotificationModeGuideActivity("bg_run");
                                    return null;
                                });
                                dialog.setPositiveButton(R.string.dialog_btn_tip_notify_using_confirm);
                                dialog.setPositiveButtonListener(() -> {
                                    dialog.dismiss();
                                    ALog.print("自己的notification 通知使用权检查通知---");
                                    prefs.getCheckNotificaitonUsingNotificationDisplayed().set(true);
                                    if (OSUtils.isMIUI()) {
                                        navigator.showNotificationModeMIUIGuideActivity("using_notify");
                                    } else {
                                        navigator.showNotificationModeGuideActivity("using_notify");
                                    }
                                    return null;
                                });
                            }
                            dialog.show();
                        }
                    } else {
                        // A probe that was seen records the permission as working.
                        prefs.getNotificationUsingPermissionsReGranted().set(true);
                    }
                }, 1200);
            }
        }
    }

    /**
     * Opens the listener settings by action string and clears mustSettingsChecked_usingNotify, so
     * the probe runs again on the next pass.
     */
    private void gotoReGrantNotificationUsingPerm() {
        AppContext.getInstance().track("re_grant_notification_using_perms_oppo");
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        mustSettingsChecked_usingNotify = false;
    }

    /**
     * Setting-failed clears both lock flags and replays the voice guide, whose callback sets
     * LockingApp again. Confirm stores AppLockedInTaskList and continues the checks.
     */
    private void showTipDialog4LockingApp_notFastGuide() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已【锁定】1212闪醒？");
        dialog.setMidButton(R.string.dialog_btn_setting_fail);
        dialog.setMidButtonListener(() -> {
            prefs.getLockingApp().set(false);
            prefs.getAppLockedInTaskList().set(false);
            if (OSUtils.isOriginOS()) {
                tipByVoice(() -> {
                    WidgetUtil.gotoHome(this);
                    prefs.getLockingApp().set(true);
                }, R.raw.voice_origin_lock_app, true, true);
            } else {
                tipByVoice(() -> {
                    WidgetUtil.gotoHome(this);
                    prefs.getLockingApp().set(true);
                }, OSUtils.isFuntouchV10_5() ? R.raw.voice_funtouch_v105_lock_app : R.raw.voice_funtouch_lock_app, true, true);
            }
            dialog.dismiss();
            return null;
        });
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            prefs.getLockingApp().set(false);
            prefs.getAppLockedInTaskList().set(true);
            dialog.dismiss();
            checkNotificationUsingPerm();
            return null;
        });
        dialog.show();
    }

    /**
     * Setting-failed clears both flags and, under isOriginOS, reruns the checks, which brings back
     * the first-stage dialog. Confirm stores SleepModeClosed and continues.
     */
    private void showTipDialog4SleepMode_notFastGuide() {
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setTitle("确认已【关闭】【" + OSUtils.getSleepModeName(this) + "】？");
        dialog.setMidButton(R.string.dialog_btn_setting_fail);
        dialog.setMidButtonListener(() -> {
            prefs.getClosingSleepMode().set(false);
            prefs.getSleepModeClosed().set(false);
            if (OSUtils.isOriginOS()) {
                checkNotificationUsingPerm();
            }
            dialog.dismiss();
            return null;
        });
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            prefs.getClosingSleepMode().set(false);
            prefs.getSleepModeClosed().set(true);
            dialog.dismiss();
            checkNotificationUsingPerm();
            return null;
        });
        dialog.show();
    }

    /**
     * Asks the user to make the system SMS app the default again. isHonor, isHuawei and isSamsung
     * get a voice guide followed by navigator.showDefaultSmsDialog, with the isSamsung clip chosen
     * by getSamsungOsVersion below 9; other vendors go through gotoSystemSelfSmsApp, whose
     * Runnable shows a further dialog that ends at the home screen.
     */
    private void abortDefaultSmsApp() {
        if (OSUtils.isHonor() || OSUtils.isHuawei() || OSUtils.isSamsung()) {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setTitleRes(R.string.dialog_title_default_sms_abort);
            dialog.setMessage(getString(R.string.tip_mode_switch_to_old_sms_app));
            dialog.setPositiveButton(R.string.button_goto_change_sms);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                int voiceRes;
                if (OSUtils.isSamsung()) {
                    voiceRes = OSUtils.getSamsungOsVersion() < 9 ? R.raw.samsung_exp_reset_sms_app : R.raw.samsung_reset_sms_app;
                } else {
                    voiceRes = R.raw.huawei_reset_sms;
                }
                tipByVoice(() -> {
                    navigator.showDefaultSmsDialog(this, true);
                }, voiceRes, true, true);
                return null;
            });
            dialog.show();
        } else {
            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
            dialog.setCancelable(false);
            dialog.setTitleRes(R.string.dialog_title_default_sms_abort);
            dialog.setMessage(getString(R.string.tip_mode_switch_to_old_sms_app_common));
            dialog.setPositiveButton(R.string.button_goto_change_sms);
            dialog.setPositiveButtonListener(() -> {
                dialog.dismiss();
                tipByVoice(() -> {
                    navigator.gotoSystemSelfSmsApp(this, new Runnable() {
                        @Override
                        public void run() {
                            CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
                            dialog.setCancelable(false);
                            dialog.setTitleRes(R.string.dialog_title_default_sms_abort);
                            dialog.setMessage(getString(R.string.dialog_message_goto_system_sms_by_self));
                            dialog.setPositiveButton(R.string.confirm);
                            dialog.setPositiveButtonListener(() -> {
                                dialog.dismiss();
                                tipByVoice(() -> {
                                    WidgetUtil.gotoHome(NotificationMainActivity.this);
                                }, R.raw.back_to_system_sms_app_self, true, true);
                                return null;
                            });
                            dialog.show();
                        }
                    });
                }, R.raw.back_to_system_sms_app, true, true);
                return null;
            });
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A package: URI with ACTION_MANAGE_OVERLAY_PERMISSION opens the overlay toggle for this app.
     */
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" +
                        getPackageName()));
        startActivity(intent);

    }

    /**
     * Hides the task from recents when no activity of the app is live and the guide is complete.
     * isVIVO does this at once, and only when the app is locked in the task list; other vendors
     * wait 20 s and check liveActivitiesCount again, so returning within that time keeps the task
     * listed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ALog.print("Main onStop");
        if (OSUtils.isVIVO() && prefs.getAppLockedInTaskList().get() && prefs.getNotificationModeGuideCompleted().get() && AppContext.getInstance().liveActivitiesCount == 0) {
            hideFromRecentTaskList(true);
        } else if (!OSUtils.isVIVO() && prefs.getNotificationModeGuideCompleted().get() && AppContext.getInstance().liveActivitiesCount == 0) {
            uiHandler.postDelayed(() -> {
                if (AppContext.getInstance().liveActivitiesCount == 0) {
                    hideFromRecentTaskList(true);
                }
            }, 20 * 1000);
        }
    }

    /**
     * Collects the entries of the permissions field that are not granted and asks for them.
     * Nothing happens when all are granted.
     */
    private void requestAllPermissions() {
        List<String> permList = new ArrayList<>();
        for (String permission : permissions) {
            // FOREGROUND_SERVICE exists from API 28, so below that it is left out of the request.
            if (Build.VERSION.SDK_INT < 28 && permission.equals(Manifest.permission.FOREGROUND_SERVICE)) {
                continue;
            }

            int status = ContextCompat.checkSelfPermission(this,
                    permission);
            ALog.d("xgstag_op", permission+":"+status);
            if (status != PackageManager.PERMISSION_GRANTED) {
                permList.add(permission);
            }
        }
        if (!permList.isEmpty()) {
            requestPermTs = System.currentTimeMillis();
            // The first round uses one system prompt with code 1. Later rounds show a dialog
            // naming the missing labels joined with a comma and closed with a full stop, for
            // example two missing give label1，label2。, and its button opens the app details
            // settings in a new task.
            if (permissionsRequestTimes == 0) {
                String[] reqPermissions = new String[permList.size()];
                permList.toArray(reqPermissions);
                ActivityCompat.requestPermissions(this, reqPermissions, 1);
            } else {
                ALog.print("授权开始 requestPermTs = " + requestPermTs);
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle("1212闪醒权限申请");
                StringBuilder message = new StringBuilder("为保证提醒服务正常工作，请您授予：");
                for (int i = 0; i < permList.size(); i++) {
                    message.append(permMap.get(permList.get(i)));
                    if (permList.size() - 1 == i) {
                        message.append("。");
                    } else {
                        message.append("，");
                    }
                }
                dialog.setMessageCharSequence(message);
                dialog.setPositiveButton(R.string.agree);
                dialog.setPositiveButtonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        return null;
                    }
                });
                dialog.show();
            }
            // Incremented only when something was missing, so a fully granted round does not push
            // the next round onto the settings path.
            permissionsRequestTimes ++;
        }
    }


    /**
     * Reads the checkVip extra from the launching intent and returns VipUtil's answer on the first
     * call. Every later call returns false, whatever the intent holds.
     */
    boolean checkVip(Intent intent) {
        if (vipChecked) {
            return false;
        }
        vipChecked = true;

        ALog.print("extra checkVip = " + intent.getBooleanExtra("checkVip", false));
        boolean result = VipUtil.INSTANCE.checkVIP(intent.getBooleanExtra("checkVip", false), prefs, this, navigator);
        return result;
    }

    /**
     * Adds the new-user discount fragment when the account is within newCutDays of creation, more
     * than 30 h (108,000,000 ms) have passed since LastPraiseShowTime and hasNewUserZheKou is set.
     * The fragment reads prefs from a static field assigned just before; commitAllowingStateLoss
     * lets the commit go through even after state is saved. Any exception is logged and tracked
     * with its message instead of crashing.
     */
    private void showNewUserPraiseFragment() {
        try {
            if (prefs.getUserInfo().get().Info.newCutDays * 24L * 3600 * 1000 + prefs.getUserInfo().get().Info.CreatedAt > System.currentTimeMillis()) {
                if ((System.currentTimeMillis() - prefs.getLastPraiseShowTime().get() > 30 * 3600 * 1000) && (prefs.getUserInfo().get().Info.hasNewUserZheKou)) {
                    NewUserDiscountFragment.prefs = prefs;
                    AppContext.getInstance().track("show_praise_fragment_notify");
                    getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).addToBackStack("praise")
                            .add(R.id.fragment_container, NewUserDiscountFragment.class, null).commitAllowingStateLoss();
                    ALog.print("showNewUserPraiseFragment 1111");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ALog.print("showNewUserPraiseFragment exception = " + e.getMessage());
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", e.getMessage());
            AppContext.getInstance().track("show_praise_fragment_error", map);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delegates to AppContext; doChecksOnResume uses a non-empty result to decide on
     * requestAllPermissions.
     */
    @Override
    protected List<String> getNotGrantedPermissions() {
        return AppContext.getInstance().getNotGrantedPermissions();
    }

    /**
     * Confirm stage of the self-start flow, only for isOppo with getColorOSVersion of 15 or more.
     * Check-again clears both flags and restarts at checkZiQiDong, and confirm stores
     * ZiqidongGranted, which ends that branch in doChecksOnResume.
     */
    protected void showZiQiDongConfirmTipDialog() {
        if (!(OSUtils.isOppo(this) && (OSUtils.getColorOSVersion() >= 15))) {
            return;
        }
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(6);
        dialog.setMessage("已开启【自启动】？");
        dialog.setMessageImportant("请务必开启自启动，否则1212闪醒被系统意外杀死时，无法自启动，进而导致警报失效。");
        dialog.setNegativeButton(R.string.check_again);
        dialog.setNegativeButtonListener(()->{
            dialog.dismiss();
            prefs.getZiqidongGranted().set(false);
            prefs.getGrantingZiqidong().set(false);
            checkZiQiDong();
            return null;
        });
        dialog.setPositiveButton(R.string.check_ziqidong_confirmed);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getZiqidongGranted().set(true);
            prefs.getGrantingZiqidong().set(false);
            return null;
        });
        dialog.show();
    }
    /**
     * Does nothing while GrantingZiqidong is set. The button sets it, plays the clip and opens
     * system settings, so the next resume shows the confirm stage.
     */
    private void checkZiQiDong() {
        if (!OSUtils.isOppo(this)) return;
        if (OSUtils.getColorOSVersion() < 15) {
            return;
        }
        if (prefs.getGrantingZiqidong().get()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setTitle("请开启自启动权限");
        dialog.setMessage("为确保1212闪醒警报一直正常工作，需要您为1212闪醒开启自启动权限。");
        dialog.setPositiveButton(R.string.go_to_setting);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getGrantingZiqidong().set(true);
            startPlayVoice(R.raw.voice_oppo_15_seft_start, true, false);
            gotoSystemSettings();
            return null;
        });
        dialog.show();
    }

    /**
     * Stamping LastTipNotifySmsTs on entry restarts the two-day gap even if the user cancels.
     * Cancel exists only on the first recheck (count 0); both cancel and grant raise
     * TipNotifySmsCheckTimes, and the resume branch stops at 4 except right after a first test
     * warning.
     */
    private void checkNotifySmsAgain() {
        if (!AppContext.getInstance().useSms() || !OSUtils.isMIUI()) {
            return;
        }
        prefs.getLastTipNotifySmsTs().set(System.currentTimeMillis());
        //检查是否【始终允许】【通知类短信】
        CommonDialog dialog = new CommonDialog(NotificationMainActivity.this);
        dialog.setCancelable(false);
        dialog.setCountDown(5);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setImageRes(R.drawable.miui_notify_sms_tip);
        dialog.setMessage("请再次检查【通知类短信】是否【始终允许】？");
        dialog.setMessageImportant("部分用户反馈12123和其他通知类型短信没有触发警报，多数是因为没有授予【通知类短信】权限；请再次检查，确保【始终允许】【通知类短信】权限，否则违停挪车提醒等通知类短信无法触发警报。");
        if (prefs.getTipNotifySmsCheckTimes().get() == 0) {
            dialog.setNegativeButton(R.string.button_cancel);
            dialog.setNegativeButtonListener(() -> {
                prefs.getTipNotifySmsCheckTimes().set(prefs.getTipNotifySmsCheckTimes().get() + 1);
                dialog.dismiss();
                return null;
            });
        }
        dialog.setPositiveButton(R.string.grant);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            prefs.getTipNotifySmsCheckTimes().set(prefs.getTipNotifySmsCheckTimes().get() + 1);
            tipByVoice(() -> {
                gotoAppSettings();
            }, R.raw.voice_miui_notifiy_sms_hyper_from_main, true, true);
            return null;
        });
        dialog.show();
    }

    /**
     * Fetches user info for the stored id and stores a successful non-null result. onComplete then
     * redraws the VIP hint and widget unless the activity is finishing; errors are only logged and
     * do not reach the base observer.
     */
    public void refreshInfo() {
        UserInfoReq req = new UserInfoReq();
        req.userId = prefs.getUserInfo().get().Info.Id;
        RetrofitManager
                .API()
                .userInfo(new ReqData<>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<FullUserInfoResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return NotificationMainActivity.this;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.print("");
                    }

                    @Override
                    public void onNext(Result<FullUserInfoResp> response) {
                        ALog.print("更新userInfo onNext result.code = " + response.code + " result.data = null" + (response.data == null));
                        if (response.isOK() && response.data != null) {
                            prefs.getUserInfo().set(response.data);
                            ALog.print("正确收到用户信息：" + new Gson().toJson(response.data));
                            // After storing, a finishing activity skips the base onNext.
                            if (isFinishing()) {
                                return;
                            }
                        }
                        super.onNext(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (isFinishing()) {
                            return;
                        }
                        updateVIPInfo();
                        updateWidget();
                    }
                });
        ALog.print("buy userInfo = token = " + prefs.getUserInfo().get().Token);
    }

}
