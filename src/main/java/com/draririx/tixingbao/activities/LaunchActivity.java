/*
 * Runs the app's start-up sequence. It records a first-launch time and holds all initialization
 * behind a privacy consent dialog, then loads two server configurations and asks the server
 * whether a newer build exists. An update can be declined, unless it is forced, or downloaded as a
 * zip, unpacked in the external cache and handed to the system installer; every other outcome ends
 * in jump2NextPage. That method routes to the poster, welcome or login screen, or refreshes the
 * stored user and rechecks an unfinished payment order before handing off to the navigator.
 * Injected prefs carry state between these steps, and each network result arrives on the main
 * thread through an AutoDispose subscription tied to this activity's lifecycle.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.common.QDDApplication;
import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.manager.FileManagerImpl;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.NotificationUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UserInfoReq;
import com.draririx.networkrequest.models.req.WxPayQueryOrderReq;
import com.draririx.networkrequest.models.res.CheckWxOrderResp;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.ServerConfigure2;
import com.draririx.networkrequest.models.res.UpdateInfo;
import com.draririx.networkrequest.models.res.bean.WarningData;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.util.WidgetUtil;
import com.draririx.tixingbao.widgets.ClickSpan;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.draririx.tixingbao.widgets.UpdatingDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchActivity extends BaseActivity {
    private static final String TAG = "LaunchActivity";
    /**
     * Request code matched in onActivityResult; when that result arrives, the saved apkPath is
     * installed if the app may now request package installs, otherwise start-up continues without
     * the update.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 999;
    @Inject
    protected Preferences prefs;
    @Inject
    protected Navigator navigator;
    @Inject
    FileManagerImpl fileManager;
    /**
     * Created only when the server reports an update (updateType 1 or 2); onDestroy cancels it if
     * it is still showing.
     */
    private UpdatingDialog updateDialog;
    /**
     * Set by both download callbacks to end the one-second simulated-progress loop; it is written
     * on the callback thread and read on that loop's worker thread.
     */
    boolean apkDownloadRespReturn = false;
    //预下载的进度
    int preDownloadProgress = 0;
    /**
     * Set to the extracted apk path before any download starts, so onActivityResult can install it
     * later; it stays empty when no update was offered.
     */
    private String apkPath = "";
    /**
     * Used only to post dialog updates and navigation from download worker threads onto the main
     * thread.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        rootView = findViewById(R.id.root);

        //注入，然后可以使用@Inject修饰的变量获取注入过的实例
        AndroidInjection.inject(this);
        // Written only while the stored value is still 0, so later launches keep the first install
        // time.
        if (prefs.getAppInstallTime().get() == 0L) {
            prefs.getAppInstallTime().set(System.currentTimeMillis());
        }

        // work decides between the consent dialog and going straight to initialization plus the
        // update check.
        work();

        forceStopWarning("launch_activity");
    }

    /**
     * Shows a consent dialog whose message holds two clickable titles, each opening its own web
     * page with a title from resources. Agreeing stores the consent value and starts the same init
     * and update check that work() runs for returning users; disagreeing exits the process.
     */
    private void requestAgree() {
        String privacyHint = "为了保证您的个人信息安全，需要先阅读并同意"
                + "《1212闪醒服务协议》"
                + "和"
                + "《1212闪醒隐私政策》"
                + "。";
        final SpannableString spannableString = new SpannableString(privacyHint);
        // Span offsets cover each bracketed title including its brackets. The lead-in is 21
        // characters, so the first 12-character title spans 21 to 33, the joining character sits
        // at 33, and the second 12-character title spans 34 to 46; changing the text means
        // recounting these offsets.
        spannableString.setSpan(new ClickSpan("https://www.provider.example/protocol/agreement.html",
                        getResources().getColor(R.color.highlight_blue), this, getString(R.string.web_title_user_service), false),
                21, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickSpan("https://www.provider.example/protocol/privacy_20240717.html",
                        getResources().getColor(R.color.highlight_blue), this, getString(R.string.web_title_privacy_protocol), false),
                34, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessageCharSequence(spannableString);
        commonDialog.setTitleRes(R.string.privacy_dialog_title);
        commonDialog.setIconType(CommonDialog.DialogIconType.None);
        commonDialog.setNegativeButton(R.string.disagree);
        commonDialog.setPositiveButton(R.string.agree);
        // Back presses and outside taps cannot dismiss it, so the user has to pick one of the two
        // buttons.
        commonDialog.setCancelable(false);

        commonDialog.setPositiveButtonListener(() -> {
            // This exact value must match the threshold in work(), which shows the dialog only
            // while the stored value is lower.
            prefs.getPrivacyAgreed().set(20240717);

            doInitWork();
            // Init and the update check start here, before the dialog is dismissed; both run
            // asynchronously.
            checkAppUpdate();

            commonDialog.dismiss();
            return null;
        });

        commonDialog.setNegativeButtonListener(() -> {
            // Declining ends the whole process rather than finishing the activity, so nothing that
            // needs consent runs.
            System.exit(0);
            return null;
        });

        commonDialog.show();
    }

    //走初始化流程
    private void doInitWork() {
        QDDApplication ap = (QDDApplication) getApplication();
        ap.doInitWorkAfterPrivacyAccept1();

        getConfigInfo(() -> {
            // pureMode is read from the stored config, which is the fresh one only if the request
            // above succeeded. In pure mode the stored warning list is replaced with the demo set
            // before phase two; otherwise the stored warnings are left untouched.
            if (prefs.getServerConfig().get().pureMode) {
                WarningData warningData = prefs.getWarnings().get();
                if (prefs.getServerConfig().get().pureMode) {
                    warningData.warnings = prefs.getDemoWarnings();
                } else {
                    warningData.warnings = prefs.getRealWarnings();
                }
                prefs.getWarnings().set(warningData);
            }

            ap.doInitWorkAfterPrivacyAccept2();
        });

        getConfigInfo2();
    }

    /**
     * Sends the installed versionName to the server and acts on updateType: 0 deletes old download
     * files and moves on, 1 offers an optional update, and 2 a forced one. Error results, null
     * data and stream errors all call jump2NextPage, so start-up continues without the update.
     */
    private void checkAppUpdate() {
        ALog.print("checkAppUpdate 1");
        // If the package lookup fails, the request goes out with this empty version string.
        String nowVer = "";
        try {
            nowVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RetrofitManager.API().getUpdateInfo(nowVer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<UpdateInfo>() {

                    @NonNull
                    @Override
                    protected Context getContext() {
                        return LaunchActivity.this;
                    }

                    @Override
                    public void onNext(Result<UpdateInfo> updateInfoResult) {
                        ALog.print("checkAppUpdate 2");
                        // An error result still goes to the base observer first, then start-up
                        // continues.
                        if (!updateInfoResult.isOK()) {
                            super.onNext(updateInfoResult);
                            jump2NextPage();
                            return;
                        }

                        if (updateInfoResult.data == null) {
                            jump2NextPage();
                            return;
                        }

                        // The downloaded zip and the apk installed afterwards both live in the
                        // app's external cache dir; the zip is unpacked into that same dir, and p
                        // is the path then handed to the installer.
                        final String bp = getExternalCacheDir().getAbsolutePath();
                        final String abp = bp + "/latest_shanxing.zip";
                        final String p = bp + "/latest_shanxing.apk";
                        apkPath = p;
                        if (updateInfoResult.data.updateType == 0) {
                            //没有更新
                            fileManager.deleteFile(abp);
                            fileManager.deleteFile(p);

                            jump2NextPage();
                            return;
                        }

                        // Forced mode hides the cancel and close controls and makes the dialog
                        // non-cancelable, so confirming is the only way forward.
                        boolean forceMode = updateInfoResult.data.updateType == 2;

                        // The call is built before the dialog so the cancel listener can abort it;
                        // it is enqueued only after the user confirms.
                        Call<ResponseBody> call = RetrofitManager.API().downloadNewApk();

                        updateDialog = new UpdatingDialog(LaunchActivity.this, updateInfoResult.data.updateType == 1, null);
                        updateDialog.showCancelButton(!forceMode);
                        updateDialog.setCancelable(!forceMode);
                        updateDialog.setMessage(updateInfoResult.data.message);
                        updateDialog.showClose(!forceMode);

                        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling aborts the call if it is in flight, deletes both
                                // files and continues start-up.
                                if (call != null) {
                                    call.cancel();
                                }

                                fileManager.deleteFile(abp);
                                fileManager.deleteFile(p);

                                jump2NextPage();
                            }
                        });
                        // Confirm passes the download task to requestInstallPermission, which runs
                        // it at once on the main thread.
                        updateDialog.setOnConfirmListener(view -> {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    //下载响应返回前，每秒推进一次进度，最多到40
                                    new Thread(() -> {
                                        // Simulated progress: one tick per second until the
                                        // response returns or 40 is reached. For example, a
                                        // 15-second wait before the response shows 15; each
                                        // increment is posted to the main thread through rootView.
                                        while (!apkDownloadRespReturn) {
                                            try {
                                                if (preDownloadProgress < 40) {
                                                    rootView.post(() -> updateDialog.updateProgress(++preDownloadProgress));
                                                    Thread.sleep(1000);
                                                } else {
                                                    return;
                                                }

                                            } catch (InterruptedException e) {
                                            }
                                        }

                                    }).start();

                                    updateDialog.switchMode(true);

                                    call.enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                            ALog.print("onResponse----");
                                            // Setting this ends the simulated loop at its next
                                            // check.
                                            apkDownloadRespReturn = true;
                                            // The body is streamed on a new thread so the blocking
                                            // reads and the unzip stay off the callback thread.
                                            new Thread(() -> {
                                                if (response.isSuccessful()) {
                                                    ALog.print("download 111111");
                                                    InputStream is = response.body().byteStream();
                                                    byte[] buf = new byte[2048];
                                                    int len = 0;
                                                    FileOutputStream fos = null;
                                                    try {
                                                        // Bytes are written to the zip path; p is only
                                                        // logged here and gets its content from the unzip.
                                                        fos = new FileOutputStream(abp);
                                                        ALog.print("download apkFile = " + p);
                                                        int total = (int) response.body().contentLength();
                                                        ALog.print("download thread = " + Thread.currentThread());
                                                        int count = 0;
                                                        int prePercent = 0;
                                                        while ((len = is.read(buf)) > 0) {
                                                            count += len;
                                                            fos.write(buf, 0, len);

                                                            // Progress is posted only when the tens digit of the
                                                            // percentage changes; prePercent holds the byte
                                                            // count at the last post. With total 100000, count
                                                            // 10240 gives 10 percent, tens digit 1 against 0 for
                                                            // prePercent 0, so the dialog shows
                                                            // max(preDownloadProgress, 10).
                                                            if (0 == (100 * count / total) / 10 - (100 * prePercent / total) / 10) {

                                                            } else {
                                                                ALog.print(count + " * 100 / " + total + " = " + count * 100 / total);
                                                                // Real progress never shows below the simulated
                                                                // value: if the simulation reached 40 and the real
                                                                // figure is 20, 40 is shown.
                                                                int finalCount = Math.max(preDownloadProgress, count * 100 / total);
                                                                rootView.post(() -> updateDialog.updateProgress(finalCount));
                                                                prePercent = count;
                                                            }
                                                        }

                                                        // Unpacking happens on this worker thread after the
                                                        // read loop ends.
                                                        Util.UnZipFolder(abp, bp);

                                                        // Dismissing, finishing and starting the installer
                                                        // happen on the main thread. This path does not call
                                                        // jump2NextPage, so start-up ends here in favour of
                                                        // the install.
                                                        rootView.post(() -> {
                                                            updateDialog.dismiss();
                                                            finish();
                                                            installApk(LaunchActivity.this, p);
                                                        });

                                                    } catch (IOException e) {
                                                        // On a write or unzip failure, start-up continues
                                                        // without installing.
                                                        ALog.print("文件保存错误 e = " + e.getMessage());
                                                        e.printStackTrace();
                                                        jump2NextPage();
                                                    } catch (Exception e) {
                                                        // Any other exception is rethrown unchanged through
                                                        // sneakyThrow, ending this worker thread with it.
                                                        throw sneakyThrow(e);
                                                    } finally {
                                                        // The stream is closed whether or not writing
                                                        // succeeded; an error on close is ignored.
                                                        if (fos != null) {
                                                            try {
                                                                fos.close();
                                                            } catch (IOException e) {
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    ALog.print("response not ok");
                                                    // A non-success HTTP response closes the dialog and
                                                    // continues start-up on the main thread.
                                                    rootView.post(() -> {
                                                        updateDialog.dismiss();
                                                        jump2NextPage();
                                                    });
                                                }

                                            }).start();
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            ALog.print("文件下载失败 ： " + t.getMessage());
                                            // A transport failure also ends the simulated loop and
                                            // continues start-up without the update.
                                            apkDownloadRespReturn = true;
                                            jump2NextPage();
                                        }

                                        //不包装，原样抛出受检异常
                                        @SuppressWarnings("unchecked")
                                        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                                            throw (T) thrown;
                                        }
                                    });
                                }
                            };
                            requestInstallPermission(task);
                        });

                        updateDialog.show();

                        // The OK result reaches the base observer after the dialog is shown; from
                        // here start-up waits for the user's choice.
                        super.onNext(updateInfoResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error skips the update and continues start-up.
                        super.onError(e);
                        jump2NextPage();
                    }
                });
    }

    /**
     * Runs the given task at once on the caller's thread.
     */
    private void requestInstallPermission(Runnable confirm) {
        confirm.run();
    }


    /**
     * Chooses between the consent path and direct init. A stored consent value below the current
     * one means the dialog is needed. A positive value below the lower threshold marks an earlier
     * consent: keepUseOldVersion is set, and on MIUI the volume-control grant flag too. If the
     * installed versionName is exactly 2.2.0 and the warnings force version is non-empty, that
     * version is reset to 2.0.0.
     */
    private void work() {
        if (prefs.getPrivacyAgreed().get() < 20240717) {
            if (prefs.getPrivacyAgreed().get() > 0 && prefs.getPrivacyAgreed().get() < 20240320) {
                prefs.getKeepUseOldVersion().set(true);
                if (OSUtils.isMIUI()) {
                    prefs.getVolumeControlGranted().set(true);
                }
            }

            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_RECEIVERS);
                if (info.versionName.equals("2.2.0")) {
                    if (!prefs.getWarningsForceVersion().get().isEmpty()) {
                        prefs.getWarningsForceVersion().set("2.0.0");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing own package is treated as fatal and rethrown unchecked.
                throw new RuntimeException(e);
            }

            requestAgree();
        } else {
            doInitWork();
            checkAppUpdate();
        }

    }

    /**
     * Requests the server config for the logged-in user's id, or -1 when logged out. A good result
     * is stored and the warning beans are rebuilt from prefs. The task runs only from onComplete.
     */
    private void getConfigInfo(Runnable task) {
        long userid = -1;
        if (prefs.isLogin())
            userid = prefs.getUserInfo().get().Info.Id;

        RetrofitManager.API().getServerConfig(new ReqData<>(new ConfigReq(userid)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<ServerConfigure>() {

                    @Override
                    protected @NonNull
                    Context getContext() {
                        return LaunchActivity.this;
                    }

                    @Override
                    public void onNext(Result<ServerConfigure> serverConfigResult) {
                        if (serverConfigResult.isOK()) {
                            // An OK result with null data returns early, leaving the stored config
                            // unchanged and skipping super.onNext.
                            if (serverConfigResult.data == null)
                                return;
                            ALog.print("buy  prefs.getServerConfig() 数据拿到了");
                            prefs.getServerConfig().set(serverConfigResult.data);
                            UpdateWarningUtil.updateWarningBeans(prefs);
                        } else {
                            ALog.print("config 请求错误" + serverConfigResult.code + " : " + serverConfigResult.codeMsg);
                        }

                        super.onNext(serverConfigResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ALog.print("buy 获取ServiceConfig 错误 e = " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Phase two of init runs here, after onNext has stored any new config.
                        uiHandler.post(task);
                    }
                });
    }

    /**
     * Same request shape as getConfigInfo but for the second config; it stores it on success, logs
     * on failure and has no completion callback.
     */
    private void getConfigInfo2() {
        long userid = -1;
        if (prefs.isLogin())
            userid = prefs.getUserInfo().get().Info.Id;

        RetrofitManager.API().getServerConfig2(new ReqData<>(new ConfigReq(userid)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<ServerConfigure2>() {

                    @Override
                    protected @NonNull
                    Context getContext() {
                        return LaunchActivity.this;
                    }

                    @Override
                    public void onNext(Result<ServerConfigure2> serverConfigResult) {
                        if (serverConfigResult.isOK()) {
                            if (serverConfigResult.data == null)
                                return;
                            ALog.print("prefs.getServerConfig2() 数据拿到了");
                            prefs.getServerConfig2().set(serverConfigResult.data);
                        } else {
                            ALog.print("config 请求错误" + serverConfigResult.code + " : " + serverConfigResult.codeMsg);
                        }

                        super.onNext(serverConfigResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ALog.print("buy 获取ServiceConfig2 错误 e = " + e.getMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getUseSmsAppMode().get()) {
            NotificationUtil.createNotificationChannel(this, 9902, getString(R.string.notification_name_sms));
        } else {
            NotificationUtil.createNotificationChannel(this, 9901, getString(R.string.notification_name_ov));
        }
    }

    /**
     * Routes once the update step is done. If the poster has been seen, an empty token leads to
     * the welcome screen and a token leads to getUserInfo; otherwise an unsupported OS leads to
     * the not-supported screen, and a supported one to the poster.
     */
    private void jump2NextPage() {
        if (prefs.getPosterShown().get()) {
            if (TextUtils.isEmpty(prefs.getUserInfo().get().Token)) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                // Clearing the task means back from the next screen does not return to this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            } else {
                getUserInfo();
            }

        } else {
            // Only first-run users who haven't seen the poster are checked for OS support.
            if (!OSUtils.isSupportOS(this)) {
                navigator.showNotSupportedActivity();
                return;
            }

            final Intent intent = new Intent(this, PosterActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Refreshes the stored user from the server by the stored user id; jump2NextPage calls it only
     * when a token exists. A good reply is stored, then checked for a pending payment order and
     * pushed to widgets. A rejected reply logs out and opens login, and a transport error falls
     * through to nextPage with the cached user.
     */
    private void getUserInfo() {
        UserInfoReq req = new UserInfoReq();
        FullUserInfoResp fullUserInfoResp = prefs.getUserInfo().get();
        ALog.print("本地的检查 ：fullUserInfoResp  = " + fullUserInfoResp);
        req.userId = fullUserInfoResp.Info.Id;

        RetrofitManager.API().userInfo(new ReqData<UserInfoReq>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<FullUserInfoResp>() {
                    @Override
                    protected @NonNull
                    Context getContext() {
                        return LaunchActivity.this;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.print("Launch 获取用户信息失败onError e = " + e.getMessage());
                        nextPage();
                    }

                    @Override
                    public void onNext(Result<FullUserInfoResp> userInfo) {
                        ALog.print("更新userInfo onNext result.code = " + userInfo.code + " result.data = null" + (userInfo.data == null));
                        if (userInfo.isOK() && userInfo.data != null) {
                            prefs.getUserInfo().set(userInfo.data);
                            ALog.print("正确收到用户信息");
                            checkWxOrder(userInfo.data);
                            WidgetUtil.justUpdateWidget(LaunchActivity.this);
                        } else {
                            // A rejected or empty reply clears the session, refreshes widgets and
                            // opens login in a fresh task.
                            AppContext.getInstance().onLogout();
                            updateWidget();
                            ALog.print("Launch 获取用户信息失败  mainThread = " + (Looper.getMainLooper() == Looper.myLooper()));
                            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // canRequestPackageInstalls decides whether the saved apk is installed or start-up
        // continues after a toast.
        if (REQUEST_INSTALL_PERMISSION == requestCode) {
            ALog.print("得到了权限");
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(this, apkPath);
            } else {
                Toast.makeText(this, "未允许安装应用权限", Toast.LENGTH_SHORT).show();
                jump2NextPage();
            }
        }
    }

    /**
     * Opens the system installer on a content URI from the FileProvider registered under the
     * package name plus ".fileprovider"; the read-grant flag lets the installer read the file
     * through that URI.
     */
    private void installApk(Context context, String apkFilePath) {
        //安装新的应用程序
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        File file = new File(apkFilePath);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, getApplication().getPackageName() + ".fileprovider",
                file);
        ALog.print("Uri = " + uri.toString());
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Only a dialog that is still showing is cancelled before the activity goes away.
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.cancel();
        super.onDestroy();
    }


    /**
     * Rechecks a payment left in progress: only when ProcessingOrderID is positive and the
     * processing order id is non-null and not the text NULL in any letter case. Paid updates the
     * stored expiry; not paid shows a toast. Either way nextPage runs from onComplete, and with no
     * pending order nextPage runs at once.
     */
    private void checkWxOrder(FullUserInfoResp fullUserInfoResp) {
        if (fullUserInfoResp.Info.ProcessingOrderID > 0
                && fullUserInfoResp.Info.ProcessingWeixinOrderID != null
                && !fullUserInfoResp.Info.ProcessingWeixinOrderID.equalsIgnoreCase("NULL")
        ) {
            ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。");
            WxPayQueryOrderReq wxPayQueryOrderReq = new WxPayQueryOrderReq(fullUserInfoResp.Info.ProcessingOrderID,
                    fullUserInfoResp.Info.ProcessingWeixinOrderID, "WX_MCH_ID_PLACEHOLDER");
            RetrofitManager.API().checkWxOrder(new ReqData<>(wxPayQueryOrderReq))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new APIObserver<CheckWxOrderResp>() {

                        @Override
                        protected @NonNull
                        Context getContext() {
                            return LaunchActivity.this;
                        }

                        @Override
                        public void onNext(Result<CheckWxOrderResp> checkWxOrderResp) {
                            // An error or empty reply gets base handling only and leaves the
                            // stored user unchanged.
                            if (!checkWxOrderResp.isOK() || checkWxOrderResp.data == null) {
                                super.onNext(checkWxOrderResp);
                                return;
                            }

                            if (checkWxOrderResp.data.success) {
                                ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。 已经付款了");
                                // The stored user is re-read, its ExpireDate replaced with the new
                                // expiry and written back.
                                FullUserInfoResp fullUserInfoResp = prefs.getUserInfo().get();
                                fullUserInfoResp.Info.ExpireDate = checkWxOrderResp.data.newExpire;

                                prefs.getUserInfo().set(fullUserInfoResp);
                            } else {
                                ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。 没有付款");
                                showToast(getString(R.string.vip_buy_fail_tip));
                            }

                            super.onNext(checkWxOrderResp);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ALog.print("上一次付款，没有结束，这一次检查是不是已经付款了。 网络错误，不确定");
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            nextPage();
                        }
                    });

        } else {
            nextPage();
        }
    }

    /**
     * The deep link is saved before the navigator runs so the screen it opens can pick it up.
     */
    private void nextPage() {
        processIntent(getIntent());
        navigator.jumpAfterLogin(prefs, false, this);
    }

    private void processIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null)
            ALog.print("deeplink  uri = " + uri.toString());
        // Assigned even when null, which clears any pending link left from before.
        AppContext.getInstance().pendingDeeplinkUri = intent.getData();

        // On OPPO with ColorOS 13 or lower, while the keep-alive service instance exists and is
        // showing its regrant tip, stopForeground(true) removes that notification and the flag is
        // cleared.
        if (NotifyKeepAliveService.Instance != null && OSUtils.isOppo(this)) {
            if (OSUtils.getColorOSVersion() <= 13) {
                if (NotifyKeepAliveService.Instance.showingTipUsingNotifyNeedRegrantNotification) {
                    NotifyKeepAliveService.Instance.stopForeground(true);
                    ALog.print("要关闭提醒");
                    NotifyKeepAliveService.Instance.showingTipUsingNotifyNeedRegrantNotification = false;
                }
            }

        }
    }


}
