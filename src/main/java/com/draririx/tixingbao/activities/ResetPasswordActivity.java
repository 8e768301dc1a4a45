/*
 * Takes the new password twice, checks it on the device, and sends it with the phone number and
 * verify code from the intent extras. onCreate only validates: the password must be at least 6
 * characters and both fields must match. updatePassword shows the loading view and runs the
 * request off the main thread. The reply is handled only once the loading view is hidden: success
 * goes to login, failure shows the server's message.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.UpdatePwReq;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Forgotten password, step 2: the new password, sent with the phone and the checked code; then back to
 * login.
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * Keys the preceding step puts in the intent. updatePassword reads both, and a missing one
     * reaches UpdatePwReq as null.
     */
    static final String EXTRA_PHONE = "phoneNo";
    static final String EXTRA_CODE = "verifyCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        EditText pwEdit = findViewById(R.id.password);
        EditText pwAgainEdit = findViewById(R.id.password_again);
        findViewById(R.id.confirm).setOnClickListener(v -> {
            String pw = pwEdit.getText().toString();
            // Length is checked before the match, so a short matching pair still gets the format
            // toast. Five characters fail here; six go on to the match check.
            if (pw.length() < 6) {
                showToast(getString(R.string.pw_format_error));
            } else if (!pw.equals(pwAgainEdit.getText().toString())) {
                showToast(getString(R.string.pw_not_same));
            } else {
                updatePassword(pw);
            }
        });
    }

    private void updatePassword(String pw) {
        UpdatePwReq req = new UpdatePwReq(getIntent().getStringExtra(EXTRA_PHONE), pw, getIntent().getStringExtra(EXTRA_CODE));
        showLoadingView();
        // The call runs on the io scheduler and its result comes back on the main thread.
        // AutoDispose drops the subscription when the activity's lifecycle ends, so the callbacks
        // below stop after that point.
        RetrofitManager.API().updatePassword(new ReqData<>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<FullUserInfoResp>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<FullUserInfoResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        // APIObserver is given this activity as its context.
                        return ResetPasswordActivity.this;
                    }

                    @Override
                    public void onNext(Result<FullUserInfoResp> result) {
                        // Each branch runs as hideLoadingView's callback, so the toast or the next
                        // screen comes after the loading view is gone.
                        hideLoadingView(() -> {
                            if (result.isOK()) {
                                showToast(getString(R.string.pw_reset_done));
                                // Back to the login screen below, or a new one when there is none.
                                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                // finish() also covers a task with no LoginActivity in it, where
                                // CLEAR_TOP removes nothing and this screen would stay below the
                                // new login.
                                finish();
                            } else {
                                // On failure the server's codeMsg is shown and the user stays here
                                // to try again.
                                showToastWithWarningIcon(result.codeMsg);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also hide the loading view first, then fall through to
                        // APIObserver's own error handling.
                        hideLoadingView(() -> super.onError(e));
                    }
                });
    }
}
