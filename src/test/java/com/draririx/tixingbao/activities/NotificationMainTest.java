/*
 * Exercises the notification-mode main screen, and the screens its entries open, against the test
 * server provided by AccountsTestBase. Each test runs as a freshly signed-up user with the guide
 * marked done and the needed permissions granted. Tests click views and answer dialogs. They then
 * check preferences, started activities and services, sent SMS, toasts and server records. waitFor
 * polls for results that arrive through asynchronous server calls or timer threads. Beyond the
 * main screen, the tests cover invite-code entry, VIP purchase through the pay SDK with its reply
 * to the app's pay entry, and each settings entry.
 */
package com.draririx.tixingbao.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draririx.AppTestSupport;
import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.feature.warning.list.WarningConfigureActivity;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.shanxing.wxapi.WXPayEntryActivity;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.service.KddNotificationMonitorService;
import com.draririx.tixingbao.service.NotifyKeepAliveService;
import com.draririx.tixingbao.util.PermissionUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The notification-mode main screen and the screens its entries open. */
public class NotificationMainTest extends AccountsTestBase {
    /**
     * One day in milliseconds, used for the expiry offsets and for the 15 days an accepted invite
     * code adds.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /** The WeChat app's signing certificate (public; the OpenSDK checks it before talking to WeChat). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
    /**
     * Number of the user signed up before each test; it is compared with the number the screen
     * shows, the SMS destination and the server's records.
     */
    String phone;
    /**
     * The server's sign-up reply; some tests edit its Info and write it back to prefs before
     * building a screen.
     */
    FullUserInfoResp user;

