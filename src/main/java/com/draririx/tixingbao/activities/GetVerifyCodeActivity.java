/*
 * Forgot-password step one: requestVerifyCode asks the server to text a code and runs a 60-second
 * countdown on the button. checkCode validates the phone and code locally, has the server check
 * them, then opens ResetPasswordActivity with both as extras. requestVerifyCode and countDown are
 * static and take the activity as a parameter, so RegisterActivity can reuse them with its own
 * views. The countdown reschedules itself through the activity's uiHandler one second at a time.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.CheckVerifyCodeReq;
import com.draririx.networkrequest.models.req.GetVerifyCodeReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.res.GetVerifyCodeResp;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.Util;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Forgotten password, step 1: phone number and SMS verification code, checked by the server before
 * ResetPasswordActivity asks for the new password.
 */
public class GetVerifyCodeActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_verify_code);
        phoneEdit = findViewById(R.id.phone_no);
        codeEdit = findViewById(R.id.verify_code);
        TextView getCode = findViewById(R.id.get_verify_code);
        // Passes the phone text as it is at tap time; an invalid number only shows a toast.
        getCode.setOnClickListener(v -> requestVerifyCode(this, phoneEdit.getText().toString(), getCode));
        findViewById(R.id.next).setOnClickListener(v -> checkCode());
    }

    private void checkCode() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // Local checks run before any request, so the server only sees a well-formed phone and a
        // non-empty code.
        if (!Util.isMobilPhone(phone)) {
            showToast(getString(R.string.phone_format_error));
            return;
        } else if (code.isEmpty()) {
            showToast(getString(R.string.verify_code_empty));
            return;
        }
        showLoadingView();
        RetrofitManager.API().checkVerifyCode(new ReqData<>(new CheckVerifyCodeReq(phone, code)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<Object>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<Object>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return GetVerifyCodeActivity.this;
                    }

                    @Override
                    public void onNext(Result<Object> result) {
                        hideLoadingView(() -> {
                            if (result.isOK()) {
                                // Phone and code travel as extras to the next step; finish drops
                                // this screen so Back skips it.
                                Intent intent = new Intent(GetVerifyCodeActivity.this, ResetPasswordActivity.class);
                                intent.putExtra(ResetPasswordActivity.EXTRA_PHONE, phone);
                                intent.putExtra(ResetPasswordActivity.EXTRA_CODE, code);
                                startActivity(intent);
                                finish();
                            } else {
                                showToastWithWarningIcon(result.codeMsg);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading view, then leaves the error to APIObserver.
                        hideLoadingView(() -> super.onError(e));
                    }
                });
    }

    /**
     * Asks the server to send a code by SMS; on success the button counts down 60 s before it can be used
     * again. Also used by RegisterActivity.
     */
    static void requestVerifyCode(BaseActivity activity, String phone, TextView button) {
        if (!Util.isMobilPhone(phone)) {
            activity.showToast(activity.getString(R.string.phone_format_error));
            return;
        }
        // Disabled before the request so repeated taps cannot ask for several codes; it is
        // re-enabled only on a refusal, an error, or when the countdown ends.
        button.setEnabled(false);
        RetrofitManager.API().getVerifyCode(new ReqData<>(new GetVerifyCodeReq(phone, false)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<GetVerifyCodeResp>>autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new APIObserver<GetVerifyCodeResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return activity;
                    }

                    @Override
                    public void onNext(Result<GetVerifyCodeResp> result) {
                        if (result.isOK()) {
                            activity.showToast(activity.getString(R.string.verify_code_sent));
                            // The button stays disabled and counts down from 60 only after the
                            // server accepts the request.
                            countDown(activity, button, 60);
                        } else {
                            button.setEnabled(true);
                            activity.showToastWithWarningIcon(result.codeMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        button.setEnabled(true);
                        super.onError(e);
                    }
                });
    }

    /**
     * Shows the seconds, then posts itself one second later with one less: 60 shows 60, 59 … 1,
     * and the call with 0 re-enables the button and restores its label, about 60 seconds after the
     * first call.
     */
    private static void countDown(BaseActivity activity, TextView button, int seconds) {
        if (seconds <= 0) {
            button.setEnabled(true);
            button.setText(R.string.get_verify_code);
            return;
        }
        button.setText(activity.getString(R.string.verify_code_resend_in, seconds));
        // Each step posts exactly one new delayed call on the activity's uiHandler, so only one
        // step is pending at a time.
        activity.uiHandler.postDelayed(() -> countDown(activity, button, seconds - 1), 1000);
    }
}
