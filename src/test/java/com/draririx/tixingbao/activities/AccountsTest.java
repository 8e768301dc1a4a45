/*
 * Walks the account screens the way a user would: posters, welcome, registration, login, password
 * reset, and launch on an unsupported phone. Each screen is built from the intent the previous one
 * started, taken by waitForStarted or nextAppStarted. Text goes in through type and taps through
 * click. HTTP work answers on other threads, so results are awaited with waitFor. Verification
 * codes are read back from the test server.
 */
package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.draririx.networkrequest.models.req.ReportNewDeviceInfoReq;
import com.draririx.tixingbao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** First run, login, registration, forgotten password, unsupported phone. */
public class AccountsTest extends AccountsTestBase {

    @Test
    public void firstRunGoesPostersWelcomeRegisterThenRoutesOn() {
        PosterActivity posters = Robolectric.setupActivity(PosterActivity.class);
        // The poster pager has four pages.
        assertEquals(4, ((ViewPager) posters.findViewById(R.id.view_pager)).getAdapter().getCount());
        click(posters, R.id.next_step);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                waitForStarted(posters, WelcomeActivity.class)).setup().get();
        assertTrue("posters are not shown again", prefs.getPosterShown().get());

        click(welcome, R.id.goto_register);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                waitForStarted(welcome, RegisterActivity.class)).setup().get();
        String phone = newPhone();
        type(register, R.id.phone_no, phone);
        click(register, R.id.get_verify_code);
        // The code is sent asynchronously; the server records it once the request arrives.
        waitFor("code sent", () -> server.verifyCode(phone) != null);
        type(register, R.id.verify_code, server.verifyCode(phone));
        type(register, R.id.password, "secret1");
        click(register, R.id.register);

        // A new user goes straight to the guide, marked as new, with the task cleared so Back
        // cannot return to registration.
        Intent routed = waitForStarted(register, TipMustFinishGuideActivity.class);
        assertTrue(routed.getBooleanExtra("new_user", false));
        assertTrue(prefs.isLogin());
        assertEquals(phone, prefs.getUserInfo().get().Info.PhoneNo);
        assertTrue((routed.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void loginNeedsBothFieldsShowsServerRefusalAndRoutesOnRightPassword() {
        String phone = newPhone();
        signUp(phone, "secret1");
        app.onLogout();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View button = login.findViewById(R.id.login);
        // The button stays disabled until both phone and password are filled in.
        assertFalse(button.isEnabled());
        type(login, com.draririx.shanxing.R.id.phone_no, phone);
        assertFalse("password still empty", button.isEnabled());
        type(login, R.id.password, "wrong12");
        assertTrue(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);

        button.performClick();
        // The refusal shows in the app's own toast dialog, and the user stays signed out.
        waitFor("server's refusal", () -> "密码错误，请重新输入".equals(latestToast()));
        assertFalse(prefs.isLogin());

        type(login, R.id.password, "secret1");
        button.performClick();
        waitForStarted(login, TipMustFinishGuideActivity.class);
        assertTrue(prefs.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCodeThenLogsIn() {
        String phone = newPhone();
        signUp(phone, "oldpass1");
        app.onLogout();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forget_pw);
        GetVerifyCodeActivity code = Robolectric.buildActivity(GetVerifyCodeActivity.class,
                waitForStarted(login, GetVerifyCodeActivity.class)).setup().get();
        type(code, R.id.phone_no, phone);
        click(code, R.id.get_verify_code);
        waitFor("code sent", () -> server.verifyCode(phone) != null);
        // Always picks a code different from the real one: "111111" if the server's code is
        // "000000", otherwise "000000".
        type(code, R.id.verify_code, "000000".equals(server.verifyCode(phone)) ? "111111" : "000000");
        click(code, R.id.next);
        waitFor("wrong code refused", () -> "验证码错误或已过期".equals(latestToast()));
        // The server still holds the same code for this phone, so the retry uses it.
        type(code, R.id.verify_code, server.verifyCode(phone));
        click(code, R.id.next);

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                waitForStarted(code, ResetPasswordActivity.class)).setup().get();
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.password_again, "newpass1");
        click(reset, R.id.confirm);
        // A successful reset returns to login, where the new password must work.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
                waitForStarted(reset, LoginActivity.class)).setup().get();
        type(again, com.draririx.shanxing.R.id.phone_no, phone);
        type(again, R.id.password, "newpass1");
        ((CheckBox) again.findViewById(R.id.agree)).setChecked(true);
        click(again, R.id.login);
        waitForStarted(again, TipMustFinishGuideActivity.class);
    }

    @Test
    public void unsupportedPhoneOnFirstRunGetsItsScreenWhichReportsTheDevice() {
        // This screen routes through the app's Navigator from the application context, so the
        // check peeks at the application, not the activity.
        Robolectric.setupActivity(LaunchActivity.class);
        waitFor("launch routing", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = nextAppStarted(NotSupportedActivity.class);
        Robolectric.buildActivity(NotSupportedActivity.class, next).setup();
        waitFor("device report", () -> !server.newDevices().isEmpty());
        // The server is shared across this test JVM and its list keeps growing, so the newest
        // report is the one this test caused.
        ReportNewDeviceInfoReq report = server.newDevices().get(server.newDevices().size() - 1);
        assertEquals(Build.MODEL, report.model);
        assertEquals(Build.VERSION.SDK_INT, report.sdkInt);
        assertEquals(prefs.getAndroidID().get(), report.androidID);
    }
}