    @Before
    public void signedInWithGuideDone() {
        phone = newPhone();
        user = signUp(phone, "secret1");
        // These flags are set before any screen is built, so every test starts past the guide and
        // the test-warning tip.
        prefs.getNotificationModeGuideCompleted().set(true);
        prefs.getMoniWeitingHasTiped().set(true);
        // Grants the contact and notification-mode permissions plus SMS sending and notification
        // posting, so permission prompts stay out of the flows under test.
        shadowOf(app).grantPermissions(PermissionUtil.getPermissionsWithContact4Notification());
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Builds and resumes the main screen, then empties the application's and the activity's
     * started-activity queues. Each empty loop pops one intent per call until none is left. As a
     * result, screens opened at start-up can't satisfy a later nextAppStarted or
     * getNextStartedActivity check.
     */
    private NotificationMainActivity openMain() {
        NotificationMainActivity main = Robolectric.setupActivity(NotificationMainActivity.class);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    @Test
    public void masterSwitchTurnsOffAfterConfirmAndOnAgainStartingTheService() {
        NotificationMainActivity main = openMain();
        TextView state = main.findViewById(R.id.btn_warning_switch_text);
        // The first click only raises a confirmation dialog, so the preference stays on until
        // confirmDialog answers it.
        click(main, R.id.service_switch);
        assertTrue("off needs confirmation", prefs.getWarningServiceEnable().get());
        confirmDialog();
        assertFalse(prefs.getWarningServiceEnable().get());
        assertEquals(main.getString(R.string.button_text_total_switch_off), state.getText().toString());

        // Clearing the started services means the final assertion sees only the service started by
        // turning the switch back on.
        shadowOf(main).clearStartedServices();
        click(main, R.id.service_switch);
        assertTrue(prefs.getWarningServiceEnable().get());
        assertEquals(main.getString(R.string.button_text_total_switch_on), state.getText().toString());
        assertEquals(NotifyKeepAliveService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void testWarningSmsComesBackAsTheSmsAppsNotificationAndEndsOnTheSelfTestTip() throws InterruptedException {
        AppTestSupport.phoneHasSmsService();
        KddNotificationMonitorService listener = Robolectric.setupService(KddNotificationMonitorService.class);
        NotificationMainActivity main = openMain();
        // the listener reads the app's own check notification
        AppTestSupport.post(listener, app.getPackageName(), 19001, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(19001));
        // The test-number field is filled with the signed-in user's own number.
        assertEquals(phone, ((TextView) main.findViewById(R.id.moni_phone_number)).getText().toString());
        click(main, R.id.moni_weiting);
        // The last message sent through the shadow SmsManager is the test warning; its text is
        // reused below as the body of the incoming SMS notification.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(phone, sms.getDestinationAddress());
        assertTrue(sms.getText().contains("未按规定停放"));
        // The screen reports the test warning to the server asynchronously, so the server's count
        // is polled rather than checked at once.
        waitFor("test warning report", () -> server.moniWeitings(phone) == 1);

        // the SMS arrives and the phone's SMS app shows it
        UpdateWarningUtil.updateWarningBeans(prefs); // the rules as the server config brings them
        // The SMS app's notification carries the user's number as its title and the sent text as
        // its body. Posting it to the listener and then running a second of looper time starts the
        // alarm worker.
        AppTestSupport.post(listener, "com.android.mms", 1, new Notification.Builder(app, "sms").setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(phone).setContentText(sms.getText()).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(KddNotificationMonitorService.worker.isPlaying());

        // The button is fetched once before the wait, so the same view is polled until the
        // countdown activates it.
        View iKnow = latestDialog().findViewById(R.id.ok_button);
        Thread.sleep(10000); // the how-to-stop video's 11 s countdown runs on a timer thread
        waitFor("how-to-stop countdown", iKnow::isActivated);
        iKnow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time the stop-confirmation dialog has replaced the video
        // dialog.
        assertEquals("立刻结束警报?", text(latestDialog(), R.id.title));
        confirmDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(KddNotificationMonitorService.worker.isPlaying());
        // Confirming stops the alarm and opens the self-test tip screen.
        nextAppStarted(WarningSelfTestTipActivity.class);
        Thread.sleep(500); // the screens' user-info refreshes answer before this app is torn down
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sevenCharacterPhoneNumberShowsOnlyItsLastFour() {
        // A seven-digit number is masked as four stars followed by its last four digits; for
        // example, 5551234 gives ****1234.
        user.Info.PhoneNo = "5551234";
        prefs.getUserInfo().set(user);
        assertEquals("****1234", ((TextView) openMain().findViewById(R.id.my_name)).getText().toString());
    }

    @Test
    public void mistypedTestNumberLeavesTheResumeChecksOn() {
        // Built through a controller rather than openMain so the test can pause and resume the
        // same instance.
        ActivityController<NotificationMainActivity> main = Robolectric.buildActivity(NotificationMainActivity.class).setup();
        // This ten-digit entry is refused with an error toast before any SMS is sent.
        type(main.get(), R.id.moni_phone_number, "1380013800");
        click(main.get(), R.id.moni_weiting);
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        // With the volume-permission flag set, a pause and resume shows that the resume-time
        // confirmation still runs after the refused test.
        prefs.getGrantingVolControlPerm().set(true);
        main.pause().resume();
        assertEquals("确认已【始终允许】音量控制？", text(latestDialog(), R.id.title));
    }

    @Test
    public void logoutAndUnregisterLeaveForLoginAndRefreshTheWidget() {
        NotificationMainActivity main = openMain();
        // Broadcasts are cleared so the widget check below only sees those sent by the logout.
        shadowOf(app).clearBroadcastIntents();
        click(main, R.id.exit_login);
        confirmDialog();
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, so the task holding the main screen is
        // cleared.
        assertTrue((waitForStarted(main, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs.isLogin());
        // The refresh is an explicit broadcast: both its action and its widget component class
        // must match.
        assertTrue("widget refreshed", shadowOf(app).getBroadcastIntents().stream().anyMatch(b ->
                "com.draririx.tixingbao.widgetHeartBeat".equals(b.getAction()) && b.getComponent() != null
                        && b.getComponent().getClassName().equals("com.draririx.tixingbao.DesktopTipWidget")));
        // Logout clears only the local login; the unregister flow below is the one that deletes
        // the server account.
        assertNotNull("account still on the server", server.user(phone));

        // A second user is signed up and the main screen reopened, since the logout ended the
        // first session.
        String other = newPhone();
        signUp(other, "secret2");
        main = openMain();
        click(main, R.id.unregister);
        confirmDialog();
        waitForStarted(main, LoginActivity.class);
        assertNull("account gone", server.user(other));
        assertFalse(prefs.isLogin());
    }

    @Test
    public void inviteCodeRefusedWhenUnknownAndAcceptedWithItsVipDays() {
        AppendInviteCodeActivity invite = Robolectric.setupActivity(AppendInviteCodeActivity.class);
        type(invite, R.id.invite_code, "NOPE99");
        click(invite, R.id.confirm);
        // The code is checked by the server, so the refusal toast is polled for.
        waitFor("refusal", () -> "邀请码不存在，请核对后重新输入".equals(latestToast()));

        // The code DL7777 adds 15 days: the new expiry must equal before plus 15 × 86,400,000 =
        // 1,296,000,000 ms.
        long before = prefs.getUserInfo().get().Info.ExpireDate;
        type(invite, R.id.invite_code, "DL7777");
        click(invite, R.id.confirm);
        waitFor("days added", () -> prefs.getUserInfo().get().Info.ExpireDate > before);
        assertEquals(before + 15 * DAY, prefs.getUserInfo().get().Info.ExpireDate);
        assertEquals("恭喜您，获得额外15天VIP\n\n完美用车体验从今日开始！", text(latestDialog(), R.id.message));
        confirmDialog();
        // Confirming the success dialog closes the invite screen.
        assertTrue(invite.isFinishing());
    }

    @Test
    public void vipOrderStaysUnpaidAndTheAppSaysSo() {
        // A phone with WeChat on it, which names its pay entry for the SDK
        PackageInfo wx = new PackageInfo();
        // The fake package carries the signing certificate and the pay-entry metadata that the pay
        // SDK checks on the phone before sending a request.
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(wx);
        // The expiry is recorded first, so the end of the test can show that neither the app nor
        // the server extended it.
        long expire = prefs.getUserInfo().get().Info.ExpireDate;

        BuyVipActivity buy = Robolectric.setupActivity(BuyVipActivity.class);
        // The screen adds one row to the price list for each price in the user's info.
        assertEquals(user.Info.prices.size(), ((LinearLayout) buy.findViewById(R.id.price_list)).getChildCount());
        click(buy, R.id.buy);
        // Buying first creates an order on the server, and only then hands a pay request to the
        // SDK.
        waitFor("order on the server", () -> server.user(phone).ProcessingWeixinOrderID != null);
        // This build holds no merchant key, so WeChat refuses the unsigned pay request
        waitFor("pay refused", () -> buy.getString(R.string.weixin_pay_unavailable).equals(latestToast()));

        // Even a "paid" answer from WeChat to the app's pay entry is checked with the server, which has no payment
        Bundle answer = new Bundle();
        // Builds the SDK-format reply, with errCode 0 marking success, serialized into the bundle
        // together with the token key.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The reply is addressed to the app's own WXPayEntryActivity with the pay content URI.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = answer;
        // Earlier started activities are drained, so the next one started after the send is the
        // pay entry it opened.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        assertTrue(MMessageActV2.send(app, args));
        // The entry built from that intent handles the reply and finishes at once.
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(entry.get().isFinishing());

        // The app verifies the order with the server. With no payment recorded, the failure toast
        // appears and the expiry is unchanged on both sides.
        waitFor("order checked", () -> buy.getString(R.string.vip_buy_fail_tip).equals(latestToast()));
        assertEquals(expire, prefs.getUserInfo().get().Info.ExpireDate);
        assertEquals(expire, server.user(phone).ExpireDate);
    }

    @Test
    public void expiryTextForExpiredSoonAndValidVip() {
        // A controller is kept so that each case can pause and resume the screen to make it
        // re-read the stored expiry.
        ActivityController<NotificationMainActivity> c = Robolectric.buildActivity(NotificationMainActivity.class).setup();
        TextView tip = c.get().findViewById(R.id.vip_tip);
        String[] expected = {c.get().getString(R.string.setting_tip_text_vip_expired),
                c.get().getString(R.string.setting_tip_text_vip_will_expire),
                c.get().getString(R.string.setting_tip_text_vip_will_expire_in_days, 3L), null};
        // The offsets line up with expected by index. Expired a day ago shows the expired text.
        // Two hours left shows the will-expire text without a count. 3.5 days left shows the text
        // with 3, so part-days are dropped. 30 days left hides the tip.
        long[] expireIn = {-DAY, 2 * 3600 * 1000L, 3 * DAY + DAY / 2, 30 * DAY};
        for (int i = 0; i < expireIn.length; i++) {
            FullUserInfoResp u = prefs.getUserInfo().get();
            u.Info.ExpireDate = System.currentTimeMillis() + expireIn[i];
            prefs.getUserInfo().set(u);
            c.pause().resume();
            // A null entry in expected means the tip must be hidden rather than show any text.
            if (expected[i] == null) {
                assertEquals(View.GONE, tip.getVisibility());
            } else {
                assertEquals(View.VISIBLE, tip.getVisibility());
                assertEquals(expected[i], tip.getText().toString());
            }
        }
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() {
        NotificationMainActivity main = openMain();
        click(main, R.id.settingVip);
        // Each entry is checked by taking the intent the application last started and building
        // that screen from it.
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class, nextAppStarted(BuyVipActivity.class)).setup().get();
        // The buy button's text carries the price 68.
        assertTrue(((TextView) buy.findViewById(R.id.buy)).getText().toString().contains("68"));

        click(main, R.id.settingMyInviteCode);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, nextAppStarted(InviteActivity.class)).setup().get();
        assertEquals(user.Info.InviteCode, ((TextView) invite.findViewById(R.id.invite_code)).getText().toString());
        click(invite, R.id.share);
        // Share starts a chooser; its EXTRA_INTENT holds the real share intent, whose text
        // includes the user's invite code.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("使用我的邀请码享免费VIP：" + user.Info.InviteCode));

        click(main, R.id.settingWaring);
        nextAppStarted(WarningConfigureActivity.class);

        click(main, R.id.settingConnectUs);
        ConnectUsActivity us = Robolectric.buildActivity(ConnectUsActivity.class, nextAppStarted(ConnectUsActivity.class)).setup().get();
        assertTrue(((TextView) us.findViewById(R.id.weixin)).getText().toString().contains("support_wx01"));

        click(main, R.id.settingDemoVideo);
        VideoDemoActivity video = Robolectric.buildActivity(VideoDemoActivity.class, nextAppStarted(VideoDemoActivity.class)).setup().get();
        assertEquals(View.VISIBLE, video.findViewById(R.id.video).getVisibility());

        click(main, R.id.settingWarningSelfTest);
        Robolectric.buildActivity(WarningSelfTestTipActivity.class, nextAppStarted(WarningSelfTestTipActivity.class)).setup();

        click(main, R.id.privacy);
        // The privacy entry opens WebActivity titled for the privacy policy, and its WebView loads
        // that policy page.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextAppStarted(WebActivity.class)).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.reminder-app.example/protocol/privacy_20240717.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The user-service entry opens the same web screen.
        click(main, R.id.user_serv);
        nextAppStarted(WebActivity.class);

        click(main, R.id.setting_special);
        Robolectric.buildActivity(SpecialSettingActivity.class, nextAppStarted(SpecialSettingActivity.class)).setup();
        // Building the special settings screen sets its opened flag.
        assertTrue(prefs.getSpecialSettingOpened().get());

        click(main, R.id.settingOpGuide4OV);
        nextAppStarted(NotificationModeGuideActivity.class);

        // The append-invite-code entry is visible for this freshly signed-up user; its screen is
        // found through waitForStarted on the main activity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.settingAppendInviteCode).getVisibility());
        click(main, R.id.settingAppendInviteCode);
        Robolectric.buildActivity(AppendInviteCodeActivity.class, waitForStarted(main, AppendInviteCodeActivity.class)).setup();
    }
}
