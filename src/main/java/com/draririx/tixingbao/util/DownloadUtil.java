/*
 * Holds one OkHttp client per instance and declares a listener for reporting download progress as
 * byte counts.
 */
package com.draririx.tixingbao.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class DownloadUtil {

     OkHttpClient okHttpClient
;

    public DownloadUtil(){
// Read and connect timeouts are both set to 5 seconds, while other settings keep OkHttp's
// defaults.
okHttpClient = new OkHttpClient().newBuilder()
        .readTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS).build();
    }

    public void downloadFile(String url, final ProgressListener listener, Callback callback) {
    }

    public interface ProgressListener {
        void onProgress(long downloadedBytes, long totalBytes, boolean isDone);
    }
}
