/*
 * Lets a user sign in with a phone number and a password. onCreate wires up the screen: a toggle
 * that shows or masks the password, and a consent line with two tappable terms spans. It also adds
 * watchers that enable the login button only when both fields hold text, and a listener that hides
 * the bottom area while the soft keyboard is open. Tapping login first requires the consent
 * checkbox, through a dialog if it is unchecked. realLogin then validates the input, sends the
 * request off the main thread and, on success, stores the returned user info in prefs before
 * handing over to navigator.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.ALog;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.LoginReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.util.SoftKeyboardHelper;
import com.draririx.tixingbao.util.Util;
import com.draririx.tixingbao.widgets.ClickSpan;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.draririx.tixingbao.widgets.MyTextEditor;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginActivity extends BaseActivity {
    @Inject
    protected Preferences prefs;

    @Inject
    protected Navigator navigator;

    private boolean mPreview = false;
    private MyTextEditor mPWEdit = null;
    private MyTextEditor mPhoneNoEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes right after super.onCreate, so prefs and navigator are set before any
        // listener below can reach realLogin or nextPage.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_login);

        mPWEdit = findViewById(R.id.password);
        bottom = findViewById(R.id.bottom_area);
        mPhoneNoEdit = findViewById(com.draririx.shanxing.R.id.phone_no);
        ImageView preview = (ImageView) findViewById(R.id.preview);
        // Each tap flips the icon's activated state, and the input type follows it: activated
        // shows plain text, and otherwise the password variation masks the characters again.
        preview.setOnClickListener(view -> {
            preview.setActivated(!preview.isActivated());
            mPWEdit.setInputType(preview.isActivated() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        });
        mAgreeCheck = findViewById(R.id.agree);
        TextView agreeView = (TextView) findViewById(R.id.agree_txt);
        String read = getString(R.string.readAndAgree);
        String userService = getString(R.string.user_service);
        String privace = getString(R.string.privacy_protocol);
        String and = getString(R.string.and);
        // The spans below index into this concatenation, so the four strings must stay in this
        // order. For example, with read of length 4, userService 6, and 1 and privace 6, the first
        // span covers [4, 10) and the second covers [11, 17), which leaves the joining word
        // unclickable.
        String desc = read + userService + and + privace;
        SpannableString str = new SpannableString(desc);
        str.setSpan(new ClickSpan("https://www.provider.example/protocol/agreement.html", getResources().getColor(R.color.highlight_blue), this, getString(R.string.web_title_user_service), false),  read.length(), read.length() + userService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ClickSpan("https://www.provider.example/protocol/privacy_20240717.html", getResources().getColor(R.color.highlight_blue), this, getString(R.string.web_title_privacy_protocol), false),  read.length()  + userService.length() + and.length(), read.length() + userService.length() + and.length() + privace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeView.setText(str);
        agreeView.setLinksClickable(true);
        // LinkMovementMethod routes taps on the text to the ClickSpan objects; without it, tapping
        // the spans does nothing.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());

        // Both watchers react only after a change. Each one re-runs checkEnableToLogin, so the
        // button tracks the current contents of both fields.
        mPWEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnableToLogin();
            }
        });
        mPhoneNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnableToLogin();
            }
        });

        findViewById(R.id.goto_register).setOnClickListener((view -> {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
            // The login screen is finished when moving to registration, so pressing back there
            // does not return here. The forgot-password path below keeps this screen on the stack.
            finish();
        }));
        findViewById(R.id.forget_pw).setOnClickListener((view -> {
            Intent intent = new Intent(LoginActivity.this, GetVerifyCodeActivity.class);
            startActivity(intent);
        }));

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener((view -> {
            // Without consent, nothing is sent. The dialog's positive button ticks the checkbox
            // itself and goes straight into realLogin, while the negative button only closes the
            // dialog.
            if (!mAgreeCheck.isChecked()) {
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.setTitle("请阅读并同意以下条款");
                commonDialog.setMessageRes(R.string.readAndAgreeAll);
                commonDialog.setNegativeButton(R.string.button_cancel);
                commonDialog.setPositiveButton(R.string.agree);
                commonDialog.setNegativeButtonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        commonDialog.dismiss();
                        return null;
                    }
                });
                commonDialog.setPositiveButtonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        mAgreeCheck.setChecked(true);
                        commonDialog.dismiss();
                        realLogin();
                        return null;
                    }
                });
                commonDialog.show();
            } else {
                realLogin();
            }
        }));

        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(this);
        softKeyboardHelper.setKeyboardListener(findViewById(R.id.root),new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardShow(int softKeyBoardHeight) {
                // The bottom area is hidden while the keyboard is up. The layout request is posted
                // so that it runs after the visibility change has been applied, which makes the
                // root re-measure; the hide case below mirrors this.
                bottom.setVisibility(View.GONE);
                bottom.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.root).requestLayout();
                    }
                });
            }

            @Override
            public void onSoftKeyboardHide(int softKeyBoardHeight) {
                bottom.setVisibility(View.VISIBLE);
                ALog.d("xgstag_op", "onSoftKeyboardHide");
                bottom.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.root).requestLayout();
                    }
                });
            }
        });

        forceStopWarning("login_activity");
    }

    private CheckBox mAgreeCheck;
    private View bottom;
    private View loginButton;
    /**
     * The phone number must pass Util.isMobilPhone, and the password must have at least six
     * characters. A five-character password shows the format toast and sends nothing. The loading
     * view appears only after both checks pass, so a failed validation never leaves it showing.
     */
    private void realLogin() {
        AppContext.getInstance().track("login_start");

        String pw = mPWEdit.getText().toString();
        if (!Util.isMobilPhone(mPhoneNoEdit.getText().toString())) {
            showToast(getString(R.string.phone_format_error));
            return;
        } else if (pw.length() < 6) {
            showToast(getString(R.string.pw_format_error));
            return;
        }
        showLoadingView();

        LoginReq req = new LoginReq();
        req.phoneNo = mPhoneNoEdit.getText().toString();
        req.password = mPWEdit.getText().toString();
        // The request runs on the io scheduler and its callbacks run on the main thread.
        // AutoDispose ties the subscription to this activity's lifecycle, so results that arrive
        // after the matching end event are dropped instead of touching a closed screen.
        RetrofitManager.API().login(new ReqData<LoginReq>(req))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<FullUserInfoResp>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<FullUserInfoResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return LoginActivity.this;
                    }

                    @Override
                    public void onNext(Result<FullUserInfoResp> result) {
                        // The outcome is tracked before the loading view hides, for failed
                        // responses as well as successful ones.
                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("result", String.valueOf(result.isOK()));
                        AppContext.getInstance().track("login", m);
                        ALog.d("保存1 getUserInfo result.data.info", result.isOK() && result.data != null ? result.data.Info.toString() : "null");
                        hideLoadingView(() -> {
                            // Success needs both an OK result and non-null data. Only then is the
                            // user info saved to prefs, the analytics profile signed in with the
                            // user id, and the next page opened. Saving comes before nextPage, so
                            // prefs already hold the user when navigator reads them. Any other
                            // result shows codeMsg as a warning toast.
                            if (result.isOK() && result.data != null) {
                                ALog.d("保存2 getUserInfo result.data = ", new Gson().toJson(result.data));
                                prefs.getUserInfo().set(result.data);
                                MobclickAgent.onProfileSignIn(String.valueOf(result.data.Info.Id));
                                nextPage();
                            } else {
                                showToastWithWarningIcon(result.codeMsg);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // APIObserver's default error handling runs only once the loading view is
                        // hidden, while tracking happens right away. String.valueOf turns a null
                        // message into the text "null" instead of failing.
                        hideLoadingView(() -> {
                            super.onError(e);
                        });
                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("error", String.valueOf(e.getMessage()));
                        AppContext.getInstance().track("login", m);
                    }
                });
    }

    /**
     * Only checks that both fields are non-empty. The format rules apply later in realLogin, so an
     * enabled button can still lead to a format toast.
     */
    private void checkEnableToLogin() {
        String pw = mPWEdit.getText().toString();
        String phoneNo = mPhoneNoEdit.getText().toString();
        loginButton.setEnabled(pw.length() > 0 && phoneNo.length() > 0);
    }

    private void nextPage() {
        // navigator receives the prefs that now hold the signed-in user, together with this
        // activity.
        navigator.jumpAfterLogin(prefs, false, this);
    }
}
