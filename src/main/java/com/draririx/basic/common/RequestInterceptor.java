/*
 * OkHttp interceptor that copies each outgoing request and adds headers describing the user and
 * device before passing the rebuilt request down the chain. The headers carry an auth token, a
 * cached Android ID, the channel, the work mode, OS details and the app version. Values are read
 * from Preferences on every call, so a changed setting shows up in the next request.
 */
package com.draririx.basic.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.tixingbao.util.OSUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private Preferences prefs;
    private Application app;

    public RequestInterceptor(Preferences prefs, Application app) {
        this.prefs = prefs;
        this.app = app;
    }

    @SuppressLint("HardwareIds")
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request oldReq = chain.request();
        // 添加新的参数
        ALog.print("拦截器：header 添加token");
        String token = prefs.getUserInfo().get().Token;
        Request.Builder builder = oldReq.newBuilder();
        // A missing token still produces an Authorization header, sent with an empty value.
        if (token == null) builder.addHeader("Authorization", "");
        else builder.addHeader("Authorization", token);
        // adr id , 是 adr 系统第一次启动时生成的，恢复出厂设置之前固定的，在 prefs 中获取不到时实时获取一次并存储
        String androidID = prefs.getAndroidID().get();
        // An empty stored value triggers a lookup through the system settings provider. The result
        // is saved so that later requests read it from preferences.
        if (androidID.isEmpty()) {
            androidID = Settings.Secure.getString(
                    app.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
            prefs.getAndroidID().set(androidID);
        }
        ALog.print("androidID = " + androidID);
        builder.addHeader("androidID", androidID);
        builder.addHeader("app", "shanxing");
        // 当前应用市场 channel
        builder.addHeader("channel", prefs.getPkgChannel().get());
        // 当前应用工作状态&模式
        String workMode = prefs.getKeepUseOldVersion().get() ?
                (prefs.getUseSmsAppMode().get() ?
                        "sms" : "service") : "notify";
        // workMode is "notify" when the old-version flag is off. Otherwise it is "sms" if SMS app
        // mode is on, else "service". For example, old version true with SMS mode false gives
        // "service".
        builder.addHeader("workMode", workMode);
        // 当前操作系统
        builder.addHeader("os", OSUtils.getOSInfo4Binding(app).first);
        // 当前操作系统版本
        builder.addHeader("osVersion", OSUtils.getOSInfo4Binding(app).second);
        // 当前应用版本相关
        try {
            @SuppressLint("WrongConstant")
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 2);
            builder.addHeader("appVersion", packageInfo.versionName);
            builder.addHeader("appVersionCode", String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be found, the request is aborted with an
            // unchecked exception instead of being sent without version headers.
            throw new RuntimeException(e);
        }
        // 当前 git commit
        builder.addHeader("appSubVersion", "54a2101");

        Request newReq = builder.build();
        // 继续传递请求
        return chain.proceed(newReq);
    }
}
