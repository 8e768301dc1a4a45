package com.draririx.tixingbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;

import com.draririx.AppTestSupport;
import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.ConfigReq;
import com.draririx.networkrequest.models.req.GetVerifyCodeReq;
import com.draririx.networkrequest.models.req.RegisterReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.res.FullUserInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The app after the privacy consent, with the stand-in's config and warnings; sound plays through shadow MediaPlayers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServicesTestBase {
    protected static final long DAY = 24L * 3600 * 1000;
    private static int phoneSeq;
    protected StandInServer server;
    protected AppContext app;
    protected Preferences prefs;
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = AppTestSupport.server();
        Field f = RetrofitManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        app = AppContext.getInstance();
        prefs = app.prefs;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a0b1c2d3e4f50618");
        prefs.getPrivacyAgreed().set(20240717);
        app.doInitWorkAfterPrivacyAccept1();
        app.doInitWorkAfterPrivacyAccept2();
        prefs.getServerConfig().set(RetrofitManager.API().getServerConfig(new ReqData<>(new ConfigReq(-1))).blockingFirst().data);
        prefs.getServerConfig2().set(RetrofitManager.API().getServerConfig2(new ReqData<>(new ConfigReq(-1))).blockingFirst().data);
        UpdateWarningUtil.updateWarningBeans(prefs);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopAlarm() {
        app.stopWarning("test_end");
    }

    /** A new account on the stand-in, signed in in the app; returns its phone number. */
    protected String signUp() {
        String phone = String.format("1370000%04d", ++phoneSeq);
        RetrofitManager.API().getVerifyCode(new ReqData<>(new GetVerifyCodeReq(phone, false))).blockingFirst();
        RegisterReq req = new RegisterReq();
        req.phoneNo = phone;
        req.password = "secret1";
        req.vcode = server.verifyCode(phone);
        Result<FullUserInfoResp> r = RetrofitManager.API().register(new ReqData<>(req)).blockingFirst();
        assertEquals(r.codeMsg, 200, r.code);
        prefs.getUserInfo().set(r.data);
        return phone;
    }

    protected void setExpireDate(long expireDate) {
        FullUserInfoResp user = prefs.getUserInfo().get();
        user.Info.ExpireDate = expireDate;
        prefs.getUserInfo().set(user);
    }

    protected boolean soundPlaying() {
        for (MediaPlayer p : players) {
            try {
                if (p.isPlaying()) return true;
            } catch (IllegalStateException released) {
                // a released player
            }
        }
        return false;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (HTTP answers and the worker's threads run on their own). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
