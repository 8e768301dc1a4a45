package com.draririx.tixingbao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.draririx.basic.util.ALog;
import com.draririx.networkrequest.Result;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the app's API calls. A result that is not OK shows the server's message; a failed
 * request shows a network error and then completes, so the follow-up a caller puts in onComplete
 * runs whether or not the request got through.
 */
public abstract class APIObserver<T> implements Observer<Result<T>> {

    /**
     * Read on the calling thread when a toast is queued, before the post, so it must be valid at
     * that moment.
     */
    @NonNull
    protected abstract Context getContext();

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull Result<T> result) {
        // Only a result that is not OK toasts; an OK result does nothing here and is left to
        // subclasses.
        if (!result.isOK()) {
            ALog.print("API result " + result.code + " " + result.codeMsg);
            toast(TextUtils.isEmpty(result.codeMsg) ?
                    getContext().getString(R.string.common_error) : result.codeMsg);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        ALog.print("API error " + e);
        toast(getContext().getString(R.string.network_error));
        // RxJava ends a stream with either onError or onComplete, never both, so the completion
        // step is called by hand here.
        onComplete();
    }

    @Override
    public void onComplete() {
    }

    private void toast(String msg) {
        Context context = getContext();
        // Posted to the main looper because the stream may deliver on any thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
