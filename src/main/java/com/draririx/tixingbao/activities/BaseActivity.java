/*
 * Gives every screen shared helpers with per-activity state: a main-thread handler and pause flag,
 * a lazily built loading dialog, one ExoPlayer for voice tips with its stop dialog, and a callback
 * held across the READ_CONTACTS request. Guide screens chain these: a tip dialog starts the voice,
 * then runs an action that usually opens a settings page, and the voice keeps playing until
 * stopPlayVoice releases it. bindDeviceInfo gathers device, permission and preference state into
 * one request, and processDeeplink consumes the deeplink AppContext holds. Per-OS helpers pick a
 * voice, video or picture for the current phone, returning 0 when none applies.
 */
package com.draririx.tixingbao.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.BindDeviceInfoReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.commonWidgets.CustomToast;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.PermissionUtil;
import com.draririx.tixingbao.util.ScreenUtils;
import com.draririx.tixingbao.util.WidgetUtil;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the app's screens: toasts, the loading view, voice tips, the settings pages the guides
 * send the user to, the contact-permission dialog, device binding and deeplink routing.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code of the READ_CONTACTS request; onRequestPermissionsResult only runs the stored
     * callback for this code.
     */
    private static final int REQUEST_CODE_CONTACTS = 3001;
    /** The support WeChat id NotificationMainActivity's "no warning" tip names. */
    static final String KEFU_WEIXIN = "support_wx01";

    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * True between onPause and onResume, so callers can tell whether the screen is in the
     * foreground.
     */
    public boolean isPaused = false;
    /** Player of the voice tips (guides release it when they close). */
    protected SimpleExoPlayer mExoPlayer;

    private Dialog loadingView;
    private CommonDialog voicePlayingDialog;
    @Nullable
    private Runnable onContactsGranted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the window goes away avoids leaking it.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        // Drops every pending runnable and message, so nothing posted to uiHandler runs after the
        // screen is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- toasts and the loading view ----

    public void showToast(String msg) {
        showCustomToast(msg, 0);
    }

    public void showToastWithWarningIcon(String msg) {
        showCustomToast(msg, R.drawable.ic_dialog_error);
    }

    private void showCustomToast(String msg, @DrawableRes int icon) {
        // Toasts are skipped on a finishing or destroyed screen; a null message shows as an empty
        // one, and icon 0 picks the toast without an icon.
        if (isFinishing() || isDestroyed()) return;
        CustomToast toast = icon == 0 ? new CustomToast(this) : new CustomToast(this, icon);
        toast.setMessage(msg == null ? "" : msg);
        toast.showTime(2000);
        toast.show();
    }

    public void showLoadingView() {
        // The dialog is built once and reused; it can't be cancelled with back, so only
        // hideLoadingView closes it.
        if (loadingView == null) {
            loadingView = new Dialog(this, R.style.TransparentDialogTheme);
            loadingView.setContentView(new ProgressBar(this));
            loadingView.setCancelable(false);
        }
        // A second call while it shows does nothing, and a finishing screen gets no dialog.
        if (!loadingView.isShowing() && !isFinishing()) {
            loadingView.show();
        }
    }

    public void hideLoadingView(@Nullable Runnable afterHidden) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        // The callback runs whether or not the dialog was showing.
        if (afterHidden != null) {
            afterHidden.run();
        }
    }

    // ---- warning and widget ----

    /** Opening a screen of the app stops a warning that is sounding. */
    public void forceStopWarning(String from) {
        // Only a working warning is stopped; the reason gets a prefix, e.g. from "main" becomes
        // "force_stop_main".
        if (WarningPlayerServiceWorker.isWorking()) {
            AppContext.getInstance().stopWarning("force_stop_" + from);
        }
    }

    public void updateWidget() {
        WidgetUtil.justUpdateWidget(this);
    }

    // ---- server ----

    /** Sends this device's state to the server (user/bindDeviceInfo). */
    @SuppressLint("HardwareIds")
    public void bindDeviceInfo(Preferences prefs) {
        // Without a configured API nothing is sent.
        if (RetrofitManager.API() == null) return;
        String androidId = prefs.getAndroidID().get();
        // The Android id is read from system settings once and cached in prefs; later calls reuse
        // the stored value.
        if (androidId.isEmpty()) {
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            prefs.getAndroidID().set(androidId);
        }
        String appVersion = "";
        long appVersionCode = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            appVersionCode = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            ALog.print("bindDeviceInfo " + e.getMessage());
        }
        // Which guide counts as finished depends on whether the user keeps the old version: the
        // old guide's flag, otherwise the notification-mode guide's flag.
        boolean guideFinish = prefs.getKeepUseOldVersion().get() ?
                prefs.getMvoGuideCompleted().get() : prefs.getNotificationModeGuideCompleted().get();
        BindDeviceInfoReq req = new BindDeviceInfoReq(androidId, "",
                ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this),
                Build.VERSION.SDK_INT, OSUtils.getBrand(), OSUtils.getOSInfo4Binding(this).first,
                NotificationUtil.checkNotificationPermissionIsGranted(this), prefs.isWidgetAdded().get(),
                checkBackgroundRunPermsGranted(prefs), prefs.getPkgChannel().get(), prefs.getChannelInstallFrom().get(),
                Build.MODEL, Build.HARDWARE, OSUtils.getOSInfo4Binding(this).second, appVersion, appVersionCode,
                OSUtils.getManufacture(), OSUtils.getOsInfoForBind(),
                getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this)),
                prefs.getLocalUID().get(), guideFinish, !prefs.getWarningServiceEnable().get(), "54a2101");
        // The request runs on the IO scheduler and its result is only logged on the main thread;
        // nothing in the screen changes either way.
        RetrofitManager.API().bindDeviceInfo(new ReqData<>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIObserver<Object>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return BaseActivity.this;
                    }

                    @Override
                    public void onNext(Result<Object> result) {
                        ALog.print("bindDeviceInfo " + result.code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.print("bindDeviceInfo error " + e.getMessage());
                    }
                });
    }

    /**
     * Opens the screen a pending deeplink (shanxing://reminder.example/&lt;path&gt;?...) names, e.g.
     * guide?special_step=close_save_mode. Returns true if one was opened.
     */
    public boolean processDeeplink(Navigator navigator, Preferences prefs) {
        Uri uri = AppContext.getInstance().pendingDeeplinkUri;
        // The pending deeplink is cleared before routing, so it is handled at most once even when
        // its path is unknown.
        if (uri == null) return false;
        AppContext.getInstance().pendingDeeplinkUri = null;
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        ALog.print("processDeeplink " + uri);
        switch (path) {
            case "guide":
                String step = uri.getQueryParameter("special_step");
                // One OS family gets its own guide screen; a missing step is passed as "".
                if (OSUtils.isMIUI()) {
                    navigator.showNotificationModeMIUIGuideActivity(step == null ? "" : step);
                } else {
                    navigator.showNotificationModeGuideActivity(step == null ? "" : step);
                }
                return true;
            default:
                return false;
        }
    }

    // ---- permissions ----

    /** Permissions the screen needs and lacks; screens override it with their set. */
    protected List<String> getNotGrantedPermissions() {
        // The default defers to AppContext's list.
        return AppContext.getInstance().getNotGrantedPermissions();
    }

    public boolean shouldRequestContact(Preferences prefs) {
        return PermissionUtil.shouldRequestContact(this, prefs);
    }

    /** Asks for the contacts when a warning names a sender and they aren't readable; then [next]. */
    public void checkContactsPermissionThenShowDialog(Preferences prefs, Runnable next) {
        // When the dialog is shown and the user cancels it, next never runs.
        if (shouldRequestContact(prefs)) {
            showContactPermDialog(prefs, next);
        } else {
            next.run();
        }
    }

    /** Explains and asks for READ_CONTACTS; [onGranted] runs once it is granted (at once if it is). */
    public void showContactPermDialog(Preferences prefs, @Nullable Runnable onGranted) {
        // With the permission already granted no dialog appears and the callback runs at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (onGranted != null) onGranted.run();
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_title_contacts_perm);
        dialog.setMessageRes(R.string.dialog_message_contacts_perm);
        dialog.setPositiveButton(R.string.grant);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            // The callback is stored only when the request is actually made, so cancelling leaves
            // any earlier one untouched.
            onContactsGranted = onGranted;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_CONTACTS);
            return null;
        });
        dialog.setNegativeButton(R.string.button_cancel);
        dialog.show();
    }

    /** READ_CONTACTS is granted yet no contact is readable: the system's privacy protection hides them. */
    public void checkContactsPrivacyProtectWhenDectectContactsEmpty(Preferences prefs) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.dialog_title_contacts_empty);
        dialog.setMessageRes(R.string.dialog_message_contacts_empty);
        dialog.setPositiveButton(R.string.go_to_setting);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            gotoAppSettings();
            return null;
        });
        dialog.setNegativeButton(R.string.button_cancel);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CONTACTS) {
            // The callback is cleared before it runs, so one request runs it at most once; a
            // denial or an empty result array drops it.
            Runnable next = onContactsGranted;
            onContactsGranted = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && next != null) {
                next.run();
            }
        }
    }

    public boolean checkIsIgnoringBatteryOptimizations() {
        return AppContext.getInstance().checkIsIgnoringBatteryOptimizations();
    }

    /** Background running counts as allowed when battery optimisation is off (on MIUI, or confirmed by the user). */
    public boolean checkBackgroundRunPermsGranted(Preferences prefs) {
        // Either check suffices, e.g. with optimisation still on, the stored confirmation counts
        // only when isMIUI() holds.
        return checkIsIgnoringBatteryOptimizations() || (OSUtils.isMIUI() && prefs.getMiBgRnPermsForceGranted().get());
    }

    @SuppressLint("BatteryLife")
    public void requestIngoreBattery() {
        // Asks directly to exempt this package; if no screen handles that request, the general
        // battery optimisation list opens instead.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }

    // ---- settings pages ----

    protected void gotoAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    protected void gotoNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    protected void gotoSystemSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /** The settings of the warning notification channel (sound, pop-up, lock screen). */
    public void configureNotification() {
        // The channel is created first, so the channel settings page opened next has this channel
        // to show.
        NotificationUtil.createNotificationChannel(this, NotificationUtil.NOTIFY_CHANNEL_STRONG_WARING,
                getString(R.string.notification_name_ov));
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationUtil.createChannelID(NotificationUtil.NOTIFY_CHANNEL_STRONG_WARING));
        startActivity(intent);
    }

    public void hideFromRecentTaskList(boolean hide) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        // Every task of this app gets the same flag, so all of them leave or rejoin the recent
        // list together.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.setExcludeFromRecents(hide);
        }
    }

    /** Copies the support WeChat id and says so. */
    public void autoTipKeFuWeixinCopyed() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The id goes to the clipboard before the dialog is built, so it is copied even if the
        // dialog is never read.
        cm.setPrimaryClip(ClipData.newPlainText("weixin", KEFU_WEIXIN));
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.dialog_default_tip);
        dialog.setMessage(getString(R.string.kefu_weixin_copied, KEFU_WEIXIN));
        dialog.setPositiveButton(R.string.i_know);
        dialog.show();
    }

    /** Opens the guide page by page; guides override it. */
    protected void gotoStepGuide() {
    }

    // ---- voice tips ----

    /** Plays a voice tip (looping while the user is in the settings) and offers a dialog to stop it. */
    public void startPlayVoice(@RawRes int res, boolean loop, boolean alsoShowDialog) {
        // Releasing any earlier player and its dialog first keeps at most one voice playing.
        stopPlayVoice();
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext());
        MediaSource source = rawSource(res);
        // When the resource can't be opened nothing is prepared or played and no dialog is shown.
        if (source == null) return;
        // Looping wraps the source so the voice repeats until stopPlayVoice releases the player.
        mExoPlayer.prepare(loop ? new LoopingMediaSource(source) : source);
        mExoPlayer.setPlayWhenReady(true);
        if (alsoShowDialog) {
            voicePlayingDialog = new CommonDialog(this);
            voicePlayingDialog.setTitleRes(R.string.dialog_title_voice_tip);
            voicePlayingDialog.setMessageRes(R.string.dialog_title_voice_message);
            voicePlayingDialog.setPositiveButton(R.string.stop_voice);
            // The stop button releases the player and dismisses this dialog through stopPlayVoice.
            voicePlayingDialog.setPositiveButtonListener(() -> {
                stopPlayVoice();
                return null;
            });
            voicePlayingDialog.show();
        }
    }

    @Nullable
    private MediaSource rawSource(@RawRes int res) {
        try {
            RawResourceDataSource data = new RawResourceDataSource(getApplicationContext());
            // The data source is opened here to learn its uri; the factory hands back this same
            // opened instance to the player.
            data.open(new DataSpec(RawResourceDataSource.buildRawResourceUri(res)));
            return new ExtractorMediaSource(data.getUri(), () -> data, new DefaultExtractorsFactory(), null, null);
        } catch (Exception e) {
            ALog.print("voice " + res + " not playable: " + e.getMessage());
            return null;
        }
    }

    public void stopPlayVoice() {
        if (mExoPlayer != null) {
            // Releasing frees the player; setting the field to null lets a later call start a
            // fresh one.
            mExoPlayer.release();
            mExoPlayer = null;
        }
        if (voicePlayingDialog != null && voicePlayingDialog.isShowing()) {
            voicePlayingDialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so a later stop doesn't touch a stale
        // dialog.
        voicePlayingDialog = null;
    }

    public void tipByVoice(Runnable doIt, @RawRes int voice) {
        // Defaults: loop the voice, no stop dialog, no announcement first.
        tipByVoice(doIt, voice, true, false);
    }

    public void tipByVoice(Runnable doIt, @RawRes int voice, boolean loop, boolean alsoShowDialog) {
        tipByVoice(doIt, voice, loop, alsoShowDialog, false);
    }

    /**
     * Plays [voice] and does [doIt] (usually opening a settings page the voice talks the user
     * through); with [askFirst] a dialog announces the voice guide first.
     */
    public void tipByVoice(Runnable doIt, @RawRes int voice, boolean loop, boolean alsoShowDialog, boolean askFirst) {
        if (!askFirst) {
            // The voice starts before doIt, so it keeps talking while the opened settings page is
            // in front.
            startPlayVoice(voice, loop, alsoShowDialog);
            doIt.run();
            return;
        }
        CommonDialog dialog = new CommonDialog(this);
        // Not cancellable, so the voice and the action only start through the positive button.
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_title_voice_tip);
        dialog.setMessageRes(R.string.dialog_title_voice_message);
        dialog.setPositiveButton(R.string.i_know);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            startPlayVoice(voice, loop, alsoShowDialog);
            doIt.run();
            return null;
        });
        dialog.show();
    }

    protected void tipByVoice_FastGuide(Runnable doIt, String text, boolean loop, boolean alsoShowDialog, @RawRes int voice) {
        // The fast-guide dialog without picture or video.
        fastGuideDialog(doIt, text, loop, alsoShowDialog, voice).show();
    }

    public void tipByVoice_FastGuide(Runnable doIt, String text, boolean loop, boolean alsoShowDialog, @RawRes int voice, @DrawableRes int image) {
        CommonDialog dialog = fastGuideDialog(doIt, text, loop, alsoShowDialog, voice);
        // A picture is only set for a positive resource id, so 0 leaves the dialog text-only.
        if (image > 0) dialog.setImageRes(image);
        dialog.show();
    }

    public void tipByVoice_FastGuideWithVideo(Runnable doIt, String text, boolean loop, boolean alsoShowDialog, @RawRes int voice, @RawRes int video) {
        CommonDialog dialog = fastGuideDialog(doIt, text, loop, alsoShowDialog, voice);
        // A video is only set for a positive id and replays on its own while the dialog shows.
        if (video > 0) {
            dialog.setAutoReplayVideo(true);
            dialog.setVideoRes(video);
        }
        dialog.show();
    }

    private CommonDialog fastGuideDialog(Runnable doIt, String text, boolean loop, boolean alsoShowDialog, @RawRes int voice) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_title_voice_tip);
        dialog.setMessage(text);
        dialog.setPositiveButton(R.string.fast_guide_continue_button);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            // Voice 0 means no voice: continuing only runs the action.
            if (voice != 0) startPlayVoice(voice, loop, alsoShowDialog);
            doIt.run();
            return null;
        });
        return dialog;
    }

    /** The voice that talks the user through adding the widget on this phone's launcher (0 if none). */
    @RawRes
    public int getPinWidgetVoice() {
        // The checks run in order and the first family that matches decides; in the first branch
        // versions below 6 get the older voice.
        if (OSUtils.isOppo(this)) {
            return OSUtils.getColorOSVersion() < 6 ? R.raw.voice_oppo_5_guide_pin_widget : R.raw.voice_oppo_6_guide_pin_widget;
        } else if (OSUtils.isFuntouchOS()) {
            return R.raw.voice_funtouch_pin_widget;
        } else if (OSUtils.isOriginOS()) {
            // Versions 2 and 3 share a voice, and every value other than 1 to 4 falls to the
            // default, e.g. 6 gives voice_origin5_pin_widget.
            switch (OSUtils.getOriginOSVersion()) {
                case 1:
                    return R.raw.voice_origin1_pin_widget;
                case 2:
                case 3:
                    return R.raw.voice_origin2_pin_widget;
                case 4:
                    return R.raw.voice_origin4_pin_widget;
                default:
                    return R.raw.voice_origin5_pin_widget;
            }
        } else if (OSUtils.isMIUI()) {
            return R.raw.miui_10_11_pin;
        }
        return 0;
    }

    /** The video showing how to add the widget on this launcher (as VOGuideActivity picks it). */
    @RawRes
    public int getPinWidgetVideo() {
        // The isOriginOS() check comes before isMIUI(); versions other than 1 and 2 all get the
        // third video, e.g. 4 gives video_pin_widget_origin3.
        if (OSUtils.isOriginOS()) {
            int v = OSUtils.getOriginOSVersion();
            return v == 1 ? R.raw.video_pin_widget_origin1 : v == 2 ? R.raw.video_pin_widget_origin2 : R.raw.video_pin_widget_origin3;
        }
        return OSUtils.isMIUI() ? R.raw.video_pin_widget_miui : R.raw.video_pin_widget;
    }

    /** Picture of the power-saving switch to leave off, 0 if there is none for this phone. */
    @DrawableRes
    public int getTipNotSavePowerDrawable() {
        if (OSUtils.isHonor()) {
            // Versions up to 7 get the older picture, e.g. 7 gives honor_7_tip_close_save_switch
            // and 8 the other one.
            return OSUtils.getHonorVersion() <= 7 ? R.drawable.honor_7_tip_close_save_switch : R.drawable.honor_tip_close_save_switch;
        }
        return 0;
    }
}
