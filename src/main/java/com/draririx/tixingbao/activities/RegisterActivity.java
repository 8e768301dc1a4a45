/*
 * Registration builds a RegisterReq from the form plus the stored install channel. It checks the
 * phone format, a non-empty code and a password of at least six characters locally, then sends it.
 * A successful reply holding user data is saved as the signed-in user, reported to the analytics
 * SDK and passed to the navigator's post-login routing; any other reply shows the server's
 * message. The SMS code button reuses GetVerifyCodeActivity.requestVerifyCode.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.RegisterReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.Util;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Registration: phone, SMS verification code, password and an optional invite code; a new account is
 * logged in and routed on like after login.
 */
public class RegisterActivity extends BaseActivity {
    @Inject
    Preferences prefs;

    @Inject
    Navigator navigator;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwEdit;
    private EditText inviteEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before prefs and navigator are read just below.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_register);
        phoneEdit = findViewById(R.id.phone_no);
        codeEdit = findViewById(R.id.verify_code);
        pwEdit = findViewById(R.id.password);
        inviteEdit = findViewById(R.id.invite_code);
        ServerConfigure config = prefs.getServerConfig().get();
        // When hidden the field stays empty, so register sends an empty invite code.
        inviteEdit.setVisibility(config.tuiguangByCode ? View.VISIBLE : View.GONE);
        inviteEdit.setHint(config.tuiguangByCodeHint);
        TextView getCode = findViewById(R.id.get_verify_code);
        getCode.setOnClickListener(v -> GetVerifyCodeActivity.requestVerifyCode(this, phoneEdit.getText().toString(), getCode));
        findViewById(R.id.register).setOnClickListener(v -> register());
        findViewById(R.id.goto_login).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishes so Back from login does not return to this form.
            finish();
        });
    }

    private void register() {
        AppContext.getInstance().track("register_start");
        RegisterReq req = new RegisterReq();
        req.phoneNo = phoneEdit.getText().toString();
        req.vcode = codeEdit.getText().toString();
        req.password = pwEdit.getText().toString();
        // Only the invite code is trimmed; phone, code and password are sent as typed.
        req.inviteCode = inviteEdit.getText().toString().trim();
        req.channelInstallFrom = prefs.getChannelInstallFrom().get();
        // Checks stop at the first failure, each with its own toast; a 5-character password, for
        // example, fails the length check.
        if (!Util.isMobilPhone(req.phoneNo)) {
            showToast(getString(R.string.phone_format_error));
            return;
        } else if (req.vcode.isEmpty()) {
            showToast(getString(R.string.verify_code_empty));
            return;
        } else if (req.password.length() < 6) {
            showToast(getString(R.string.pw_format_error));
            return;
        }
        showLoadingView();
        RetrofitManager.API().register(new ReqData<>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<FullUserInfoResp>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<FullUserInfoResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return RegisterActivity.this;
                    }

                    @Override
                    public void onNext(Result<FullUserInfoResp> result) {
                        // The register event is tracked for every reply, with isOK as its result,
                        // before the loading view hides.
                        HashMap<String, String> m = new HashMap<>();
                        m.put("result", String.valueOf(result.isOK()));
                        AppContext.getInstance().track("register", m);
                        hideLoadingView(() -> {
                            if (result.isOK() && result.data != null) {
                                // The user is stored before jumpAfterLogin, which is given the
                                // same prefs.
                                prefs.getUserInfo().set(result.data);
                                // The analytics profile is keyed by the account id as a string.
                                MobclickAgent.onProfileSignIn(String.valueOf(result.data.Info.Id));
                                navigator.jumpAfterLogin(prefs, false, RegisterActivity.this);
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
}
