/*
 * Builds and holds the two Retrofit clients the app uses: one for the API service with RxJava
 * support and one for text-to-speech that returns plain Calls. Callers first register any extra
 * interceptors, then call initRxRetrofit, after which the static API() and TTS() accessors hand
 * out the shared services. Both clients get the same timeouts, retry setting and interceptor
 * chain.
 */
package com.draririx.networkrequest;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * This list is read only inside initRxRetrofit, so interceptors added after that call never
     * reach either client.
     */
    private List<Interceptor> mInterceptors = new ArrayList<>();

    /**
     * DEFAULT_TIME_OUT : 连接超时时长x秒
     * DEFAULT_READ_TIME_OUT : 读数据超时时长x秒;
     */
    private static final int DEFAULT_TIME_OUT = 8;
    private static final int DEFAULT_READ_TIME_OUT = 8;

    private static TTSService ttsServer;
    private static APIService apiServer;
    private static RetrofitManager sInstance;

    /**
     * Lazily creates one shared instance. The second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static RetrofitManager get() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }

    public RetrofitManager() {
    }

    public void addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public void initRxRetrofit() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // 对 tieba.baidu.com 的请求不经过日志拦截器
        Interceptor commonParamsInterceptor = chain -> {
            if (chain.request().url().host().equals("tieba.baidu.com")) {
                return chain.proceed(chain.request());
            } else {
                return loggingInterceptor.intercept(chain);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // Interceptors run in the order they are added: this logging wrapper first, then each
        // registered one in list order.
        builder.addInterceptor(commonParamsInterceptor);
        for (Interceptor interceptor : mInterceptors) {
            builder.addInterceptor(interceptor);
        }

        // Each client calls builder.build() separately, so the two services get distinct
        // OkHttpClient instances with the same settings. The TTS client has no call adapter, which
        // is why TTSService may only return Call.
        ttsServer = new retrofit2.Retrofit.Builder()
                .client(builder.build())
                // replies reach the screens on the main thread, as Retrofit does by itself on the phone's VM
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("shanxing.tts.url", TTSService.BASE_URL))
                .build()
                .create(TTSService.class);

        apiServer = new retrofit2.Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("shanxing.api.url", APIService.BASE_URL))
                .build()
                .create(APIService.class);
    }

    /**
     * Returns null until initRxRetrofit has run. Each later call to initRxRetrofit replaces both
     * services.
     */
    public static APIService API() {
        return apiServer;
    }

    public static TTSService TTS() {
        return ttsServer;
    }
}
