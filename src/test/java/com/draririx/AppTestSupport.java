package com.draririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.android.internal.telephony.ISms;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.GetVerifyCodeReq;
import com.draririx.networkrequest.models.req.RegisterReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.tixingbao.AppContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the app-level tests share: the stand-in server of this test JVM, the consented app, accounts, waiting. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the server on first use (on a free loopback port), points shanxing.api.url / shanxing.tts.url at it and
     * gives this test's device the ANDROID_ID every phone has (Robolectric's is null).
     */
    public static synchronized StandInServer server() {
        // One server per JVM. Being synchronized, two first calls at once cannot start two.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = StandInServer.start(0);
            // Stopped at JVM exit, because every test shares it and none knows it is the last.
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        // These run on every call, not only the first: Robolectric gives each test fresh settings,
        // so ANDROID_ID has to be put again each time.
        System.setProperty("shanxing.api.url", server.baseUrl());
        System.setProperty("shanxing.tts.url", server.ttsUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a0b1c2d3e4f50617");
        return server;
    }

    /** The app as LaunchActivity leaves it after the privacy consent: HTTP client made, server config stored. */
    public static AppContext consentedApp() {
        server();
        AppContext app = AppContext.getInstance();
        Preferences prefs = app.prefs;
        // The steps follow the consent path: consent stored, then init, then both configs. Each
        // config is fetched synchronously with blockingFirst.
        prefs.getPrivacyAgreed().set(20240717);
        app.doInitWorkAfterPrivacyAccept1();
        prefs.getServerConfig().set(RetrofitManager.API().getServerConfig(new ReqData<>(new ConfigReq(-1))).blockingFirst().data);
        prefs.getServerConfig2().set(RetrofitManager.API().getServerConfig2(new ReqData<>(new ConfigReq(-1))).blockingFirst().data);
        return app;
    }

    /** A new account on the stand-in (its verification code read from the server), signed in in the app. */
    public static FullUserInfoResp signUp(String phone, String pw) {
        // Has the server issue a code first; verifyCode then reads the one issued for this phone.
        RetrofitManager.API().getVerifyCode(new ReqData<>(new GetVerifyCodeReq(phone, false))).blockingFirst();
        RegisterReq req = new RegisterReq();
        req.phoneNo = phone;
        req.password = pw;
        req.vcode = server.verifyCode(phone);
        Result<FullUserInfoResp> r = RetrofitManager.API().register(new ReqData<>(req)).blockingFirst();
        // codeMsg becomes the failure message, so anything but 200 stops the test here.
        assertEquals(r.codeMsg, 200, r.code);
        // Stored in prefs, so the app runs signed in as this account.
        AppContext.getInstance().prefs.getUserInfo().set(r.data);
        return r.data;
    }

    /** What the system does when an app posts a notification: the listener gets it. */
    public static void post(NotificationListenerService listener, String pkg, int id, Notification n) {
        // onNotificationPosted needs a StatusBarNotification, which the shadow builds when the
        // notification is added. The key picks it out among the active ones.
        String key = ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(pkg, id, n);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) listener.onNotificationPosted(sbn);
        }
    }

    /** The phone has an SMS service (Robolectric's SmsManager shadow records what is sent). */
    public static void phoneHasSmsService() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            final Binder binder = new Binder();

            {
                // With the interface attached, a lookup of this name returns this object directly
                // rather than going through IPC.
                binder.attachInterface(this, "com.android.internal.telephony.ISms");
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }
        });
    }

    /** Runs the main looper until the condition holds (HTTP answers and the alarm's threads run on their own). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns before any idling.
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped because waitFor declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
