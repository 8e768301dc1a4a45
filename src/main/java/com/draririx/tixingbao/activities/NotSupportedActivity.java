/*
 * Shows a fixed layout and, each time the screen comes to the foreground, sends a description of
 * the device to the server. reportNewDevice gets the Android ID from preferences, reading and
 * caching the system value when none is stored, and builds a channel string. It then collects
 * screen size, SDK level and OS and brand details into one request and posts it on an IO thread,
 * handling the result on the main thread. AutoDispose ties the subscription to the activity
 * lifecycle, so a call started in onResume is disposed at onPause.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.draririx.basic.common.BuildConfig;
import com.draririx.basic.util.ALog;
import com.draririx.networkrequest.APIService;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ReportNewDeviceInfoReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.ScreenUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NotSupportedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_supported);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so the report is sent again each time
        // the activity returns to the foreground.
        reportNewDevice();
    }

    @SuppressLint({"HardwareIds"})
    public void reportNewDevice() {
        String androidId = AppContext.getInstance().prefs.getAndroidID().get();
        // An empty stored value means no ID is cached yet, so the system ANDROID_ID is read once
        // and saved for later reports to reuse.
        if (androidId.isEmpty()) {
            androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AppContext.getInstance().prefs.getAndroidID().set(androidId);
        }

        String channel_from;
        // With no install source stored, channel_from is the package channel alone; otherwise the
        // two are joined with an underscore, e.g. channel "store" and source "ads" give
        // "store_ads".
        if (AppContext.getInstance().prefs.getChannelInstallFrom().get().isEmpty()) {
            channel_from = AppContext.getInstance().prefs.getPkgChannel().get();
        } else {
            String pkgChannel = AppContext.getInstance().prefs.getPkgChannel().get();
            channel_from = pkgChannel + "_" + AppContext.getInstance().prefs.getChannelInstallFrom().get();
        }

        APIService apiService = RetrofitManager.API();

        // The arguments are positional and must keep the ReportNewDeviceInfoReq constructor order;
        // getOSInfo4Binding is called twice, once for its first value and once for its second.
        ReportNewDeviceInfoReq deviceInfoReq = new ReportNewDeviceInfoReq(androidId,
                ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this),
                Build.VERSION.SDK_INT, OSUtils.getBrand(), OSUtils.getOSInfo4Binding(this).first,
                AppContext.getInstance().prefs.getPkgChannel().get(),
                Build.MODEL, Build.HARDWARE,
                OSUtils.getOSInfo4Binding(this).second, OSUtils.getManufacture(),
                OSUtils.getOsInfoForBind(), channel_from, AppContext.getInstance().prefs.getLocalUID().get());

        // The network call runs on the IO scheduler and both callbacks run on the main thread,
        // where showing a toast is allowed.
        apiService.reportNewDevice(new ReqData<>(deviceInfoReq))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    ALog.print("新设备上传完成:" + result.isOK());
                    // The toast appears only in DEV builds; release builds just log the outcome.
                    if (BuildConfig.DEV) {
                        if (result.isOK()) {
                            showToast("新设备上传完成");
                        } else {
                            showToast("新设备上传完成");
                        }
                    }
                }, throwable -> {
                    // Failures are only logged: nothing is retried and the user is not told.
                    ALog.print("新设备上传失败:" + throwable.getMessage());
                });

    }
}
